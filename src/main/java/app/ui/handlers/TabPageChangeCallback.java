/*
 * Records the selected tab: each time the pager selects a page, the adapter's item id for that
 * position is written to "tabKey" in the "AppKey" preferences.
 */
package app.ui.handlers;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.AndroidViewModel;
import androidx.viewpager2.widget.ViewPager2;

import com.bradelin.exbrowser.ui.MainActivity;

public final class TabPageChangeCallback extends ViewPager2.OnPageChangeCallback {
    private final MainActivity activity;

    public TabPageChangeCallback(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        AndroidViewModel viewModel = activity.stateModel;
        long itemId = activity.pagerAdapter.getItemId(position);
        SharedPreferences sharedPref = viewModel.getApplication().getSharedPreferences("AppKey", Context.MODE_PRIVATE);
        SharedPreferences.Editor writer = sharedPref.edit();
        writer.putLong("tabKey", itemId);
        // apply() writes asynchronously without blocking the UI thread; with rapid page changes,
        // the last selection's id is the one kept.
        writer.apply();
    }
}
