/*
 * Makes checkMainThread throw IllegalStateException unless it runs on the Android main thread. The
 * main thread is looked up from the main Looper on first use and kept in a static AdUtils field.
 */
package app.viewmodel;

import util.AdUtils;

import android.os.Looper;

import java.util.HashSet;
import java.util.Iterator;

public final class MainThreadGuard {
    public final HashSet pendingItems = new HashSet();

    public final void checkMainThread() {
        if (AdUtils.mainThread == null) {
            AdUtils.mainThread = Looper.getMainLooper().getThread();
        }
        if (Thread.currentThread() != AdUtils.mainThread) {
            throw new IllegalStateException("Must be called on the Main thread.");
        }
        Iterator it = this.pendingItems.iterator();
        if (it.hasNext()) {
            it.next().getClass();
            throw new ClassCastException();
        }
    }
}
