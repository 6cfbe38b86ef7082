/*
 * Wraps agent15's client engine for one connection. The constructor names the server, offers a
 * single cipher suite and adds the extensions. startHandshake then hands over the certificate
 * check and the client certificate, and starts with the key share group and signature schemes from
 * params. certificateVerifier and signer must therefore be assigned between the two calls.
 */
package tls;

import androidx.constraintlayout.core.state.PeerTrustManager;
import java.io.IOException;
import java.util.List;
import signing.CertificateSigner;
import tech.kwik.agent15.TlsConstants.CipherSuite;
import tech.kwik.agent15.engine.ClientMessageSender;
import tech.kwik.agent15.engine.TlsClientEngine;
import tech.kwik.agent15.engine.TlsClientEngineFactory;
import tech.kwik.agent15.engine.TlsStatusEventHandler;
import tlsparams.TlsParams;

/**
 * The TLS 1.3 client of a QUIC connection: agent15's client engine with the connection's
 * extensions, the certificate check (certificateVerifier) and the client certificate (signer),
 * both set before the handshake starts.
 */
public final class TlsEngine {

    public final TlsClientEngine engine;
    public final TlsParams params;
    public PeerTrustManager certificateVerifier;
    public CertificateSigner signer;

    public TlsEngine(String server, TlsParams params, List extensions, List connectionExtensions,
                     ClientMessageSender sender, TlsStatusEventHandler statusHandler) {
        this.params = params;
        this.engine = TlsClientEngineFactory.createClientEngine(sender, statusHandler);
        engine.setServerName(server);
        // Only this suite is offered, so a server that does not support AES-128-GCM-SHA256 cannot
        // finish the handshake.
        engine.addSupportedCiphers(List.of(CipherSuite.TLS_AES_128_GCM_SHA256));
        if (extensions != null) {
            engine.addExtensions(extensions);
        }
        // A null extensions list is skipped, but the connection's extensions are always added,
        // after any others.
        engine.addExtensions(connectionExtensions);
    }

    public void startHandshake() throws IOException {
        // One object serves as both trust manager and hostname verifier. The fields are read only
        // here, so later changes miss this handshake.
        engine.setTrustManager(certificateVerifier);
        engine.setHostnameVerifier(certificateVerifier);
        engine.setClientCertificateCallback(signer);
        engine.startHandshake(params.keyShareGroup, params.signatureSchemes);
    }
}
