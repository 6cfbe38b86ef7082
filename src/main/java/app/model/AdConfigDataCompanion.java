/*
 * Returns the shared AppConfigModelSerializer instance as this companion's kotlinx serializer.
 */
package app.model;

import kotlinx.serialization.KSerializer;

public final class AdConfigDataCompanion {
  public final KSerializer serializer() {
    return AppConfigModelSerializer.INSTANCE;
  }
}
