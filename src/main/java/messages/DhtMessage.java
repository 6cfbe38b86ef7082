package messages;

import com.google.protobuf.Internal;
import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Parser;

public final class DhtMessage extends GeneratedMessageLite<DhtMessage, DhtMessageBuilder>
    implements DhtMessageOrBuilder {
  public DhtMessage() {
    this.key_ = ByteString.EMPTY;
    this.closerPeers_ = emptyProtobufList();
    this.providerPeers_ = emptyProtobufList();
  }

  public static final DhtMessage DEFAULT_INSTANCE;
  static {
    DhtMessage defaultInstance = new DhtMessage();
    registerDefaultInstance(DhtMessage.class, defaultInstance);
    DEFAULT_INSTANCE = defaultInstance;
  }

  public int type_;
  public ByteString key_;
  public Internal.ProtobufList<DhtMessageBase> closerPeers_;
  public Internal.ProtobufList<DhtMessageBase> providerPeers_;
  public int clusterLevelRaw_;

  @Override
  protected final Object dynamicMethod(MethodToInvoke methodToInvoke, Object arg1, Object unused) {
    switch (methodToInvoke.ordinal()) {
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
        return newMessageInfo(DEFAULT_INSTANCE,
            "\u0000\u0005\u0000\u0000\u0001\n\u0005\u0000\u0002\u0000\u0001\f\u0002\n\b\u001b\t\u001b\n\u0004", defs);
      }
      case 3: return new DhtMessage();
      case 4: return new DhtMessageBuilder(DEFAULT_INSTANCE);
      case 5: return DEFAULT_INSTANCE;
      case 6: {
        // the parser is created once, on first request
        Parser<DhtMessage> par = PARSER;
        if (par == null) {
          synchronized (DhtMessage.class) {
            par = PARSER;
            if (par == null) {
              par = new DefaultInstanceBasedParser<DhtMessage>(DEFAULT_INSTANCE);
              PARSER = par;
            }
          }
        }
        return par;
      }
      default: throw new UnsupportedOperationException();
    }
  }

  public static volatile Parser<DhtMessage> PARSER;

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
