/*
 * Returns the shared PayResponseModelSerializer instance as this companion's kotlinx serializer.
 */
package app.model;

import kotlinx.serialization.KSerializer;

public final class OrderCompanion {
  public final KSerializer serializer() {
    return PayResponseModelSerializer.INSTANCE;
  }
}
