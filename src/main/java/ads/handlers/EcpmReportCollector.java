package ads.handlers;

import android.util.Log;

import util.AdUtils;

import app.result.AdResult;
import app.result.Error;
import app.result.ErrorResult;

import y3.w_2;

/**
 * Stateless shared collector that only logs the outcome of each ecpm report.
 */
public final class EcpmReportCollector implements a5.i_2 {
    public static final EcpmReportCollector INSTANCE = new EcpmReportCollector();

    @Override
    public final Object emit(Object obj, c4.d $completion) {
        AdResult emit = (AdResult) obj;
        if (AdUtils.isSuccess(emit)) {
            Log.d("TAds", "ad ecpm report success");
        } else if (emit instanceof Error) {
            ErrorResult error = AdUtils.getError(emit);
            // A missing error body is logged as "null" rather than throwing.
            Log.d("TAds", "ad ecpm report fail: " + (error != null ? error.message : null));
        }
        return w_2.a;
    }
}
