package app.util;

public abstract class ThreadLocals {

    /**
     * Always 0. The static block only assigns it.
     */
    public static final int DEFAULT_VALUE;

     static {
        DEFAULT_VALUE = 0;

        // the slots are created here but not kept
        ThreadLocal[] locals = new ThreadLocal[4];
        for (int i = 0; i < 4; i++) {
            locals[i] = new ThreadLocal<>();
        }
    }
}
