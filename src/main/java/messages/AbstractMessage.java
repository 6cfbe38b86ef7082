package messages;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Parser;

/**
 * A link of a DagNode: the child's hash, its name and its total size.
 */
public final class AbstractMessage extends GeneratedMessageLite<AbstractMessage, AbstractMessage.Builder> {
  public AbstractMessage() {
    this.hash_ = ByteString.EMPTY;
    this.name_ = "";
  }

  public static final AbstractMessage DEFAULT_INSTANCE;
  static {
    AbstractMessage defaultInstance = new AbstractMessage();
    registerDefaultInstance(AbstractMessage.class, defaultInstance);
    DEFAULT_INSTANCE = defaultInstance;
  }

  public int bitField0_;
  public ByteString hash_;
  public String name_;
  public long tsize_;

  @Override
  protected final Object dynamicMethod(MethodToInvoke methodToInvoke, Object arg1, Object unused) {
    switch (methodToInvoke.ordinal()) {
      case 0: return (byte) 1;
      case 1: return null;
      case 2: {
        Object[] defs = {
            "bitField0_",
            "hash_",
            "name_",
            "tsize_",
        };
        return newMessageInfo(DEFAULT_INSTANCE,
            "\u0001\u0003\u0000\u0001\u0001\u0003\u0003\u0000\u0000\u0000\u0001\u100a\u0000\u0002\u1008\u0001\u0003\u1003\u0002", defs);
      }
      case 3: return new AbstractMessage();
      case 4: return new Builder(DEFAULT_INSTANCE);
      case 5: return DEFAULT_INSTANCE;
      case 6: {
        // the parser is created once, on first request
        Parser<AbstractMessage> par = PARSER;
        if (par == null) {
          synchronized (AbstractMessage.class) {
            par = PARSER;
            if (par == null) {
              par = new DefaultInstanceBasedParser<AbstractMessage>(DEFAULT_INSTANCE);
              PARSER = par;
            }
          }
        }
        return par;
      }
      default: throw new UnsupportedOperationException();
    }
  }

  public static volatile Parser<AbstractMessage> PARSER;

  public ByteString getHash() {
    return hash_;
  }

  public String getName() {
    return name_;
  }

  public static final class Builder extends GeneratedMessageLite.Builder<AbstractMessage, Builder> {
    public Builder(AbstractMessage defaultInstance) {
      super(defaultInstance);
    }
  }
}
