/*
 * Receives network service discovery events and, for each service found, starts an address lookup
 * whose results go to a shared sink. On API 34 and above a per-service ServiceInfoListener is
 * registered, and below that a ServiceResolver resolves the service once. Both kinds of callback
 * hold this listener so they can reach its manager and its sink. Other discovery events, including
 * failures to start or stop, are ignored. Equality and toString cover only the manager and the
 * sink.
 */
package app.discovery;

import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Build;

import ads.CallbackDispatcher;

import java.util.Objects;

public final class NsdDiscoveryListener extends com.umeng.commonsdk.CompatUtils implements NsdManager.DiscoveryListener {

    public static final int DEFAULT_FLAGS = 0;
    public final NsdManager manager;
    /**
     * Receives every Multiaddr that the ServiceInfoListener and ServiceResolver objects created
     * here build.
     */
    public final CallbackDispatcher sink;


    public NsdDiscoveryListener(NsdManager manager, CallbackDispatcher sink) {
        super(0);
        this.manager = manager;
        this.sink = sink;
    }

    @Override
    public final boolean equals(Object o) {
        if (o instanceof NsdDiscoveryListener) {
            NsdDiscoveryListener other = (NsdDiscoveryListener) o;
            // Both fields are dereferenced here and in hashCode, so they must be non-null.
            if (manager.equals(other.manager) && sink.equals(other.sink)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Combines the two hashes as 31 * manager hash + sink hash, so hashes 2 and 5 give 67; it
        // matches equals, which compares the same two fields.
        int hash = manager.hashCode() * 31;
        return sink.hashCode() + hash;
    }


    @Override
    public final void onDiscoveryStarted(String regType) {

    }

    @Override
    public final void onServiceFound(NsdServiceInfo serviceInfo) {
        Objects.toString(serviceInfo);
        // API 34 and above registers a long-lived info callback, run on NsdHelper.EXECUTOR, that
        // receives all host addresses until the service is lost. Older versions resolve once through
        // ServiceResolver. Every found service gets its own new callback object.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            manager.registerServiceInfoCallback(serviceInfo, NsdHelper.EXECUTOR, new ServiceInfoListener(this));
        } else {
            manager.resolveService(serviceInfo, new ServiceResolver(this));
        }
    }

    @Override
    public final void onServiceLost(NsdServiceInfo serviceInfo) {
        serviceInfo.toString();
    }

    @Override
    public final void onDiscoveryStopped(String serviceType) {

    }

    @Override
    public final void onStartDiscoveryFailed(String serviceType, int errorCode) {

    }

    @Override
    public final void onStopDiscoveryFailed(String serviceType, int errorCode) {

    }

    @Override
    public final String toString() {
        Object[] values = new Object[] {manager, sink};
        String[] names;
        // The text "a;b" splits into the names a and b, which pair by index with values, so after
        // the prefix the base helper writes the output reads a=<manager>, b=<sink>].
        if ("a;b".length() == 0) {
            names = new String[0];
        } else {
            names = "a;b".split(";");
        }
        StringBuilder builder = new StringBuilder();
        com.umeng.commonsdk.CompatUtils.appendSimpleName(NsdDiscoveryListener.class, builder, "[");
        for (int i = 0; i < names.length; i++) {
            builder.append(names[i]);
            builder.append("=");
            builder.append(values[i]);
            if (i != names.length - 1) {
                builder.append(", ");
            }
        }
        return builder.append("]").toString();
    }


}
