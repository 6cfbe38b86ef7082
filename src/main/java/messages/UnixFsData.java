package messages;

import o0.i0_2;
import o0.w0_2;

public final class UnixFsData extends o0.x_2
    implements UnixFsDataOrBuilder {
  public UnixFsData() {
    int ignored = i0_2.d;
    this.name_ = "";
  }

  public static final UnixFsData DEFAULT_INSTANCE;
  static {
    UnixFsData defaultInstance = new UnixFsData();
    o0.x_2.m(UnixFsData.class, defaultInstance);
    DEFAULT_INSTANCE = defaultInstance;
  }

  public byte memoizedIsInitialized = 2;
  public final o0.i_2 data_ = o0.i_2.c_3;
  public final String name_;

  @Override
  public final Object f(int methodToInvoke, o0.x_2 arg1) {
    switch (f.y_2.a(methodToInvoke)) {
      case 0: return this.memoizedIsInitialized;
      case 1: memoizedIsInitialized = (byte) (arg1 == null ? 0 : 1); return null;
      case 2: {
        Object[] defs = {
            "bitField0_",
            "type_",
            EnumVerifier.STATUS_VERIFIER,
            "data_",
            "filesize_",
            "blocksizes_",
            "hashType_",
            "fanout_",
            "name_",
        };
        return new w0_2(DEFAULT_INSTANCE, "", defs);
      }
      case 3: return new UnixFsData();
      case 4: return new UnixFsDataBuilder(DEFAULT_INSTANCE);
      case 5: return DEFAULT_INSTANCE;
      case 6: {
        // the parser is created once, on first request
        o0.w_2 par = PARSER;
        if (par == null) {
          synchronized (UnixFsData.class) {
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

  @Override
  public UnixFsDataType getType() {
    // always looks up type number 0
    UnixFsDataType result = UnixFsDataType.forNumber(0);
    return result == null ? UnixFsDataType.Raw : result;
  }
}
