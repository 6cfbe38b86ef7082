/*
 * Matches sockets whose class name starts with the given conscrypt package prefix. It builds a
 * reflective adapter over the OpenSSLSocketImpl class that such a socket extends.
 */
package app.tls.socket;

import javax.net.ssl.SSLSocket;

import text.Strings;

public final class GmsConscryptAdapterFactory implements SocketAdapterFactory {

    @Override
    public final boolean matches(SSLSocket sSLSocket) {
        return Strings.startsWith(sSLSocket.getClass().getName(),
                "com.google.android.gms.org.conscrypt.", false);
    }

    @Override
    public final SocketAdapter create(SSLSocket sSLSocket) throws NoSuchMethodException {

        Class<?> cls = sSLSocket.getClass();
        Class<?> cls2 = cls;
        // Walks up the superclass chain comparing simple names only. For a class that extends
        // OpenSSLSocketImpl directly, the second pass finds it. Reaching a null superclass raises
        // AssertionError naming the socket's own class.
        while (true) {
            if (cls2.getSimpleName().equals("OpenSSLSocketImpl")) {
                return new ReflectiveSocketAdapter(cls2);
            }
            cls2 = cls2.getSuperclass();
            if (cls2 == null) {
                throw new AssertionError(
                        "No OpenSSLSocketImpl superclass of socket of type " +
                                cls);
            }
        }
    }
}
