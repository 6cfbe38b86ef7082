/*
 * Wraps a 32-bit version number as a value type with two shared constants. Equality and hash use
 * only the int, so a freshly built instance equals the matching constant.
 */
package p6;

import java.nio.ByteBuffer;

public final class QuicVersion extends com.umeng.commonsdk.CompatUtils {

  public static final QuicVersion VERSION_1 = new QuicVersion(0x00000001);
  public static final QuicVersion VERSION_2 = new QuicVersion(0x6b3343cf);

  public final int value;

  public QuicVersion(final int value) {
    super(0);
    this.value = value;
  }

  public final boolean isVersion2() {
    // Compares the raw value with the same constant VERSION_2 holds, so it works for any instance
    // with that value, not only that object.
    return value == 0x6b3343cf;
  }

  @Override
  public final boolean equals(Object obj) {
    if (obj instanceof QuicVersion) {
      QuicVersion that = (QuicVersion) obj;
      return this.value == that.value;
    }
    return false;
  }

  public final byte[] getBytes() {
    // Big-endian by ByteBuffer's default, so VERSION_1 gives 00 00 00 01.
    ByteBuffer buffer = ByteBuffer.allocate(4);
    buffer.putInt(value);
    return buffer.array();
  }

  @Override
  public final int hashCode() {
    return value;
  }

  @Override
  public final String toString() {
    Integer boxedValue = value;
    Object[] values = new Object[1];
    int i = 0;
    values[0] = boxedValue;
    String[] names;
    // The value prints in decimal under the name a, so VERSION_1 shows a=1.
    if ("a".length() == 0) {
      names = new String[0];
    } else {
      names = "a".split(";");
    }
    Class<QuicVersion> type = QuicVersion.class;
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
