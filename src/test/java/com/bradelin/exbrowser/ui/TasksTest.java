/*
 * Checks downloads started from a browser tab and the tasks sheet that lists the WorkManager jobs
 * behind them. setUp starts a loopback HTTP server, clears the process-wide singletons and
 * FileProvider's cache, installs a test WorkManager as the delegate and starts MainActivity to
 * take its BrowserFragment. The server has a /files/ context that answers with BODY or with an
 * error status, and a /slow/ context that stalls mid-body. Each test starts work through the web
 * view's DownloadListener, MhtDownloadCallback or handleDownloadUri. It then polls the tagged work
 * infos for the task's URI and state, and drives rows of the sheet's list. tearDown releases any
 * stalled response before it stops the server.
 */
package com.bradelin.exbrowser.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.webkit.DownloadListener;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.WorkManagerImplExtKt;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.bradelin.exbrowser.R;
import com.bradelin.exbrowser.utils.TasksAdapter;
import com.google.android.material.appbar.MaterialToolbar;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import app.discovery.CommonTypeConverters;
import app.ui.handlers.MhtDownloadCallback;

import cache.CacheDatabase;

import storage.StorageRoot;

import stubs.peer.PeerStub;

/**
 * Downloads as the tab starts them (its DownloadListener, the MHT callback) and the tasks sheet,
 * with WorkManager on an in-memory database and a loopback HTTP server.
 */
