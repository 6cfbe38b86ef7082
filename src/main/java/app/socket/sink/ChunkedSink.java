/*
 * Writes body bytes to a connection in HTTP chunked transfer encoding. Each write becomes one
 * length-prefixed chunk, and close writes the terminating zero-length chunk. Its timeout wraps the
 * connection sink's own timeout so that close can detach it.
 */
package app.socket.sink;

import stream.BufferedByteSink;
import stream.ByteSink;
import stream.DataBuffer;
import stream.DelegatingTimeout;
import stream.TimeoutPolicy;

import java.io.IOException;

/* 将数据分块编码后写入底层流 */
public final class ChunkedSink implements ByteSink {
    public final HttpConnection connection;
    public final DelegatingTimeout timeout;
    public boolean closed;

    public ChunkedSink(HttpConnection connection) {
        this.connection = connection;
        this.timeout = new DelegatingTimeout(connection.sink.timeout());
    }

    @Override
    public void write(DataBuffer buffer, long byteCount) {
        BufferedByteSink sink = connection.sink;
        if (closed) {
            throw new IllegalStateException("closed");
        }
        // Skipped because an empty chunk would read as the end-of-body marker.
        if (byteCount == 0) {
            return;
        }
        // For 26 bytes this emits 1a, CRLF, the 26 bytes, then CRLF.
        sink.writeHex(byteCount);
        sink.writeString("\r\n");
        sink.write(buffer, byteCount);
        sink.writeString("\r\n");
    }

    @Override
    public synchronized void close() {
        if (closed) {
            return;
        }
        closed = true;
        connection.sink.writeString("0\r\n\r\n");
        DelegatingTimeout timeout = this.timeout;
        TimeoutPolicy delegate = timeout.delegate;
        // The wrapper is pointed at NONE before the old delegate's timeout and deadline are
        // cleared, so later callers of timeout() no longer reach that delegate.
        timeout.delegate = TimeoutPolicy.NONE;
        delegate.clearTimeout();
        delegate.clearDeadline();
        this.connection.state = 3;
    }

    @Override
    public synchronized void flush() throws IOException {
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
