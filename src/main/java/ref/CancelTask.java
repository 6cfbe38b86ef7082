package ref;

import timeout.TimeoutWatcher;

/**
 * When the watcher is cancelled, the watched call is cancelled too.
 */
public final class CancelTask extends TimeoutWatcher {
    public final Call call;

    public CancelTask(Call call) {
        this.call = call;
    }

    @Override
    public final void onCancel() {
        this.call.cancel();
    }
}
