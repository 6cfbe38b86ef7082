/*
 * Runs a torrent download as a WorkManager task with the bt engine. doWork builds a runtime on a
 * free port with the HttpTrackers module, asks source where the torrent comes from (a subclass may
 * override it), starts the client and blocks until it finishes or onStopped stops it through the
 * shared volatile client field. While it runs, progress posts the share of complete pieces once a
 * second. The torrent's name, captured when its metadata arrives, then locates the saved file or
 * folder for the output uri. Announces go through HttpTrackerFactory, which builds the query
 * itself and turns the bencoded answer into peers.
 */
package com.bradelin.exbrowser.work;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.discovery.CommonTypeConverters;
import app.discovery.TaskInfo;

import bt.Bt;
import bt.BtClientBuilder;
import bt.bencoding.model.BEObject;
import bt.bencoding.serializers.BEParser;
import bt.bencoding.types.BEInteger;
import bt.bencoding.types.BEList;
import bt.bencoding.types.BEMap;
import bt.bencoding.types.BEString;
import bt.data.file.FileSystemStorage;
import bt.metainfo.Torrent;
import bt.metainfo.TorrentId;
import bt.module.ServiceModule;
import bt.net.InetPeer;
import bt.net.Peer;
import bt.runtime.BtClient;
import bt.runtime.BtRuntime;
import bt.runtime.Config;
import bt.service.IdentityService;
import bt.torrent.TorrentRegistry;
import bt.torrent.TorrentSessionState;
import bt.tracker.Tracker;
import bt.tracker.TrackerFactory;
import bt.tracker.TrackerRequestBuilder;
import bt.tracker.TrackerResponse;

