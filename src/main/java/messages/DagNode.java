package messages;

import com.google.protobuf.Internal;
import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Parser;

public final class DagNode extends GeneratedMessageLite<DagNode, DagNodeBuilder> {
  public DagNode() {
    this.links_ = emptyProtobufList();
    this.data_ = ByteString.EMPTY;
  }

  public static final DagNode DEFAULT_INSTANCE;
  static {
    DagNode defaultInstance = new DagNode();
    registerDefaultInstance(DagNode.class, defaultInstance);
    DEFAULT_INSTANCE = defaultInstance;
  }

  public int bitField0_;
  public Internal.ProtobufList<AbstractMessage> links_;
  public ByteString data_;

  @Override
  protected final Object dynamicMethod(MethodToInvoke methodToInvoke, Object arg1, Object unused) {
    switch (methodToInvoke.ordinal()) {
      case 0: return (byte) 1;
      case 1: return null;
      case 2: {
        Object[] defs = {
            "bitField0_",
            "data_",
            "links_",
            AbstractMessage.class,
        };
        return newMessageInfo(DEFAULT_INSTANCE,
            "\u0001\u0002\u0000\u0001\u0001\u0002\u0002\u0000\u0001\u0000\u0001\u100a\u0000\u0002\u001b", defs);
      }
      case 3: return new DagNode();
      case 4: return new DagNodeBuilder(DEFAULT_INSTANCE);
      case 5: return DEFAULT_INSTANCE;
      case 6: {
        // the parser is created once, on first request
        Parser<DagNode> par = PARSER;
        if (par == null) {
          synchronized (DagNode.class) {
            par = PARSER;
            if (par == null) {
              par = new DefaultInstanceBasedParser<DagNode>(DEFAULT_INSTANCE);
              PARSER = par;
            }
          }
        }
        return par;
      }
      default: throw new UnsupportedOperationException();
    }
  }

  public static volatile Parser<DagNode> PARSER;

  public static DagNode parseFrom(byte[] data) throws com.google.protobuf.InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }

  public java.util.List<AbstractMessage> getLinksList() {
    return links_;
  }

  public int getLinksCount() {
    return links_.size();
  }

  public AbstractMessage getLinks(int index) {
    return links_.get(index);
  }

  public ByteString getData() {
    return data_;
  }
}
