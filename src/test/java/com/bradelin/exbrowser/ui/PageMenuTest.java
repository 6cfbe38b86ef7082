/*
 * Tests of each row of the page menu opened from the bar's menu button. startTab starts
 * MainActivity, waits for the tab's page, keeps the first fragment as the tab and empties the
 * on-disk bookmarks database; menuRow then opens the menu and clicks one row. Database reads and
 * writes go through the single worker executor with DBUtil.performBlocking, and get() blocks the
 * test until they finish. After each test both preference contexts are cleared and any test
 * WorkManager is removed.
 */
package com.bradelin.exbrowser.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.room.support.BookmarkLookup;
import androidx.room.util.DBUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;
import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.WorkManagerImplExtKt;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.bradelin.exbrowser.R;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.signing.Bookmark;
import app.ui.handlers.MhtDownloadCallback;

import app.discovery.CommonTypeConverters;
import app.query.InsertAction;
import kotlin.jvm.functions.Function1;
import net.lanvirel.tls.HashSpec;
import storage.BlockDao;
import storage.KeyedBytes;
import storage.StorageRoot;

/** The page menu (the bar's menu button): one test per row (the bookmark row and star: issue 7). */
@RunWith(RobolectricTestRunner.class)
public class PageMenuTest {

    private static final String HOMEPAGE = "https://www.baidu.com/";

