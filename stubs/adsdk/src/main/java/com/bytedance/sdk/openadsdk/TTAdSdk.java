/* Stand-in for the CSJ (Pangle) ad SDK, which no registry this project reaches serves: only the members the app
 * calls. Nothing is shown or sent anywhere; a load answers with no ad unless a test handed one in (TTAdNative). */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {
    /** Test hook: when set, start() answers fail(startErrorCode, startErrorMsg) instead of success(). */
    public static String startErrorMsg;
    public static int startErrorCode;

    private static TTAdConfig config;
    private static boolean ready;

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    private TTAdSdk() {
    }

    public static boolean isSdkReady() {
        return ready;
    }

    public static void init(Context context, TTAdConfig adConfig) {
        config = adConfig;
    }

    public static void start(Callback callback) {
        if (config == null) {
            callback.fail(4000, "init not called");
        } else if (startErrorMsg != null) {
            callback.fail(startErrorCode, startErrorMsg);
        } else {
            ready = true;
            callback.success();
        }
    }

    public static TTAdManager getAdManager() {
        return new TTAdManager();
    }

    /** Test hook: forgets init/start and the hooks. */
    public static void reset() {
        config = null;
        ready = false;
        startErrorMsg = null;
        startErrorCode = 0;
        TTAdNative.fullScreenVideoAd = null;
        TTAdNative.rewardVideoAd = null;
        TTAdNative.splashAd = null;
    }

    /** The config last handed to init, for tests. */
    public static TTAdConfig getConfig() {
        return config;
    }
}
