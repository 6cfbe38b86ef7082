package messages;

public final class PublicKeyBuilder
    extends o0.v_2
    implements PublicKeyMessageOrBuilder {
  public final void clearType() {
    d();
    PublicKeyMessage m = (PublicKeyMessage) b;
    m.type_ = 1;
  }
  @Override
  public k_2 getType() {
    return ((PublicKeyMessage) b).getType();
  }
  public final void setData(o0.i_2 value) {
    d();
    PublicKeyMessage m = (PublicKeyMessage) b;
    m.data_ = value;
  }

  public PublicKeyBuilder(o0.x_2 defaultInstance) {
    super(defaultInstance);
  }
}
