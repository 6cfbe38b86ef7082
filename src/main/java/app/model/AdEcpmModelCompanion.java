/*
 * Returns the shared AdEcpmModelSerializer instance as this companion's kotlinx serializer.
 */
package app.model;

import kotlinx.serialization.KSerializer;

public final class AdEcpmModelCompanion {
  public final KSerializer serializer() {
    return AdEcpmModelSerializer.INSTANCE;
  }
}
