package messages;

public final class PeerInfoBuilder
    extends o0.v_2 {
  public PeerInfoBuilder(o0.x_2 defaultInstance) {
    super(defaultInstance);
  }
}
