package app.ui.handlers;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.bradelin.exbrowser.databinding.ActivitySplashBinding;
import com.bradelin.exbrowser.ui.SplashActivity;

import functions.Producer;

import core.VoidResult;

/**
 * Kind 0 inflates the splash layout and builds its binding. Any other kind calls proceed and
 * returns VoidResult.INSTANCE.
 */
public final class SplashBindingSupplier implements Producer {
    public final int kind;
    public final SplashActivity activity;

    public SplashBindingSupplier(SplashActivity splashActivity, int kind) {
        this.kind = kind;
        this.activity = splashActivity;
    }

    @Override // functions.Producer
    public final Object invoke() {
        int kind = this.kind;
        SplashActivity splashActivity = this.activity;
        switch (kind) {
            case 0:
                int launches = SplashActivity.launchCount;
                View inflate = splashActivity.getLayoutInflater().inflate(2131427358, null, false);
                // id is set before each lookup so the exception below names the view that was
                // missing.
                int id = 2131230816;
                FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(inflate, 2131230816);
                if (frameLayout != null) {
                    id = 2131231212;
                    TextView textView = (TextView) ViewBindings.findChildViewById(inflate, 2131231212);
                    if (textView != null) {
                        return new ActivitySplashBinding((ConstraintLayout) inflate, frameLayout, textView);
                    }
                }
                // Reached only when a required child view is absent from the inflated layout.
                throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(id)));
            default:
                int launchesSoFar = SplashActivity.launchCount;
                splashActivity.proceed();
                return VoidResult.INSTANCE;
        }
    }
}
