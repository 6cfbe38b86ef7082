package com.bradelin.exbrowser.work;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.discovery.CommonTypeConverters;
import app.discovery.TaskInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Fetches an http(s) url into the app's download folder under the task's file name. Progress in
 * percent goes under "AppKey"; the saved file's content uri is the output "uri". A failed request
 * (an error status or an I/O error) ends FAILED, and so does a cancelled one, whose partial file is
 * deleted.
 */
public final class DownloadFileWorker extends Worker {

    public DownloadFileWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    public static void enqueue(Context context, Uri uri, TaskInfo info) {
        WorkManager.getInstance(context)
                .enqueue(CommonTypeConverters.workRequest(DownloadFileWorker.class, uri, info));
    }

    @NonNull
    @Override
    public Result doWork() {
        Uri uri = Uri.parse(getInputData().getString("uri"));
        TaskInfo info = CommonTypeConverters.getTaskInfo(getTags());
        // fileName passes the label through File.getName, so any directories in the label are
        // dropped.
        File file = new File(CommonTypeConverters.downloadDir(getApplicationContext()), fileName(uri, info));
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
            try {
                // An error status fails before anything is written, so there is no file to delete.
                if (connection.getResponseCode() >= 400) {
                    return Result.failure();
                }
                long total = connection.getContentLengthLong();
                if (total < 0 && info != null) {
                    total = info.timestamp;
                }
                try (InputStream in = connection.getInputStream()) {
                    if (!copy(this, in, file, total)) {
                        return Result.failure();
                    }
                }
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            // This may delete a file that copy already removed or never created. File.delete then
            // just returns false.
            file.delete();
            return Result.failure();
        }
        return Result.success(output(getApplicationContext(), file));
    }

    /**
     * Writes in to file, posting worker's progress in percent of total (when known) as it changes;
     * false when the task was stopped meanwhile (the partial file is then deleted).
     */
    static boolean copy(ListenableWorker worker, InputStream in, File file, long total) throws IOException {
        byte[] buffer = new byte[64 * 1024];
        long done = 0;
        int percent = 0;
        try (OutputStream out = new FileOutputStream(file)) {
            int n;
            while ((n = in.read(buffer)) != -1) {
                // Checked before writing, so the chunk read after a stop is discarded. The file is
                // deleted once the stream has been closed.
                if (worker.isStopped()) {
                    break;
                }
                out.write(buffer, 0, n);
                done += n;
                // Example: total 1,000,000 and done 655,360 give 65. Math.min caps the value at
                // 100 when the server sends more than it announced. A total of 0 or less leaves
                // progress at 0.
                int now = total > 0 ? (int) Math.min(100, done * 100 / total) : 0;
                // Progress is posted only when the percentage changes, so a download posts at most
                // 100 updates.
                if (now != percent) {
                    percent = now;
                    worker.setProgressAsync(new Data.Builder().putInt("AppKey", percent).build());
                }
            }
        } catch (IOException e) {
            // The partial file is removed before the error propagates to the caller.
            file.delete();
            throw e;
        }
        // Checked after the stream is closed, so deleting the partial file happens on a closed
        // file.
        if (worker.isStopped()) {
            file.delete();
            return false;
        }
        return true;
    }

    /** The output of a finished download: "uri", the content uri of file. */
    static Data output(Context context, File file) {
        return new Data.Builder().putString("uri", CommonTypeConverters.savedUri(context, file).toString()).build();
    }

    /** The task's file name, else the url's last path segment, else "download-file.bin". */
    static String fileName(Uri uri, TaskInfo info) {
        // An empty label counts as no label.
        if (info != null && info.label != null && !info.label.isEmpty()) {
            return new File(info.label).getName();
        }
        List<String> segments = uri.getPathSegments();
        return !segments.isEmpty() ? segments.get(segments.size() - 1) : "download-file.bin";
    }
}
