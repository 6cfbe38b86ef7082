/*
 * Writes body bytes straight through to the connection sink with no framing. Unlike ChunkedSink,
 * close writes nothing itself; it only detaches the timeout and sets the connection state to 3.
 */
package app.socket.sink;

import http.Checks;

import stream.ByteSink;
import stream.DataBuffer;
import stream.DelegatingTimeout;
import stream.TimeoutPolicy;

import java.io.IOException;

/* 不分块，直接写入底层流 */
public final class FixedSink implements ByteSink {
    public final HttpConnection connection;
    public final DelegatingTimeout timeout;
    public boolean closed;

    public FixedSink(HttpConnection connection) {
        this.connection = connection;
        this.timeout = new DelegatingTimeout(connection.sink.timeout());
    }

    @Override
    public void write(DataBuffer buffer, long byteCount) {
        if (closed) {
            throw new IllegalStateException("closed");
        }
        // byteCount is checked against buffer.size before anything reaches the connection.
        Checks.checkRange(buffer.size, 0L, byteCount);
        connection.sink.write(buffer, byteCount);
    }

    @Override
    public void close() {
        if (closed) {
            return;
        }
        closed = true;
        DelegatingTimeout timeout = this.timeout;
        TimeoutPolicy delegate = timeout.delegate;
        // Swapping in NONE first means the wrapper stops forwarding before the old delegate's
        // timeout and deadline are cleared.
        timeout.delegate = TimeoutPolicy.NONE;
        delegate.clearTimeout();
        delegate.clearDeadline();
        this.connection.state = 3;
    }

    @Override
    public void flush() throws IOException {
        // After close, flush is a no-op rather than an error, unlike write.
        if (closed) {
            return;
        }
        connection.sink.flush();
    }

    @Override
    public TimeoutPolicy timeout() {
        return timeout;
    }
}
