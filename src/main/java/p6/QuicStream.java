/*
 * One QUIC stream of a QuicConnection. Outgoing bytes are queued in pendingWrites and handed to
 * the connection's send queue through flush. Incoming StreamFrames are held in order in
 * receivedFrames and delivered contiguously, either to the scheduler's data handler or, when there
 * is none, into response for sendRequest. Delivery drives both stream and connection flow-control
 * updates. reset and cleanup tear the stream down and remove it from connection.streams.
 */
package p6;

import ads.ActionConsumer;
import net.lanvirel.tls.HandshakeVariant;
import java.io.ByteArrayOutputStream;
import java.net.UnknownServiceException;
import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.Objects;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Function;
import pages.PageDao;
import util.ByteConstants;

public final class QuicStream {
    public final StreamFlowControl sendState;
    public final QuicConnection connection;
    public final PageDao sender;
    public final StreamScheduler handler;
    public final int streamId;

    /**
     * Free-form per-stream marks, cleared by cleanup; listeners remove "INITIALIZED" on finish or
     * termination.
     */
    public final ConcurrentHashMap attributes = new ConcurrentHashMap();
    /**
     * Frames waiting for delivery, iterated in StreamFrame's own ordering; a frame equal to one
     * already held is not added again.
     */
    public final TreeSet receivedFrames = new TreeSet();

    public final ReentrantLock lock = new ReentrantLock();
    public final ConcurrentLinkedDeque pendingWrites = new ConcurrentLinkedDeque();
    public final AtomicBoolean closing = new AtomicBoolean(false);
    public final AtomicBoolean terminationSignaled = new AtomicBoolean(false);
    public final SendCallback flushTask = new SendCallback(this, 2);
    public final FrameHandler readerTask = new FrameHandler(this, 0);
    public final FrameHandler writerTask = new FrameHandler(this, 1);
    /**
     * Released once, either when the fin is consumed without a handler or by cleanup; sendRequest
     * waits on it.
     */
    public final CountDownLatch responseLatch = new CountDownLatch(1);
    public final CountDownLatch finishLatch = new CountDownLatch(1);
    public final ByteArrayOutputStream response = new ByteArrayOutputStream();
    /**
     * Highest delivered offset allowed; going past it resets the stream with code 207.
     */
    public final long maxReceiveOffset;
    public final AtomicInteger pendingBytes;

    public volatile boolean finalData = false;
    // Amount of newly delivered data after which a stream window update is sent.
    public final long updateThreshold;
    public long windowBase = 0L;
    // Receive limit, advanced as data is delivered
    public long windowSent;
    /**
     * The value of windowSent at the last stream window update; its gap to windowSent decides when
     * the next update is sent.
     */
    public long windowUpdated;
    public volatile long resetCode = 0L;
    public volatile boolean finReceived = false;
    /**
     * End of the contiguous data already delivered; frames starting below it on arrival are
     * dropped.
     */
    public long deliveredOffset = 0L;
    public long readOffsetBase;

    public QuicStream(QuicConnection connection, long maxReceiveOffset, int streamId,
                      Function<QuicStream, StreamScheduler> handler) {
        this.maxReceiveOffset = maxReceiveOffset;
        this.connection = connection;

        PacketLevel level = PacketLevel.Initial;
        // Every stream frame and reset of this stream goes through queue index 2 of the
        // connection.
        this.sender = connection.sendQueues[2];
        this.streamId = streamId;

        long limit;
        // In QUIC stream-id terms bit 1 marks a unidirectional stream and bit 0 a server-initiated
        // one. Unidirectional ids take lastSendTime, ids the local side opened take
        // lastActivityTime and peer-opened ones take lastHandshakeTime. A perspective that is
        // neither client nor server throws.
        if ((streamId & 2) == 2) {
            limit = connection.lastSendTime;
        } else {
            Perspective perspective = connection.perspective;
            if (perspective != Perspective.Client || (streamId & 3) != 0) {
                if (perspective != Perspective.Server || (streamId & 3) != 1) {
                    if ((perspective != Perspective.Client || (streamId & 3) != 1)
                            && (perspective != Perspective.Server || (streamId & 3) != 0)) {
                        throw new IllegalStateException();
                    }
                    limit = connection.lastHandshakeTime;
                } else {
                    limit = connection.lastActivityTime;
                }
            } else {
                limit = connection.lastActivityTime;
            }
        }
        this.sendState = new StreamFlowControl(connection, limit);

        this.pendingBytes = new AtomicInteger();
        long lastActive = connection.lastActivityTime;
        this.windowSent = lastActive;
        this.windowUpdated = lastActive;
        // Updates go out once a tenth of the initial window has been consumed: an initial
        // 1,000,000 gives a threshold of 100,000.
        this.updateThreshold = (long) (lastActive * 0.1F);
        if (handler != null) {
            // The factory is called with this stream before the handler field is set, so it must
            // not reach back into handler during construction.
            StreamScheduler p0 = (StreamScheduler) handler.apply(this);
            this.handler = p0;
        } else {
            this.handler = null;
        }

    }

