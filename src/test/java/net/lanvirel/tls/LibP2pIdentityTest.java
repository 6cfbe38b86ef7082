/*
 * Checks the net.lanvirel.tls identity code with no network: protobuf wire bytes compared with
 * hand-built hex, the peer id multihash and its string forms, multiaddr bytes read back through
 * MultiaddrProtocol.readMultiaddr, and LanvirelCertificate's check of certificates. The
 * certificate helper makes a self-signed EC certificate. Its libp2p-style extension claims one
 * Ed25519 key and is signed with another, so both an accepted and a refused certificate can be
 * built from fresh keys on each run.
 */
package net.lanvirel.tls;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.crypto.tink.subtle.Ed25519Sign;
import com.google.protobuf.ByteString;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.X509Certificate;
import java.security.spec.ECGenParameterSpec;
import java.util.Arrays;
import java.util.Date;
import java.util.HexFormat;
import messages.AddressList;
import messages.ConnectMessage;
import messages.ConnectType;
import messages.HopMessage;
import messages.HopMessageType;
import messages.KeyType;
import messages.PublicKeyBuilder;
import messages.PublicKeyMessage;
import messages.RelayStatus;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.Test;

/**
 * Peer ids, multiaddrs, the protobuf messages of the relay and hole-punch exchange, and the
 * certificate check, with keys made on the spot.
 */
public class LibP2pIdentityTest {

    /**
     * Shared by the tests to build the expected bytes from hex and to format hashes.
     */
    private static final HexFormat HEX = HexFormat.of();

    @Test
    public void publicKeyMessageHasTheLibp2pWireForm() throws Exception {
        PublicKeyBuilder builder = PublicKeyMessage.DEFAULT_INSTANCE.newBuilderForType();
        builder.setData(ByteString.copyFrom(new byte[] {1, 2, 3}));
        // After clearType the type is still written as 1 and parsed back as Ed25519, so the
        // cleared default is the Ed25519 key type and is written out rather than left out.
        builder.clearType();
        byte[] bytes = builder.build().toByteArray();
        // field 1 (varint) = 1, field 2 (bytes) = 01 02 03
        assertArrayEquals(HEX.parseHex("08011203010203"), bytes);
        PublicKeyMessage parsed = PublicKeyMessage.DEFAULT_INSTANCE.getParserForType().parseFrom(bytes);
        assertEquals(KeyType.Ed25519, parsed.getType());
        // Reads the package-visible data_ field directly, since the check is on the raw stored
        // bytes.
        assertArrayEquals(new byte[] {1, 2, 3}, parsed.data_.toByteArray());
    }

    @Test
    public void peerIdStringsUseTheIdentityMultihash() {
        // The 36-byte length follows from the message form: a type tag and value (2 bytes), a data
        // tag and length (2 bytes), and the 32 key bytes.
        PeerId id = PeerId.fromHash(new byte[32]);
        byte[] multihash = PeerId.encodeMultihash(id);
        // identity code 0, length 36, then the 36-byte PublicKey message
        assertEquals(38, multihash.length);
        assertEquals(0, multihash[0]);
        assertEquals(36, multihash[1]);
        // These prefixes come from the fixed identity-multihash header of an Ed25519 key, so they
        // hold for any 32-byte key. The base58 form starts with 12D3KooW, and the base36
        // libp2p-key form starts with k51qzi5uqu5d.
        assertTrue(id.toBase58(), id.toBase58().startsWith("12D3KooW"));
        assertTrue(id.toBase36(), id.toBase36().startsWith("k51qzi5uqu5d"));
    }

    @Test
    public void multiaddrRoundTrip() {
        PeerId id = PeerId.fromHash(new byte[32]);
        Multiaddr addr = new Multiaddr(id, new byte[] {127, 0, 0, 1}, 4001);
        byte[] bytes = addr.toBytes();
        assertArrayEquals(HEX.parseHex("047f00000191020fa1cd03"), bytes);
        // The bytes hold only the address and port. readMultiaddr is handed the peer id
        // separately, and the result equals the original only when that same id is passed.
        assertEquals(addr, MultiaddrProtocol.readMultiaddr(torrent.ByteReader.decode(bytes), id));
    }

    @Test
    public void ipv4MappedIpv6AddressKeepsTheIp6Code() {
        PeerId id = PeerId.fromHash(new byte[32]);
        // A 16-byte IPv4-mapped address (::ffff: followed by four bytes) must not be shortened to
        // an IPv4 entry.
        Multiaddr addr = new Multiaddr(id, HEX.parseHex("00000000000000000000ffff01020304"), 4001);
        byte[] bytes = addr.toBytes();
        // 41 is the multiaddr code for ip6.
        assertEquals(41, bytes[0]);
        assertEquals(addr, MultiaddrProtocol.readMultiaddr(torrent.ByteReader.decode(bytes), id));
    }