@RunWith(RobolectricTestRunner.class)
public class TasksTest {
    /**
     * Served by /files/ and written into the archive and peer files; downloaded files are compared
     * against it byte for byte.
     */
    private static final byte[] BODY = "the file's bytes".getBytes(StandardCharsets.UTF_8);

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpServer server;
    /**
     * Read on each /files/ request, so a test can make a download fail with 404 and then reset it
     * to 200 to let a retry succeed.
     */
    private final AtomicInteger status = new AtomicInteger(200);
    /**
     * Counted down only in tearDown, so a /slow/ response stays open for up to 10 seconds or until
     * the test ends.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    private ExecutorService workers;
    private WorkManagerImpl workManager;
    /**
     * The activity's BrowserFragment, found in setUp; downloads and the tasks sheet hang off it.
     */
    private BrowserFragment fragment;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which url() reads back from the server's
        // address.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/files/", exchange -> {
            // A length of -1 tells HttpServer there is no body, so error statuses reply with
            // headers only.
            exchange.sendResponseHeaders(status.get(), status.get() == 200 ? BODY.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                if (status.get() == 200) out.write(BODY);
            }
        });
        // sends half of its body, then waits: a download that stays running
        server.createContext("/slow/", exchange -> {
            // Declares 1000 bytes but writes 500 and then blocks, so the client sees a download
            // that keeps running without completing.
            exchange.sendResponseHeaders(200, 1000);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(new byte[500]);
                out.flush();
                release.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException | java.io.IOException ignored) {
            }
        });
        // With a pool, a /slow/ handler blocked on the latch does not hold up other requests; the
        // server's default runs handlers on its one dispatcher thread.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();

        // the page loader and its stores are made once per process; each test starts them afresh
        StorageRoot.instance = null;
        CacheDatabase.instance = null;
        CommonTypeConverters.instance = null;
        // FileProvider keeps the folders of its first use; each test has folders of its own
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        workers = Executors.newCachedThreadPool();
        // Workers run on the cached pool, kept so tearDown can interrupt them; WorkManager's own
        // bookkeeping runs on a single thread.
        Configuration config = new Configuration.Builder()
                .setExecutor(workers).setTaskExecutor(Executors.newSingleThreadExecutor()).build();
        // Registered as the delegate before the activity starts, so the app's enqueues and works()
        // reach this same in-memory instance.
        workManager = WorkManagerImplExtKt.createTestWorkManager(app, config,
                new WorkManagerTaskExecutor(config.getTaskExecutor()));
        WorkManagerImpl.setDelegate(workManager);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainActivityTest.currentWebView(activity);
        // A fresh activity is expected to hold only the startup tab's fragment.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof BrowserFragment) fragment = (BrowserFragment) f;
        }
    }

    @After
    public void tearDown() {
        // Released before stop so that a handler blocked on the latch returns instead of waiting
        // out its 10 seconds.
        release.countDown();
        server.stop(0);
        // Cleared so that the next test does not reach this WorkManager.
        WorkManagerImpl.setDelegate(null);
        // Interrupts any worker still running, such as one reading a /slow/ response.
        workers.shutdownNow();
    }

    @Test
    public void fileDownloadSucceedsWithTheFilesBytes() throws Exception {
        download("/files/report.txt");
        WorkInfo work = waitForState("/files/report.txt", WorkInfo.State.SUCCEEDED);

        // the saved file, lent to other apps as content://<authority>/downloads/<name>
        Uri saved = Uri.parse(work.getOutputData().getString("uri"));
        // The output URI is built from the provider authority, the downloads folder name and the
        // file name.
        assertEquals("content://com.bradelin.exbrowser.files/downloads/report.txt", saved.toString());
        File file = new File(CommonTypeConverters.downloadDir(fragment.requireContext()), "report.txt");
        assertArrayEquals(BODY, Files.readAllBytes(file.toPath()));
        // The task's label is the file name taken from the URL path.
        assertEquals("report.txt", CommonTypeConverters.getTaskInfo(work).label);
        // A started download leaves the tasks sheet attached to the fragment under its tag.
        assertNotNull(sheet());
    }

    @Test
    public void notFoundFailsAndTheSheetRetries() throws Exception {
        status.set(404);
        download("/files/missing.bin");
        waitForState("/files/missing.bin", WorkInfo.State.FAILED);

        status.set(200);
        // The action button of a FAILED row retries by enqueuing new work, so two works exist for
        // the URI: the failed one and the succeeded one.
        row(Uri.parse(url("/files/missing.bin")), WorkInfo.State.FAILED).findViewById(R.id.item_action).performClick();
        waitForState("/files/missing.bin", WorkInfo.State.SUCCEEDED);
        assertEquals(2, works().size());
    }

    @Test
    public void sheetListsRunningAndFinishedTasks() throws Exception {
        download("/files/report.txt");
        waitForState("/files/report.txt", WorkInfo.State.SUCCEEDED);
        download("/slow/big.iso");
        // The stalled /slow/ response keeps this task RUNNING.
        waitForState("/slow/big.iso", WorkInfo.State.RUNNING);

        MainActivityTest.waitFor(() -> list().getAdapter().getItemCount() == 2);
        assertEquals(2, list().getAdapter().getItemCount());
        // The tasks_running view shows while any task runs.
        assertEquals(View.VISIBLE, sheet().requireView().findViewById(R.id.tasks_running).getVisibility());

        // the running task's button stops it
        row(Uri.parse(url("/slow/big.iso")), WorkInfo.State.RUNNING).findViewById(R.id.item_action).performClick();
        // Stopping a task leaves its work CANCELLED.
        waitForState("/slow/big.iso", WorkInfo.State.CANCELLED);
    }

    @Test
    public void pruneRemovesFinishedTasks() throws Exception {
        download("/files/report.txt");
        waitForState("/files/report.txt", WorkInfo.State.SUCCEEDED);
        MainActivityTest.waitFor(() -> list().getAdapter().getItemCount() == 1);

        MaterialToolbar toolbar = sheet().requireView().findViewById(R.id.tasks_toolbar);
        // Prune is expected to drop finished works from both the list and WorkManager, leaving 0
        // in each.
        toolbar.getMenu().performIdentifierAction(R.id.tasks_prune, 0);
        MainActivityTest.waitFor(() -> list().getAdapter().getItemCount() == 0);

        assertEquals(0, list().getAdapter().getItemCount());
        assertEquals(0, works().size());
    }

    @Test
    public void finishedPageOpensInTheCurrentTab() throws Exception {
        // what WebView.saveWebArchive hands the callback: the archive it wrote
        File archive = new File(fragment.requireContext().getFilesDir(), "page.mht");
        Files.write(archive.toPath(), BODY);
        // The callback is called directly with the archive's path, and the task is then keyed by
        // the file URI that File.toURI builds.
        new MhtDownloadCallback(fragment, "page.mht").onReceiveValue(archive.getPath());
        waitForState(Uri.parse(archive.toURI().toString()), WorkInfo.State.SUCCEEDED);
        MainActivityTest.waitFor(() -> list().getAdapter().getItemCount() == 1);

        // Clicking the title of a finished page's row loads the archive's URI into this fragment's
        // web view.
        row(Uri.parse(archive.toURI().toString()), WorkInfo.State.SUCCEEDED).findViewById(R.id.title).performClick();
        String url = archive.toURI().toString();
        // The load happens asynchronously, so the web view's last URL is polled.
        MainActivityTest.waitFor(() -> url.equals(shadowOf(fragment.webView).getLastLoadedUrl()));
        assertEquals(url, shadowOf(fragment.webView).getLastLoadedUrl());
    }

    @Test
    public void rowOfAFinishedPageShowsTheButtonAgainForARunningTask() throws Exception {
        File archive = new File(fragment.requireContext().getFilesDir(), "page.mht");
        Files.write(archive.toPath(), BODY);
        new MhtDownloadCallback(fragment, "page.mht").onReceiveValue(archive.getPath());
        Uri page = Uri.parse(archive.toURI().toString());
        waitForState(page, WorkInfo.State.SUCCEEDED);
        View row = row(page, WorkInfo.State.SUCCEEDED);
        // A finished page's row hides its action button.
        assertEquals(View.GONE, row.findViewById(R.id.item_action).getVisibility());

        download("/slow/big.iso");
        Uri running = Uri.parse(url("/slow/big.iso"));
        // Only waits for the running task's row to be listed; the view returned is not needed.
        row(running, WorkInfo.State.RUNNING);
        TasksAdapter adapter = (TasksAdapter) list().getAdapter();
        // Rebinds the page's row view at the running task's position, as a recycled view would be,
        // so the button hidden by the earlier bind must come back VISIBLE.
        for (int i = 0; i < adapter.works.size(); i++) {
            if (running.equals(CommonTypeConverters.getWorkUri((WorkInfo) adapter.works.get(i)))) {
                adapter.onBindViewHolder(list().getChildViewHolder(row), i);
            }
        }
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_action).getVisibility());
    }

    @Test
    public void pnsFileAndFolderDownloadFromThePeer() throws Exception {
        PeerStub peer = startPeer();
        try {
            // A file path and a folder path on the same peer: the file lands at the top of the
            // download folder, and the folder keeps its tree under sub/.
            fragment.handleDownloadUri(Uri.parse("pns://" + peer.peerId() + "/sub/page.txt"));
            fragment.handleDownloadUri(Uri.parse("pns://" + peer.peerId() + "/sub"));
            waitForState(Uri.parse("pns://" + peer.peerId() + "/sub/page.txt"), WorkInfo.State.SUCCEEDED);
            waitForState(Uri.parse("pns://" + peer.peerId() + "/sub"), WorkInfo.State.SUCCEEDED);
        } finally {
            peer.close();
        }
        File dir = CommonTypeConverters.downloadDir(fragment.requireContext());
        assertArrayEquals(BODY, Files.readAllBytes(new File(dir, "page.txt").toPath()));
        assertArrayEquals(BODY, Files.readAllBytes(new File(dir, "sub/page.txt").toPath()));
        assertArrayEquals(BODY, Files.readAllBytes(new File(dir, "sub/deeper/more.txt").toPath()));
    }

    @Test
    public void pnsMissingPathFailsAndTheSheetRetries() throws Exception {
        PeerStub peer = startPeer();
        Uri missing = Uri.parse("pns://" + peer.peerId() + "/missing.txt");
        try {
            fragment.handleDownloadUri(missing);
            waitForState(missing, WorkInfo.State.FAILED);
            // The retry adds a second work for the same URI, and both are checked below.
            row(missing, WorkInfo.State.FAILED).findViewById(R.id.item_action).performClick();
            MainActivityTest.waitFor(() -> list().getAdapter().getItemCount() == 2);
        } finally {
            peer.close();
        }
        assertEquals(2, works().size());
        for (WorkInfo work : works()) assertEquals(missing, CommonTypeConverters.getWorkUri(work));
    }

    /** The stand-in peer on loopback serving index.html and sub/ (page.txt, deeper/more.txt). */
    private PeerStub startPeer() throws Exception {
        // Serves from the temporary folder, which JUnit removes after the test.
        Path site = folder.getRoot().toPath();
        Files.writeString(site.resolve("index.html"), "<html></html>");
        Path sub = Files.createDirectory(site.resolve("sub"));
        Files.write(sub.resolve("page.txt"), BODY);
        Files.write(Files.createDirectory(sub.resolve("deeper")).resolve("more.txt"), BODY);
        // Port 0 lets the peer pick a free port.
        PeerStub peer = PeerStub.start(site, 0);
        // commit() writes the preference at once, so the peer's address, stored Base64-encoded
        // under its id, is present before any download begins.
        fragment.requireContext().getSharedPreferences("AppKey", Context.MODE_PRIVATE).edit()
                .putString(peer.peerId(), Base64.getEncoder().encodeToString(peer.multiaddr())).commit();
        return peer;
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private void download(String path) {
        DownloadListener listener = shadowOf(fragment.webView).getDownloadListener();
        // The arguments are URL, user agent, content disposition, MIME type and content length; -1
        // marks the length as unknown.
        listener.onDownloadStart(url(path), "test", "", "application/octet-stream", -1);
    }

    private List<WorkInfo> works() throws Exception {
        // Lists only works carrying WORK_TAG, blocking on the future's result.
        return WorkManager.getInstance(fragment.requireContext())
                .getWorkInfosByTag(CommonTypeConverters.WORK_TAG).get();
    }

    /** Waits until a task started for uri reaches state. */
    private WorkInfo waitForState(Uri uri, WorkInfo.State state) throws Exception {
        // A one-element array lets the lambda record a match; when several works match, the last
        // one in the list wins.
        WorkInfo[] found = new WorkInfo[1];
        MainActivityTest.waitFor(() -> {
            try {
                for (WorkInfo work : works()) {
                    if (uri.equals(CommonTypeConverters.getWorkUri(work)) && work.getState() == state) {
                        found[0] = work;
                    }
                }
            } catch (Exception e) {
                // The poll's condition cannot throw checked exceptions, so failures of get() are
                // wrapped.
                throw new AssertionError(e);
            }
            return found[0] != null;
        });
        // The message lists every work so that a timeout shows what states were reached.
        assertNotNull("no task for " + uri + " " + state + " in " + works(), found[0]);
        return found[0];
    }

    private WorkInfo waitForState(String path, WorkInfo.State state) throws Exception {
        return waitForState(Uri.parse(url(path)), state);
    }

    private TasksFragment sheet() {
        // Null until the sheet has been added to the fragment's child manager.
        return (TasksFragment) fragment.getChildFragmentManager().findFragmentByTag(TasksFragment.TAG);
    }

    private RecyclerView list() {
        return sheet().requireView().findViewById(R.id.tasks_list);
    }

    /** The sheet's row of the task started for uri, once it shows that task in state. */
    private View row(Uri uri, WorkInfo.State state) {
        // Holds the last matching adapter position, or -1 while none matches.
        int[] position = {-1};
        MainActivityTest.waitFor(() -> {
            List<?> works = ((TasksAdapter) list().getAdapter()).works;
            for (int i = 0; i < works.size(); i++) {
                WorkInfo work = (WorkInfo) works.get(i);
                if (uri.equals(CommonTypeConverters.getWorkUri(work)) && work.getState() == state) position[0] = i;
            }
            return position[0] >= 0;
        });
        // the rows are drawn on the next frames
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return list().findViewHolderForAdapterPosition(position[0]).itemView;
    }
}
