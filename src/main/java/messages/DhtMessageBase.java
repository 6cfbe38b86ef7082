package messages;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.Parser;

/**
 * A peer entry of a DhtMessage (closer and provider peers): the peer id, its multiaddrs and the
 * connection type number.
 */
public final class DhtMessageBase extends GeneratedMessageLite<DhtMessageBase, DhtMessageBase.Builder> {
  public DhtMessageBase() {
    this.id_ = ByteString.EMPTY;
    this.addrs_ = emptyProtobufList();
  }

  public static final DhtMessageBase DEFAULT_INSTANCE;
  static {
    DhtMessageBase defaultInstance = new DhtMessageBase();
    registerDefaultInstance(DhtMessageBase.class, defaultInstance);
    DEFAULT_INSTANCE = defaultInstance;
  }

  public ByteString id_;
  public Internal.ProtobufList<ByteString> addrs_;
  public int connection_;

  @Override
  protected final Object dynamicMethod(MethodToInvoke methodToInvoke, Object arg1, Object unused) {
    switch (methodToInvoke.ordinal()) {
      case 0: return (byte) 1;
      case 1: return null;
      case 2: {
        Object[] defs = {
            "id_",
            "addrs_",
            "connection_",
        };
        return newMessageInfo(DEFAULT_INSTANCE,
            "\u0000\u0003\u0000\u0000\u0001\u0003\u0003\u0000\u0001\u0000\u0001\n\u0002\u001c\u0003\f", defs);
      }
      case 3: return new DhtMessageBase();
      case 4: return new Builder(DEFAULT_INSTANCE);
      case 5: return DEFAULT_INSTANCE;
      case 6: {
        // the parser is created once, on first request
        Parser<DhtMessageBase> par = PARSER;
        if (par == null) {
          synchronized (DhtMessageBase.class) {
            par = PARSER;
            if (par == null) {
              par = new DefaultInstanceBasedParser<DhtMessageBase>(DEFAULT_INSTANCE);
              PARSER = par;
            }
          }
        }
        return par;
      }
      default: throw new UnsupportedOperationException();
    }
  }

  public static volatile Parser<DhtMessageBase> PARSER;

  public static final class Builder extends GeneratedMessageLite.Builder<DhtMessageBase, Builder> {
    public Builder(DhtMessageBase defaultInstance) {
      super(defaultInstance);
    }
  }
}
