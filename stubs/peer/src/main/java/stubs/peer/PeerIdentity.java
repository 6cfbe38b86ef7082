// Stand-in peer (stubs/peer): a stand-in for the real peer the app talks to, for runs and tests on this machine only.
package stubs.peer;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.security.spec.ECGenParameterSpec;
import java.util.Date;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.crypto.params.Ed25519PrivateKeyParameters;
import org.bouncycastle.crypto.signers.Ed25519Signer;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

/**
 * Stand-in peer (stubs/peer), for runs and tests on this machine only: the identity of the stand-in
 * peer. An Ed25519 host key, made at start, and the libp2p-style self-signed TLS certificate that the
 * app's net.lanvirel.tls.LanvirelCertificate checks: an ECDSA P-256 certificate key, and the extension
 * 1.3.6.1.4.1.53594.1.1 = SEQUENCE { OCTET STRING publicKey (protobuf PublicKey {type Ed25519, data}),
 * OCTET STRING signature } where the signature is the host key's Ed25519 signature of
 * "lanvirel-tls-handshake:" followed by the certificate's DER SubjectPublicKeyInfo.
 */
public final class PeerIdentity {

    /** The app's LanvirelCertificate.lanvirelOidString(). */
    public static final String EXTENSION_OID = "1.3.6.1.4.1.53594.1.1";
    /** The prefix of the signed message, as LanvirelCertificate.extractPeerKey has it. */
    public static final String SIGNATURE_PREFIX = "lanvirel-tls-handshake:";
    public static final String KEY_ALIAS = "peer";
    public static final char[] KEY_PASSWORD = "peer-stub".toCharArray();

    private final Ed25519PrivateKeyParameters hostKey;
    private final byte[] publicKey;
    private final KeyPair certificateKeys;
    private final X509Certificate certificate;

    private PeerIdentity(Ed25519PrivateKeyParameters hostKey, KeyPair certificateKeys, X509Certificate certificate) {
        this.hostKey = hostKey;
        this.publicKey = hostKey.generatePublicKey().getEncoded();
        this.certificateKeys = certificateKeys;
        this.certificate = certificate;
    }

    /** A new host key and its certificate. */
    public static PeerIdentity generate() throws Exception {
        return generate(new Ed25519PrivateKeyParameters(new SecureRandom()));
    }

    /**
     * A certificate for the given host key. With signingKey other than hostKey the extension names
     * hostKey but is signed with signingKey (a certificate whose peer key does not match, for tests).
     */
    public static PeerIdentity generate(Ed25519PrivateKeyParameters hostKey) throws Exception {
        return generate(hostKey, hostKey);
    }

    public static PeerIdentity generate(Ed25519PrivateKeyParameters hostKey, Ed25519PrivateKeyParameters signingKey)
            throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(new ECGenParameterSpec("secp256r1"));
        KeyPair keys = generator.generateKeyPair();

        byte[] hostPublic = hostKey.generatePublicKey().getEncoded();
        byte[] spki = keys.getPublic().getEncoded();
        // libp2p's own TLS handshake signs with the prefix "libp2p-tls-handshake:"; this signature
        // uses the app's prefix, so a libp2p peer's check of it would fail.
        byte[] signedMessage = concat(SIGNATURE_PREFIX.getBytes(java.nio.charset.StandardCharsets.US_ASCII), spki);
        Ed25519Signer signer = new Ed25519Signer();
        signer.init(true, signingKey);
        signer.update(signedMessage, 0, signedMessage.length);
        byte[] signature = signer.generateSignature();

        ASN1Encodable extension = new DERSequence(new ASN1Encodable[]{
                new DEROctetString(publicKeyProto(hostPublic)), new DEROctetString(signature)});

        long now = System.currentTimeMillis();
        X500Name name = new X500Name("SN=" + new BigInteger(64, new SecureRandom()).toString(16));
        JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(name,
                new BigInteger(63, new SecureRandom()),
                new Date(now - 3_600_000L), new Date(now + 365L * 24 * 3_600_000L),
                name, keys.getPublic());
        builder.addExtension(new ASN1ObjectIdentifier(EXTENSION_OID), true, extension);
        X509Certificate cert = new JcaX509CertificateConverter()
                .getCertificate(builder.build(new JcaContentSignerBuilder("SHA256withECDSA").build(keys.getPrivate())));
        return new PeerIdentity(hostKey, keys, cert);
    }

    /** The libp2p crypto PublicKey message: field 1 KeyType (Ed25519 = 1), field 2 the raw key. */
    public static byte[] publicKeyProto(byte[] ed25519PublicKey) {
        return new ProtoWriter().varint(1, 1).bytes(2, ed25519PublicKey).toByteArray();
    }

    /** The raw 32-byte Ed25519 public key: the app's PeerId.hash (PeerId.fromHash(peerKey())). */
    public byte[] peerKey() {
        return publicKey.clone();
    }

    public X509Certificate certificate() {
        return certificate;
    }

    /** The certificate's (ECDSA P-256) private key; with certificate() it can also serve as a client identity. */
    public java.security.PrivateKey certificateKey() {
        return certificateKeys.getPrivate();
    }

    public Ed25519PrivateKeyParameters hostKey() {
        return hostKey;
    }

    /** The identity multihash of the PublicKey message (the binary peer id). */
    public byte[] multihash() {
        byte[] proto = publicKeyProto(publicKey);
        return concat(new byte[]{0x00, (byte) proto.length}, proto);
    }

    /** "12D3KooW..." */
    public String toBase58() {
        return Base58.encode(multihash());
    }

    /** "k51..." (CIDv1, codec libp2p-key 0x72, base36), the form the app reads from a pns:// host. */
    public String toBase36() {
        byte[] cid = concat(new byte[]{0x01, 0x72}, multihash());
        return "k" + new BigInteger(1, cid).toString(36);
    }

    /** An in-memory key store with the certificate key and the certificate, for the QUIC server. */
    public KeyStore keyStore() throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, null);
        store.setKeyEntry(KEY_ALIAS, certificateKeys.getPrivate(), KEY_PASSWORD, new Certificate[]{certificate});
        return store;
    }

    static byte[] concat(byte[] a, byte[] b) {
        byte[] out = new byte[a.length + b.length];
        System.arraycopy(a, 0, out, 0, a.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }

    /** base58btc (Bitcoin alphabet), leading zero bytes as '1'. */
    static final class Base58 {
        private static final char[] ALPHABET = "123456789ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz".toCharArray();

        static String encode(byte[] input) {
            int zeros = 0;
            while (zeros < input.length && input[zeros] == 0) {
                zeros++;
            }
            BigInteger value = new BigInteger(1, input);
            BigInteger base = BigInteger.valueOf(58);
            StringBuilder out = new StringBuilder();
            while (value.signum() > 0) {
                BigInteger[] qr = value.divideAndRemainder(base);
                out.append(ALPHABET[qr[1].intValue()]);
                value = qr[0];
            }
            for (int i = 0; i < zeros; i++) {
                out.append('1');
            }
            return out.reverse().toString();
        }
    }
}
