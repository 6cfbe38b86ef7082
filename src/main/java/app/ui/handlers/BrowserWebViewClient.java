/*
 * Drives one BrowserFragment's WebView through each page load. It toggles the fragment's progress
 * bar and the shared loadingFlag, answers requests to blocklisted hosts with empty bodies, and
 * routes pns requests to the StateModel. For each navigation it decides whether the WebView loads
 * the URL itself, hands it to a download worker, or sends it to another app. HTTP authentication
 * goes through a dialog whose HttpAuthPositiveListener and HttpAuthNegativeListener resolve the
 * pending handler. loadingFlag is false from onPageStarted until onPageFinished sets it back to
 * true.
 */
package app.ui.handlers;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.webkit.WebViewDatabase;
import android.widget.EditText;

import app.browser.HostBlocklist;
import app.discovery.CommonTypeConverters;
import app.discovery.ServiceUri;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.bradelin.exbrowser.R;
import com.bradelin.exbrowser.state.StateModel;
import com.bradelin.exbrowser.ui.BrowserFragment;
import com.bradelin.exbrowser.ui.TasksFragment;
import com.bradelin.exbrowser.work.DownloadMagnetWorker;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ConcurrentHashMap;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

public final class BrowserWebViewClient extends WebViewClient {
    public final BrowserFragment fragment;
    /**
     * Shared with whoever created this client: false while a page is loading, true once it has
     * finished.
     */
    public final java.util.concurrent.atomic.AtomicBoolean loadingFlag;
    /**
     * Maps each requested Uri to a Boolean verdict, so HostBlocklist is consulted once per
     * distinct URL rather than once per host.
     */
    public final ConcurrentHashMap blockCache = new ConcurrentHashMap();

    public BrowserWebViewClient(BrowserFragment fragment, java.util.concurrent.atomic.AtomicBoolean loadingFlag) {
        this.fragment = fragment;
        this.loadingFlag = loadingFlag;
    }

    @Override
    public final void onPageCommitVisible(WebView view, String url) {
        // Hides the progress bar as soon as the new page's content is first drawn, which can
        // happen before onPageFinished.
        super.onPageCommitVisible(view, url);
        this.fragment.progress.setVisibility(View.INVISIBLE);
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        StateModel model = this.fragment.stateModel;
        // Re-checks connectivity after every load and posts the result so observers of
        // networkAvailable update; postValue may be called from any thread.
        boolean ok = model.isNetworkConnected();
        model.networkAvailable.postValue(ok);
        this.loadingFlag.set(true);
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap bitmap) {
        // Runs TwoArgTask kind 6 with this client, the URL and the favicon on a separate thread,
        // keeping that work off the WebView callback.
        new Thread(new androidx.work.impl.TwoArgTask(this, url, bitmap, 6)).start();
        this.fragment.progress.setVisibility(View.VISIBLE);
        this.loadingFlag.set(false);
    }

    @Override
    public final void onReceivedError(WebView view, WebResourceRequest req, WebResourceError err) {
        view.getUrl();
        Objects.toString(err.getDescription());
        err.getErrorCode();
    }

