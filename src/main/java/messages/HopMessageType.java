/*
 * Hop message kinds numbered 0 to 2; UNRECOGNIZED stands for other numbers and throws from
 * getNumber.
 */
package messages;

public enum HopMessageType
    implements com.google.protobuf.Internal.EnumLite {
  RESERVE(0),
  CONNECT(1),
  STATUS(2),
  UNRECOGNIZED(-1),
  ;

  public final int value;

  HopMessageType(int value) {
    this.value = value;
  }

  @Override
  public final int getNumber() {
    if (this == UNRECOGNIZED) {
      throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
    }
    return value;
  }
}
