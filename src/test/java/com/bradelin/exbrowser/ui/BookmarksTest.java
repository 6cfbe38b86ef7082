/*
 * Starts MainActivity, takes its first fragment as the current BrowserFragment, and works on the
 * StateModel's on-disk Bookmarks database, which startTab empties first. openSheet stores two
 * bookmarks in order, presses the bookmarks button and waits until the sheet's RecyclerView has
 * both rows bound, so holderAt can find their view holders. The tests cover the title fallback for
 * a page with no title, the order and text of the rows, a tap that loads the URL in the tab and
 * closes the sheet, and a dismiss that removes a bookmark until the snackbar's action puts it
 * back. Every database call runs on one worker thread through onWorker.
 */
package com.bradelin.exbrowser.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.room.support.BookmarkLookup;
import androidx.room.util.DBUtil;

import com.bradelin.exbrowser.R;
import com.bradelin.exbrowser.state.StateModel;
import com.bradelin.exbrowser.utils.BookmarksAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.signing.Bookmark;

/** Bookmarks: the bookmarks sheet (the bar's bookmarks button) and StateModel.addBookmark. */
@RunWith(RobolectricTestRunner.class)
public class BookmarksTest {

    /**
     * Two different hosts, so the title fallback and the row order can be told apart.
     */
    private static final String FIRST = "https://example.com/first";
    private static final String SECOND = "https://example.org/second";

    /**
     * A single thread, so database work runs in the order it is submitted.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    @Test
    public void aPageWithNoTitleIsStoredWithItsHostAsTitle() {
        BrowserFragment fragment = startTab();
        onWorker(() -> {
            // With a null title, the stored title is taken from the URL's host, here example.com.
            fragment.stateModel.addBookmark(FIRST, null, null);
            return null;
        });

        assertEquals("example.com", stored(fragment.stateModel, FIRST).title);
    }

    @Test
    public void theSheetListsTheBookmarks() {
        BrowserFragment fragment = startTab();
        RecyclerView list = openSheet(fragment);

        // Rows follow the order of insertion: FIRST at 0 with its title, SECOND at 1.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(FIRST, urlAt(list, 0));
        assertEquals("First", holderAt(list, 0).titleView.getText().toString());
        assertEquals(SECOND, urlAt(list, 1));
    }

    @Test
    public void aTapOpensTheBookmarkInTheCurrentTab() {
        BrowserFragment fragment = startTab();
        RecyclerView list = openSheet(fragment);

        // Taps the second row's card.
        holderAt(list, 1).cardView.performClick();
        MainActivityTest.waitFor(() -> SECOND.equals(shadowOf(fragment.webView).getLastLoadedUrl()));

        assertEquals(SECOND, shadowOf(fragment.webView).getLastLoadedUrl());
        // The sheet is closed once the page has loaded.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aSwipeDeletesItAndTheSheetsUndoPutsItBack() {
        BrowserFragment fragment = startTab();
        RecyclerView list = openSheet(fragment);

        // The swipe's accessibility twin: SwipeDismissBehavior runs the card's dismiss listener
        ViewCompat.performAccessibilityAction(holderAt(list, 0).cardView, AccessibilityNodeInfoCompat.ACTION_DISMISS, null);
        // The snackbar is searched for in the sheet's own window, starting from the list's root
        // view.
        View sheet = list.getRootView();
        // Waits until the row is removed and the undo action has appeared.
        MainActivityTest.waitFor(() -> list.getAdapter().getItemCount() == 1
                && sheet.findViewById(com.google.android.material.R.id.snackbar_action) != null);
        assertEquals(1, list.getAdapter().getItemCount());
        // The row is gone from the database as well, not just from the list.
        assertNull(stored(fragment.stateModel, FIRST));

        sheet.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        MainActivityTest.waitFor(() -> list.getAdapter().getItemCount() == 2);
        // Undo puts the row back in the database too.
        assertNotNull(stored(fragment.stateModel, FIRST));
    }

    private BrowserFragment startTab() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Called only for what it does; its result is dropped, and the tab is taken as the first
        // fragment.
        MainActivityTest.currentWebView(activity);
        BrowserFragment fragment = (BrowserFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // The Bookmarks database is kept on disk: start from an empty one
        onWorker(() -> {
            fragment.stateModel.bookmarksDatabase.clearAllTables();
            return null;
        });
        return fragment;
    }

    /** Two bookmarks stored as the page menu stores them, then the bar's bookmarks button. */
    private RecyclerView openSheet(BrowserFragment fragment) {
        onWorker(() -> {
            fragment.stateModel.addBookmark(FIRST, "First", null);
            fragment.stateModel.addBookmark(SECOND, "Second", null);
            return null;
        });
        click(fragment.requireView().findViewById(R.id.bookmarks_button));
        // The sheet is found by tag in the tab's parent manager; click has already idled the
        // looper, so the transaction has run.
        BookmarksFragment sheet = (BookmarksFragment) fragment.getParentFragmentManager().findFragmentByTag("BookmarksFragment");
        RecyclerView list = sheet.requireView().findViewById(R.id.bookmarks_list);
        // The child count makes sure both rows are laid out, since
        // findViewHolderForAdapterPosition returns null for a position with no bound view.
        MainActivityTest.waitFor(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        return list;
    }

    /** Clicks as a user would: not within 500 ms of the click before. */
    private static void click(View view) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        view.performClick();
        // Idling runs whatever the click posted.
        ShadowLooper.idleMainLooper();
    }

    private Bookmark stored(StateModel stateModel, String url) {
        // A read-only lookup by URL that returns null when no bookmark holds that URL.
        return onWorker(() -> (Bookmark) DBUtil.performBlocking(
                stateModel.bookmarksDatabase.getBookmarkDao().database, true, false, new BookmarkLookup(url, 2)));
    }

    /** Room refuses database work on the main thread. */
    private <T> T onWorker(Callable<T> work) {
        try {
            return worker.submit(work).get();
        } catch (Exception ex) {
            // Any failure or interruption on the worker fails the test, with the cause attached.
            throw new AssertionError(ex);
        }
    }

    private static BookmarksAdapter.ViewHolder holderAt(RecyclerView list, int position) {
        // The holder is cast to the adapter's type to reach its title, URL and card views.
        return (BookmarksAdapter.ViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    private static String urlAt(RecyclerView list, int position) {
        return holderAt(list, position).urlView.getText().toString();
    }
}
