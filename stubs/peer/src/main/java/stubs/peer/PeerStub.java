// Stand-in peer (stubs/peer): a stand-in for the real peer the app talks to, for runs and tests on this machine only.
package stubs.peer;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.security.cert.X509Certificate;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tech.kwik.core.QuicConnection;
import tech.kwik.core.QuicStream;
import tech.kwik.core.log.Logger;
import tech.kwik.core.log.NullLogger;
import tech.kwik.core.log.SysOutLogger;
import tech.kwik.core.server.ApplicationProtocolConnection;
import tech.kwik.core.server.ApplicationProtocolConnectionFactory;
import tech.kwik.core.server.ServerConnectionConfig;
import tech.kwik.core.server.ServerConnector;

/**
 * Stand-in peer (stubs/peer), for runs and tests on this machine only: the peer the app talks to is a
 * server that can't be had here, so this small QUIC v1 server (kwik) on 127.0.0.1 plays it. It presents
 * the libp2p-style certificate of a fresh Ed25519 identity ({@link PeerIdentity}), accepts the ALPNs the
 * app's p6.QuicConnection sends (HandshakeVariant names "lanvirel" and "lite"), answers the stream
 * protocols ({@link PeerStreams}) and serves a folder as blocks ({@link FolderBlocks}).
 *
 * <pre>
 * try (PeerStub peer = PeerStub.start(folder, 0)) {
 *     int port = peer.port();                 // UDP port on 127.0.0.1
 *     String host = peer.peerId();            // "k51...", the host of pns://host/path
 *     byte[] key = peer.peerKey();            // net.lanvirel.tls.PeerId.fromHash(key)
 * }
 * </pre>
 */
public final class PeerStub implements AutoCloseable {

    /** ALPN = HandshakeVariant.lanvirel.name() (multistream-select, length-prefixed messages). */
    public static final String ALPN_LANVIREL = "lanvirel";
    /** ALPN = HandshakeVariant.lite.name() (raw request and answer). */
    public static final String ALPN_LITE = "lite";

    private final PeerIdentity identity;
    private final FolderBlocks blocks;
    private final DatagramSocket socket;
    private final ServerConnector connector;
    private final PeerStreams streams;
    private final ExecutorService workers;

    private PeerStub(PeerIdentity identity, FolderBlocks blocks, DatagramSocket socket, boolean verbose)
            throws Exception {
        this.identity = identity;
        this.blocks = blocks;
        this.socket = socket;
        this.streams = new PeerStreams(identity, blocks, socket.getLocalPort());
        this.streams.verbose = verbose;
        this.workers = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "peer-stub-stream");
            thread.setDaemon(true);
            return thread;
        });
        ServerConnectionConfig config = ServerConnectionConfig.builder()
                .maxIdleTimeoutInSeconds(60)
                .maxOpenPeerInitiatedBidirectionalStreams(100)
                .maxOpenPeerInitiatedUnidirectionalStreams(10)
                .maxBidirectionalStreamBufferSize(1_000_000)
                .maxUnidirectionalStreamBufferSize(1_000_000)
                .maxConnectionBufferSize(10_000_000)
                .build();
        Logger logger;
        if (verbose) {
            logger = new SysOutLogger();
            logger.logWarning(true);
            logger.logInfo(true);
        } else {
            logger = new NullLogger();
        }
        this.connector = ServerConnector.builder()
                .withSocket(socket)
                .withKeyStore(identity.keyStore(), PeerIdentity.KEY_ALIAS, PeerIdentity.KEY_PASSWORD, "secp256r1")
                .withConfiguration(config)
                .withLogger(logger)
                .build();
        connector.registerApplicationProtocol(ALPN_LANVIREL, protocol(ALPN_LANVIREL));
        connector.registerApplicationProtocol(ALPN_LITE, protocol(ALPN_LITE));
        connector.start();
    }

    /** Starts the peer on 127.0.0.1:port (0 = any free port), serving folder (null = an empty folder). */
    public static PeerStub start(Path folder, int port) throws Exception {
        return start(folder, port, PeerIdentity.generate(), false);
    }

    public static PeerStub start(Path folder, int port, PeerIdentity identity, boolean verbose) throws Exception {
        FolderBlocks blocks = FolderBlocks.of(folder);
        DatagramSocket socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        try {
            return new PeerStub(identity, blocks, socket, verbose);
        } catch (Exception e) {
            socket.close();
            throw e;
        }
    }

    private ApplicationProtocolConnectionFactory protocol(String alpn) {
        return (String protocol, QuicConnection connection) -> new ApplicationProtocolConnection() {
            @Override
            public void acceptPeerInitiatedStream(QuicStream stream) {
                workers.execute(() -> streams.serve(alpn, stream));
            }
        };
    }

    /** The UDP port on 127.0.0.1. */
    public int port() {
        return socket.getLocalPort();
    }

    public InetSocketAddress address() {
        return new InetSocketAddress(InetAddress.getLoopbackAddress(), port());
    }

    /** The peer id as the app writes it in a pns:// URL (PeerId.toBase36, "k51..."). */
    public String peerId() {
        return identity.toBase36();
    }

    /** The peer id in base58 ("12D3KooW..."). */
    public String peerIdBase58() {
        return identity.toBase58();
    }

    /** The raw Ed25519 public key: the app's PeerId.hash. */
    public byte[] peerKey() {
        return identity.peerKey();
    }

    public X509Certificate certificate() {
        return identity.certificate();
    }

    public PeerIdentity identity() {
        return identity;
    }

    public FolderBlocks blocks() {
        return blocks;
    }

    /** Fetch and identify requests answered so far. */
    public int requestCount() {
        return streams.requests.get();
    }

    public void stop() {
        try {
            connector.close();
        } finally {
            workers.shutdownNow();
            socket.close();
        }
    }

    @Override
    public void close() {
        stop();
    }

    /** /ip4/127.0.0.1/udp/port/quic-v1 in binary, as the app's net.lanvirel.tls.Multiaddr.toBytes() writes it. */
    public byte[] multiaddr() {
        return PeerStreams.loopbackMultiaddr(port());
    }

}
