package com.belvinex.shared.ui.dialog;

import android.app.Activity;

import com.bradelin.exbrowser.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.startup.PrivacyPolicyClickListener;
import app.ui.handlers.SplashAdListener;

/**
 * The privacy policy sheet of the first start. It can not be dismissed by a tap outside or by back: decline
 * (PrivacyPolicyClickListener action 0) closes the activity, accept (action 1) goes on through the listener.
 */
public class PrivacyPolicyBottomDialog extends BottomSheetDialog {
    public final Activity activity;
    public final SplashAdListener listener;

    public PrivacyPolicyBottomDialog(Activity activity, SplashAdListener listener) {
        super(activity);
        this.activity = activity;
        this.listener = listener;
        setContentView(R.layout.dialog_privacy_policy);
        // Back and outside taps are blocked, so the two buttons below are the only way to close
        // the sheet.
        setCancelable(false);
        // findViewById needs the layout set above. Without it the lookup returns null and this
        // line throws.
        findViewById(R.id.privacy_decline).setOnClickListener(new PrivacyPolicyClickListener(this, 0));
        findViewById(R.id.privacy_accept).setOnClickListener(new PrivacyPolicyClickListener(this, 1));
    }
}
