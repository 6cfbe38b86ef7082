/*
 * Builder for PeerInfo; declares only the constructor taking the default instance.
 */
package messages;

public final class PeerInfoBuilder
    extends com.google.protobuf.GeneratedMessageLite.Builder<PeerInfo, PeerInfoBuilder> {
  public PeerInfoBuilder(PeerInfo defaultInstance) {
    super(defaultInstance);
  }
}