    /**
     * Returns the first message, sized by allocatePayload, that is not a protocol line, skipping
     * protocol lines by recursion; it returns the empty array when the buffer is exhausted or a
     * message has length zero.
     */
    public static byte[] readPayload(ByteBuffer data) {
        int initial = data.remaining();
        byte[] a = ByteConstants.EMPTY_BYTES;
        if (initial == 0) {
            return a;
        }
        byte[] b = StreamDataHandler.allocatePayload(data);

        initial = b.length;
        if (initial == 0) {
            return a;
        }
        data.get(b);
        if (!StreamDataHandler.isProtocolLine(b)) {
            return b;
        }
        return readPayload(data);
    }

    public final void receiveFrame(final StreamFrame In) {
        boolean changed;
        // Frames that start behind deliveredOffset are rejected on arrival; only new frames at or
        // beyond it are stored.
        if (In.offset >= deliveredOffset) {
            changed = receivedFrames.add(In);
        } else {
            String.valueOf(In);
            changed = false;
        }
        if (changed) {
            int endoffset = 0;

            boolean hasFin = false;
            // Walks the stored frames in order, delivering each one that reaches deliveredOffset
            // and advancing it. With deliveredOffset 100 and frames at 100+50, 150+30 and 200+10,
            // the first two are delivered, deliveredOffset becomes 180 and the loop stops at the
            // gap before 200.
            Iterator iterator = receivedFrames.iterator();
            while (iterator.hasNext()) {
                StreamFrame frame = (StreamFrame) iterator.next();
                long frameoffset = frame.offset;
                long k = deliveredOffset;
                if (frameoffset > k) {
                    break;
                }
                int length = frame.length;
                long overlappingOffset = frameoffset + length;

                // A frame that reaches no further than deliveredOffset holds only delivered bytes
                // (the empty frame carrying fin at deliveredOffset excepted) and is dropped.
                if (overlappingOffset > k || frameoffset == k) {

                    endoffset += length;
                    if (handler == null) {
                        // Without a scheduler the bytes collect in response for sendRequest, and
                        // write failures are ignored.
                        try {
                            ByteArrayOutputStream arrayout = response;
                            byte[] framedata = frame.data;
                            arrayout.write(framedata);
                        } catch (Throwable ignored) {
                        }
                    } else {
                        StreamScheduler handler = this.handler;
                        StreamDataHandler streamdatahandler = handler.getDataHandler();
                        try {
                            ByteBuffer b = ByteBuffer.wrap(frame.data);
                            // A delivery failure resets the stream, which also signals
                            // onTerminated once and runs cleanup, before onError reports the
                            // cause; the loop then goes on with the remaining frames.
                            StreamDataHandler.deliver(streamdatahandler, this, b);
                        } catch (Throwable exception) {
                            // Unknown protocols are reset with 200, any other failure with 204
                            if (exception instanceof UnknownServiceException) {
                                reset(200);
                            } else {
                                reset(204);
                            }
                            handler.onError(exception);
                        }

                    }
                    long newoffset = frame.offset;
                    long framelength = frame.length;
                    long deliver = newoffset + framelength;
                    // deliveredOffset is set to the frame's end rather than increased by its
                    // length, so a partly overlapping frame advances it only to where that frame
                    // ends.
                    deliveredOffset = deliver;
                    if (frame.fin) {
                        hasFin = true;
                    }
                    iterator.remove();
                } else {
                    // Frames with nothing new are dropped but still pass on their fin flag.
                    if (frame.fin) {
                        hasFin = true;
                    }
                    iterator.remove();
                }
            }
            // endoffset counts each delivered frame's full length, including any overlap with
            // earlier data.
            if (endoffset > 0) {
                long windowdataSize = endoffset;
                long reportoffset = windowSent;
                windowSent = reportoffset + windowdataSize;
                QuicConnection connection2 = this.connection;
                // The connection-wide total grows by the same amount. When it runs more than
                // datagramWindow past initialMaxStreamData, a frame with type byte 16 carrying the
                // new total is queued, and that total is copied into initialMaxStreamData.
                windowdataSize = connection2.initialMaxData + windowdataSize;
                connection2.initialMaxData = windowdataSize;
                if (windowdataSize - connection2.initialMaxStreamData > connection2.datagramWindow) {
                    PacketLevel p0 = PacketLevel.Initial;
                    Frame pingFrame = Frame.PING_FRAME;
                    int totallength = VarIntCodec.encodedLength(windowdataSize) + 1;
                    ByteBuffer p2 = ByteBuffer.allocate(totallength);
                    p2.put((byte) 16);
                    VarIntCodec.writeLong(p2, windowdataSize);
                    Frame toQueue = new Frame(FrameType.MaxDataFrame, p2.array());
                    ActionConsumer toExecute = Noops.NO_OP;
                    PageDao[] queues = connection2.sendQueues;
                    PageDao suppliedqueue = queues[2];
                    suppliedqueue.enqueueAll(toQueue, toExecute);
                    connection2.initialMaxStreamData = connection2.initialMaxData;
                }
                long windowAcked = windowSent;
                long dataLimit = windowAcked - windowUpdated;
                long threshold = updateThreshold;

                // Example: with windowUpdated 1,000,000 and threshold 100,000, another 120,000
                // bytes bring windowSent to 1,120,000. The 120,000 gap exceeds the threshold, so a
                // stream limit of 1,120,000 is queued and windowUpdated catches up.
                if (dataLimit > threshold) {
                    Frame msgFrame = Frame.maxStreamData(streamId, windowAcked);
                    sender.enqueueAll(msgFrame, new StreamCallback(this, 0));
                    windowUpdated = windowSent;
                }
            }
            // Checked after the window updates, so data from an overrunning frame is delivered
            // before the reset.
            if (deliveredOffset > maxReceiveOffset) {
                reset(207);
                return;
            }
            // A fin counts only when every stored frame was consumed in this pass; while a gap is
            // still pending, the fin is not recorded.
            if (receivedFrames.isEmpty()) {
                finReceived = hasFin;
                if (finReceived) {
                    StreamScheduler handler = this.handler;
                    if (handler == null) {
                        // Without a scheduler the fin releases the wait in sendRequest; otherwise
                        // onFinished handles it.
                        CountDownLatch responselatch = responseLatch;
                        responselatch.countDown();
                        return;
                    }
                    handler.onFinished(this);
                    return;
                }
            }
        }
    }

