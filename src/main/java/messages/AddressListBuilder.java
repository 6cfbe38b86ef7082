package messages;

public final class AddressListBuilder
    extends o0.v_2 {
  public AddressListBuilder(o0.x_2 defaultInstance) {
    super(defaultInstance);
  }
}
