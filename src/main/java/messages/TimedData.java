package messages;

import o0.w0_2;

public final class TimedData extends o0.x_2 {
  public TimedData() {
  }

  public static final TimedData DEFAULT_INSTANCE;
  static {
    TimedData defaultInstance = new TimedData();
    o0.x_2.m(TimedData.class, defaultInstance);
    DEFAULT_INSTANCE = defaultInstance;
  }

  @Override
  public final Object f(int methodToInvoke, o0.x_2 arg1) {
    switch (f.y_2.a(methodToInvoke)) {
      case 0: return (byte) 1;
      case 1: return null;
      case 2: {
        Object[] defs = {
            "duration_",
            "data_",
        };
        return new w0_2(DEFAULT_INSTANCE, "", defs);
      }
      case 3: return new TimedData();
      case 4: return new DagNodeBuilder(DEFAULT_INSTANCE);
      case 5: return DEFAULT_INSTANCE;
      case 6: {
        // the parser is created once, on first request
        o0.w_2 par = PARSER;
        if (par == null) {
          synchronized (TimedData.class) {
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
