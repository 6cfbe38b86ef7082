/*
 * Value pair of a candidate multiaddr and a timeout, which handshake reads from the punch future
 * to choose where and when to dial. equals and hashCode use both fields, and toString labels them
 * a and b.
 */
package net.seldero;

import net.lanvirel.tls.Multiaddr;

import java.util.Objects;

public final class PunchCandidate extends com.umeng.commonsdk.CompatUtils {
  public final Multiaddr candidate;
  public final long timeout;

  public PunchCandidate(Multiaddr candidate, long timeout) {
    super(0);
    this.candidate = candidate;
    this.timeout = timeout;
  }

  public boolean equals(Object other) {
    // Equal only to another PunchCandidate with the same timeout and a candidate equal by
    // Objects.equals, so two null candidates match.
    if (other instanceof PunchCandidate) {
      PunchCandidate that = (PunchCandidate)other;
      if (this.timeout == that.timeout && Objects.equals(this.candidate, that.candidate)) {
        return true;
      }
    }

    return false;
  }

  public int hashCode() {
    // Folds the timeout hash by 31 and adds the candidate hash; a null candidate contributes 0.
    return 31 * Long.hashCode(this.timeout) + Objects.hashCode(this.candidate);
  }

  public String toString() {
    Long timeoutValue = this.timeout;
    Object[] values = new Object[2];
    int i = 0;
    values[0] = this.candidate;
    values[1] = timeoutValue;
    String[] names;
    // Splitting a;b gives two labels that are matched by index to the candidate and the timeout.
    if ("a;b".length() == 0) {
      names = new String[0];
    } else {
      names = "a;b".split(";");
    }
    StringBuilder builder = new StringBuilder();
    com.umeng.commonsdk.CompatUtils.appendSimpleName(PunchCandidate.class, builder, "[");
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
