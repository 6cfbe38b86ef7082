/*
 * Dialog click handler that confirms the wrapped JavaScript dialog result whichever button was
 * pressed, since the which argument is ignored.
 */
package oauth.web;

import android.content.DialogInterface;
import android.webkit.JsResult;

public final class JsConfirmListener implements DialogInterface.OnClickListener {
    public final JsResult result;

    public JsConfirmListener(JsResult result) {
        this.result = result;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.result.confirm();
    }
}
