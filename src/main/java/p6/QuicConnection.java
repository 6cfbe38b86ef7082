/*
 * Runs the client side of a QUIC connection. processDatagram splits each received datagram into
 * packets with decodePacket, which decrypts them with the peer's keys for their level;
 * processReceivedPacket and processFrames then act on each frame by type. Outgoing frames wait in
 * per-level send queues until sendPackets builds, encrypts and sends packets. It records the
 * ack-eliciting ones so ACK handling can update bytes in flight, the congestion window and RTT.
 * updateTimer and onTimerExpired turn loss deadlines and probe timeouts into probes. Callers
 * construct it, call connect, open streams, then close or terminate.
 */
package p6;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Function;
import java.util.function.Supplier;
import arrays.LongArrayFactory;
import ads.ActionConsumer;
import ads.CallbackDispatcher;
import ads.FilterPredicate;
import closing.CloseCounter;
import connectionid.ConnectionIdRegistry;
import errors.PacketDecryptException;
import errors.PacketFormatException;
import handshake.HandshakeStateUpdater;
import predicates.ConnectionIdFilter;
import protocol.ConnectionEventHandler;
import keyset.TlsSecrets;
import net.lanvirel.tls.HandshakeVariant;
import net.lanvirel.tls.PeerId;
import pages.PageDao;
import signing.CertificateSigner;
import support.CounterUpdater;
import support.PacketSpaceState;
import tech.kwik.agent15.TlsConstants.CipherSuite;
import tech.kwik.agent15.TlsProtocolException;
import tech.kwik.agent15.extension.ApplicationLayerProtocolNegotiationExtension;
import tls.TlsEngine;
import tlsparams.TlsParams;
import util.ByteConstants;

/**
 * Every per-level array has three slots, indexed by PacketLevel.ordinal(), for Initial, Handshake
 * and App, the only constants the exhaustive switches here handle. The same instance is reached
 * from the receive loop, the sender thread, scheduled close tasks and application callers, and
 * nearly every mutable field is atomic, volatile or a concurrent collection.
 */
public final class QuicConnection implements AutoCloseable {

    // RFC 9001 section 5.2, QUIC version 1
    public static final byte[] initialSalt = {
            (byte) 0x38, (byte) 0x76, (byte) 0x2c, (byte) 0xf7, (byte) 0xf5, (byte) 0x59, (byte) 0x34, (byte) 0xb3,
            (byte) 0x4d, (byte) 0x17, (byte) 0x9a, (byte) 0xe6, (byte) 0xa4, (byte) 0xc8, (byte) 0x0c, (byte) 0xad,
            (byte) 0xcc, (byte) 0xbb, (byte) 0x7f, (byte) 0x0a};
    // RFC 9369 section 3.3.1, QUIC version 2
    public static final byte[] initialSaltV2 = {
            (byte) 0x0d, (byte) 0xed, (byte) 0xe3, (byte) 0xde, (byte) 0xf7, (byte) 0x00, (byte) 0xa6, (byte) 0xdb,
            (byte) 0x81, (byte) 0x93, (byte) 0x81, (byte) 0xbe, (byte) 0x6e, (byte) 0x26, (byte) 0x9d, (byte) 0xcb,
            (byte) 0xf9, (byte) 0xbd, (byte) 0x2e, (byte) 0xd9};

    /**
     * Six key slots, one per direction and level. getLocalKeys and getRemoteKeys pick among them
     * by perspective: a client encrypts with the client slots and decrypts with the server slots.
     * A null slot means the keys are not installed yet or were dropped; decodePacket then throws
     * PacketDecryptException and sendPackets skips packets of that level. connect fills the
     * Initial pair and installKeys the Handshake and App pairs; HANDSHAKE_DONE and terminate clear
     * them.
     */
    public final AtomicReference clientInitialKeys = new AtomicReference(null);
    public final AtomicReference serverInitialKeys = new AtomicReference(null);
    public final AtomicReference clientHandshakeKeys = new AtomicReference(null);
    public final AtomicReference serverHandshakeKeys = new AtomicReference(null);
    public final AtomicReference clientAppKeys = new AtomicReference(null);
    public final AtomicReference serverAppKeys = new AtomicReference(null);

    public final QuicVersion version;
    public final Perspective perspective;

    /**
     * One queue pair per level. Its first deque holds PendingFrame requests whose suppliers build
     * a frame sized to the room left in a packet. Its second deque holds whole Frame[] batches,
     * such as probes, and sendPackets puts each batch into one packet.
     */
    public final PageDao[] sendQueues = new PageDao[3];
    /**
     * Each number space ties a level to its queue and ACK state and owns the nextPacketNumber
     * counter that sendPackets takes numbers from.
     */
    public final PacketNumberSpace[] numberSpaces = new PacketNumberSpace[3];
    /**
     * Per-level ACK bookkeeping. receivedPackets holds packet numbers still to acknowledge.
     * sentAcks maps the number of each packet that carried our ACK to the numbers that ACK
     * covered. ackPendingSince and ackPendingCount decide when sendPackets must send an ACK; -1 in
     * ackPendingSince means nothing is pending.
     */
    public final PacketSpaceState[] packetSpaceStates = new PacketSpaceState[3];
    /**
     * Once discardLevel sets a flag, decodePacket drops packets of that level, sendPackets builds
     * none for it and queueProbe ignores it; nothing in this class clears a flag again.
     */
    public final AtomicBoolean[] levelDiscarded;

    /**
     * Reassembles CRYPTO frame data per level; each stream is built with the TLS engine and that
     * level's send queue.
     */
    public final CryptoStream[] cryptoStreams = new CryptoStream[3];
    /**
     * The MAX_DATA handling compares it with lastMaxData: when both are equal, the connection
     * counts as blocked on the peer's connection-level limit.
     */
    public final AtomicLong peerActivitySequence = new AtomicLong(0);

    /**
     * RTT state in milliseconds. -1 in rttVariance or smoothedRtt means no sample yet, and readers
     * then fall back to initialRtt and initialRtt / 4. minRtt starts at Integer.MAX_VALUE, so the
     * first sample always replaces it.
     */
    public final AtomicInteger rttVariance = new AtomicInteger(-1);
    public final AtomicInteger smoothedRtt = new AtomicInteger(-1);
    public final AtomicInteger minRtt = new AtomicInteger(Integer.MAX_VALUE);
    public final AtomicInteger latestRtt = new AtomicInteger(0);

    /**
     * bytesInFlight grows by the size of each recorded packet and shrinks as ACKs arrive.
     * sendPackets only fills the difference to congestionWindow, which starts at 12000 bytes (ten
     * 1200-byte packets).
     */
    public final AtomicLong bytesInFlight = new AtomicLong(0);
    public final AtomicLong congestionWindow = new AtomicLong(10 * 1200);
    public final Pacer pacer = new Pacer();
    /**
     * One sent-packet tracker per level. Its streams map holds SentPacketRecord by packet number,
     * and streamCount counts ack-eliciting packets in flight. pendingDeadline holds the send time
     * of the latest such packet, and nextDeadline a loss deadline or -1. The ACK handling,
     * updateTimer, onTimerExpired and collectFrames all read these.
     */
    public final SentPacketTracker[] packetSpaces = new SentPacketTracker[3];
    /**
     * Number of probe timeouts in a row; each one doubles the probe timeout in updateTimer. It is
     * reset on an ACK unless needsClientProbe holds, and when the Initial or Handshake level is
     * discarded.
     */
    public final AtomicInteger ptoCount = new AtomicInteger(0);

    /**
     * Absolute time in milliseconds for the next timer, or -1 for none; setNextTimer writes -1
     * here while timersSuspended is set.
     */
    public final AtomicLong nextTimerDeadline = new AtomicLong(-1);
    /**
     * Compared by ordinal. Below 1, a client probe goes out at Initial level. Below 3, a client
     * probe may still be needed and the App level gets no probe timeout. setHandshakeState writes
     * it and re-arms the timer on reaching Confirmed.
     */
    public final AtomicReference<HandshakeState> handshakeState = new AtomicReference(HandshakeState.Initial);

    /**
     * Milliseconds. Caps the peer's reported ACK delay in an RTT sample, is added to the App-level
     * probe timeout, and is part of every closing delay.
     */
    public volatile int maxAckDelay = 26;

    /**
     * Highest MAX_DATA value the peer has sent; a lower or equal value is ignored.
     */
    public volatile long lastMaxData;
    public volatile long lastHandshakeTime;
    public volatile long lastActivityTime;
    public volatile long lastSendTime;
    /**
     * Passed to WindowUpdater when an ACK grows the congestion window.
     */
    public volatile long maxAckedLimit = Long.MAX_VALUE;
    /**
     * The window only grows for acknowledged packets sent after this time.
     */
    public volatile long lastLostThreshold;
    /**
     * Set by discardAllPackets; from then on setNextTimer keeps nextTimerDeadline at -1.
     */
    public volatile boolean timersSuspended;
    /**
     * Fallback RTT in milliseconds, used until the first sample in probe timeouts and closing
     * delays.
     */
    public final int initialRtt;

    // stream section
    public final ConcurrentHashMap<Integer, QuicStream> streams;
    /**
     * openStream holds it across permit acquisition and id allocation, so concurrent callers get
     * distinct ids in order.
     */
    public final ReentrantLock streamCreationLock;
    public final AtomicBoolean uniLimitUpdateSent;
    public final AtomicBoolean bidiLimitUpdateSent;
    /**
     * Counts locally opened streams; openStream shifts it left by two and adds the initiator bit
     * to form an id.
     */
    public final AtomicInteger nextStreamIdCounter;

    /**
     * MAX_STREAMS limits from the peer. The MAX_STREAMS handling only raises them and releases the
     * increase as permits.
     */
    public final AtomicLong bidiStreamLimit;
    public final AtomicLong uniStreamLimit;
    public final SendCallback bidiLimitCallback;
    public final SendCallback uniLimitCallback;
    public final FrameCallback bidiLimitFrame;
    public final FrameCallback uniLimitFrame;
    /**
     * Stream-id ceilings for peer-opened streams. handleStreamFrame rejects a new id at or above
     * the ceiling for its direction. sendStreamLimitUpdate raises a ceiling by 4 whenever a peer
     * stream ends.
     */
    public final AtomicLong maxUniStreams;
    public final AtomicLong maxBidiStreams;
    /**
     * They start with no permits, so openStream, which takes from bidiStreamPermits, waits until a
     * MAX_STREAMS frame from the peer releases some.
     */
    public final Semaphore bidiStreamPermits;
    public final Semaphore uniStreamPermits;
    // stream section

    public final AtomicReference connectionStatus;
    /**
     * Moved forward by HANDSHAKE_DONE through HandshakeStateUpdater, separately from
     * handshakeState.
     */
    public final AtomicReference<HandshakeState> handshakeProgress;
    /**
     * Passed to unprotectPacket for every received packet.
     */
    public final AtomicReference<Integer> ackDelayScale;
    /**
     * Largest packet number decoded per level, passed to unprotectPacket as the expected packet
     * number for the next packet of that level.
     */
    public final long[] largestReceivedPackets;

    /**
     * startDraining writes a delay in milliseconds here, not an absolute time; the value is 10000
     * until then.
     */
    public final AtomicLong closeDeadlineMillis = new AtomicLong(10000);
    /**
     * Once closeStarted is set, updated with the time of each received packet and each
     * ack-eliciting packet sent.
     */
    public final AtomicLong lastPacketMillis = new AtomicLong(-1);
    public final AtomicBoolean keepAliveEnabled = new AtomicBoolean(false);
    public final AtomicLong lastPingMillis = new AtomicLong(-1);
    public final AtomicBoolean closeStarted = new AtomicBoolean(false);

    /**
     * flush signals flushSignal under this lock to wake a thread waiting on the condition.
     */
    public final ReentrantLock flushLock = new ReentrantLock();
    public final Condition flushSignal = flushLock.newCondition();
    /**
     * Cleared in terminate.
     */
    public final ConcurrentHashMap pendingDatagrams = new ConcurrentHashMap<>();
    public volatile boolean shuttingDown = false;

    /**
     * Receives the payload of each valid DATAGRAM frame; when null, the payload is dropped.
     */
    public final ActionConsumer datagramCallback;

    /**
     * Counts packets received while Closing; processReceivedPacket queues another close frame each
     * time the count reaches its threshold.
     */
    public final CloseCounter closeCounter;
    public long initialMaxData;
    public long initialMaxStreamData;
    /**
     * One tenth of the connection data limit: 786432 / 10 = 78643 bytes with the values set in the
     * constructor.
     */
    public final long datagramWindow;
    /**
     * Same socket as udpSocketHandle. sendPackets sends on it, and terminate closes it even though
     * the caller supplied it.
     */
    public final DatagramSocket udpSocket;
    public final InetSocketAddress remoteAddress;
    /**
     * Daemon thread, so it does not keep the JVM alive; connect starts it and terminate interrupts
     * it.
     */
    public final Thread senderThread;
    /**
     * Released by terminate and onFatalError.
     */
    public final CountDownLatch closedLatch;
    // released when the handshake finishes or fails, or the connection ends
    public final CountDownLatch handshakeLatch = new CountDownLatch(1);
    // the peer's id, from its certificate once the handshake has finished
    public volatile PeerId remoteId;

