package com.bradelin.exbrowser.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.baidu.mobads.sdk.api.BDAdConfig;
import com.baidu.mobads.sdk.api.FullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import ads.fallback.AdPlatformChain;
import network.NetworkModule;
import stubs.api.ApiStub;

/**
 * The ads as the app joins them (issue 14): the config from the stand-in API server starts the platforms, a tap on
 * the toolbar ad view asks the priority and runs the platform chain over the stand-in SDKs, every step reports to
 * the server, close resumes, and a member sees no ad view.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * A JSON fragment without braces, spliced into the adConfig object after its isEnable field.
     * Both platforms get app ids and interstitial ad ids.
     */
    private static final String PLATFORMS = "\"csjAppId\": \"5001\", \"baiduAppId\": \"b7\","
            + " \"interstitialAd\": {\"isEnable\": true, \"csjAdId\": \"c-int\", \"baiduAdId\": \"b-int\", \"baiduFullVideo\": true},"
            + " \"adControl\": {\"enableLottie\": true}";

    private ApiStub stub;

    @Before
    public void resetStandIns() {
        TTAdSdk.reset();
        BDAdConfig.failInit = false;
        BDAdConfig.initializedAppsid = null;
        FullScreenVideoAd.adsToServe = 0;
        FullScreenVideoAd.ecpmLevel = null;
        FullScreenVideoAd.last = null;
        AdPlatformChain.INSTANCE.getLoadedPlatforms().clear();
        AdPlatformChain.INSTANCE.getFailedPlatforms().clear();
    }

    @After
    public void stopServer() {
        if (stub != null) stub.close();
    }

    @Test
    public void configWithAdsOnStartsTheEnabledPlatforms() throws Exception {
        // Baidu's app id is empty: that platform is skipped.
        start("{\"adConfig\": {\"isEnable\": true, \"csjAppId\": \"5001\", \"baiduAppId\": \"\"}, \"memberInfo\": {}}");

        waitFor(TTAdSdk::isSdkReady);
        assertEquals("5001", TTAdSdk.getConfig().appId);
        // An empty baiduAppId leaves that SDK uninitialized, so only "csj" is loaded.
        assertNull(BDAdConfig.initializedAppsid);
        assertEquals(List.of("csj"), AdPlatformChain.INSTANCE.getLoadedPlatforms());
    }

    @Test
    public void tapShowsTheFirstPlatformWithAnAdAndCloseResumes() throws Exception {
        // CSJ's stand-in has no ad, Baidu's has one: the chain falls back from CSJ to Baidu.
        FullScreenVideoAd.adsToServe = 1;
        // This ecpm comes back in the ecpm report, together with the platform that served the ad.
        FullScreenVideoAd.ecpmLevel = "35";
        MainActivity activity = start("{\"adConfig\": {\"isEnable\": true, " + PLATFORMS + "}, \"memberInfo\": {\"isMember\": false}}");
        BrowserFragment fragment = currentTab(activity);
        // The tap is only made once both platforms are loaded and the ad view is shown.
        waitFor(() -> AdPlatformChain.INSTANCE.getLoadedPlatforms().size() == 2 && fragment.adView.getVisibility() == View.VISIBLE);

        fragment.adView.performClick();
        waitFor(() -> FullScreenVideoAd.last != null && FullScreenVideoAd.last.shown);
        // Reports reach the server from other threads in no fixed order, so all of them are
        // awaited before any is read.
        waitFor(() -> report("5", "csj") != null && report("1", "baidu") != null && report("2", "baidu") != null
                && !stub.ecpmReports().isEmpty());
        // A report carries the ad type from the priority answer and its platform's ad id from the
        // config.
        assertEquals("interstitial", report("5", "csj").get("adType"));
        assertEquals("c-int", report("5", "csj").get("adId"));
        assertEquals("b-int", report("2", "baidu").get("adId"));
        assertEquals("35", stub.ecpmReports().get(0).get("ecpm"));
        assertEquals("baidu", stub.ecpmReports().get(0).get("sdkName"));

        // Closing must leave no ad showing and no load running, so that the next tap starts a new
        // chain.
        FullScreenVideoAd.last.close();
        waitFor(() -> report("4", "baidu") != null);
        assertFalse(activity.adViewModel.adShowing);
        assertFalse(activity.adViewModel.isAutoAdLoading);

        // Resumed: the next tap runs the chain again (no ad left anywhere now: both platforms fail).
        fragment.adView.performClick();
        // Counted over both taps: "csj" goes from one "5" report to two, and "baidu" from none to
        // one, since its single ad is spent.
        waitFor(() -> count("5", "baidu") == 1 && count("5", "csj") == 2);
        assertFalse(activity.adViewModel.isAutoAdLoading);
    }

    @Test
    public void memberSeesNoAdView() throws Exception {
        MainActivity activity = start("{\"adConfig\": {\"isEnable\": true, " + PLATFORMS + "}, \"memberInfo\": {\"isMember\": true}}");
        BrowserFragment fragment = currentTab(activity);
        // The config has come (its observers, the ad view's among them, have run) and the platforms started.
        waitFor(() -> activity.adViewModel.adConfig.getValue() != null && TTAdSdk.isSdkReady());

        // The wait above makes GONE the config's answer for a member, not whatever the view showed
        // before the config came.
        assertEquals(View.GONE, fragment.adView.getVisibility());
    }

    /** Starts the stand-in server with the given config and the priority csj, baidu, and the main screen on it. */
    private MainActivity start(String config) throws Exception {
        Path json = Files.createTempFile("ads", ".json");
        // The server's whole answer file: the given config, a successful verifier, and a priority
        // of csj, then baidu.
        Files.writeString(json, "{\"config\": " + config + ", \"verifier\": {\"isSuccess\": true},"
                + " \"priority\": {\"adType\": \"interstitial\", \"priority\": [\"csj\", \"baidu\"]}}");
        stub = ApiStub.start(0, json);
        // The app's API base URL is pointed at this server before the activity is built.
        RuntimeEnvironment.getApplication().getSharedPreferences(NetworkModule.PREFS, Context.MODE_PRIVATE).edit()
                .putString(NetworkModule.KEY_BASE_URL, stub.baseUrl()).commit();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static BrowserFragment currentTab(MainActivity activity) {
        WebView webView = MainActivityTest.currentWebView(activity);
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // The manager can hold other fragments; the tab is the one holding the current
            // WebView.
            if (fragment instanceof BrowserFragment && ((BrowserFragment) fragment).webView == webView) {
                return (BrowserFragment) fragment;
            }
        }
        throw new AssertionError("no tab");
    }

    /** The first /api/ad/report with this adStatus from this platform, or null. */
    private Map<String, String> report(String adStatus, String adn) {
        // A report matches on both adStatus and adn, and the first match wins.
        for (Map<String, String> r : stub.adReports()) {
            if (adStatus.equals(r.get("adStatus")) && adn.equals(r.get("adn"))) return r;
        }
        return null;
    }

    private int count(String adStatus, String adn) {
        int n = 0;
        for (Map<String, String> r : stub.adReports()) {
            if (adStatus.equals(r.get("adStatus")) && adn.equals(r.get("adn"))) n++;
        }
        return n;
    }

    /** Runs the main looper until the condition holds (the API calls answer on other threads), for 10 s at most. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms, checking the condition after each looper pass, so a condition that
        // becomes true by the deadline still passes.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(20);
        }
    }
}
