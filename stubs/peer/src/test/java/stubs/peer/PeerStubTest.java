// Stand-in peer (stubs/peer): a stand-in for the real peer the app talks to, for runs and tests on this machine only.
package stubs.peer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.net.ssl.X509TrustManager;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.crypto.params.Ed25519PrivateKeyParameters;
import org.bouncycastle.crypto.params.Ed25519PublicKeyParameters;
import org.bouncycastle.crypto.signers.Ed25519Signer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import tech.kwik.core.QuicClientConnection;
import tech.kwik.core.QuicStream;

/**
 * Stand-in peer (stubs/peer), for runs and tests on this machine only: a kwik client connects to the
 * stand-in peer over loopback, checks its certificate the way the app's LanvirelCertificate does, and
 * gets answers on streams (identify, fetch of the root and of blocks, with both ALPNs).
 */
public class PeerStubTest {

    private static Path folder;
    private static PeerStub peer;

    @BeforeClass
    public static void startPeer() throws Exception {
        folder = Files.createTempDirectory("peer-stub-test");
        Files.writeString(folder.resolve("index.html"), "<html><body>hello from the stand-in peer</body></html>");
        Files.createDirectories(folder.resolve("sub"));
        byte[] big = new byte[FolderBlocks.CHUNK * 2 + 100];
        new SecureRandom().nextBytes(big);
        Files.write(folder.resolve("sub").resolve("big.bin"), big);
        Files.writeString(folder.resolve("sub").resolve("page.txt"), "a file in a subfolder");
        peer = PeerStub.start(folder, 0);
    }

    @AfterClass
    public static void stopPeer() {
        if (peer != null) {
            peer.stop();
        }
    }

    /** LanvirelCertificate.verifyCertificate + extractPeerKey, written again here (the app is not on this classpath). */
    static byte[] checkCertificate(X509Certificate cert) throws Exception {
        cert.checkValidity();
        cert.verify(cert.getPublicKey());
        assertEquals(java.util.Set.of(PeerIdentity.EXTENSION_OID), cert.getCriticalExtensionOIDs());
        byte[] ext = cert.getExtensionValue(PeerIdentity.EXTENSION_OID);
        ASN1Sequence sequence = ASN1Sequence.getInstance(ASN1Primitive.fromByteArray(
                ((ASN1OctetString) ASN1Primitive.fromByteArray(ext)).getOctets()));
        byte[] keyProto = ((ASN1OctetString) sequence.getObjectAt(0)).getOctets();
        // PublicKey {1: Ed25519 (1), 2: 32 bytes}
        assertEquals(36, keyProto.length);
        assertArrayEquals(new byte[]{0x08, 0x01, 0x12, 0x20}, Arrays.copyOf(keyProto, 4));
        byte[] key = Arrays.copyOfRange(keyProto, 4, 36);
        byte[] signature = ((ASN1OctetString) sequence.getObjectAt(1)).getOctets();
        byte[] message = PeerIdentity.concat("lanvirel-tls-handshake:".getBytes(StandardCharsets.US_ASCII),
                cert.getPublicKey().getEncoded());
        Ed25519Signer verifier = new Ed25519Signer();
        verifier.init(false, new Ed25519PublicKeyParameters(key, 0));
        verifier.update(message, 0, message.length);
        if (!verifier.verifySignature(signature)) {
            throw new CertificateException("signature does not verify");
        }
        return key;
    }

    static QuicClientConnection connect(String alpn, AtomicReference<byte[]> seenKey) throws Exception {
        X509TrustManager trust = new X509TrustManager() {
            // checkClientTrusted has an empty body here, so it accepts every client chain, whereas
            // the X509TrustManager contract has this method throw CertificateException for a chain
            // it does not trust; only checkServerTrusted below looks at a certificate.
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                if (chain.length != 1) {
                    throw new CertificateException("expected exactly one certificate");
                }
                try {
                    seenKey.set(checkCertificate(chain[0]));
                } catch (CertificateException e) {
                    throw e;
                } catch (Exception e) {
                    throw new CertificateException(e);
                }
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        };
        QuicClientConnection connection = QuicClientConnection.newBuilder()
                .uri(URI.create("https://127.0.0.1:" + peer.port()))
                .applicationProtocol(alpn)
                .customTrustManager(trust)
                .connectTimeout(Duration.ofSeconds(10))
                .build();
        connection.connect();
        return connection;
    }

    static byte[] readMessage(InputStream in) throws IOException {
        return ProtoWriter.readMessage(in, 1 << 20);
    }

    static byte[] line(String protocol) {
        return ProtoWriter.lengthPrefixed((protocol + "\n").getBytes(StandardCharsets.US_ASCII));
    }

    /** multistream-select + one request on a "lanvirel" stream; returns every message of the answer. */
    static List<byte[]> request(QuicClientConnection connection, String protocol, byte[] request) throws Exception {
        QuicStream stream = connection.createStream(true);
        OutputStream out = stream.getOutputStream();
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        all.writeBytes(line(PeerStreams.MULTISTREAM));
        all.writeBytes(line(protocol));
        if (request != null) {
            all.writeBytes(ProtoWriter.lengthPrefixed(request));
        }
        out.write(all.toByteArray());
        out.close();
        List<byte[]> messages = new ArrayList<>();
        InputStream in = stream.getInputStream();
        byte[] message;
        while ((message = readMessage(in)) != null) {
            messages.add(message);
        }
        return messages;
    }

