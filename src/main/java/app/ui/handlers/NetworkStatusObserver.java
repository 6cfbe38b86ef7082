/*
 * Applies connectivity changes to a BrowserFragment. It tells the WebView whether the network is
 * up, shows or hides an offline banner, and switches the WebView's cache mode between normal
 * loading and cache-only.
 */
package app.ui.handlers;

import android.webkit.WebSettings;

import androidx.lifecycle.Observer;

import app.discovery.CommonTypeConverters;

import com.google.android.material.textview.MaterialTextView;
import com.bradelin.exbrowser.ui.BrowserFragment;

public final class NetworkStatusObserver implements Observer {
    public final BrowserFragment fragment;
    public final MaterialTextView offlineView;

    public NetworkStatusObserver(BrowserFragment fragment, MaterialTextView offlineView) {
        this.fragment = fragment;
        this.offlineView = offlineView;
    }

    @Override
    public final void onChanged(Object value) {
        Boolean connected = (Boolean) value;
        BrowserFragment fragment = this.fragment;
        fragment.getClass();
        // Null values are ignored, leaving the WebView and the banner as they were.
        if (connected == null) {
            return;
        }
        try {
            boolean isConnected = connected;
            fragment.webView.setNetworkAvailable(isConnected);
            if (isConnected) {
                // While online, the banner stays visible only if the current page is the offline
                // page; 0 is View.VISIBLE and 8 is View.GONE.
                if (CommonTypeConverters.isOfflinePage(fragment.webView.getUrl())) {
                    this.offlineView.setVisibility(0);
                } else {
                    this.offlineView.setVisibility(8);
                }
                fragment.webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            } else {
                this.offlineView.setVisibility(0);
                // While offline, pages are served only from the cache instead of failing on the
                // network.
                fragment.webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ONLY);
            }
        } catch (Throwable ignored) {}
    }
}
