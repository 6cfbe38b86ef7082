/*
 * Handles clicks in the web view activity, with the behavior chosen by the action code given at
 * construction. Action 0 closes the activity's loading dialog if one exists, and every other code
 * opens the system settings screen.
 */
package app.oauth.ui;

import android.content.Intent;
import android.view.View;

import com.baidu.oauth.sdkbqt.view.WebViewActivity;

import web.LoadingDialog;

public final class CloseClickListener implements View.OnClickListener {

    public final WebViewActivity activity;

    public final int action;

    public CloseClickListener(WebViewActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                LoadingDialog loadingDialog = activity.c_3;
                if (loadingDialog != null) {
                    loadingDialog.close();
                    break;
                }
                break;
            default:
                Intent intent = new Intent("android.settings.SETTINGS");
                // These flags start settings in its own task rather than on top of this activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                activity.startActivity(intent);
                break;
        }
    }
}
