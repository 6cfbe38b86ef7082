/*
 * A Runnable whose type chooses among four jobs: draining an event loop's queued tasks in batches,
 * failing a suspended task's continuation with a throwable, handing an IntTable to a worker, and
 * handing a crash report to a worker. target and arg are cast to different types in each branch,
 * so whoever builds one must pair them to match the type.
 */
package sched;

import app.context.Continuation;
import app.context.EmptyContext;
import app.coroutine.CoroutineDispatcher;
import app.coroutine.CoroutineLauncher;
import app.coroutine.CoroutineWorker;
import app.coroutine.IntTable;
import app.crash.handler.CrashReport;
import app.coroutine.CoroutineUtils;
import ads.AdUtils;
import tasks.SuspendTask;

/**
 * {@link Runnable} whose work is selected by a type index.
 * 
 */
public final class DispatchedTask implements Runnable 
{

    public DispatchedTask( int type, Object target, Object arg ) {
        this.type = type;
        this.target = target;
        this.arg = arg;
    }
    
    public final int type;
    public final Object arg;
    
    /**
     * Not final because the drain branch replaces it with each next runnable, so a re-dispatched
     * instance resumes with the task it has not yet run.
     */
    public Object target;
    
    
    @Override
    public final void run() {
        switch ( type ) {
            case 0 : {
                RouterState eventLoop = (RouterState) arg;
                CoroutineDispatcher dispatcher = eventLoop.dispatcher;
                int nbTasks = 0;
                do {
                    try {
                        ( (Runnable) target ).run();
                    }
                    catch ( Throwable e ) {
                        // An exception from one task is reported and the loop goes on to the next
                        // task.
                        CoroutineLauncher.handleException( EmptyContext.INSTANCE, e );
                    }
                    
                    Runnable runnable = eventLoop.takeNext();
                    if ( runnable == null ) {
                        // An empty queue ends the batch without re-dispatching.
                        return;
                    }
                    target = runnable;
                    // The loop always runs at least 16 tasks and only then asks the dispatcher.
                    // After task 16 runs, takeNext yields task 17 and nbTasks becomes 16. If
                    // isDispatchNeeded is true at that point, task 17 stays in target and this
                    // instance is dispatched again.
                    nbTasks++;
                }
                while ( nbTasks < 16 || !dispatcher.isDispatchNeeded( eventLoop ) );
                
                // Yield to the dispatcher after a batch of tasks.
                dispatcher.dispatch( eventLoop, this );
                return;
            }
            
            case 1 : {
                Continuation continuation = AdUtils.toContinuation( (SuspendTask) target );
                Throwable throwable = (Throwable) arg;
                // Resumes the suspend task's continuation with a failure built from arg instead of
                // a value.
                continuation.resumeWith( CoroutineUtils.failure( throwable ) );
                return;
            }
            
            case 2 : {
                IntTable installer = (IntTable) target;
                // The roles are swapped compared with the default branch: here target is the
                // IntTable and arg is the worker.
                CoroutineWorker worker = (CoroutineWorker) arg;
                worker.handle( installer );
                return;
            }
            
            default : {
                // Reached by every type other than 0 to 2, with the worker in target and the crash
                // report in arg.
                CoroutineWorker coroutineWorker = (CoroutineWorker) target;
                CrashReport crashReport = (CrashReport) arg;
                coroutineWorker.handle( crashReport );
                return;
            }
        }
    }
    
    /**
     * Shortcut for the drain job, storing the event loop as arg and the first runnable as target.
     */
    public DispatchedTask( RouterState eventLoop, Runnable target ) {
        this.type = 0;
        this.arg = eventLoop;
        this.target = target;
    }
    
}