    /**
     * Its name becomes the ALPN protocol offered in the handshake and must not be blank.
     */
    public final HandshakeVariant protocol;
    public final ConnectionEventHandler connectionHandler;
    /**
     * Applied to each stream the peer opens.
     */
    public final Function streamInitializer;
    public final DatagramSocket udpSocketHandle;
    public final ReceiveLoop receiveLoop;
    /**
     * Holds local and remote connection ids and their limits; NEW_CONNECTION_ID,
     * RETIRE_CONNECTION_ID and App packet handling all go through it.
     */
    public final ConnectionIdState connectionIdState;
    public final TransportConfig transportConfig;
    public final TlsEngine tlsEngine;

    /**
     * Builds all state but starts nothing: no keys, threads or handshake until connect. Version 1
     * and the client perspective are fixed. Order matters: the number spaces, connection-id state
     * and crypto streams capture send queues and states built before them, and the crypto streams
     * also need the TLS engine.
     */
    public QuicConnection(HandshakeVariant protocol, String server,
                          ConnectionEventHandler connectionHandler,
                          InetSocketAddress inetSocketAddress,
                          int initialRtt,
                          List tlsExtensions,
                          TlsParams tlsParams,
                          X509Certificate certificate,
                          PrivateKey privateKey,
                          ActionConsumer datagramCallback,
                          Function streamInitializer,
                          DatagramSocket externalSocket
    ) {
        this.version = QuicVersion.VERSION_1;
        this.perspective = Perspective.Client;

        // 768 KiB, 786432 bytes, used as both the per-stream and the connection-level data limit.
        long transportMaxStreamData = 768 * 1024;
        long transportMaxData = transportMaxStreamData;

        this.initialRtt = initialRtt;
        for (PacketLevel level : PacketLevel.spaces) {
            sendQueues[level.ordinal()] = new PageDao(4);
        }

        for (PacketLevel level : PacketLevel.spaces) {
            packetSpaceStates[level.ordinal()] = new PacketSpaceState(9);
        }

        // Every level starts live; only discardLevel sets a flag.
        this.levelDiscarded = new AtomicBoolean[3];
        levelDiscarded[PacketLevel.Initial.ordinal()] = new AtomicBoolean(false);
        levelDiscarded[PacketLevel.Handshake.ordinal()] = new AtomicBoolean(false);
        levelDiscarded[PacketLevel.App.ordinal()] = new AtomicBoolean(false);

        // Number spaces and trackers come after the queues and states they wrap.
        for (PacketLevel level : PacketLevel.spaces) {
            numberSpaces[level.ordinal()] = new PacketNumberSpace(level,
                    sendQueues[level.ordinal()], packetSpaceStates[level.ordinal()]);
        }
        for (PacketLevel level : PacketLevel.spaces) {
            packetSpaces[level.ordinal()] = new SentPacketTracker(this);
        }

        streams = new ConcurrentHashMap<>();
        streamCreationLock = new ReentrantLock();
        /* indicates whether a stream limit update was already queued */
        uniLimitUpdateSent = new AtomicBoolean(false);
        bidiLimitUpdateSent = new AtomicBoolean(false);
        nextStreamIdCounter = new AtomicInteger(0);

        bidiStreamLimit = new AtomicLong(0);
        uniStreamLimit = new AtomicLong(0);

        bidiLimitCallback = new SendCallback(this, 0);
        uniLimitCallback = new SendCallback(this, 1);
        bidiLimitFrame = new FrameCallback(this, 2);
        uniLimitFrame = new FrameCallback(this, 3);

        // The peer is the server. With five unidirectional streams allowed, the ceiling is 5 * 4 =
        // 20, and server ids 3, 7, 11, 15 and 19 fit under it. With 256 bidirectional streams it
        // is 256 * 4 + 1 = 1025, and ids 1 to 1021 fit.
        maxUniStreams = new AtomicLong(computeStreamIdLimit(5, Perspective.Server, false));
        maxBidiStreams = new AtomicLong(computeStreamIdLimit(256, Perspective.Server, true));

        // No streams can be opened locally until the peer sends MAX_STREAMS.
        bidiStreamPermits = new Semaphore(0);
        uniStreamPermits = new Semaphore(0);

        connectionStatus = new AtomicReference(ConnectionStatus.Created);
        handshakeProgress = new AtomicReference(HandshakeState.Initial);
        ackDelayScale = new AtomicReference(8);

        largestReceivedPackets = new long[3];

        this.datagramCallback = datagramCallback;

        closeCounter = new CloseCounter(4);

        this.initialMaxData = transportMaxData;
        this.initialMaxStreamData = transportMaxStreamData;
        this.datagramWindow = transportMaxData / 10;

        this.udpSocket = externalSocket;
        this.remoteAddress = inetSocketAddress;

        // Created here; connect starts it.
        this.senderThread = new Thread(new LoopTask(this, 1), "sender-loop");
        this.senderThread.setDaemon(true);
        this.closedLatch = new CountDownLatch(1);

        this.protocol = protocol;
        this.connectionHandler = connectionHandler;
        this.streamInitializer = streamInitializer;
        this.udpSocketHandle = externalSocket;
        this.receiveLoop = new ReceiveLoop(externalSocket,
                new FrameCallback(this, 0),
                new FrameCallback(this, 1));

        // Connection-id frames it produces go to the App-level send queue; errors it detects reach
        // the CallbackDispatcher.
        this.connectionIdState = new ConnectionIdState(sendQueues[PacketLevel.App.ordinal()],
                new CallbackDispatcher(this, 21));
        // A negotiator is only built when the version reports version 2.
        final VersionNegotiator versionNegotiator;
        if (version.isVersion2()) {
            versionNegotiator = new VersionNegotiator(QuicVersion.VERSION_2,
                    new QuicVersion[]{QuicVersion.VERSION_2, QuicVersion.VERSION_1});
        } else {
            versionNegotiator = null;
        }
        this.transportConfig = new TransportConfig(
                null,
                versionNegotiator,
                null,
                786432,
                524288,
                524288,
                524288,
                256,
                5,
                10000,
                1452,
                3,
                26,
                4,
                connectionIdState.initialConnectionId,
                connectionIdState.localIds.currentId(),
                null,
                true,
                1200,
                8
        );
        // The local limit on active peer connection ids comes from the transport config;
        // NEW_CONNECTION_ID handling checks against it.
        connectionIdState.activeIdLimit = transportConfig.activeConnectionIdLimit();
        // Travels as the first TLS extension, ahead of ALPN, carrying the transport config into
        // the handshake.
        var connectionContext = new ConnectionContext(version, transportConfig, Perspective.Client);

        String protocolName = protocol.name();
        // Null and whitespace-only names are rejected; the check runs after much of the state
        // above is already built.
        if (protocolName == null || protocolName.trim().isEmpty()) {
            throw new IllegalArgumentException("protocol cannot be empty");
        }

        var finalTlsExtensions = List.of(connectionContext, new ApplicationLayerProtocolNegotiationExtension(protocolName));
        var tlsEngine = new TlsEngine(server,
                tlsParams,
                tlsExtensions,
                finalTlsExtensions,
                new ConnectionCallbacks(this),
                new ConnectionCallbacks(this)
        );
        this.tlsEngine = tlsEngine;
        // One crypto stream per level, each sharing the engine and using its level's send queue.
        for (PacketLevel level : PacketLevel.spaces) {
            cryptoStreams[level.ordinal()] = new CryptoStream(version,
                    level,
                    perspective,
                    tlsEngine,
                    sendQueues[level.ordinal()]
            );
        }

        this.tlsEngine.certificateVerifier = new androidx.constraintlayout.core.state.PeerTrustManager(11);
        // Signer built from the certificate and private key given to the constructor.
        this.tlsEngine.signer = new CertificateSigner(certificate, privateKey, 1);
    }

    /**
     * Returns maxPeerStreams * 4 plus an offset: 1 for server and bidirectional, 2 for client and
     * unidirectional, 3 for client and bidirectional, 0 for server and unidirectional. Both
     * constructor calls pass Server: 5 unidirectional gives 20, and 256 bidirectional gives 1025.
     */
    public static long computeStreamIdLimit(
            long maxPeerStreams,
            Perspective perspective,
            boolean isBidirectional
    ) {
        long wrapAroundValue = maxPeerStreams * 4;
        if (perspective == Perspective.Server && isBidirectional) {
            return wrapAroundValue + 1;
        }
        if (perspective == Perspective.Client && !isBidirectional) {
            return wrapAroundValue + 2;
        }
        if (perspective == Perspective.Client && isBidirectional) {
            return wrapAroundValue + 3;
        }
        return wrapAroundValue;
    }

    /**
     * Returns the key slot this side sends with at the given level, or null if none is installed.
     */
    public final EncryptionKeys getLocalKeys(PacketLevel level) {
        if (perspective == Perspective.Client) {
            return (EncryptionKeys) switch (level) {
                case Initial -> clientInitialKeys.get();
                case Handshake -> clientHandshakeKeys.get();
                case App -> clientAppKeys.get();
            };
        }
        return (EncryptionKeys) switch (level) {
            case Initial -> serverInitialKeys.get();
            case Handshake -> serverHandshakeKeys.get();
            case App -> serverAppKeys.get();
        };
    }

    /**
     * Counterpart of getLocalKeys; decodePacket uses it to move the sending keys to their next
     * generation after a key update.
     */
    public final void setLocalKeys(PacketLevel level, EncryptionKeys keys) {
        if (perspective == Perspective.Client) {
            switch (level) {
                case Initial -> clientInitialKeys.set(keys);
                case Handshake -> clientHandshakeKeys.set(keys);
                case App -> clientAppKeys.set(keys);
            }
        } else {
            switch (level) {
                case Initial -> serverInitialKeys.set(keys);
                case Handshake -> serverHandshakeKeys.set(keys);
                case App -> serverAppKeys.set(keys);
            }
        }
    }

    /**
     * Reads one packet from the buffer's position. It returns null for input under 2 bytes, a
     * clear fixed bit, a version other than ours, a long-header type other than Initial or
     * Handshake, a discarded level, or a format error. processDatagram stops at null, so the rest
     * of the datagram is dropped. Missing keys throw PacketDecryptException, which the caller
     * checks for a stateless reset.
     */
    public final ReceivedPacket decodePacket(ByteBuffer buffer) throws PacketDecryptException {
        final long[] largestReceivedLocal = largestReceivedPackets;
        if (buffer.remaining() < 2) {
            return null;
        }

        int start = buffer.position();
        byte first = buffer.get();
        if ((first & 0b01000000) != 0b01000000) {
            // fixed bit
            return null;
        }

        PacketLevel level = null;
        QuicVersion quicVersion = version;
        // Long header. The first byte is already consumed, so remaining() + 1 >= 7 needs at least
        // six more bytes before the four-byte version is read; a shorter packet leaves level null
        // and is dropped.
        if ((first & 0b10000000) == 0b10000000) {
            // long header
            if (buffer.remaining() + 1 >= 7) {
                int intVersion = buffer.getInt();
                // Version 0 and any version other than this connection's are dropped here, not
                // answered.
                if (intVersion != 0 && quicVersion != null && intVersion == quicVersion.value) {
                    // Masking the top four bits tests the header form, fixed bit and packet type
                    // together: 1100 is Initial and 1110 is Handshake, and every other type leaves
                    // level null.
                    switch (first & 0b11110000) {
                        case 0b11000000:
                            level = PacketLevel.Initial;
                            break;
                        case 0b11100000:
                            level = PacketLevel.Handshake;
                            break;
                    }
                }
            }
        } else if ((first & 0b11000000) == 0b01000000) {
            level = PacketLevel.App;
        }
        if (level == null) {
            return null;
        }
        if (levelDiscarded[level.ordinal()].get()) {
            return null;
        }
        try {
            // A short header carries only our destination connection id, whose length the
            // connection-id state knows; too few remaining bytes is a format error.
            PacketHeader packetHeader = switch (level) {
                case App -> {
                    QuicVersion decryptVersion = version;
                    int length = connectionIdState.connectionIdLength;
                    if (buffer.remaining() < length) {
                        throw new PacketFormatException("invalid packet length");
                    }
                    byte[] localConnectionId = new byte[length];
                    buffer.get(localConnectionId);
                    yield new PacketHeader(PacketLevel.App,
                            decryptVersion, first, start, localConnectionId, null, null);
                }
                case Initial -> PacketReader.parseInitialHeader(buffer, first, start, quicVersion);
                case Handshake -> PacketReader.parseHandshakeHeader(buffer, first, start, quicVersion);
            };
            PacketLevel packetRealLevel = packetHeader.level;
            // Keys are looked up by the level taken from the parsed header.
            EncryptionKeys remoteKeys = getRemoteKeys(packetRealLevel);
            if (remoteKeys == null) {
                throw new PacketDecryptException(level.name());
            }
            long expectedPacketNumber = largestReceivedLocal[packetRealLevel.ordinal()];
            int delayScale = ackDelayScale.get();
            // An App packet runs to the end of the datagram. Initial and Handshake packets carry a
            // length field, read here, so several long-header packets can follow one another in
            // one datagram and processDatagram loops over them.
            ReceivedPacket pResult = switch (packetRealLevel) {
                case App -> PacketReader.unprotectPacket(packetHeader, buffer, buffer.limit() - buffer.position(),
                        remoteKeys, expectedPacketNumber, delayScale);
                case Initial -> PacketReader.unprotectPacket(packetHeader, buffer, VarIntCodec.readInt(buffer),
                        remoteKeys, expectedPacketNumber, delayScale);
                case Handshake -> PacketReader.unprotectPacket(packetHeader, buffer, VarIntCodec.readInt(buffer),
                        remoteKeys, expectedPacketNumber, delayScale);
            };
            // When the packet used the peer's next key generation, the new remote keys are stored
            // and the local keys move to their next generation too, so both directions change keys
            // together.
            if (pResult.hasUpdatedKeys()) {
                setRemoteKeys(packetRealLevel, pResult.getUpdatedKeys());
                EncryptionKeys localKeys = getLocalKeys(packetRealLevel);
                setLocalKeys(packetRealLevel,
                        EncryptionKeys.nextGeneration(packetHeader.version, localKeys));
            }
            // Only moves forward; an older, reordered packet leaves the larger value in place.
            if (pResult.getPacketNumber() > largestReceivedLocal[pResult.getHeader().level.ordinal()]) {
                largestReceivedLocal[pResult.getHeader().level.ordinal()] = pResult.getPacketNumber();
            }
            return pResult;

        } catch (PacketFormatException e) {
            // malformed packet, nothing to decode
        }
        // A format error ends here with null like the other unusable cases, without closing the
        // connection.
        return null;
    }

