package messages;

public final class DagNodeBuilder
    extends o0.v_2 {

  public DagNodeBuilder(o0.x_2 defaultInstance) {
    super(defaultInstance);
  }
}
