package app.subscribe.ui;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import app.ui.handlers.HiltBaseActivity;

/**
 * Registered by HiltBaseActivity (kind 1): when the activity gets its context it is injected once,
 * i.e. its component is built (MainActivity and SplashActivity have no injected fields of their own).
 */
public final class ContextAvailableListener implements OnContextAvailableListener {
    public final HiltBaseActivity activity;
    public final int kind;

    public ContextAvailableListener(HiltBaseActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onContextAvailable(Context context) {
        // The flag is set before getComponent, so a second callback on the same activity does not
        // inject again.
        if (!activity.injected) {
            activity.injected = true;
            activity.getComponent();
        }
    }
}
