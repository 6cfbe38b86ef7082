package messages;

public enum ConnectType implements o0.z_2 {
  CONNECT(100),
  SYNC(300),
  ;

  ConnectType(int value) {}
}
