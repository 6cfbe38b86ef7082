package messages;

import o0.v0_2;
import o0.w0_2;

public final class AddressList extends o0.x_2 {
  public AddressList() {
    o0.i_2 emptyBytes = o0.i_2.c_3;
    v0_2 emptyList = v0_2.d;
  }

  public static final AddressList DEFAULT_INSTANCE;
  static {
    AddressList defaultInstance = new AddressList();
    o0.x_2.m(AddressList.class, defaultInstance);
    DEFAULT_INSTANCE = defaultInstance;
  }

  @Override
  public final Object f(int methodToInvoke, o0.x_2 arg1) {
    switch (f.y_2.a(methodToInvoke)) {
      case 0: return (byte) 1;
      case 1: return null;
      case 2: {
        Object[] defs = {
            "",
            "addrs_",
        };
        return new w0_2(DEFAULT_INSTANCE, "", defs);
      }
      case 3: return new AddressList();
      case 4: return new AddressListBuilder(DEFAULT_INSTANCE);
      case 5: return DEFAULT_INSTANCE;
      case 6: {
        // the parser is created once, on first request
        o0.w_2 par = PARSER;
        if (par == null) {
          synchronized (AddressList.class) {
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
