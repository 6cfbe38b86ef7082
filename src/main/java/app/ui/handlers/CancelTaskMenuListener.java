/*
 * Stops a relay task chosen from the relays menu. The stored key is parsed into a PeerIdentity,
 * and the ExecutorService for that identity is looked up in CommonTypeConverters' executors map
 * and shut down. The RelaysFragment is dismissed whether or not this succeeds.
 */
package app.ui.handlers;

import android.view.MenuItem;

import app.discovery.CommonTypeConverters;

import util.SupplierCallback;

import com.bradelin.exbrowser.R;
import com.bradelin.exbrowser.state.StateModel;
import com.bradelin.exbrowser.ui.RelaysFragment;

import java.util.concurrent.ExecutorService;

import peers.PeerIdentity;

public final class CancelTaskMenuListener implements MenuItem.OnMenuItemClickListener {
    public final RelaysFragment fragment;
    public final StateModel model;
    public final String taskKey;

    public CancelTaskMenuListener(RelaysFragment fragment, StateModel model, String relayButton) {
        this.fragment = fragment;
        this.model = model;
        this.taskKey = relayButton;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        String taskKey = this.taskKey;
        // Other menu items return false so they can be handled elsewhere.
        if (item.getItemId() != R.id.relays_disconnect)
            return false;
        StateModel model = this.model;
        model.getClass();
        try {
            CommonTypeConverters ytUrl = CommonTypeConverters.getInstance(model.getApplication());
            PeerIdentity taskId = SupplierCallback.parse(taskKey);
            ExecutorService es = (ExecutorService) ytUrl.executors.get(taskId);
            // No executor for this identity means nothing is shut down; shutdownNow interrupts
            // running tasks and discards queued ones.
            if (es != null) {
                taskId.toBase58();
                es.shutdownNow();
            }
        } catch (Throwable e3) {
            // A parse or lookup failure tells the user through errorMessage with
            // relay_stop_failed.
            model.errorMessage.postValue(model.getApplication().getString(R.string.relay_stop_failed));
        }
        this.fragment.dismiss();
        return true;
    }
}
