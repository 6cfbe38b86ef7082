/*
 * Contract for one ad platform: init takes the application, a finish callback and a four-argument
 * result callback, and the slot then reports its platform, whether it is enabled, and its three
 * loaders.
 */
package ads.fallback;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function4;

import com.bradelin.exbrowser.MyApplication;

import model.AdPlatform;
import model.AdResultStatus;

public interface AdSlot {
    void init(MyApplication application, Function0<Unit> onFinish, Function4<AdPlatform, AdResultStatus, Integer, String, Unit> onResult);
    boolean isEnabled();
    InterstitialAdLoader getInterstitialAdLoader();
    RewardAdLoader getRewardAdLoader();
    SplashAdLoader getSplashAdLoader();
    AdPlatform getPlatform();
}
