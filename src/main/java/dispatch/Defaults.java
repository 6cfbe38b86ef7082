/*
 * Holds one shared constant built from five identical values and false.
 */
package dispatch;

import z3.s_2;

public abstract class Defaults {
  public static final o5.d DEFAULTS =
      new o5.d(s_2.a, s_2.a, s_2.a, s_2.a, s_2.a, false);
}
