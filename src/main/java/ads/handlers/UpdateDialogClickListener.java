/*
 * Dialog click handler that shows the prepared dialog again and then acts on an UpdateInfo. When
 * locked is set and title is non-empty, it opens the store details page using title as the package
 * id. When notifyOnUpdate is set, it schedules a DelayedRunnable on the main thread. The which
 * argument is ignored, so every button behaves alike.
 */
package ads.handlers;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.bradelin.exbrowser.ui.MainActivity;

import app.model.UpdateInfo;

import app.ui.handlers.DelayedRunnable;

public final class UpdateDialogClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final MaterialAlertDialogBuilder dialogBuilder;
    public final UpdateInfo updateInfo;

    public UpdateDialogClickListener(MaterialAlertDialogBuilder dialogBuilder, UpdateInfo updateInfo, MainActivity mainActivity) {
        this.dialogBuilder = dialogBuilder;
        this.updateInfo = updateInfo;
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.dialogBuilder.show();
        UpdateInfo updateInfo = this.updateInfo;
        boolean openMarket = updateInfo.locked;
        String packageName = updateInfo.title;
        MainActivity mainActivity = this.activity;
        // An empty title skips the store intent; otherwise, e.g. title x.y, the id query is set to
        // x.y.
        if (openMarket && packageName.length() > 0) {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse("market://details?id=".concat(packageName)));
            // With no app on the device able to handle the store link, the exception is swallowed
            // and the method goes on to the notify step.
            try {
                mainActivity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // no app on the device opens store links
            }
        }
        // Runs whether or not the store opened; the runnable fires 1500 ms later on the main
        // looper.
        if (updateInfo.notifyOnUpdate) {
            new Handler(Looper.getMainLooper()).postDelayed(new DelayedRunnable(mainActivity, 4), 1500L);
        }
    }
}
