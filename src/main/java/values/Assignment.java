/*
 * Yields the value for a reflected destination variable from a source object.
 */
package values;

import app.reflect.ReflectedVariable;

public interface Assignment {
  Object getValue(Object source, ReflectedVariable destination);
}
