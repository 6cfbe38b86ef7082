package p6;

import java.util.function.Consumer;
import java.util.function.Function;

/**
 * A request to put a frame in the next packet that has at least minimumSize bytes free. The
 * supplier gets the free size and returns the frame (or null); the callbacks get the frame when
 * the packet carrying it is lost or acknowledged.
 */
public final class PendingFrame {

    public final int minimumSize;
    public final Consumer lostCallback;
    public final Consumer ackCallback;
    public final Function supplier;

    /**
     * The supplier may return null, which lets a frame be given up once the free size is known.
     */
    public PendingFrame(int minimumSize, Consumer lostCallback, Consumer ackCallback, Function supplier) {
        this.minimumSize = minimumSize;
        this.lostCallback = lostCallback;
        this.ackCallback = ackCallback;
        this.supplier = supplier;
    }
}
