/*
 * Runs the dialer and the hole punch against real kwik QUIC servers on loopback. start() gives
 * each identity from TlsCertificateFactory a server on a free UDP port that speaks the "lanvirel"
 * application protocol, and keeps each server so stopServers can close it. In the punch test, each
 * stream opened on the relay server is handed to relay() on its own thread. That method speaks
 * multistream-select, answers the HOP CONNECT with STATUS OK, replies to the client's CONNECT with
 * the target's multiaddr, and reads the SYNC. Each step is recorded in relayLog, which the test
 * compares as a whole at the end. next() and line() provide the varint length-prefixed framing
 * that relay() reads and writes.
 */
package net.seldero;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.ipfs.TlsCertificateFactory;
import app.payment.PaymentRemoteSource;
import com.google.crypto.tink.subtle.Ed25519Sign;
import com.google.protobuf.ByteString;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import messages.ConnectMessage;
import messages.ConnectType;
import messages.HopMessage;
import messages.HopMessageType;
import net.lanvirel.tls.HandshakeVariant;
import net.lanvirel.tls.Multiaddr;
import net.lanvirel.tls.PeerId;
import net.lanvirel.tls.TransportConfig;
import org.junit.After;
import org.junit.Test;
import p6.QuicConnection;
import tech.kwik.core.server.ApplicationProtocolConnection;
import tech.kwik.core.server.ApplicationProtocolConnectionFactory;
import tech.kwik.core.server.ServerConnectionConfig;
import tech.kwik.core.server.ServerConnector;

/**
 * The dialer and the hole punch over loopback: a stand-in relay (kwik) answers the HOP CONNECT and
 * the CONNECT/SYNC exchange with the address of a stand-in target, which is then dialed from the
 * punch socket. Every host shows a certificate made by TlsCertificateFactory.
 */
public class HolePunchTest {

    private final List<ServerConnector> servers = new ArrayList<>();
    /**
     * Synchronized because relay threads add to it while the test thread reads it.
     */
    private final List<String> relayLog = Collections.synchronizedList(new ArrayList<>());

    @After
    public void stopServers() {
        for (ServerConnector server : servers) {
            server.close();
        }
    }

    @Test
    public void dialChecksThePeerId() throws Exception {
        TlsCertificateFactory peer = new TlsCertificateFactory(Ed25519Sign.KeyPair.newKeyPair());
        // The target needs a server that completes the handshake but offers no streams, so the
        // factory returns a connection with no overrides.
        int port = start(peer, (protocol, connection) -> new ApplicationProtocolConnection() {});
        TlsCertificateFactory me = new TlsCertificateFactory(Ed25519Sign.KeyPair.newKeyPair());
        TransportConfig verify = new TransportConfig(HandshakeVariant.lanvirel, true, false);

        Multiaddr address = new Multiaddr(peer.identityKey.certificate, new byte[] {127, 0, 0, 1}, port);
        // Dials the peer's address with the expected id taken from the Multiaddr. remoteId then
        // reports the id the peer proved in its certificate.
        QuicConnection connection = PaymentRemoteSource.dial(me.certificate, address, verify,
                me.getProtocols(HandshakeVariant.lanvirel));
        assertTrue(connection.isConnected());
        assertEquals(peer.identityKey.certificate, connection.remoteId);
        connection.close();

        // Points at the same server but expects this side's own id, so the peer's certificate
        // cannot match and the dial must fail with ConnectException.
        Multiaddr wrongId = new Multiaddr(me.identityKey.certificate, new byte[] {127, 0, 0, 1}, port);
        try {
            PaymentRemoteSource.dial(me.certificate, wrongId, verify, me.getProtocols(HandshakeVariant.lanvirel));
            fail("a peer with another id was accepted");
        } catch (ConnectException expected) {
        }
    }

    @Test
    public void punchThroughRelayReachesTheTarget() throws Exception {
        TlsCertificateFactory relay = new TlsCertificateFactory(Ed25519Sign.KeyPair.newKeyPair());
        TlsCertificateFactory target = new TlsCertificateFactory(Ed25519Sign.KeyPair.newKeyPair());
        TlsCertificateFactory me = new TlsCertificateFactory(Ed25519Sign.KeyPair.newKeyPair());
        int targetPort = start(target, (protocol, connection) -> new ApplicationProtocolConnection() {});
        // These target bytes are what relay() puts in the CONNECT reply's observed addresses, and
        // they are what the puncher dials next.
        byte[] targetAddress = new Multiaddr(target.identityKey.certificate, new byte[] {127, 0, 0, 1}, targetPort).toBytes();
        int relayPort = start(relay, (protocol, connection) -> new ApplicationProtocolConnection() {
            @Override
            public void acceptPeerInitiatedStream(tech.kwik.core.QuicStream stream) {
                // Each stream runs on its own thread, because relay() blocks on reads that would
                // otherwise stall kwik's callback.
                new Thread(() -> relay(stream, target.identityKey.certificate, targetAddress)).start();
            }
        });

        Multiaddr relayAddress = new Multiaddr(relay.identityKey.certificate, new byte[] {127, 0, 0, 1}, relayPort);
        QuicConnection direct = HolePunch.punch(me, relayAddress, target.identityKey.certificate,
                new TransportConfig(HandshakeVariant.lanvirel, true, false));
        assertTrue(direct.isConnected());
        assertEquals(target.identityKey.certificate, direct.remoteId);
        direct.close();
        // The whole log is compared at once. If the relay thread failed, its "relay failed" entry
        // shows up here with the exception text.
        assertEquals("[/multistream/1.0.0 /lanvirel/circuit/relay/0.2.0/hop CONNECT target, CONNECT, SYNC]",
                relayLog.toString());
    }

