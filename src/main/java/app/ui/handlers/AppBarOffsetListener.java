/*
 * Keeps pull-to-refresh in step with the app bar, so the BrowserFragment's swipeRefresh works only
 * while the bar is fully expanded.
 */
package app.ui.handlers;

import com.google.android.material.appbar.AppBarLayout;
import com.bradelin.exbrowser.ui.BrowserFragment;

public final class AppBarOffsetListener implements AppBarLayout.OnOffsetChangedListener {
    public final BrowserFragment fragment;

    public AppBarOffsetListener(BrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // An offset of 0 means fully expanded; any partial collapse disables refresh.
        this.fragment.swipeRefresh.setEnabled(verticalOffset == 0);
    }
}
