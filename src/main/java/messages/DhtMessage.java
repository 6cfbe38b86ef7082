package messages;

import o0.v0_2;
import o0.w0_2;

public final class DhtMessage extends o0.x_2
    implements DhtMessageOrBuilder {
  public DhtMessage() {
    o0.i_2 emptyKey = o0.i_2.c_3;
    this.closerPeers_ = v0_2.d;
  }

  public static final DhtMessage DEFAULT_INSTANCE;
  static {
    DhtMessage defaultInstance = new DhtMessage();
    o0.x_2.m(DhtMessage.class, defaultInstance);
    DEFAULT_INSTANCE = defaultInstance;
  }

  public int type_;
  public final v0_2 closerPeers_;

  @Override
  public final Object f(int methodToInvoke, o0.x_2 arg1) {
    switch (f.y_2.a(methodToInvoke)) {
      case 0: return (byte) 1;
      case 1: return null;
      case 2: {
        Object[] defs = {
            "type_",
            "key_",
            "closerPeers_",
            DhtMessageBase.class,
            "providerPeers_",
            DhtMessageBase.class,
            "clusterLevelRaw_",
        };
        return new w0_2(DEFAULT_INSTANCE, "", defs);
      }
      case 3: return new DhtMessage();
      case 4: return new DhtMessageBuilder(DEFAULT_INSTANCE);
      case 5: return DEFAULT_INSTANCE;
      case 6: {
        // the parser is created once, on first request
        o0.w_2 par = PARSER;
        if (par == null) {
          synchronized (DhtMessage.class) {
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
  public DhtMessageType getType() {
    DhtMessageType result;
    switch (this.type_) {
      case 0: result = DhtMessageType.PUT_VALUE; break;
      case 1: result = DhtMessageType.GET_VALUE; break;
      case 2: result = DhtMessageType.ADD_PROVIDER; break;
      case 3: result = DhtMessageType.GET_PROVIDERS; break;
      case 4: result = DhtMessageType.FIND_NODE; break;
      case 5: result = DhtMessageType.PING; break;
      default: result = null;
    }
    return result == null ? DhtMessageType.UNRECOGNIZED : result;
  }
}
