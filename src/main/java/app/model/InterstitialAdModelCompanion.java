/*
 * Returns the shared InterstitialAdModelSerializer instance as this companion's kotlinx
 * serializer.
 */
package app.model;

import kotlinx.serialization.KSerializer;

public final class InterstitialAdModelCompanion {
  public final KSerializer serializer() {
    return InterstitialAdModelSerializer.INSTANCE;
  }
}
