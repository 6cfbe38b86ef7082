/*
 * Read view of the key type shared by message and builder.
 */
package messages;

public interface PublicKeyMessageOrBuilder {

  KeyType getType();
}
