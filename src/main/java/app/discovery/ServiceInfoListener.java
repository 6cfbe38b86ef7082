/*
 * Tracks one discovered service on API 34 and above, turns each update into candidate addresses,
 * and passes one reachable address, if there is one, to the owner's sink.
 */
package app.discovery;

import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import supply.PageServiceHelper;

import net.lanvirel.tls.AddressList;
import net.lanvirel.tls.Multiaddr;
import net.lanvirel.tls.PeerId;

import java.net.InetAddress;
import java.net.InetSocketAddress;

@RequiresApi(api= Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
public final class ServiceInfoListener implements NsdManager.ServiceInfoCallback   {

    public final NsdDiscoveryListener owner;

    public ServiceInfoListener(NsdDiscoveryListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onServiceUpdated(@NonNull NsdServiceInfo serviceInfo) {

        try {

            PeerId peerId = PageServiceHelper.peerIdOf(serviceInfo.getServiceName());
            var list = new AddressList();
            for (InetAddress address : serviceInfo.getHostAddresses()) {
                address.toString();
                InetSocketAddress saddr = new InetSocketAddress(address, serviceInfo.getPort());


                var addr = new Multiaddr(peerId, saddr.getAddress().getAddress(), saddr.getPort());
                list.add(addr);

            }
            // An update with no host addresses sends nothing.
            if (!list.isEmpty()) {
                AddressList.pickReachable(list).ifPresent(owner.sink);
            }
        } catch (Throwable ignored) {
            ignored.getMessage();
        }

    }

    @Override
    public final void onServiceLost() {
        // Unregisters itself through the owner's manager, so a lost service stops producing
        // updates.
        owner.manager.unregisterServiceInfoCallback(this);
    }

    @Override
    public final void onServiceInfoCallbackUnregistered() {

    }

    @Override
    public final void onServiceInfoCallbackRegistrationFailed(int errorCode) {

    }




}
