package androidx.work.impl;

import android.graphics.Bitmap;

import com.bradelin.exbrowser.ui.BrowserFragment;

/**
 * Work started on its own thread; the kind picks what it does with the four values. Kind 1: the
 * page menu's bookmark row (ActionClickListener kind 1) with the page's url, title and favicon:
 * StateModel.addBookmark toggles the bookmark (Room refuses this work on the main thread).
 */
public final class BookmarkTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object first;
    public final Object second;
    public final Object third;

    public BookmarkTask(Object target, Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.target = target;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void run() {
        // Any kind but 1 does nothing.
        switch (this.kind) {
            case 1: {
                BrowserFragment fragment = (BrowserFragment) this.target;
                // The values must be String, String and Bitmap in that order, or the cast throws
                // ClassCastException on this worker thread.
                fragment.stateModel.addBookmark((String) this.first, (String) this.second, (Bitmap) this.third);
                return;
            }
        }
    }
}
