/*
 * Read view of the DHT message type shared by message and builder.
 */
package messages;

public interface DhtMessageOrBuilder {

  DhtMessageType getType();
}
