package messages;

public final class ConnectMessageBuilder
    extends o0.v_2
    implements ConnectMessageOrBuilder {
  @Override
  public ConnectType getType() {
    return ((ConnectMessage) b).getType();
  }

  public ConnectMessageBuilder(o0.x_2 defaultInstance) {
    super(defaultInstance);
  }
}
