/*
 * Runs one of three background jobs on the stored target, picked by taskId: loading a host
 * blocklist for an application, wiping a browser fragment's stored data and cookies, or feeding
 * received UDP datagrams to callbacks until a running flag clears. The constructor only stores the
 * pair, and run casts the target per case.
 */
package androidx.constraintlayout.helper.widget;

import android.app.Application;
import android.content.Context;
import android.webkit.CookieManager;

import androidx.lifecycle.AndroidViewModel;
import androidx.work.WorkManager;

import cache.CacheDatabase;

import com.bradelin.exbrowser.ui.BrowserFragment;

import app.discovery.CommonTypeConverters;

import app.browser.HostBlocklist;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;

import p6.FrameCallback;
import p6.ReceiveLoop;

import storage.StorageRoot;

public final class TargetRunnable implements Runnable {
    public final int taskId;
    public final Object target;

    /**
     * The target's runtime type must match the case chosen by taskId; an id not listed as a case
     * does nothing.
     */
    public TargetRunnable(Object target, int taskId) {
        this.taskId = taskId;
        this.target = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Object obj = this.target;
        switch (this.taskId) {
            case 13:
                try {
                    // Any failure here, including a target of the wrong type, is ignored.
                    HostBlocklist.loadHosts((Application) obj);
                    return;
                } catch (Throwable ignored) {
                    return;
                }
            case 14: {
                AndroidViewModel viewModel = ((BrowserFragment) obj).stateModel;
                try {
                    // One catch covers these steps, so the first exception skips every later step.
                    WorkManager.getInstance(viewModel.getApplication()).cancelAllWorkByTag("Thor Works");
                    CookieManager.getInstance().removeAllCookies(null);
                    CookieManager.getInstance().flush();
                    StorageRoot.getInstance(viewModel.getApplication()).database.clearAllTables();
                    CacheDatabase.getInstance(viewModel.getApplication()).database.clearAllTables();
                    CommonTypeConverters.deleteContents(CommonTypeConverters.dataDir(viewModel.getApplication()), false);
                    Context application = viewModel.getApplication();
                    // The inner try lets pruneWork still run if deleting the cache directory
                    // fails.
                    try {
                        CommonTypeConverters.deleteRecursively(application.getCacheDir());
                    } catch (Throwable ignored) {
                    }
                    WorkManager.getInstance(viewModel.getApplication()).pruneWork();
                } catch (Throwable ignored) {
                }
                return;
            }
            case 21: {
                ReceiveLoop receiveLoop = (ReceiveLoop) obj;
                try {
                    // One 1500-byte buffer is reused for every packet, so data handed to the
                    // callback is overwritten by the next receive, and longer datagrams are
                    // truncated to 1500 bytes.
                    byte[] buffer = new byte[1500];
                    while (receiveLoop.running) {
                        DatagramPacket packet = new DatagramPacket(buffer, 1500);
                        ((DatagramSocket) receiveLoop.socket).receive(packet);
                        ((FrameCallback) receiveLoop.executor).accept(packet);
                    }
                } catch (IOException e) {
                    // An IOException after running was cleared, such as from closing the socket to
                    // stop the loop, is not reported; any other throwable always goes to the peers
                    // callback.
                    if (receiveLoop.running) {
                        ((FrameCallback) receiveLoop.peers).accept(e);
                    }
                } catch (Throwable th) {
                    ((FrameCallback) receiveLoop.peers).accept(th);
                }
                return;
            }
        }
    }
}
