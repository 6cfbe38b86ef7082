/*
 * Receives the path of a saved page archive and queues it as a download task named fileName; a
 * null path means the page was not saved, and page_not_saved is posted instead.
 */
package app.ui.handlers;

import android.net.Uri;
import android.webkit.ValueCallback;

import app.discovery.TaskInfo;

import com.bradelin.exbrowser.R;
import com.bradelin.exbrowser.state.StateModel;
import com.bradelin.exbrowser.ui.BrowserFragment;
import com.bradelin.exbrowser.ui.TasksFragment;
import com.bradelin.exbrowser.work.DownloadMhtWorker;

import java.io.File;

public final class MhtDownloadCallback implements ValueCallback<String> {
    public final BrowserFragment fragment;
    public final String fileName;

    public MhtDownloadCallback(BrowserFragment fragment, String fileName) {
        this.fragment = fragment;
        this.fileName = fileName;
    }

    @Override
    public final void onReceiveValue(String filePath) {
        String fileName = this.fileName;
        BrowserFragment fragment = this.fragment;
        try {
            if (filePath == null) {
                StateModel stateModel = fragment.stateModel;
                String string = fragment.getString(R.string.page_not_saved);
                stateModel.errorMessage.postValue(string);
                return;
            }
            File tmpFile = new File(filePath);
            // The temporary file is handed to DownloadMhtWorker as a file: URI built from its
            // absolute path.
            Uri parse = Uri.parse(tmpFile.toURI().toString());
            // The size is read from disk at this point, and File.length gives 0 for a missing
            // file; exceptions from the worker or the refresh are ignored.
            DownloadMhtWorker.enqueue(fragment.requireContext(), parse, new TaskInfo("multipart/related", fileName, tmpFile.length()));
            TasksFragment.refresh(fragment.tabId, fragment.getChildFragmentManager());
        } catch (Throwable ignored) {}
    }
}
