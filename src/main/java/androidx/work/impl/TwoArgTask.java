package androidx.work.impl;

import android.graphics.Bitmap;

import androidx.room.util.DBUtil;

import app.dht.TabUpdateAction;
import app.discovery.CommonTypeConverters;
import app.ui.handlers.BrowserWebViewClient;

import com.bradelin.exbrowser.ui.BrowserFragment;

/**
 * Work started on its own thread; the kind picks what it does with the three values. Kind 6: a
 * page started loading in a tab (BrowserWebViewClient.onPageStarted with the url and favicon).
 */
public final class TwoArgTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object first;
    public final Object second;

    public TwoArgTask(Object target, Object first, Object second, int kind) {
        this.kind = kind;
        this.target = target;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        // Any kind but 6 does nothing.
        switch (this.kind) {
            case 6: {
                // The target cast is outside the try, so a wrong target throws out of run.
                BrowserFragment fragment = ((BrowserWebViewClient) this.target).fragment;
                try {
                    // The tab's row takes the started page's url and favicon; the title follows
                    // when the page gives one.
                    DBUtil.performBlocking(fragment.stateModel.tabsDatabase.getTabDao().database,
                            /* isReadOnly = */ false, /* inTransaction = */ true,
                            new TabUpdateAction((String) this.first,
                                    CommonTypeConverters.encodeIcon((Bitmap) this.second), fragment.tabId, 1));
                } catch (Throwable ignored) {
                }
                return;
            }
        }
    }
}
