/*
 * Serves one BrowserFragment in two roles. As an activity-result callback, type 0 completes a
 * pending web file chooser and any other type answers a pending web permission request. As a
 * swipe-refresh listener, it reloads the page.
 */
package app.ui.handlers;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bradelin.exbrowser.ui.BrowserFragment;

public final class BrowserRefreshCallback implements ActivityResultCallback, SwipeRefreshLayout.OnRefreshListener {
    private final BrowserFragment fragment;
    private final int type;

    public BrowserRefreshCallback(BrowserFragment fragment, int type) {
        this.fragment = fragment;
        this.type = type;
    }

    @Override
    public void onActivityResult(Object o) {
        switch (type) {
            case 0: {
                ActivityResult activityResult = (ActivityResult) o;
                // With no pending chooser callback, the result is dropped.
                if (fragment.filePathCallback == null) return;
                // Stays null when the user cancels or no data URI comes back. Null is still
                // delivered, which tells the web view the chooser ended with no file. Only
                // getDataString is read, so at most one file is returned.
                Uri[] results = null;
                if (activityResult.getResultCode() == Activity.RESULT_OK) {
                    Intent resultIntent = activityResult.getData();
                    if (resultIntent != null) {
                        String dataString = resultIntent.getDataString();
                        if (dataString != null) {
                            results = new Uri[]{
                                    Uri.parse(dataString)
                            };
                        }
                    }
                }
                fragment.filePathCallback.onReceiveValue(results);
                // Cleared after delivery so a later result cannot call the same callback a second
                // time.
                fragment.filePathCallback = null;
                break;
            }
            default: {
                Boolean result = (Boolean) o;
                // Unboxing assumes a non-null Boolean from the permission launcher. On true, every
                // resource the page asked for is granted; on false, the whole request is denied.
                if (result) {
                    fragment.permissionRequest.grant(fragment.permissionRequest.getResources());
                } else {
                    fragment.permissionRequest.deny();
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        try {
            fragment.swipeRefresh.setRefreshing(true);
            fragment.reload();
        } catch (Throwable ignored) {
        }

        // The spinner is turned off right after reload() returns or throws, so it does not stay up
        // while the page finishes loading.
        fragment.swipeRefresh.setRefreshing(false);
    }
}
