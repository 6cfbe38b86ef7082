/*
 * Receives the TLS client engine's outgoing handshake messages and status events and applies them
 * to one QuicConnection. ClientHello is written to the Initial crypto stream and the other
 * messages to the Handshake stream. When the engine has handshake secrets, and later when the
 * handshake finishes, Handshake and then App keys are installed and the handshake state advances.
 * Finishing also records the peer's key, drops the Initial level and releases the threads waiting
 * on handshakeLatch. The peer's transport parameters arrive through extensionsReceived and are
 * copied into the connection and its connection-id state.
 */
package p6;

import java.io.IOException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.List;
import keyset.TlsSecrets;
import keyset.TrafficSecrets;
import net.lanvirel.tls.LanvirelCertificate;
import tech.kwik.agent15.NewSessionTicket;
import tech.kwik.agent15.TlsProtocolException;
import tech.kwik.agent15.engine.ClientMessageSender;
import tech.kwik.agent15.engine.TlsClientEngine;
import tech.kwik.agent15.engine.TlsStatusEventHandler;
import tech.kwik.agent15.extension.Extension;
import tech.kwik.agent15.handshake.CertificateMessage;
import tech.kwik.agent15.handshake.CertificateVerifyMessage;
import tech.kwik.agent15.handshake.ClientHello;
import tech.kwik.agent15.handshake.FinishedMessage;

/**
 * The connection's side of the TLS engine: handshake messages go into the crypto stream of their
 * level, new secrets become packet keys, and the peer's transport parameters set the limits the
 * connection must respect.
 */
public final class ConnectionCallbacks implements ClientMessageSender, TlsStatusEventHandler {

    public final QuicConnection connection;

    public ConnectionCallbacks(QuicConnection connection) {
        this.connection = connection;
    }

    @Override
    public void send(ClientHello clientHello) throws IOException {
        connection.cryptoStreams[PacketLevel.Initial.ordinal()].write(clientHello.getBytes());
        connection.flush();
    }

    @Override
    public void send(FinishedMessage finished) throws IOException {
        connection.cryptoStreams[PacketLevel.Handshake.ordinal()].write(finished.getBytes());
        connection.flush();
    }

    /**
     * No flush here: a TLS 1.3 client sends Certificate and CertificateVerify before Finished, and
     * the flush after Finished sends the queued CRYPTO frames together.
     */
    @Override
    public void send(CertificateMessage certificate) throws IOException {
        connection.cryptoStreams[PacketLevel.Handshake.ordinal()].write(certificate.getBytes());
    }

    @Override
    public void send(CertificateVerifyMessage certificateVerify) {
        connection.cryptoStreams[PacketLevel.Handshake.ordinal()].write(certificateVerify.getBytes());
    }

    @Override
    public void earlySecretsKnown() {
    }

    @Override
    public void handshakeSecretsKnown() {
        TlsClientEngine engine = connection.tlsEngine.engine;
        // Handshake keys are installed before the state reaches HasHandshakeKeys, because from
        // that state on probes go at Handshake level and need these keys.
        connection.installKeys(PacketLevel.Handshake, secrets(engine), engine.getSelectedCipher());
        connection.handshakeProgress.set(HandshakeState.HasHandshakeKeys);
        connection.setHandshakeState(HandshakeState.HasHandshakeKeys);
    }

