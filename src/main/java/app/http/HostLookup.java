/*
 * Resolves a host name to a raw List; DEFAULT holds one shared DefaultHostLookup instance.
 */
package app.http;

import java.util.List;

public interface HostLookup {

    DefaultHostLookup DEFAULT = new DefaultHostLookup();

    List lookup(String host);
}
