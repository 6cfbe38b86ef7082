package app.ipfs;

import app.encoding.ProtoEncoding;
import com.google.crypto.tink.subtle.Ed25519Sign;
import com.google.protobuf.ByteString;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.security.spec.ECGenParameterSpec;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import messages.PublicKeyBuilder;
import messages.PublicKeyMessage;
import net.lanvirel.tls.HandshakeVariant;
import net.lanvirel.tls.LanvirelCertificate;
import net.lanvirel.tls.MessageMap;
import net.lanvirel.tls.PeerId;
import net.lanvirel.tls.Protocol;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

/**
 * The local host: its Ed25519 identity (the peer id), the TLS certificate it shows to peers and
 * the handlers of the stream protocols it answers. The certificate is self-signed with a fresh
 * P-256 key and carries the lanvirel extension: the protobuf public key and the Ed25519 signature
 * of "lanvirel-tls-handshake:" followed by the certificate's public key, which is what
 * LanvirelCertificate.extractPeerKey checks on the other side.
 */
public final class TlsCertificateFactory {

    /** The identity: `certificate` is the peer id (the Ed25519 public key). */
    public static final class IdentityKey {
        public final PeerId certificate;
        public final byte[] privateKey;

        public IdentityKey(PeerId certificate, byte[] privateKey) {
            this.certificate = certificate;
            this.privateKey = privateKey;
        }
    }

    public final IdentityKey identityKey;
    public final LanvirelCertificate certificate;
    /** Protocol -> PacketHandler for inbound streams; the owner registers its handlers here. */
    public final MessageMap protocols = new MessageMap();

    /**
     * The peer id comes from the Ed25519 public key. The certificate gets a separate fresh key, so
     * the identity key itself never signs in TLS.
     */
    public TlsCertificateFactory(Ed25519Sign.KeyPair identity) throws GeneralSecurityException {
        this.identityKey = new IdentityKey(PeerId.fromHash(identity.getPublicKey()), identity.getPrivateKey());
        this.certificate = createCertificate(identity);
    }

    /**
     * The handlers of the protocols of the given variant, e.g. lite gets LITE_PUSH and
     * LITE_FETCH but not KAD.
     */
    public MessageMap getProtocols(HandshakeVariant variant) {
        // Returns a new map on each call. Later changes to protocols do not show in it, but the
        // handler objects are shared.
        MessageMap result = new MessageMap();
        // Raw iteration. Every key must be a Protocol, or the cast throws ClassCastException.
        Iterator it = protocols.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            // Compared with ==, so the key's network must be the same object as variant.
            if (((Protocol) entry.getKey()).network == variant) {
                result.put(entry.getKey(), entry.getValue());
            }
        }
        return result;
    }

    static LanvirelCertificate createCertificate(Ed25519Sign.KeyPair identity) throws GeneralSecurityException {
        // Each certificate gets a new P-256 key pair, which also signs the certificate itself.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(new ECGenParameterSpec("secp256r1"));
        KeyPair certKeys = generator.generateKeyPair();

        PublicKeyBuilder key = PublicKeyMessage.DEFAULT_INSTANCE.newBuilderForType();
        key.setData(ByteString.copyFrom(identity.getPublicKey()));
        key.clearType();
        byte[] encodedKey = key.build().toByteArray();
        byte[] prefix = "lanvirel-tls-handshake:".getBytes();
        // Signs the prefix followed by the certificate key's X.509 encoding. This ties the TLS key
        // to the identity. A new certificate key needs a new signature.
        byte[] signature = new Ed25519Sign(identity.getPrivateKey())
                .sign(ProtoEncoding.concat(prefix, certKeys.getPublic().getEncoded()));
        // The reader expects a SEQUENCE of two OCTET STRINGs, in this order: the protobuf key,
        // then the signature.
        DERSequence extension = new DERSequence(new ASN1Encodable[] {
                new DEROctetString(encodedKey), new DEROctetString(signature)});

        long now = System.currentTimeMillis();
        // Valid from an hour ago (clock skew) for a year.
        X500Name name = new X500Name("SERIALNUMBER=" + new BigInteger(64, new SecureRandom()));
        try {
            // The serial is a random non-negative 64-bit number. Validity ends at now +
            // 31,536,000,000 ms (365 days). The 365L keeps this in long; in int it would overflow
            // past 2^31.
            JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(name,
                    new BigInteger(64, new SecureRandom()), new Date(now - 3_600_000L),
                    new Date(now + 365L * 24 * 3_600_000L), name, certKeys.getPublic());
            // Marked critical, so a verifier that does not know this OID must reject the
            // certificate.
            builder.addExtension(new ASN1ObjectIdentifier(LanvirelCertificate.lanvirelOidString()), true, extension);
            X509Certificate cert = new JcaX509CertificateConverter().getCertificate(
                    builder.build(new JcaContentSignerBuilder("SHA256withECDSA").build(certKeys.getPrivate())));
            return new LanvirelCertificate(cert, certKeys.getPrivate(), prefix, encodedKey);
        } catch (org.bouncycastle.operator.OperatorCreationException | java.io.IOException e) {
            throw new GeneralSecurityException(e);
        }
    }
}
