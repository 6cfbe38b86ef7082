/* Stand-in for the CSJ (Pangle) ad SDK, which no registry this project reaches serves: only the members the app
 * calls. Nothing is shown or sent anywhere; a load answers with no ad unless a test handed one in (TTAdNative). */
package com.bytedance.sdk.openadsdk;

public final class TTAdConfig {
    public final String appId;
    public final boolean useMediation;
    public final boolean supportMultiProcess;
    public final TTCustomController customController;

    TTAdConfig(Builder b) {
        appId = b.appId;
        useMediation = b.useMediation;
        supportMultiProcess = b.supportMultiProcess;
        customController = b.customController;
    }

    public static final class Builder {
        String appId;
        boolean useMediation;
        boolean supportMultiProcess;
        TTCustomController customController;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder useMediation(boolean useMediation) {
            this.useMediation = useMediation;
            return this;
        }

        /**
         * Dropped here, as are the next two; the real config keeps them.
         */
        public Builder titleBarTheme(int theme) {
            return this;
        }

        public Builder allowShowNotify(boolean allow) {
            return this;
        }

        public Builder directDownloadNetworkType(int... types) {
            return this;
        }

        public Builder supportMultiProcess(boolean support) {
            this.supportMultiProcess = support;
            return this;
        }

        public Builder customController(TTCustomController controller) {
            this.customController = controller;
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig(this);
        }
    }
}
