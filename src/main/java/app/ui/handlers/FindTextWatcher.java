/*
 * Re-runs find-in-page on the fragment's WebView after each edit of the search text; matches are
 * reported asynchronously to the WebView's find listener.
 */
package app.ui.handlers;

import android.text.Editable;
import android.text.TextWatcher;

import com.bradelin.exbrowser.ui.BrowserFragment;

public final class FindTextWatcher implements TextWatcher {
    public final BrowserFragment fragment;

    public FindTextWatcher(BrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable s) {
        // The full current text is searched each time, not just the changed span.
        this.fragment.webView.findAllAsync(s.toString());
    }

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence s, int start, int before, int count) {}
}
