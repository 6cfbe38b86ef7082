/*
 * Abstract conversion step that turns a list into a kotlinx serializer.
 */
package dispatch;

import java.util.List;
import kotlinx.serialization.KSerializer;

public abstract class ResultConverter {
  public ResultConverter() {
  }

  public abstract KSerializer convert(List list);
}
