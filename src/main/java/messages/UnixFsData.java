package messages;

import com.google.protobuf.Internal;
import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Parser;

public final class UnixFsData extends GeneratedMessageLite<UnixFsData, UnixFsDataBuilder>
    implements UnixFsDataOrBuilder {
  public UnixFsData() {
    this.blocksizes_ = emptyLongList();
    this.name_ = "";
  }

  public static final UnixFsData DEFAULT_INSTANCE;
  static {
    UnixFsData defaultInstance = new UnixFsData();
    registerDefaultInstance(UnixFsData.class, defaultInstance);
    DEFAULT_INSTANCE = defaultInstance;
  }

  public byte memoizedIsInitialized = 2;
  public int bitField0_;
  public int type_;
  public ByteString data_ = ByteString.EMPTY;
  public long filesize_;
  public Internal.LongList blocksizes_;
  public long hashType_;
  public long fanout_;
  public String name_;

  @Override
  protected final Object dynamicMethod(MethodToInvoke methodToInvoke, Object arg1, Object unused) {
    switch (methodToInvoke.ordinal()) {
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
        return newMessageInfo(DEFAULT_INSTANCE,
            "\u0001\u0007\u0000\u0001\u0001\u0007\u0007\u0000\u0001\u0001\u0001\u1d0c\u0000\u0002\u100a\u0001\u0003\u1003\u0002\u0004\u0015\u0005\u1003\u0003\u0006\u1003\u0004\u0007\u1008\u0005", defs);
      }
      case 3: return new UnixFsData();
      case 4: return new UnixFsDataBuilder(DEFAULT_INSTANCE);
      case 5: return DEFAULT_INSTANCE;
      case 6: {
        // the parser is created once, on first request
        Parser<UnixFsData> par = PARSER;
        if (par == null) {
          synchronized (UnixFsData.class) {
            par = PARSER;
            if (par == null) {
              par = new DefaultInstanceBasedParser<UnixFsData>(DEFAULT_INSTANCE);
              PARSER = par;
            }
          }
        }
        return par;
      }
      default: throw new UnsupportedOperationException();
    }
  }

  public static volatile Parser<UnixFsData> PARSER;

  public static UnixFsData parseFrom(byte[] data) throws com.google.protobuf.InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }

  public ByteString getData() {
    return data_;
  }

  public String getName() {
    return name_;
  }

  @Override
  public UnixFsDataType getType() {
    UnixFsDataType result = UnixFsDataType.forNumber(this.type_);
    return result == null ? UnixFsDataType.Raw : result;
  }
}
