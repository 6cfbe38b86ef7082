/*
 * Backs a ViewPager2 of browser tabs with the tabIds list. Each position shows a BrowserFragment,
 * and each tab's long ID serves as the stable item ID. This lets FragmentStateAdapter keep,
 * restore and remove fragments per tab as the list changes. Callers change tabIds directly and
 * must notify the adapter afterwards.
 */
package app.ui.handlers;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.bradelin.exbrowser.ui.BrowserFragment;

import java.util.ArrayList;

public final class TabsPagerAdapter extends FragmentStateAdapter {
    /**
     * Holds Long tab IDs in display order; the IDs must be unique because they double as item IDs.
     */
    public final ArrayList tabIds = new ArrayList();

    public TabsPagerAdapter(FragmentManager fragmentManager, Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
    }

    @Override // androidx.viewpager2.adapter.FragmentStateAdapter
    public final boolean containsItem(long itemId) {
        ArrayList arrayList = this.tabIds;
        int size = arrayList.size();
        for (int i = 0; i < size; i++) {
            if (((Long) arrayList.get(i)).longValue() == itemId) {
                return true;
            }
        }
        return false;
    }

    @Override // androidx.viewpager2.adapter.FragmentStateAdapter
    public final Fragment createFragment(int i) {
        long longValue = ((Long) this.tabIds.get(i)).longValue();
        BrowserFragment browserFragment = new BrowserFragment();
        Bundle bundle = new Bundle();
        // The tab ID reaches the fragment as the "tab" argument, so a recreated fragment still
        // knows which tab it shows.
        bundle.putLong("tab", longValue);
        browserFragment.setArguments(bundle);
        return browserFragment;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemCount() {
        return this.tabIds.size();
    }

    @Override // androidx.viewpager2.adapter.FragmentStateAdapter, androidx.recyclerview.widget.RecyclerView.Adapter
    public final long getItemId(int i) {
        // Positions outside the list return 0 instead of throwing.
        if (i >= 0) {
            ArrayList arrayList = this.tabIds;
            if (i < arrayList.size()) {
                return ((Long) arrayList.get(i)).longValue();
            }
        }
        return 0L;
    }
}
