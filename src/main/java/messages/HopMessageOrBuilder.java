/*
 * Read view of the hop message type shared by message and builder.
 */
package messages;

public interface HopMessageOrBuilder {

  HopMessageType getType();
}
