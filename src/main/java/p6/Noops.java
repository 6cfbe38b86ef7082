package p6;

import ads.ActionConsumer;

/**
 * Shared do-nothing callbacks and the empty frame array.
 */
public final class Noops {

    /** Frame callback that does nothing (ActionConsumer kind 17). */
    public static final ActionConsumer NO_OP = new ActionConsumer(17);

    /** Packet callback that does nothing (ActionConsumer kind 16). */
    public static final ActionConsumer IGNORE_SENT = new ActionConsumer(16);

    /**
     * The array is empty, so sharing one instance cannot pass changes between callers.
     */
    public static final Frame[] NO_FRAMES = new Frame[0];

    private Noops() {
    }
}
