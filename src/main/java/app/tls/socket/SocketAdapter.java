/*
 * Contract for TLS helpers: report whether a socket fits, configure TLS with a host name and
 * protocol list, and read back the selected protocol.
 */
package app.tls.socket;

import java.io.IOException;
import java.util.List;

import javax.net.ssl.SSLSocket;

public interface SocketAdapter {

    boolean matches(SSLSocket sslSocket);

    String getSelectedProtocol(SSLSocket sslSocket) throws NoSuchMethodException;

    void configureTls(SSLSocket sslSocket, String hostname, List protocols)
            throws IOException, NoSuchMethodException;

    boolean isSupported();
}