    private BrowserFragment fragment;
    /**
     * One background thread for database calls, which are kept off the main thread; callers block
     * on the returned Future.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    @After
    public void clearPreferences() {
        // Null when a test failed before startTab set it.
        if (fragment != null) {
            fragment.requireContext().getSharedPreferences("AppKey", Context.MODE_PRIVATE).edit().clear().commit();
            // The StateModel's Application is cleared as well, since it may not be the tab's
            // context.
            fragment.stateModel.getApplication().getSharedPreferences("AppKey", Context.MODE_PRIVATE).edit().clear().commit();
        }
        // Removes the WorkManager the clear-data test installs, so later tests do not use it.
        WorkManagerImpl.setDelegate(null);
    }

    @Test
    public void infoShowsThePageAndItsCheckboxSavesTheHomepage() {
        startTab();
        menuRow(R.id.menu_info);
        // The info screen is shown as a fragment tagged "InfoFragment" in the tab's parent
        // fragment manager.
        View info = ((InfoFragment) fragment.getParentFragmentManager().findFragmentByTag("InfoFragment")).requireView();

        assertEquals(HOMEPAGE, ((TextView) info.findViewById(R.id.info_url)).getText().toString());
        assertEquals(fragment.webView.getTitle(), ((TextView) info.findViewById(R.id.info_title)).getText().toString());
        CheckBox homepage = info.findViewById(R.id.info_homepage);
        assertFalse(homepage.isChecked());
        // Clicking the unchecked box checks it, which must save the shown page as the homepage.
        homepage.performClick();
        assertEquals(HOMEPAGE, fragment.requireContext().getSharedPreferences("AppKey", Context.MODE_PRIVATE)
                .getString("homepageKey", null));
    }

    @Test
    public void bookmarkingAPageStoresItAndShowsTheMessageOnce() {
        startTab();
        menuRow(R.id.menu_bookmark);
        // The message follows the stored row
        MainActivityTest.waitFor(() -> snackbarText() != null);

        // Robolectric's WebView gives its url as the page title
        assertEquals(HOMEPAGE, stored(HOMEPAGE).title);
        assertEquals("Bookmark https://www.baidu.com/ added", snackbarText());
        // statusMessage is emptied once shown, so the same message does not appear a second time.
        assertNull(fragment.stateModel.statusMessage.getValue());

        // A failed page save posts its message to the other field, shown the same way
        new MhtDownloadCallback(fragment, "page.mht").onReceiveValue(null);
        MainActivityTest.waitFor(() -> fragment.getString(R.string.page_not_saved).equals(snackbarText()));
        assertEquals(fragment.getString(R.string.page_not_saved), snackbarText());
        // errorMessage is emptied after display, like statusMessage.
        assertNull(fragment.stateModel.errorMessage.getValue());
    }

    @Test
    public void bookmarkingItAgainRemovesItAndUndoRestoresIt() {
        startTab();
        menuRow(R.id.menu_bookmark_star);
        // Both conditions are awaited, so the second click sees the stored row and the "added"
        // snackbar.
        MainActivityTest.waitFor(() -> stored(HOMEPAGE) != null && "Bookmark https://www.baidu.com/ added".equals(snackbarText()));
        menuRow(R.id.menu_bookmark_star);
        // Every snackbar holds a (hidden) action: the "added" one has to be gone first
        MainActivityTest.waitFor(() -> stored(HOMEPAGE) == null && "Bookmark https://www.baidu.com/ removed".equals(snackbarText()));
        assertNull(stored(HOMEPAGE));

        assertEquals("Bookmark https://www.baidu.com/ removed", snackbarText());
        // The snackbar's action button is the undo for the removal.
        fragment.requireActivity().findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        MainActivityTest.waitFor(() -> stored(HOMEPAGE) != null);

        assertNotNull(stored(HOMEPAGE));
    }

    @Test
    public void clearDataEmptiesCookiesTablesAndFoldersAndPostsTheMessage() throws Exception {
        // The work list is cleared too: a WorkManager of the test's own
        Configuration config = new Configuration.Builder().setExecutor(Executors.newSingleThreadExecutor())
                .setTaskExecutor(Executors.newSingleThreadExecutor()).build();
        WorkManagerImpl.setDelegate(WorkManagerImplExtKt.createTestWorkManager(
                org.robolectric.RuntimeEnvironment.getApplication(), config, new WorkManagerTaskExecutor(config.getTaskExecutor())));
        startTab();
        CookieManager.getInstance().setCookie(HOMEPAGE, "session=1");
        // One file in the app's data folder and one in its cache folder, both of which clearing
        // must delete.
        File saved = new File(CommonTypeConverters.dataDir(fragment.stateModel.getApplication()), "saved.mht");
        File cached = new File(fragment.stateModel.getApplication().getCacheDir(), "cached");
        assertTrue(saved.createNewFile() && cached.createNewFile());
        // A page block kept as the pns loader keeps them
        BlockDao blocks = StorageRoot.getInstance(fragment.stateModel.getApplication()).database.blockDao();
        // performBlocking's two flags here mean a write (not read-only) inside a transaction;
        // get() waits for the insert.
        worker.submit(() -> DBUtil.performBlocking(blocks.db, false, true,
                new InsertAction(3, blocks, new KeyedBytes(new HashSpec(new byte[]{1, 2, 3}), new byte[]{4})))).get();
        assertTrue(blockCount(blocks) > 0); // the one database may hold other tests' blocks too

        menuRow(R.id.menu_clear_data);
        // The files vanish asynchronously, so the test waits before checking cookies and tables.
        MainActivityTest.waitFor(() -> !saved.exists() && !cached.exists());

        assertFalse(CookieManager.getInstance().hasCookies());
        // Zero, not one less, because clearing must empty the whole Block table, other tests' rows
        // included.
        assertEquals(0L, blockCount(blocks));
        assertFalse(saved.exists());
        assertFalse(cached.exists());
        MainActivityTest.waitFor(() -> snackbarText() != null);
        assertEquals("Browsing data cleared", snackbarText());
    }

    @Test
    public void desktopModeChangesTheUserAgent() {
        startTab();
        menuRow(R.id.menu_desktop_mode);

        // Desktop mode swaps in a desktop user agent, turns on the wide viewport and reloads the
        // page once.
        assertTrue(fragment.webView.getSettings().getUserAgentString().contains("X11; Linux x86_64"));
        assertTrue(fragment.webView.getSettings().getUseWideViewPort());
        assertEquals(1, shadowOf(fragment.webView).getReloadInvocations());
    }

    @Test
    public void shareSendsTheUrl() {
        startTab();
        menuRow(R.id.menu_share);

        // Share starts a chooser; the real ACTION_SEND intent is inside it under EXTRA_INTENT.
        Intent chooser = shadowOf(fragment.requireActivity()).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(HOMEPAGE, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void settingsChangesTheEngine() {
        startTab();
        menuRow(R.id.menu_settings);
        MaterialAutoCompleteTextView engine = ShadowDialog.getLatestDialog().findViewById(R.id.settings_search_engine);

        // The dropdown lists the engines in the order the listener reads the choice by
        int bing = CommonTypeConverters.engines.indexOfKey("Bing");
        assertEquals("Bing", engine.getAdapter().getItem(bing));
        // Robolectric shows no dropdown popup: the pick is the click the popup's list would give
        engine.getOnItemClickListener().onItemClick(null, null, bing, bing);

        assertEquals("Bing", fragment.requireContext().getSharedPreferences("AppKey", Context.MODE_PRIVATE)
                .getString("searchEngineKey", null));
    }

    @Test
    @Config(shadows = PageMenuTest.RecordingPrintManager.class)
    public void printAsksPrintManager() {
        // jobs is static and outlives a test, so it is emptied first.
        RecordingPrintManager.jobs.clear();
        startTab();
        menuRow(R.id.menu_print);

        assertEquals(List.of("Web page"), RecordingPrintManager.jobs);
    }

    @Test
    public void aboutStartsAboutActivity() {
        startTab();
        menuRow(R.id.menu_about);

        Intent started = shadowOf(fragment.requireActivity()).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), started.getComponent().getClassName());
        // The About screen is built from the very intent the menu started.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, started).setup().get();
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
    }

    /** PrintManager as far as the print row uses it: the jobs it was asked for. */
    @Implements(PrintManager.class)
    public static class RecordingPrintManager {
        /**
         * Names of requested print jobs, in order; print returns no job.
         */
        static final List<String> jobs = new ArrayList<>();

