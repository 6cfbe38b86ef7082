/*
 * Shows an interstitial for an ad id on an activity, with a reporter and a fallback.
 */
package ads.fallback;

import android.app.Activity;

import app.ui.handlers.AdResultReporter;

public interface InterstitialAdLoader {
    void showInterstitialAd(Activity activity, String adId, AdResultReporter reporter, AdFallback fallback);
}
