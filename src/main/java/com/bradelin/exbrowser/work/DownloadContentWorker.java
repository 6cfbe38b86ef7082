package com.bradelin.exbrowser.work;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.discovery.CommonTypeConverters;

import java.io.File;
import java.util.Base64;

import net.lanvirel.tls.HashSpec;
import net.lanvirel.tls.Multiaddr;
import net.lanvirel.tls.MultiaddrProtocol;
import net.lanvirel.tls.PeerId;
import p6.QuicConnection;
import supply.PageServiceHelper;
import torrent.ByteReader;

/**
 * Downloads the file or folder at a pns://<peer id>/<path> uri from the peer into the app's
 * download folder, with the page loader's connection and blocks (CommonTypeConverters). The peer
 * is reached over its live connection or at the address kept for it in the "AppKey" preferences.
 * Output "uri" is the saved file or folder; a peer without that path, or one that can not be
 * reached, ends FAILED.
 */
public final class DownloadContentWorker extends Worker {

    public DownloadContentWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    public static void enqueue(Context context, Uri uri) {
        WorkManager.getInstance(context)
                .enqueue(CommonTypeConverters.workRequest(DownloadContentWorker.class, uri, null));
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        Uri uri = Uri.parse(getInputData().getString("uri"));
        try {
            CommonTypeConverters supplier = CommonTypeConverters.create(context);
            PeerId peerId = PageServiceHelper.peerIdOf(uri.getHost());
            QuicConnection connection = supplier.connections.get(peerId);
            // A cached connection is reused only while it is still connected. Otherwise the peer
            // is dialled afresh at its stored address.
            if (connection == null || !connection.isConnected()) {
                // The key is the peer id in base 36. The value is Base64 of the encoded multiaddr.
                String stored = context.getSharedPreferences("AppKey", Context.MODE_PRIVATE)
                        .getString(peerId.toBase36(), null);
                // With no stored address there is nowhere to dial, so the task fails without
                // touching the network.
                if (stored == null) {
                    return Result.failure();
                }
                Multiaddr address = MultiaddrProtocol.readMultiaddr(
                        ByteReader.decode(Base64.getDecoder().decode(stored)), peerId);
                connection = supplier.openConnection(address);
            }
            HashSpec spec = supplier.resolveSpec(connection, peerId);
            File saved = supplier.saveResource(connection, spec, uri, CommonTypeConverters.downloadDir(context));
            // A null result means the peer has no such path. A task stopped meanwhile also ends
            // FAILED, even if the file was written.
            if (saved == null || isStopped()) {
                return Result.failure();
            }
            return Result.success(DownloadFileWorker.output(context, saved));
        } catch (Exception e) {
            return Result.failure();
        }
    }
}