        @Implementation
        protected PrintJob print(String printJobName, PrintDocumentAdapter documentAdapter, PrintAttributes attributes) {
            jobs.add(printJobName);
            return null;
        }
    }

    private long blockCount(BlockDao blocks) throws Exception {
        // Read-only, no transaction; the count covers every row in the Block table.
        return worker.submit(() -> (Long) DBUtil.performBlocking(blocks.db, true, false,
                (Function1<SQLiteConnection, Long>) connection -> {
                    SQLiteStatement statement = connection.prepare("SELECT count(*) FROM Block");
                    try {
                        statement.step();
                        return statement.getLong(0);
                    } finally {
                        statement.close();
                    }
                })).get();
    }

    /** The text of the snackbar shown over the main screen, or null. */
    private String snackbarText() {
        // findViewById gives null when no snackbar is on screen, which callers use as "not shown
        // yet".
        TextView text = fragment.requireActivity().findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /**
     * Looks the bookmark up by URL on the worker thread; null means no row for it.
     */
    private Bookmark stored(String url) {
        try {
            return worker.submit(() -> (Bookmark) DBUtil.performBlocking(
                    fragment.stateModel.bookmarksDatabase.getBookmarkDao().database, true, false, new BookmarkLookup(url, 2))).get();
        } catch (Exception ex) {
            // Database failures fail the test rather than being treated as "not stored".
            throw new AssertionError(ex);
        }
    }

    private void startTab() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainActivityTest.currentWebView(activity);
        // A fresh start has one tab, so the first fragment is taken as it.
        fragment = (BrowserFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // The Bookmarks database is kept on disk: start from an empty one
        try {
            // Run on the worker thread because Room rejects clearAllTables on the main thread.
            worker.submit(() -> fragment.stateModel.bookmarksDatabase.clearAllTables()).get();
        } catch (Exception ex) {
            throw new AssertionError(ex);
        }
    }

    /** Opens the page menu from the bar and clicks one of its rows, as a user would. */
    private void menuRow(int id) {
        // Two clicks follow one another, so the clock is moved on before each.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        fragment.requireView().findViewById(R.id.menu_button).performClick();
        // The menu dialog is shown only after this idle, so its row can then be found.
        ShadowLooper.idleMainLooper();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }
}