import com.google.inject.Binder;
import com.google.inject.Inject;
import com.google.inject.Module;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A torrent download task: the .torrent file at the task's http(s) Uri is fetched and its files are downloaded by
 * the bt engine (peers from the torrent's HTTP trackers, see HttpTrackers) into the download folder. Progress is the
 * share of verified pieces under "AppKey"; the result "uri" is the saved file (or the torrent's folder when it has
 * several files). The task runs until every piece is there or it is cancelled.
 */
public class DownloadTorrentWorker extends Worker {

    /**
     * Written by doWork on the worker thread and read by onStopped on another thread, hence
     * volatile; while it is still null a stop cannot reach the engine, which the isStopped check
     * in doWork covers.
     */
    private volatile BtClient client;

    public DownloadTorrentWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    public static void enqueue(Context context, Uri uri, TaskInfo info) {
        WorkManager.getInstance(context)
                .enqueue(CommonTypeConverters.workRequest(DownloadTorrentWorker.class, uri, info));
    }

    /** Where the engine gets the torrent from: here the .torrent file at the task's Uri. */
    BtClientBuilder source(BtClientBuilder builder, String uri) throws IOException {
        // A malformed uri throws MalformedURLException, an IOException, which doWork turns into a
        // failure.
        return builder.torrent(new URL(uri));
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        File dir = CommonTypeConverters.downloadDir(context);
        BtRuntime runtime = null;
        try {
            Config config = new Config();
            // a port of its own, so that several tasks can run side by side
            try (ServerSocket socket = new ServerSocket(0)) {
                // The probe socket is closed as soon as its port is read, so that the engine can
                // bind the same port itself.
                config.setAcceptorPort(socket.getLocalPort());
            }
            // With automatic shutdown disabled the runtime lives until the finally block shuts it
            // down.
            runtime = BtRuntime.builder(config).module(new HttpTrackers()).disableAutomaticShutdown().build();
            // These holders are set from the engine's callbacks, not from this thread, so atomic
            // references carry the values back.
            AtomicReference<Torrent> torrent = new AtomicReference<>();
            AtomicBoolean downloaded = new AtomicBoolean();
            // stopWhenDownloaded makes the client stop by itself once every piece is verified,
            // which is what lets join return on success.
            client = source(Bt.client(runtime).storage(new FileSystemStorage(dir.toPath())), getInputData().getString("uri"))
                    .afterTorrentFetched(torrent::set)
                    .afterDownloaded(t -> downloaded.set(true))
                    .stopWhenDownloaded()
                    .build();
            // A stop that came before client was assigned found nothing to stop; returning here
            // keeps the engine from starting at all.
            if (isStopped()) {
                return Result.failure();
            }
            // returns when every piece is there or the task is cancelled (onStopped)
            client.startAsync(this::progress, 1000).join();
            // A cancelled run leaves downloaded false, and torrent stays null if the metadata
            // never arrived; either case ends as a failure.
            if (!downloaded.get() || torrent.get() == null) {
                return Result.failure();
            }
            // The torrent's name is the file itself for a single-file torrent or the folder
            // holding its files otherwise, resolved inside the download folder.
            Uri saved = CommonTypeConverters.savedUri(context, new File(dir, torrent.get().getName()));
            return Result.success(new Data.Builder().putString("uri", saved.toString()).build());
        } catch (IOException | RuntimeException e) {
            // RuntimeException also covers failures that join rethrows from the engine.
            return Result.failure();
        } finally {
            // runtime is still null when setup failed before build, for example while probing the
            // port.
            if (runtime != null) {
                runtime.shutdown();
            }
        }
    }

    private void progress(TorrentSessionState state) {
        int total = state.getPiecesTotal();
        // The long multiply avoids int overflow; e.g. 37 of 120 pieces gives 3700 / 120 = 30.
        // Before the metadata is known the total is 0 and progress stays 0.
        int percent = total > 0 ? (int) (state.getPiecesComplete() * 100L / total) : 0;
        setProgressAsync(new Data.Builder().putInt("AppKey", percent).build());
    }

    @Override
    public void onStopped() {
        BtClient started = client;
        if (started != null) {
            started.stop();
        }
    }

    /**
     * The engine's HTTP(S) trackers: announce (BEP 3, compact peers of BEP 23) over HttpURLConnection. bt's own
     * bt-http-tracker-client is not used: it needs Apache HttpClient 4.5, whose org.apache.http.conn.ssl classes
     * Android's framework shadows with older ones (its SSLConnectionSocketFactory then fails to load).
     */
    static final class HttpTrackers implements Module {
        @Override
        public void configure(Binder binder) {
            // Every http and https announce url of a torrent is then served by HttpTrackerFactory,
            // which the injector builds.
            ServiceModule.extend(binder).addTrackerFactory(HttpTrackerFactory.class, "http", "https");
        }
    }

    public static final class HttpTrackerFactory implements TrackerFactory {
        private final TorrentRegistry torrents;
        private final IdentityService identity;
        private final Config config;

        /**
         * Injected by Guice with the engine's own registry, identity and config, so announces
         * report the real peer id and listening port.
         */
        @Inject
        public HttpTrackerFactory(TorrentRegistry torrents, IdentityService identity, Config config) {
            this.torrents = torrents;
            this.identity = identity;
            this.config = config;
        }

        @Override
        public Tracker getTracker(String announceUrl) {
            // Each announce opens and disconnects its own connection, so the tracker holds nothing
            // and close has nothing to release.
            return new Tracker() {
                @Override
                public TrackerRequestBuilder request(TorrentId id) {
                    // The four requests differ only in the event parameter; a plain query sends
                    // none.
                    return new TrackerRequestBuilder(id) {
                        @Override
                        public TrackerResponse start() {
                            return announce(announceUrl, this, "started");
                        }

                        @Override
                        public TrackerResponse stop() {
                            return announce(announceUrl, this, "stopped");
                        }

                        @Override
                        public TrackerResponse complete() {
                            return announce(announceUrl, this, "completed");
                        }

                        @Override
                        public TrackerResponse query() {
                            return announce(announceUrl, this, null);
                        }
                    };
                }

                @Override
                public void close() {
                }
            };
        }

        private TrackerResponse announce(String announceUrl, TrackerRequestBuilder request, String event) {
            TorrentId id = request.getTorrentId();
            // a magnet task does not know the size before the metadata: it still asks as a downloader (left > 0)
            long left = "completed".equals(event) ? 0 : torrents.getTorrent(id).map(Torrent::getSize).orElse(1L);
            // Uses '&' when the announce url already carries a query. uploaded and downloaded are
            // always reported as 0, and compact=1 asks for the six-byte peer form.
            StringBuilder url = new StringBuilder(announceUrl).append(announceUrl.contains("?") ? '&' : '?')
                    .append("info_hash=").append(escape(id.getBytes()))
                    .append("&peer_id=").append(escape(identity.getLocalPeerId().getBytes()))
                    .append("&port=").append(config.getAcceptorPort())
                    .append("&uploaded=0&downloaded=0&left=").append(left).append("&compact=1");
            if (event != null) {
                url.append("&event=").append(event);
            }
            // The engine's own per-request count wins over the configured default.
            url.append("&numwant=").append(request.getNumWant() != null
                    ? request.getNumWant() : config.getNumberOfPeersToRequestFromTracker());
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
                // bt leaves the tracker timeout unset by default
                int timeout = config.getTrackerTimeout() != null ? (int) config.getTrackerTimeout().toMillis() : 30_000;
                connection.setConnectTimeout(timeout);
                connection.setReadTimeout(timeout);
                byte[] body;
                try (InputStream in = connection.getInputStream()) {
                    // HttpURLConnection throws an IOException here for an error status, which
                    // becomes an exceptional response below.
                    body = in.readAllBytes();
                } finally {
                    connection.disconnect();
                }
                Map<String, BEObject<?>> answer;
                try (BEParser parser = new BEParser(body)) {
                    // A body that is not a bencoded dictionary throws, and the catch below reports
                    // it.
                    answer = parser.readMap().getValue();
                }
                // A failure reason takes precedence, and any peers in the same answer are ignored.
                if (answer.get("failure reason") instanceof BEString) {
                    return TrackerResponse.failure(((BEString) answer.get("failure reason")).getValueAsString());
                }
                TrackerResponse response = TrackerResponse.ok();
                if (answer.get("interval") instanceof BEInteger) {
                    response.setInterval(((BEInteger) answer.get("interval")).getValue().intValue());
                }
                List<Peer> peers = new ArrayList<>();
                BEObject<?> list = answer.get("peers");
                if (list instanceof BEString) {
                    byte[] compact = ((BEString) list).getValue();
                    // Each entry is four IPv4 bytes and a big-endian port; e.g. port bytes 0x1A
                    // 0xE1 give 26 * 256 + 225 = 6881. A trailing run shorter than six bytes is
                    // skipped.
                    for (int i = 0; i + 6 <= compact.length; i += 6) {
                        InetAddress address = InetAddress.getByAddress(Arrays.copyOfRange(compact, i, i + 4));
                        peers.add(InetPeer.build(address, ((compact[i + 4] & 0xff) << 8) | (compact[i + 5] & 0xff)));
                    }
                } else if (list instanceof BEList) {
                    for (BEObject<?> entry : ((BEList) list).getValue()) {
                        // An entry that is not a dictionary, or whose ip or port is missing or of
                        // another type, throws, and the whole announce then fails instead of only
                        // that peer.
                        Map<String, BEObject<?>> peer = ((BEMap) entry).getValue();
                        peers.add(InetPeer.build(InetAddress.getByName(((BEString) peer.get("ip")).getValueAsString()),
                                ((BEInteger) peer.get("port")).getValue().intValue()));
                    }
                }
                response.setPeers(peers);
                return response;
            } catch (IOException | RuntimeException e) {
                // Errors go back to the engine as a response instead of a thrown exception.
                return TrackerResponse.exceptional(e);
            }
        }

        /** Percent-encodes raw bytes (info-hash, peer id) for the announce query. */
        private static String escape(byte[] bytes) {
            StringBuilder out = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff turns a negative byte into 0..255, so 0xAB becomes "%AB" and
                // not a sign-extended value.
                char c = (char) (b & 0xff);
                // Only the RFC 3986 unreserved characters pass through unchanged; e.g. byte 0x41
                // stays "A" while a space byte becomes "%20".
                if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || "-._~".indexOf(c) >= 0) {
                    out.append(c);
                } else {
                    out.append('%').append(String.format("%02X", (int) c));
                }
            }
            return out.toString();
        }
    }
}
