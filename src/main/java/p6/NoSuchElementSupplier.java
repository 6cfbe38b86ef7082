/*
 * Supplies, without throwing, a new exception chosen by kind: 0 gives an IllegalStateException, 1
 * a bare ProtocolError, and any other value a ProtocolError with a message and the argument 3.
 */
package p6;

import java.util.function.Supplier;

import keyset.ProtocolError;

public final class NoSuchElementSupplier implements Supplier {

  public final int kind;

  public NoSuchElementSupplier(int kind) {
    this.kind = kind;
  }

  @Override
  public final Object get() {
    switch (kind) {
      case 0:
        return new IllegalStateException("Can't find connection id that is not retired");
      case 1:
        return new ProtocolError();
      default:
        return new ProtocolError("failed to negotiate signature scheme", 3);
    }
  }
}