    @Override
    public void handshakeFinished() {
        TlsClientEngine engine = connection.tlsEngine.engine;
        try {
            // The peer's identity is the key in the first certificate of its chain; an empty chain
            // or an unreadable certificate lands in the catch below.
            List<X509Certificate> chain = engine.getServerCertificateChain();
            connection.remoteId = LanvirelCertificate.extractPeerKey(chain.get(0));
        } catch (Exception e) {
            connection.closeWithError(PacketLevel.Handshake,
                    new TransportError(TransportErrorCode.CRYPTO_ERROR, "invalid peer certificate"));
            // The latch is released on failure too, so a waiting thread wakes; it can tell failure
            // apart because connectionStatus is not set to Connected on this path.
            connection.handshakeLatch.countDown();
            return;
        }
        connection.installKeys(PacketLevel.App, secrets(engine), engine.getSelectedCipher());
        connection.handshakeProgress.set(HandshakeState.HasAppKeys);
        connection.setHandshakeState(HandshakeState.HasAppKeys);
        // the client sends no more Initial packets once it sends Handshake packets
        connection.discardLevel(PacketLevel.Initial);
        connection.clientInitialKeys.set(null);
        connection.serverInitialKeys.set(null);
        connection.connectionStatus.set(ConnectionStatus.Connected);
        // Counted down last, so a thread released by the latch already sees the App keys, the peer
        // id and the Connected status.
        connection.handshakeLatch.countDown();
    }

    private static TlsSecrets secrets(TlsClientEngine engine) {
        return new TlsSecrets(new TrafficSecrets(engine.getClientHandshakeTrafficSecret(),
                engine.getServerHandshakeTrafficSecret(), engine.getClientApplicationTrafficSecret(),
                engine.getServerApplicationTrafficSecret()));
    }

    @Override
    public void newSessionTicketReceived(NewSessionTicket ticket) {
    }

    /**
     * Applies the peer's transport parameters: its flow-control and stream limits, its ACK
     * settings, its connection id limit and reset token; the ids it echoes must be ours.
     */
    @Override
    public void extensionsReceived(List<Extension> extensions) throws TlsProtocolException {
        // Only the first ConnectionContext counts: other extensions are skipped, and the return
        // inside the loop ignores any later one.
        for (Extension extension : extensions) {
            if (!(extension instanceof ConnectionContext)) {
                continue;
            }
            TransportConfig peer = ((ConnectionContext) extension).config;
            ConnectionIdState ids = connection.connectionIdState;
            // The peer must echo our random initial destination id as originalDcid and send as
            // initialScid the id held in the first remote entry; a missing value compares as null
            // and fails.
            if (!Arrays.equals(peer.originalDcid(), ids.initialConnectionId)
                    || !Arrays.equals(peer.initialScid(), ids.remoteIds.entries.first().header)) {
                throw new TlsProtocolException("connection ids in transport parameters do not match");
            }
            connection.lastMaxData = peer.initialMaxData();
            // the peer's limit for streams we open is its "remote" limit, and the reverse
            connection.lastActivityTime = peer.initialMaxStreamDataBidiRemote();
            connection.lastHandshakeTime = peer.initialMaxStreamDataBidiLocal();
            connection.lastSendTime = peer.initialMaxStreamDataUni();
            // Stream-count limits only rise, and permits are released by the increase: a limit of
            // 0 and a peer value of 100 release 100 permits and set the limit to 100, while a
            // lower value changes nothing.
            long bidi = peer.initialMaxStreamsBidi();
            if (bidi > connection.bidiStreamLimit.get()) {
                connection.bidiStreamPermits.release((int) (bidi - connection.bidiStreamLimit.getAndSet(bidi)));
            }
            long uni = peer.initialMaxStreamsUni();
            if (uni > connection.uniStreamLimit.get()) {
                connection.uniStreamPermits.release((int) (uni - connection.uniStreamLimit.getAndSet(uni)));
            }
            connection.maxAckDelay = peer.maxAckDelay();
            // Stored as a factor of 2 to the exponent: the default exponent 3 gives 8.
            connection.ackDelayScale.set(1 << peer.ackDelayExponent());
            ids.peerIdLimit.set(peer.activeConnectionIdLimit());
            // The peer's reset token is kept with its initial connection id as that entry's
            // payload; null when the peer sent none.
            ids.remoteIds.entries.first().payload = peer.token();
            return;
        }
        throw new TlsProtocolException("missing transport parameters");
    }

    @Override
    public boolean isEarlyDataAccepted() {
        return false;
    }
}
