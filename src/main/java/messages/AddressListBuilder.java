/*
 * Builder for AddressList; setId calls copyOnWrite before storing the id, then returns this so
 * calls chain.
 */
package messages;

public final class AddressListBuilder
    extends com.google.protobuf.GeneratedMessageLite.Builder<AddressList, AddressListBuilder> {
  public final AddressListBuilder setId(com.google.protobuf.ByteString value) {
    copyOnWrite();
    ((AddressList) instance).id_ = value;
    return this;
  }

  public AddressListBuilder(AddressList defaultInstance) {
    super(defaultInstance);
  }
}