    /** The relay's side of one hop stream; each message is varint-length-prefixed. */
    private void relay(tech.kwik.core.QuicStream stream, PeerId target, byte[] targetAddress) {
        try {
            InputStream in = stream.getInputStream();
            OutputStream out = stream.getOutputStream();
            // The first two frames are multistream-select protocol lines that end in a newline,
            // which trim removes.
            String multistream = new String(next(in)).trim();
            String hop = new String(next(in)).trim();
            HopMessage request = HopMessage.DEFAULT_INSTANCE.getParserForType().parseFrom(next(in));
            // The HOP request must name the target by its encoded multihash, the same bytes
            // PeerId.encodeMultihash produces.
            assertArrayEquals(PeerId.encodeMultihash(target), request.peer_.id_.toByteArray());
            relayLog.add(multistream + " " + hop + " " + request.getType() + " target");
            // Echoing both protocol lines tells the dialer that the relay accepted multistream and
            // the hop protocol.
            line(out, multistream);
            line(out, hop);
            // STATUS (type 2) with status OK (field 5 = 100)
            HopMessage.DEFAULT_INSTANCE.getParserForType().parseFrom(new byte[] {0x08, 0x02, 0x28, 0x64})
                    .writeDelimitedTo(out);
            out.flush();
            ConnectMessage connect = ConnectMessage.DEFAULT_INSTANCE.getParserForType().parseFrom(next(in));
            relayLog.add(connect.getType().name());
            ConnectMessage.DEFAULT_INSTANCE.newBuilderForType().setType(ConnectType.CONNECT)
                    .addObsAddrs(ByteString.copyFrom(targetAddress)).build().writeDelimitedTo(out);
            out.flush();
            ConnectMessage sync = ConnectMessage.DEFAULT_INSTANCE.getParserForType().parseFrom(next(in));
            relayLog.add(sync.getType().name());
            // Closing the output ends the stream once the exchange is done.
            out.close();
        } catch (Throwable e) {
            // Throwable is caught so that assertion failures in this thread are recorded in
            // relayLog. JUnit never sees exceptions thrown on other threads.
            relayLog.add("relay failed: " + e);
        }
    }

    private int start(TlsCertificateFactory identity, ApplicationProtocolConnectionFactory factory) throws Exception {
        // An in-memory PKCS12 store holding only this identity's key and certificate, under the
        // alias and password passed to withKeyStore.
        KeyStore keys = KeyStore.getInstance("PKCS12");
        keys.load(null, null);
        keys.setKeyEntry("peer", identity.certificate.privateKey, "pw".toCharArray(),
                new java.security.cert.Certificate[] {identity.certificate.certificate});
        int port;
        // Picks a free UDP port on loopback by binding port 0 and closing the socket, so the
        // server can bind that port.
        try (DatagramSocket probe = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            port = probe.getLocalPort();
        }
        ServerConnector server = ServerConnector.builder().withPort(port)
                .withLogger(new tech.kwik.core.log.NullLogger())
                .withKeyStore(keys, "peer", "pw".toCharArray(), "secp256r1")
                .withConfiguration(ServerConnectionConfig.builder().maxIdleTimeoutInSeconds(30)
                        .maxOpenPeerInitiatedBidirectionalStreams(10).maxConnectionBufferSize(1_000_000)
                        .maxBidirectionalStreamBufferSize(500_000).build())
                .build();
        // Clients must offer "lanvirel" as their application protocol to reach the factory.
        server.registerApplicationProtocol("lanvirel", factory);
        server.start();
        servers.add(server);
        return port;
    }

    private static byte[] next(InputStream in) throws IOException {
        int length = 0;
        // Reads an unsigned varint, seven bits per byte with the lowest group first, until a byte
        // with the high bit clear. For example, 0xac 0x02 gives 0x2c | (2 << 7) = 300.
        for (int shift = 0; ; shift += 7) {
            int b = in.read();
            if (b < 0) {
                throw new EOFException();
            }
            length |= (b & 0x7f) << shift;
            if ((b & 0x80) == 0) {
                break;
            }
        }
        // readNBytes returns fewer bytes when the stream ends early, so the length check turns a
        // short message into EOFException.
        byte[] message = in.readNBytes(length);
        if (message.length != length) {
            throw new EOFException();
        }
        return message;
    }

    private static void line(OutputStream out, String protocol) throws IOException {
        byte[] bytes = (protocol + "\n").getBytes();
        // Writes the length as one byte, which is a valid varint only up to 127, so protocol
        // strings may be at most 126 characters.
        out.write(bytes.length);
        out.write(bytes);
    }
}
