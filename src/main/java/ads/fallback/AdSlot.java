package ads.fallback;

import androidx.lifecycle.k_2;

import com.bradelin.exbrowser.MyApplication;

import adcore.AdLoader;

/**
 * One ad platform: set up once through init, then asked for a loader per ad format.
 */
public interface AdSlot {
    void init(MyApplication application, k_2 getLifecycle, androidx.sqlite.db.framework.b cacheDir);
    boolean isEnabled();
    InterstitialAdLoader getInterstitialAdLoader();
    RewardAdLoader getRewardAdLoader();
    BannerAdLoader getBannerAdLoader();
    AdLoader getNativeAdLoader();
}
