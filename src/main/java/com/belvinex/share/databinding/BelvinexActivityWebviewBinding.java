/*
 * Holds the web view screen's inflated root and its two child views, looked up once in inflate so
 * WebViewActivity can reach them without searching again.
 */
package com.belvinex.share.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bradelin.exbrowser.R;
import com.google.android.material.progressindicator.LinearProgressIndicator;

/** WebViewActivity's layout: the progress bar above the web view. */
public final class BelvinexActivityWebviewBinding {
    @NonNull
    public final ConstraintLayout rootView;
    @NonNull
    public final LinearProgressIndicator progressBar;
    @NonNull
    public final WebView webView;

    public BelvinexActivityWebviewBinding(@NonNull ConstraintLayout rootView, @NonNull LinearProgressIndicator progressBar,
                                          @NonNull WebView webView) {
        this.rootView = rootView;
        this.progressBar = progressBar;
        this.webView = webView;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BelvinexActivityWebviewBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given and nothing is attached; WebViewActivity adds the root through
        // setContentView.
        View root = inflater.inflate(R.layout.belvinex_activity_webview, null, false);
        // The root is cast to ConstraintLayout and the children are found by id inside it, so each
        // id must sit in this layout for its field to be filled.
        return new BelvinexActivityWebviewBinding((ConstraintLayout) root,
                root.findViewById(R.id.web_progress), root.findViewById(R.id.web_view));
    }
}
