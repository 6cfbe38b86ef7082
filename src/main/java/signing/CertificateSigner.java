package signing;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.function.Function;
import javax.security.auth.x500.X500Principal;
import tech.kwik.agent15.engine.CertificateWithPrivateKey;

/**
 * The client certificate and the key that signs the CertificateVerify, handed to the TLS engine
 * when the server asks for a certificate (libp2p authenticates both sides).
 */
public final class CertificateSigner implements Function<List<X500Principal>, CertificateWithPrivateKey> {

    public final X509Certificate certificate;
    public final PrivateKey privateKey;
    public final int kind;

    public CertificateSigner(X509Certificate certificate, PrivateKey privateKey, int kind) {
        this.certificate = certificate;
        this.privateKey = privateKey;
        this.kind = kind;
    }

    @Override
    public CertificateWithPrivateKey apply(List<X500Principal> authorities) {
        // The requested authorities are ignored, and every server is offered the same certificate.
        return new CertificateWithPrivateKey(certificate, privateKey);
    }
}
