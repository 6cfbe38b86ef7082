/*
 * Edits a HopMessage: each setter calls copyOnWrite, writes its field, ORs its presence bit into
 * bitField0_ (1 for type, 2 for peer) and returns this for chaining.
 */
package messages;

public final class HopMessageBuilder
    extends com.google.protobuf.GeneratedMessageLite.Builder<HopMessage, HopMessageBuilder>
    implements HopMessageOrBuilder {
  @Override
  public HopMessageType getType() {
    return ((HopMessage) instance).getType();
  }

  public final HopMessageBuilder setType(HopMessageType value) {
    copyOnWrite();
    HopMessage m = (HopMessage) instance;
    // An UNRECOGNIZED value throws in getNumber here, so the field and bit stay unchanged.
    m.type_ = value.getNumber();
    m.bitField0_ |= 1;
    return this;
  }

  public final HopMessageBuilder setPeer(AddressList value) {
    copyOnWrite();
    HopMessage m = (HopMessage) instance;
    m.peer_ = value;
    m.bitField0_ |= 2;
    return this;
  }

  public HopMessageBuilder(HopMessage defaultInstance) {
    super(defaultInstance);
  }
}
