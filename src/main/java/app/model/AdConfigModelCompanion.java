/*
 * Returns the shared AdConfigModelSerializer instance as this companion's kotlinx serializer.
 */
package app.model;

import kotlinx.serialization.KSerializer;

public final class AdConfigModelCompanion {
  public final KSerializer serializer() {
    return AdConfigModelSerializer.INSTANCE;
  }
}
