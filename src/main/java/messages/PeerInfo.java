package messages;

import com.google.protobuf.Internal;
import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Parser;

public final class PeerInfo extends GeneratedMessageLite<PeerInfo, PeerInfoBuilder> {
  public PeerInfo() {
    this.protocolVersion_ = "";
    this.agentVersion_ = "";
    this.publicKey_ = ByteString.EMPTY;
    this.listenAddrs_ = emptyProtobufList();
    this.observedAddr_ = ByteString.EMPTY;
    this.protocols_ = emptyProtobufList();
    this.signedPeerRecord_ = ByteString.EMPTY;
  }

  public static final PeerInfo DEFAULT_INSTANCE;
  static {
    PeerInfo defaultInstance = new PeerInfo();
    registerDefaultInstance(PeerInfo.class, defaultInstance);
    DEFAULT_INSTANCE = defaultInstance;
  }

  public int bitField0_;
  public String protocolVersion_;
  public String agentVersion_;
  public ByteString publicKey_;
  public Internal.ProtobufList<ByteString> listenAddrs_;
  public ByteString observedAddr_;
  public Internal.ProtobufList<String> protocols_;
  public ByteString signedPeerRecord_;

  @Override
  protected final Object dynamicMethod(MethodToInvoke methodToInvoke, Object arg1, Object unused) {
    switch (methodToInvoke.ordinal()) {
      case 0: return (byte) 1;
      case 1: return null;
      case 2: {
        Object[] defs = {
            "bitField0_",
            "publicKey_",
            "listenAddrs_",
            "protocols_",
            "observedAddr_",
            "protocolVersion_",
            "agentVersion_",
            "signedPeerRecord_",
        };
        return newMessageInfo(DEFAULT_INSTANCE,
            "\u0001\u0007\u0000\u0001\u0001\b\u0007\u0000\u0002\u0000\u0001\u100a\u0002\u0002\u001c\u0003\u001a\u0004\u100a\u0003\u0005\u1008\u0000\u0006\u1008\u0001\b\u100a\u0004", defs);
      }
      case 3: return new PeerInfo();
      case 4: return new PeerInfoBuilder(DEFAULT_INSTANCE);
      case 5: return DEFAULT_INSTANCE;
      case 6: {
        // the parser is created once, on first request
        Parser<PeerInfo> par = PARSER;
        if (par == null) {
          synchronized (PeerInfo.class) {
            par = PARSER;
            if (par == null) {
              par = new DefaultInstanceBasedParser<PeerInfo>(DEFAULT_INSTANCE);
              PARSER = par;
            }
          }
        }
        return par;
      }
      default: throw new UnsupportedOperationException();
    }
  }

  public static volatile Parser<PeerInfo> PARSER;
}
