package dispatch;

import java.util.List;

public abstract class ResultConverter {
  public ResultConverter() {
  }

  public abstract h5.b convert(List list);
}