    public final byte[] sendRequest(int timeout, byte[] message)
            throws InterruptedException, TimeoutException {
        // Marks the stream's last write as final before queuing the whole message and flushing it.
        finalData = true;

        ConcurrentLinkedDeque collection = pendingWrites;
        ByteBuffer buffer = ByteBuffer.wrap(message);
        collection.add(buffer);

        int bytes = message.length;
        pendingBytes.getAndAdd(bytes);

        flush();

        try {
            CountDownLatch latch = responseLatch;
            // The timeout is in seconds. A true result only means the latch was released, which
            // cleanup from a reset also does, so response may hold partial data or none.
            boolean pass = latch.await(timeout, TimeUnit.SECONDS);

            if (!pass) {
                // Timing out or being interrupted resets the stream with 208 before the exception
                // surfaces.
                reset(208);
                throw new TimeoutException("Response timed out after " + timeout + " s");
            }
            // cleanup closes response, but closing a ByteArrayOutputStream has no effect, so its
            // bytes stay readable below.
            cleanup();
        } catch (InterruptedException e) {
            reset(208);
            throw new InterruptedException("Response was interrupted");
        }

        Objects.requireNonNull(response, "No response defined");

        try {
            HandshakeVariant protocol = connection.protocol;
            // The lite variant returns the raw bytes; other variants strip protocol lines through
            // readPayload.
            if (protocol == HandshakeVariant.lite) {
                return response.toByteArray();
            }

            byte[] data = response.toByteArray();
            ByteBuffer wrapper = ByteBuffer.wrap(data);
            return readPayload(wrapper);
        } finally {
            try {
                response.close();
            } catch (Throwable throwable) {
            }
        }
    }