    /**
     * Decodes and handles packets from one datagram until the buffer is empty or a packet cannot
     * be used. The finally block calls flush in every case, so frames queued while handling, such
     * as ACKs or responses, are sent without waiting.
     */
    public final void processDatagram(
            ByteBuffer buffer,
            long receivedTimeMillis
    ) {
        Perspective perspectiveLocal = perspective;

        try {
            while (buffer.remaining() > 0) {

                try {
                    ReceivedPacket nextPacket = decodePacket(buffer);
                    // Once one packet cannot be used, no later packets in the datagram are parsed.
                    if (nextPacket == null) {
                        return;
                    }
                    processReceivedPacket(receivedTimeMillis, nextPacket);
                } catch (PacketDecryptException e) {
                    int initialPosition = buffer.position();
                    if (initialPosition == 0) {
                        buffer.remaining();
                    }
                    // isStatelessReset reads the datagram's last 16 bytes and leaves the position
                    // at the limit, so the loop ends either way; a datagram that is not a reset
                    // ends processing here.
                    if (!isStatelessReset(buffer)) {
                        perspectiveLocal.name();
                        String.valueOf(e);
                        return;
                    }
                    // A stateless reset while already closing or draining changes nothing.
                    if (((ConnectionStatus) connectionStatus.get()).isTerminating()) {
                        perspectiveLocal.name();
                        return;
                    }
                    // On a reset, all queued and in-flight state is dropped, the connection
                    // drains, and the final task runs after three times (rtt + 4 * variance +
                    // maxAckDelay). With no RTT sample and initialRtt 100: rtt 100, variance 25,
                    // 100 + 100 + 26 = 226, times 3 = 678 ms.
                    discardAllPackets();
                    connectionStatus.set(ConnectionStatus.Draining);

                    int rtt = smoothedRtt.get();
                    if (rtt == -1) {
                        rtt = initialRtt;
                    }
                    int variance2 = rttVariance.get();
                    if (variance2 == -1) {
                        variance2 = initialRtt / 4;
                    }
                    int rttDelay = rtt + variance2 * 4;

                    int closingDelay = rttDelay + maxAckDelay;
                    // A fresh single-thread scheduler for each close. Calling shutdown right after
                    // schedule still lets the delayed task run, since a
                    // ScheduledThreadPoolExecutor keeps delayed tasks after shutdown by default;
                    // its thread then ends.
                    ScheduledExecutorService pool = Executors.newSingleThreadScheduledExecutor();
                    pool.schedule(new LoopTask(this, 0), closingDelay * 3L, TimeUnit.MILLISECONDS);
                    pool.shutdown();

                    perspectiveLocal.name();
                    return;
                }
                if (buffer.position() == 0) {
                    return;
                }
            }
        } finally {
            flush();
        }
    }

    /**
     * True for a client that has not reached handshake state ordinal 3 while the Handshake
     * tracker's threshold is still negative. updateTimer and onTimerExpired use it to keep a probe
     * timer even with nothing in flight, and the ACK handling keeps ptoCount while it holds.
     */
    public final boolean needsClientProbe() {
        return perspective == Perspective.Client
                &&
                handshakeState.get().ordinal() < 3
                &&
                packetSpaces[PacketLevel.Handshake.ordinal()].threshold.get() < 0
                ;
    }

