/*
 * Value frame for a run of padding whose length comes from ReceivedFrame.parsePadding; equality,
 * hash and text all depend on that one int.
 */
package p6;

public final class PaddingFrame extends com.umeng.commonsdk.CompatUtils implements ReceivedFrame {

  public final int length;

  public PaddingFrame(int length) {
    super(0);
    this.length = length;
  }

  @Override
  public final boolean equals(Object obj) {
    if (obj instanceof PaddingFrame) {
      PaddingFrame that = (PaddingFrame) obj;
      if (length == that.length) {
        return true;
      }
    }
    return false;
  }

  @Override
  public final int hashCode() {
    // The length itself is the hash, so equal frames always hash alike.
    return length;
  }

  @Override
  public final String toString() {
    Integer boxedLength = length;
    Object[] values = new Object[1];
    int i = 0;
    values[0] = boxedLength;
    String[] names;
    // The single name a labels the length, so the text ends in a=<length>].
    if ("a".length() == 0) {
      names = new String[0];
    } else {
      names = "a".split(";");
    }
    Class<PaddingFrame> type = PaddingFrame.class;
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
    // A fixed tag that does not vary with length.
    return FrameType.PaddingFrame;
  }
}
