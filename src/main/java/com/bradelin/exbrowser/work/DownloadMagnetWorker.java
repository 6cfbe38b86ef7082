package com.bradelin.exbrowser.work;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;

import app.discovery.CommonTypeConverters;

import bt.BtClientBuilder;

/**
 * A magnet link download task: the bt engine first fetches the torrent's metadata from the peers that the link's
 * trackers ("tr") name, then downloads its files like DownloadTorrentWorker (same progress, result and folder).
 */
public final class DownloadMagnetWorker extends DownloadTorrentWorker {

    public DownloadMagnetWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    public static void enqueue(Context context, Uri uri) {
        WorkManager.getInstance(context)
                .enqueue(CommonTypeConverters.workRequest(DownloadMagnetWorker.class, uri, null));
    }

    /**
     * Only the source differs. The magnet text goes to the engine as it is, and everything else is
     * inherited.
     */
    @Override
    BtClientBuilder source(BtClientBuilder builder, String uri) {
        return builder.magnet(uri);
    }
}
