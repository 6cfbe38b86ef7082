/*
 * Runs cleanup when a dialog closes, chosen by kind. Kind 0 ends find-in-page on a
 * BrowserFragment's WebView, and any other kind starts a DelayedRunnable for a MainActivity. The
 * target's type must match the kind, or the cast throws.
 */
package app.ui.handlers;

import android.content.DialogInterface;

import com.bradelin.exbrowser.ui.BrowserFragment;
import com.bradelin.exbrowser.ui.MainActivity;

public final class DismissListener implements DialogInterface.OnDismissListener {
    public final int kind;
    public final Object target;

    public DismissListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        switch (this.kind) {
            case 0:
                BrowserFragment fragment = (BrowserFragment) this.target;
                // Removes the match highlights and detaches the find listener, so later find
                // results are no longer reported to it.
                fragment.webView.clearMatches();
                fragment.webView.setFindListener(null);
                return;
            default:
                // Other kinds expect a MainActivity and run DelayedRunnable kind 2 on a new
                // thread.
                MainActivity mainActivity = (MainActivity) this.target;
                new Thread(new DelayedRunnable(mainActivity, 2)).start();
                return;
        }
    }
}
