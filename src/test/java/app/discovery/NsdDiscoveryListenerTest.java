/*
 * Uses the Robolectric shadow of NsdManager to watch the info callbacks that NsdDiscoveryListener
 * registers. It finds one service, then makes it lost.
 */
package app.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

import ads.CallbackDispatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNsdManager;

/** Found services of the network service discovery, on API 34 and above. */
@RunWith(RobolectricTestRunner.class)
public class NsdDiscoveryListenerTest {

    @Test
    public void lostServiceUnregistersItsInfoCallback() {
        NsdManager manager = RuntimeEnvironment.getApplication().getSystemService(NsdManager.class);
        ShadowNsdManager shadow = Shadow.extract(manager);
        NsdServiceInfo info = new NsdServiceInfo();
        info.setServiceName("peer");
        info.setServiceType("_p2p._udp");

        // Finding the service must register exactly one info callback for it with the manager.
        new NsdDiscoveryListener(manager, new CallbackDispatcher(null, 0)).onServiceFound(info);
        assertEquals(1, shadow.getServiceInfoCallbacks(info).size());
        // This invokes the registered callback's onServiceLost as the system would; the listener
        // must then unregister that callback, leaving none.
        shadow.getServiceInfoCallbacks(info).get(0).onServiceLost();

        assertTrue(shadow.getServiceInfoCallbacks(info).isEmpty());
    }
}
