/*
 * Tests of SplashActivity's launch flow: without a saved agreement a privacy policy dialog comes
 * first, where accepting goes on and declining closes the app; with it, the ad config fetched from
 * the API server decides between showing a splash ad and going straight to MainActivity. Each test
 * resets the SDK classes' static state, points the app's base URL at either an unreachable address
 * or an ApiStub serving a JSON config, and closes that server afterwards. waitFor idles the main
 * looper until a condition holds, since API answers arrive on other threads.
 */
package com.bradelin.exbrowser.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.belvinex.shared.ui.dialog.PrivacyPolicyBottomDialog;
import com.bradelin.exbrowser.R;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.umeng.commonsdk.UMConfigure;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import ads.fallback.AdPlatformChain;
import network.NetworkModule;
import settings.Settings;
import stubs.api.ApiStub;

/**
 * The launch (issue 13): the privacy policy on the first start, then the splash ad of the remote config (stand-in API
 * server and ad SDKs) or straight on to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    /**
     * Null when the test used an unreachable server, so stopServer skips it.
     */
    private ApiStub stub;

    @Before
    public void resetStandIns() {
        // SDK state and ad-platform lists are static, so one test's setup or loads would carry
        // into the next.
        TTAdSdk.reset();
        UMConfigure.policyGrantResult = null;
        AdPlatformChain.INSTANCE.getLoadedPlatforms().clear();
        AdPlatformChain.INSTANCE.getFailedPlatforms().clear();
    }

    @After
    public void stopServer() {
        if (stub != null) stub.close();
    }

    @Test
    public void firstStartAsksAcceptGoesOnAndSecondStartSkipsThePolicy() throws Exception {
        useServer(null);
        SplashActivity first = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The dialog appears after the activity has started, not during setup.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PrivacyPolicyBottomDialog);
        Dialog policy = ShadowDialog.getLatestDialog();
        assertTrue(policy.isShowing());

        policy.findViewById(R.id.privacy_accept).performClick();
        // No config (the server is unreachable): straight on to the main screen.
        waitFor(first::isFinishing);
        assertFalse(policy.isShowing());
        assertEquals(Boolean.TRUE, UMConfigure.policyGrantResult);
        assertStarted(first, MainActivity.class);

        // A second start in the same test: the saved agreement skips the dialog, so the latest
        // dialog is still the first one.
        SplashActivity second = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(second::isFinishing);
        assertStarted(second, MainActivity.class);
        assertSame(policy, ShadowDialog.getLatestDialog());
    }

    @Test
    public void declineClosesTheApp() throws Exception {
        useServer(null);
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PrivacyPolicyBottomDialog);

        ShadowDialog.getLatestDialog().findViewById(R.id.privacy_decline).performClick();
        // Declining finishes at once: no next screen, no grant recorded and no agreement saved.
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(UMConfigure.policyGrantResult);
        assertFalse(new Settings(activity).isAgreed());
    }

    @Test
    public void adsOffGoStraightOn() throws Exception {
        agreed();
        // Ads are off at the top level while the splash ad is on; the test expects the top-level
        // switch to win, with no SDK config and an empty container.
        useServer("{\"isEnable\": false, \"csjAppId\": \"5001\", \"splashAd\": {\"isEnable\": true, \"csjAdId\": \"c-s\"}}");
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();

        waitFor(activity::isFinishing);
        assertStarted(activity, MainActivity.class);
        assertNull(TTAdSdk.getConfig());
        assertEquals(0, activity.binding.splashContainer.getChildCount());
    }

    @Test
    public void loadedSplashAdShowsInTheContainerAndItsCloseGoesOn() throws Exception {
        agreed();
        View adView = new View(RuntimeEnvironment.getApplication());
        CSJSplashAd ad = new CSJSplashAd(adView);
        // The ad is put in this static field before the activity starts, so it is in place for the
        // splash request.
        TTAdNative.splashAd = ad;
        useServer(SPLASH_ON);
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();

        waitFor(() -> activity.binding.splashContainer.getChildCount() == 1);
        assertSame(adView, activity.binding.splashContainer.getChildAt(0));
        assertFalse(activity.isFinishing());

        // Closing the ad moves on to MainActivity, and a report with these fields must then reach
        // the server.
        ad.close(1);
        assertTrue(activity.isFinishing());
        assertStarted(activity, MainActivity.class);
        waitFor(() -> stub.adReports().stream().anyMatch(r -> "4".equals(r.get("adStatus"))
                && "splash".equals(r.get("adType")) && "csj".equals(r.get("adn"))));
    }

    @Test
    public void noPlatformWithASplashAdGoesOn() throws Exception {
        agreed();
        // Splash ads are on but no ad is placed: the SDK still becomes ready, yet the activity
        // goes on to the main screen.
        useServer(SPLASH_ON);
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();

        waitFor(activity::isFinishing);
        assertTrue(TTAdSdk.isSdkReady());
        assertStarted(activity, MainActivity.class);
    }

    /**
     * A config with ads and the splash ad on, a single splash platform in the priority list and an
     * empty second app id.
     */
    private static final String SPLASH_ON = "{\"isEnable\": true, \"csjAppId\": \"5001\", \"baiduAppId\": \"\","
            + " \"splashAd\": {\"isEnable\": true, \"csjAdId\": \"c-s\"}, \"splashPriority\": [\"csj\"]}";

    /** The privacy policy was agreed to on an earlier start. */
    private static void agreed() {
        new Settings(RuntimeEnvironment.getApplication()).setAgreed(true);
    }

    /** The API server answers with this ad config (JSON), or (null) is unreachable. */
    private void useServer(String adConfig) throws Exception {
        // Used when no config is given; the test takes this address as unreachable.
        String url = "http://127.0.0.1:1/";
        if (adConfig != null) {
            Path json = Files.createTempFile("splash", ".json");
            // The config sits under config.adConfig next to an empty memberInfo; ApiStub serves
            // this file and baseUrl gives its address.
            Files.writeString(json, "{\"config\": {\"adConfig\": " + adConfig + ", \"memberInfo\": {}}}");
            stub = ApiStub.start(0, json);
            url = stub.baseUrl();
        }
        // commit() writes before the activity starts and reads the base URL.
        RuntimeEnvironment.getApplication().getSharedPreferences(NetworkModule.PREFS, Context.MODE_PRIVATE).edit()
                .putString(NetworkModule.KEY_BASE_URL, url).commit();
    }

    private static void assertStarted(SplashActivity activity, Class<?> screen) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
    }

    /** Runs the main looper until the condition holds (the API calls answer on other threads), for 10 s at most. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Unlike MainActivityTest.waitFor, this one fails with "timed out" after 10 s of wall
        // time, and it checks once right after idling, before any sleep.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(20);
        }
    }
}
