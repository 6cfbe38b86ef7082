/*
 * Resolves a discovered service once, for API levels below 34, and passes a single Multiaddr built
 * from its host and port to the owner's sink.
 */
package app.discovery;

import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

import supply.PageServiceHelper;

import net.lanvirel.tls.Multiaddr;
import net.lanvirel.tls.PeerId;

import java.net.InetSocketAddress;

public final class ServiceResolver implements NsdManager.ResolveListener {

    public final NsdDiscoveryListener owner;

    public ServiceResolver(NsdDiscoveryListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onResolveFailed(NsdServiceInfo serviceInfo, int errorCode) {
        serviceInfo.toString();

    }

    @Override
    public final void onServiceResolved(NsdServiceInfo serviceInfo) {

        try {

            // Unlike ServiceInfoListener, this uses only the one resolved host and makes no
            // reachability choice. Any Throwable here is swallowed, so on failure nothing reaches
            // the sink.
            PeerId peerId = PageServiceHelper.peerIdOf(serviceInfo.getServiceName());
            var host = serviceInfo.getHost();
            var saddr = new InetSocketAddress(host, serviceInfo.getPort());

            var addr = new Multiaddr(peerId, saddr.getAddress().getAddress(), saddr.getPort());
            owner.sink.accept(addr);

        } catch (Throwable ignored) {
            ignored.getMessage();
        }

    }


}
