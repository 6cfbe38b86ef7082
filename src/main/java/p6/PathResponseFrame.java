/*
 * Holds the 8 bytes PacketReader reads for frame type 0x1b, keeping the given array without
 * copying.
 */
package p6;

import java.util.Objects;

public final class PathResponseFrame extends com.umeng.commonsdk.CompatUtils implements ReceivedFrame {

  public PathResponseFrame(byte[] data) {
    super(0);
    this.data = data;
  }

  /**
   * Final and assigned in the constructor despite being declared after it; the array is shared
   * with the creator.
   */
  public final byte[] data;

  @Override
  public final boolean equals(Object obj) {
    if (obj instanceof PathResponseFrame) {
      PathResponseFrame that = (PathResponseFrame) obj;
      // Only the same array instance matches, so equal bytes in separate arrays make the frames
      // unequal.
      if (Objects.equals(data, that.data)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public final int hashCode() {
    // Identity hash of the array, matching the reference-based equals.
    return Objects.hashCode(data);
  }

  @Override
  public final String toString() {
    Object[] values = new Object[1];
    int i = 0;
    values[0] = data;
    String[] names;
    if ("a".length() == 0) {
      names = new String[0];
    } else {
      names = "a".split(";");
    }
    Class<PathResponseFrame> type = PathResponseFrame.class;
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

  @Override
  public final FrameType type() {
    return FrameType.PathResponseFrame;
  }
}
