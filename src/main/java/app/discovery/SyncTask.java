/*
 * Runs one of two network jobs on an executor, chosen by the constructor that built it. Mode 0
 * connects to a peer through the service's connector, stores the returned own address in shared
 * preferences, publishes the result in the shared AtomicReference and shuts the executor down.
 * Mode 1 builds a type 4 DHT message from the key, gathers known peer addresses from the factory
 * and from the local peer database, and sends up to 30 of them. The Object-typed fields are cast
 * differently in each mode, so they are only valid for the constructor that set them.
 */
package app.discovery;

import android.content.Context;

import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;

import address.AddressBucket;
import address.AddressFormatter;
import address.AddressSender;

import app.ipfs.TlsCertificateFactory;

import messages.DhtMessage;
import messages.DhtMessageBuilder;

import net.lanvirel.tls.ByteArrayPair;
import net.lanvirel.tls.Multiaddr;
import net.lanvirel.tls.MultiaddrProtocol;
import net.lanvirel.tls.PeerId;
import net.lanvirel.tls.TransportConfig;

import proto.ByteArrays;
import proto.MessageBuilder;

import net.seldero.PunchContext;

import app.query.PeerEntity;
import query.PeerQuery;
import app.query.PeersProvider;

import torrent.ByteReader;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.stream.Collectors;

public final class SyncTask implements Runnable{


    public final Object source;
    public final Object context;
    public final PeerId request;
    public final TransportConfig options;
    public final Consumer onPeer;
    public final Consumer onError;
    public final AtomicReference holder;
    public final ExecutorService executor;
    /**
     * Only the constructors set this, to 1 for the factory form and 0 for the service form, and
     * run treats any value other than 0 as mode 1.
     */
    public final int mode ;

    
    public SyncTask(TlsCertificateFactory client, ByteArrayPair requester, Consumer callback,
             PeerId target , TransportConfig conn, AtomicReference session,
             ExecutorService service, Consumer handler) {
        mode=1;
        this.source=client;
        this.context=requester;
        this.onPeer=callback;

        this.request=target;
        this.options=conn;
        this.holder=session;
        this.executor=service;
        this.onError=handler;
    }

    
    public SyncTask(CommonTypeConverters service, PeerId id,
             TransportConfig conn, Consumer onPeer,
             Consumer onError, Context ctx,
             AtomicReference pCtx,
             ExecutorService executor) {
        mode=0;
        this.source=service;
        this.request=id;
        this.options=conn;
        this.onPeer=onPeer;
        this.onError=onError;

        this.context=ctx;
        this.holder=pCtx;
        this.executor=executor;

    }
    
    

    @Override
    public final void run() {
        switch(mode) {
        case 0:
            connect();
            break;
         default:
            exchangeAddresses();
        }
    }



    private void connect() {
        var torrentService = (CommonTypeConverters) source;
        var id = request;
        var conn = options;
        var callback = onPeer;
        var sink = onError;
        var ctx = (Context)  context;
        var ctxRef = holder;
        var future = executor;

        try {
            var resultPair = torrentService.connector.connect(id, conn, callback, sink);
            var me = resultPair.address;
            {
                // The own address is stored Base64-encoded under the target's base36 id. A null
                // address writes null, which on an Android editor removes that key, and apply
                // saves the change asynchronously.
                var prefs = ctx.getSharedPreferences("AppKey", Context.MODE_PRIVATE);
                var editor = prefs.edit();
                var encoder = Base64.getEncoder();
                if (me!=null) {
                    var value = encoder.encodeToString(me.toBytes());
                    editor.putString(id.toBase36(), value);
                } else {
                    editor.putString(id.toBase36(),null);
                }
                editor.apply();

            }

            var found = resultPair.key;
            // The preferences are written before the result is published. shutdownNow then stops
            // the other tasks queued or running on the same executor. On any exception the
            // reference and the executor are left untouched.
            ctxRef.set(found);
            future.shutdownNow();

        } catch (Throwable ignored) {
        }
    }


    private void exchangeAddresses() {

        var id=request;
        var conn=options;
        var factory = (TlsCertificateFactory) source;
        var callback = onPeer;
        var key = (ByteArrayPair) context ;
        var ctxRef=holder;
        var sink=onError;
        var service=executor;

        var punchSession=new PunchContext(callback, factory, id, conn, ctxRef, service, sink);

        MessageBuilder builder = (DhtMessageBuilder) DhtMessage.DEFAULT_INSTANCE.createBuilder();
        builder.copyOnWrite();
        ((DhtMessage) builder.instance).type = 4;

        byte[] keyBytes = key.second;
        ((DhtMessage) builder.instance).key_ = ByteArrays.copyFrom(0, keyBytes, keyBytes.length);

        builder.copyOnWrite();
        builder.copyOnWrite();
        DhtMessage msg = (DhtMessage) builder.build();

        var handler = new androidx.constraintlayout.core.state.a_2(punchSession, 8);
        var request = new androidx.transition.a_2(factory, msg, key, handler);


        ArrayList addresses = new ArrayList<>();
        // Addresses from factory.peerInfo are formatted with the flag false, and stored database
        // peers with the flag true, each against the same key.
        for (Object entry : factory.peerInfo) {
            addresses.add(AddressFormatter.format((Multiaddr) entry, false, key));
        }



        var peers = (PeersProvider) factory.handshakeParams;
        ArrayList<Multiaddr> out = new ArrayList<>();
        for (PeerEntity pe : (List<PeerEntity>) (List) DBUtil.performBlocking(
                (RoomDatabase) peers.database.peerDao().db, true, false, new PeerQuery(0))) {
            Multiaddr el = MultiaddrProtocol.getAddress(ByteReader.decode(pe.raw), pe.peerId);
            // A stored peer whose address cannot be decoded throws here, and nothing in this
            // method catches it, so no addresses are sent on that run.
            Objects.requireNonNull(el, "Not supported peeraddr");
            out.add(el);
        }


        for (Multiaddr a : out) {
            addresses.add(AddressFormatter.format(a, true, key));
        }

        // Sorting by the natural order of the formatted entries and then keeping the first 30
        // means that with 45 entries the last 15 in sorted order are dropped; with fewer than 30
        // entries all are sent.
        Collections.sort(addresses);

        AddressBucket bucket = new AddressBucket();
        bucket.addAll((Collection) addresses.stream().limit(30L)
                .collect(Collectors.toList()));

        AddressSender.send(factory, bucket, request);


    }



}
