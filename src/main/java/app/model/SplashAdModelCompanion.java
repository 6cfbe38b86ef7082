/*
 * Returns the shared SplashAdModelSerializer instance as this companion's kotlinx serializer.
 */
package app.model;

import kotlinx.serialization.KSerializer;

public final class SplashAdModelCompanion {
  public final KSerializer serializer() {
    return SplashAdModelSerializer.INSTANCE;
  }
}
