/*
 * Returns the shared MemberInfoModelSerializer instance as this companion's kotlinx serializer.
 */
package app.model;

import kotlinx.serialization.KSerializer;

public final class MemberInfoCompanion {
  public final KSerializer serializer() {
    return MemberInfoModelSerializer.INSTANCE;
  }
}
