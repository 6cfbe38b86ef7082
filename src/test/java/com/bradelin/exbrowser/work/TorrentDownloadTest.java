/*
 * Runs the torrent and magnet download workers end to end under Robolectric, with every peer on
 * loopback. setUp builds 200,000 random bytes, writes them as seed/movie.bin, turns that into a
 * .torrent announcing to TrackerStub, and serves the .torrent from a local HttpServer. A test may
 * call startSeeder to run a second bt engine that holds the complete file. It then enqueues a
 * worker and polls WorkManager by CommonTypeConverters.WORK_TAG through awaitTask. tearDown
 * cancels that tagged work before it shuts down the seeder, web server and tracker, so no worker
 * is still talking to them when they close.
 */
package com.bradelin.exbrowser.work;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;
import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.WorkManagerImplExtKt;

import app.discovery.CommonTypeConverters;
import app.discovery.TaskInfo;

import bt.Bt;
import bt.data.file.FileSystemStorage;
import bt.runtime.BtClient;
import bt.runtime.BtRuntime;
import bt.runtime.Config;
import bt.torrent.maker.TorrentBuilder;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.List;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.tracker.TrackerStub;

/**
 * Torrent and magnet downloads (issue 9) through the app's workers, with peers on loopback: the stand-in tracker
 * (stubs/tracker) and a second bt engine started here that seeds the file.
 */
@RunWith(RobolectricTestRunner.class)
public class TorrentDownloadTest {

    /**
     * Gives each test its own root, which holds the seed folder and the copy of the .torrent that
     * startSeeder writes.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private Context context;
    private TrackerStub tracker;
    private HttpServer web;
    /**
     * Stays null unless the test called startSeeder, which is why tearDown checks it before
     * shutting it down.
     */
    private BtRuntime seederRuntime;
    /**
     * The exact bytes that assertDownloaded compares with the file the worker saves.
     */
    private byte[] content;
    /**
     * The bencoded .torrent, used in three ways: served over HTTP, written to disk for the seeder,
     * and hashed by infoHash for the magnet link and the tracker lookups.
     */
    private byte[] torrentFile;

    @Before
    public void setUp() throws Exception {
        context = ApplicationProvider.getApplicationContext();
        // FileProvider keeps the folders of its first use; each test has folders of its own
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        // Installs a new WorkManager for each test, so getWorkInfosByTag in awaitTask sees only
        // this test's task.
        WorkManagerImpl.setDelegate(WorkManagerImplExtKt.createWorkManager(context, new Configuration.Builder().build()));
        tracker = TrackerStub.start(0);
        content = new byte[200_000];
        // The fixed seed 9 gives the same content on every run, so a failure can be repeated.
        new Random(9).nextBytes(content);
        Path seedDir = temp.newFolder("seed").toPath();
        Files.write(seedDir.resolve("movie.bin"), content);
        // With 32 KiB pieces the 200,000 bytes split into 7 pieces: six of 32,768 bytes (196,608)
        // and a last one of 3,392. The file is added from inside rootPath, so its name in the
        // torrent is movie.bin, the name assertDownloaded looks for.
        torrentFile = new TorrentBuilder().rootPath(seedDir).addFile(seedDir.resolve("movie.bin"))
                .announce(tracker.announceUrl()).pieceSize(32 * 1024).build();
        // the page's web server, serving the .torrent file
        web = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // The server binds port 0 on loopback, so torrentUri must read the real port back from
        // getAddress.
        web.createContext("/movie.torrent", exchange -> {
            // Declaring the exact body length makes this a fixed-length response, and closing the
            // body below completes the exchange.
            exchange.sendResponseHeaders(200, torrentFile.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(torrentFile);
            }
        });
        web.start();
    }

