/*
 * exceptionOrNull unwraps the exception from a Result failure and returns null for any success
 * value.
 */
package runtime;

import java.io.Serializable;
import kotlin.Result.Failure;

public abstract class ResultKt implements Serializable {

    public static final Throwable exceptionOrNull(Object obj) {
        if (obj instanceof Failure) {
            return ((Failure)obj).exception;
        } else {
            return null;
        }
    }
}
