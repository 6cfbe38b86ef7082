/*
 * Field-setter reference whose a() forwards to a() on the object returned by getReflected(), which
 * must itself be an r_2 or the cast fails with ClassCastException.
 */
package kotlin.jvm.internal;

import app.reflect.Invocable;
import app.reflect.ReflectedFieldSetter;

public final class r_2 extends s_2 implements ReflectedFieldSetter {
    public r_2(Object owner, Class arrayClass, String name, String desc, int flags) {
        super(owner, arrayClass, name, desc, flags);
    }

    public final void a() {
        ((r_2) getReflected()).a();
    }

    @Override
    public final Invocable computeReflected() {
        x_2.a.getClass();
        return this;
    }

    @Override
    public final Object invoke(Object receiver, Object value) {
        a();
        throw null;
    }
}
