/* Stand-in for the CSJ (Pangle) ad SDK, which no registry this project reaches serves: only the members the app
 * calls. Nothing is shown or sent anywhere; a load answers with no ad unless a test handed one in (TTAdNative). */
package com.bytedance.sdk.openadsdk.mediation.ad;

public final class MediationAdSlot {
    public static final class Builder {
        /**
         * Settings are dropped here; the real slot keeps them.
         */
        public Builder setMuted(boolean muted) {
            return this;
        }

        public Builder setVolume(float volume) {
            return this;
        }

        public Builder setBidNotify(boolean notify) {
            return this;
        }

        public MediationAdSlot build() {
            return new MediationAdSlot();
        }
    }
}
