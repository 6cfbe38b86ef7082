/*
 * Tests a ConnectionIdEntry against a fixed byte array by content with Arrays.equals, where mode
 * picks which entry field is compared.
 */
package p6;

import java.util.Arrays;
import java.util.function.Predicate;

public final class ConnectionIdMatcher implements Predicate {

  public final int mode;
  public final byte[] connectionId;

  public ConnectionIdMatcher(byte[] connectionId, int mode) {
    this.mode = mode;
    this.connectionId = connectionId;
  }

  @Override
  public final boolean test(Object obj) {
    // Mode 0 compares payload and every other mode compares header. A non-ConnectionIdEntry
    // argument fails the cast with ClassCastException.
    switch (mode) {
      case 0:
        return Arrays.equals(((ConnectionIdEntry) obj).payload, connectionId);
      case 1:
        return Arrays.equals(((ConnectionIdEntry) obj).header, connectionId);
      default:
        return Arrays.equals(((ConnectionIdEntry) obj).header, connectionId);
    }
  }
}
