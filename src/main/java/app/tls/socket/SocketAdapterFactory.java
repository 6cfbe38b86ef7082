package app.tls.socket;

import javax.net.ssl.SSLSocket;

public interface SocketAdapterFactory {

    boolean matches(SSLSocket sSLSocket);

    /**
     * Called for a matching socket; building the adapter may throw NoSuchMethodException.
     */
    SocketAdapter create(SSLSocket sSLSocket) throws NoSuchMethodException;
}
