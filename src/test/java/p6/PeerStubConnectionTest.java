// Stand-in peer (stubs/peer): a stand-in for the real peer the app talks to, for runs and tests on this machine only.
package p6;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.net.ConnectException;
import java.net.DatagramSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.List;

import org.bouncycastle.crypto.params.Ed25519PrivateKeyParameters;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import messages.DagNode;
import messages.UnixFsData;
import messages.UnixFsDataType;
import net.lanvirel.tls.HandshakeVariant;
import net.lanvirel.tls.LanvirelCertificate;
import net.lanvirel.tls.PeerId;
import stubs.peer.PeerIdentity;
import stubs.peer.PeerStub;
import tech.kwik.agent15.TlsConstants.NamedGroup;
import tech.kwik.agent15.TlsConstants.SignatureScheme;
import tlsparams.TlsParams;

/**
 * Issue 3: a QuicConnection made the way the app makes it connects to the stand-in peer (stubs/peer)
 * over loopback, verifies its peer id, opens a stream and gets an answer; a certificate whose peer key
 * does not match is refused. (Draft kept in stubs/peer/app-test; it belongs in src/test/java/p6 once
 * app/pom.xml has the peer-stub test dependency. When the dialer app.payment.PaymentRemoteSource.dial
 * exists, dial() below should call it instead of the constructor.)
 */
public class PeerStubConnectionTest {

    /**
     * Started once before all tests and stopped after them. Each test reads its key, id,
     * certificate and blocks.
     */
    private static PeerStub peer;

    @BeforeClass
    public static void startPeer() throws Exception {
        Path folder = Files.createTempDirectory("peer-stub");
        // The first test expects this single file to be the directory's first link, named
        // "index.html".
        Files.writeString(folder.resolve("index.html"), "<html>hello</html>");
        peer = PeerStub.start(folder, 0);
    }

    @AfterClass
    public static void stopPeer() {
        peer.stop();
    }

    /**
     * Each call makes a fresh client identity and a new DatagramSocket on a free local port. The
     * connection is returned only if connect completes; the forged-peer test relies on the
     * ConnectException thrown here.
     */
    static QuicConnection dial(HandshakeVariant variant, PeerStub to) throws Exception {
        PeerIdentity me = PeerIdentity.generate();
        QuicConnection connection = new QuicConnection(variant, "localhost", null, to.address(), 100, List.of(),
                new TlsParams(NamedGroup.secp256r1,
                        List.of(SignatureScheme.ecdsa_secp256r1_sha256, SignatureScheme.rsa_pss_rsae_sha256)),
                me.certificate(), me.certificateKey(), null, null, new DatagramSocket());
        connection.connect(5);
        return connection;
    }

    /**
     * Writes the length as an unsigned varint, low 7 bits first, with 0x80 set on every byte
     * except the last, then the message bytes. For example, 300 becomes 0xAC 0x02, while the
     * 19-byte "/multistream/1.0.0\n" takes the single byte 0x13.
     */
    static void message(ByteArrayOutputStream out, byte[] message) {
        int length = message.length;
        while (length >= 0x80) {
            out.write((length & 0x7f) | 0x80);
            length >>>= 7;
        }
        out.write(length);
        out.writeBytes(message);
    }

    /**
     * The multistream header, the fetch protocol line and the request are each length-prefixed and
     * packed into one buffer, sent as a single request.
     */
    static byte[] fetchRequest(byte[] request) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        message(out, "/multistream/1.0.0\n".getBytes(StandardCharsets.US_ASCII));
        message(out, "/lite/fetch/1.0.0\n".getBytes(StandardCharsets.US_ASCII));
        message(out, request);
        return out.toByteArray();
    }

    @Test
    public void connectsVerifiesThePeerIdAndGetsAnAnswer() throws Exception {
        QuicConnection connection = dial(HandshakeVariant.lanvirel, peer);
        try {
            assertTrue(connection.isConnected());
            // The remote id must equal the one derived from the stub's peer key, and its base36
            // text must match the id the stub reports.
            assertEquals(PeerId.fromHash(peer.peerKey()), connection.remoteId);
            assertEquals(peer.peerId(), connection.remoteId.toBase36());

            // An empty request answers with the root CID bytes. Those bytes are then sent back on
            // a second stream to fetch the directory node itself.
            byte[] root = connection.openStream(connection, 786432L, null).sendRequest(5, fetchRequest(new byte[0]));
            assertArrayEquals(peer.blocks().rootCid(), root);
            DagNode dir = DagNode.parseFrom(connection.openStream(connection, 786432L, null)
                    .sendRequest(5, fetchRequest(root)));
            // The node's data field is a UnixFS message, and it must say Directory.
            assertEquals(UnixFsDataType.Directory, UnixFsData.parseFrom(dir.getData().toByteArray()).getType());
            assertEquals("index.html", dir.getLinks(0).getName());
        } finally {
            connection.close();
        }
    }

    @Test
    public void theStandInCertificatePassesTheAppsCheck() throws Exception {
        // No assertion is needed: an exception thrown by verifyCertificate fails the test.
        LanvirelCertificate.verifyCertificate(peer.certificate());
        assertEquals(PeerId.fromHash(peer.peerKey()), LanvirelCertificate.extractPeerKey(peer.certificate()));
    }

    @Test
    public void aCertificateWhosePeerKeyDoesNotMatchIsRefused() throws Exception {
        // Two unrelated random Ed25519 keys build the stub's identity, so the peer key its
        // certificate names does not match.
        Ed25519PrivateKeyParameters named = new Ed25519PrivateKeyParameters(new SecureRandom());
        Ed25519PrivateKeyParameters other = new Ed25519PrivateKeyParameters(new SecureRandom());
        try (PeerStub forged = PeerStub.start(null, 0, PeerIdentity.generate(named, other), false)) {
            // The handshake must fail with ConnectException. try-with-resources stops the forged
            // stub either way.
            assertThrows(ConnectException.class, () -> dial(HandshakeVariant.lanvirel, forged));
        }
    }
}
