/*
 * Immutable Handshake-level ReceivedPacket that holds the header, the decrypted frames and the
 * full packet number built by PacketReader.unprotectPacket. It never carries rotated keys:
 * hasUpdatedKeys is false and getUpdatedKeys throws IllegalStateException, so hasUpdatedKeys must
 * be checked first.
 */
package p6;

import java.util.Objects;

public final class HandshakePacket extends com.umeng.commonsdk.CompatUtils implements ReceivedPacket {

  public final PacketHeader header;

  public final ReceivedFrame[] frames;

  public final long packetNumber;

  public HandshakePacket(PacketHeader header, ReceivedFrame[] frames, long packetNumber) {
    super(0);
    this.header = header;
    this.frames = frames;
    this.packetNumber = packetNumber;
  }

  @Override
  public final long getPacketNumber() {
    return packetNumber;
  }

  @Override
  public final PacketHeader getHeader() {
    return header;
  }

  @Override
  public final EncryptionKeys getUpdatedKeys() {
    throw new IllegalStateException("VersionNegotiation has no updated keys");
  }

  @Override
  public final boolean hasUpdatedKeys() {
    return false;
  }

  @Override
  public final ReceivedFrame[] getFrames() {
    // Returns the stored array itself, not a copy, so whoever holds it shares it with this packet.
    return this.frames;
  }

  @Override
  public final boolean equals(Object obj) {
    if (obj instanceof HandshakePacket) {
      HandshakePacket that = (HandshakePacket) obj;
      if (packetNumber == that.packetNumber
          && Objects.equals(header, that.header)
          && Objects.equals(frames, that.frames)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public final int hashCode() {
    // A 31-multiplier mix: packet number 5 with null header and frames gives 5*31=155, then
    // 155*31=4805, plus 0.
    int result = Long.hashCode(packetNumber) * 31;
    result = (Objects.hashCode(header) + result) * 31;
    return Objects.hashCode(frames) + result;
  }

  @Override
  public final String toString() {
    Long boxedPacketNumber = this.packetNumber;
    Object[] values = new Object[3];
    int i = 0;
    values[0] = header;
    values[1] = frames;
    values[2] = boxedPacketNumber;
    String[] names;
    // The literal is never empty, so names is always a, b, c, matched by index to header, frames
    // and packet number; frames prints in Java's default array form, not element by element.
    if ("a;b;c".length() == 0) {
      names = new String[0];
    } else {
      names = "a;b;c".split(";");
    }
    Class<HandshakePacket> type = HandshakePacket.class;
    StringBuilder builder = new StringBuilder();
    com.umeng.commonsdk.CompatUtils.appendSimpleName(type, builder, "[");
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