    /**
     * Handles each frame of a decoded packet in order, choosing by the ordinal of its frame type,
     * and each case casts to the matching frame class. Errors in CRYPTO, STREAM and
     * MAX_STREAM_DATA handling close the connection. Connection-id errors go to the connection-id
     * error handler. Ordinals without a case only have their name read.
     */
    public final void processFrames(
            final long recievedTime,
            final ReceivedPacket packet) {
        ActionConsumer callback = Noops.NO_OP;
        for (ReceivedFrame frame : packet.getFrames()) {
            switch (frame.type().ordinal()) {
                // ACK frame, handled in two passes over the same ranges. The first finds which of
                // our own ACKs the peer has seen and prunes what we still acknowledge. The second
                // marks our sent packets acknowledged and updates bytes in flight, the congestion
                // window and RTT.
                case 0: {
                    AckFrame ack = (AckFrame) frame;
                    PacketLevel mappedAckLevel = packet.getHeader().level;
                    PacketSpaceState state = packetSpaceStates[mappedAckLevel.ordinal()];
                    ConcurrentSkipListMap unAcked = (ConcurrentSkipListMap) state.sentAcks;
                    // ackRanges holds start/end pairs, highest first, with start >= end. The scan
                    // stops at the highest acknowledged packet that carried one of our ACKs.
                    // Example: ranges {10,8, 5,5} with sentAcks keys 5 and 9: it checks 10, finds
                    // 9 and stops.
                    final long[] startBlocks = ack.ackRanges;
                    long toBeAcked = -1;
                    for (int startIndex = 0; startIndex < startBlocks.length; startIndex += 2) {
                        long start = startBlocks[startIndex];
                        long end = startBlocks[startIndex + 1];
                        for (long packetNo = start; packetNo >= end; packetNo--) {
                            if (unAcked.containsKey(packetNo)) {
                                toBeAcked = packetNo;
                                break;
                            }
                        }
                        if (toBeAcked >= 0) {
                            break;
                        }
                    }
                    if (toBeAcked >= 0) {
                        // the peer saw our ACK, so the packet numbers it covered need no further acknowledgement
                        Long[] acked = (Long[]) unAcked.get(toBeAcked);
                        if (acked != null) {
                            for (Long unconfirmed : acked) {
                                ((ConcurrentSkipListSet) state.receivedPackets).remove(unconfirmed);
                            }
                        }
                        // headMap is exclusive, so every older ACK record below toBeAcked is
                        // dropped while its own entry stays; in the example, key 5 goes and key 9
                        // remains. Removing keys while iterating is allowed on a
                        // ConcurrentSkipListMap view.
                        final Iterator outdated = unAcked.headMap(toBeAcked).keySet().iterator();
                        while (outdated.hasNext()) {
                            unAcked.remove((Long) outdated.next());
                        }
                    }
                    // An ACK shows the path works, so the probe backoff restarts, except for a
                    // client that still needs a probe.
                    if (ptoCount.get() > 0 && !needsClientProbe()) {
                        ptoCount.set(0);
                    }
                    SentPacketTracker tracker = packetSpaces[mappedAckLevel.ordinal()];
                    // Trackers are stopped when their level is discarded or all packets are
                    // discarded; such a tracker ignores ACKs after the first pass.
                    if (tracker.stopped) {
                        break;
                    }

                    tracker.threshold.updateAndGet(new AckRangeUpdater(ack));

                    SentPacketRecord currentPacket = null;
                    final long[] startBlocks2 = ack.ackRanges;

                    for (int startIndex = 0; startIndex < startBlocks2.length; startIndex += 2) {
                        long start = startBlocks2[startIndex];
                        long end = startBlocks2[startIndex + 1];
                        // Blocks are sorted in descending order (from highest to
                        // lowest packet number).
                        for (long packetNo = start; packetNo >= end; packetNo--) {
                            // Each packet is handled once: records that are missing, already
                            // acknowledged or declared lost are skipped. The record's connection
                            // field holds the sent OutgoingPacket, which is passed to its onAck
                            // callbacks.
                            SentPacketRecord acked = (SentPacketRecord) tracker.streams.get(packetNo);
                            if (acked == null) {
                                continue;
                            }
                            if (acked.acked) {
                                continue;
                            }
                            if (acked.acked) {
                                continue;
                            }
                            if (acked.lost) {
                                continue;
                            }
                            acked.acked = true;
                            tracker.streams.remove(Long.valueOf(packetNo));
                            acked.onAck.accept(acked.connection);
                            // every recorded packet was counted in flight (ack-eliciting or padded)
                            QuicConnection conn = tracker.connection;
                            // The size is subtracted through BytesInFlightUpdater. Only
                            // ack-eliciting packets lower streamCount, matching how sendPackets
                            // raised it.
                            conn.bytesInFlight.updateAndGet(new BytesInFlightUpdater(acked.size));
                            if (OutgoingPacket.containsAckEliciting(acked.connection)) {
                                tracker.streamCount.decrementAndGet();
                                // The window grows only when the sender was limited by it, with
                                // bytes in flight at or above the window, and only for a packet
                                // sent after lastLostThreshold, so ACKs for packets from before a
                                // loss do not enlarge it.
                                if (conn.bytesInFlight.get() >= conn.congestionWindow.get()) {
                                    if (acked.sentTime > conn.lastLostThreshold) {
                                        conn.congestionWindow.updateAndGet(
                                                new WindowUpdater(acked, conn.maxAckedLimit));
                                    }
                                }
                            }
                            // Ranges are walked from the highest number down, so this keeps the
                            // highest newly acknowledged packet, the only one an RTT sample may
                            // come from.
                            if (currentPacket == null) {
                                currentPacket = acked;
                            }
                        }
                    }

                    // RTT sample only from the newly acknowledged largest packet
                    if (currentPacket != null
                            && (currentPacket.connection).getPacketNumber() == ack.largestAcked
                            && OutgoingPacket.containsAckEliciting(currentPacket.connection)) {
                        // The RTT sample is the ACK's arrival time minus that packet's send time,
                        // skipped if the clock went backwards. The peer's ack delay is capped at
                        // maxAckDelay and subtracted only if the sample stays at or above minRtt
                        // plus that delay; minRtt is updated first from the raw sample. Example:
                        // sent at 1000, ACK at 1120, delay 30 capped to 26, minRtt 90: 120 >= 116,
                        // so latestRtt is 94.
                        QuicConnection conn2 = tracker.connection;
                        long ackReceivedAt = recievedTime;
                        long lastAckSentAt = currentPacket.sentTime;
                        int ackDelayMillis = ack.ackDelay;
                        if (ackReceivedAt >= lastAckSentAt) {
                            if (ackDelayMillis > conn2.maxAckDelay) {
                                ackDelayMillis = conn2.maxAckDelay;
                            }
                            int rttLatencySample = (int) (ackReceivedAt - lastAckSentAt);
                            if (rttLatencySample < conn2.minRtt.get()) {
                                conn2.minRtt.set(rttLatencySample);
                            }
                            if (rttLatencySample >= conn2.minRtt.get() + ackDelayMillis) {
                                rttLatencySample -= ackDelayMillis;
                            }
                            conn2.latestRtt.set(rttLatencySample);
                            // On the first sample, smoothedRtt takes the sample and rttVariance
                            // half of it, 94 and 47 in the example. Later samples blend in through
                            // the two updaters; the variance input is computed from the old
                            // smoothedRtt before it changes.
                            if (conn2.smoothedRtt.get() == -1) {
                                conn2.smoothedRtt.set(rttLatencySample);
                                conn2.rttVariance.set(rttLatencySample / 2);
                            } else {
                                int lastNewVariance = Math.abs(conn2.smoothedRtt.get() - rttLatencySample);
                                conn2.rttVariance.updateAndGet(new RttVarianceUpdater(lastNewVariance));
                                conn2.smoothedRtt.updateAndGet(new SmoothedRttUpdater(rttLatencySample));
                            }
                        }
                    }
                    // Settled records are dropped and the timer is recomputed, since in-flight
                    // counts changed.
                    tracker.cleanUp();
                    tracker.connection.updateTimer();
                    break;
                }
                // CRYPTO frame: its data goes to the crypto stream of the packet's level. Any
                // failure closes the connection at that level. A TLS protocol error becomes
                // CRYPTO_ERROR, a wrapped TransportError is reused as is, and anything else
                // becomes INTERNAL_ERROR. At Initial level, closeWithError terminates at once.
                case 1: {
                    CryptoFrame crypto = (CryptoFrame) frame;
                    try {
                        PacketLevel cryptoLevel = packet.getHeader().level;
                        cryptoStreams[cryptoLevel.ordinal()].add(crypto);
                        break;
                    } catch (Throwable e) {
                        PacketLevel cryptoLevel2 = packet.getHeader().level;

                        final TransportError errorResponse;
                        if (e instanceof TlsProtocolException) {
                            errorResponse = new TransportError(TransportErrorCode.CRYPTO_ERROR, e.getMessage());
                        } else {
                            final Throwable cause = e.getCause();
                            if (cause instanceof TransportError) {
                                errorResponse = (TransportError) cause;
                            } else {
                                errorResponse = new TransportError(TransportErrorCode.INTERNAL_ERROR, e.getMessage());
                            }
                        }
                        closeWithError(cryptoLevel2, errorResponse);
                        break;
                    }
                }
                // STREAM frame; a TransportError from stream handling, such as a stream-limit
                // breach, closes the connection at App level.
                case 2: {
                    StreamFrame streamFrame = (StreamFrame) frame;
                    try {
                        handleStreamFrame(this, streamFrame);
                        break;
                    } catch (TransportError e) {
                        closeWithError(PacketLevel.App, e);
                        break;
                    }
                }
                // CONNECTION_CLOSE from the peer; it is ignored once this side is already closing
                // or draining.
                case 3: {
                    ConnectionCloseFrame connectionClose = (ConnectionCloseFrame) frame;
                    PacketLevel ccLevel = packet.getHeader().level;
                    if (((ConnectionStatus) connectionStatus.get()).isTerminating()) {
                        break;
                    }
                    if (connectionClose.frameType == 28
                            && connectionClose.transportError != 0) {
                        if (connectionClose.transportError != -1) {
                            if (connectionClose.transportError == -1) {
                                throw new IllegalStateException("Close does not have a TLS error");
                            }
                            ": ".concat(new String(connectionClose.reason, StandardCharsets.UTF_8));
                        } else {
                            ": ".concat(new String(connectionClose.reason, StandardCharsets.UTF_8));
                        }
                    } else if (connectionClose.frameType == 29
                            && connectionClose.transportError != 0) {
                        ": ".concat(new String(connectionClose.reason, StandardCharsets.UTF_8));
                    }
                    // Everything queued is dropped first, so the NO_ERROR close queued next is the
                    // only frame left at the packet's level. The connection then drains, and the
                    // final task runs after three times (rtt + 4 * variance + maxAckDelay),
                    // computed as for a stateless reset.
                    discardAllPackets();

                    final Frame closeFrame = Frame.connectionClose(new TransportError(TransportErrorCode.NO_ERROR, ""));
                    sendQueues[ccLevel.ordinal()].enqueueAll(closeFrame, callback);

                    connectionStatus.set(ConnectionStatus.Draining);

                    int rtt = smoothedRtt.get();
                    if (rtt == -1) {
                        rtt = initialRtt;
                    }
                    int variance = rttVariance.get();
                    if (variance == -1) {
                        variance = initialRtt / 4;
                    }
                    int rttDelay = rtt + variance * 4;

                    int closeDelay = rttDelay + maxAckDelay;
                    ScheduledExecutorService executorService = Executors.newSingleThreadScheduledExecutor();
                    executorService.schedule(new LoopTask(this, 0), closeDelay * 3L, TimeUnit.MILLISECONDS);
                    executorService.shutdown();
                    break;
                }
                // HANDSHAKE_DONE: the handshake progress must reach Confirmed, or the frame
                // throws. Confirming re-arms the timer. The Handshake level and both Handshake
                // keys are then dropped, since nothing more is exchanged at that level.
                case 6: {
                    HandshakeDoneFrame hd = (HandshakeDoneFrame) frame;
                    HandshakeState newState = (HandshakeState) handshakeProgress.updateAndGet(
                            new HandshakeStateUpdater(2));
                    if (newState != HandshakeState.Confirmed) {
                        throw new IllegalStateException("Handshake state cannot be set to Confirmed");
                    }
                    setHandshakeState(HandshakeState.Confirmed);
                    discardLevel(PacketLevel.Handshake);
                    clientHandshakeKeys.set(null);
                    serverHandshakeKeys.set(null);
                    break;
                }
                // MAX_DATA: a limit that does not grow is ignored. If the connection was blocked
                // exactly at the old limit, every stream is queued to send again, since any of
                // them may have been waiting for more credit.
                case 7: {
                    MaxDataFrame dataFrame = (MaxDataFrame) frame;
                    long lastLimit = lastMaxData;
                    if (dataFrame.maxData() > lastLimit) {
                        boolean amountBlocked = lastLimit == peerActivitySequence.get();
                        lastMaxData = dataFrame.maxData();
                        if (amountBlocked) {
                            for (QuicStream stream : streams.values()) {
                                stream.sender.enqueue(20,
                                        stream.readerTask,
                                        callback,
                                        stream.flushTask
                                );
                            }
                        }
                    }
                    break;
                }
                // Frame types that need no action here.
                case 8:
                case 9:
                case 10:
                    break;
                // STOP_SENDING for an unknown stream is ignored.
                case 11: {
                    StopSendingFrame stopSending = (StopSendingFrame) frame;
                    final QuicStream ssstream = streams.get(stopSending.streamId);
                    if (ssstream != null) {
                        // the peer reads no more: answer with RESET_STREAM and end the stream
                        ssstream.reset(stopSending.errorCode);
                    }
                    break;
                }
                // MAX_STREAM_DATA, handled by handleMaxStreamDataFrame.
                case 12: {
                    MaxStreamDataFrame maxStreamData = (MaxStreamDataFrame) frame;
                    try {
                        handleMaxStreamDataFrame(maxStreamData);
                        break;
                    } catch (TransportError e) {
                        closeWithError(PacketLevel.App, e);
                        break;
                    }
                }
                // MAX_STREAMS: limits only rise, and the increase becomes permits. Example: from
                // 0, MAX_STREAMS 100 releases 100 permits; a later 150 releases 50 more, and a
                // late 120 releases none.
                case 13: {
                    MaxStreamsFrame maxStreams = (MaxStreamsFrame) frame;
                    AtomicLong localUniStreamLimit = uniStreamLimit;
                    AtomicLong localBiStreamLimit = bidiStreamLimit;
                    final boolean isbidi = maxStreams.bidirectional();
                    final long maxValue = maxStreams.maxStreams();
                    if (isbidi) {
                        long currentLimit = localBiStreamLimit.get();
                        if (maxValue > currentLimit) {
                            localBiStreamLimit.set(maxValue);
                            bidiStreamPermits.release((int) (maxValue - currentLimit));
                        }
                        break;
                    }
                    long currentLimit = localUniStreamLimit.get();
                    if (maxValue > currentLimit) {
                        localUniStreamLimit.set(maxValue);
                        uniStreamPermits.release((int) (maxValue - currentLimit));
                    }
                    break;
                }
                // NEW_CONNECTION_ID, checked in order. A peer using zero-length ids may not send
                // it. retirePriorTo above the frame's own sequence is an encoding error. An
                // unknown sequence is stored, and marked retired at once if below the current
                // retirePriorTo. A known sequence with a different id is a violation, while an
                // exact repeat passes silently. Each error stops processing of the frame.
                case 14: {
                    NewConnectionIdFrame newId = (NewConnectionIdFrame) frame;
                    ConnectionIdState connectionIdState1 = connectionIdState;
                    ConnectionIdRegistry remoteRegistry = connectionIdState1.remoteIds;
                    if (remoteRegistry == null) {
                        connectionIdState1.errorHandler.accept(
                                new TransportError(TransportErrorCode.PROTOCOL_VIOLATION,
                                        "new connection id frame not allowed when using zero-length connection ID"));
                        break;
                    }

                    if (newId.retirePriorTo > newId.sequenceNumber) {
                        connectionIdState1.errorHandler.accept(
                                new TransportError(TransportErrorCode.FRAME_ENCODING_ERROR,
                                        "exceeding active connection id limit"));
                        break;
                    }
                    ConnectionIdEntry knownId = remoteRegistry.find(newId.sequenceNumber);

                    if (knownId == null) {
                        RemoteConnectionIdRegistry remoteIds = connectionIdState1.remoteIds;
                        int sequence = newId.sequenceNumber;
                        byte[] connectionId = newId.connectionId;
                        byte[] resetToken = newId.resetToken;
                        if (sequence >= remoteIds.retirePriorTo) {
                            ((ConcurrentSkipListSet) remoteIds.entries).add(
                                    new ConnectionIdEntry(sequence, 1, connectionId, resetToken));
                        } else {
                            // already below the retire threshold: store as retired and tell the peer
                            ((ConcurrentSkipListSet) remoteIds.entries).add(
                                    new ConnectionIdEntry(sequence, 4, connectionId, resetToken));
                            connectionIdState1.retire(newId.sequenceNumber);
                        }
                    } else if (!Arrays.equals(knownId.header, newId.connectionId)) {
                        connectionIdState1.errorHandler.accept(
                                new TransportError(TransportErrorCode.PROTOCOL_VIOLATION,
                                        "different cids or same sequence number"));
                        break;
                    }
                    // Raising the threshold retires each entry below it that is not already
                    // retired, ranks the first entry matching the filter with 2, and sends a
                    // retirement for each collected sequence. Example: entries 0 to 4 with
                    // retirePriorTo 3 retire 0, 1 and 2. If no entry matches, orElseThrow throws.
                    int retirePriorTo = newId.retirePriorTo;
                    if (retirePriorTo > 0) {
                        RemoteConnectionIdRegistry remoteIds = connectionIdState1.remoteIds;
                        remoteIds.retirePriorTo = retirePriorTo;
                        ArrayList retired = new ArrayList<>();
                        for (ConnectionIdEntry entry : (ConcurrentSkipListSet<ConnectionIdEntry>) remoteIds.entries) {
                            int sequence = entry.sequence;
                            if (sequence < retirePriorTo && entry.rank != 4) {
                                entry.rank = 4;
                                retired.add(Integer.valueOf(sequence));
                            }
                        }
                        ((ConcurrentSkipListSet<ConnectionIdEntry>) remoteIds.entries).stream()
                                .filter(new ConnectionIdFilter(7)).findFirst()
                                .orElseThrow((Supplier<RuntimeException>) new NoSuchElementSupplier(0)).rank = 2;
                        retired.forEach(new RetireAction(connectionIdState1, 1));
                    }
                    // Checked after storing and retiring, so ids retired by this frame no longer
                    // count against the limit.
                    if (connectionIdState1.remoteIds.activeCount()
                            > connectionIdState1.activeIdLimit) {
                        connectionIdState1.errorHandler.accept(
                                new TransportError(TransportErrorCode.CONNECTION_ID_LIMIT_ERROR,
                                        "exceeding active connection id limit"));
                    }
                    break;
                }
                // PATH_CHALLENGE: the reply is the type byte 0x1b followed by the challenge data
                // in a 9-byte buffer. Data of up to 8 bytes fits; longer data makes put throw
                // BufferOverflowException. The reply always goes to the App queue.
                case 15: {
                    byte[] challenge = ((PathChallengeFrame) frame).data;
                    ByteBuffer pathBuff = ByteBuffer.allocate(9);
                    pathBuff.put((byte) 0x1b);
                    pathBuff.put(challenge);
                    Frame pathResponse = new Frame(FrameType.PathResponseFrame, pathBuff.array());
                    sendQueues[PacketLevel.App.ordinal()].enqueueAll(pathResponse, callback);
                    break;
                }
                // RETIRE_CONNECTION_ID: a sequence above the highest one we issued, or one naming
                // the id this packet was sent to, is a protocol violation. A sequence inside that
                // range but missing from the registry makes requireNonNull throw
                // NullPointerException.
                case 17: {
                    final RetireConnectionIdFrame retireConnectionIdFrame = (RetireConnectionIdFrame) frame;
                    ConnectionIdState connectionIdState2 = connectionIdState;
                    byte[] destinationConnectionId = packet.getHeader().destinationConnectionId;
                    int sequence = retireConnectionIdFrame.sequenceNumber;
                    int highestSequence = 0;
                    for (ConnectionIdEntry entry : (ConcurrentSkipListSet<ConnectionIdEntry>) connectionIdState2.localIds.entries) {
                        if (entry.sequence > highestSequence) {
                            highestSequence = entry.sequence;
                        }
                    }
                    if (sequence > highestSequence) {
                        connectionIdState2.errorHandler.accept(new TransportError(TransportErrorCode.PROTOCOL_VIOLATION,
                                "invalid connection ID sequence number"));
                        break;
                    }
                    ConnectionIdEntry entry = connectionIdState2.localIds.find(sequence);
                    Objects.requireNonNull(entry);
                    if (Arrays.equals(entry.header, destinationConnectionId)) {
                        connectionIdState2.errorHandler.accept(new TransportError(TransportErrorCode.PROTOCOL_VIOLATION,
                                "cannot retire current connection ID"));
                        break;
                    }
                    byte[] retiredId = null;
                    ConnectionIdEntry retiredEntry = connectionIdState2.localIds.find(sequence);
                    if (retiredEntry != null && retiredEntry.rank != 4) {
                        retiredEntry.rank = 4;
                        retiredId = retiredEntry.header;
                    }
                    if (retiredId != null) {
                        throw new IllegalStateException("should not be invoked");
                    }
                    break;
                }
                // RESET_STREAM for an unknown stream is ignored.
                case 18: {
                    ResetStreamFrame reset = (ResetStreamFrame) frame;
                    QuicStream rstream = streams.get(reset.streamId);
                    if (rstream != null) {
                        rstream.reset(reset.errorCode);
                    }
                    break;
                }
                // DATAGRAM: payloads over 1200 bytes, or arriving outside App packets, close the
                // connection with PROTOCOL_VIOLATION. Size is checked first, so an oversized one
                // at another level reports the size.
                case 20: {
                    DatagramFrame datagram = (DatagramFrame) frame;
                    if (datagram.data.length > 1200) {
                        closeWithError(PacketLevel.App,
                                new TransportError(TransportErrorCode.PROTOCOL_VIOLATION,
                                        "Datagram exceeds max datagram frame size"));
                        break;
                    }
                    if (packet.getHeader().level != PacketLevel.App) {
                        closeWithError(PacketLevel.App,
                                new TransportError(TransportErrorCode.PROTOCOL_VIOLATION,
                                        "Datagram only supported on App level"));
                        break;
                    }
                    final byte[] data = datagram.data;
                    if (datagramCallback != null) {
                        datagramCallback.accept(data);
                    }
                    break;
                }
                default:
                    frame.type().name();
                    break;
            }
        }
    }

