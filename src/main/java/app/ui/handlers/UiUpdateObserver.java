/*
 * Reacts to two LiveData streams, chosen by type. Type 0 takes the bookmark posted to bookmarkLive
 * and shows a snackbar whose undo action is an ActionClickListener of type 0. The default type
 * replaces the TabsAdapter's list through a diff and scrolls the tab list to the ViewPager's
 * current page.
 */
package app.ui.handlers;

import android.view.View;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.snackbar.Snackbar;
import com.bradelin.exbrowser.R;
import com.bradelin.exbrowser.state.StateModel;
import com.bradelin.exbrowser.ui.BookmarksFragment;
import com.bradelin.exbrowser.ui.MainActivity;
import com.bradelin.exbrowser.utils.TabDiffCallback;
import com.bradelin.exbrowser.utils.TabsAdapter;

import app.signing.Bookmark;

import java.util.List;

// Observes a posted bookmark (type 0) or the tab list (other types) and updates the UI.
public final class UiUpdateObserver implements Observer {
  public final int type;
  public final Object host;
  public final Object view;
  public final Object model;

  public UiUpdateObserver(Object host, Object view, Object model, int type) {
    this.type = type;
    this.host = host;
    this.view = view;
    this.model = model;
  }

  @Override
  public final void onChanged(Object data) {
    switch (type) {
      case 0: {
        // BookmarksFragment: show a snackbar with an action for the posted bookmark
        final BookmarksFragment fragment = (BookmarksFragment) host;
        final View childView = (View) view;
        final StateModel stateModel = (StateModel) model;
        final Bookmark bookmark = (Bookmark) data;

        if (bookmark != null) {
          try {
            final BookmarksFragment fragRef = fragment;
            // The bookmark title fills the string's format argument.
            final String str = fragment.getString(R.string.bookmark_removed, bookmark.title);
            final Snackbar snackbar = Snackbar.make(childView, str, Snackbar.LENGTH_LONG);

            // The action passes the same StateModel and bookmark to ActionClickListener, which
            // runs DatabaseTask type 0 and dismisses this snackbar.
            final View.OnClickListener onClickListener = new ActionClickListener(stateModel, bookmark, snackbar, 0);
            final CharSequence text = fragRef.getString(R.string.undo);
            snackbar.setAction(text, onClickListener);
            snackbar.show();

            // Posting null afterwards sets the stored value to null. This observer then skips the
            // next delivery, and a newly attached observer, which LiveData gives the last value,
            // does not show the snackbar again.
            stateModel.bookmarkLive.postValue(null);
          } catch (Throwable throwable) {
            // Ignore
          }
        }
        break;
      }
      default: {
        // MainActivity: refresh the tab list and scroll to the current page
        final MainActivity activity = (MainActivity) host;
        final TabsAdapter adapter = (TabsAdapter) view;
        final LinearLayoutManager layoutManager = (LinearLayoutManager) model;
        final List bundle = (List) data;

        if (bundle != null) {
          final DiffUtil.DiffResult diffResult =
              DiffUtil.calculateDiff(new TabDiffCallback(adapter.tabs, bundle));
          adapter.tabs.clear();
          adapter.tabs.addAll(bundle);
          diffResult.dispatchUpdatesTo(adapter);

          // This runs after the update is dispatched, so scrollToPosition uses the new list. The
          // row it scrolls to is the ViewPager's current page index.
          layoutManager.scrollToPosition(activity.viewPager.getCurrentItem());
        }
        break;
      }
    }
  }
}
