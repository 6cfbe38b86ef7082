/*
 * Forwards a throwable to the platform's uncaught-exception pre-handler, and only on API levels 26
 * and 27; on any other level dispatchUncaught does nothing. The pre-handler getter on Thread is
 * found by reflection on the first call and cached in preHandler, so later calls skip the lookup.
 */
package app.crash.handler;

import android.os.Build;

import app.context.AbstractContextElement;
import context.ExceptionHandler;

import exceptions.UncaughtKey;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public final class UncaughtExceptionBridge extends AbstractContextElement implements ExceptionHandler {

    // Holds this object until the lookup has run, then the method found or null.
    private volatile Object preHandler;

    public UncaughtExceptionBridge() {
        super(UncaughtKey.INSTANCE);
        // Storing this marks the lookup as not yet done. Null cannot serve that role, because null
        // is what a failed lookup caches.
        preHandler = this;
    }

    public final void dispatchUncaught(Throwable th) throws IllegalAccessException, InvocationTargetException {
        Method method = null;
        if (26 <= Build.VERSION.SDK_INT && Build.VERSION.SDK_INT < 28) {
            Object handler = preHandler;
            if (handler != this) {
                method = (Method) handler;
            } else {
                Method method2 = null;
                try {
                    Method declaredMethod = Thread.class.getDeclaredMethod("getUncaughtExceptionPreHandler");
                    // Only a public static getter is kept, because it is later invoked with a null
                    // receiver.
                    if (Modifier.isPublic(declaredMethod.getModifiers()) &&
                            Modifier.isStatic(declaredMethod.getModifiers())) {
                        method2 = declaredMethod;
                    }
                } catch (Throwable ignored) {
                    method2 = null;
                }
                // A failed lookup is cached as null, so it is never retried.
                preHandler = method2;
                method = method2;
            }
            Object invoke = method != null ? method.invoke(null) : null;
            // Anything that is not an UncaughtExceptionHandler, null included, is dropped so the
            // cast below cannot fail.
            if (!(invoke instanceof Thread.UncaughtExceptionHandler)) {
                invoke = null;
            }
            Thread.UncaughtExceptionHandler uncaughtExceptionHandler = (Thread.UncaughtExceptionHandler) invoke;
            if (uncaughtExceptionHandler != null) {
                uncaughtExceptionHandler.uncaughtException(Thread.currentThread(), th);
            }
        }
    }
}
