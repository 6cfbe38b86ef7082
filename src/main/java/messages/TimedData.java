package messages;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Parser;

public final class TimedData extends GeneratedMessageLite<TimedData, TimedDataBuilder> {
  public TimedData() {
  }

  public static final TimedData DEFAULT_INSTANCE;
  static {
    TimedData defaultInstance = new TimedData();
    registerDefaultInstance(TimedData.class, defaultInstance);
    DEFAULT_INSTANCE = defaultInstance;
  }

  public int duration_;
  public long data_;

  @Override
  protected final Object dynamicMethod(MethodToInvoke methodToInvoke, Object arg1, Object unused) {
    switch (methodToInvoke.ordinal()) {
      case 0: return (byte) 1;
      case 1: return null;
      case 2: {
        Object[] defs = {
            "duration_",
            "data_",
        };
        return newMessageInfo(DEFAULT_INSTANCE,
            "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001\u000b\u0002\u0003", defs);
      }
      case 3: return new TimedData();
      case 4: return new TimedDataBuilder(DEFAULT_INSTANCE);
      case 5: return DEFAULT_INSTANCE;
      case 6: {
        // the parser is created once, on first request
        Parser<TimedData> par = PARSER;
        if (par == null) {
          synchronized (TimedData.class) {
            par = PARSER;
            if (par == null) {
              par = new DefaultInstanceBasedParser<TimedData>(DEFAULT_INSTANCE);
              PARSER = par;
            }
          }
        }
        return par;
      }
      default: throw new UnsupportedOperationException();
    }
  }

  public static volatile Parser<TimedData> PARSER;
}
