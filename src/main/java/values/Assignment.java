package values;

import app.reflect.o_2;

public interface Assignment {
  Object getValue(Object source, o_2 destination);
}
