package dispatch;

import java.util.List;

import app.reflect.c;

public abstract class Dispatcher {
  public Dispatcher() {
  }

  public abstract h5.b send(c outputMessageType, List parameters);

  public abstract void onRequest(o5.g_2 request);
}
