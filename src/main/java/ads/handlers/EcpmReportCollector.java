/*
 * Flow collector that only logs the outcome of an eCPM report: success and Error results each log
 * a line, and any other result is ignored.
 */
package ads.handlers;

import android.util.Log;

import util.AdUtils;

import app.result.AdResult;
import app.result.Error;
import app.result.ErrorResult;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

public final class EcpmReportCollector implements FlowCollector<Object> {
    /**
     * Shared instance; the collector has no fields, so one copy serves every caller.
     */
    public static final EcpmReportCollector INSTANCE = new EcpmReportCollector();

    @Override
    public final Object emit(Object obj, Continuation<? super Unit> $completion) {
        AdResult emit = (AdResult) obj;
        if (AdUtils.isSuccess(emit)) {
            Log.d("TAds", "ad ecpm report success");
        } else if (emit instanceof Error) {
            ErrorResult error = AdUtils.errorOrNull(emit);
            Log.d("TAds", "ad ecpm report fail: " + (error != null ? error.getMessage() : null));
        }
        return Unit.INSTANCE;
    }
}
