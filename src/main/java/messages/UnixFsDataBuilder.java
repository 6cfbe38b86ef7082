/*
 * Builder for UnixFsData; getType reads through the message, which falls back to Raw for unknown
 * numbers.
 */
package messages;

public final class UnixFsDataBuilder
    extends com.google.protobuf.GeneratedMessageLite.Builder<UnixFsData, UnixFsDataBuilder>
    implements UnixFsDataOrBuilder {
  @Override
  public UnixFsDataType getType() {
    return ((UnixFsData) instance).getType();
  }

  public UnixFsDataBuilder(UnixFsData defaultInstance) {
    super(defaultInstance);
  }
}
