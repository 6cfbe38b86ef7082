package app.ui.handlers;

import android.webkit.WebView;
import android.widget.TextView;

public final class FindResultListener implements WebView.FindListener {
    public final TextView counter;

    public FindResultListener(TextView counter) {
        this.counter = counter;
    }

    @Override
    public final void onFindResultReceived(int matchNumber, int numberOfMatches, boolean isDone) {
        TextView counter = this.counter;
        try {
            // Writes "active/numberOfMatches", the active match counted from 1 (matchNumber is its 0-based
            // index), "0/0" when nothing matches; a failed update is ignored.
            counter.setText((numberOfMatches > 0 ? matchNumber + 1 : 0) + "/" + numberOfMatches);
        } catch (Throwable ignored) {}
    }
}
