package messages;

import o0.w0_2;

public final class PublicKeyMessage extends o0.x_2
    implements PublicKeyMessageOrBuilder {
  public PublicKeyMessage() {
    this.memoizedIsInitialized = 2;
    this.data_ = o0.i_2.c_3;
  }

  public static final PublicKeyMessage DEFAULT_INSTANCE;
  static {
    PublicKeyMessage defaultInstance = new PublicKeyMessage();
    o0.x_2.m(PublicKeyMessage.class, defaultInstance);
    DEFAULT_INSTANCE = defaultInstance;
  }

  public int type_;
  public o0.i_2 data_;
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
            EnumVerifier.UNUSED_VERIFIER,
            "data_",
        };
        return new w0_2(DEFAULT_INSTANCE, "", defs);
      }
      case 3: return new PublicKeyMessage();
      case 4: return new PublicKeyBuilder(DEFAULT_INSTANCE);
      case 5: return DEFAULT_INSTANCE;
      case 6: {
        // the parser is created once, on first request
        o0.w_2 par = PARSER;
        if (par == null) {
          synchronized (PublicKeyMessage.class) {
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
  public KeyType getType() {
    KeyType result = KeyType.forNumber(this.type_);
    return result == null ? KeyType.RSA : result;
  }
}
