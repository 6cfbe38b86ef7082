/*
 * Relays the outcome of the CSJ SDK start to the two callbacks that CsjAdProvider.init received.
 */
package ads.csj;

import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdSdk;

import model.AdPlatform;
import model.AdResultStatus;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function4;

public final class CsjInitCallback implements TTAdSdk.Callback {

    public final Function0<Unit> onFinish;

    public final Function4<AdPlatform, AdResultStatus, Integer, String, Unit> onResult;

    public CsjInitCallback(Function0<Unit> onFinish, Function4<AdPlatform, AdResultStatus, Integer, String, Unit> onResult) {
        this.onFinish = onFinish;
        this.onResult = onResult;
    }

    @Override
    public void success() {
        Log.d("TAds", "csj sdk init success");
        // In both outcomes onFinish runs before onResult, which matches the order init uses when
        // the SDK is already ready.
        onFinish.invoke();
        onResult.invoke(AdPlatform.CSJ, AdResultStatus.SUCCESS, 0, null);
    }

    @Override
    public void fail(int code, String message) {
        Log.d("TAds", "csj sdk init failed： " + code + " " + message);
        onFinish.invoke();
        // On failure the SDK's code and message pass through unchanged, whereas success reports
        // code 0 and a null message.
        onResult.invoke(AdPlatform.CSJ, AdResultStatus.FAILURE, code, message);
    }
}
