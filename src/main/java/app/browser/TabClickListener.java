/*
 * Handles a tap on a tab thumbnail by switching the main activity's pager to that tab, with
 * animation, and then telling the activity a tab was selected.
 */
package app.browser;

import android.view.View;

import com.bradelin.exbrowser.ui.MainActivity;
import com.bradelin.exbrowser.utils.TabsAdapter;

public final class TabClickListener implements View.OnClickListener {
    public final int position;
    public final TabsAdapter.ImageViewHolder holder;
    public TabClickListener(final TabsAdapter.ImageViewHolder holder, int position) {
        this.holder = holder;
        this.position = position;
    }
    @Override
    public void onClick(View view) {
        // The holder's position at the tap: tabs may have been closed or added since the bind.
        int current = holder.getBindingAdapterPosition();
        MainActivity mainActivity = holder.host.activity;
            // Exceptions from the page switch or from onTabSelected are swallowed; if the switch
            // throws, onTabSelected is skipped.
            try {
                mainActivity.viewPager.setCurrentItem(current, true);
                mainActivity.onTabSelected();
            } catch (Throwable unused) {
            }

    }
}
