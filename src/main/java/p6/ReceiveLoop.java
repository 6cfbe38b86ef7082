/*
 * Holds a worker, a closeable and two more collaborators; three fields are typed Object, so what
 * they hold depends on which constructor ran. running starts false, and nothing here changes it.
 */
package p6;

import java.net.DatagramSocket;
import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ReceiveLoop {

    public final Object worker;
    public final AutoCloseable socket;
    public final Object executor;
    public final Object peers;
    public volatile boolean running = false;


    public ReceiveLoop(DatagramSocket socket,
                 FrameCallback callback, FrameCallback datagramCallback)
    {
        this.socket = socket;
        this.peers = datagramCallback;
        this.executor = callback;
        // The thread is made a daemon at maximum priority but is not started in this constructor.
        Thread receiver = new Thread(new androidx.constraintlayout.helper.widget.TargetRunnable(this, 21), "receiver-loop");
        this.worker = receiver;
        receiver.setDaemon(true);
        receiver.setPriority(Thread.MAX_PRIORITY);
    }

    public ReceiveLoop(HashSet worker,
                       ExecutorService executor,
                       Object session) {
        // This constructor stores its arguments in differently named fields than the first one
        // does.
        this.peers = worker;
        this.executor = executor;
        this.worker = session;
        // The pool gets one thread per set element; an empty set makes newFixedThreadPool throw
        // IllegalArgumentException.
        this.socket = (AutoCloseable) Executors.newFixedThreadPool(worker.size());
    }
}
