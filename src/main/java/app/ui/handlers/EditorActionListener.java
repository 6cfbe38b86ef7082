/*
 * Handles the search key on an address input in one of two modes. Mode 0 reads text from a dialog
 * and loads it as a URL when its scheme is pns, http or https. Otherwise it turns the text into a
 * web search with the engine saved by SearchEngineItemListener, then dismisses the dialog. Any
 * other mode only hides the soft keyboard for the given address TextView. The constructor's
 * callback must be an AlertDialog in mode 0 and a TextView otherwise.
 */
package app.ui.handlers;

import android.content.Context;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.discovery.CommonTypeConverters;
import app.discovery.ServiceUri;

import com.bradelin.exbrowser.state.StateModel;
import com.bradelin.exbrowser.ui.BrowserFragment;

import java.util.Objects;

public final class EditorActionListener implements TextView.OnEditorActionListener {
    public final int mode;
    public final BrowserFragment fragment;
    public final KeyEvent.Callback callback;

    public EditorActionListener(BrowserFragment fragment, KeyEvent.Callback addressView, int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.callback = addressView;
    }

    @Override
    public final boolean onEditorAction(TextView tv, int actionId, KeyEvent event) {
        switch (this.mode) {
            case 0:
                AlertDialog dialog = (AlertDialog) this.callback;
                // Other editor actions return false so default handling still runs.
                if (actionId != EditorInfo.IME_ACTION_SEARCH) return false;
                try {
                    String query = tv.getText().toString();
                    // Only act once the input contains a non-whitespace character
                    for (int o = 0, k; o < query.length(); o += Character.charCount(k)) {
                        if (!( Character.isWhitespace(k = query.codePointAt(o)) )) {
                            // The whole original text is parsed, leading whitespace included.
                            Uri uri = Uri.parse(query);
                            String scheme = Objects.requireNonNull(uri).getScheme();
                            // A bare host such as example.com has no scheme, so it becomes a
                            // search rather than a page load.
                            if (!( Objects.equals(scheme, "pns") || Objects.equals(scheme, "http") || Objects.equals(scheme, "https") )) {
                                // Not a supported address: turn the text into a search with the chosen engine
                                Context ctx = this.fragment.requireContext();
                                ServiceUri serviceUri = CommonTypeConverters.defaultEngine;
                                // When no key is stored, a fixed default key is used; an unknown
                                // key falls back to defaultEngine.
                                String key = ctx.getSharedPreferences("AppKey", Context.MODE_PRIVATE).getString("searchEngineKey", "Baidu");
                                ServiceUri engine = (ServiceUri) CommonTypeConverters.engines.get(key);
                                if (engine == null)
                                    engine = CommonTypeConverters.defaultEngine;
                                // The text is percent-encoded and appended to the engine's query
                                // prefix; for example, cats dogs is appended as cats%20dogs.
                                Uri parse = Uri.parse(engine.query() + Uri.encode(query));
                                this.fragment.loadUri(parse);
                            } else {
                                this.fragment.loadUri(uri);
                            }
                            break;
                        } else continue;
                    }
                } catch (Throwable e) {
                    // Any failure is reported by posting the exception message to errorMessage.
                    StateModel stateModel = this.fragment.stateModel;
                    stateModel.errorMessage.postValue(e.getMessage());
                }
                // Reached after success or failure, so in mode 0 the dialog always closes once the
                // search key is pressed.
                dialog.dismiss();
                return true;
            default:
                TextView addressView = (TextView) this.callback;
                BrowserFragment browserFragment = this.fragment;
                browserFragment.getClass();
                if (actionId != EditorInfo.IME_ACTION_SEARCH)
                    return false;
                try {
                    InputMethodManager imm = (InputMethodManager) browserFragment.requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // A failure while hiding the keyboard is ignored, and the action is still
                    // reported as handled.
                    imm.hideSoftInputFromWindow(addressView.getWindowToken(), 0);
                } catch (Throwable ignored) {}
                return true;
        }
    }
}
