/*
 * A ConcurrentHashMap subtype that adds no behaviour of its own.
 */
package oauth.data;

import java.util.concurrent.ConcurrentHashMap;

public final class SafeMap extends ConcurrentHashMap {
}
