/*
 * Builder for StreamMessage; only forwards the given default instance upward.
 */
package messages;

public final class StreamMessageBuilder
    extends o0.v_2 {

  public StreamMessageBuilder(o0.x_2 defaultInstance) {
    super(defaultInstance);
  }
}
