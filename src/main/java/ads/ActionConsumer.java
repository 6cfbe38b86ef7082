package ads;

import java.nio.channels.SelectionKey;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.concurrent.Future;
import java.util.function.Consumer;

import app.net.Connection;

import core.Closeable2;

import dht.AddressWrapper;
import dht.Packet;
import dht.PendingQuery;
import dht.RequestState;

import records.StateEntry;

import tasks.CacheState;
import tasks.LookupCleaner;
import tasks.LookupTask;
import tasks.Refreshable;

import p6.ConnectionIdEntry;
import quic.Frame;
import p6.OutgoingPacket;
import p6.QuicStream;

/**
 * kind selects the action on the argument. Any kind not listed, negative included, falls to
 * default and shuts down a Connection.
 */
public final class ActionConsumer implements Consumer{

    public final int kind;

    public ActionConsumer(int kind) {
        this.kind = kind;
    }


    @Override
    public final void accept(Object val) {
        switch (kind){
            case 1:
                Closeable2 closeable = (Closeable2)val;
                // Close failures are swallowed, so the caller continues with other closeables.
                try {
                    closeable.close();
                } catch (Exception e) {
                    String.valueOf(closeable);
                }
                break;
            // Cancelling the key deregisters its channel from the selector.
            case 18:((SelectionKey)val).cancel();break;
            case 13:((ConnectionIdEntry)val).status=3; break;
            case 14:((ConnectionIdEntry)val).status=2; break;
            case 2:((StateEntry)val).toString();break;
            case 3:((StateEntry)val).toString();break;
            case 4:((LookupTask)val).description = "Random Refresh Lookup";break;
            case 5:((Refreshable)val).refresh(); break;
            // Time last seen, in milliseconds since the epoch.
            case 6:((Packet)val).lastSeen = System.currentTimeMillis(); break;
            case 7:((CacheState)val).stopped=true;break;
            case 8:((CacheState)val).started=true;break;
            case 9:
                PendingQuery query = ((PendingQuery)val);
                // The pending timeout task is cancelled without interrupting it before the state
                // moves to TIMEOUT.
                Future timeout = query.timeoutFuture;
                if (timeout != null) {
                    timeout.cancel(false);
                }
                query.updateState(EnumSet.complementOf(EnumSet.of(RequestState.ERROR, RequestState.RESPONDED, RequestState.TIMEOUT)), RequestState.TIMEOUT);
                break;
            case 10: ((AddressWrapper)val).stop();break;
            case 11: ((LookupCleaner)val).cleanup(); break;
            case 12: Arrays.toString((byte[])val); break;
            case 15: ((QuicStream)val).reset();break;
            case 16: OutgoingPacket packet = ((OutgoingPacket)val); break;
            case 17: Frame frame = ((Frame)val); break;
            case 0: ((Runnable)val).run();break;
            default: ((Connection)val).shutdown();break;
        }
    }
}
