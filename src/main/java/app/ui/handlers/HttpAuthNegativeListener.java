/*
 * Cancel button of the HTTP authentication dialog: it closes the dialog, stops the page load and
 * cancels the pending request so the WebView is not left waiting.
 */
package app.ui.handlers;

import android.content.DialogInterface;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;

public final class HttpAuthNegativeListener implements DialogInterface.OnClickListener {
    public final WebView webView;
    public final HttpAuthHandler handler;

    public HttpAuthNegativeListener(WebView webView, HttpAuthHandler handler) {
        this.webView = webView;
        this.handler = handler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.webView.stopLoading();
        this.handler.cancel();
    }
}
