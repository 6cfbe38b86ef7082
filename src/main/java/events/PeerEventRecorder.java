/*
 * Turns connection close and error events into DROPPED peer events in the Hub's per-payload
 * queues. Mode 0 handles close events. Any other mode handles error events and also removes the
 * connection from the Hub's two connection collections.
 */
package events;

import app.net.ConnectionInfo;
import app.net.Peer;

import payloads.Payload;

import torrent.events.ConnectionCloseEvent;
import torrent.events.ConnectionErrorEvent;

import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.function.Consumer;

public final class PeerEventRecorder implements Consumer {
    /**
     * 0 expects a ConnectionCloseEvent; anything else expects a ConnectionErrorEvent, or the cast
     * fails.
     */
    public final int mode;
    public final Hub registry;

    public PeerEventRecorder(Hub hub, int mode) {
        this.mode = mode;
        this.registry = hub;
    }

    @Override
    public final void accept(Object event) {
        switch(this.mode) {
            // A closed connection is recorded as DROPPED.
            case 0: {
                ConnectionInfo connectionInfo = ((ConnectionCloseEvent)event).connectionKey;
                Payload payload = connectionInfo.payload;
                Hub hub = this.registry;
                ConcurrentHashMap eventsByPayload = hub.peerEvents;
                Queue queue = (Queue)eventsByPayload.get(payload);
                if(queue == null) {
                    // The queue orders by PeerEvent.compareTo, so each payload's queue yields its
                    // earliest event first.
                    queue = new PriorityBlockingQueue();
                    // If another thread stored a queue first, putIfAbsent returns it and that
                    // queue is used, so no event lands in a discarded queue.
                    Queue existing = (Queue)eventsByPayload.putIfAbsent(payload, queue);
                    if(existing != null) {
                        queue = existing;
                    }
                }
                Peer peer = connectionInfo.peer;
                long now = System.currentTimeMillis();
                queue.add(new PeerEvent(PeerEventType.DROPPED, peer, now));
                return;
            }
            default: {
                ConnectionInfo connectionInfo = ((ConnectionErrorEvent)event).connectionKey;
                Payload payload = connectionInfo.payload;
                Hub hub = this.registry;
                ConcurrentHashMap eventsByPayload = hub.peerEvents;
                Queue queue = (Queue)eventsByPayload.get(payload);
                if(queue == null) {
                    queue = new PriorityBlockingQueue();
                    Queue existing = (Queue)eventsByPayload.putIfAbsent(payload, queue);
                    if(existing != null) {
                        queue = existing;
                    }
                }
                Peer peer = connectionInfo.peer;
                long now = System.currentTimeMillis();
                // Errors are also recorded as DROPPED; no separate error type exists.
                queue.add(new PeerEvent(PeerEventType.DROPPED, peer, now));
                // Removal happens after the event is queued; close events leave both collections
                // untouched.
                hub.connections.remove(connectionInfo);
                hub.trackedConnections.remove(connectionInfo);
                return;
            }
        }
    }
}
