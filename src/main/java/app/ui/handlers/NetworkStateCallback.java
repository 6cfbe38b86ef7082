/*
 * Feeds ConnectivityManager network events into the activity's shared StateModel.
 */
package app.ui.handlers;

import android.net.ConnectivityManager;
import android.net.Network;

import com.bradelin.exbrowser.ui.MainActivity;

/**
 * Mirrors connectivity into networkAvailable: true when a network becomes available, false when one is
 * lost.
 */
public final class NetworkStateCallback extends ConnectivityManager.NetworkCallback {
    public final MainActivity activity;

    public NetworkStateCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAvailable(Network network) {
        super.onAvailable(network);
        // postValue can be called from any thread, including the one ConnectivityManager calls
        // back on.
        this.activity.stateModel.networkAvailable.postValue(true);
    }

    @Override
    public final void onLost(Network network) {
        super.onLost(network);
        this.activity.stateModel.networkAvailable.postValue(false);
    }
}
