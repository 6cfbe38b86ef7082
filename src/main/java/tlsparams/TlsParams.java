package tlsparams;

import java.util.List;
import tech.kwik.agent15.TlsConstants.NamedGroup;
import tech.kwik.agent15.TlsConstants.SignatureScheme;

/**
 * TLS settings of a connection: the group of the key share the ClientHello offers (secp256r1
 * works on every Android version; x25519 needs API 33) and the signature schemes it accepts.
 */
public final class TlsParams {

    public final NamedGroup keyShareGroup;
    public final List<SignatureScheme> signatureSchemes;

    /**
     * Both are stored as given; the list is not copied here, so later changes to it reach the
     * handshake.
     */
    public TlsParams(NamedGroup keyShareGroup, List<SignatureScheme> signatureSchemes) {
        this.keyShareGroup = keyShareGroup;
        this.signatureSchemes = signatureSchemes;
    }
}
