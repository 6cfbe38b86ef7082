/*
 * Wraps one ConnectionIdEntry as a BaseHandle and adds a volatile cachedHash slot.
 */
package p6;

import handle.BaseHandle;

public final class ConnectionIdWindow extends BaseHandle {

  public volatile int cachedHash;

  public ConnectionIdWindow(ConnectionIdEntry idWindow) {
    super(idWindow);
  }
}
