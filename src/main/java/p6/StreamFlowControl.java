/*
 * Per-stream send state, the current limit and the bytes sent, both volatile; QuicStream.cleanup
 * sets both to -1.
 */
package p6;

public final class StreamFlowControl {
    public final QuicConnection stream;
    public volatile long limit;
    public volatile long sent;

    public StreamFlowControl(QuicConnection stream, long limit) {
        this.stream = stream;
        this.limit = limit;
        this.sent = 0L;
    }
}
