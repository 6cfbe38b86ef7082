package messages;

import com.google.protobuf.Internal;
import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Parser;

public final class ConnectMessage extends GeneratedMessageLite<ConnectMessage, ConnectMessageBuilder>
    implements ConnectMessageOrBuilder {
  public ConnectMessage() {
    this.memoizedIsInitialized = 2;
    this.type_ = 100;
    this.obsAddrs_ = emptyProtobufList();
  }

  public static final ConnectMessage DEFAULT_INSTANCE;
  static {
    ConnectMessage defaultInstance = new ConnectMessage();
    registerDefaultInstance(ConnectMessage.class, defaultInstance);
    DEFAULT_INSTANCE = defaultInstance;
  }

  public int bitField0_;
  public int type_;
  public Internal.ProtobufList<ByteString> obsAddrs_;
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
            EnumVerifier.CONNECT_VERIFIER,
            "obsAddrs_",
        };
        return newMessageInfo(DEFAULT_INSTANCE,
            "\u0001\u0002\u0000\u0001\u0001\u0002\u0002\u0000\u0001\u0001\u0001\u1d0c\u0000\u0002\u001c", defs);
      }
      case 3: return new ConnectMessage();
      case 4: return new ConnectMessageBuilder(DEFAULT_INSTANCE);
      case 5: return DEFAULT_INSTANCE;
      case 6: {
        // the parser is created once, on first request
        Parser<ConnectMessage> par = PARSER;
        if (par == null) {
          synchronized (ConnectMessage.class) {
            par = PARSER;
            if (par == null) {
              par = new DefaultInstanceBasedParser<ConnectMessage>(DEFAULT_INSTANCE);
              PARSER = par;
            }
          }
        }
        return par;
      }
      default: throw new UnsupportedOperationException();
    }
  }

  public static volatile Parser<ConnectMessage> PARSER;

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