    @After
    public void tearDown() {
        // Cancels by the same tag the workers are enqueued under, before the servers they use go
        // away.
        WorkManager.getInstance(context).cancelAllWorkByTag(CommonTypeConverters.WORK_TAG);
        if (seederRuntime != null) {
            seederRuntime.shutdown();
        }
        web.stop(0);
        tracker.close();
    }

    /** A second engine on loopback that has the whole file and announces it to the tracker. */
    private void startSeeder() throws Exception {
        Config config = new Config();
        // Picks a free port by binding a throwaway socket to port 0 and closing it, so the engine
        // can bind that port itself.
        try (ServerSocket socket = new ServerSocket(0)) {
            config.setAcceptorPort(socket.getLocalPort());
        }
        config.setAcceptorAddress(InetAddress.getLoopbackAddress());
        // Uses the worker's own HttpTrackers module, so the seeder announces over HTTP just as the
        // worker does. Automatic shutdown is turned off so the runtime keeps running until
        // tearDown shuts it down.
        seederRuntime = BtRuntime.builder(config).module(new DownloadTorrentWorker.HttpTrackers()).disableAutomaticShutdown().build();
        // The client takes the torrent as a URL, so the bytes are written to a file first.
        File file = temp.newFile("seed.torrent");
        Files.write(file.toPath(), torrentFile);
        // The storage root is the seed folder from setUp, where movie.bin already lies complete,
        // so the engine can seed without downloading anything.
        BtClient seeder = Bt.client(seederRuntime).storage(new FileSystemStorage(temp.getRoot().toPath().resolve("seed")))
                .torrent(file.toURI().toURL()).build();
        // Returns without waiting, so the worker may be enqueued before the seeder has announced.
        seeder.startAsync();
    }

    private Uri torrentUri() {
        return Uri.parse("http://127.0.0.1:" + web.getAddress().getPort() + "/movie.torrent");
    }

    private byte[] infoHash() throws Exception {
        // the SHA-1 of the bencoded "info" dictionary, which TorrentBuilder writes last: "4:info" ... final "e"
        String raw = new String(torrentFile, StandardCharsets.ISO_8859_1);
        // Adding 6 skips the 6 characters of the "4:info" key, so the slice starts at the info
        // dictionary's own "d". Dropping the last byte removes the "e" that closes the outer
        // dictionary.
        int start = raw.indexOf("4:info") + 6;
        // ISO-8859-1 maps each byte to one char and back unchanged, so the binary piece hashes
        // survive the round trip through String.
        byte[] info = raw.substring(start, raw.length() - 1).getBytes(StandardCharsets.ISO_8859_1);
        return MessageDigest.getInstance("SHA-1").digest(info);
    }

    /**
     * Polls every 200 ms until the first tagged task reaches the wanted state or any finished
     * state, or until the time runs out. A 60-second wait is therefore at most about 300 polls. On
     * timeout it returns the last info seen, which is null if no task ever appeared.
     */
    private WorkInfo awaitTask(WorkInfo.State wanted, long seconds) throws Exception {
        long end = System.currentTimeMillis() + seconds * 1000;
        WorkInfo last = null;
        while (System.currentTimeMillis() < end) {
            // Runs pending main-looper tasks, which Robolectric otherwise holds back, so
            // WorkManager's main-thread callbacks get to run between polls.
            shadowOf(Looper.getMainLooper()).idle();
            List<WorkInfo> infos = WorkManager.getInstance(context)
                    .getWorkInfosByTag(CommonTypeConverters.WORK_TAG).get();
            if (!infos.isEmpty()) {
                last = infos.get(0);
                // A finished state also stops the wait, so a FAILED or CANCELLED task returns at
                // once instead of after the full timeout.
                if (last.getState() == wanted || last.getState().isFinished()) {
                    return last;
                }
            }
            Thread.sleep(200);
        }
        return last;
    }

