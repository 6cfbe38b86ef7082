package keyset;

import java.security.cert.X509Certificate;

/**
 * The certificate whose key signs; FilterPredicate keeps the signature schemes that fit it.
 */
public final class SignatureHolder {

    public final X509Certificate certificate;

    /**
     * The certificate is stored as given; nothing about it is checked here.
     */
    public SignatureHolder(X509Certificate certificate) {
        this.certificate = certificate;
    }
}
