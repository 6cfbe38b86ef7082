/*
 * Read view of the UnixFs data type for message and builder.
 */
package messages;

public interface UnixFsDataOrBuilder {

  UnixFsDataType getType();
}
