/*
 * Handles system back for the main activity. It finds the BrowserFragment of the current pager
 * page and steps its web view back, or finishes the activity when no such fragment is found or the
 * page has no history.
 */
package app.ui.handlers;

import androidx.activity.OnBackPressedCallback;

import com.bradelin.exbrowser.ui.BrowserFragment;
import com.bradelin.exbrowser.ui.MainActivity;

public final class BackPressCallback extends OnBackPressedCallback {
    private final MainActivity activity;

    public BackPressCallback(MainActivity activity) {
        // Passing true registers the callback enabled, so it receives each back press while it is
        // attached.
        super(true);
        this.activity = activity;
    }

    @Override
    public void handleOnBackPressed() {
        BrowserFragment fragment;
        {
            long itemId = activity.pagerAdapter.getItemId(activity.viewPager.getCurrentItem());
            // An item id of 0 or less skips the fragment lookup, so back then closes the activity.
            if (itemId > 0) {
                fragment = (BrowserFragment) activity.getSupportFragmentManager()
                        .getFragments()
                        .stream()
                        .filter(new TabMatchPredicate(itemId, 0))
                        .findFirst()
                        .orElse(null);
            } else {
                fragment = null;
            }
        }
        if (fragment != null && fragment.webView.canGoBack()) {
            try {
                fragment.webView.stopLoading();
                fragment.webView.goBack();
            } catch (Throwable ignored) {
            }
        } else {
            activity.finish();
        }
    }
}
