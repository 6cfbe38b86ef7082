/*
 * Holds a local X.509 certificate with its private key and two byte arrays, and offers static
 * checks for peer certificates that carry a custom public key extension. verifyCertificate checks
 * the dates, the self-signature and which extensions are critical. extractPeerKey unwraps the
 * extension, requires an Ed25519 key and verifies the embedded signature over the certificate's
 * own public key. extractPeerKey does not repeat the checks made by verifyCertificate, so those
 * must be run separately. Both methods look up the extension under the dotted OID built once in
 * the static initializer.
 */
package net.lanvirel.tls;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;

import com.umeng.commonsdk.CompatUtils;

import com.google.crypto.tink.subtle.Ed25519Verify;

import app.encoding.ProtoEncoding;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Objects;
import java.util.Set;

import messages.KeyType;
import messages.PublicKeyMessage;

public final class LanvirelCertificate extends CompatUtils {

    public final X509Certificate certificate;
    public final PrivateKey privateKey;
    public final byte[] encodedKey;
    public final byte[] prefix;

    public LanvirelCertificate(X509Certificate cert, PrivateKey privKey, byte[] prefix, byte[] encodedKey) {
        super(0);
        this.certificate = cert;
        this.privateKey = privKey;
        this.prefix = prefix;
        this.encodedKey = encodedKey;
    }

    /**
     * Arc list of the extension OID, built once by joining the two groups below into a single
     * array.
     */
    public static final int[] OID_ARC;

    static {
        // The total length is 7 + 2 = 9, so joined holds 1, 3, 6, 1, 4, 1, 53594, 1, 1 in that
        // order.
        int[][] arcs = {{1, 3, 6, 1, 4, 1, 53594}, {1, 1}};
        int total = 0;
        for (int ix = 0; ix < 2; ix++) {
            total += arcs[ix].length;
        }
        int[] joined = new int[total];
        int offset = 0;
        for (int ix = 0; ix < 2; ix++) {
            int[] arc = arcs[ix];
            System.arraycopy(arc, 0, joined, offset, arc.length);
            offset += arc.length;
        }
        OID_ARC = joined;
    }

    /**
     * Joins OID_ARC with dots, giving 1.3.6.1.4.1.53594.1.1; the string is rebuilt on each call.
     */
    public static String lanvirelOidString() {
        String oid = "";
        for (int ix = 0; ix < OID_ARC.length; ix++) {
            if (ix > 0) oid += ".";
            oid += OID_ARC[ix];
        }
        return oid;
    }

    /**
     * Checks the validity period and the self-signature against the certificate's own key. It
     * rejects any critical extension other than the lanvirel one, and requires the lanvirel extension
     * to be present as either critical or non-critical.
     */
    public static void verifyCertificate(X509Certificate certificate) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, SignatureException, CertificateException {
        // checkValidity throws CertificateExpiredException or CertificateNotYetValidException
        // against the current time; verify throws SignatureException unless the certificate is
        // signed by its own key.
        certificate.checkValidity();
        certificate.verify(certificate.getPublicKey());

        Set<String> criticalExtensionOIDs = certificate.getCriticalExtensionOIDs();

        boolean foundLanvirel = false;
        // When the lanvirel OID is critical, it must be the only critical extension. Otherwise no
        // critical extension is allowed at all.
        if (criticalExtensionOIDs.contains(lanvirelOidString())) {
            ProtoEncoding.checkArgument("unknown critical extensions", criticalExtensionOIDs.size() == 1);
            foundLanvirel = true;
        } else {
            ProtoEncoding.checkArgument("unknown critical extensions", criticalExtensionOIDs.isEmpty());
        }

        ProtoEncoding.checkArgument("lanvirel Public Key Extension is missing",
                foundLanvirel || certificate.getNonCriticalExtensionOIDs().contains(lanvirelOidString()));
    }

