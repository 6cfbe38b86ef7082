package com.google.android.material.snackbar;

import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.bradelin.exbrowser.state.StateModel;

import app.signing.Bookmark;
import app.ui.handlers.TabUpdateTask;
import app.ui.handlers.TaskHolder;

/**
 * Click listener of a list card, by kind. Kind 2 (BookmarksAdapter): holder is the sheet's TaskHolder
 * (lock = the sheet, subscribers = the StateModel, sequence = the tab id) and item the Bookmark. Kind 3
 * (HistoryAdapter: its ViewHolder and an androidx.work.e listener) comes with the history screen.
 */
public final class CardClickListener implements View.OnClickListener {
    public final int kind;
    public final Object holder;
    public final Object item;

    public CardClickListener(int kind, Object holder, Object item) {
        this.kind = kind;
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        // Only kind 2 does anything here; a click with any other kind does nothing.
        switch (kind) {
            case 2: {
                // Opens the bookmark in the current tab: the tab row takes its uri, title and icon
                // (TabUpdateTask kind 0, off the main thread for Room), then the sheet closes.
                TaskHolder target = (TaskHolder) holder;
                // The sheet is dismissed without waiting for the thread, so the tab row may change
                // after the sheet has closed.
                new Thread(new TabUpdateTask((StateModel) target.subscribers, target.sequence, (Bookmark) item, 0)).start();
                ((DialogFragment) target.lock).dismiss();
                break;
            }
        }
    }
}
