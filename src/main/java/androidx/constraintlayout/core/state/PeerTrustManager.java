package androidx.constraintlayout.core.state;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import javax.net.ssl.X509TrustManager;
import net.lanvirel.tls.LanvirelCertificate;
import tech.kwik.agent15.engine.HostnameVerifier;

/**
 * Certificate check of a libp2p-style TLS peer (kind 11): the certificate is self-signed and
 * names no host; it must carry a valid lanvirel public-key extension, which binds the peer id.
 */
public final class PeerTrustManager implements X509TrustManager, HostnameVerifier {

    public final int kind;

    public PeerTrustManager(int kind) {
        this.kind = kind;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // A client certificate must meet the same rule as a server one.
        checkServerTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // A null or longer chain is refused, since a self-signed peer certificate has no issuer
        // after it.
        if (chain == null || chain.length != 1) {
            throw new CertificateException("expected exactly one certificate");
        }
        try {
            LanvirelCertificate.verifyCertificate(chain[0]);
            // The extracted key is not kept; what matters here is whether extraction throws.
            LanvirelCertificate.extractPeerKey(chain[0]);
        } catch (CertificateException e) {
            // CertificateException passes through unchanged; any other failure is wrapped so
            // callers see only CertificateException.
            throw e;
        } catch (Exception e) {
            throw new CertificateException(e);
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // No issuers are named, as no CA stands behind a self-signed peer certificate.
        return new X509Certificate[0];
    }

    /**
     * The peer is identified by its key (checkServerTrusted), not by a host name.
     */
    @Override
    public boolean verify(String hostname, X509Certificate certificate) {
        return true;
    }
}
