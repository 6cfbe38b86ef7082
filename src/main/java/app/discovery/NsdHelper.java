/*
 * Holds an NsdManager, a volatile slot for the current discovery listener, and one shared
 * single-thread executor that NsdDiscoveryListener passes for service-info callbacks.
 */
package app.discovery;

import android.net.nsd.NsdManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class NsdHelper {

    public static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public final NsdManager manager;

    public volatile NsdDiscoveryListener listener;


    public NsdHelper(NsdManager mgr) {
        this.manager = mgr;
    }

}