    @Override
    public final void onReceivedHttpAuthRequest(final WebView view, final HttpAuthHandler handler, final String host, final String realm) {
        BrowserFragment fragment = this.fragment;
        try {
            final WebViewDatabase database = WebViewDatabase.getInstance(fragment.requireContext());
            String username = null;
            String password = null;
            // Credentials saved earlier for this host and realm, such as those stored by
            // HttpAuthPositiveListener, prefill the fields; null means none were saved.
            String[] names = database.getHttpAuthUsernamePassword(host, realm);
            if (names != null) {
                username = names[0];
                password = names[1];
            }

            LayoutInflater inflater = (LayoutInflater) fragment.requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View textEntryView = inflater.inflate(R.layout.http_auth_request, null);
            EditText userEdit = (EditText) textEntryView.findViewById(R.id.username);
            EditText passEdit = (EditText) textEntryView.findViewById(R.id.password);
            if (username != null) userEdit.setText(username);
            if (password != null) passEdit.setText(password);

            // Back presses and outside touches cannot close the dialog, so the request stays
            // pending until OK calls proceed or Cancel calls cancel on the handler.
            new MaterialAlertDialogBuilder(fragment.requireContext())
                    .setTitle(R.string.http_auth_title)
                    .setView(textEntryView)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok,
                            new HttpAuthPositiveListener(userEdit, passEdit, database, host, realm, handler))
                    .setNegativeButton(android.R.string.cancel,
                            new HttpAuthNegativeListener(view, handler))
                    .show();
        } catch (Throwable th) {
            // If getting the context, inflating the layout or showing the dialog fails,
            // WebViewClient's default handling decides the request instead.
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
        }
    }

    @Override
    public final void onReceivedHttpError(WebView view, WebResourceRequest req, WebResourceResponse resp) {
        super.onReceivedHttpError(view, req, resp);
        resp.getReasonPhrase();
    }

    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        super.onReceivedSslError(view, handler, error);
        error.toString();
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        Uri uri = request.getUrl();
        uri.toString();
        if (Objects.equals(uri.getScheme(), "http") || Objects.equals(uri.getScheme(), "https")) {
            // Blocked hosts are answered with an empty response; results are cached per URL
            ConcurrentHashMap cache = this.blockCache;
            boolean blocked;
            // The first request for a URL computes the verdict and later requests read it back; a
            // missing host is checked as the empty string.
            if (!cache.containsKey(uri)) {
                String host = uri.getHost();
                blocked = HostBlocklist.isBlockedHost(host == null ? "" : host);
                cache.put(uri, blocked);
            } else {
                Boolean cached = (Boolean) cache.get(uri);
                // A null cache entry counts as not blocked.
                blocked = cached != null && cached;
            }
            if (blocked) {
                ServiceUri empty = CommonTypeConverters.defaultEngine;
                // Returning a response stops the WebView from fetching anything; the body is zero
                // bytes of UTF-8 text/plain.
                return new WebResourceResponse("text/plain", StandardCharsets.UTF_8.name(), new ByteArrayInputStream("".getBytes()));
            }
        } else if (Objects.equals(uri.getScheme(), "pns")) {
            try {
                // pns requests are never fetched by the WebView; StateModel builds the response,
                // and any failure becomes CommonTypeConverters.errorResponse instead of
                // propagating into the WebView.
                return this.fragment.stateModel.interceptRequest(uri);
            } catch (Throwable err) {
                return CommonTypeConverters.errorResponse(err);
            }
        }
        // Returning null lets the WebView load the request normally, which covers unblocked
        // http/https and every other scheme.
        return null;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Uri uri;
        try {
            uri = request.getUrl();
            Objects.toString(uri);
            String scheme = uri.getScheme();
            // about: URLs are swallowed and never loaded.
            if (Objects.equals(scheme, "about")) {
                uri.toString();
                return true;
            }
            if (Objects.equals(uri.getScheme(), "magnet")) {
                BrowserFragment fragment = this.fragment;
                // The magnet link is queued only while the fragment is resumed, but navigation is
                // suppressed either way; refreshing this tab's task list makes the new download
                // show up.
                if (fragment.isResumed()) {
                    DownloadMagnetWorker.enqueue(fragment.requireContext(), uri);
                    TasksFragment.refresh(fragment.tabId, fragment.getChildFragmentManager());
                    fragment.progress.setVisibility(View.INVISIBLE);
                }
                return true;
            } else if (Objects.equals(uri.getScheme(), "pns")) {
                // download=1 marks a pns link as a file to fetch rather than a page; other pns
                // links load in the WebView and show progress until onPageCommitVisible hides it.
                if (Objects.equals(uri.getQueryParameter("download"), "1")) {
                    this.fragment.handleDownloadUri(uri);
                    return true;
                }
                this.fragment.progress.setVisibility(View.VISIBLE);
                return false;
            } else if (Objects.equals(uri.getScheme(), "http") || Objects.equals(uri.getScheme(), "https")) {
                // Ordinary web links load in place.
                return false;
            } else {
                // Other schemes are handed to an external app; a page gets no read grant on the
                // app's own files.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    if (!Objects.equals(uri.getAuthority(), CommonTypeConverters.FILES_AUTHORITY)) intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    this.fragment.startActivity(intent);
                } catch (Throwable e) {
                    uri.toString();
                }
                return true;
            }
        } catch (Throwable e) {
            // Any unexpected failure falls back to letting the WebView try the URL itself.
            return false;
        }
    }
}
