/*
 * Function0 callback that ends an ad display; every type value reaches case 0, because default
 * shares that branch. It clears the ad view model's showing flag, then reports the ad as finished
 * with false.
 */
package app.ui.handlers;

import com.bradelin.exbrowser.ui.MainActivity;

import kotlin.jvm.functions.Function0;

public final class AdCloseAction implements Function0 {
    private final MainActivity activity;
    private final int type;

    public AdCloseAction(MainActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public Object invoke() {
        switch (type) {
            default:
            case 0: {
                activity.adViewModel.adShowing = false;
                activity.adViewModel.onAdFinished(false);
                break;
            }
        }
        return null;
    }
}
