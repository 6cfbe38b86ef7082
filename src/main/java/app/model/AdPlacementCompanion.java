/*
 * Returns the shared AdPriorityResponseModelSerializer instance as this companion's kotlinx
 * serializer.
 */
package app.model;

import kotlinx.serialization.KSerializer;

public final class AdPlacementCompanion {
  public final KSerializer serializer() {
    return AdPriorityResponseModelSerializer.INSTANCE;
  }
}
