/*
 * Handles taps on a task row in the tasks sheet. One listener opens a finished task's output. The
 * other acts on the task's WorkManager state: it cancels running work, re-enqueues failed or
 * cancelled work, or reports a succeeded task. The holder supplies the shared StateModel, the
 * TasksFragment to start intents from and dismiss, and a sequence value handed on to tab loading.
 * Most failures are swallowed, but a failed open posts a message.
 */
package app.browser;

import android.content.Intent;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.view.View;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import app.discovery.CommonTypeConverters;
import app.discovery.TaskInfo;
import app.ui.handlers.TabUpdateTask;
import app.ui.handlers.TaskHolder;

import com.bradelin.exbrowser.R;
import com.bradelin.exbrowser.state.StateModel;
import com.bradelin.exbrowser.ui.TasksFragment;
import com.bradelin.exbrowser.work.DownloadContentWorker;
import com.bradelin.exbrowser.work.DownloadFileWorker;
import com.bradelin.exbrowser.work.DownloadMagnetWorker;
import com.bradelin.exbrowser.work.DownloadMhtWorker;
import com.bradelin.exbrowser.work.DownloadTorrentWorker;

import java.util.Objects;
import java.util.UUID;

public final class TaskClickListener implements View.OnClickListener {
    public final TaskHolder target;
    public final WorkInfo workInfo;
    /**
     * 0 opens the task's output and 1 acts on the work state. The value is fixed by which
     * constructor was used.
     */
    public final int mode;


    /** 构造: open */
    public TaskClickListener(final TaskHolder target, final WorkInfo workInfo) {
        this.target = target;
        this.workInfo = workInfo;
        this.mode = 0;
    }

    /** 构造: cancel / restart / 完成 */
    public TaskClickListener(final WorkInfo workInfo, final TaskHolder target) {
        this.workInfo = workInfo;
        this.target = target;
        this.mode = 1;
    }

    @Override
    public void onClick(final View v) {
        switch (mode) {

            /* ====================== 打开任务 ======================= */
            case 0:
                open();
                return;

            /* ====================== 取消 / 重新开始 / 完成 ===================== */
            default:
                // States other than these four, such as ENQUEUED or BLOCKED, reach the default
                // branch and the tap does nothing.
                switch (workInfo.getState()) {
                    case RUNNING:
                        cancel();
                        return;
                    case FAILED:
                    case CANCELLED:
                        restart();
                        return;
                    case SUCCEEDED:
                        onSucceeded();
                        return;
                    default:
                        /* noop */
                }
        }
    }

    /* ============================================================ */
    /* ---------------------- helper methods ---------------------- */
    /* ============================================================ */

