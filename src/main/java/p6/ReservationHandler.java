package p6;

import app.encoding.ProtoEncoding;
import app.torrent.ByteReader;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import messages.ConnectMessage;
import messages.ConnectMessageBuilder;
import messages.ConnectType;
import messages.HopMessage;
import messages.HopMessageType;
import messages.RelayStatus;
import messages.TimedData;
import net.lanvirel.tls.AddressList;
import net.lanvirel.tls.Multiaddr;
import net.lanvirel.tls.MultiaddrProtocol;
import net.lanvirel.tls.PeerId;
import net.seldero.PunchCandidate;
import net.seldero.PunchRequest;
import net.seldero.PunchSession;
import proto.AbstractProtoList;
import proto.ByteArrays;
import proto.MessageBuilder;
import proto.ProtoList;
import proto.ProtoMessage;

/**
 * Kind 0 runs a two-step hole-punch exchange over one stream. State lives in the stream's
 * attributes, and the outcome goes to the request's future. Other kinds hand each message to a new
 * thread and return at once.
 */
public final class ReservationHandler extends StreamDataHandler {

    public final int kind;
    public final com.umeng.commonsdk.a_2 owner;

    public ReservationHandler(com.umeng.commonsdk.a_2 owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override // p6.StreamDataHandler
    public final void handleData(QuicStream quicStream, byte[] data) {
        try {
            int handlerKind = this.kind;
            boolean hasStatus = true;
            com.umeng.commonsdk.a_2 target = this.owner;
            switch (handlerKind) {
                case 0:
                    ConcurrentHashMap concurrentHashMap = quicStream.attributes;
                    // Empty or ignored data is dropped without touching state.
                    if (data.length > 0 && !StreamDataHandler.isIgnored(data)) {
                        PunchRequest punchRequest = (PunchRequest) target;
                        CompletableFuture completableFuture = punchRequest.future;
                        PunchSession punchSession = punchRequest.request;
                        // No INITIALIZED flag means this is the first message, which must be a
                        // STATUS reply. Every later message is treated as the peer's answer.
                        if (!concurrentHashMap.containsKey("INITIALIZED")) {
                            HopMessage hopMessage = (HopMessage) ProtoMessage.parse(HopMessage.DEFAULT_INSTANCE, data);
                            hopMessage.getClass();
                            // Anything but STATUS fails the future and tears down the stream.
                            if (hopMessage.getType() != HopMessageType.STATUS) {
                                completableFuture.completeExceptionally(new Exception("Malformed message"));
                                quicStream.cleanup();
                                return;
                            }
                            RelayStatus status = RelayStatus.forNumber(0);
                            boolean hasStatusAgain = false;
                            if (status == null) {
                                hasStatus = false;
                            }
                            if (!hasStatus) {
                                status = RelayStatus.UNRECOGNIZED;
                            }
                            RelayStatus relayStatus = RelayStatus.OK;
                            String reasonPrefix = "No reservation reason ";
                            if (status != relayStatus) {
                                RelayStatus failedStatus = RelayStatus.forNumber(0);
                                if (failedStatus != null) {
                                    hasStatusAgain = true;
                                }
                                if (!hasStatusAgain) {
                                    failedStatus = RelayStatus.UNRECOGNIZED;
                                }
                                completableFuture.completeExceptionally(new Exception(android.support.v4.media.a_2.B(reasonPrefix, failedStatus.name())));
                                quicStream.cleanup();
                                return;
                            }
                            if ((hopMessage.bitField & 4) != 0) {
                                TimedData timedData = TimedData.DEFAULT_INSTANCE;
                            }
                            MessageBuilder builder = (ConnectMessageBuilder) ConnectMessage.DEFAULT_INSTANCE.newBuilder();
                            builder.ensureMutable();
                            ((ConnectMessage) builder.instance).type_ = 100;
                            // Each local candidate address is added as a copy of its byte form.
                            Iterator it = punchSession.candidates.iterator();
                            while (it.hasNext()) {
                                byte[] bytes = ((Multiaddr) it.next()).toBytes();
                                ByteArrays empty = ByteArrays.EMPTY;
                                ByteArrays address = ByteArrays.copyOf(0, bytes, bytes.length);
                                builder.ensureMutable();
                                ConnectMessage connectMessage = (ConnectMessage) builder.instance;
                                ProtoList addrs = connectMessage.observedAddrs;
                                // A fresh list is immutable, so the first add copies it. Capacity
                                // is 10 when empty, otherwise double, e.g. 3 becomes 6.
                                if (!((AbstractProtoList) addrs).isMutable) {
                                    int size = addrs.size();
                                    connectMessage.observedAddrs = addrs.mutableCopyWithCapacity(size == 0 ? 10 : size * 2);
                                }
                                connectMessage.observedAddrs.add(address);
                            }
                            ConnectMessage connectMessage2 = (ConnectMessage) builder.build();
                            // TIMER is stored just before the write, so the elapsed time measured
                            // later covers the full round trip.
                            concurrentHashMap.put("TIMER", Long.valueOf(System.currentTimeMillis()));
                            quicStream.write(ProtoEncoding.serialize(connectMessage2), false);
                            // INITIALIZED is set only after the write succeeds. If the write
                            // throws, the next message is still treated as the first.
                            concurrentHashMap.put("INITIALIZED", Boolean.TRUE);
                            return;
                        }
                        // A missing TIMER means the first step never ran, and requireNonNull
                        // throws NullPointerException.
                        Long startTime = (Long) concurrentHashMap.get("TIMER");
                        Objects.requireNonNull(startTime, "Timer not set on stream");
                        // Elapsed milliseconds since the first write, e.g. written at 1000 and
                        // answered at 1250 gives 250.
                        long currentTimeMillis = System.currentTimeMillis() - startTime.longValue();
                        ConnectMessage connectMessage = (ConnectMessage) ProtoMessage.parse(ConnectMessage.DEFAULT_INSTANCE, data);
                        Objects.requireNonNull(connectMessage, "Message is not defined");
                        if (connectMessage.getType() != ConnectType.CONNECT) {
                            throw new Exception("[A] send wrong message connect payloadType, abort");
                        }
                        PeerId peerId = punchSession.transport;
                        List observedAddrs = connectMessage.observedAddrs;
                        AddressList addressList = new AddressList();
                        Iterator it2 = observedAddrs.iterator();
                        while (it2.hasNext()) {
                            // Addresses that do not parse come back null and are skipped. If none
                            // remain, the exchange aborts.
                            Multiaddr readMultiaddr = MultiaddrProtocol.readMultiaddr(ByteReader.wrap(((ByteArrays) it2.next()).toByteArray()), peerId);
                            if (readMultiaddr != null) {
                                addressList.add(readMultiaddr);
                            }
                        }
                        if (addressList.isEmpty()) {
                            throw new Exception("[A] send no observed addresses, abort");
                        }
                        MessageBuilder reply = (ConnectMessageBuilder) ConnectMessage.DEFAULT_INSTANCE.newBuilder();
                        reply.ensureMutable();
                        ConnectMessage replyMessage = (ConnectMessage) reply.instance;
                        replyMessage.getClass();
                        replyMessage.type_ = 300;
                        // The reply is written before an address is chosen, so the peer receives
                        // it even if selection then fails.
                        quicStream.write(ProtoEncoding.serialize((ConnectMessage) reply.build()), true);
                        Optional pickReachable = AddressList.pickReachable(addressList);
                        if (!pickReachable.isPresent()) {
                            throw new Exception("No peeraddr could be evaluated.");
                        }
                        // Completes with the chosen address and the measured round-trip time.
                        completableFuture.complete(new PunchCandidate((Multiaddr) pickReachable.get(), currentTimeMillis));
                        return;
                    }
                    break;
                default:
                    new Thread(new androidx.work.impl.b(this, data, quicStream, 8)).start();
                    return;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
