/* Stand-in for the Baidu Mobads ad SDK, which no registry this project reaches serves: only the members the app
 * calls. Nothing is shown or sent anywhere; a load answers with no ad unless a test handed one in. */
package com.baidu.mobads.sdk.api;

public interface SplashInteractionListener {
    void onAdDismissed();

    void onAdPresent();

    void onAdClick();

    void onAdFailed(String message);

    void onAdSkip();

    void onAdCacheFailed();

    void onAdCacheSuccess();

    void onAdExposed();

    void onLpClosed();

    void onADLoaded();
}
