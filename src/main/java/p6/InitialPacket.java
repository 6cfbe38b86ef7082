/*
 * Immutable Initial-level ReceivedPacket holding the header, the decrypted frames, the full packet
 * number and the token that PacketReader copies from the header, which may be null. Like the
 * Handshake variant it never reports rotated keys: hasUpdatedKeys is false and getUpdatedKeys
 * throws IllegalStateException.
 */
package p6;

import java.util.Objects;

public final class InitialPacket extends com.umeng.commonsdk.CompatUtils
    implements ReceivedPacket {

  public final PacketHeader header;

  public final ReceivedFrame[] frames;

  public final long packetNumber;

  public final byte[] token;

  public InitialPacket(
      PacketHeader header, ReceivedFrame[] frames, long packetNumber, byte[] token) {
    super(0);
    this.header = header;
    this.frames = frames;
    this.packetNumber = packetNumber;
    this.token = token;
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
    // Reached only if hasUpdatedKeys, always false here, is ignored.
    throw new IllegalStateException("VersionNegotiation has no updated keys");
  }

  @Override
  public final boolean hasUpdatedKeys() {
    return false;
  }

  @Override
  public final ReceivedFrame[] getFrames() {
    return this.frames;
  }

  @Override
  public final boolean equals(Object obj) {
    if (obj instanceof InitialPacket) {
      InitialPacket that = (InitialPacket) obj;
      if (packetNumber == that.packetNumber
          && Objects.equals(header, that.header)
          && Objects.equals(frames, that.frames)
          && Objects.equals(token, that.token)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public final int hashCode() {
    // Four-field 31-multiplier mix: with packet number 1 and all three references null, 1*31=31,
    // 31*31=961, 961*31=29791, plus 0.
    int result = Long.hashCode(packetNumber) * 31;
    result = (Objects.hashCode(header) + result) * 31;
    result = (Objects.hashCode(frames) + result) * 31;
    return Objects.hashCode(token) + result;
  }

  @Override
  public final String toString() {
    Long boxedPacketNumber = this.packetNumber;
    Object[] values = new Object[4];
    int i = 0;
    values[0] = header;
    values[1] = frames;
    values[2] = boxedPacketNumber;
    values[3] = token;
    String[] names;
    // Names a, b, c, d line up by index with header, frames, packet number and token; arrays print
    // in default form and a null token as null.
    if ("a;b;c;d".length() == 0) {
      names = new String[0];
    } else {
      names = "a;b;c;d".split(";");
    }
    Class<InitialPacket> type = InitialPacket.class;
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
