package com.belvinex.share.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.progressindicator.LinearProgressIndicator;

/** WebViewActivity's layout (2131427493): the progress bar (2131231210) above the web view (2131231428). */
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
        View root = inflater.inflate(2131427493, null, false);
        return new BelvinexActivityWebviewBinding((ConstraintLayout) root,
                root.findViewById(2131231210), root.findViewById(2131231428));
    }
}
