/*
 * Returns the shared AppVerifierModelSerializer instance as this companion's kotlinx serializer.
 */
package app.model;

import kotlinx.serialization.KSerializer;

public final class SettingsCompanion {
  public final KSerializer serializer() {
    return AppVerifierModelSerializer.INSTANCE;
  }
}
