/*
 * Delegate reference whose getDelegate forwards to the object returned by getReflected(), cast to
 * ReflectedDelegate, and whose invoke(receiver) forwards to get(receiver).
 */
package kotlin.jvm.internal;

import app.reflect.Invocable;
import app.reflect.ReflectedDelegate;
import app.reflect.ReflectedGetter;
import app.reflect.ReflectedMember;

public abstract class p_2 extends s_2 implements ReflectedDelegate {
    public p_2(Object receiver, Class owner, String name, String signature, int flags) {
        super(receiver, owner, name, signature, flags);
    }

    @Override public Object getDelegate(Object receiver) {
        // ClassCastException results if getReflected() yields something that is not a
        // ReflectedDelegate.
        return ((ReflectedDelegate) getReflected()).getDelegate(receiver);
    }

    @Override public ReflectedGetter getGetter() {
        ((ReflectedDelegate) getReflected()).getGetter();
        return null;
    }

    public ReflectedMember getGetter_2() {
        getGetter();
        return null;
    }

    @Override
    public Invocable computeReflected() {
        x_2.a.getClass();
        return this;
    }

    @Override
    public Object invoke(Object receiver) {
        return get(receiver);
    }
}