    /**
     * Raises a stream's send limit only when the current limit and the sent count are not -1 and
     * the new value is larger. If the stream had sent exactly up to its old limit while the
     * connection was not blocked, it is queued to send again. For an unknown stream, a locally
     * initiated id is a STREAM_STATE_ERROR and a peer-initiated one is ignored.
     */
    public final void handleMaxStreamDataFrame(MaxStreamDataFrame frame) throws TransportError {
        int streamId = frame.streamId();
        long maxData = frame.maxStreamData();

        QuicStream stream = streams.get(streamId);
        if (stream != null) {
            StreamFlowControl flowControl = stream.sendState;
            boolean unblocked = false;
            if (flowControl.limit != -1L && maxData > flowControl.limit && flowControl.sent != -1L) {
                // the stream was blocked on its own limit, not on the connection limit
                unblocked = flowControl.sent == flowControl.limit
                        && flowControl.stream.peerActivitySequence.get() != flowControl.stream.lastMaxData;
                flowControl.limit = maxData;
            }
            if (unblocked) {
                stream.sender
                        .enqueue(20,
                                stream.readerTask,
                                Noops.NO_OP,
                                stream.flushTask
                        );
            }
        } else {
            // Even ids are client-initiated, so as the client an unknown id 4 throws and an
            // unknown id 5 is ignored.
            boolean isLocal = ((streamId % 2) != 0 ? false : true)
                    == (perspective == Perspective.Client ? true : false);
            if (isLocal) {
                throw new TransportError(TransportErrorCode.STREAM_STATE_ERROR,
                        "Receiving a MAX_STREAM_DATA frame for a locally-initiated stream that has not yet been created");
            }
        }
    }

    /**
     * While not terminating, it handles the packet by level and records its number for the next
     * ACK. It marks an ACK pending unless every frame has ordinal 0, 3 or 9. While Closing, a
     * CONNECTION_CLOSE moves to Draining, and other packets are counted so the close frame is
     * repeated. In any other terminating state nothing is done.
     */
    public final void processReceivedPacket(final long receivedTimeMillis, ReceivedPacket packet) {
        final boolean isclosing = ((ConnectionStatus) connectionStatus.get()).isTerminating();
        if (!isclosing) {
            switch (packet.getHeader().level) {
                case App:
                    ConnectionIdState connIdState = connectionIdState;
                    byte[] destinationConnectionId = packet.getHeader().destinationConnectionId;
                    ConnectionIdRegistry localRegistry = connIdState.localIds;
                    ConcurrentSkipListSet localConnectionId = (ConcurrentSkipListSet) localRegistry.entries;
                    final boolean newPathDetected;
                    // The first entry of the sorted local id set is compared with the packet's
                    // destination id; on a match no further id handling runs.
                    byte[] localId = ((ConnectionIdEntry) localConnectionId.first()).header;
                    if (Arrays.equals(localId, destinationConnectionId)) {
                        newPathDetected = false;
                    } else {
                        localConnectionId.stream()
                                .filter(new FilterPredicate(localRegistry, 12))
                                .forEach(new ActionConsumer(13));
                        newPathDetected = localConnectionId.stream()
                                .filter(new ConnectionIdMatcher(destinationConnectionId, 1))
                                .anyMatch(new ConnectionIdFilter(9));
                        localConnectionId.stream()
                                .filter(new ConnectionIdMatcher(destinationConnectionId, 2))
                                .forEach(new ActionConsumer(14));
                    }
                    if (newPathDetected
                            && localRegistry.activeCount() < connIdState.peerIdLimit.get()) {
                        ConnectionIdRegistry registry = connIdState.localIds;
                        int idLength = connIdState.connectionIdLength;
                        int highestSequence = 0;
                        for (ConnectionIdEntry entry : (ConcurrentSkipListSet<ConnectionIdEntry>) registry.entries) {
                            if (entry.sequence > highestSequence) {
                                highestSequence = entry.sequence;
                            }
                        }
                        byte[] localBytesentry = new byte[idLength];
                        new SecureRandom().nextBytes(localBytesentry);
                        ConnectionIdEntry entryNode = new ConnectionIdEntry(
                                highestSequence + 1, 1, localBytesentry, null);
                        ((ConcurrentSkipListSet) registry.entries).add(entryNode);
                        registry.currentId();
                        throw new IllegalStateException("should not be invoked");
                    }
                    processFrames(receivedTimeMillis, packet);
                    break;
                case Handshake:
                    processFrames(receivedTimeMillis, packet);
                    break;
                // An Initial packet must carry this connection's version, or an
                // IllegalStateException escapes to the caller.
                case Initial:
                    if (!packet.getHeader().version.equals(version)) {
                        throw new IllegalStateException(
                                "Versions are different ".concat(String.valueOf(packet.getHeader().version)));
                    }
                    // adopt the peer's source connection id as our destination id
                    byte[] sourceConnectionId = ((InitialPacket) packet).header.sourceConnectionId;
                    ((ConnectionIdEntry) ((ConcurrentSkipListSet) connectionIdState.remoteIds.entries).first())
                            .header = sourceConnectionId;
                    processFrames(receivedTimeMillis, packet);
                    break;
                default:
                    break;
            }
            // Recorded for every packet handled here, so the next ACK covers it.
            PacketSpaceState recieved = packetSpaceStates[packet.getHeader().level.ordinal()];
            ((ConcurrentSkipListSet) recieved.receivedPackets).add(packet.getPacketNumber());
            ReceivedFrame[] frames = packet.getFrames();
            int count = frames.length;
            for (int i = 0; i < count; i++) {
                // Frames with ordinal 0, 3 or 9 do not elicit an ACK; the first other frame marks
                // the packet and ends the scan.
                int typeOrdinal = frames[i].type().ordinal();
                if (typeOrdinal == 0 || typeOrdinal == 3 || typeOrdinal == 9) {
                    continue;
                }
                // the packet is ack-eliciting
                ((AtomicLong) recieved.ackPendingSince).updateAndGet(new PacketNumberUpdater(receivedTimeMillis));
                // Only the App level counts packets. sendPackets sends an App ACK once two are
                // pending or 26 ms have passed, and sends ACKs at other levels right away.
                if (packet.getHeader().level == PacketLevel.App) {
                    ((AtomicInteger) recieved.ackPendingCount).incrementAndGet();
                }
                break;
            }
            if (closeStarted.get()) {
                lastPacketMillis.set(System.currentTimeMillis());
            }
            return;
        }
        ConnectionStatus status = (ConnectionStatus) connectionStatus.get();
        if (status == ConnectionStatus.Closing) {
            for (ReceivedFrame frame2 : packet.getFrames()) {
                if (frame2.type() == FrameType.ConnectionCloseFrame) {
                    connectionStatus.set(ConnectionStatus.Draining);
                    return;
                }
            }
            // When the count reaches the threshold, one more NO_ERROR close is queued at the
            // packet's level and CounterUpdater raises the threshold, so the next close waits for
            // a higher count.
            CloseCounter counter = closeCounter;
            int receivedWhileClosing = ((AtomicInteger) counter.received).incrementAndGet();
            AtomicInteger threshold = (AtomicInteger) counter.threshold;
            if (receivedWhileClosing == threshold.get()) {
                PacketLevel cconclevel = packet.getHeader().level;
                final Frame closeFrame = Frame.connectionClose(new TransportError(TransportErrorCode.NO_ERROR, ""));
                sendQueues[cconclevel.ordinal()].enqueueAll(closeFrame, Noops.NO_OP);
                threshold.updateAndGet(new CounterUpdater(1));
            }
        }
    }

    /**
     * Delivers a STREAM frame. A known stream gets the data, and a FIN on a peer-opened stream
     * raises the matching stream-id ceiling. An unknown id of the kind this side opens is ignored.
     * An unknown peer id opens a new stream if it is under its ceiling, and otherwise raises
     * STREAM_LIMIT_ERROR.
     */
    public final void handleStreamFrame(QuicConnection connection, StreamFrame frame) throws TransportError {
        int streamId = frame.streamId;
        boolean fin = frame.fin;
        ConcurrentHashMap<Integer, QuicStream> map = streams;
        QuicStream stream = map.get(streamId);
        // parity of stream ids opened by the peer
        int remoteParity = perspective == Perspective.Client ? 1 : 0;
        // remoteParity is 1 for a client, because peer-opened ids are odd.
        if (stream != null) {
            stream.receiveFrame(frame);
            if (fin && streamId % 2 == remoteParity) {
                sendStreamLimitUpdate(streamId);
            }
            return;
        }
        if (streamId % 2 != remoteParity) {
            String.valueOf(perspective);
            String.valueOf(frame);
            return;
        }
        int streamKind = streamId % 4;
        // Bidirectional ids (id % 4 is 0 or 1) are checked against maxBidiStreams, and
        // unidirectional ones against maxUniStreams. With ceilings 20 and 1025, unidirectional id
        // 19 opens and 23 is rejected; bidirectional id 1021 opens and 1025 is rejected.
        if ((streamKind <= 1 || streamId >= maxUniStreams.get())
                && (streamKind >= 2 || streamId >= maxBidiStreams.get())) {
            throw new TransportError(TransportErrorCode.STREAM_LIMIT_ERROR, "peer opens more streams than was permitted");
        }
        // New peer streams get a 786432-byte limit, the same as the constructor's stream data
        // limit, plus the stream initializer.
        QuicStream newStream = new QuicStream(connection, 786432L, streamId, streamInitializer);
        map.put(streamId, newStream);
        newStream.receiveFrame(frame);
        // A stream opened and finished by its first frame frees its slot at once.
        if (fin) {
            sendStreamLimitUpdate(streamId);
        }
    }

    /**
     * Returns the key slot the peer sends with at a level; for a client these are the server keys.
     */
    public final EncryptionKeys getRemoteKeys(PacketLevel level) {
        if (perspective == Perspective.Client) {
            return (EncryptionKeys) switch (level) {
                case Initial -> serverInitialKeys.get();
                case Handshake -> serverHandshakeKeys.get();
                case App -> serverAppKeys.get();
            };
        }
        return (EncryptionKeys) switch (level) {
            case Initial -> clientInitialKeys.get();
            case Handshake -> clientHandshakeKeys.get();
            case App -> clientAppKeys.get();
        };
    }

