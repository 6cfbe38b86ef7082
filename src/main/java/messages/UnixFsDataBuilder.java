package messages;

public final class UnixFsDataBuilder
    extends o0.v_2
    implements UnixFsDataOrBuilder {
  @Override
  public UnixFsDataType getType() {
    return ((UnixFsData) b).getType();
  }

  public UnixFsDataBuilder(o0.x_2 defaultInstance) {
    super(defaultInstance);
  }
}
