/*
 * Callbacks from QuicStream: getDataHandler for delivery, onError on failed delivery, onFinished
 * after the fin, onTerminated once on reset.
 */
package p6;

public abstract interface StreamScheduler {

    public abstract void onError(Throwable cause);

    public abstract void onFinished(QuicStream stream);

    public abstract StreamDataHandler getDataHandler();

    public abstract void onTerminated(QuicStream stream);

}
