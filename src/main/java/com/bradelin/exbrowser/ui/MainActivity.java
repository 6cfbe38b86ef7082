package com.bradelin.exbrowser.ui;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DiffUtil;
import androidx.viewpager2.widget.ViewPager2;

import com.bradelin.exbrowser.R;
import com.bradelin.exbrowser.state.StateModel;
import com.bradelin.exbrowser.utils.LongDiffCallback;
import com.google.android.material.sidesheet.SideSheetDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.query.QueryDispatcher;
import app.ui.handlers.BackPressCallback;
import app.ui.handlers.DelayedRunnable;
import app.ui.handlers.NetworkStateCallback;
import app.ui.handlers.TabPageChangeCallback;
import app.ui.handlers.TabsPagerAdapter;
import app.ui.handlers.UriLoadTask;

/**
 * The main screen: one page per tab of the Tabs database, each page a BrowserFragment.
 */
public class MainActivity extends AppCompatActivity {

    public StateModel stateModel;
    public ViewPager2 viewPager;
    public TabsPagerAdapter pagerAdapter;
    // The tab switcher sheet while it is open (BrowserNavClickListener kind 4).
    public SideSheetDialog tabsDialog;

    private NetworkStateCallback networkCallback;
    // Database work runs here, one task after the other, so a VIEW intent's tab is in place before
    // the check that adds the homepage tab.
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        stateModel = new ViewModelProvider(this).get(StateModel.class);

        viewPager = findViewById(R.id.view_pager);
        pagerAdapter = new TabsPagerAdapter(getSupportFragmentManager(), getLifecycle());
        viewPager.setAdapter(pagerAdapter);
        viewPager.registerOnPageChangeCallback(new TabPageChangeCallback(this));

        getOnBackPressedDispatcher().addCallback(this, new BackPressCallback(this));

        networkCallback = new NetworkStateCallback(this);
        getSystemService(ConnectivityManager.class).registerDefaultNetworkCallback(networkCallback);

        stateModel.tabsDatabase.getInvalidationTracker()
                .createLiveData(new String[]{"Tab"}, false, new QueryDispatcher(9))
                .observe(this, ids -> showTabs((List) ids));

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
    protected void onDestroy() {
        getSystemService(ConnectivityManager.class).unregisterNetworkCallback(networkCallback);
        executor.shutdown();
        super.onDestroy();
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
        ArrayList oldIds = new ArrayList(pagerAdapter.tabIds);
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new LongDiffCallback(pagerAdapter.tabIds, ids));
        pagerAdapter.tabIds.clear();
        pagerAdapter.tabIds.addAll(ids);
        diffResult.dispatchUpdatesTo(pagerAdapter);

        int added = -1;
        for (int i = 0; i < ids.size(); i++) {
            if (!oldIds.contains(ids.get(i))) {
                added = i;
            }
        }
        long saved = getSharedPreferences("AppKey", MODE_PRIVATE).getLong("tabKey", 0L);
        if (oldIds.isEmpty() && ids.contains(saved)) {
            viewPager.setCurrentItem(ids.indexOf(saved), false);
        } else if (added >= 0) {
            viewPager.setCurrentItem(added, false);
        }
    }
}
