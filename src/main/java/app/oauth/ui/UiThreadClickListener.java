/*
 * On click, builds a ChannelHolder from this listener and code 3 and hands it to the activity's
 * runOnUiThread, so it runs on the UI thread. Passing the listener gives the task access to the
 * stored activity and view.
 */
package app.oauth.ui;

import android.view.View;

import com.baidu.oauth.sdkbqt.view.WebViewActivity;

import app.net.ChannelHolder;

public final class UiThreadClickListener implements View.OnClickListener {

    public final WebViewActivity activity;

    public final View view;

    public UiThreadClickListener(WebViewActivity webViewActivity, View view) {
        activity = webViewActivity;
        this.view = view;
    }

    @Override
    public final void onClick(View view) {
        WebViewActivity activity = this.activity;
        Runnable task = new ChannelHolder(this, 3);
        activity.runOnUiThread(task);
    }
}
