/*
 * Opens a direct QUIC connection to a peer by hole punching through a relay. punch opens a UDP
 * socket and advertises each IPv6 address of every up interface at that socket's port as a
 * candidate. It then dials the relay with lanvirel settings and hands a PunchSession to handshake.
 * handshake sends a HOP CONNECT on a new stream, blocks until the future it shares with the stream
 * listener yields a PunchCandidate, then dials that address from the same socket. The relay
 * connection is closed once handshake returns or fails, and the session socket is closed on any
 * failure.
 */
package net.seldero;

import app.encoding.ProtoEncoding;
import app.ipfs.TlsCertificateFactory;
import app.payment.PaymentRemoteSource;
import messages.HopMessage;
import messages.HopMessageBuilder;
import messages.HopMessageType;
import messages.AddressListBuilder;
import com.google.protobuf.ByteString;
import net.lanvirel.tls.AddressList;
import net.lanvirel.tls.HandshakeVariant;
import net.lanvirel.tls.LanvirelCertificate;
import net.lanvirel.tls.Multiaddr;
import net.lanvirel.tls.PeerId;
import net.lanvirel.tls.Protocol;
import net.lanvirel.tls.TransportConfig;
import p6.CompletingStreamListener;
import p6.QuicConnection;
import p6.ReservationHandler;

import java.net.ConnectException;
import java.net.DatagramSocket;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public interface HolePunch {
  /**
   * Sends a hop request over the relay connection, waits up to 15 s for the remote candidate, then
   * dials it from the session socket. Connections other than lanvirel throw InterruptedException.
   */
  static QuicConnection handshake(TlsCertificateFactory factory, QuicConnection connection, PunchSession remoteId) throws InterruptedException, ConnectException, ExecutionException, TimeoutException {
    // Shared with the stream listener through the PunchRequest below. Its value is cast to
    // PunchCandidate, so any other completion value fails with ClassCastException.
    CompletableFuture future = new CompletableFuture();
    // The target peer of the HOP CONNECT, identified by its multihash.
    AddressListBuilder peerBuilder = messages.AddressList.DEFAULT_INSTANCE.newBuilderForType();
    byte[] peerIdBytes = PeerId.encodeMultihash(remoteId.transport);
    peerBuilder.setId(ByteString.copyFrom(peerIdBytes, 0, peerIdBytes.length));
    HopMessageBuilder hopBuilder = HopMessage.DEFAULT_INSTANCE.newBuilderForType();
    hopBuilder.setType(HopMessageType.CONNECT);
    messages.AddressList peer = peerBuilder.build();
    hopBuilder.setPeer(peer);
    HopMessage message = hopBuilder.build();
    // Bundles the future with the session so the listener and the reservation handler work on the
    // same pair.
    PunchRequest request = new PunchRequest(future, remoteId);
    if (connection.protocol == HandshakeVariant.lanvirel) {
      CompletingStreamListener listener = new CompletingStreamListener(request, new ReservationHandler(request, 0));
      // The stream is opened on the relay connection and the HOP message is written prefixed with
      // the multistream and circuit-hop protocol strings.
      connection.openStream(connection, 4096L, stream -> listener).write(ProtoEncoding.serializeWithStrings(message, Protocol.MULTISTREAM, Protocol.CIRCUIT_HOP), false);
      // wait for the remote candidate, then dial it over the prepared socket
      PunchCandidate candidate = (PunchCandidate) future.get(15L, TimeUnit.SECONDS);
      // Sleeps half the candidate's timeout before dialing, since Thread.sleep takes milliseconds:
      // a timeout of 800 gives a 400 ms pause.
      Thread.sleep(candidate.timeout / 2L);
      TransportConfig peerInfo = remoteId.peerInfo;
      // Dials from the session socket, whose port was the one advertised in the candidates, using
      // the protocols of the peer's own variant.
      return PaymentRemoteSource.dialWithSocket(factory.certificate, candidate.candidate, peerInfo, factory.getProtocols(peerInfo.variant), remoteId.socket);
    } else {
      throw new InterruptedException("not supported alpn");
    }
  }

  static QuicConnection punch(TlsCertificateFactory host, Multiaddr candidate, PeerId peerId, TransportConfig peerInfo) throws ConnectException {
    DatagramSocket socket;
    try {
      // The no-argument constructor binds an ephemeral local port, and that port number goes into
      // every advertised candidate.
      socket = new DatagramSocket();
    } catch (Throwable throwable) {
      throw new ConnectException("can not create socket");
    }

    PeerId ownId = host.identityKey.certificate;
    int port = socket.getLocalPort();
    int withPort = AddressList.ZERO;
    ArrayList localHost = new ArrayList();
    try {
      // Only IPv6 addresses of interfaces that are up are kept; IPv4 addresses are skipped.
      Iterator networkInterfaces = Collections.list(NetworkInterface.getNetworkInterfaces()).iterator();
      while (networkInterfaces.hasNext()) {
        NetworkInterface next = (NetworkInterface) networkInterfaces.next();
        if (next.isUp()) {
          Iterator iterator = Collections.list(next.getInetAddresses()).iterator();
          while (iterator.hasNext()) {
            InetAddress inetAddress = (InetAddress) iterator.next();
            if (inetAddress instanceof Inet6Address) {
              localHost.add((Inet6Address) inetAddress);
            }
          }
        }
      }
    } catch (Throwable throwable) {
      // An enumeration failure closes the new socket before rethrowing unchecked, so it is not
      // leaked.
      socket.close();
      throw new IllegalStateException(throwable);
    }

    AddressList candidates = new AddressList();
    Iterator iterator = localHost.iterator();

    while (iterator.hasNext()) {
      byte[] address = ((InetAddress) iterator.next()).getAddress();
      candidates.add(new Multiaddr(ownId, address, port));
    }

    // With no IPv6 address there is nothing to advertise, so the socket is closed and the attempt
    // aborts.
    if (!candidates.isEmpty()) {
      PunchSession session = new PunchSession(peerId, candidates, socket, peerInfo);
      try {

        LanvirelCertificate certificate = host.certificate;
        HandshakeVariant lanvirel = HandshakeVariant.lanvirel;
        // The relay is always dialed with lanvirel settings, whatever peerInfo's variant is.
        QuicConnection dial = PaymentRemoteSource.dial(certificate, candidate, new TransportConfig(lanvirel, false, true), host.getProtocols(lanvirel));

        QuicConnection closeableConn;
        try {
          closeableConn = handshake(host, dial, session);
        } catch (Throwable throwable) {
          try {
            dial.close();
          } catch (Throwable throwable1) {
            throwable.addSuppressed(throwable1);
          }
          throw throwable;
        }

        // The relay is only needed to exchange candidates, so it is closed once the direct
        // connection exists.
        dial.close();

        return closeableConn;
      } catch (Throwable throwable) {
        session.socket.close();
        throw new ConnectException(throwable.getClass().getSimpleName() + " " + throwable.getMessage());
      }
    } else {
      socket.close();

      throw new ConnectException("Hole punching not possible [abort]");
    }
  }
}