    @Test
    public void hopConnectCarriesTheTargetPeer() throws Exception {
        AddressList peer = AddressList.DEFAULT_INSTANCE.newBuilderForType()
                .setId(ByteString.copyFrom(new byte[] {9})).build();
        HopMessage hop = HopMessage.DEFAULT_INSTANCE.newBuilderForType()
                .setType(HopMessageType.CONNECT).setPeer(peer).build();
        // type = 1, peer = { id = 09 }
        assertArrayEquals(HEX.parseHex("08011203" + "0a0109"), hop.toByteArray());
        // A STATUS reply with status OK (100)
        HopMessage status = HopMessage.DEFAULT_INSTANCE.getParserForType().parseFrom(HEX.parseHex("08022864"));
        assertEquals(HopMessageType.STATUS, status.getType());
        // status_ is the raw number of the status field, so forNumber is needed to compare it with
        // the enum.
        assertEquals(RelayStatus.OK, RelayStatus.forNumber(status.status_));
    }

    @Test
    public void holePunchConnectAndSync() throws Exception {
        ConnectMessage connect = ConnectMessage.DEFAULT_INSTANCE.newBuilderForType()
                .setType(ConnectType.CONNECT).addObsAddrs(ByteString.copyFrom(new byte[] {4, 5})).build();
        // 0x64 is 100, the hole-punch CONNECT type, and the second field carries the two
        // observed-address bytes.
        assertArrayEquals(HEX.parseHex("0864" + "12020405"), connect.toByteArray());
        // 0xac 0x02 is a two-byte varint: 0x2c + (2 << 7) = 44 + 256 = 300, the SYNC type.
        ConnectMessage sync = ConnectMessage.DEFAULT_INSTANCE.getParserForType().parseFrom(HEX.parseHex("08ac02"));
        assertEquals(ConnectType.SYNC, sync.getType());
        try {
            // type is required
            ConnectMessage.DEFAULT_INSTANCE.getParserForType().parseFrom(new byte[0]);
            // Reached only if an empty message is accepted, which must not happen while type is a
            // required field.
            fail();
        } catch (com.google.protobuf.InvalidProtocolBufferException expected) {
        }
    }

    @Test
    public void certificateCheckReturnsThePeerId() throws Exception {
        Ed25519Sign.KeyPair identity = Ed25519Sign.KeyPair.newKeyPair();
        X509Certificate cert = certificate(identity.getPublicKey(), identity.getPrivateKey());
        LanvirelCertificate.verifyCertificate(cert);
        PeerId peerId = LanvirelCertificate.extractPeerKey(cert);
        // The returned PeerId's hash is the raw 32-byte Ed25519 public key that signed the
        // extension.
        assertArrayEquals(identity.getPublicKey(), peerId.hash);
    }

    @Test
    public void certificateWithAnotherPeerKeyIsRefused() throws Exception {
        Ed25519Sign.KeyPair identity = Ed25519Sign.KeyPair.newKeyPair();
        Ed25519Sign.KeyPair other = Ed25519Sign.KeyPair.newKeyPair();
        // Claims other's key but signs with identity's.
        X509Certificate cert = certificate(other.getPublicKey(), identity.getPrivateKey());
        try {
            // The key in the extension does not match the key that signed it, so the extraction
            // must throw GeneralSecurityException.
            LanvirelCertificate.extractPeerKey(cert);
            fail();
        } catch (GeneralSecurityException expected) {
        }
    }

    /** A self-signed certificate with the libp2p public key extension. */
    static X509Certificate certificate(byte[] claimedKey, byte[] signingKey) throws Exception {
        // The certificate's own key is a throwaway P-256 pair. The Ed25519 keys only claim and
        // sign the extension.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(new ECGenParameterSpec("secp256r1"));
        KeyPair certKeys = generator.generateKeyPair();
        PublicKeyBuilder key = PublicKeyMessage.DEFAULT_INSTANCE.newBuilderForType();
        key.setData(ByteString.copyFrom(claimedKey));
        key.clearType();
        // The signed bytes are the handshake prefix followed by the certificate key's X.509
        // SubjectPublicKeyInfo encoding, which binds the Ed25519 signature to this certificate's
        // key.
        byte[] toSign = app.encoding.ProtoEncoding.concat(
                "lanvirel-tls-handshake:".getBytes(), certKeys.getPublic().getEncoded());
        byte[] signature = new Ed25519Sign(signingKey).sign(toSign);
        // The extension is a DER SEQUENCE of two OCTET STRINGs: the encoded PublicKey message,
        // then the signature.
        DERSequence extension = new DERSequence(new org.bouncycastle.asn1.ASN1Encodable[] {
                new DEROctetString(key.build().toByteArray()), new DEROctetString(signature)});
        long now = System.currentTimeMillis();
        // Validity runs from one minute ago to one hour ahead, so small clock differences do not
        // make the certificate invalid. Subject and issuer are the same name, as a self-signed
        // certificate needs.
        JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(new X500Name("CN=peer"),
                BigInteger.ONE, new Date(now - 60_000), new Date(now + 3_600_000), new X500Name("CN=peer"),
                certKeys.getPublic());
        // The extension is marked critical under the OID that LanvirelCertificate itself reports.
        builder.addExtension(new ASN1ObjectIdentifier(LanvirelCertificate.lanvirelOidString()), true, extension);
        X509Certificate cert = new JcaX509CertificateConverter().getCertificate(
                builder.build(new JcaContentSignerBuilder("SHA256withECDSA").build(certKeys.getPrivate())));
        assertNotNull(cert);
        return cert;
    }
}
