/* Stand-in for the GDT (Tencent) ad SDK, which no registry this project reaches serves: only the members the app
 * calls. Nothing is shown or sent anywhere; a load answers with no ad unless a test handed one in. */
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;

import com.qq.e.ads.LiteAbstractAD;
import com.qq.e.comm.util.AdError;

/** loadAD() answers onADLoad while adsToServe is above 0 (taking one), else onError(5004 "no ad"). */
public final class RewardVideoAD extends LiteAbstractAD {
    public static int adsToServe;

    private final RewardVideoADListener listener;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        if (adsToServe <= 0) {
            listener.onError(new AdError(5004, "no ad"));
            return;
        }
        adsToServe--;
        loaded = true;
        listener.onADLoad();
        listener.onVideoCached();
    }

    /** Nothing is drawn: the show is answered with onADShow and onADExpose. */
    public void showAD(Activity activity) {
        listener.onADShow();
        listener.onADExpose();
    }

    /** Test hook: the user closes the ad. */
    public void close() {
        listener.onADClose();
    }
}
