package com.bradelin.exbrowser.ui;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DiffUtil;
import androidx.viewpager2.widget.ViewPager2;

import com.bradelin.exbrowser.R;
import com.bradelin.exbrowser.state.StateModel;
import com.bradelin.exbrowser.utils.LongDiffCallback;
import com.belvinex.shared.viewmodel.AdViewModel;
import com.belvinex.shared.viewmodel.AppVerifierViewModel;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.sidesheet.SideSheetDialog;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ads.handlers.UpdateDialogClickListener;

import app.model.UpdateInfo;
import app.query.QueryDispatcher;
import app.signing.Bookmark;
import app.ui.handlers.ActionClickListener;
import app.ui.handlers.BackPressCallback;
import app.ui.handlers.DelayedRunnable;
import app.ui.handlers.HiltBaseActivity;
import app.ui.handlers.NetworkStateCallback;
import app.ui.handlers.TabPageChangeCallback;
import app.ui.handlers.TabsPagerAdapter;
import app.ui.handlers.UriLoadTask;

/**
 * The main screen: one page per tab of the Tabs database, each page a BrowserFragment.
 */
public class MainActivity extends HiltBaseActivity {

    public StateModel stateModel;
    // Made by the dependency graph (app/di) through the base's view model factory.
    public AdViewModel adViewModel;
    public AppVerifierViewModel appVerifierViewModel;
    public ViewPager2 viewPager;
    public TabsPagerAdapter pagerAdapter;
    // The tab switcher sheet while it is open (BrowserNavClickListener kind 4).
    public SideSheetDialog tabsDialog;

    private final TabPageChangeCallback pageChangeCallback = new TabPageChangeCallback(this);
    private NetworkStateCallback networkCallback;
    // Database work runs here, one task after the other, so a VIEW intent's tab is in place before
    // the check that adds the homepage tab.
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        stateModel = new ViewModelProvider(this).get(StateModel.class);
        adViewModel = new ViewModelProvider(this).get(AdViewModel.class);
        appVerifierViewModel = new ViewModelProvider(this).get(AppVerifierViewModel.class);
        appVerifierViewModel.verifierResult.observe(this, this::showUpdateDialog);
        // ads: the config starts the platforms; a published order runs the chain (interstitial / reward video).
        adViewModel.adConfig.observe(this, config -> ((com.bradelin.exbrowser.MyApplication) getApplication()).startAds(config));
        // Each published order starts one chain run: 1 for an interstitial, 2 for a reward video.
        adViewModel.platformOrder.observe(this, order -> showAd(order, 1));
        adViewModel.rewardPlatformOrder.observe(this, order -> showAd(order, 2));

        viewPager = findViewById(R.id.view_pager);
        pagerAdapter = new TabsPagerAdapter(getSupportFragmentManager(), getLifecycle());
        viewPager.setAdapter(pagerAdapter);
        viewPager.registerOnPageChangeCallback(pageChangeCallback);

        getOnBackPressedDispatcher().addCallback(this, new BackPressCallback(this));

        networkCallback = new NetworkStateCallback(this);
        // This registration is paired with the unregister call in onDestroy.
        getSystemService(ConnectivityManager.class).registerDefaultNetworkCallback(networkCallback);

        stateModel.tabsDatabase.getInvalidationTracker()
                .createLiveData(new String[]{"Tab"}, false, new QueryDispatcher(9))
                .observe(this, ids -> showTabs((List) ids));

        // A bookmark the page menu removed: the "removed" snackbar, whose undo puts it back (the
        // bookmarks sheet shows its own while it is open).
        stateModel.bookmarkLive.observe(this, bookmark -> showRemoved(bookmark));
        // Messages for the user: StateModel.postMessage, and errorMessage for a failed page save or entry.
        stateModel.statusMessage.observe(this, message -> showMessage(stateModel.statusMessage, message));
        stateModel.errorMessage.observe(this, message -> showMessage(stateModel.errorMessage, message));

