/*
 * OK button of the HTTP authentication dialog: it takes the typed user name and password, saves
 * them in WebViewDatabase under the host and realm, and answers the pending request with them.
 */
package app.ui.handlers;

import android.content.DialogInterface;
import android.webkit.HttpAuthHandler;
import android.webkit.WebViewDatabase;
import android.widget.EditText;

public final class HttpAuthPositiveListener implements DialogInterface.OnClickListener {
    public final EditText userField;
    public final EditText passwordField;
    public final WebViewDatabase database;
    public final String host;
    public final String realm;
    public final HttpAuthHandler handler;

    public HttpAuthPositiveListener(
            EditText userEdit,
            EditText passEdit,
            WebViewDatabase db,
            String host,
            String realm,
            HttpAuthHandler handler
    ) {
        this.userField = userEdit;
        this.passwordField = passEdit;
        this.database = db;
        this.host = host;
        this.realm = realm;
        this.handler = handler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String user = this.userField.getText().toString();
        String pass = this.passwordField.getText().toString();
        // Saving comes first, so the next prompt for this host and realm is prefilled even if the
        // server rejects these credentials; empty fields are saved and sent as empty strings.
        this.database.setHttpAuthUsernamePassword(this.host, this.realm, user, pass);
        this.handler.proceed(user, pass);
        dialog.dismiss();
    }
}
