/*
 * Supplies what SplashActivity needs, chosen by kind: either its view binding or the step that
 * continues past the splash screen.
 */
package app.ui.handlers;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bradelin.exbrowser.R;
import com.bradelin.exbrowser.databinding.ActivitySplashBinding;
import com.bradelin.exbrowser.ui.SplashActivity;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

/**
 * Kind 0 inflates the splash layout and builds its binding. Any other kind calls proceed and
 * returns Unit.INSTANCE.
 */
public final class SplashBindingSupplier implements Function0 {
    public final int kind;
    public final SplashActivity activity;

    public SplashBindingSupplier(SplashActivity splashActivity, int kind) {
        this.kind = kind;
        this.activity = splashActivity;
    }

    @Override // Function0
    public final Object invoke() {
        int kind = this.kind;
        SplashActivity splashActivity = this.activity;
        switch (kind) {
            case 0:
                View inflate = splashActivity.getLayoutInflater().inflate(R.layout.activity_splash, null, false);
                // id always holds the view being looked up, so the exception names the first
                // missing one: splash_container if that is absent, otherwise splash_text.
                int id = R.id.splash_container;
                FrameLayout frameLayout = (FrameLayout) inflate.findViewById(R.id.splash_container);
                if (frameLayout != null) {
                    id = R.id.splash_text;
                    TextView textView = (TextView) inflate.findViewById(R.id.splash_text);
                    if (textView != null) {
                        // The layout's root must be a ConstraintLayout, or this cast throws.
                        return new ActivitySplashBinding((ConstraintLayout) inflate, frameLayout, textView);
                    }
                }
                // Reached only when one of the two views is missing from the layout.
                throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(id)));
            default:
                splashActivity.proceed();
                return Unit.INSTANCE;
        }
    }
}
