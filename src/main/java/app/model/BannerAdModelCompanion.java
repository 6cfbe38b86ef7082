/*
 * Returns the shared BannerAdModelSerializer instance as this companion's kotlinx serializer.
 */
package app.model;

import kotlinx.serialization.KSerializer;

public final class BannerAdModelCompanion {
  public final KSerializer serializer() {
    return BannerAdModelSerializer.INSTANCE;
  }
}
