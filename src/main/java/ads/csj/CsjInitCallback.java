package ads.csj;

import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdSdk;

import model.AdPlatform;
import model.AdResultStatus;

/**
 * Reports the CSJ SDK start result. Both paths call onFinish before onResult, and a failure passes
 * the SDK's code and message through unchanged.
 */
public final class CsjInitCallback implements TTAdSdk.Callback {

    public final androidx.lifecycle.k_2 onFinish;

    public final androidx.sqlite.db.framework.b onResult;

    public CsjInitCallback(androidx.lifecycle.k_2 onFinish, androidx.sqlite.db.framework.b onResult) {
        this.onFinish = onFinish;
        this.onResult = onResult;
    }

    @Override
    public void success() {
        Log.d("TAds", "csj sdk init success");
        onFinish.invoke();
        onResult.invoke(AdPlatform.CSJ, AdResultStatus.SUCCESS, 0, null);
    }

    @Override
    public void fail(int i, String s) {
        Log.d("TAds", "csj sdk init failed： " + i + " " + s);
        onFinish.invoke();
        onResult.invoke(AdPlatform.CSJ, AdResultStatus.FAILURE, i, s);
    }
}
