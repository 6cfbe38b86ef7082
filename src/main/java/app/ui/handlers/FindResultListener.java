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
            // Writes the two counts as "matchNumber/numberOfMatches"; a failed update is ignored.
            counter.setText(matchNumber + "/" + numberOfMatches);
        } catch (Throwable ignored) {}
    }
}
