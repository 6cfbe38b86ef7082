/*
 * Handles the two buttons of the privacy policy bottom dialog, chosen by action. Action 0
 * dismisses the dialog and finishes its activity. Any other value treats the click as acceptance
 * and hands control to the splash screen's view model.
 */
package app.startup;

import android.view.View;

import androidx.lifecycle.ViewModelKt;

import com.bradelin.exbrowser.ui.SplashActivity;
import com.belvinex.shared.ui.dialog.PrivacyPolicyBottomDialog;
import com.belvinex.shared.viewmodel.LauncherViewModel;
import com.umeng.commonsdk.UMConfigure;

import coroutines.CoroutineLauncher;

import app.ui.handlers.SplashAdListener;

import ads.handlers.LauncherCheckCoroutine;

public final class PrivacyPolicyClickListener implements View.OnClickListener {
    public final int action;
    public final PrivacyPolicyBottomDialog dialog;

    public PrivacyPolicyClickListener(PrivacyPolicyBottomDialog dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                dialog.dismiss();
                dialog.activity.finish();
                break;
            default:
                // When the dialog has no listener the click does nothing and the dialog stays
                // open; a listener that is not a SplashActivity makes the cast below throw
                // ClassCastException.
                SplashAdListener splashAdListener = dialog.listener;
                if (splashAdListener != null) {
                    dialog.dismiss();
                    SplashActivity splashActivity = (SplashActivity) splashAdListener;
                    LauncherViewModel launcherViewModel = (LauncherViewModel) splashActivity.viewModelLazy.getValue();
                    launcherViewModel.privacyState.setValue(Boolean.FALSE);
                    // privacyState is set directly while privacyLiveData is posted, which LiveData
                    // delivers later on the main thread; the launcher check then runs in the view
                    // model scope, so it is cancelled along with the view model.
                    launcherViewModel.privacyLiveData.postValue(Boolean.FALSE);
                    CoroutineLauncher.launch(ViewModelKt.getViewModelScope(launcherViewModel), null, null, new LauncherCheckCoroutine(launcherViewModel, null, 1), 3);
                    UMConfigure.submitPolicyGrantResult(splashActivity, true);
                    break;
                }
                break;
        }
    }
}
