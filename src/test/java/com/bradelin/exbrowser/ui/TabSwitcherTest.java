/*
 * Checks the tab switcher sheet of MainActivity under Robolectric, keeping its list, the view
 * pager and the pager adapter's tab ids in step. Each test builds the activity, adds tabs through
 * the state model on a separate thread and opens the sheet by clicking the count button of the
 * current tab's fragment. It then acts on the cards by click, by accessibility dismiss or through
 * the sheet's toolbar menu. Every asynchronous change is polled with MainActivityTest.waitFor
 * before asserting. The helpers look up view holders by adapter position, so they only work for
 * rows the RecyclerView has laid out, and openSheet waits for that before it returns.
 */
package com.bradelin.exbrowser.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bradelin.exbrowser.R;
import com.bradelin.exbrowser.utils.TabsAdapter;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.card.MaterialCardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The tab switcher sheet, opened by the tab-count button of the current tab. */
@RunWith(RobolectricTestRunner.class)
public class TabSwitcherTest {

    /**
     * The URL of the tab made at startup, and the one a newly added or restored homepage tab is
     * expected to load.
     */
    private static final String HOMEPAGE = "https://www.baidu.com/";
    /**
     * URLs for tabs added through addTab, which passes each with the title example.com.
     */
    private static final String SECOND = "https://example.com/second";
    private static final String THIRD = "https://example.com/third";

    @Test
    public void sheetListsEveryTabAndChecksTheCurrentOne() {
        MainActivity activity = startWithTwoTabs();
        RecyclerView list = openSheet(activity);

        // Rows follow pager order: position 0 is the startup tab and position 1 the tab addTab
        // appended.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(HOMEPAGE, urlAt(list, 0));
        assertEquals(SECOND, urlAt(list, 1));
        // The title shown is the one addTab handed to the state model.
        assertEquals("example.com", ((TextView) holderAt(list, 1).itemView.findViewById(R.id.item_title)).getText().toString());
        // The tab just added is the pager's current page
        assertEquals(1, activity.viewPager.getCurrentItem());
        // Only the card of the pager's current item is checked: with item 1 current, card 0 is
        // unchecked and card 1 checked.
        assertFalse(cardAt(list, 0).isChecked());
        assertTrue(cardAt(list, 1).isChecked());
    }

    @Test
    public void tapSwitchesThePager() {
        MainActivity activity = startWithTwoTabs();
        RecyclerView list = openSheet(activity);

        // Clicking a card that is not current moves the pager to that position and closes the
        // sheet.
        cardAt(list, 0).performClick();

        assertEquals(0, activity.viewPager.getCurrentItem());
        assertFalse(activity.tabsDialog.isShowing());
    }

    @Test
    public void swipeClosesATab() {
        MainActivity activity = startWithTwoTabs();
        RecyclerView list = openSheet(activity);

        // The swipe's accessibility twin: SwipeDismissBehavior runs the card's dismiss listener
        assertTrue(ViewCompat.performAccessibilityAction(cardAt(list, 1), AccessibilityNodeInfoCompat.ACTION_DISMISS, null));
        // The dismiss reaches the pager adapter and the sheet's adapter asynchronously, so both
        // counts are polled.
        MainActivityTest.waitFor(() -> activity.pagerAdapter.tabIds.size() == 1 && list.getAdapter().getItemCount() == 1);

        assertEquals(1, activity.pagerAdapter.tabIds.size());
        assertEquals(1, list.getAdapter().getItemCount());
        // The remaining row is the startup tab, which shows that the dismissed card at position 1
        // was the one removed.
        assertEquals(HOMEPAGE, urlAt(list, 0));
    }

    @Test
    public void tapAfterASwipeSwitchesToTheTappedTab() {
        MainActivity activity = startWithTwoTabs();
        // The count is 3 because two tabs already exist.
        addTab(activity, THIRD, 3);
        RecyclerView list = openSheet(activity);
        // Held by reference before the swipe, so the later click goes to this same view after its
        // adapter position drops from 1 to 0.
        MaterialCardView second = cardAt(list, 1);

        // Removing the startup tab leaves SECOND at pager index 0 and THIRD at index 1.
        ViewCompat.performAccessibilityAction(cardAt(list, 0), AccessibilityNodeInfoCompat.ACTION_DISMISS, null);
        MainActivityTest.waitFor(() -> list.getAdapter().getItemCount() == 2);
        // The second tab's card moved up to the first place without a new bind
        second.performClick();

        // Index 0 now holds SECOND; a switch to the card's earlier position 1 would have landed on
        // THIRD instead.
        assertEquals(0, activity.viewPager.getCurrentItem());
        assertEquals(SECOND, shadowOf(MainActivityTest.currentWebView(activity)).getLastLoadedUrl());
    }

    @Test
    public void linkAfterTheCurrentTabWasClosedOpensInTheTabThatTookItsPlace() {
        // The controller is kept so that a new intent can be delivered to the running activity
        // later.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        MainActivityTest.currentWebView(activity);
        addTab(activity, SECOND, 2);
        // Makes the first tab current before it is swiped; the click also closes the sheet, so the
        // sheet is opened again below.
        cardAt(openSheet(activity), 0).performClick();
        RecyclerView list = openSheet(activity);

        // The current tab (the first) is swiped away: the second slides into its place
        ViewCompat.performAccessibilityAction(cardAt(list, 0), AccessibilityNodeInfoCompat.ACTION_DISMISS, null);
        MainActivityTest.waitFor(() -> activity.pagerAdapter.tabIds.size() == 1);
        // With the sheet closed, one tab (SECOND) remains, at pager index 0.
        activity.tabsDialog.dismiss();
        // An ACTION_VIEW intent for THIRD; the assertions expect it to load in the surviving tab,
        // leaving the tab count at 1.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(THIRD)));
        MainActivityTest.waitFor(() -> THIRD.equals(shadowOf(MainActivityTest.currentWebView(activity)).getLastLoadedUrl()));

        assertEquals(1, activity.pagerAdapter.tabIds.size());
        assertEquals(THIRD, shadowOf(MainActivityTest.currentWebView(activity)).getLastLoadedUrl());
    }

