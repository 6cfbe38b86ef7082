/*
 * Returns the shared HeaderModelSerializer instance as this companion's kotlinx serializer.
 */
package app.model;

import kotlinx.serialization.KSerializer;

public final class HeaderModelCompanion {
  public final KSerializer serializer() {
    return HeaderModelSerializer.INSTANCE;
  }
}
