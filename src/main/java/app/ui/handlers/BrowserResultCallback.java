/*
 * Lottie listener that ignores the result it receives and sets the fragment's animation view to
 * the bundled ad animation resource.
 */
package app.ui.handlers;

import com.bradelin.exbrowser.R;
import com.bradelin.exbrowser.ui.BrowserFragment;

import com.airbnb.lottie.LottieListener;

public final class BrowserResultCallback implements LottieListener {
    private final BrowserFragment fragment;

    public BrowserResultCallback(BrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(Object result) {
        fragment.animationView.setAnimation(R.raw.ad_animation);
    }
}
