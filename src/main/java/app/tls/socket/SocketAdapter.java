package app.tls.socket;

import java.io.IOException;
import java.util.List;

import javax.net.ssl.SSLSocket;

public interface SocketAdapter {

    boolean matches(SSLSocket sSLSocket);

    /**
     * Returns the protocol the socket selected; may throw NoSuchMethodException.
     */
    String getSelectedProtocol(SSLSocket sSLSocket) throws NoSuchMethodException;

    void configureTls(SSLSocket sSLSocket, String str, List list)
            throws IOException, NoSuchMethodException;

    boolean isSupported();
}
