package com.bradelin.exbrowser.work;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.discovery.CommonTypeConverters;
import app.discovery.TaskInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stores a page archive the WebView saved (a file uri) in the app's download folder under the
 * task's file name, with the file worker's progress and output; a missing archive ends FAILED.
 * The archive itself stays where it is: the tasks sheet opens it in the tab.
 */
public final class DownloadMhtWorker extends Worker {

    public DownloadMhtWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    public static void enqueue(Context context, Uri uri, TaskInfo info) {
        WorkManager.getInstance(context)
                .enqueue(CommonTypeConverters.workRequest(DownloadMhtWorker.class, uri, info));
    }

    @NonNull
    @Override
    public Result doWork() {
        Uri uri = Uri.parse(getInputData().getString("uri"));
        TaskInfo info = CommonTypeConverters.getTaskInfo(getTags());
        // The archive is read from the local path of the file uri.
        File archive = new File(uri.getPath());
        File file = new File(CommonTypeConverters.downloadDir(getApplicationContext()),
                DownloadFileWorker.fileName(uri, info));
        // A missing archive throws FileNotFoundException here, which is an IOException, so the
        // task ends FAILED.
        try (InputStream in = new FileInputStream(archive)) {
            // The archive's size is the exact total, so progress runs from 0 to 100.
            if (!DownloadFileWorker.copy(this, in, file, archive.length())) {
                return Result.failure();
            }
        } catch (IOException e) {
            // On an I/O error, copy has already deleted the partial copy.
            return Result.failure();
        }
        return Result.success(DownloadFileWorker.output(getApplicationContext(), file));
    }
}
