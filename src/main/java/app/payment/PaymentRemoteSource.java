package app.payment;

import android.provider.DocumentsContract;
import android.webkit.MimeTypeMap;
import com.bradelin.exbrowser.R;

import app.api.ApiService;
import app.provider.ComponentProvider;

import java.io.IOException;
import java.net.ConnectException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.TimeoutException;
import net.lanvirel.tls.LanvirelCertificate;
import net.lanvirel.tls.MessageMap;
import net.lanvirel.tls.Multiaddr;
import net.lanvirel.tls.ProtocolRouter;
import net.lanvirel.tls.TransportConfig;
import p6.MultistreamHandler;
import p6.QuicConnection;
import p6.QuicStream;
import p6.StreamDataHandler;
import p6.StreamScheduler;
import tech.kwik.agent15.TlsConstants.NamedGroup;
import tech.kwik.agent15.TlsConstants.SignatureScheme;
import tlsparams.TlsParams;

/**
 * The QUIC dialer of the libp2p host, and the tasks sheet's icon and MIME helpers (the other
 * roles of this class are added by their owners). An instance is the remote source of the view
 * models' calls: it holds the app's ApiService (app/di builds it per variant: 0 ad repository,
 * 1 remote calls, 2 pay). getEntryPoint gives a screen's component as one of its entry points.
 */
public final class PaymentRemoteSource {

    public final ApiService apiService;
    public final int variant;

    public PaymentRemoteSource(ApiService apiService, int variant) {
        this.apiService = apiService;
        this.variant = variant;
    }

    /**
     * The component of owner (an activity or fragment providing one) as the entry point type.
     */
    public static <T> T getEntryPoint(Class<T> entryPoint, Object owner) {
        // owner must implement ComponentProvider, and its component must be an instance of
        // entryPoint. Otherwise a ClassCastException is thrown.
        return entryPoint.cast(((ComponentProvider) owner).getComponent());
    }

    /** RFC 9002 kInitialRtt, in milliseconds. */
    public static final int INITIAL_RTT = 333;
    /**
     * Passed to connect as seconds.
     */
    public static final int CONNECT_TIMEOUT_SECONDS = 5;

    /**
     * Icon of a task by its MIME type (the tasks sheet): a folder, a torrent, a saved page, or a
     * plain file for anything else or no type.
     */
    public static int getIconResource(String mimeType) {
        // Objects.equals accepts a null mimeType, which falls through to the plain file icon.
        if (Objects.equals(mimeType, DocumentsContract.Document.MIME_TYPE_DIR)) {
            return R.drawable.outline_folder_24;
        } else if (Objects.equals(mimeType, "application/x-bittorrent")) {
            return R.drawable.ic_magnet;
        } else if (Objects.equals(mimeType, "multipart/related") || Objects.equals(mimeType, "text/html")) {
            return R.drawable.outline_language_24;
        }
        return R.drawable.ic_file;
    }

    /**
     * MIME type of a file name by its extension, or null when it has none or an unknown one.
     */
    public static String getMimeType(String fileName) {
        // Only the text after the last dot counts. For example, "a.tar.gz" gives "gz". A null
        // fileName throws NullPointerException.
        int dot = fileName.lastIndexOf('.');
        if (dot < 0) {
            return null;
        }
        // Lower-cased with Locale.ROOT so "PDF" matches "pdf" whatever the device locale.
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileName.substring(dot + 1).toLowerCase(Locale.ROOT));
    }

    /**
     * Dials address from a new UDP socket. See dialWithSocket.
     */
    public static QuicConnection dial(LanvirelCertificate certificate, Multiaddr address, TransportConfig config,
                                      MessageMap protocols) throws ConnectException, InterruptedException, TimeoutException {
        DatagramSocket socket;
        try {
            // Unbound socket: the system picks a local address and an ephemeral port.
            socket = new DatagramSocket();
        } catch (IOException e) {
            // Callers see only ConnectException for any setup failure. Only the message of the
            // IOException is kept.
            throw new ConnectException("can not create socket: " + e.getMessage());
        }
        return dialWithSocket(certificate, address, config, protocols, socket);
    }

    /**
     * Connects to address from socket, showing certificate and speaking the ALPN of
     * config.variant. Streams the peer opens are answered through multistream-select with the
     * handlers in protocols. With config.verifyPeer the peer id in the peer's certificate must be
     * address.peerId, otherwise the connection is closed and ConnectException thrown.
     */
    public static QuicConnection dialWithSocket(LanvirelCertificate certificate, Multiaddr address,
                                                TransportConfig config, MessageMap protocols, DatagramSocket socket)
            throws ConnectException, InterruptedException, TimeoutException {
        try {
            // address.address must be 4 or 16 bytes. Otherwise UnknownHostException is thrown,
            // which ends up as a ConnectException below. No DNS lookup is made.
            InetSocketAddress remote = new InetSocketAddress(InetAddress.getByAddress(address.address), address.port);
            ProtocolRouter router = new ProtocolRouter(protocols);
            // getHostString gives the literal IP without a reverse lookup. The ECDSA P-256 scheme
            // matches the P-256 certificate key. Each inbound stream gets its own handler; the
            // router is shared.
            QuicConnection connection = new QuicConnection(config.variant, remote.getHostString(), null, remote,
                    INITIAL_RTT, List.of(),
                    new TlsParams(NamedGroup.secp256r1,
                            List.of(SignatureScheme.ecdsa_secp256r1_sha256, SignatureScheme.rsa_pss_rsae_sha256)),
                    certificate.certificate, certificate.privateKey, null,
                    stream -> new InboundStream(new MultistreamHandler(router)), socket);
            // Blocks the calling thread until the handshake completes or the timeout passes.
            connection.connect(CONNECT_TIMEOUT_SECONDS);
            // Checked only after the handshake, once remoteId is known. Without verifyPeer, any
            // peer id is accepted.
            if (config.verifyPeer && !address.peerId.equals(connection.remoteId)) {
                // Closed before throwing so the connection does not stay open unreturned.
                connection.close();
                throw new ConnectException("peer id of " + remote + " does not match");
            }
            return connection;
        } catch (IOException e) {
            // ConnectException is an IOException. It is rethrown as is so the peer id mismatch
            // message stays unchanged.
            if (e instanceof ConnectException) {
                throw (ConnectException) e;
            }
            // Other IOExceptions keep only the class simple name and the message. For example, an
            // UnknownHostException becomes "UnknownHostException " plus its message.
            throw new ConnectException(e.getClass().getSimpleName() + " " + e.getMessage());
        }
    }

    /**
     * A stream the peer opened: its data goes to one MultistreamHandler, which drops a
     * half-received message when the stream ends.
     */
    static final class InboundStream implements StreamScheduler {
        /**
         * One handler per stream, never shared between streams.
         */
        final StreamDataHandler handler;

        InboundStream(StreamDataHandler handler) {
            this.handler = handler;
        }

        @Override
        public StreamDataHandler getDataHandler() {
            return handler;
        }

        /**
         * All three end paths release the handler, whether the stream errs, finishes or is
         * terminated.
         */
        @Override
        public void onError(Throwable cause) {
            handler.release();
        }

        @Override
        public void onFinished(QuicStream stream) {
            handler.release();
        }

        @Override
        public void onTerminated(QuicStream stream) {
            handler.release();
        }
    }
}