    private void assertDownloaded(WorkInfo info) throws Exception {
        assertNotNull(info);
        assertEquals(WorkInfo.State.SUCCEEDED, info.getState());
        // The worker reports the saved file in its output data under "uri". The value also serves
        // as the assertion message.
        String saved = info.getOutputData().getString("uri");
        assertTrue(saved, saved.endsWith("/movie.bin"));
        // Reads the file from the app's download folder and requires it to be byte for byte the
        // seeded content.
        assertArrayEquals(content, Files.readAllBytes(new File(CommonTypeConverters.downloadDir(context), "movie.bin").toPath()));
    }

    @Test
    public void torrentFromLoopbackSeederSucceedsWithTheFile() throws Exception {
        startSeeder();
        // The TaskInfo carries the MIME type, label and size. The last two assertions check that
        // the work's uri and the label can be read back from the WorkInfo.
        DownloadTorrentWorker.enqueue(context, torrentUri(), new TaskInfo("application/x-bittorrent", "movie.torrent", torrentFile.length));

        WorkInfo info = awaitTask(WorkInfo.State.SUCCEEDED, 60);
        assertDownloaded(info);
        assertEquals(torrentUri(), CommonTypeConverters.getWorkUri(info));
        assertEquals("movie.torrent", CommonTypeConverters.getTaskInfo(info).label);
    }

    @Test
    public void magnetFetchesMetadataThenTheFile() throws Exception {
        startSeeder();
        // The magnet link carries only the hex info hash and the URL-encoded tracker, so the
        // worker must first get the metadata from the seeder before it can fetch the file. The
        // .torrent on the web server is not used here.
        Uri magnet = Uri.parse("magnet:?xt=urn:btih:" + HexFormat.of().formatHex(infoHash())
                + "&tr=" + URLEncoder.encode(tracker.announceUrl(), "UTF-8"));
        DownloadMagnetWorker.enqueue(context, magnet);

        WorkInfo info = awaitTask(WorkInfo.State.SUCCEEDED, 60);
        assertDownloaded(info);
        assertEquals(magnet, CommonTypeConverters.getWorkUri(info));
    }

    /**
     * No seeder is started, so the worker's engine finds no peers. It must still be RUNNING after
     * it has announced and waited 3 seconds, and it must leave the tracker once it is cancelled.
     */
    @Test
    public void torrentWithoutPeersKeepsRunningUntilCancelled() throws Exception {
        DownloadTorrentWorker.enqueue(context, torrentUri(), new TaskInfo("application/x-bittorrent", "movie.torrent", torrentFile.length));

        WorkInfo running = awaitTask(WorkInfo.State.RUNNING, 20);
        long end = System.currentTimeMillis() + 20_000;
        // Waits up to 20 seconds for the worker's announce to register at the tracker under the
        // torrent's info hash.
        while (tracker.peerCount(infoHash()) == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(200);
        }
        assertEquals(1, tracker.peerCount(infoHash()));  // the worker's engine announced and waits for peers
        Thread.sleep(3000);
        // Returns at once while the task is still running, so this only reads back the current
        // state.
        running = awaitTask(WorkInfo.State.RUNNING, 5);
        assertEquals(WorkInfo.State.RUNNING, running.getState());

        // the app cancels its download tasks by their tag (the tasks sheet's cancel is by id)
        WorkManager.getInstance(context).cancelAllWorkByTag(CommonTypeConverters.WORK_TAG);
        // awaitTask also stops on any finished state, so this assertion separates CANCELLED from
        // FAILED or SUCCEEDED.
        assertEquals(WorkInfo.State.CANCELLED, awaitTask(WorkInfo.State.CANCELLED, 20).getState());
        end = System.currentTimeMillis() + 20_000;
        // The engine's closing announce can arrive after the task is marked cancelled, so the peer
        // count is polled for up to 20 seconds.
        while (tracker.peerCount(infoHash()) != 0 && System.currentTimeMillis() < end) {
            Thread.sleep(200);
        }
        assertEquals(0, tracker.peerCount(infoHash()));  // the engine stopped and said so to the tracker
    }
}
