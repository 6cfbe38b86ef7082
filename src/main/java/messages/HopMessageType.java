package messages;

public enum HopMessageType
    implements o0.z_2 {
  RESERVE(0),
  CONNECT(1),
  STATUS(2),
  UNRECOGNIZED(-1),
  ;

  HopMessageType(int value) {}
}
