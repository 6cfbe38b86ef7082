/*
 * Static slot for one holder, a static Monitor lock and the progress dialog it keeps.
 */
package app.startup;

import com.belvinex.shared.ui.dialog.ProgressBottomDialog;

import sync.Monitor;

public final class ProgressDialogHolder {

    public static ProgressDialogHolder instance;
    public static final Monitor lock = new Monitor();
    public ProgressBottomDialog dialog;
}
