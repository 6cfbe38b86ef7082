/*
 * Immutable App-level ReceivedPacket holding the header, decrypted frames and full packet number,
 * plus the keys PacketReader derived when the key-phase bit showed a rotation. keys is null when
 * no rotation happened, hasUpdatedKeys reports exactly that, and getUpdatedKeys returns that null
 * if called unchecked.
 */
package p6;

import java.util.Objects;

public final class OneRttPacket extends com.umeng.commonsdk.CompatUtils implements ReceivedPacket {

  public final PacketHeader header;

  /**
   * Null unless unprotectPacket derived next-generation keys while reading this packet.
   */
  public final EncryptionKeys keys;

  public final ReceivedFrame[] frames;

  public final long packetNumber;

  public OneRttPacket(
      PacketHeader header, ReceivedFrame[] frames, long packetNumber, EncryptionKeys keys) {
    super(0);
    this.header = header;
    this.frames = frames;
    this.packetNumber = packetNumber;
    this.keys = keys;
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
    return keys;
  }

  @Override
  public final boolean hasUpdatedKeys() {
    return keys != null;
  }

  @Override
  public final ReceivedFrame[] getFrames() {
    return this.frames;
  }

  @Override
  public final boolean equals(Object obj) {
    if (obj instanceof OneRttPacket) {
      OneRttPacket that = (OneRttPacket) obj;
      if (packetNumber == that.packetNumber
          && Objects.equals(header, that.header)
          && Objects.equals(frames, that.frames)
          && Objects.equals(keys, that.keys)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public final int hashCode() {
    // Same mix as the other packet types with keys added last, so null keys contribute 0.
    int result = Long.hashCode(packetNumber) * 31;
    result = (Objects.hashCode(header) + result) * 31;
    result = (Objects.hashCode(frames) + result) * 31;
    return Objects.hashCode(keys) + result;
  }

  @Override
  public final String toString() {
    Long boxedPacketNumber = this.packetNumber;
    Object[] values = new Object[4];
    int i = 0;
    values[0] = header;
    values[1] = frames;
    values[2] = boxedPacketNumber;
    values[3] = keys;
    String[] names;
    // Names a to d follow header, frames, packet number and keys by index; null keys prints as
    // null.
    if ("a;b;c;d".length() == 0) {
      names = new String[0];
    } else {
      names = "a;b;c;d".split(";");
    }
    Class<OneRttPacket> type = OneRttPacket.class;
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