    /**
     * Counterpart of getRemoteKeys, used by decodePacket after a key update.
     */
    public final void setRemoteKeys(PacketLevel level, EncryptionKeys keys) {
        if (perspective == Perspective.Client) {
            switch (level) {
                case Initial -> serverInitialKeys.set(keys);
                case Handshake -> serverHandshakeKeys.set(keys);
                case App -> serverAppKeys.set(keys);
            }
        } else {
            switch (level) {
                case Initial -> clientInitialKeys.set(keys);
                case Handshake -> clientHandshakeKeys.set(keys);
                case App -> clientAppKeys.set(keys);
            }
        }
    }

    /**
     * While timers are suspended, the requested deadline is discarded.
     */
    public final void setNextTimer(long timerDeadline) {
        if (!timersSuspended) {
            nextTimerDeadline.set(timerDeadline);
        } else {
            nextTimerDeadline.set(-1);
        }
    }

    /**
     * Sends until a round builds no packet. Each round has a 1232-byte budget shared by the levels
     * in turn and is also capped by the congestion window minus bytes in flight. A level may add a
     * due ACK, then either one queued Frame[] batch or as many frame requests as fit. Each packet
     * is encrypted and sent in its own UDP datagram, and ack-eliciting ones are recorded for loss
     * and RTT tracking.
     */
    public final void sendPackets() throws IOException {
        ArrayList accumulated;
        do {
            ConnectionIdState connectionIdState1 = connectionIdState;
            byte[] localConnectionId = connectionIdState1.localIds.currentId();
            RemoteConnectionIdRegistry remoteIds = connectionIdState1.remoteIds;
            // Without a remote registry, packets use an empty destination id.
            byte[] remoteConnectionId = remoteIds != null ? remoteIds.currentId() : ByteConstants.EMPTY_BYTES;

            // A full window gives 0. This limits frame requests through frameSpace, but ACKs and
            // queued batches are checked against the 1232-byte room, so they can still go out.
            int allowedToSend = (int) Math.max(congestionWindow.get() - bytesInFlight.get(), 0L);
            accumulated = new ArrayList<>();
            // Smallest useful packet: the destination id plus 19 bytes, so 27 with an 8-byte id.
            int minimalPacketSize = remoteConnectionId.length + 19;
            int packetMaxSize = Integer.min(allowedToSend, 1232);
            int writtenBytes = 0;
            for (PacketLevel level : PacketLevel.spaces) {
                if (levelDiscarded[level.ordinal()].get()) {
                    continue;
                }
                PacketNumberSpace space = this.numberSpaces[level.ordinal()];
                int remaining = 1232 - writtenBytes;
                PacketSpaceState state = (PacketSpaceState) space.state;
                ActionConsumer callback = Noops.NO_OP;
                PageDao queues = (PageDao) space.queues;
                PacketLevel spaceLevel = (PacketLevel) space.level;
                PacketWithCallbacks built;
                build:
                {
                    // Initial packets must be padded to 1200 bytes, skip when there is no room
                    if (spaceLevel == PacketLevel.Initial && remaining < 1200) {
                        built = null;
                        break build;
                    }
                    // Room for frame requests: the smaller of the congestion allowance and what is
                    // left of 1229 bytes in this round.
                    int frameSpace = Integer.min(packetMaxSize, 1229 - writtenBytes);
                    // The packet number is taken before knowing whether anything will be sent; the
                    // empty-packet path below gives it back.
                    PacketBuilder builder = switch (spaceLevel) {
                        case Initial, Handshake -> new PacketBuilder(spaceLevel, new ArrayList<>(), new ArrayList<>(),
                                new ArrayList<>(), space.nextPacketNumber++, localConnectionId, remoteConnectionId);
                        case App -> new PacketBuilder(spaceLevel, new ArrayList<>(), new ArrayList<>(),
                                new ArrayList<>(), space.nextPacketNumber++, null, remoteConnectionId);
                    };
                    ArrayList builderFrames = builder.frames();
                    AtomicLong ackPendingSince = (AtomicLong) state.ackPendingSince;
                    AtomicInteger ackPendingCount = (AtomicInteger) state.ackPendingCount;
                    long pendingSince = ackPendingSince.get();
                    // An ACK is due when one is pending and the level is not App. At App level it
                    // is due once two ack-eliciting packets are pending or the first is over 26 ms
                    // old. Example: a single App packet received at time t waits until after t +
                    // 26 unless another arrives first.
                    if (pendingSince != -1L
                            && (spaceLevel != PacketLevel.App || ackPendingCount.get() >= 2
                            || System.currentTimeMillis() > pendingSince + 26L)) {
                        long builderPacketNumber = builder.packetNumber();
                        ConcurrentSkipListSet receivedPackets = (ConcurrentSkipListSet) state.receivedPackets;
                        Frame ackFrame;
                        // The ACK covers every number still in receivedPackets, old ones included,
                        // until the peer acknowledges a packet carrying our ACK and the ACK
                        // handling prunes them.
                        if (!receivedPackets.isEmpty()) {
                            long firstPending = ackPendingSince.get();
                            int ackDelay = firstPending != -1L
                                    ? Math.max((int) (System.currentTimeMillis() - firstPending), 0) : 0;
                            // The set is sorted ascending, so the array ends with the largest
                            // packet number.
                            Long[] packetNumbers = (Long[]) receivedPackets.stream().toArray(new LongArrayFactory(5));
                            ArrayList encodedRanges = new ArrayList<>();
                            // Trace for received {1, 2, 3, 7, 8, 10}: the walk finds ranges
                            // 10..10, 8..7 and 3..1. The first gives largest 10 and first range 0.
                            // The second gives gap 10 - 8 - 2 = 0 and length 1, and the third gap
                            // 7 - 3 - 2 = 2 and length 2. Each later range is encoded as a gap and
                            // a length, both varints.
                            int index = packetNumbers.length - 1;
                            long largest = 0L;
                            long firstRangeSmallest = 0L;
                            long previousSmallest = 0L;
                            int rangesLength = 0;
                            int rangeCount = 0;
                            // walk from the highest packet number down, collecting contiguous ranges
                            while (index >= 0) {
                                Long rangeStart = packetNumbers[index];
                                long smallest = rangeStart;
                                boolean extending = true;
                                while (extending) {
                                    int next = index - 1;
                                    if (next >= 0) {
                                        Long nextNumber = packetNumbers[next];
                                        if (nextNumber.longValue() == smallest - 1L) {
                                            index--;
                                            smallest = nextNumber;
                                            continue;
                                        }
                                    }
                                    extending = false;
                                }
                                if (rangeCount == 0) {
                                    largest = rangeStart;
                                    firstRangeSmallest = smallest;
                                } else {
                                    int gap = (int) (previousSmallest - rangeStart - 2L);
                                    long rangeLength = rangeStart - smallest;
                                    int gapSize = VarIntCodec.encodedLength(gap);
                                    ByteBuffer rangeBuffer = ByteBuffer.allocate(VarIntCodec.encodedLength(rangeLength) + gapSize);
                                    VarIntCodec.writeInt(gap, rangeBuffer);
                                    VarIntCodec.writeLong(rangeBuffer, rangeLength);
                                    byte[] encodedRange = rangeBuffer.array();
                                    rangesLength += encodedRange.length;
                                    encodedRanges.add(encodedRange);
                                }
                                rangeCount++;
                                index--;
                                previousSmallest = smallest;
                            }
                            // The delay in milliseconds times 1000 gives microseconds, then it is
                            // divided by 8, so 16 ms encodes as 2000.
                            long encodedDelay = ackDelay * 1000L / 8L;
                            long firstRange = largest - firstRangeSmallest;
                            // Size is the type byte plus the varint lengths of largest, delay,
                            // range count, first range and the later ranges, so the buffer is
                            // filled exactly.
                            int headerSize = VarIntCodec.encodedLength(largest) + 1;
                            headerSize = VarIntCodec.encodedLength(encodedDelay) + headerSize;
                            headerSize = VarIntCodec.encodedLength(encodedRanges.size()) + headerSize;
                            ByteBuffer ackBuffer = ByteBuffer.allocate(VarIntCodec.encodedLength(firstRange) + headerSize + rangesLength);
                            // Type byte 2, then the fields in order.
                            ackBuffer.put((byte) 2);
                            VarIntCodec.writeLong(ackBuffer, largest);
                            VarIntCodec.writeLong(ackBuffer, encodedDelay);
                            VarIntCodec.writeInt(encodedRanges.size(), ackBuffer);
                            VarIntCodec.writeLong(ackBuffer, firstRange);
                            for (Object encodedRange : encodedRanges) {
                                ackBuffer.put((byte[]) encodedRange);
                            }
                            byte[] ackBytes = ackBuffer.array();
                            ackFrame = new Frame(FrameType.AckFrame, ackBytes);
                            // The ACK is committed only if it fits. sentAcks then maps this packet
                            // number to the numbers acknowledged, and the pending state resets. If
                            // it does not fit, this level builds nothing this round and stays
                            // pending.
                            if (builder.computeSize(ackBytes.length) <= remaining) {
                                ((ConcurrentSkipListMap) state.sentAcks).put(builderPacketNumber, packetNumbers);
                                ackPendingSince.set(-1L);
                                ackPendingCount.set(0);
                            } else {
                                ackFrame = null;
                            }
                        } else {
                            ackFrame = null;
                        }
                        if (ackFrame == null) {
                            built = null;
                            break build;
                        }
                        builder.addFrame(ackFrame, callback, callback);
                    }
                    // A queued batch goes out as one packet whose ack and loss callbacks are
                    // Noops.IGNORE_SENT. A batch too big for the room is replaced by a lone PING,
                    // and the polled batch is not put back; if even a PING does not fit, the level
                    // is skipped.
                    ConcurrentLinkedDeque pendingFrames = (ConcurrentLinkedDeque) queues.second;
                    ConcurrentLinkedDeque frameRequests = (ConcurrentLinkedDeque) queues.first;
                    Frame[] firstPendingFrames = (Frame[]) pendingFrames.peekFirst();
                    if (firstPendingFrames != null && firstPendingFrames.length > 0) {
                        Frame[] polled = (Frame[]) pendingFrames.pollFirst();
                        if (polled == null) {
                            polled = new Frame[]{Frame.PING_FRAME};
                        }
                        int total = 0;
                        for (Frame pending : polled) {
                            total += pending.payload.length;
                        }
                        if (builder.computeSize(total) > remaining) {
                            Frame ping = Frame.PING_FRAME;
                            if (builder.computeSize(ping.payload.length) > remaining) {
                                built = null;
                                break build;
                            }
                            polled = new Frame[]{ping};
                        }
                        for (Frame pending : polled) {
                            builder.addFrame(pending, callback, callback);
                        }
                        PacketNumberSpace.finish(builder);
                        OutgoingPacket outgoing = PacketNumberSpace.toPacket(builder);
                        ActionConsumer sentCallback = Noops.IGNORE_SENT;
                        built = new PacketWithCallbacks(outgoing, sentCallback, sentCallback);
                    } else {
                        // Frame requests fill up to frameSpace, starting from the header overhead,
                        // computeSize(1000) - 1000. Each step takes the first request whose
                        // minimumSize fits and asks its supplier for a frame no larger than the
                        // room left. A supplier returning null uses up the request with nothing
                        // added, and a larger frame throws IllegalStateException. The loop stops
                        // when no request fits.
                        if (!frameRequests.isEmpty()) {
                            int used = builder.computeSize(1000) - 1000;
                            while (used < frameSpace) {
                                int available = frameSpace - used;
                                PendingFrame request = null;
                                if (available >= 1) {
                                    Iterator iterator = frameRequests.iterator();
                                    while (iterator.hasNext()) {
                                        PendingFrame candidate = (PendingFrame) iterator.next();
                                        if (candidate.minimumSize <= available) {
                                            iterator.remove();
                                            request = candidate;
                                            break;
                                        }
                                    }
                                }
                                if (request == null) {
                                    break;
                                }
                                Frame produced = (Frame) request.supplier.apply(available);
                                if (produced != null) {
                                    byte[] producedData = produced.payload;
                                    if (producedData.length > available) {
                                        int length = producedData.length;
                                        String description = String.valueOf(produced);
                                        String message = android.support.v4.media.StringConcat.builderOfInts(length, available,
                                                "supplier does not produce frame of right (max) size: ", " > ",
                                                " frame: ").append(description).toString();
                                        throw new IllegalStateException(message);
                                    }
                                    used += producedData.length;
                                    builder.addFrame(produced, request.ackCallback, request.lostCallback);
                                }
                            }
                        }
                        // A non-empty batch deque reaches this branch only when its head batch is
                        // empty; that batch is dropped and a PING is added to an otherwise empty
                        // packet.
                        if (!((ConcurrentLinkedDeque) queues.second).isEmpty() && builderFrames.isEmpty()) {
                            ((ConcurrentLinkedDeque) queues.second).pollFirst();
                            builder.addFrame(Frame.PING_FRAME, callback, callback);
                        }
                        if (builderFrames.isEmpty()) {
                            // nothing to send: give the packet number back
                            space.nextPacketNumber -= 1L;
                            built = null;
                        } else {
                            PacketNumberSpace.finish(builder);
                            OutgoingPacket outgoing = PacketNumberSpace.toPacket(builder);
                            ArrayList ackCallbacks = builder.frameConsumers();
                            // Every frame carries one ack and one loss callback; both lists must
                            // match the packet's frames, or this throws.
                            if (outgoing.getFrames().length != ackCallbacks.size()) {
                                throw new IllegalStateException();
                            }
                            FrameBatch onAck = new FrameBatch(ackCallbacks);
                            ArrayList lostCallbacks = builder.frameCallbacks();
                            if (outgoing.getFrames().length != lostCallbacks.size()) {
                                throw new IllegalStateException();
                            }
                            FrameBatch onLost = new FrameBatch(lostCallbacks);
                            built = new PacketWithCallbacks(outgoing, onAck, onLost);
                        }
                    }
                }
                // Each packet built shrinks both the round budget and the congestion allowance.
                if (built != null) {
                    accumulated.add(built);
                    int builtSize = built.packet.payloadLength();
                    writtenBytes += builtSize;
                    packetMaxSize -= builtSize;
                }
                // The round stops once neither budget can hold a minimal packet.
                if (packetMaxSize < minimalPacketSize && 1232 - writtenBytes < minimalPacketSize) {
                    break;
                }
            }
            if (!accumulated.isEmpty()) {
                for (Object item : accumulated) {
                    PacketWithCallbacks pack = (PacketWithCallbacks) item;
                    final OutgoingPacket packet2 = pack.packet;
                    EncryptionKeys keys = getLocalKeys(((OutgoingPacket) packet2).level());
                    // A packet whose level has no local keys is not sent or recorded.
                    if (keys == null) {
                        continue;
                    }
                    byte[] packetData = ((OutgoingPacket) packet2).encrypt(keys);
                    int length = packetData.length;
                    DatagramPacket datagram = new DatagramPacket(
                            packetData, length, remoteAddress.getAddress(), remoteAddress.getPort());
                    long sendAt = System.currentTimeMillis();
                    udpSocket.send(datagram);
                    int sentSize = packetData.length;
                    Frame[] packetsFrames = ((OutgoingPacket) packet2).getFrames();
                    // The first frame that counts decides. Frames with ordinal 0, 3 or 9 are
                    // passed over unless they are padding. The packet is then recorded once, its
                    // encrypted size is added to bytes in flight, and the timer is updated. A
                    // packet holding only passed-over frames is neither recorded nor counted.
                    for (Frame f : packetsFrames) {
                        int typeOrdinal = f.frameType.ordinal();
                        if ((typeOrdinal == 0 || typeOrdinal == 3 || typeOrdinal == 9)
                                && f.frameType != FrameType.PaddingFrame) {
                            continue;
                        }
                        SentPacketRecord sentPacketRecord = new SentPacketRecord(
                                (OutgoingPacket) packet2, sendAt, sentSize, pack.onAck, pack.onLoss);
                        // congestion control counts only ack-eliciting packets
                        bytesInFlight.addAndGet(sentSize);
                        SentPacketTracker tracker = packetSpaces[((OutgoingPacket) packet2).level().ordinal()];
                        if (!tracker.stopped) {
                            if (OutgoingPacket.containsAckEliciting((OutgoingPacket) packet2)) {
                                tracker.streamCount.incrementAndGet();
                                // pendingDeadline is the send time of the latest ack-eliciting
                                // packet; updateTimer measures the probe timeout from it.
                                tracker.pendingDeadline = sendAt;
                            }
                            tracker.streams.put(((OutgoingPacket) packet2).getPacketNumber(), sentPacketRecord);
                        }
                        updateTimer();
                        break;
                    }

                    // While closing, the time of the last ack-eliciting packet sent is kept.
                    if (closeStarted.get() && OutgoingPacket.containsAckEliciting(pack.packet)) {
                        lastPacketMillis.set(sendAt);
                    }
                }
            }

        } while (!accumulated.isEmpty());
    }

