/*
 * State of one punch attempt: the target peer, the local candidates advertised to it, the UDP
 * socket those candidates point at, and the peer's transport config. handshake reads the peer id,
 * socket and config from it.
 */
package net.seldero;

import net.lanvirel.tls.AddressList;
import net.lanvirel.tls.PeerId;
import net.lanvirel.tls.TransportConfig;

import java.net.DatagramSocket;
import java.util.Objects;

public final class PunchSession extends com.umeng.commonsdk.CompatUtils {
  public final PeerId transport;
  /**
   * Each entry pairs the local identity with one IPv6 address and the socket's port.
   */
  public final AddressList candidates;
  /**
   * Kept open after a successful punch, because the direct connection dials from it; punch closes
   * it on failure.
   */
  public final DatagramSocket socket;
  public final TransportConfig peerInfo;

  public PunchSession(PeerId transport, AddressList candidates, DatagramSocket socket, TransportConfig peerInfo) {
    super(0);
    this.transport = transport;
    this.candidates = candidates;
    this.socket = socket;
    this.peerInfo = peerInfo;
  }

  public boolean equals(Object other) {
    if (other instanceof PunchSession) {
      PunchSession that = (PunchSession)other;
      // DatagramSocket keeps identity equality, so sessions compare equal only when they share the
      // very same socket and all other fields match.
      if (Objects.equals(this.transport, that.transport) && Objects.equals(this.candidates, that.candidates) && Objects.equals(this.socket, that.socket) && Objects.equals(this.peerInfo, that.peerInfo)) {
        return true;
      }
    }
    return false;
  }

  public int hashCode() {
    // Folds the four field hashes by 31 in declaration order; a null field contributes 0.
    return (31 * (31 * (31 * Objects.hashCode(this.transport) + Objects.hashCode(this.candidates)) + Objects.hashCode(this.socket)) + Objects.hashCode(this.peerInfo));
  }

  public String toString() {
    Object[] values = new Object[4];
    int i = 0;
    values[0] = this.transport;
    values[1] = this.candidates;
    values[2] = this.socket;
    values[3] = this.peerInfo;
    String[] names;
    // Four labels, a to d, line up by index with transport, candidates, socket and peerInfo.
    if ("a;b;c;d".length() == 0) {
      names = new String[0];
    } else {
      names = "a;b;c;d".split(";");
    }
    StringBuilder builder = new StringBuilder();
    com.umeng.commonsdk.CompatUtils.appendSimpleName(PunchSession.class, builder, "[");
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
