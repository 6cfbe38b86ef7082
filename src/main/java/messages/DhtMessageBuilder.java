package messages;

public final class DhtMessageBuilder
    extends o0.v_2
    implements DhtMessageOrBuilder {
  @Override
  public DhtMessageType getType() {
    return ((DhtMessage) b).getType();
  }

  public DhtMessageBuilder(o0.x_2 defaultInstance) {
    super(defaultInstance);
  }
}
