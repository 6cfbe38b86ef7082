/* Stand-in for the Baidu Mobads ad SDK, which no registry this project reaches serves: only the members the app
 * calls. Nothing is shown or sent anywhere; a load answers with no ad unless a test handed one in. */
package com.baidu.mobads.sdk.api;

import android.content.Context;

public final class BDAdConfig {
    /** Test hook: when true, init() answers fail() instead of success(). */
    public static boolean failInit;
    /** The app id of the last init(), for tests; null before. */
    public static String initializedAppsid;

    private final String appsid;
    private final BDAdInitListener listener;

    BDAdConfig(String appsid, BDAdInitListener listener) {
        this.appsid = appsid;
        this.listener = listener;
    }

    public interface BDAdInitListener {
        void success();

        void fail();
    }

    public void init() {
        if (failInit) {
            if (listener != null) listener.fail();
            return;
        }
        initializedAppsid = appsid;
        if (listener != null) listener.success();
    }

    public static final class Builder {
        private String appsid;
        private BDAdInitListener listener;

        public Builder setAppsid(String appsid) {
            this.appsid = appsid;
            return this;
        }

        public Builder setBDAdInitListener(BDAdInitListener listener) {
            this.listener = listener;
            return this;
        }

        public BDAdConfig build(Context context) {
            return new BDAdConfig(appsid, listener);
        }
    }
}
