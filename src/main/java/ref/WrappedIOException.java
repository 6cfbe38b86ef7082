/*
 * An unchecked wrapper for an IOException; the first exception stays fixed, while the last one can
 * change and starts as the same exception.
 */
package ref;

import java.io.IOException;

public final class WrappedIOException extends RuntimeException {
    public final IOException firstException;
    public IOException lastException;

    public WrappedIOException(IOException exception) {
        super(exception);
        this.firstException = exception;
        this.lastException = exception;
    }
}
