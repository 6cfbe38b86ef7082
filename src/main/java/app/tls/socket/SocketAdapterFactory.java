/*
 * Decides for each socket whether it applies, then creates the SocketAdapter for it.
 */
package app.tls.socket;

import javax.net.ssl.SSLSocket;

public interface SocketAdapterFactory {

    boolean matches(SSLSocket sslSocket);

    SocketAdapter create(SSLSocket sslSocket) throws NoSuchMethodException;
}