    public final void reset(long code) {
        // Only the first call sets resetCode and queues the reset; later calls go straight to
        // notification and cleanup.
        if (!closing.getAndSet(true)) {
            resetCode = code;
            PageDao queues = sender;
            ResetListener listener = new ResetListener(this, 0);
            int streamId = this.streamId;
            long error = resetCode;
            Frame frame = Frame.PING_FRAME;
            int totalLength = VarIntCodec.encodedLength(streamId) + 1;
            // The requested space is the type byte, the stream id and error code varints, plus 8
            // further bytes.
            int size = VarIntCodec.encodedLength(error) + totalLength + 8;
            queues.enqueue(size, new StreamCallback(this, 1), Noops.NO_OP, listener);
            QuicConnection connection = this.connection;
            connection.flush();
        }
        StreamScheduler scheduler = this.handler;
        // onTerminated fires at most once, even across repeated resets.
        if (scheduler != null && !terminationSignaled.getAndSet(true)) {
            scheduler.onTerminated(this);
        }
        // cleanup runs on every call and also releases responseLatch.
        cleanup();
    }

    public final void flush() {
        // The lock keeps concurrent writers from interleaving their task enqueues; 20 is passed as
        // the requested size.
        ReentrantLock lock = this.lock;
        lock.lock();
        try {
            PageDao sender = this.sender;
            sender.enqueue(20, readerTask, writerTask, flushTask);
            QuicConnection connection = this.connection;
            connection.flush();
        } finally {
            lock.unlock();
        }
    }

    public final void cleanup() {
        // Once cleanup has run, a later reset no longer queues a reset frame, because closing is
        // already true.
        closing.compareAndSet(false, true);

        ConcurrentLinkedDeque writes = pendingWrites;
        writes.clear();

        StreamFlowControl sendstate = sendState;
        // A value of -1 in both limit and sent marks the send side as closed.
        sendstate.limit = -1L;
        sendstate.sent = -1L;
        attributes.clear();

        try {
            response.close();
        } catch (Throwable ignored) {
        }

        CountDownLatch responselatch = responseLatch;
        // Counting down a latch that is already released has no effect, so repeated cleanup is
        // harmless here.
        responselatch.countDown();

        QuicConnection connection = this.connection;
        // The map is keyed by the Integer stream id.
        connection.streams.remove(Integer.valueOf(streamId));
    }

    public final void write(byte[] data, boolean fin) {
        // finalData reflects only the latest write, so the fin flag of the last call wins.
        finalData = fin;
        ConcurrentLinkedDeque collection = pendingWrites;
        ByteBuffer wrapped = ByteBuffer.wrap(data);
        collection.add(wrapped);
        int datalength = data.length;
        pendingBytes.getAndAdd(datalength);
        flush();
    }

    @Override
    public final String toString() {
        return android.support.v4.media.StringConcat.ofLong(streamId, "Stream ");
    }

}
