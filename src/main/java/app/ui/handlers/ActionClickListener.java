/*
 * Handles three kinds of clicks, chosen by type, with the three Object fields holding a different
 * set of values for each. Type 0 and the default type give a bookmark to a DatabaseTask of type 0
 * on a new thread and then dismiss the snackbar that carried the action. Type 1 throttles a menu
 * click, closes the menu dialog and starts a BookmarkTask for the current page.
 */
package app.ui.handlers;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.View;

import com.google.android.material.sidesheet.SideSheetDialog;
import com.google.android.material.snackbar.Snackbar;
import com.bradelin.exbrowser.state.StateModel;
import com.bradelin.exbrowser.ui.BrowserFragment;
import com.bradelin.exbrowser.ui.MainActivity;

import app.signing.Bookmark;

// Click handler whose action is selected by type.
public final class ActionClickListener implements View.OnClickListener {
  public final int type;
  public final Object host;
  public final Object data;
  public final Object snackbar;

  public ActionClickListener(Object host, Object data, Object snackbar, int type) {
    this.type = type;
    this.host = host;
    this.data = data;
    this.snackbar = snackbar;
  }

  @Override
  public final void onClick(View view) {
    switch (type) {
      case 0: {
        // Snackbar action: run the bookmark database task, then dismiss
        final StateModel stateModel = (StateModel) host;
        final Bookmark bookmark = (Bookmark) data;
        final Snackbar snackbar = (Snackbar) this.snackbar;

        try {
          // Only a failure to start the thread is caught here. Errors from the database work are
          // posted to errorMessage inside DatabaseTask, and the snackbar is dismissed either way.
          new Thread(new DatabaseTask(stateModel, bookmark, 0)).start();
        } catch (Throwable throwable) {
          // Ignore
        }
        snackbar.dismiss();
        break;
      }
      case 1: {
        // BrowserFragment menu: ignores clicks within 500 ms of the previous one
        final BrowserFragment fragment = (BrowserFragment) host;
        final SideSheetDialog menuDialog = (SideSheetDialog) data;
        final String url = (String) snackbar;

        try {
          long now = SystemClock.elapsedRealtime();
          // The 500 ms is counted from the last accepted click, because an ignored click leaves
          // lastClickTime untouched. With lastClickTime at 1000, a click at 1300 (300 ms later) is
          // dropped, and a click at 1600 (600 ms later) passes and becomes the new reference.
          if (now - fragment.lastClickTime >= 500) {
            fragment.lastClickTime = SystemClock.elapsedRealtime();

            BrowserFragment.dismissMenu(menuDialog);
            // Title and favicon are read here, on the click thread that owns the WebView, and are
            // passed to the background task as values.
            String title = fragment.webView.getTitle();
            Bitmap favicon = fragment.webView.getFavicon();
            new Thread(new androidx.work.impl.BookmarkTask(fragment, url, title, favicon, 1)).start();
          }
        } catch (Throwable throwable) {
          // Ignore
        }
        break;
      }
      default: {
        // MainActivity snackbar action: run the bookmark task, then dismiss
        final MainActivity activity = (MainActivity) host;
        final Bookmark bookmark = (Bookmark) data;
        final Snackbar snackbar = (Snackbar) this.snackbar;

        try {
          new Thread(new DatabaseTask(activity.stateModel, bookmark, 0)).start();
        } catch (Throwable throwable) {
          // Ignore
        }
        snackbar.dismiss();
        break;
      }
    }
  }
}
