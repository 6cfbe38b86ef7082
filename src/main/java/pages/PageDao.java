package pages;

import p6.Frame;
import p6.Noops;
import p6.PendingFrame;

import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.function.Consumer;
import java.util.function.Function;

/**
 * Both slots are untyped; each method's casts hold only for an instance built by the matching
 * constructor.
 */
public final class PageDao  {

    public Object first;

    public Object second;

    /**
     * Appends to the deque held in first; enqueueFirst puts a frame at the head instead.
     */
    public void enqueue(int minimumSize, Consumer listener,
                        Consumer failure, Function resumption) {
        ((ConcurrentLinkedDeque) first).addLast(new PendingFrame(minimumSize,
                listener, failure, resumption));
    }

    /**
     * The payload length is the frame size; the frame is resent through listener when lost, and
     * its acknowledgement goes to a no-op handler.
     */
    public void enqueueAll(Frame frame, Consumer listener) {
        ((ConcurrentLinkedDeque) first).addLast(new PendingFrame(frame
                .payload.length,
                listener, Noops.NO_OP, size -> frame));
    }


    /**
     * Same frame as enqueueAll, but at the head of the deque and with the caller's failure
     * handler.
     */
    public void enqueueFirst(Frame frame
            , Consumer listener, Consumer failure) {
        ((ConcurrentLinkedDeque) first).addFirst(new PendingFrame(frame
                .payload.length,
                listener, failure, size -> frame));
    }

    public PageDao() {}


    /**
     * Kind 4 makes two empty deques (the QUIC send queue). The DHT roles of this class (routing
     * table lookups, field-element copies) are not here: their classes exist nowhere.
     */
    public PageDao(int kind) {

        switch (kind) {
            case 4:
                first = new ConcurrentLinkedDeque<>();
                second = new ConcurrentLinkedDeque<>();
                break;

        }
    }
}