    /** 打开任务产物 */
    private void open() {
        final StateModel stateModel = (StateModel) target.subscribers;
        final TasksFragment fragment = (TasksFragment) target.lock;
        try {
            final Uri uri = CommonTypeConverters.getWorkUri(workInfo);
            // A null work URI means there is nothing to open, and the sheet is still dismissed
            // below.
            if (uri != null) {
                // file URIs (saved pages) are opened in the tab, on a background thread.
                if (Objects.equals(uri.getScheme(), "file")) {
                    // TabUpdateTask gets the StateModel, the holder's sequence and the file URI.
                    // It runs on a new thread, so the click handler returns at once.
                    final TabUpdateTask operation = new TabUpdateTask(stateModel, target.sequence, uri, 1);
                    final Thread thread = new Thread(operation);
                    thread.start();
                } else {
                    // A non-empty "uri" output value takes precedence as the target to open, and its
                    // MIME type tells a folder from a file.
                    final String extra = workInfo.getOutputData().getString("uri");
                    if (extra != null && !extra.isEmpty()) {
                        final Uri mediaUri = Uri.parse(extra);
                        // getType can return null for an unknown URI. Objects.equals then yields
                        // false, and the URI is opened with ACTION_VIEW.
                        final String mimeType = fragment.requireContext().getContentResolver().getType(mediaUri);
                        if (Objects.equals(mimeType, DocumentsContract.Document.MIME_TYPE_DIR)) {
                            // For a folder, ACTION_OPEN_DOCUMENT with EXTRA_INITIAL_URI opens the
                            // system document picker at that location.
                            final Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT, mediaUri);
                            intent.addCategory(Intent.CATEGORY_OPENABLE);
                            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, mediaUri);
                            fragment.startActivity(intent);
                        } else {
                            final Intent intent = new Intent(Intent.ACTION_VIEW, mediaUri);
                            // The read grant lets the receiving app open the content URI without
                            // its own storage permission.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            fragment.startActivity(intent);
                        }
                    } else {
                        // If there is no "uri" output value, the work URI itself is viewed.
                        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        fragment.startActivity(intent);
                    }
                }
            }

        } catch (final Throwable e) {
            // Any failure, including no app able to handle the intent, posts a failure message.
            // The finally block still dismisses the sheet if posting throws. The return skips the
            // second dismiss below.
            try {
                stateModel.postMessage(fragment.getString(R.string.main_launch_external_task_failure));
            } finally {
                fragment.dismiss();
            }
            return;
        }

        // Reached on success and when the URI was null.
        fragment.dismiss();
    }

    private void cancel() {
        try {
            final TasksFragment fragment = (TasksFragment) target.lock;

            final UUID uuid = workInfo.getId();
            // Cancelling by id moves the work to CANCELLED, after which a tap on the same row
            // would restart it. Unlike open, this does not dismiss the sheet.
            final WorkManager workManager = WorkManager.getInstance(fragment.requireContext());
            workManager.cancelWorkById(uuid);
        } catch (final Throwable ignored) {
        }
    }

    private void restart() {
        final TasksFragment fragment = (TasksFragment) target.lock;
        try {

            // Without a URI there is nothing to re-download.
            final Uri uri = CommonTypeConverters.getWorkUri(workInfo);
            if (uri == null) {
                return;
            }


            //按协议重新下载
            final String scheme = uri.getScheme();

            if (Objects.equals(scheme, "magnet")) {
                DownloadMagnetWorker.enqueue(fragment.requireContext(), uri);
            } else if (Objects.equals(scheme, "pns")) {
                DownloadContentWorker.enqueue(fragment.requireContext(), uri);
            } else if (Objects.equals(scheme, "http")) {
                final TaskInfo data = CommonTypeConverters.getTaskInfo(workInfo);
                if (data == null) {
                    return;
                }

                // The stored MIME kind sends torrent files to the torrent worker and everything
                // else to the plain file worker.
                if (Objects.equals(data.kind, "application/x-bittorrent")) {
                    DownloadTorrentWorker.enqueue(fragment.requireContext(), uri, data);
                } else {
                    DownloadFileWorker.enqueue(fragment.requireContext(), uri, data);
                }
            } else if (Objects.equals(scheme, "https")) {
                // Same routing as the http branch.
                final TaskInfo data = CommonTypeConverters.getTaskInfo(workInfo);
                if (data == null) {
                    return;
                }

                if (Objects.equals(data.kind, "application/x-bittorrent")) {
                    DownloadTorrentWorker.enqueue(fragment.requireContext(), uri, data);
                } else {
                    DownloadFileWorker.enqueue(fragment.requireContext(), uri, data);
                }
            } else if (Objects.equals(scheme, "file")) {
                final TaskInfo data = CommonTypeConverters.getTaskInfo(workInfo);
                if (data == null) {
                    return;
                }

                // A file URI is re-enqueued through the MHT worker with its stored task info.
                DownloadMhtWorker.enqueue(fragment.requireContext(), uri, data);
            }
        } catch (final Throwable ignored) {
        }
    }

    /** 完成任务 → 通知状态并关闭 */
    private void onSucceeded() {
        final TasksFragment fragment = (TasksFragment) target.lock;
        // postValue delivers the flag to observers on the main thread and may be called from any
        // thread. If the cast or post throws, the sheet is still dismissed.
        try {
            ((StateModel) target.subscribers).finishedTaskSelected.postValue(Boolean.TRUE);
        } catch (final Throwable ignored) {
        }
        fragment.dismiss();
    }
}
