/*
 * Returns the shared AdPriorityRequestModelSerializer instance as this companion's kotlinx
 * serializer.
 */
package app.model;

import kotlinx.serialization.KSerializer;

public final class AdPriorityRequestModelCompanion {
  public final KSerializer serializer() {
    return AdPriorityRequestModelSerializer.INSTANCE;
  }
}
