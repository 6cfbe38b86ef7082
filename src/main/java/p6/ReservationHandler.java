/*
 * Works through a relay hole-punch handshake in two replies. The first reply must be a STATUS hop
 * message with status OK, and it is answered with a CONNECT that lists the session's candidate
 * addresses. The second reply must be a CONNECT with observed addresses, and it is answered with
 * SYNC. The "INITIALIZED" and "TIMER" stream attributes separate the two steps and time the
 * exchange. The chosen reachable address and that elapsed time complete the PunchRequest future.
 */
package p6;

import app.encoding.ProtoEncoding;
import com.google.protobuf.ByteString;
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
import torrent.ByteReader;

/**
 * Kind 0 runs a two-step hole-punch exchange over one stream. State lives in the stream's
 * attributes, and the outcome goes to the request's future. Other kinds ignore the data.
 */
public final class ReservationHandler extends StreamDataHandler {

    /**
     * Selects the behavior; only kind 0 does anything.
     */
    public final int kind;
    /**
     * For kind 0 this must be a PunchRequest; it is cast on every message.
     */
    public final com.umeng.commonsdk.CompatUtils owner;

    public ReservationHandler(com.umeng.commonsdk.CompatUtils owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    /**
     * Each call parses the whole data array as one protobuf message.
     */
    @Override // p6.StreamDataHandler
    public final void onData(QuicStream quicStream, byte[] data) {
        try {
            int handlerKind = this.kind;
            boolean hasStatus = true;
            com.umeng.commonsdk.CompatUtils target = this.owner;
            switch (handlerKind) {
                case 0:
                    ConcurrentHashMap concurrentHashMap = quicStream.attributes;
                    // Empty data and data that StreamDataHandler.isIgnored accepts are skipped,
                    // leaving the stream state unchanged.
                    if (data.length > 0 && !StreamDataHandler.isIgnored(data)) {
                        PunchRequest punchRequest = (PunchRequest) target;
                        CompletableFuture completableFuture = punchRequest.future;
                        PunchSession punchSession = punchRequest.request;
                        // Without the INITIALIZED attribute this is the first reply, so it must be
                        // a STATUS hop message.
                        if (!concurrentHashMap.containsKey("INITIALIZED")) {
                            HopMessage hopMessage = HopMessage.DEFAULT_INSTANCE.getParserForType().parseFrom(data);
                            hopMessage.getClass();
                            // Any other type fails the future and cleans up the stream.
                            if (hopMessage.getType() != HopMessageType.STATUS) {
                                completableFuture.completeExceptionally(new Exception("Malformed message"));
                                quicStream.cleanup();
                                return;
                            }
                            // forNumber returns null for an unknown number; that case becomes
                            // UNRECOGNIZED, which is not OK and so fails below.
                            RelayStatus status = RelayStatus.forNumber(hopMessage.status_);
                            boolean hasStatusAgain = false;
                            if (status == null) {
                                hasStatus = false;
                            }
                            if (!hasStatus) {
                                status = RelayStatus.UNRECOGNIZED;
                            }
                            RelayStatus relayStatus = RelayStatus.OK;
                            String reasonPrefix = "No reservation reason ";
                            // A non-OK status fails the future with "No reservation reason "
                            // followed by the status name, then cleans up the stream.
                            if (status != relayStatus) {
                                RelayStatus failedStatus = RelayStatus.forNumber(hopMessage.status_);
                                if (failedStatus != null) {
                                    hasStatusAgain = true;
                                }
                                if (!hasStatusAgain) {
                                    failedStatus = RelayStatus.UNRECOGNIZED;
                                }
                                completableFuture.completeExceptionally(new Exception(android.support.v4.media.StringConcat.of(reasonPrefix, failedStatus.name())));
                                quicStream.cleanup();
                                return;
                            }
                            if ((hopMessage.bitField0_ & 4) != 0) {
                                TimedData timedData = TimedData.DEFAULT_INSTANCE;
                            }
                            // Copies the byte form of each candidate address from the session into
                            // the CONNECT, in iteration order.
                            ConnectMessageBuilder builder = ConnectMessage.DEFAULT_INSTANCE.newBuilderForType();
                            builder.setType(ConnectType.CONNECT);
                            Iterator it = punchSession.candidates.iterator();
                            while (it.hasNext()) {
                                byte[] bytes = ((Multiaddr) it.next()).toBytes();
                                builder.addObsAddrs(ByteString.copyFrom(bytes, 0, bytes.length));
                            }
                            ConnectMessage connectMessage2 = (ConnectMessage) builder.build();
                            // The timer starts just before the CONNECT is written, so the elapsed
                            // time covers the send and the peer's answer.
                            concurrentHashMap.put("TIMER", Long.valueOf(System.currentTimeMillis()));
                            quicStream.write(ProtoEncoding.serialize(connectMessage2), false);
                            // INITIALIZED is stored only after the write returns; if the write
                            // throws, the next message is parsed as a STATUS again.
                            concurrentHashMap.put("INITIALIZED", Boolean.TRUE);
                            return;
                        }
                        // Second reply: TIMER must already be set, or NullPointerException "Timer
                        // not set on stream" is raised.
                        Long startTime = (Long) concurrentHashMap.get("TIMER");
                        Objects.requireNonNull(startTime, "Timer not set on stream");
                        // Elapsed milliseconds; for example, TIMER 1000 and a current time of 1250
                        // give 250.
                        long currentTimeMillis = System.currentTimeMillis() - startTime.longValue();
                        ConnectMessage connectMessage = ConnectMessage.DEFAULT_INSTANCE.getParserForType().parseFrom(data);
                        Objects.requireNonNull(connectMessage, "Message is not defined");
                        // A wrong type throws, and the exception leaves onData through the outer
                        // catch without completing the future or cleaning up the stream here.
                        if (connectMessage.getType() != ConnectType.CONNECT) {
                            throw new Exception("[A] send wrong message connect payloadType, abort");
                        }
                        PeerId peerId = punchSession.transport;
                        List observedAddrs = connectMessage.obsAddrs_;
                        AddressList addressList = new AddressList();
                        Iterator it2 = observedAddrs.iterator();
                        while (it2.hasNext()) {
                            // Each observed address is decoded with the session's PeerId, and
                            // entries that decode to null are dropped.
                            Multiaddr readMultiaddr = MultiaddrProtocol.readMultiaddr(ByteReader.decode(((ByteString) it2.next()).toByteArray()), peerId);
                            if (readMultiaddr != null) {
                                addressList.add(readMultiaddr);
                            }
                        }
                        // If every entry fails to decode, the list counts as empty and aborts the
                        // same way.
                        if (addressList.isEmpty()) {
                            throw new Exception("[A] send no observed addresses, abort");
                        }
                        ConnectMessageBuilder reply = ConnectMessage.DEFAULT_INSTANCE.newBuilderForType();
                        // SYNC is written before an address is chosen, so it goes out even when
                        // pickReachable then finds none.
                        reply.setType(ConnectType.SYNC);
                        quicStream.write(ProtoEncoding.serialize(reply.build()), true);
                        Optional pickReachable = AddressList.pickReachable(addressList);
                        if (!pickReachable.isPresent()) {
                            throw new Exception("No peeraddr could be evaluated.");
                        }
                        // Completes with the chosen address and the elapsed time from above.
                        completableFuture.complete(new PunchCandidate((Multiaddr) pickReachable.get(), currentTimeMillis));
                        return;
                    }
                    // Skipped data ends up here and returns without touching the future.
                    break;
                default:
                    return;
            }
        } catch (Throwable thrown) {
            // sneakyThrow rethrows the original throwable unchanged; the throw keyword only
            // satisfies the compiler.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so it never fails for any Throwable.
        throw (T) thrown;
    }
}
