/*
 * Serializable pair of an optional name and an optional list of string tags, built from a seen
 * bitmask in which a cleared bit leaves that field null.
 */
package app.model;

import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.internal.StringCompanionObject;
import kotlinx.serialization.Serializable;
import kotlinx.serialization.builtins.BuiltinSerializersKt;

@Serializable
public final class AdPlacement {
  public static final AdPlacementCompanion Companion = new AdPlacementCompanion();
  /**
   * One lazy serializer slot per field, in declaration order. The slot for name is null. The slot
   * for tags builds a list-of-strings serializer on first use, and PUBLICATION mode lets
   * concurrent first calls race.
   */
  public static final Lazy[] childSerializers;

  public final String name;

  public final List<String> tags;

  static {
    Lazy[] serializers = new Lazy[] { null, LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, () -> BuiltinSerializersKt.ListSerializer(BuiltinSerializersKt.serializer(StringCompanionObject.INSTANCE))) };
    childSerializers = serializers;
  }

  /**
   * Bit 1 covers name and bit 2 covers tags. For example, seen1=2 gives a null name but keeps
   * tags.
   */
  public AdPlacement(int seen1, String name, List tags) {
    if ((seen1 & 1) == 0) {
      this.name = null;
    } else {
      this.name = name;
    }

    if ((seen1 & 2) == 0) {
      this.tags = null;
    } else {
      this.tags = tags;
    }

  }
}
