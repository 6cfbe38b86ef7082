/*
 * A watchdog that cancels its HTTP call if the okio timeout elapses before the timer is exited.
 */
package ref;

import okhttp3.Call;
import okio.AsyncTimeout;

public final class CancelTask extends AsyncTimeout {
    public final Call call;

    public CancelTask(Call call) {
        this.call = call;
    }

    @Override
    protected final void timedOut() {
        this.call.cancel();
    }
}
