/*
 * Drives StoreActivity under Robolectric against an ApiStub server whose JSON offers one product.
 * The tests check the shown price and description, the buy button with and without the pay app's
 * package installed, the order query made when the activity resumes, and restoring by order
 * number. setUp points NetworkModule's preferences at the server before it builds the activity,
 * then waits for the product list, so every test starts on a loaded SubscribeFragment.
 * RecordingWebView collects each view that loads a page, which shows whether the pay page was
 * opened. waitFor pumps the main looper while the server's answers arrive on other threads.
 */
package com.belvinex.shared.subscribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.bradelin.exbrowser.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;

import adstate.AdStatus;
import app.subscribe.ui.SubscribeWebViewClient;
import network.NetworkModule;
import stubs.api.ApiStub;

/**
 * The store (StoreActivity) against the stand-in API server: the product, buying with and without WeChat, the order
 * check on coming back from WeChat, and restore. WeChat is installed only where a test registers it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StoreTest.RecordingWebView.class)
public class StoreTest {

    /** Keeps the web views that loaded a page (the store's off-screen pay page). */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        /**
         * Static, so every WebView and every test share it; setUp and buyAndLeaveForWeChat clear
         * it before they read it.
         */
        static final List<RecordingWebView> loaded = new ArrayList<>();

        /**
         * Only the overload with extra headers is recorded; buyAndLeaveForWeChat reads both the
         * URL and the Referer header of the recorded view.
         */
        @Implementation
        @Override
        protected void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
            // super runs first so ShadowWebView's last loaded URL and headers are already set when
            // a test finds the view in loaded.
            super.loadUrl(url, additionalHttpHeaders);
            loaded.add(this);
        }
    }

    private ApiStub stub;
    private Application app;
    private ActivityController<StoreActivity> controller;

    @Before
    public void setUp() throws Exception {
        // The price 18.5 here is what storeShowsProductAndPrice expects to see shown as 18.50,
        // next to this description.
        Path json = Files.writeString(Files.createTempFile("api", ".json"),
                "{\"product\": {\"id\": 7, \"price\": 18.5, \"productName\": \"VIP\", \"description\": \"No ads, one year\"}}");
        stub = ApiStub.start(0, json);
        app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the base URL is stored before the activity below is
        // built and asks for the product.
        app.getSharedPreferences(NetworkModule.PREFS, Context.MODE_PRIVATE).edit()
                .putString(NetworkModule.KEY_BASE_URL, stub.baseUrl()).commit();
        // AdStatus keeps static state; clearing payConfig keeps one test's pay settings from
        // reaching the next.
        AdStatus.payConfig = null;
        RecordingWebView.loaded.clear();
        // setup() takes the activity through create, start and resume, so the fragment and its
        // view model exist when waitFor polls them.
        controller = Robolectric.buildActivity(StoreActivity.class).setup();
        // The test fails here if products is still unset when waitFor gives up.
        waitFor(() -> subscribe().payViewModel().products.getValue() != null);
    }

    @After
    public void tearDown() {
        stub.close();
    }

    private SubscribeFragment subscribe() {
        // The fragment is looked up again on each call because the restore test puts a different
        // fragment under this same id.
        return (SubscribeFragment) controller.get().getSupportFragmentManager().findFragmentById(2131231000);
    }

    @Test
    public void storeShowsProductAndPrice() {
        // 18.5 from the JSON is shown with two decimals.
        assertEquals("18.50", subscribe().viewBinding.priceText.getText().toString());
        assertEquals("No ads, one year", subscribe().viewBinding.descriptionText.getText().toString());
    }

    @Test
    public void buyingWithoutWeChatShowsMessage() throws Exception {
        subscribe().viewBinding.buyButton.performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);

        // With no package installed the click only shows this toast; the empty list shows no pay
        // page was loaded.
        assertEquals(app.getString(R.string.wechat_not_installed), ShadowToast.getTextOfLatestToast());
        assertTrue(RecordingWebView.loaded.isEmpty());
    }

    @Test
    public void payPageHandsDeepLinkToWeChatAndOrderIsCheckedOnReturn() throws Exception {
        // Registering the package in the shadow PackageManager is what lets the buy button go on
        // to the pay page.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(weChat);

        // Unpaid: coming back from WeChat, the query says wait-paid.
        String first = buyAndLeaveForWeChat();
        // The first order was never paid, so the query on return reports wait-paid and the ad-free
        // state stays off.
        returnFromWeChat();
        assertTrue(ShadowToast.showedToast(app.getString(R.string.blp_wait_paid)));
        assertFalse(AdStatus.isAdFree());

        // Paid (by the test, in the stand-in) before coming back: the query says paid and the member info is kept.
        String second = buyAndLeaveForWeChat();
        // Each buy creates a new order number.
        assertFalse(first.equals(second));
        // Marked paid on the server before the resume, so the query on return sees it as paid.
        stub.markPaid(second);
        returnFromWeChat();
        assertTrue(ShadowToast.showedToast(app.getString(R.string.blp_have_paid)));
        assertTrue(AdStatus.isAdFree());
    }

    @Test
    public void deepLinkGoesToWeChatUnderATurkishLocale() throws Exception {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(weChat);
        Locale locale = Locale.getDefault();
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            buyAndLeaveForWeChat();
        } finally {
            Locale.setDefault(locale);
        }
    }

    /** Buys; checks that the pay page is loaded and its deep link goes to WeChat. Returns the order number. */
    private String buyAndLeaveForWeChat() throws Exception {
        // Cleared so that get(0) below is the view this buy loaded, not one from an earlier buy.
        RecordingWebView.loaded.clear();
        subscribe().viewBinding.buyButton.performClick();
        waitFor(() -> !RecordingWebView.loaded.isEmpty());
        // The order number comes from the view model, which holds the order this click created.
        String orderSn = subscribe().payViewModel().payOrder.getValue().getOrderSn();
        RecordingWebView page = RecordingWebView.loaded.get(0);
        // For base URL B and order S, the page loaded is B + "pay?orderSn=" + S, sent with the
        // header Referer: B.
        assertEquals(stub.baseUrl() + "pay?orderSn=" + orderSn, page.getLastLoadedUrl());
        assertEquals(stub.baseUrl(), page.getLastAdditionalHttpHeaders().get("Referer"));

        // The link is built here and handed to the page's client as if the page had navigated to
        // it.
        Uri deepLink = Uri.parse("weixin://wap/pay?prepayid=" + orderSn);
        assertTrue(page.getWebViewClient() instanceof SubscribeWebViewClient);
        // true means the client handled the link itself rather than letting the WebView load it;
        // the view argument passed is null.
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(null, request(deepLink)));
        // getNextStartedActivity takes the intent off Robolectric's queue, so each buy checks its
        // own VIEW intent carrying exactly this URI.
        Intent started = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(deepLink, started.getData());
        return orderSn;
    }

    private void returnFromWeChat() throws Exception {
        // Reset first so showedToast afterwards sees only the toasts from this return.
        ShadowToast.reset();
        // pause then resume stands for leaving to the pay app and coming back; waitFor then holds
        // until the view model has dropped the pending order.
        controller.pause().resume();
        waitFor(() -> subscribe().payViewModel().payOrder.getValue() == null);
    }

    @Test
    public void restoreFailsForUnknownAndUnpaidOrdersAndSucceedsForPaidOne() throws Exception {
        // An order made by buying (WeChat absent, so it stays unpaid until the test marks it paid).
        subscribe().viewBinding.buyButton.performClick();
        // Without the pay package no page is loaded, but the order is still created and held in
        // payOrder.
        waitFor(() -> subscribe().payViewModel().payOrder.getValue() != null);
        String orderSn = subscribe().payViewModel().payOrder.getValue().getOrderSn();

        subscribe().viewBinding.restoreButton.performClick();
        // Runs the pending fragment transaction so the restore screen is in place before it is
        // looked up.
        ShadowLooper.idleMainLooper();
        // The restore screen is found under the same id the store fragment had.
        RestoreFragment restore = (RestoreFragment) controller.get().getSupportFragmentManager().findFragmentById(2131231000);
        assertNotNull(restore);

        ShadowToast.reset();
        // The server does not know this number; its error text appears as a toast and the restore
        // screen stays open.
        restore.viewBinding.orderSnText.setText("SN-unknown");
        restore.viewBinding.restoreButton.performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertTrue(ShadowToast.showedToast("no order SN-unknown"));
        assertTrue(restore.isAdded());
        assertFalse(AdStatus.isAdFree());

        ShadowToast.reset();
        // A known but unpaid order fails too, with no success toast and no ad-free state.
        restore.viewBinding.orderSnText.setText(orderSn);
        restore.viewBinding.restoreButton.performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertTrue(ShadowToast.showedToast("order " + orderSn + " is not paid"));
        assertFalse(ShadowToast.showedToast(app.getString(R.string.blp_pay_success)));
        assertTrue(restore.isAdded());
        assertFalse(AdStatus.isAdFree());

        // Once the order is paid, restore succeeds and the restore screen is removed, which is
        // what waitFor waits for.
        stub.markPaid(orderSn);
        ShadowToast.reset();
        restore.viewBinding.orderSnText.setText(orderSn);
        restore.viewBinding.restoreButton.performClick();
        waitFor(() -> !restore.isAdded());
        assertTrue(ShadowToast.showedToast(app.getString(R.string.blp_pay_success)));
        assertTrue(AdStatus.isAdFree());
        // The store fragment is back under that id.
        assertTrue(controller.get().getSupportFragmentManager().findFragmentById(2131231000) instanceof SubscribeFragment);
        // Back on the store, the earlier order is not bought again (no new "WeChat is not installed").
        assertFalse(ShadowToast.showedToast(app.getString(R.string.wechat_not_installed)));
    }

    private static WebResourceRequest request(Uri url) {
        // A main-frame GET with no gesture, no redirect and no headers; only getUrl carries the
        // link under test.
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return url; }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    /** Runs the main looper until condition holds (the calls are answered on OkHttp's threads). */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of idling plus a 10 ms sleep each, a few seconds in all; if the
        // condition still fails, the assertion below fails the test.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }
}
