/*
 * Returns the shared ProductsModelSerializer instance as this companion's kotlinx serializer.
 */
package app.model;

import kotlinx.serialization.KSerializer;

public final class ProductsModelCompanion {
  public final KSerializer serializer() {
    return ProductsModelSerializer.INSTANCE;
  }
}
