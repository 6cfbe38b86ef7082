/*
 * Returns the shared AdControlModelSerializer instance as this companion's kotlinx serializer.
 */
package app.model;

import kotlinx.serialization.KSerializer;

public final class AdControlModelCompanion {
  public final KSerializer serializer() {
    return AdControlModelSerializer.INSTANCE;
  }
}
