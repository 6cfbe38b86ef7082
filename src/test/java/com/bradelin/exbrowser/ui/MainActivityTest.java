/*
 * Tests of the app's start: a plain launch opens one tab on the homepage, an ACTION_VIEW intent
 * opens its URL instead, and back steps through the page's history before finishing the activity.
 * The static helpers currentWebView and waitFor are shared with the other test classes; they poll
 * because the tab is added by a database task off the main thread.
 */
package com.bradelin.exbrowser.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    // The default engine's start page: the homepage when none is saved.
    private static final String HOMEPAGE = "https://www.baidu.com/";

    @Test
    public void startsWithOneHomepageTab() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView webView = currentWebView(activity);

        // tabIds counts the pager's tabs; a fresh start must make exactly one.
        assertEquals(1, activity.pagerAdapter.tabIds.size());
        assertEquals(HOMEPAGE, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void viewIntentOpensItsUrl() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/page"));
        // The intent given to buildActivity becomes the activity's launch intent.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        WebView webView = currentWebView(activity);

        assertEquals(1, activity.pagerAdapter.tabIds.size());
        assertEquals("https://example.com/page", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void backLeavesThePageThenTheApp() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        WebView webView = currentWebView(activity);
        // Robolectric's WebView keeps no history of its own: the two pages are put in it
        shadowOf(webView).pushEntryToHistory(HOMEPAGE);
        shadowOf(webView).pushEntryToHistory("https://example.com/next");

        // The first back press goes back in the WebView, so the activity stays and no history is
        // left behind it.
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertFalse(activity.isFinishing());
        assertFalse(webView.canGoBack());

        // With nothing left to go back to, the second press finishes the activity.
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** Waits for the tab (added by a database task off the main thread) and its page. */
    static WebView currentWebView(MainActivity activity) {
        // Both parts are checked on every poll, because the fragment can exist before its WebView
        // has loaded anything.
        waitFor(() -> tabWebView(activity) != null
                && shadowOf(tabWebView(activity)).getLastLoadedUrl() != null);
        return tabWebView(activity);
    }

    private static WebView tabWebView(MainActivity activity) {
        // Null while the pager has no tabs yet.
        if (activity.pagerAdapter.getItemCount() == 0) return null;
        long id = activity.pagerAdapter.getItemId(activity.viewPager.getCurrentItem());
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // The fragment whose tabId equals the item id of the pager's current page is the
            // visible tab; null is returned until it is attached.
            if (fragment instanceof BrowserFragment && ((BrowserFragment) fragment).tabId == id) {
                return ((BrowserFragment) fragment).webView;
            }
        }
        return null;
    }

    static void waitFor(BooleanSupplier condition) {
        // At most 100 rounds of a 50 ms sleep and a main-looper idle, about 5 s; it returns
        // without failing on timeout, so callers' assertions report the failure.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt fails the test rather than being swallowed.
                throw new AssertionError(e);
            }
            ShadowLooper.idleMainLooper();
        }
    }
}
