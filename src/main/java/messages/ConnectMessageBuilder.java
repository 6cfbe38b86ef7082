/*
 * Edits a ConnectMessage through the builder's instance, with every setter calling copyOnWrite
 * before touching fields. setType stores the enum's wire number and sets presence bit 1 in
 * bitField0_, addObsAddrs appends one address, and getType reads back through the message.
 */
package messages;

public final class ConnectMessageBuilder
    extends com.google.protobuf.GeneratedMessageLite.Builder<ConnectMessage, ConnectMessageBuilder>
    implements ConnectMessageOrBuilder {
  @Override
  public ConnectType getType() {
    return ((ConnectMessage) instance).getType();
  }

  public final ConnectMessageBuilder setType(ConnectType value) {
    copyOnWrite();
    ConnectMessage m = (ConnectMessage) instance;
    m.type_ = value.getNumber();
    m.bitField0_ |= 1;
    return this;
  }

  public final ConnectMessageBuilder addObsAddrs(com.google.protobuf.ByteString value) {
    copyOnWrite();
    ConnectMessage m = (ConnectMessage) instance;
    if (!m.obsAddrs_.isModifiable()) {
      int size = m.obsAddrs_.size();
      // An unmodifiable list is first copied into a growable one, with capacity 10 when empty or
      // double the size otherwise, so 4 addresses give room for 8.
      m.obsAddrs_ = m.obsAddrs_.mutableCopyWithCapacity(size == 0 ? 10 : size * 2);
    }
    m.obsAddrs_.add(value);
    return this;
  }

  public ConnectMessageBuilder(ConnectMessage defaultInstance) {
    super(defaultInstance);
  }
}
