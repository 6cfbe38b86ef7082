/*
 * Adds nothing to ReflectiveSocketAdapter and only passes the socket class on to it.
 */
package app.tls.socket;

public final class OpenSslSocketAdapter extends ReflectiveSocketAdapter {

    public OpenSslSocketAdapter(Class<?> cls) throws NoSuchMethodException {
        super(cls);
    }
}
