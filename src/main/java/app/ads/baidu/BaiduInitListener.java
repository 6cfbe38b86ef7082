package app.ads.baidu;

import android.util.Log;

import androidx.lifecycle.k_2;

import androidx.sqlite.db.framework.b;

import com.baidu.mobads.sdk.api.BDAdConfig;

import m2.AdLoader;
import m2.AdResultStatus;

/**
 * Reports the SDK init outcome. Both paths set provider.initialized before invoking initCallback,
 * so isEnabled() read from that callback already reflects the result. initCallback runs on success
 * and failure alike.
 */
public final class BaiduInitListener implements BDAdConfig.BDAdInitListener {
    public final BaiduSdkProvider provider;
    public final k_2 initCallback;
    public final b resultCallback;

    public BaiduInitListener(BaiduSdkProvider provider, k_2 initCallback, b resultCallback) {
        this.provider = provider;
        this.initCallback = initCallback;
        this.resultCallback = resultCallback;
    }

    @Override
    public final void success() {
        Log.d("TAds", "baidu sdk init success");
        provider.initialized = true;
        initCallback.invoke();
        resultCallback.invoke(AdLoader.BAIDU, AdResultStatus.SUCCESS, 0, null);
    }

    @Override
    public final void fail() {
        Log.d("TAds", "baidu sdk init failed");
        provider.initialized = false;
        initCallback.invoke();
        resultCallback.invoke(AdLoader.BAIDU, AdResultStatus.FAILURE, 0, "baidu sdk init failed");
    }
}
