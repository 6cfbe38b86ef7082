/*
 * Property reference that forwards getDelegate, getGetter and getSetter to the object returned by
 * getReflected(), cast to ReflectedProperty. invoke(receiver) forwards to get(receiver), and the
 * _2 methods return the same getter and setter under wider declared types.
 */
package kotlin.jvm.internal;

import app.reflect.Invocable;
import app.reflect.ReflectedFunction;
import app.reflect.ReflectedGetter;
import app.reflect.ReflectedMember;
import app.reflect.ReflectedMutableProperty;
import app.reflect.ReflectedProperty;
import app.reflect.ReflectedSetter;

public abstract class m_2 extends s_2 implements ReflectedProperty, ReflectedMutableProperty {
    public m_2(Object receiver, Class owner, String name, String signature, int flags) {
        super(receiver, owner, name, signature, flags);
    }

    @Override public Object getDelegate(Object receiver) {
        // The cast throws ClassCastException when getReflected() returns an object that is not a
        // ReflectedProperty.
        return ((ReflectedProperty) getReflected()).getDelegate(receiver);
    }

    @Override public ReflectedGetter getGetter() {
        return ((ReflectedProperty) getReflected()).getGetter();
    }

    public ReflectedMember getGetter_2() {
        return getGetter();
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

    @Override public ReflectedSetter getSetter() {
        return ((ReflectedProperty) getReflected()).getSetter();
    }

    public ReflectedFunction getSetter_2() {
        return getSetter();
    }
}
