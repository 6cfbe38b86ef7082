/*
 * Tells the protobuf runtime whether a wire number is valid for an enum field. The int passed to
 * the constructor picks the enum checked: 0 uses KeyType, 1 uses ConnectType, and any other value,
 * such as 3, uses UnixFsDataType.
 */
package messages;

public final class EnumVerifier implements com.google.protobuf.Internal.EnumVerifier {
  public static final EnumVerifier UNUSED_VERIFIER = new EnumVerifier(0);
  public static final EnumVerifier CONNECT_VERIFIER = new EnumVerifier(1);
  public static final EnumVerifier STATUS_VERIFIER = new EnumVerifier(3);
  public final int value;

  public EnumVerifier(int kind) {
    this.value = kind;
  }

  // checks a wire number against the enum selected by this verifier's value
  @Override
  public final boolean isInRange(int number) {
    int currentValue = this.value;
    switch (currentValue) {
      case 0: return KeyType.forNumber(number) != null;
      // Only 100 and 300 map to a constant; any other number, such as 200, yields null and is
      // rejected.
      case 1: return (number != 100
          ? (number != 300 ? (ConnectType) null : ConnectType.SYNC)
          : ConnectType.CONNECT) != null;
      default: return UnixFsDataType.forNumber(number) != null;
    }
  }
}
