/*
 * Returns the shared OrderQueryModelSerializer instance as this companion's kotlinx serializer.
 */
package app.model;

import kotlinx.serialization.KSerializer;

public final class NoticeCompanion {
  public final KSerializer serializer() {
    return OrderQueryModelSerializer.INSTANCE;
  }
}
