/*
 * DHT message kinds with wire numbers 0 to 5; UNRECOGNIZED covers any other number, and its
 * getNumber throws IllegalArgumentException.
 */
package messages;

public enum DhtMessageType implements com.google.protobuf.Internal.EnumLite {
  PUT_VALUE(0),
  GET_VALUE(1),
  ADD_PROVIDER(2),
  GET_PROVIDERS(3),
  FIND_NODE(4),
  PING(5),
  UNRECOGNIZED(-1),
  ;

  public final int value;

  DhtMessageType(int value) {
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
