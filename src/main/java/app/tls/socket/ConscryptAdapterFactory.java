/*
 * Produces an adapter for sockets that Conscrypt recognizes, but only while the ConscryptPlatform
 * support flag is set. create ignores its socket and returns a fresh ConscryptSocketAdapter.
 */
package app.tls.socket;

import javax.net.ssl.SSLSocket;

import org.conscrypt.Conscrypt;

import support.ConscryptPlatform;

public final class ConscryptAdapterFactory implements SocketAdapterFactory {

    @Override
    public final boolean matches(SSLSocket sSLSocket) {
        return ConscryptPlatform.supported && Conscrypt.isConscrypt(sSLSocket);
    }

    @Override
    public final SocketAdapter create(SSLSocket sSLSocket) {
        return new ConscryptSocketAdapter();
    }
}
