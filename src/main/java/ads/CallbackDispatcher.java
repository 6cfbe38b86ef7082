package ads;

import com.bradelin.exbrowser.state.StateModel;
import com.bradelin.exbrowser.ui.MainActivity;

import channels.SelectableChannelHolder;

import consumers.TorrentConsumer;

import core.ClientConfig;
import core.Timeouts;

import dht.AddressWrapper;
import dht.BucketFiller;
import dht.KeyInterestUpdate;
import dht.Packet;
import dht.PacketPayload;
import dht.PendingQuery;
import dht.ResponseMessage;

import torrent.events.TimedKey;

import messages.ByteSink;
import messages.DataSink;
import messages.RecordBuffer;
import messages.RecordOptions;
import messages.RecordSink;

import torrent.model.Payload;
import torrent.model.Torrent;

import app.net.Connection;
import app.net.ConnectionInfo;
import network.ConnectionReaper;
import app.net.Peer;
import app.net.ThreadTask;

import properties.Property;
import properties.SimpleProperty;

import p6.CryptoStream;
import quic.Frame;
import p6.PacketLevel;
import p6.QuicConnection;
import p6.ReceiveLoop;
import p6.TransportError;

import records.StateEntry;

import tasks.LookupCleaner;
import tasks.LookupTask;
import tasks.Refreshable;

import util.VersionFormatter;

import visitor.Visitor;

import wire.Message;

import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.function.Consumer;

/**
 * kind selects the action. target is the bound object and the accepted argument is cast per kind,
 * so a mismatched kind and argument throws ClassCastException.
 */
public final class CallbackDispatcher implements Consumer{

    public final int kind;
    public final Object target;

