package app.startup;

import runtime.Unit;

import app.context.Continuation;

import continuations.ContinuationImpl;

import coroutines.CoroutineScope;

import functions.BinaryOperation;

import intrinsics.CoroutineSingletons;

import util.CoroutineUtils;

/**
 * Coroutine body that sleeps for zero milliseconds and completes with Unit. It never returns the
 * suspended marker.
 */
public final class DelayCoroutine extends ContinuationImpl implements BinaryOperation {
    @Override
    public final Continuation create(Object obj, Continuation serviceName) {
        return new DelayCoroutine(2, serviceName);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        DelayCoroutine switchingServiceName = (DelayCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        // Each call runs the body on a freshly created instance. The result is always Unit,
        // whatever invokeSuspend returns.
        switchingServiceName.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
            CoroutineUtils.throwOnFailure(obj);
            Thread.sleep(0L);
            return Unit.INSTANCE;
        } catch (Throwable switchingServiceName) {
            // Any throwable, including a checked InterruptedException from sleep, escapes
            // unchecked and undeclared.
            throw sneakyThrow(switchingServiceName);
        }
    }

    public DelayCoroutine(int arity, Continuation serviceName) {
        super(arity, serviceName);
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
