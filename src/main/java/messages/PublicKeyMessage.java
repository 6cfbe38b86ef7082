package messages;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Parser;

public final class PublicKeyMessage extends GeneratedMessageLite<PublicKeyMessage, PublicKeyBuilder>
    implements PublicKeyMessageOrBuilder {
  public PublicKeyMessage() {
    this.memoizedIsInitialized = 2;
    this.data_ = ByteString.EMPTY;
  }

  public static final PublicKeyMessage DEFAULT_INSTANCE;
  static {
    PublicKeyMessage defaultInstance = new PublicKeyMessage();
    registerDefaultInstance(PublicKeyMessage.class, defaultInstance);
    DEFAULT_INSTANCE = defaultInstance;
  }

  public int bitField0_;
  public int type_;
  public ByteString data_;
  public byte memoizedIsInitialized;

  @Override
  protected final Object dynamicMethod(MethodToInvoke methodToInvoke, Object arg1, Object unused) {
    switch (methodToInvoke.ordinal()) {
      case 0: return this.memoizedIsInitialized;
      case 1: memoizedIsInitialized = (byte) (arg1 == null ? 0 : 1); return null;
      case 2: {
        Object[] defs = {
            "bitField0_",
            "type_",
            EnumVerifier.UNUSED_VERIFIER,
            "data_",
        };
        return newMessageInfo(DEFAULT_INSTANCE,
            "\u0001\u0002\u0000\u0001\u0001\u0002\u0002\u0000\u0000\u0002\u0001\u1d0c\u0000\u0002\u150a\u0001", defs);
      }
      case 3: return new PublicKeyMessage();
      case 4: return new PublicKeyBuilder(DEFAULT_INSTANCE);
      case 5: return DEFAULT_INSTANCE;
      case 6: {
        // the parser is created once, on first request
        Parser<PublicKeyMessage> par = PARSER;
        if (par == null) {
          synchronized (PublicKeyMessage.class) {
            par = PARSER;
            if (par == null) {
              par = new DefaultInstanceBasedParser<PublicKeyMessage>(DEFAULT_INSTANCE);
              PARSER = par;
            }
          }
        }
        return par;
      }
      default: throw new UnsupportedOperationException();
    }
  }

  public static volatile Parser<PublicKeyMessage> PARSER;

  @Override
  public KeyType getType() {
    KeyType result = KeyType.forNumber(this.type_);
    return result == null ? KeyType.RSA : result;
  }
}