    public CallbackDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(Object object) {
        switch (kind){
            case 0: ((ConfigEventHandler)target).handleEvent((ClientConfig) object);break;
            case 1: KeySet.handleMessage((KeySet)target, (Message) object); break;
            // In this kind the roles are reversed: the argument supplies the consumer and the
            // bound target is the message passed to it.
            case 2: ((ResponseWrapper) object).consumer.accept((Message) target);break;
            case 3:
                RequestBinder binder = (RequestBinder) target;
                ConnectionInfo info = (ConnectionInfo) object;
                binder.find(info).ifPresent(new BindingConsumer(binder, info, 0));
                break;
            case 4:
                AssignmentTask task = (AssignmentTask) target;
                Assignment assignment = (Assignment) object;
                // An assignment can be bound only once and never after it is aborted. Both links
                // are then set, so the task and the assignment point at each other.
                if (assignment.task != null) {
                    throw new IllegalStateException("Assignment is already started");
                }
                if (assignment.aborted) {
                    throw new IllegalStateException("Assignment is aborted");
                }
                assignment.task = task;
                task.assignment = assignment;
                // Start time and last activity get the same timestamp.
                assignment.lastActivityTime = assignment.startTime = System.currentTimeMillis();
                break;
            case 5:
                KeyInterestUpdate keyInterestUpdate = (KeyInterestUpdate) object;
                SelectionKey key = keyInterestUpdate.channel.keyFor(((SelectableChannelHolder)target).selector);
                // keyFor returns null when the channel is not registered with this selector. A
                // cancelled key would throw on interestOps. 5 is OP_READ 1 plus OP_WRITE 4.
                if (key != null && key.isValid()) {
                    // state 3 adds write interest to read interest
                    key.interestOps(keyInterestUpdate.state.get() == 3 ? 5 : 1);
                }
                break;
            case 6:
                StateModel stateModel = ((MainActivity)target).stateModel;
                StateEntry entry = (StateEntry) object;
                // Any failure while storing the entry is swallowed, so the caller keeps going.
                try {
                    stateModel.entries.put(entry.id, entry);
                } catch (Throwable ignored) {
                }
                break;
            case 7:
                // Exceptions from the consumer are swallowed.
                try {
                    ((Consumer)target).accept((TimedKey) object);
                } catch (Exception ignored) {
                }
                break;
            case 8: ((StringBuilder)target).append(" version:").append(VersionFormatter.format((byte[]) object));break;
            case 9: ((PacketPayload)target).data=(byte[]) object;break;
            case 10: ((List)target).add((Packet) object);break;
            case 11: ((LookupTask)object).description = "Filling Bucket #".concat(String.valueOf(((BucketFiller)target).index));break;
            case 12: ((Consumer)object).accept((PendingQuery) target);break;
            case 13:
                AddressWrapper wrapper = (AddressWrapper) object;
                InetAddress wrapperAddress = wrapper.address;
                // Wrappers whose address is not in the target collection are stopped.
                if (!((Collection)target).contains(wrapperAddress)) {
                    String.valueOf(wrapperAddress);
                    wrapper.stop();
                }
                break;
            case 14: ((RecordBuffer)target).bytes=((byte[]) object);break;
            case 15: ((RecordOptions)target).value=(Long) object;break;
            case 16: ((RecordSink)target).onMessage((ResponseMessage) object);break;
            case 17: ((DataSink)target).onMessage((ResponseMessage) object);break;
            case 18: ((ByteSink)target).buffer=ByteBuffer.wrap((byte[]) object);break;
            case 19: ((Deque)target).add((Packet) object);break;
            case 20:
                Refreshable refreshable = (Refreshable) target;
                LookupCleaner cleaner = (LookupCleaner) object;
                // Removal is synchronized on the tasks collection itself. cleanup runs after the
                // lock is released.
                synchronized (cleaner.tasks) {
                    cleaner.tasks.remove(refreshable);
                }
                cleaner.cleanup();
                break;
            case 21: ((QuicConnection)target).send(PacketLevel.App, (TransportError) object);break;
            case 22:
                CryptoStream cryptoStream = (CryptoStream) target;
                // The callback is another kind-22 dispatcher on the same stream, so a frame handed
                // to it is sent through this stream's sender the same way.
                cryptoStream.sender.send((Frame) object, new CallbackDispatcher(cryptoStream, 22));
                break;
            case 23: ((ArrayList)target).add((SimpleProperty) (Property) object);break;
            case 24:
                ReceiveLoop receiveLoop = (ReceiveLoop) target;
                ((ExecutorService) receiveLoop.executor).submit(new androidx.constraintlayout.motion.widget.a_2(18, receiveLoop, (ThreadTask) object));
                break;
            case 25:
                ConnectionReaper reaper = (ConnectionReaper) target;
                Connection connection = (Connection) object;
                Session reaperSession = (Session) reaper.session;
                if (connection.isClosed()) {
                    Session.closeConnection(reaperSession, connection);
                } else if (System.currentTimeMillis()- connection.lastActiveTime()>= Timeouts.idleTimeout.toMillis()) {
                    Session.closeConnection(reaperSession, connection);
                }
                break;
            case 26:
                Visitor visitor = (Visitor)target;
                Payload payload = (Payload) object;
                HashSet listeners = visitor.listeners;
                Session session = visitor.session;
                DomainEntry torrentDescriptor = session.getDescriptor(payload);
                // Listeners are notified only for an active descriptor. A payload with no torrent
                // in the map counts as not private.
                if (torrentDescriptor != null && torrentDescriptor.active.get()) {
                    Torrent torrent = (Torrent)((ConcurrentHashMap)session.torrents).get(payload);
                    boolean isPrivate = torrent != null && torrent.isPrivate;
                    if (!isPrivate && !listeners.isEmpty()) {
                        listeners.forEach(new TorrentConsumer(16, visitor, payload));
                    }
                }
                break;
            // Any kind not listed above adds the argument, as a Peer, to a Queue target.
            default: ((Queue)target).add((Peer) object);break;
        }
    }

}
