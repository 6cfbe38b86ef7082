/*
 * Message type with a data field that follows the same pattern as the other messages. A static
 * block registers one shared default instance. The method f maps its selector code and answers
 * each case: the memoized initialization flag, storing that flag, the field table, a fresh
 * instance, a builder bound to the default, the default itself, or a lazily created parser.
 */
package messages;

import o0.w0_2;

public final class StreamMessage extends o0.x_2 {
  public StreamMessage() {
    this.memoizedIsInitialized = 2;
    this.data_ = o0.i_2.c_3;
  }

  public static final StreamMessage DEFAULT_INSTANCE;
  static {
    StreamMessage defaultInstance = new StreamMessage();
    o0.x_2.m(StreamMessage.class, defaultInstance);
    DEFAULT_INSTANCE = defaultInstance;
  }

  public int bitField0_;
  public o0.i_2 data_;
  public byte memoizedIsInitialized;

  @Override
  public final Object f(int methodToInvoke, o0.x_2 arg1) {
    switch (f.y_2.a(methodToInvoke)) {
      case 0: return this.memoizedIsInitialized;
      case 1: memoizedIsInitialized = (byte) (arg1 == null ? 0 : 1); return null;
      case 2: {
        Object[] defs = {
            "bitField0_",
            "protocol_",
            EnumVerifier.DATA_VERIFIER,
            "data_",
        };
        return new w0_2(DEFAULT_INSTANCE, "", defs);
      }
      case 3: return new StreamMessage();
      case 4: return new StreamMessageBuilder(DEFAULT_INSTANCE);
      case 5: return DEFAULT_INSTANCE;
      case 6: {
        // the parser is created once, on first request
        o0.w_2 par = PARSER;
        // The volatile read skips the lock once a parser exists, and re-reading under the lock
        // keeps two threads from each creating one.
        if (par == null) {
          synchronized (StreamMessage.class) {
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
