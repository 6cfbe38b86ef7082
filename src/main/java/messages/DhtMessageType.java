package messages;

public enum DhtMessageType implements o0.z_2 {
  PUT_VALUE(0),
  GET_VALUE(1),
  ADD_PROVIDER(2),
  GET_PROVIDERS(3),
  FIND_NODE(4),
  PING(5),
  UNRECOGNIZED(-1),
  ;

  DhtMessageType(int value) {}
}
