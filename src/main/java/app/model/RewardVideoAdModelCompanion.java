/*
 * Returns the shared RewardVideoAdModelSerializer instance as this companion's kotlinx serializer.
 */
package app.model;

import kotlinx.serialization.KSerializer;

public final class RewardVideoAdModelCompanion {
  public final KSerializer serializer() {
    return RewardVideoAdModelSerializer.INSTANCE;
  }
}
