package messages;

/**
 * Key algorithm of a PublicKeyMessage. A closed enum: forNumber returns null for any other
 * number.
 */
public enum KeyType implements com.google.protobuf.Internal.EnumLite {
  RSA(0),
  Ed25519(1),
  Secp256k1(2),
  ECDSA(3),
  ;

  public final int value;

  KeyType(int value) {
    this.value = value;
  }

  @Override
  public final int getNumber() {
    return value;
  }

  /**
   * Returns null for numbers other than 0 to 3, so callers must handle a key type outside this
   * enum.
   */
  public static KeyType forNumber(int value) {
    switch (value) {
      case 0: return RSA;
      case 1: return Ed25519;
      case 2: return Secp256k1;
      case 3: return ECDSA;
      default: return null;
    }
  }
}
