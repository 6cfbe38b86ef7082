package messages;

import o0.v0_2;
import o0.w0_2;

public final class DagNode extends o0.x_2 {
  public DagNode() {
    this.links_ = v0_2.d;
    this.data_ = o0.i_2.c_3;
  }

  public static final DagNode DEFAULT_INSTANCE;
  static {
    DagNode defaultInstance = new DagNode();
    o0.x_2.m(DagNode.class, defaultInstance);
    DEFAULT_INSTANCE = defaultInstance;
  }

  public final v0_2 links_;
  public final o0.i_2 data_;

  @Override
  public final Object f(int methodToInvoke, o0.x_2 arg1) {
    switch (f.y_2.a(methodToInvoke)) {
      case 0: return (byte) 1;
      case 1: return null;
      case 2: {
        Object[] defs = {
            "bitField0_",
            "data_",
            "links_",
            AbstractMessage.class,
        };
        return new w0_2(DEFAULT_INSTANCE, "", defs);
      }
      case 3: return new DagNode();
      case 4: return new DagNodeBuilder(DEFAULT_INSTANCE);
      case 5: return DEFAULT_INSTANCE;
      case 6: {
        // the parser is created once, on first request
        o0.w_2 par = PARSER;
        if (par == null) {
          synchronized (DagNode.class) {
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