    @Test
    public void newTabAddsOne() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainActivityTest.currentWebView(activity);
        RecyclerView list = openSheet(activity);

        // The toolbar's drawer_new_tab item adds a tab, and the assertions below expect it to
        // close the sheet too.
        toolbar(activity).getMenu().performIdentifierAction(R.id.drawer_new_tab, 0);
        MainActivityTest.waitFor(() -> activity.pagerAdapter.tabIds.size() == 2);

        assertEquals(2, activity.pagerAdapter.tabIds.size());
        assertFalse(activity.tabsDialog.isShowing());
        // The new tab is the current page and shows the homepage
        assertEquals(1, activity.viewPager.getCurrentItem());
        assertEquals(HOMEPAGE, shadowOf(MainActivityTest.currentWebView(activity)).getLastLoadedUrl());
    }

    @Test
    public void closeAllLeavesTheOneHomepageTab() {
        MainActivity activity = startWithTwoTabs();
        openSheet(activity);

        // The drawer_new_incognito_tab item is the one this test expects to remove every tab while
        // the sheet is open.
        toolbar(activity).getMenu().performIdentifierAction(R.id.drawer_new_incognito_tab, 0);
        // The tab list stays empty while the sheet shows; only the dismiss below brings a tab
        // back.
        MainActivityTest.waitFor(() -> activity.pagerAdapter.tabIds.isEmpty());
        assertTrue(activity.pagerAdapter.tabIds.isEmpty());
        // Closing the sheet brings the homepage tab back
        activity.tabsDialog.dismiss();
        MainActivityTest.waitFor(() -> activity.pagerAdapter.tabIds.size() == 1);

        assertEquals(1, activity.pagerAdapter.tabIds.size());
        assertEquals(HOMEPAGE, shadowOf(MainActivityTest.currentWebView(activity)).getLastLoadedUrl());
    }

    @Test
    public void aClosedSheetNoLongerFollowsTheTabs() {
        MainActivity activity = startWithTwoTabs();
        RecyclerView first = openSheet(activity);
        // The first sheet's list is kept after the dismiss, and the second open gives a list of
        // its own.
        activity.tabsDialog.dismiss();
        RecyclerView second = openSheet(activity);

        addTab(activity, THIRD, 3);
        // Only the open sheet's list picks up the third tab; the dismissed one keeps its 2 rows,
        // so a closed sheet must stop observing the tabs.
        MainActivityTest.waitFor(() -> second.getAdapter().getItemCount() == 3);

        assertEquals(3, second.getAdapter().getItemCount());
        assertEquals(2, first.getAdapter().getItemCount());
    }

    /** The homepage tab, then a second tab (the current one). */
    private static MainActivity startWithTwoTabs() {
        // setup() takes the activity through create, start and resume.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainActivityTest.currentWebView(activity);
        addTab(activity, SECOND, 2);
        return activity;
    }

    private static void addTab(MainActivity activity, String url, int count) {
        // The state model is updated from a fresh thread, and the pager's ids are polled until
        // they reach count, the expected total after the add (3 when two tabs already exist).
        new Thread(() -> activity.stateModel.addTab("example.com", url)).start();
        MainActivityTest.waitFor(() -> activity.pagerAdapter.tabIds.size() == count);
        assertEquals(count, activity.pagerAdapter.tabIds.size());
        MainActivityTest.currentWebView(activity);
    }

    /** Taps the current tab's tab-count button and waits for the sheet's list. */
    private static RecyclerView openSheet(MainActivity activity) {
        // The button belongs to the fragment of the current tab, so the fragment is looked up by
        // the pager's item id.
        currentFragment(activity).countButton.performClick();
        RecyclerView list = activity.tabsDialog.findViewById(R.id.drawer_list);
        int count = activity.pagerAdapter.tabIds.size();
        // Waits until both the adapter count and the laid-out children equal the tab count, so
        // every position the helpers ask for has a holder.
        MainActivityTest.waitFor(() -> list.getAdapter().getItemCount() == count && list.getChildCount() == count);
        assertTrue(activity.tabsDialog.isShowing());
        return list;
    }

    private static BrowserFragment currentFragment(MainActivity activity) {
        // The pager adapter maps the current position to a tab id, and the fragment holding that
        // tabId is the one showing that page.
        long id = activity.pagerAdapter.getItemId(activity.viewPager.getCurrentItem());
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BrowserFragment && ((BrowserFragment) fragment).tabId == id) {
                return (BrowserFragment) fragment;
            }
        }
        throw new AssertionError("no fragment for the current tab");
    }

    private static MaterialToolbar toolbar(MainActivity activity) {
        return activity.tabsDialog.findViewById(R.id.drawer_toolbar);
    }

    private static TabsAdapter.ImageViewHolder holderAt(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition gives null for rows not laid out; the cast expects
        // every row to use ImageViewHolder.
        return (TabsAdapter.ImageViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    private static MaterialCardView cardAt(RecyclerView list, int position) {
        return holderAt(list, position).cardView;
    }

    private static String urlAt(RecyclerView list, int position) {
        return holderAt(list, position).urlView.getText().toString();
    }
}
