package messages;

import o0.v0_2;
import o0.w0_2;

public final class ConnectMessage extends o0.x_2
    implements ConnectMessageOrBuilder {
  public ConnectMessage() {
    this.memoizedIsInitialized = 2;
    this.type_ = 100;
    this.obsAddrs_ = v0_2.d;
  }

  public static final ConnectMessage DEFAULT_INSTANCE;
  static {
    ConnectMessage defaultInstance = new ConnectMessage();
    o0.x_2.m(ConnectMessage.class, defaultInstance);
    DEFAULT_INSTANCE = defaultInstance;
  }

  public int type_;
  public o0.b0_2 obsAddrs_;
  public byte memoizedIsInitialized;

  @Override
  public final Object f(int methodToInvoke, o0.x_2 arg1) {
    switch (f.y_2.a(methodToInvoke)) {
      case 0: return this.memoizedIsInitialized;
      case 1: memoizedIsInitialized = (byte) (arg1 == null ? 0 : 1); return null;
      case 2: {
        Object[] defs = {
            "bitField0_",
            "type_",
            EnumVerifier.CONNECT_VERIFIER,
            "obsAddrs_",
        };
        return new w0_2(DEFAULT_INSTANCE, "", defs);
      }
      case 3: return new ConnectMessage();
      case 4: return new ConnectMessageBuilder(DEFAULT_INSTANCE);
      case 5: return DEFAULT_INSTANCE;
      case 6: {
        // the parser is created once, on first request
        o0.w_2 par = PARSER;
        if (par == null) {
          synchronized (ConnectMessage.class) {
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
  public ConnectType getType() {
    ConnectType result;
    switch (this.type_) {
      case 100: result = ConnectType.CONNECT; break;
      case 300: result = ConnectType.SYNC; break;
      default: result = null;
    }
    return result == null ? ConnectType.CONNECT : result;
  }
}