        // After a recreation the same intent was already handled, so it is loaded only on a fresh
        // start.
        if (savedInstanceState == null) {
            loadIntent(getIntent());
        }
        // With no tab (first start, or all tabs closed) the homepage tab is added.
        executor.execute(new DelayedRunnable(this, 2));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        loadIntent(intent);
    }

    @Override
    public void onDestroy() {
        getSystemService(ConnectivityManager.class).unregisterNetworkCallback(networkCallback);
        // shutdown lets tasks already queued run to the end but takes no new ones.
        executor.shutdown();
        super.onDestroy();
    }

    // ads: the enabled platforms in the published order, tried one after the other until one shows an
    // ad; close (AdResultReporter) or all failed (AdCloseAction) ends the run.
    private void showAd(List<String> order, int type) {
        List<ads.fallback.AdSlot> slots = ((com.bradelin.exbrowser.MyApplication) getApplication())
                .adSlots(ads.fallback.AdPlatformChain.INSTANCE.orderPlatforms(order));
        // Both flags are set before the chain starts. One request id serves the whole run, across
        // every platform tried.
        adViewModel.isAutoAdLoading = true;
        adViewModel.adShowing = true;
        String requestId = java.util.UUID.randomUUID().toString();
        if (type == 1) {
            // Each run gets a new IntRef, so runs do not share it.
            ads.fallback.AdPlatformChain.INSTANCE.tryInterstitial(new kotlin.jvm.internal.Ref.IntRef(), slots, this,
                    requestId, new app.ui.handlers.AdResultReporter(this, 1), new app.ui.handlers.AdCloseAction(this, 0));
        } else {
            ads.fallback.AdPlatformChain.INSTANCE.tryRewardVideo(new kotlin.jvm.internal.Ref.IntRef(), slots, this,
                    requestId, new app.ui.handlers.AdResultReporter(this, 2), new app.ui.handlers.AdCloseAction(this, 0));
        }
    }

    // The app verifier's answer: when it has a message, the update dialog shows it. The dialog
    // can not be dismissed; its button opens the market and/or ends the app (UpdateDialogClickListener).
    // UpdateInfo's fields by wire name: hidden = isShowMessage, url = messageTitle, description = message.
    public void showUpdateDialog(UpdateInfo info) {
        if (!info.hidden) {
            return;
        }
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this)
                .setTitle(info.url)
                .setMessage(info.description)
                .setCancelable(false);
        builder.setPositiveButton(android.R.string.ok, new UpdateDialogClickListener(builder, info, this));
        builder.show();
    }

    // A tab was picked in the tab switcher (it is the pager's current page now): the sheet closes.
    public void onTabSelected() {
        tabsDialog.dismiss();
    }

    // A new tab is being added from the tab switcher (it becomes the current page once it is in the
    // list): the sheet closes.
    public void onTabAdded() {
        tabsDialog.dismiss();
    }

    private void showRemoved(Bookmark bookmark) {
        // With the bookmarks sheet open, the value is left in place for the sheet's own observer.
        if (bookmark == null || getSupportFragmentManager().findFragmentByTag("BookmarksFragment") != null) {
            return;
        }
        Snackbar snackbar = Snackbar.make(viewPager, getString(R.string.bookmark_removed, bookmark.title), Snackbar.LENGTH_LONG);
        snackbar.setAction(R.string.undo, new ActionClickListener(this, bookmark, snackbar, 2));
        snackbar.show();
        // Not shown again to an observer that attaches later.
        stateModel.bookmarkLive.setValue(null);
    }

    // Shows a message once, then clears its field so that an observer that attaches later does not show it again.
    private void showMessage(MutableLiveData field, Object message) {
        if (message == null) {
            return;
        }
        Snackbar.make(viewPager, message.toString(), Snackbar.LENGTH_LONG).show();
        // Setting null notifies this observer again, and the null check above ends that call.
        field.setValue(null);
    }

    // A VIEW intent with a URL opens it in the recent tab, or in a new tab when there is none.
    private void loadIntent(Intent intent) {
        if (intent != null && Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri uri = intent.getData();
            if (uri != null) {
                executor.execute(new UriLoadTask(this, uri, 0));
            }
        }
    }

    // Puts the current tab ids into the pager. On the first list the saved tab ("tabKey") is shown;
    // after that a tab that was just added becomes the current page.
    private void showTabs(List ids) {
        if (ids == null) {
            return;
        }
        // This is a copy, since the adapter's list is replaced below; it is what tells which ids
        // are new.
        ArrayList oldIds = new ArrayList(pagerAdapter.tabIds);
        // The diff must be computed before the list is cleared, because the callback is given the
        // adapter's own list.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new LongDiffCallback(pagerAdapter.tabIds, ids));
        pagerAdapter.tabIds.clear();
        pagerAdapter.tabIds.addAll(ids);
        // Updates are dispatched only once the adapter holds the new ids, so rebinds see the new
        // list.
        diffResult.dispatchUpdatesTo(pagerAdapter);

        // The last new id wins: old [3, 5] and new [3, 5, 8] gives 2. With no new id, added stays
        // -1.
        int added = -1;
        for (int i = 0; i < ids.size(); i++) {
            if (!oldIds.contains(ids.get(i))) {
                added = i;
            }
        }
        // The default 0 only matches a tab whose id is 0.
        long saved = getSharedPreferences("AppKey", MODE_PRIVATE).getLong("tabKey", 0L);
        // An empty old list means the first list since this activity started, or one after every
        // tab closed. The saved tab is shown only then.
        if (oldIds.isEmpty() && ids.contains(saved)) {
            viewPager.setCurrentItem(ids.indexOf(saved), false);
        } else if (added >= 0) {
            viewPager.setCurrentItem(added, false);
        }
        // The pager calls onPageSelected only when the position changes: a closed current tab whose place
        // the next one takes must not stay the saved tab.
        pageChangeCallback.onPageSelected(viewPager.getCurrentItem());
    }
}
