/*
 * Pairs the future that carries a hole-punch result with the PunchSession it belongs to. handshake
 * creates one and gives it to both the stream listener and the reservation handler.
 */
package net.seldero;

import java.util.Objects;
import java.util.concurrent.CompletableFuture;

public final class PunchRequest extends com.umeng.commonsdk.CompatUtils {
  public final CompletableFuture future;
  public final PunchSession request;

  public PunchRequest(CompletableFuture future, PunchSession request) {
    super(0);
    this.future = future;
    this.request = request;
  }

  public boolean equals(Object other) {
    if (other instanceof PunchRequest) {
      PunchRequest that = (PunchRequest)other;
      // CompletableFuture keeps Object's equals, so two requests are equal only when they share
      // the same future instance and equal sessions.
      if (Objects.equals(this.future, that.future) && Objects.equals(this.request, that.request)) {
        return true;
      }
    }

    return false;
  }

  public int hashCode() {
    // Folds the future's identity hash by 31 and adds the session hash; null fields contribute 0.
    return 31 * Objects.hashCode(this.future) + Objects.hashCode(this.request);
  }

  public String toString() {
    Object[] values = new Object[2];
    int i = 0;
    values[0] = this.future;
    values[1] = this.request;
    String[] names;
    // The labels a and b come from the split and line up by index with the future and the session.
    if ("a;b".length() == 0) {
      names = new String[0];
    } else {
      names = "a;b".split(";");
    }
    StringBuilder builder = new StringBuilder();
    com.umeng.commonsdk.CompatUtils.appendSimpleName(PunchRequest.class, builder, "[");
    for (; i < names.length; i++) {
      builder.append(names[i]);
      builder.append("=");
      builder.append(values[i]);
      if (i != names.length - 1) {
        builder.append(", ");
      }
    }
    return builder.append("]").toString();
  }
}
