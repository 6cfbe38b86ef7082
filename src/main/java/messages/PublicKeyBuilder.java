/*
 * Edits a PublicKeyMessage through copyOnWrite: clearType and setData set presence bits 1 and 2 in
 * bitField0_ and return nothing, so calls do not chain, while getType reads the stored number back
 * through the message.
 */
package messages;

public final class PublicKeyBuilder
    extends com.google.protobuf.GeneratedMessageLite.Builder<PublicKeyMessage, PublicKeyBuilder>
    implements PublicKeyMessageOrBuilder {
  // Despite its name this sets the type to 1, Ed25519, and marks it present.
  public final void clearType() {
    copyOnWrite();
    PublicKeyMessage m = (PublicKeyMessage) instance;
    m.type_ = 1;
    m.bitField0_ |= 1;
  }
  @Override
  public KeyType getType() {
    return ((PublicKeyMessage) instance).getType();
  }
  public final void setData(com.google.protobuf.ByteString value) {
    copyOnWrite();
    PublicKeyMessage m = (PublicKeyMessage) instance;
    m.data_ = value;
    m.bitField0_ |= 2;
  }

  public PublicKeyBuilder(PublicKeyMessage defaultInstance) {
    super(defaultInstance);
  }
}
