/*
 * Builder for DagNode; declares only the constructor taking the default instance.
 */
package messages;

public final class DagNodeBuilder
    extends com.google.protobuf.GeneratedMessageLite.Builder<DagNode, DagNodeBuilder> {

  public DagNodeBuilder(DagNode defaultInstance) {
    super(defaultInstance);
  }
}
