package com.bradelin.exbrowser.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.webkit.WebResourceResponse;

import app.discovery.CommonTypeConverters;

import cache.CacheDatabase;

import com.bradelin.exbrowser.R;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.concurrent.CompletableFuture;

import net.lanvirel.tls.PeerId;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import storage.StorageRoot;

import stubs.peer.PeerStub;

/**
 * pns://<peer id>/<path> pages through StateModel.interceptRequest, from the stand-in peer on
 * loopback (its address set in the "AppKey" preferences), then offline from the pages kept on the
 * device.
 */
@RunWith(RobolectricTestRunner.class)
public class PnsPageTest {
    /**
     * Both constants are compared with the bytes the peer serves from the files setUp writes.
     */
    private static final String PAGE = "<html><body>hello from the peer</body></html>";
    private static final String FILE = "in a subfolder";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;
    private PeerStub peer;
    private StateModel model;

    @Before
    public void setUp() throws Exception {
        // The stores and the loader are made once per process; each test starts them afresh.
        StorageRoot.instance = null;
        CacheDatabase.instance = null;
        CommonTypeConverters.instance = null;
        // The TemporaryFolder rule gives each test a fresh folder and deletes it afterwards.
        Path site = folder.getRoot().toPath();
        Files.writeString(site.resolve("index.html"), PAGE);
        // A file one directory down checks that a path containing a slash reaches the peer's
        // subfolder.
        Files.writeString(Files.createDirectory(site.resolve("sub")).resolve("page.txt"), FILE);
        peer = PeerStub.start(site, 0);
        app = RuntimeEnvironment.getApplication();
        // The key is the peer id string and the value is the Base64 of its multiaddr bytes; commit
        // stores them before StateModel is built.
        app.getSharedPreferences("AppKey", Context.MODE_PRIVATE).edit()
                .putString(peer.peerId(), Base64.getEncoder().encodeToString(peer.multiaddr())).commit();
        model = new StateModel(app);
        // Tests start online; the offline ones switch over themselves.
        setOnline(true);
    }

    @After
    public void tearDown() {
        peer.close();
    }

    @Test
    public void pageAndFileInSubfolderLoadFromThePeer() throws Exception {
        // The .html page comes back typed text/html.
        WebResourceResponse page = load("pns://" + peer.peerId() + "/index.html");
        assertEquals("text/html", page.getMimeType());
        assertEquals(PAGE, text(page));
        assertEquals(FILE, text(load("pns://" + peer.peerId() + "/sub/page.txt")));
    }

    @Test
    public void pageLoadsAgainOffline() throws Exception {
        String url = "pns://" + peer.peerId() + "/index.html";
        // This first load, made online, is what puts the page on the device.
        assertEquals(PAGE, text(load(url)));
        // With the peer closed and the network down, the second load can only be answered from
        // what was kept.
        peer.close();
        setOnline(false);
        assertEquals(PAGE, text(load(url)));
    }

    @Test
    public void unknownPeerOfflineGivesUnknownPeerPage() throws Exception {
        setOnline(false);
        // 32 random bytes give a peer id that no test has seen, so nothing is kept for it.
        byte[] key = new byte[32];
        new SecureRandom().nextBytes(key);
        String page = text(load("pns://" + PeerId.fromHash(key).toBase36() + "/index.html"));
        // The page text doubles as the failure message.
        assertTrue(page, page.contains(app.getString(R.string.unknown_peer)));
    }

    @Test
    public void missingPathIsNotFound() throws Exception {
        // A path missing from the folder gives a response with status 404, not an exception.
        assertEquals(404, load("pns://" + peer.peerId() + "/missing.html").getStatusCode());
    }

    // The tab's WebView asks from a background thread (Room refuses the main thread).
    private WebResourceResponse load(String url) throws Exception {
        // get waits for the answer and rethrows a failure wrapped in an ExecutionException.
        return CompletableFuture.supplyAsync(() -> model.interceptRequest(Uri.parse(url))).get();
    }

    private void setOnline(boolean online) {
        ConnectivityManager manager = app.getSystemService(ConnectivityManager.class);
        if (online) {
            // A Wi-Fi transport set on the active network's capabilities.
            NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
            shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
            shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), capabilities);
        } else {
            // No active network info means offline.
            shadowOf(manager).setActiveNetworkInfo(null);
        }
    }

    private static String text(WebResourceResponse response) throws Exception {
        // Reads the stream to its end, so each response can be read only once.
        return new String(response.getData().readAllBytes(), StandardCharsets.UTF_8);
    }
}
