package dispatch;

import java.util.List;

import m4.l_2;

public final class ListFunction extends ResultConverter {
  public final l_2 function;

  public ListFunction(final l_2 function) {
    this.function = function;
  }

  @Override
  public final h5.b convert(final List list) {
    return (h5.b) function.invoke(list);
  }
}
