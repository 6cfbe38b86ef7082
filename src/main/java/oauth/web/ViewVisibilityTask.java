/*
 * Runnable that switches an AuthWebView's state by the action code chosen at construction. Code 0
 * ends the hosting activity with a cancelled result, 1 swaps the loading view for the content
 * view, and any other code swaps it for the error view.
 */
package oauth.web;

import android.app.Activity;
import android.view.View;

import app.payment.PaymentRemoteSource;
import base.BaseCallback;

public final class ViewVisibilityTask implements Runnable {

    public final int action;
    public final AuthWebView host;

    public ViewVisibilityTask(AuthWebView host, int action) {
        this.action = action;
        this.host = host;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                AuthWebView webView = this.host;
                // Without an activity reference nothing happens; otherwise the session is cleared
                // via the web view's context before the activity is finished.
                if (webView.activityRef != null) {
                    PaymentRemoteSource.clearSession((Activity) webView.getContext());
                    Activity activity = webView.activityRef.activity;
                    activity.setResult(Activity.RESULT_CANCELED, BaseCallback.createResultIntent(-205, ""));
                    activity.finish();
                }
                break;
            case 1:
                AuthWebView webView1 = this.host;
                if (webView1.loadingView != null) {
                    webView1.loadingView.setVisibility(View.GONE);
                }
                // Copies the pending state into the view state while the content becomes visible.
                webView1.viewState.mode = webView1.pendingState.state;
                if (webView1.contentView != null) {
                    webView1.contentView.setVisibility(View.VISIBLE);
                }
                break;
            default:
                AuthWebView webView2 = this.host;
                // Missing views are skipped, so the error view still shows when no loading view
                // exists.
                if (webView2.loadingView != null) {
                    webView2.loadingView.setVisibility(View.GONE);
                }

                if (webView2.errorView != null) {
                    webView2.errorView.setVisibility(View.VISIBLE);
                }
        }
    }

}
