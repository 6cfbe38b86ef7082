/*
 * Click handler that cancels its AlertDialog; cancelling also fires the dialog's cancel and
 * dismiss listeners.
 */
package app.ui.handlers;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

public final class DialogCancelListener implements View.OnClickListener {
    public final int kind;
    public final AlertDialog dialog;

    public DialogCancelListener(AlertDialog alertDialog, int kind) {
        this.kind = kind;
        this.dialog = alertDialog;
    }

    @Override
    public final void onClick(View view) {
        // Every kind value, including 0, takes the same path.
        switch (this.kind) {
            case 0:
                this.dialog.cancel();
                return;
            default:
                this.dialog.cancel();
                return;
        }
    }
}
