package messages;

import o0.v0_2;
import o0.w0_2;

public final class PeerInfo extends o0.x_2 {
  public PeerInfo() {
    o0.i_2 emptyBytes = o0.i_2.c_3;
    this.protocols_ = this.listenAddrs_ = v0_2.d;
  }

  public static final PeerInfo DEFAULT_INSTANCE;
  static {
    PeerInfo defaultInstance = new PeerInfo();
    o0.x_2.m(PeerInfo.class, defaultInstance);
    DEFAULT_INSTANCE = defaultInstance;
  }

  public o0.b0_2 listenAddrs_;
  public o0.b0_2 protocols_;

  @Override
  public final Object f(int methodToInvoke, o0.x_2 arg1) {
    switch (f.y_2.a(methodToInvoke)) {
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
        return new w0_2(DEFAULT_INSTANCE, "", defs);
      }
      case 3: return new PeerInfo();
      case 4: return new PeerInfoBuilder(DEFAULT_INSTANCE);
      case 5: return DEFAULT_INSTANCE;
      case 6: {
        // the parser is created once, on first request
        o0.w_2 par = PARSER;
        if (par == null) {
          synchronized (PeerInfo.class) {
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
}
