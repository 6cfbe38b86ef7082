/*
 * Pairs a buffer view with a closed flag that is visible across threads.
 */
package bytebuffer;

public final class StreamState {
    public final BufferView view;
    public volatile boolean closed;

    public StreamState(BufferView bufferView) {
        this.view = bufferView;
    }
}