    /** What p6.QuicStream.readPayload gives: the first message that is no protocol line. */
    static byte[] payload(List<byte[]> messages) {
        for (byte[] message : messages) {
            if (PeerStreams.protocolLine(message) == null) {
                return message;
            }
        }
        return null;
    }

    @Test
    public void connectsOverLoopbackAndPresentsItsPeerId() throws Exception {
        AtomicReference<byte[]> key = new AtomicReference<>();
        QuicClientConnection connection = connect(PeerStub.ALPN_LANVIREL, key);
        try {
            assertTrue(connection.isConnected());
            assertArrayEquals(peer.peerKey(), key.get());
            assertTrue(peer.peerIdBase58().startsWith("12D3KooW"));
            assertTrue(peer.peerId().startsWith("k51"));
        } finally {
            connection.close();
        }
    }

    @Test
    public void answersIdentifyWithMultistreamEcho() throws Exception {
        QuicClientConnection connection = connect(PeerStub.ALPN_LANVIREL, new AtomicReference<>());
        try {
            List<byte[]> messages = request(connection, PeerStreams.IDENTIFY, null);
            assertEquals(3, messages.size());
            assertEquals(PeerStreams.MULTISTREAM, PeerStreams.protocolLine(messages.get(0)));
            assertEquals(PeerStreams.IDENTIFY, PeerStreams.protocolLine(messages.get(1)));
            byte[] identify = messages.get(2);
            // field 1 (publicKey): tag 0x0a, length 36, then the PublicKey message
            assertEquals(0x0a, identify[0]);
            assertArrayEquals(PeerIdentity.publicKeyProto(peer.peerKey()), Arrays.copyOfRange(identify, 2, 38));
        } finally {
            connection.close();
        }
    }

    @Test
    public void refusesAProtocolItDoesNotServe() throws Exception {
        QuicClientConnection connection = connect(PeerStub.ALPN_LANVIREL, new AtomicReference<>());
        try {
            List<byte[]> messages = request(connection, "/ipfs/kad/1.0.0", null);
            assertEquals(2, messages.size());
            assertEquals("na\n", new String(messages.get(1), StandardCharsets.US_ASCII));
        } finally {
            connection.close();
        }
    }

    @Test
    public void fetchesRootAndBlocksOnALanvirelConnection() throws Exception {
        QuicClientConnection connection = connect(PeerStub.ALPN_LANVIREL, new AtomicReference<>());
        try {
            byte[] root = payload(request(connection, PeerStreams.LITE_FETCH, new byte[0]));
            assertArrayEquals(peer.blocks().rootCid(), root);
            byte[] rootBlock = payload(request(connection, PeerStreams.LITE_FETCH, root));
            assertArrayEquals(peer.blocks().block(root), rootBlock);
            assertArrayEquals(FolderBlocks.cid(rootBlock), root);

            byte[] page = payload(request(connection, PeerStreams.LITE_FETCH, peer.blocks().cidOf("sub/page.txt")));
            assertTrue(new String(page, StandardCharsets.ISO_8859_1).contains("a file in a subfolder"));

            byte[] wrapped = new ProtoWriter().bytes(1, root).toByteArray();
            assertArrayEquals(rootBlock, payload(request(connection, PeerStreams.LITE_FETCH, wrapped)));

            byte[] missing = payload(request(connection, PeerStreams.LITE_FETCH, FolderBlocks.cid(new byte[]{1})));
            assertEquals(0, missing.length);
        } finally {
            connection.close();
        }
    }

    @Test
    public void fetchesRawOnALiteConnection() throws Exception {
        QuicClientConnection connection = connect(PeerStub.ALPN_LITE, new AtomicReference<>());
        try {
            QuicStream stream = connection.createStream(true);
            stream.getOutputStream().write(peer.blocks().cidOf("index.html"));
            stream.getOutputStream().close();
            byte[] answer = stream.getInputStream().readAllBytes();
            assertArrayEquals(peer.blocks().block(peer.blocks().cidOf("index.html")), answer);

            QuicStream rootStream = connection.createStream(true);
            rootStream.getOutputStream().close();
            assertArrayEquals(peer.blocks().rootCid(), rootStream.getInputStream().readAllBytes());
        } finally {
            connection.close();
        }
    }

    @Test
    public void folderBecomesLinkedBlocks() throws Exception {
        FolderBlocks blocks = peer.blocks();
        byte[] root = blocks.block(blocks.rootCid());
        String text = new String(root, StandardCharsets.ISO_8859_1);
        assertTrue(text.contains("index.html"));
        assertTrue(text.contains("sub"));
        byte[] big = blocks.block(blocks.cidOf("sub/big.bin"));
        assertNotNull(big);
        assertTrue(big.length < 1024);
        assertNull(blocks.cidOf("nope.txt"));
        assertEquals(blocks.rootCid().length, 32);
    }

    @Test
    public void aCertificateWhoseKeyDoesNotMatchIsRefused() throws Exception {
        Ed25519PrivateKeyParameters named = new Ed25519PrivateKeyParameters(new SecureRandom());
        Ed25519PrivateKeyParameters other = new Ed25519PrivateKeyParameters(new SecureRandom());
        PeerIdentity forged = PeerIdentity.generate(named, other);
        assertThrows(CertificateException.class, () -> checkCertificate(forged.certificate()));
        assertArrayEquals(named.generatePublicKey().getEncoded(), forged.peerKey());
    }
}
