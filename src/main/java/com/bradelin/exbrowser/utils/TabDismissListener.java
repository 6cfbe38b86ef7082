package com.bradelin.exbrowser.utils;

import android.view.View;

import androidx.room.util.DBUtil;

import com.google.android.material.behavior.SwipeDismissBehavior;

import app.dht.TabDaoAction;
import app.dht.TabItem;
import tab.TabDao;

/**
 * A tab card swiped away closes its tab: the tab is deleted from the Tabs database (TabDaoAction
 * kind 0), and the live tab list then drops its card and its page.
 */
public final class TabDismissListener implements SwipeDismissBehavior.OnDismissListener {
    public final TabsAdapter.ImageViewHolder holder;
    public final TabItem tab;

    public TabDismissListener(TabsAdapter.ImageViewHolder holder, TabItem tab) {
        this.holder = holder;
        this.tab = tab;
    }

    @Override
    public void onDismiss(View view) {
        // The DAO is looked up on the main thread. Only the delete itself runs on the new thread.
        TabDao dao = holder.host.activity.stateModel.tabsDatabase.getTabDao();
        // Room refuses database work on the main thread.
        new Thread(() -> {
            // The delete runs as a write (isReadOnly false) inside one transaction, so it is
            // applied entirely or not at all.
            DBUtil.performBlocking(dao.database, /* isReadOnly = */ false, /* inTransaction = */ true,
                    new TabDaoAction(dao, tab, 0));
        }).start();
    }

    @Override
    public void onDragStateChanged(int state) {
    }
}
