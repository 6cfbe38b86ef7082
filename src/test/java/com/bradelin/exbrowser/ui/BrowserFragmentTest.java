/*
 * Robolectric tests that drive one browser tab through its bar, address dialog, WebViewClient,
 * find dialog and network callbacks. Each test calls startTab, which starts MainActivity, waits
 * for the current tab's WebView to report a loaded URL, and records the two contexts whose
 * "AppKey" preferences the @After method clears. Preferences written through preference() reach
 * only those recorded contexts, so a test must call it after startTab. Assertions read what the
 * shadow WebView recorded (last loaded URL, history calls, clients), not a rendered page.
 */
package com.bradelin.exbrowser.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bradelin.exbrowser.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.browser.HostBlocklist;

@RunWith(RobolectricTestRunner.class)
public class BrowserFragmentTest {

    /**
     * The URL a fresh tab loads when no homepage is saved; several tests compare getLastLoadedUrl
     * against it.
     */
    private static final String HOMEPAGE = "https://www.baidu.com/";

    // The contexts whose "AppKey" preferences the app reads: the tab's and its StateModel's (in one
    // JVM the StateModel can hold the Application of an earlier test: lifecycle keeps its first
    // AndroidViewModelFactory).
    private final List<Context> contexts = new ArrayList<>();

    @After
    public void clearPreferences() {
        // commit() writes synchronously, so a saved engine or homepage is gone before the next
        // test starts a tab.
        for (Context context : contexts) {
            context.getSharedPreferences("AppKey", Context.MODE_PRIVATE).edit().clear().commit();
        }
    }

