package messages;

import com.google.protobuf.Internal;
import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Parser;

public final class AddressList extends GeneratedMessageLite<AddressList, AddressListBuilder> {
  public AddressList() {
    this.id_ = ByteString.EMPTY;
    this.addrs_ = emptyProtobufList();
  }

  public static final AddressList DEFAULT_INSTANCE;
  static {
    AddressList defaultInstance = new AddressList();
    registerDefaultInstance(AddressList.class, defaultInstance);
    DEFAULT_INSTANCE = defaultInstance;
  }

  public ByteString id_;
  public Internal.ProtobufList<ByteString> addrs_;

  @Override
  protected final Object dynamicMethod(MethodToInvoke methodToInvoke, Object arg1, Object unused) {
    switch (methodToInvoke.ordinal()) {
      case 0: return (byte) 1;
      case 1: return null;
      case 2: {
        Object[] defs = {
            "id_",
            "addrs_",
        };
        return newMessageInfo(DEFAULT_INSTANCE,
            "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0001\u0000\u0001\n\u0002\u001c", defs);
      }
      case 3: return new AddressList();
      case 4: return new AddressListBuilder(DEFAULT_INSTANCE);
      case 5: return DEFAULT_INSTANCE;
      case 6: {
        // the parser is created once, on first request
        Parser<AddressList> par = PARSER;
        if (par == null) {
          synchronized (AddressList.class) {
            par = PARSER;
            if (par == null) {
              par = new DefaultInstanceBasedParser<AddressList>(DEFAULT_INSTANCE);
              PARSER = par;
            }
          }
        }
        return par;
      }
      default: throw new UnsupportedOperationException();
    }
  }

  public static volatile Parser<AddressList> PARSER;
}
