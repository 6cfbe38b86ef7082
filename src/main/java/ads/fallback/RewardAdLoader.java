/*
 * Loads a reward ad for an ad id on an activity, with a reporter and a fallback.
 */
package ads.fallback;

import android.app.Activity;

import app.ui.handlers.AdResultReporter;

public interface RewardAdLoader {
    void loadRewardAd(Activity activity, String adId, AdResultReporter reporter, AdFallback fallback);
}
