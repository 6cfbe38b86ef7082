/*
 * Two connection kinds with wire numbers 100 and 300; getNumber returns the stored number.
 */
package messages;

public enum ConnectType implements com.google.protobuf.Internal.EnumLite {
  CONNECT(100),
  SYNC(300),
  ;

  public final int value;

  ConnectType(int value) {
    this.value = value;
  }

  @Override
  public final int getNumber() {
    return value;
  }
}
