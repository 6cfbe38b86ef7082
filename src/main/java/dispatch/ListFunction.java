/*
 * Adapts a Kotlin one-argument function into a ResultConverter: convert hands the list straight to
 * the function and casts whatever it returns to KSerializer.
 */
package dispatch;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlinx.serialization.KSerializer;

public final class ListFunction extends ResultConverter {
  public final Function1 function;

  public ListFunction(final Function1 function) {
    this.function = function;
  }

  @Override
  public final KSerializer convert(final List list) {
    return (KSerializer) function.invoke(list);
  }
}
