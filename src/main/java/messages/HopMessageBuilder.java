package messages;

public final class HopMessageBuilder
    extends o0.v_2
    implements HopMessageOrBuilder {
  @Override
  public HopMessageType getType() {
    return ((HopMessage) b).getType();
  }

  public HopMessageBuilder(o0.x_2 defaultInstance) {
    super(defaultInstance);
  }
}
