/*
 * Stream callbacks that tie a stream's outcome to a PunchRequest's future. Data is routed to the
 * owning ReservationHandler, and each of error, termination and early finish first releases the
 * owner and then fails the future. Termination and finish fail it only if it is still pending, and
 * they also drop the stream's "INITIALIZED" attribute, so the stream no longer carries that mark
 * after either event.
 */
package p6;

import java.util.concurrent.CompletableFuture;
import net.seldero.PunchRequest;

public final class CompletingStreamListener extends com.umeng.commonsdk.CompatUtils implements StreamScheduler {
    public final PunchRequest completion;
    public final ReservationHandler owner;

    public CompletingStreamListener(PunchRequest completion, ReservationHandler owner) {
        super(0);
        this.completion = completion;
        this.owner = owner;
    }

    @Override
    public final StreamDataHandler getDataHandler() {
        // The owner doubles as the data handler, so the same object receives the stream's data and
        // is released when the stream ends.
        return this.owner;
    }

    @Override
    public final void onError(Throwable error) {
        // No isDone check is needed here: completeExceptionally on an already completed future has
        // no effect and returns false.
        this.owner.release();
        this.completion.future.completeExceptionally(error);
    }

    @Override
    public final void onTerminated(QuicStream stream) {
        this.owner.release();
        CompletableFuture future = this.completion.future;
        // A future that was already completed is left as it is; only a still-pending one gets the
        // failure.
        if (!future.isDone()) {
            Throwable throwable = new Throwable("stream terminated");
            future.completeExceptionally(throwable);
        }
        stream.attributes.remove("INITIALIZED");
    }

    @Override
    public final void onFinished(QuicStream stream) {
        this.owner.release();
        CompletableFuture future = this.completion.future;
        if (!future.isDone()) {
            Throwable throwable = new Throwable("stream finished before message");
            future.completeExceptionally(throwable);
        }
        stream.attributes.remove("INITIALIZED");
    }

    @Override
    public final boolean equals(Object o) {

        if (o instanceof CompletingStreamListener) {
        } else return false;
        CompletingStreamListener l = (CompletingStreamListener) o;
        // Calls equals directly on both fields, so neither may be null when instances are
        // compared.
        if (this.completion.equals(l.completion)) {
            if (this.owner.equals(l.owner)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int h0 = this.completion.hashCode();
        int i1 = 31;
        int i2 = h0 * i1;
        h0 = this.owner.hashCode();
        int i3 = i2 + h0;
        return i3;
    }

    @Override
    public final String toString() {

        Object[] a = new Object[2];
        a[0] = this.completion;
        a[1] = this.owner;
        String s = "a;b";
        String[] names;
        if (s.length() == 0) {
            names = new String[0];
        } else {
            String delimiter = ";";
            names = s.split(delimiter);
        }

        Class<CompletingStreamListener> clazz = CompletingStreamListener.class;
        StringBuilder builder = new StringBuilder();
        com.umeng.commonsdk.CompatUtils.appendSimpleName(clazz, builder, "[");
        int index = 0;
        while (index < names.length) {
            builder.append(names[index]);
            builder.append("=");
            builder.append(a[index]);
            if (index != names.length - 1)
                builder.append(", ");
            index++;
        }

        return builder.append("]").toString();
    }

}
