/*
 * Records the outcome of Baidu SDK initialization on the provider and then notifies the caller
 * twice: first through the no-argument init callback, then with a platform, status, code and
 * message result.
 */
package app.ads.baidu;

import android.util.Log;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function4;

import com.baidu.mobads.sdk.api.BDAdConfig;

import model.AdPlatform;
import model.AdResultStatus;

public final class BaiduInitListener implements BDAdConfig.BDAdInitListener {
    public final BaiduSdkProvider provider;
    public final Function0<Unit> initCallback;
    public final Function4<AdPlatform, AdResultStatus, Integer, String, Unit> resultCallback;

    public BaiduInitListener(BaiduSdkProvider provider, Function0<Unit> initCallback, Function4<AdPlatform, AdResultStatus, Integer, String, Unit> resultCallback) {
        this.provider = provider;
        this.initCallback = initCallback;
        this.resultCallback = resultCallback;
    }

    @Override
    public final void success() {
        Log.d("TAds", "baidu sdk init success");
        // BaiduSdkProvider.isEnabled returns this flag, so the provider reports itself enabled
        // only after this success callback has run.
        provider.initialized = true;
        initCallback.invoke();
        resultCallback.invoke(AdPlatform.BAIDU, AdResultStatus.SUCCESS, 0, null);
    }

    @Override
    public final void fail() {
        Log.d("TAds", "baidu sdk init failed");
        // Both paths call initCallback before resultCallback, and the code is 0 either way, so
        // only the status and the message tell the two outcomes apart.
        provider.initialized = false;
        initCallback.invoke();
        resultCallback.invoke(AdPlatform.BAIDU, AdResultStatus.FAILURE, 0, "baidu sdk init failed");
    }
}
