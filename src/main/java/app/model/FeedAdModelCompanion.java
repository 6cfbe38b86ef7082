/*
 * Returns the shared FeedAdModelSerializer instance as this companion's kotlinx serializer.
 */
package app.model;

import kotlinx.serialization.KSerializer;

public final class FeedAdModelCompanion {
  public final KSerializer serializer() {
    return FeedAdModelSerializer.INSTANCE;
  }
}
