package messages;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Parser;

public final class HopMessage extends GeneratedMessageLite<HopMessage, HopMessageBuilder>
    implements HopMessageOrBuilder {
  public HopMessage() {
  }

  public static final HopMessage DEFAULT_INSTANCE;
  static {
    HopMessage defaultInstance = new HopMessage();
    registerDefaultInstance(HopMessage.class, defaultInstance);
    DEFAULT_INSTANCE = defaultInstance;
  }

  public int bitField0_;
  public int type_;
  public AddressList peer_;
  public Reservation reservation_;
  public TimedData limit_;
  public int status_;

  @Override
  protected final Object dynamicMethod(MethodToInvoke methodToInvoke, Object arg1, Object unused) {
    switch (methodToInvoke.ordinal()) {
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
        return newMessageInfo(DEFAULT_INSTANCE,
            "\u0000\u0005\u0000\u0001\u0001\u0005\u0005\u0000\u0000\u0000\u0001\u100c\u0000\u0002\u1009\u0001\u0003\u1009\u0002\u0004\u1009\u0003\u0005\u100c\u0004", defs);
      }
      case 3: return new HopMessage();
      case 4: return new HopMessageBuilder(DEFAULT_INSTANCE);
      case 5: return DEFAULT_INSTANCE;
      case 6: {
        // the parser is created once, on first request
        Parser<HopMessage> par = PARSER;
        if (par == null) {
          synchronized (HopMessage.class) {
            par = PARSER;
            if (par == null) {
              par = new DefaultInstanceBasedParser<HopMessage>(DEFAULT_INSTANCE);
              PARSER = par;
            }
          }
        }
        return par;
      }
      default: throw new UnsupportedOperationException();
    }
  }

  public static volatile Parser<HopMessage> PARSER;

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
