/*
 * Routes incoming messages by kind. Kinds 0 and 1 hand heartbeats and frames to a Hub. Any other
 * kind reads a port attribute from a frame for a Transport. It stores that port on the peer, then,
 * under the session lock, scans the peer's connections for the payload and closes one when both a
 * local-port and a remote-port match exist.
 */
package events;

import app.net.Connection;
import app.net.Peer;

import attributes.Attribute;

import core.Service;

import frames.Collector;
import frames.Frame;

import handlers.Context2;
import handlers.Handler2;
import handlers.Session;

import messages.Message;

import payloads.Payload;

import registry.Registry;

import transport.Transport;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

public final class PeerEventDispatcher implements Handler2 {
    /**
     * Selects both the branch in handle and the class from messageType; target must be a Hub for 0
     * and 1 and a Transport otherwise, or the casts fail.
     */
    public final int kind;
    public final Service target;

    public PeerEventDispatcher(Service service, int kind) {
        this.kind = kind;
        this.target = service;
    }

    @Override
    public final void handle(Message message, Context2 context) {
        switch(this.kind) {
            case 0: {
                Hub.onMessage(((Hub)this.target), ((Heartbeat)message), context);
                return;
            }
            case 1: {
                Hub.onMessage(((Hub)this.target), ((Frame)message), context);
                return;
            }
            default: {
                Frame frame = (Frame)message;
                Transport transport = (Transport)this.target;
                if(frame != null) {
                    // A null frame, or one without the "p" attribute, is ignored.
                    Attribute attribute = (Attribute)frame.attributes.get("p");
                    if(attribute != null) {
                        Peer peer = context.connectionInfo.peer;
                        int port = attribute.value.intValue();
                        Peer.checkPort(port);
                        // -1 means no port yet, and setting the same port again is allowed; a
                        // different one throws, e.g. 6881 then 6882.
                        if(peer.port != -1 && peer.port != port) {
                            throw new IllegalStateException(androidx.constraintlayout.widget.HashAndText.ofInts(peer.port, port, "Port already set to: ", ". Attempted to update to: "));
                        }
                        peer.port = port;
                        Session session = transport.session;
                        Payload payload = context.connectionInfo.payload;
                        ((ReentrantLock)session.lock).lock();
                        try {
                            Connection localMatch = null;
                            Connection remoteMatch = null;
                            ArrayList connections = new ArrayList();
                            Collector collector = new Collector(14, peer, connections);
                            // Only connections registered under this payload reach the collector;
                            // a missing entry leaves the list empty, so nothing is closed.
                            Iterable iterable = (Collection)((ConcurrentHashMap)((Registry)session.registry).entries).get(payload);
                            if(iterable != null) {
                                iterable.forEach(collector);
                            }
                            // When both a local-port and a remote-port match exist, the remote one is closed.
                            for(Object item: connections) {
                                Connection connection = (Connection)item;
                                // The local test runs first, so a connection matching both ways
                                // never becomes the remote match. Example: peer port 6881, A with
                                // local port 6881, B with remote port 6881, so B is closed.
                                if(connection.localPort() == peer.port) {
                                    localMatch = connection;
                                }
                                else if(connection.remotePeer().port == peer.port) {
                                    remoteMatch = connection;
                                }
                                if(localMatch != null && remoteMatch != null) {
                                    break;
                                }
                            }
                            if(localMatch != null && remoteMatch != null) {
                                remoteMatch.close();
                            }
                        }
                        finally {
                            ((ReentrantLock)session.lock).unlock();
                        }
                    }
                }
                return;
            }
        }
    }

    @Override
    public final Class messageType() {
        // Must agree with the cast in handle for the same kind.
        switch(this.kind) {
            case 0: {
                return Heartbeat.class;
            }
            case 1: {
                return Frame.class;
            }
            default: {
                return Frame.class;
            }
        }
    }
}
