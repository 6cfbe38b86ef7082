/*
 * Holds a mutable position and limit for a byte region. setRange requires 0 <= offset <= limit,
 * while setPosition only checks the offset against the current limit.
 */
package app.buffer;

public final class ByteWindow {
    public int position;
    public int limit;

    public ByteWindow() {
        position = 0;
        limit = 0;
    }

    /**
     * This constructor stores both values without the checks that setRange applies.
     */
    public ByteWindow(int position, int limit) {
        this.position = position;
        this.limit = limit;
    }

    public void setPosition(int offset) {
        if (offset > this.limit) {
            throw new IllegalArgumentException("offset greater than limit: " + offset + " > " + this.limit);
        }
        this.position = offset;
    }

    public void setRange(int offset, int limit) {
        if (offset < 0 || limit < 0 || limit < offset) {
            throw new IllegalArgumentException("illegal offset (" + offset + ") and limit (" + limit + ")");
        }
        this.position = offset;
        this.limit = limit;
    }
}
