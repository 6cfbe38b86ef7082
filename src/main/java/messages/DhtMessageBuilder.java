/*
 * Edits a DhtMessage: setType and setKey each call copyOnWrite, write one field and return this
 * for chaining, and getType reads through the message. No presence bit is set for either field.
 */
package messages;

public final class DhtMessageBuilder
    extends com.google.protobuf.GeneratedMessageLite.Builder<DhtMessage, DhtMessageBuilder>
    implements DhtMessageOrBuilder {
  @Override
  public DhtMessageType getType() {
    return ((DhtMessage) instance).getType();
  }

  public final DhtMessageBuilder setType(DhtMessageType value) {
    copyOnWrite();
    ((DhtMessage) instance).type_ = value.getNumber();
    return this;
  }

  public final DhtMessageBuilder setKey(com.google.protobuf.ByteString value) {
    copyOnWrite();
    ((DhtMessage) instance).key_ = value;
    return this;
  }

  public DhtMessageBuilder(DhtMessage defaultInstance) {
    super(defaultInstance);
  }
}
