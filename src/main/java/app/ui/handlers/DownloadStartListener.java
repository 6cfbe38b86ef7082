/*
 * Turns WebView download requests into queued work. It picks a file name, then either passes pns
 * links to the BrowserFragment or, for other schemes, enqueues a torrent or plain-file worker and
 * refreshes the tab's task list. Every failure is swallowed, so a bad request simply does nothing.
 */
package app.ui.handlers;

import android.net.Uri;
import android.view.View;
import android.webkit.DownloadListener;

import app.discovery.CommonTypeConverters;
import app.discovery.TaskInfo;

import com.bradelin.exbrowser.R;
import com.bradelin.exbrowser.ui.BrowserFragment;
import com.bradelin.exbrowser.ui.TasksFragment;
import com.bradelin.exbrowser.work.DownloadFileWorker;
import com.bradelin.exbrowser.work.DownloadTorrentWorker;

import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;

public final class DownloadStartListener implements DownloadListener {
    public final BrowserFragment fragment;

    public DownloadStartListener(BrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onDownloadStart(String url, String userAgent, String disposition, String mime, long contentLength) {
        BrowserFragment fragment = this.fragment;
        fragment.getClass();
        try {
            Uri uri = Uri.parse(url);
            String fileName = null;
            try {
                // Group 2 of the Content-Disposition pattern is taken as the file name.
                Matcher pathMatcher = CommonTypeConverters.contentDispositionPattern.matcher(disposition);
                if (pathMatcher.find())
                    fileName = pathMatcher.group(2);
            } catch (IllegalStateException e2) { /* Not matched */ }
            if (fileName == null || fileName.isEmpty()) {
                List<String> pathSegments = uri.getPathSegments();
                fileName = !pathSegments.isEmpty() ? pathSegments.get(pathSegments.size() - 1) : "download-file.bin";
            }
            if (Objects.equals(uri.getScheme(), "pns")) {
                // download=0 means the file cannot be fetched; the finally block hides the
                // progress bar even if posting the message throws.
                if (Objects.equals(uri.getQueryParameter("download"), "0")) {
                    try {
                        fragment.stateModel.postMessage(fragment.getString(R.string.download_not_available, fileName));
                    } finally {
                        fragment.progress.setVisibility(View.INVISIBLE);
                    }
                } else {
                    fragment.handleDownloadUri(uri);
                }
            } else if (fragment.isResumed()) {
                TaskInfo info = new TaskInfo(mime, fileName, contentLength);
                // The declared MIME type alone decides between the torrent worker and the
                // plain-file worker.
                if (Objects.equals(mime, "application/x-bittorrent")) {
                    DownloadTorrentWorker.enqueue(fragment.requireContext(), uri, info);
                } else {
                    DownloadFileWorker.enqueue(fragment.requireContext(), uri, info);
                }
                TasksFragment.refresh(fragment.tabId, fragment.getChildFragmentManager());
                fragment.progress.setVisibility(View.INVISIBLE);
            }
        } catch (Throwable th) { /* Ignore */ }
    }
}
