package com.bradelin.exbrowser.utils;

import android.view.View;

import com.google.android.material.behavior.SwipeDismissBehavior;
import com.bradelin.exbrowser.state.StateModel;

import app.signing.Bookmark;
import app.ui.handlers.DatabaseTask;
import app.ui.handlers.TaskHolder;

/**
 * A bookmark card swiped away deletes its bookmark (DatabaseTask default kind), which then posts it
 * on bookmarkLive for the "removed" snackbar with undo; the live bookmark list drops the card.
 */
public final class BookmarkDismissListener implements SwipeDismissBehavior.OnDismissListener {
    public final BookmarksAdapter.ViewHolder holder;
    public final TaskHolder target;
    public final Bookmark bookmark;

    public BookmarkDismissListener(BookmarksAdapter.ViewHolder holder, TaskHolder target, Bookmark bookmark) {
        this.holder = holder;
        this.target = target;
        this.bookmark = bookmark;
    }

    @Override
    public void onDismiss(View view) {
        // Room refuses database work on the main thread.
        new Thread(new DatabaseTask((StateModel) target.subscribers, bookmark, 1)).start();
    }

    @Override
    public void onDragStateChanged(int state) {
    }
}
