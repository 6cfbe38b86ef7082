/*
 * Wraps a blocking zero-millisecond sleep as a two-argument coroutine body. invoke builds a fresh
 * instance through create, runs invokeSuspend once with Unit and returns Unit, so the work
 * finishes on the calling thread before invoke returns.
 */
package app.startup;

import runtime.Unit;

import app.context.Continuation;

import continuations.ContinuationImpl;

import coroutines.CoroutineScope;

import functions.BinaryOperation;

import intrinsics.CoroutineSingletons;

import util.CoroutineUtils;

public final class DelayCoroutine extends ContinuationImpl implements BinaryOperation {
    /**
     * Ignores value and always builds a new instance with arity 2 bound to the given completion,
     * so no state carries over between invocations.
     */
    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new DelayCoroutine(2, completion);
    }

    /**
     * The scope must be a CoroutineScope or the cast throws ClassCastException; the result is
     * always Unit because invokeSuspend here either returns Unit or throws.
     */
    @Override
    public final Object invoke(Object scope, Object completion) {
        DelayCoroutine coroutine = (DelayCoroutine) create((CoroutineScope) scope, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
            CoroutineUtils.throwOnFailure(obj);
            // Thread.sleep(0L) can still throw InterruptedException if the thread is interrupted,
            // and the catch below rethrows it unchanged.
            Thread.sleep(0L);
            return Unit.INSTANCE;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public DelayCoroutine(int arity, Continuation completion) {
        super(arity, completion);
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