    /**
     * Starts the close timer once; later calls return at once. closeDeadlineMillis becomes the
     * larger of drainingDelay and three times (rtt + 4 * variance + maxAckDelay). Example:
     * smoothedRtt 50 and variance 10 give (50 + 40 + 26) * 3 = 348, so a drainingDelay of 1000
     * wins.
     */
    public final void startDraining(long drainingDelay) {
        if (closeStarted.getAndSet(true)) {
            return;
        }
        lastPacketMillis.set(System.currentTimeMillis());

        int rtt = smoothedRtt.get();
        if (rtt == -1) {
            rtt = initialRtt;
        }
        int variance = rttVariance.get();
        if (variance == -1) {
            variance = initialRtt / 4;
        }
        int rttDelay = rtt + variance * 4;

        long closeDelay = Math.max(drainingDelay, (rttDelay + maxAckDelay) * 3L);
        closeDeadlineMillis.set(closeDelay);
    }

    /**
     * Picks the next timer. A level's loss deadline wins if one exists. Otherwise, with no
     * ack-eliciting packet in flight and no client probe needed, the timer is cleared. Else the
     * probe timeout is (max(1, 4 * variance) + rtt) * 2^ptoCount: rtt 100, variance 25 and two
     * earlier probes give (100 + 100) * 4 = 800 ms.
     */
    public final void updateTimer() {
        PacketDeadline earliestDeadline = earliestDeadline();
        long deadline = -1;
        if (earliestDeadline != null) {
            deadline = earliestDeadline.packetNumber;
        }
        // PacketDeadline's packetNumber field carries the deadline time here; 0 or -1 counts as
        // none.
        if (deadline > 0) {
            setNextTimer(deadline);
            return;
        }
        boolean hasUnackedPackets = false;
        for (SentPacketTracker sentPacketTracker : packetSpaces) {
            if (sentPacketTracker.streamCount.get() > 0) {
                hasUnackedPackets = true;
                break;
            }
        }
        boolean sendProbe = needsClientProbe();
        if (!hasUnackedPackets && !sendProbe) {
            nextTimerDeadline.set(-1);
            return;
        }

        int rtt = smoothedRtt.get();
        if (rtt == -1) {
            rtt = initialRtt;
        }
        int variance = rttVariance.get();
        if (variance == -1) {
            variance = initialRtt / 4;
        }

        // probe timeout, doubled for every consecutive probe
        int ptoValue = (Integer.max(1, variance * 4) + rtt) * (int) Math.pow(2, ptoCount.get());

        PacketDeadline pDeadline;
        HandshakeState currentState = handshakeState.get();
        // A client probe is timed from now: at Initial level before handshake state ordinal 1,
        // otherwise at Handshake.
        if (needsClientProbe()) {
            if (currentState.ordinal() < 1) {
                pDeadline = new PacketDeadline(PacketLevel.Initial, System.currentTimeMillis() + ptoValue);
            } else {
                pDeadline = new PacketDeadline(PacketLevel.Handshake, System.currentTimeMillis() + ptoValue);
            }
        } else {
            // Otherwise, among levels with ack-eliciting packets in flight, the earliest
            // latest-send time plus the timeout wins. App is skipped before handshake state
            // ordinal 3. App also adds maxAckDelay * 2^ptoCount, and the addition stays in
            // ptoValue for any level checked after it.
            PacketLevel result = null;
            long earliestDeadline2 = Long.MAX_VALUE;
            for (PacketLevel level : PacketLevel.spaces) {
                SentPacketTracker sentPacketTracker = packetSpaces[level.ordinal()];
                if (sentPacketTracker.streamCount.get() > 0) {
                    if (level == PacketLevel.App && currentState.ordinal() < 3) {
                        continue;
                    }
                    if (level == PacketLevel.App) {
                        ptoValue += maxAckDelay * (int) Math.pow(2, ptoCount.get());
                    }
                    long lastSent = sentPacketTracker.pendingDeadline;
                    if (lastSent != -1) {
                        long localDeadline = lastSent + ptoValue;
                        if (localDeadline < earliestDeadline2) {
                            result = level;
                            earliestDeadline2 = localDeadline;
                        }
                    }
                }
            }
            if (result == null) {
                pDeadline = null;
            } else {
                pDeadline = new PacketDeadline(result, earliestDeadline2);
            }
        }
        // No level qualified, for example when every send time is -1.
        if (pDeadline == null) {
            nextTimerDeadline.set(-1);
            return;
        }

        setNextTimer(pDeadline.packetNumber);
    }

    /**
     * Tears everything down without sending anything. It stops the sender, discards every level,
     * drops all keys and crypto buffers, and clears streams and datagrams. It marks the connection
     * Closed and releases both latches so a waiting connect returns. It then stops the receive
     * loop and closes the socket, which also wakes any receive blocked on it with an exception.
     */
    public final void terminate() {
        shuttingDown = true;
        senderThread.interrupt();
        ConcurrentHashMap<Integer, QuicStream> streams = this.streams;
        final PacketLevel[] levels = PacketLevel.spaces;
        for (PacketLevel level : levels) {
            discardLevel(level);
        }
        clientHandshakeKeys.set(null);
        serverHandshakeKeys.set(null);
        clientInitialKeys.set(null);
        serverInitialKeys.set(null);
        clientAppKeys.set(null);
        serverAppKeys.set(null);
        for (PacketLevel level : PacketLevel.spaces) {
            CryptoStream stream = cryptoStreams[level.ordinal()];
            stream.pendingData.clear();
            stream.receivedData.clear();
        }
        streams.values().forEach(new ActionConsumer(15));
        streams.clear();
        connectionStatus.set(ConnectionStatus.Closed);
        pendingDatagrams.clear();
        closedLatch.countDown();
        handshakeLatch.countDown();
        ReceiveLoop loop = this.receiveLoop;
        loop.running = false;
        ((Thread) loop.worker).interrupt();
        udpSocketHandle.close();
    }

    /**
     * Marks Closing, then terminate sets Closed; nothing is sent to the peer.
     */
    public final void onFatalError(Throwable e) {
        connectionStatus.set(ConnectionStatus.Closing);
        remoteAddress.toString();
        e.getMessage();
        closedLatch.countDown();
        discardAllPackets();
        terminate();
    }

    /**
     * Queues a probe for a level unless that level is discarded. The probe is the frames of an
     * unacknowledged ack-eliciting packet from collectFrames, resent as one batch, or a PING with
     * 2 bytes of padding when there is none. Initial, Handshake and App are treated the same way.
     */
    public final void queueProbe(PacketLevel initialLev) {
        if (levelDiscarded[initialLev.ordinal()].get()) {
            return;
        }
        if (initialLev == PacketLevel.Initial) {
            Frame[] frames = collectFrames(initialLev);
            if (frames.length == 0) {
                ((ConcurrentLinkedDeque) sendQueues[initialLev.ordinal()].second).addLast(
                        new Frame[]{Frame.PING_FRAME, new Frame(FrameType.PaddingFrame, new byte[2])});
                return;
            }
            ((ConcurrentLinkedDeque) sendQueues[initialLev.ordinal()].second).addLast(frames);
            return;
        }
        if (initialLev == PacketLevel.Handshake || initialLev == PacketLevel.App) {
            Frame[] frames = collectFrames(initialLev);
            if (frames.length == 0) {
                ((ConcurrentLinkedDeque) sendQueues[initialLev.ordinal()].second).addLast(
                        new Frame[]{Frame.PING_FRAME, new Frame(FrameType.PaddingFrame, new byte[2])});
                return;
            }
            ((ConcurrentLinkedDeque) sendQueues[initialLev.ordinal()].second).addLast(frames);
        }
    }

    /**
     * Takes the datagram's last 16 bytes as a token and matches it against the reset tokens of
     * remote ids passing the filter. Leaves the position at the limit; a limit under 16 makes
     * position throw IllegalArgumentException.
     */
    public final boolean isStatelessReset(ByteBuffer buffer) {
        // the last 16 bytes of a stateless reset carry the token
        final byte[] token = new byte[16];
        ((Buffer) buffer).position(buffer.limit() - 16);
        buffer.get(token);
        return ((ConcurrentSkipListSet) connectionIdState.remoteIds.entries).stream()
                .filter(new ConnectionIdFilter(8)).anyMatch(new ConnectionIdMatcher(token, 0));
    }

    @Override
    public final void close() {
        closeWithError(PacketLevel.App, new TransportError(TransportErrorCode.NO_ERROR, ""));
    }

