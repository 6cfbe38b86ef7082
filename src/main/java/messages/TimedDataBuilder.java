/*
 * Protobuf-lite builder for TimedData messages, started from a given default instance.
 */
package messages;

public final class TimedDataBuilder
    extends com.google.protobuf.GeneratedMessageLite.Builder<TimedData, TimedDataBuilder> {

  public TimedDataBuilder(TimedData defaultInstance) {
    super(defaultInstance);
  }
}
