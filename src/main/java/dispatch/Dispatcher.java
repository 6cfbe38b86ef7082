/*
 * Abstract lookup returning a kotlinx serializer for a class and its type-argument serializers,
 * plus dumping entries to a collector.
 */
package dispatch;

import java.util.List;

import kotlin.reflect.KClass;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.modules.SerializersModuleCollector;

public abstract class Dispatcher {
  public Dispatcher() {
  }

  public abstract KSerializer getContextual(KClass kClass, List typeArgumentsSerializers);

  public abstract void dumpTo(SerializersModuleCollector collector);
}