    /**
     * Starts the connection: Initial keys from the first destination id, the receiver and sender
     * threads, then the TLS handshake; waits up to timeoutSeconds for the handshake to finish.
     */
    public final void connect(int timeoutSeconds) throws IOException, InterruptedException, TimeoutException {
        // Both directions' Initial keys come from one secret, derived from the version's salt and
        // our initial destination connection id, so the client can protect its Initial packets and
        // read the server's. The keys are in place before the threads start, so the first received
        // packet can be decrypted.
        byte[] initialSecret = EncryptionKeys.initialSecret(version.isVersion2() ? initialSaltV2 : initialSalt,
                connectionIdState.initialConnectionId);
        clientInitialKeys.set(EncryptionKeys.fromInitialSecret(version, initialSecret, Perspective.Client));
        serverInitialKeys.set(EncryptionKeys.fromInitialSecret(version, initialSecret, Perspective.Server));
        receiveLoop.running = true;
        ((Thread) receiveLoop.worker).start();
        senderThread.start();
        // flush after starting the handshake wakes a waiting sender to send what the handshake
        // produced.
        tlsEngine.startHandshake();
        flush();
        // On timeout the connection is terminated before throwing. If the latch is released
        // without the connection reaching Connected, ConnectException is thrown.
        if (!handshakeLatch.await(timeoutSeconds, TimeUnit.SECONDS)) {
            terminate();
            throw new TimeoutException("Handshake timed out after " + timeoutSeconds + " s");
        }
        if (!isConnected()) {
            throw new java.net.ConnectException("Handshake with " + remoteAddress + " failed");
        }
    }

    /**
     * One round of the sender loop: sends what the queues hold.
     */
    public final void tick() throws IOException {
        sendPackets();
    }

    /**
     * tryLock means a caller never waits: if another thread holds the lock, the signal is skipped.
     */
    public final void flush() {
        ReentrantLock lock = this.flushLock;
        if (lock.tryLock())
            try {
                flushSignal.signal();
            } finally {
                lock.unlock();
            }
    }

    /**
     * Empties both queues of every level, suspends timers and stops every tracker; nothing here
     * clears timersSuspended again. Levels are not marked discarded, so packets can still be
     * decoded while closing.
     */
    public final void discardAllPackets() {
        for (PageDao queue : sendQueues) {
            ((ConcurrentLinkedDeque) queue.first).clear();
            ((ConcurrentLinkedDeque) queue.second).clear();
        }
        timersSuspended = true;
        nextTimerDeadline.set(-1);
        for (SentPacketTracker packetSpace : packetSpaces) {
            packetSpace.shutdown();
        }
    }

    /**
     * Installs both directions' keys for a level from TLS secrets, accepting only
     * TLS_AES_128_GCM_SHA256. Initial keys come from connect instead, so asking for Initial throws
     * RuntimeException.
     */
    public final void installKeys(
            PacketLevel level,
            TlsSecrets secrets,
            CipherSuite suite) {
        if (suite != CipherSuite.TLS_AES_128_GCM_SHA256) {
            throw new IllegalStateException("unsupported cipher suite ".concat(String.valueOf(suite)));
        }
        switch (level) {
            case Handshake:
                clientHandshakeKeys.set(
                        EncryptionKeys.forHandshakeTraffic(
                                version,
                                Perspective.Client,
                                secrets));
                serverHandshakeKeys.set(
                        EncryptionKeys.forHandshakeTraffic(version,
                                Perspective.Server,
                                secrets));
                break;
            case App:
                clientAppKeys.set(EncryptionKeys.forApplicationTraffic(
                        version, Perspective.Client,
                        secrets));

                serverAppKeys.set(EncryptionKeys.forApplicationTraffic(
                        version, Perspective.Server,
                        secrets));
                break;
            default:
                throw new RuntimeException("not supported level");
        }
    }

    /**
     * Opens a locally initiated bidirectional stream, waiting up to one second for a permit.
     */
    public final QuicStream openStream(QuicConnection connection,
                                       long maxStreamData,
                                       Function<QuicStream, StreamScheduler> initializer)
            throws InterruptedException, TimeoutException {
        // The lock is held while waiting up to one second for a permit, so other openers wait
        // behind it. Each stream uses one permit. Ids are counter * 4 plus 0 for a client, so the
        // first three are 0, 4 and 8.
        streamCreationLock.lock();
        try {
            if (!bidiStreamPermits.tryAcquire(1, TimeUnit.SECONDS)) {
                throw new TimeoutException("Timeout for acquire a stream");
            }
            int prefix = perspective == Perspective.Client ? 0 : 1;
            int streamId = (nextStreamIdCounter.getAndIncrement() << 2) + prefix;

            QuicStream finalStream = new QuicStream(connection, maxStreamData, streamId, initializer);
            streams.put(streamId, finalStream);
            return finalStream;
        } finally {
            streamCreationLock.unlock();
        }
    }

    /**
     * Does nothing once closing or draining. It clears queued data first so the close frame is the
     * only frame queued, signals the sender, and moves to Closing. At Initial level the connection
     * terminates at once. At other levels the final task runs after three times (rtt + 4 *
     * variance + maxAckDelay).
     */
    public final void closeWithError(PacketLevel level, TransportError error) {
        AtomicReference reference = connectionStatus;
        if (((ConnectionStatus) reference.get()).isTerminating()) {
            return;
        }
        keepAliveEnabled.set(false);
        discardAllPackets();
        final Frame frame = Frame.connectionClose(error);
        sendQueues[level.ordinal()].enqueueAll(frame, Noops.NO_OP);
        flush();
        reference.set(ConnectionStatus.Closing);
        if (level == PacketLevel.Initial) {
            terminate();
            return;
        }
        int rtt = smoothedRtt.get();
        if (rtt == -1) {
            rtt = initialRtt;
        }
        int variance2 = rttVariance.get();
        if (variance2 == -1) {
            variance2 = initialRtt / 4;
        }
        int rttDelay = rtt + variance2 * 4;

        int closingDelay = rttDelay + maxAckDelay;
        ScheduledExecutorService pool = Executors.newSingleThreadScheduledExecutor();
        pool.schedule(new LoopTask(this, 0), closingDelay * 3L, TimeUnit.MILLISECONDS);
        pool.shutdown();
    }

    /**
     * Drops one level for good: decoding and sending stop, queues and the tracker are cleared, and
     * its ACK state is reset. Discarding Initial or Handshake also resets the probe backoff and
     * recomputes the timer, since their probes no longer apply.
     */
    public final void discardLevel(PacketLevel level) {
        levelDiscarded[level.ordinal()].set(true);
        PageDao queue = sendQueues[level.ordinal()];
        ((ConcurrentLinkedDeque) queue.first).clear();
        ((ConcurrentLinkedDeque) queue.second).clear();
        packetSpaces[level.ordinal()].shutdown();
        if (level == PacketLevel.Initial
                || level == PacketLevel.Handshake
        ) {
            ptoCount.set(0);
            updateTimer();
        }
        PacketSpaceState packetSpaceState = packetSpaceStates[level.ordinal()];
        ((ConcurrentSkipListSet) packetSpaceState.receivedPackets).clear();
        ((ConcurrentSkipListMap) packetSpaceState.sentAcks).clear();
        ((AtomicInteger) packetSpaceState.ackPendingCount).set(0);
        ((AtomicLong) packetSpaceState.ackPendingSince).set(-1L);
    }

    /**
     * Called when a peer stream ends. The ceiling for its direction moves up by 4, one more id of
     * that kind: 20 to 24 lets unidirectional id 23 in. A MAX_STREAMS request is queued at App
     * level only the first time, guarded by the flag.
     */
    public final void sendStreamLimitUpdate(int streamId) {
        // stream ids 2 and 3 modulo 4 are unidirectional
        boolean uni = streamId % 4 > 1;
        ActionConsumer waiting = Noops.NO_OP;
        if (uni) {
            maxUniStreams.getAndAdd(4L);
            if (!uniLimitUpdateSent.getAndSet(true)) {
                PageDao queue = sendQueues[PacketLevel.App.ordinal()];
                queue.enqueue(
                        9,
                        uniLimitFrame,
                        waiting,
                        uniLimitCallback
                );
            }
        } else {
            maxBidiStreams.getAndAdd(4L);
            if (!bidiLimitUpdateSent.getAndSet(true)) {
                PageDao queue = sendQueues[PacketLevel.App.ordinal()];
                queue.enqueue(
                        9,
                        bidiLimitFrame,
                        waiting,
                        bidiLimitCallback
                );
            }
        }
    }

    public final boolean isConnected() {
        ConnectionStatus current = (ConnectionStatus) connectionStatus.get();
        return current == ConnectionStatus.Connected;
    }

    /**
     * Minimum nextDeadline across levels, ignoring -1; on equal values the later level wins
     * because of >=.
     */
    public final PacketDeadline earliestDeadline() {
        PacketLevel[] levels = PacketLevel.spaces;
        PacketDeadline deadline = null;
        for (PacketLevel level : levels) {
            SentPacketTracker packetSpace = packetSpaces[level.ordinal()];
            final long val = packetSpace.nextDeadline;
            if (val != -1) {
                if (deadline == null) {
                    deadline = new PacketDeadline(level, val);
                } else if (deadline.packetNumber >= val) {
                    deadline = new PacketDeadline(level, val);
                }
            }
        }
        return deadline;
    }

    /**
     * Finds frames to resend. It scans the tracker's records in map order for the first packet
     * that is not acknowledged, not lost and not only ACK frames, and that holds a frame other
     * than PING, PADDING or ACK. It returns all of that packet's frames except ACK, keeping PING
     * and PADDING, or Noops.NO_FRAMES when none qualifies.
     */
    public final Frame[] collectFrames(PacketLevel level) {
        final FrameType ackType = FrameType.AckFrame;
        SentPacketTracker tracker = packetSpaces[level.ordinal()];
        ArrayList<OutgoingPacket> lostEliciting = new ArrayList<>();
        for (Object item : tracker.streams.values()) {
            SentPacketRecord record = (SentPacketRecord) item;
            boolean collect = !record.acked
                    && !record.lost;
            if (collect && !(record.connection).onlyAckFrames()) {
                lostEliciting.add(record.connection);
            }
        }
        List<FrameType> excluding = List.of(
                FrameType.PingFrame,
                FrameType.PaddingFrame,
                ackType
        );
        int i = 0;
        int size = lostEliciting.size();
        while (i < size) {
            final OutgoingPacket outgoingPacket = lostEliciting.get(i);
            i++;
            if (OutgoingPacket.containsAckEliciting(outgoingPacket)) {
                for (final Frame f : outgoingPacket.getFrames()) {
                    if (!excluding.contains(f.frameType)) {
                        List<Frame> subResult = new ArrayList<>();
                        final Frame[] adjustedArray = outgoingPacket.getFrames();
                        for (int j = 0, length = adjustedArray.length; j < length; j++) {
                            Frame adjustedFrame = adjustedArray[j];
                            if (adjustedFrame.frameType != ackType) {
                                subResult.add(adjustedFrame);
                            }
                        }
                        return subResult.toArray(new Frame[subResult.size()]);
                    }
                }
            }
        }
        return Noops.NO_FRAMES;
    }

    /**
     * The timer is recomputed on the first move to Confirmed, since the probe choice in
     * updateTimer depends on the handshake state.
     */
    public final void setHandshakeState(HandshakeState state) {
        HandshakeState old = handshakeState.getAndSet(state);
        if (state == HandshakeState.Confirmed && old != HandshakeState.Confirmed) {
            updateTimer();
        }
    }

    /**
     * Runs when the timer fires. With no timer it does nothing, and if it fires early it sets the
     * same deadline again. A loss deadline makes that level's tracker clean up, then the timer is
     * recomputed. Otherwise it is a probe timeout: the first level with ack-eliciting packets in
     * flight gets a probe and ptoCount grows. Failing that, a client still needing a probe sends
     * one at Initial before handshake ordinal 1, else at Handshake.
     */
    public final void onTimerExpired() {
        long timerDeadline = nextTimerDeadline.get();
        long now = System.currentTimeMillis();
        if (timerDeadline == -1) {
            return;
        }
        if (now < timerDeadline && timerDeadline - now > 0) {
            setNextTimer(timerDeadline);
            return;
        }
        PacketDeadline deadline = earliestDeadline();
        long deadlineTime = deadline != null ? deadline.packetNumber : -1;
        if (deadlineTime > 0) {
            packetSpaces[deadline.keySpace.ordinal()].cleanUp();
            updateTimer();
            return;
        }
        // probe timeout: resend the oldest unacknowledged frames of the first level with packets in flight
        for (PacketLevel level : PacketLevel.spaces) {
            if (packetSpaces[level.ordinal()].streamCount.get() > 0) {
                ptoCount.incrementAndGet();
                queueProbe(level);
                return;
            }
        }
        if (needsClientProbe()) {
            ptoCount.incrementAndGet();
            if (handshakeState.get().ordinal() < 1) {
                queueProbe(PacketLevel.Initial);
                return;
            }
            queueProbe(PacketLevel.Handshake);
        }
    }
}