    public static PeerId extractPeerKey(X509Certificate cert) throws IOException, GeneralSecurityException {
        // getExtensionValue returns the DER OCTET STRING wrapping the extension value, or null
        // when the extension is absent, and requireNonNull turns that null into
        // NullPointerException.
        byte[] ext = cert.getExtensionValue(lanvirelOidString());
        Objects.requireNonNull(ext);
        //      Lanvirel Public Key Extension ::= SEQUENCE {
        //        publicKey                  OCTET STRING,
        //        signature                  OCTET STRING
        //      }
        ASN1Sequence sequence = ASN1Sequence.getInstance(ASN1Primitive.fromByteArray(((ASN1OctetString) ASN1Primitive.fromByteArray(ext)).getOctets()));
        // The outer OCTET STRING is unwrapped first and its octets are parsed again as the inner
        // SEQUENCE; element 0 holds a protobuf-encoded public key message.
        byte[] keyBytes = ((ASN1OctetString) sequence.getObjectAt(0)).getOctets();
        PublicKeyMessage keyInfo = PublicKeyMessage.DEFAULT_INSTANCE.getParserForType().parseFrom(keyBytes);
        // Only Ed25519 is handled, because the key bytes are passed straight to Ed25519Verify
        // below.
        if (!Objects.equals(keyInfo.getType(), KeyType.Ed25519)) {
            throw new IllegalArgumentException("Only Ed25519 expected");
        }
        PeerId peerId = PeerId.fromHash(keyInfo.data_.toByteArray());
        byte[] signature = ((ASN1OctetString) sequence.getObjectAt(1)).getOctets();
        byte[] publicKey = cert.getPublicKey().getEncoded();
        // getBytes uses the platform default charset; the header is plain ASCII, so common
        // defaults such as UTF-8 give the same bytes.
        byte[] header = "lanvirel-tls-handshake:".getBytes();

        // The signed message is combined by ProtoEncoding.concat from the header and the
        // certificate's encoded SubjectPublicKeyInfo, which binds the peer's identity key to this
        // certificate's key.
        byte[] toVerify = ProtoEncoding.concat(new byte[][]{header, publicKey});

        byte[] key = peerId.hash;
        // Tink's Ed25519Verify rejects a key that is not 32 bytes ("Given public key's length is not
        // 32.") and, with no output prefix or message suffix, checks the full signature.
        Ed25519Verify remoteCheckSignature = new Ed25519Verify(key);
        // verify throws GeneralSecurityException when the signature does not match, so reaching
        // the return means the check passed.
        remoteCheckSignature.verify(signature, toVerify);
        return peerId;
    }

    /**
     * The two byte arrays compare by identity through Objects.equals, while certificate and
     * privateKey use their own equals.
     */
    @Override
    public boolean equals(Object other) {
        if (other instanceof LanvirelCertificate) {
            LanvirelCertificate that = (LanvirelCertificate) other;
            return Objects.equals(certificate, that.certificate) &&
                    Objects.equals(privateKey, that.privateKey) &&
                    Objects.equals(prefix, that.prefix) &&
                    Objects.equals(encodedKey, that.encodedKey);
        }
        return false;
    }

    @Override
    public int hashCode() {
        int result = Objects.hashCode(certificate);
        result = 31 * result + Objects.hashCode(privateKey);
        result = 31 * result + Objects.hashCode(prefix);
        result = 31 * result + Objects.hashCode(encodedKey);
        return result;
    }

    /**
     * Labels the four fields a to d, and each value is appended through
     * StringBuilder.append(Object), so the arrays show only their type and identity hash.
     */
    @Override
    public String toString() {
        Object[] values = new Object[4];
        int i = 0;
        values[0] = certificate;
        values[1] = privateKey;
        values[2] = prefix;
        values[3] = encodedKey;
        String[] names;
        if ("a;b;c;d".length() == 0) {
            names = new String[0];
        } else {
            names = "a;b;c;d".split(";");
        }
        Class<LanvirelCertificate> type = LanvirelCertificate.class;
        StringBuilder builder = new StringBuilder();
        CompatUtils.appendSimpleName(type, builder, "[");
        for (; i < names.length; i++) {
            builder.append(names[i]);
            builder.append("=");
            builder.append(values[i]);
            if (i != names.length - 1) {
                builder.append(", ");
            }
        }
        return builder.append("]").toString();
    }
}
