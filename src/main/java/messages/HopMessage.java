package messages;

import o0.w0_2;

public final class HopMessage extends o0.x_2
    implements HopMessageOrBuilder {
  public HopMessage() {
  }

  public static final HopMessage DEFAULT_INSTANCE;
  static {
    HopMessage defaultInstance = new HopMessage();
    o0.x_2.m(HopMessage.class, defaultInstance);
    DEFAULT_INSTANCE = defaultInstance;
  }

  public int bitField0_;
  public int type_;

  @Override
  public final Object f(int methodToInvoke, o0.x_2 arg1) {
    switch (f.y_2.a(methodToInvoke)) {
      case 0: return (byte) 1;
      case 1: return null;
      case 2: {
        Object[] defs = {
            "bitField0_",
            "type_",
            "peer_",
            "reservation_",
            "limit_",
            "status_",
        };
        return new w0_2(DEFAULT_INSTANCE, "", defs);
      }
      case 3: return new HopMessage();
      case 4: return new HopMessageBuilder(DEFAULT_INSTANCE);
      case 5: return DEFAULT_INSTANCE;
      case 6: {
        // the parser is created once, on first request
        o0.w_2 par = PARSER;
        if (par == null) {
          synchronized (HopMessage.class) {
            par = PARSER;
            if (par == null) {
              par = new o0.w_2();
              PARSER = par;
            }
          }
        }
        return par;
      }
      default: throw new UnsupportedOperationException();
    }
  }

  public static volatile o0.w_2 PARSER;

  @Override
  public HopMessageType getType() {
    HopMessageType result;
    switch (this.type_) {
      case 0: result = HopMessageType.RESERVE; break;
      case 1: result = HopMessageType.CONNECT; break;
      case 2: result = HopMessageType.STATUS; break;
      default: result = null;
    }
    return result == null ? HopMessageType.UNRECOGNIZED : result;
  }
}
