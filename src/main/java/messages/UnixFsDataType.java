package messages;

/**
 * Node kind of a UnixFsData. A closed enum: forNumber returns null for any other number.
 */
public enum UnixFsDataType implements com.google.protobuf.Internal.EnumLite {
  Raw(0),
  Directory(1),
  File(2),
  Metadata(3),
  Symlink(4),
  HAMTShard(5),
  ;

  public final int value;

  UnixFsDataType(int value) {
    this.value = value;
  }

  @Override
  public final int getNumber() {
    return value;
  }

  /**
   * Returns null for any number outside 0 to 5, so callers reading a node's kind must check for
   * null before using it.
   */
  public static UnixFsDataType forNumber(int value) {
    switch (value) {
      case 0: return Raw;
      case 1: return Directory;
      case 2: return File;
      case 3: return Metadata;
      case 4: return Symlink;
      case 5: return HAMTShard;
      default: return null;
    }
  }
}