    @Test
    public void typedUrlLoads() {
        // A string that is already a URL is loaded exactly as typed, and the dialog is dismissed
        // afterwards.
        BrowserFragment fragment = startTab();
        Dialog dialog = typeAddress(fragment, "https://example.com/typed");

        assertEquals("https://example.com/typed", shadowOf(fragment.webView).getLastLoadedUrl());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void typedWordsSearchWithTheChosenEngine() {
        BrowserFragment fragment = startTab();
        // Set after startTab because the contexts list is filled there, and read when the text is
        // submitted.
        preference("searchEngineKey", "Bing");
        typeAddress(fragment, "salt & pepper");

        // Words become a search query: each space becomes %20 and "&" becomes %26, so the
        // ampersand cannot split the q parameter.
        assertEquals("https://www.bing.com/search?q=salt%20%26%20pepper",
                shadowOf(fragment.webView).getLastLoadedUrl());
    }

    @Test
    public void emptyAddressIsIgnored() {
        BrowserFragment fragment = startTab();
        Dialog dialog = typeAddress(fragment, "   ");

        // Whitespace-only input loads nothing, so the last URL is still the homepage, yet the
        // dialog still closes.
        assertEquals(HOMEPAGE, shadowOf(fragment.webView).getLastLoadedUrl());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void homeOpensTheSavedHomepage() {
        BrowserFragment fragment = startTab();
        fragment.webView.loadUrl("https://example.com/elsewhere");
        // Saved after the tab started, so the test shows the home button reads the homepage at
        // click time rather than at start.
        preference("homepageKey", "https://example.org/home");
        click(fragment, R.id.home_button);

        assertEquals("https://example.org/home", shadowOf(fragment.webView).getLastLoadedUrl());
    }

    @Test
    public void backForwardAndReload() {
        BrowserFragment fragment = startTab();
        // The shadow history gets two entries so that back is possible; the counts below are
        // invocations the shadow records, not real navigation.
        shadowOf(fragment.webView).pushEntryToHistory(HOMEPAGE);
        shadowOf(fragment.webView).pushEntryToHistory("https://example.com/next");

        click(fragment, R.id.back_button);
        click(fragment, R.id.forward_button);
        click(fragment, R.id.reload_button);

        assertEquals(1, shadowOf(fragment.webView).getGoBackInvocations());
        assertEquals(1, shadowOf(fragment.webView).getGoForwardInvocations());
        assertEquals(1, shadowOf(fragment.webView).getReloadInvocations());
    }

    @Test
    public void blockedHostGetsTheEmptyAnswer() throws IOException {
        BrowserFragment fragment = startTab();
        // The list (res/raw/hosts) is loaded by the StateModel on its own thread.
        MainActivityTest.waitFor(() -> HostBlocklist.hosts.contains("doubleclick.net"));
        WebView webView = fragment.webView;

        // The client is called directly, as the WebView would for each resource a page requests.
        WebResourceResponse blocked = shadowOf(webView).getWebViewClient()
                .shouldInterceptRequest(webView, request("https://ad.doubleclick.net/pixel.gif"));
        WebResourceResponse allowed = shadowOf(webView).getWebViewClient()
                .shouldInterceptRequest(webView, request("https://example.com/page"));

        assertNotNull(blocked);
        assertEquals("text/plain", blocked.getMimeType());
        // A read of -1 on the first byte means the blocking answer has an empty body.
        assertEquals(-1, blocked.getData().read());
        // Null tells the WebView to fetch the request itself, so an unlisted host is left alone.
        assertNull(allowed);
    }

    @Test
    public void otherSchemesGoToAnOutsideAppWithNoReadGrantOnTheAppsFiles() {
        BrowserFragment fragment = startTab();
        WebView webView = fragment.webView;
        String file = "content://com.bradelin.exbrowser.files/downloads/report.txt";

        // True means the WebView does not load the URL; the tab hands it to another app as an
        // Intent.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, request(file)));

        Intent started = shadowOf(fragment.requireActivity()).getNextStartedActivity();
        assertEquals(Uri.parse(file), started.getData());
        assertEquals(0, started.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    @Test
    public void findInPageCountsMatches() throws ReflectiveOperationException {
        BrowserFragment fragment = startTab();
        click(fragment, R.id.find_button);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView findText = dialog.findViewById(R.id.find_text);
        findText.setText("web");
        // Robolectric's WebView does not search: the answer the page would give goes to the
        // listener the dialog set on the WebView.
        // The first of four matches (its 0-based index 0) counts as the first
        findListener(fragment.webView).onFindResultReceived(0, 4, true);

        TextView counter = dialog.findViewById(R.id.find_count);
        assertEquals("1/4", counter.getText().toString());
        findListener(fragment.webView).onFindResultReceived(0, 0, true);
        // With no matches the counter reads "0/0", not "1/0".
        assertEquals("0/0", counter.getText().toString());
    }

    @Test
    public void offlineBannerShowsWhenTheNetworkDrops() {
        BrowserFragment fragment = startTab();
        View banner = fragment.requireView().findViewById(R.id.offline_view);
        assertEquals(View.GONE, banner.getVisibility());

        ConnectivityManager manager = fragment.requireContext().getSystemService(ConnectivityManager.class);
        // Every callback registered with the shadow ConnectivityManager is told that network 1 was
        // lost.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(manager).getNetworkCallbacks()) {
            callback.onLost(ShadowNetwork.newInstance(1));
        }
        // Any UI work the callbacks posted runs only when the main looper is idled.
        ShadowLooper.idleMainLooper();

        assertEquals(View.VISIBLE, banner.getVisibility());
        // Besides the banner, the WebView is switched to serve only from its cache.
        assertEquals(WebSettings.LOAD_CACHE_ONLY, fragment.webView.getSettings().getCacheMode());
    }

    /** Saves a preference as the settings do. */
    private void preference(String key, String value) {
        // Writes nothing if no tab has been started yet, because the contexts list is empty until
        // then.
        for (Context context : contexts) {
            context.getSharedPreferences("AppKey", Context.MODE_PRIVATE).edit().putString(key, value).commit();
        }
    }

    /** Starts the app and returns its one tab, once the tab has loaded its homepage. */
    private BrowserFragment startTab() {
        // setup() runs the activity through create, start and resume before the tab is looked for.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView webView = MainActivityTest.currentWebView(activity);
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // The fragment manager can hold other fragments, so the tab is matched by the identity
            // of its WebView.
            if (fragment instanceof BrowserFragment && ((BrowserFragment) fragment).webView == webView) {
                contexts.add(fragment.requireContext());
                // The StateModel's Application is recorded too, as it may differ from the tab's
                // context.
                contexts.add(((BrowserFragment) fragment).stateModel.getApplication());
                return (BrowserFragment) fragment;
            }
        }
        // Reached only when no BrowserFragment owns the current WebView.
        throw new AssertionError("no tab");
    }

    /** Clicks a bar button as a user would: not within 500 ms of the click before. */
    private static void click(BrowserFragment fragment, int id) {
        // Moving the clock on by a second puts each click clear of the 500 ms window after the
        // previous one.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        fragment.requireView().findViewById(id).performClick();
        // Idling runs work the click posted to the main looper before the test asserts on it.
        ShadowLooper.idleMainLooper();
    }

    /** Opens the address dialog from the title, types the text and presses the IME search action. */
    private static Dialog typeAddress(BrowserFragment fragment, String text) {
        click(fragment, R.id.title_view);
        // The latest dialog is the address dialog the title click just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView field = dialog.findViewById(R.id.dialog_omnibox_text_field);
        field.setText(text);
        // This is the same call the keyboard's search key makes on the field.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    /**
     * A minimal sub-frame GET with no redirect, gesture or headers; only getUrl carries test data.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    /** The FindListener set on the WebView (WebView keeps it in its find listener distributor). */
    private static WebView.FindListener findListener(WebView webView) throws ReflectiveOperationException {
        // Reads WebView's private mFindListener field, then that object's mUserFindListener field,
        // which holds the listener the find dialog set; either lookup throws if the fields are
        // named differently.
        java.lang.reflect.Field distributorField = WebView.class.getDeclaredField("mFindListener");
        distributorField.setAccessible(true);
        Object distributor = distributorField.get(webView);
        java.lang.reflect.Field userField = distributor.getClass().getDeclaredField("mUserFindListener");
        userField.setAccessible(true);
        return (WebView.FindListener) userField.get(distributor);
    }
}
