/*
 * Read view of the connection type shared by message and builder.
 */
package messages;

public interface ConnectMessageOrBuilder {

  ConnectType getType();
}
