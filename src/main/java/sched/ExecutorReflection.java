/*
 * Looks up ScheduledThreadPoolExecutor.setRemoveOnCancelPolicy(boolean) by reflection once, when
 * the class loads. removeOnCancelMethod is null if the lookup throws for any reason.
 */
package sched;

import java.lang.reflect.Method;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public abstract class ExecutorReflection
{
    
    public static final Method removeOnCancelMethod;
    static {
        Method method;
        try {
            method = ScheduledThreadPoolExecutor.class.getMethod( "setRemoveOnCancelPolicy", new Class[] { Boolean.TYPE } );
            
        }
        catch ( Throwable ignore ) {
            method = null;
        }
        
        removeOnCancelMethod = method;
    }
    
    
}
