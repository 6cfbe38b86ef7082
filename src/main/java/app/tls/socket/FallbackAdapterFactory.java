/*
 * This factory's matches returns false for every socket, so a caller that chooses factories
 * through matches never picks it. create still returns a new FallbackSocketAdapter if called
 * directly.
 */
package app.tls.socket;

import javax.net.ssl.SSLSocket;

import support.BasePlatform;

public final class FallbackAdapterFactory implements SocketAdapterFactory {

    @Override
    public final boolean matches(SSLSocket sSLSocket) {
        boolean enabled = BasePlatform.enabled;
        return false;
    }

    @Override
    public final SocketAdapter create(SSLSocket sSLSocket) {
        return new FallbackSocketAdapter();
    }
}
