package messages;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.Parser;

/**
 * The reservation part of a HopMessage: expiry time, the relay's addresses and the voucher.
 */
public final class Reservation extends GeneratedMessageLite<Reservation, Reservation.Builder> {
  public Reservation() {
    this.addrs_ = emptyProtobufList();
    this.voucher_ = ByteString.EMPTY;
  }

  public static final Reservation DEFAULT_INSTANCE;
  static {
    Reservation defaultInstance = new Reservation();
    registerDefaultInstance(Reservation.class, defaultInstance);
    DEFAULT_INSTANCE = defaultInstance;
  }

  public int bitField0_;
  public long expire_;
  public Internal.ProtobufList<ByteString> addrs_;
  public ByteString voucher_;

  @Override
  protected final Object dynamicMethod(MethodToInvoke methodToInvoke, Object arg1, Object unused) {
    switch (methodToInvoke.ordinal()) {
      case 0: return (byte) 1;
      case 1: return null;
      case 2: {
        Object[] defs = {
            "bitField0_",
            "expire_",
            "addrs_",
            "voucher_",
        };
        return newMessageInfo(DEFAULT_INSTANCE,
            "\u0000\u0003\u0000\u0001\u0001\u0003\u0003\u0000\u0001\u0000\u0001\u1003\u0000\u0002\u001c\u0003\u100a\u0001", defs);
      }
      case 3: return new Reservation();
      case 4: return new Builder(DEFAULT_INSTANCE);
      case 5: return DEFAULT_INSTANCE;
      case 6: {
        // the parser is created once, on first request
        Parser<Reservation> par = PARSER;
        if (par == null) {
          synchronized (Reservation.class) {
            par = PARSER;
            if (par == null) {
              par = new DefaultInstanceBasedParser<Reservation>(DEFAULT_INSTANCE);
              PARSER = par;
            }
          }
        }
        return par;
      }
      default: throw new UnsupportedOperationException();
    }
  }

  public static volatile Parser<Reservation> PARSER;

  public static final class Builder extends GeneratedMessageLite.Builder<Reservation, Builder> {
    public Builder(Reservation defaultInstance) {
      super(defaultInstance);
    }
  }
}
