/*
 * Handles one menu item per type. It returns true only when the clicked item has the id that the
 * type expects, so any other item is left for other handling.
 */
package app.ui.handlers;

import android.view.MenuItem;

import androidx.work.WorkManager;

import com.bradelin.exbrowser.R;
import com.bradelin.exbrowser.ui.MainActivity;
import com.bradelin.exbrowser.ui.TasksFragment;

// Menu item handler whose item id and action are selected by type.
public final class MenuClickListener implements MenuItem.OnMenuItemClickListener {
  public final int type;
  public final Object host;

  public MenuClickListener(Object host, int type) {
    this.type = type;
    this.host = host;
  }

  @Override
  public final boolean onMenuItemClick(MenuItem item) {
    switch (type) {
      case 0: {
        // MainActivity: open the homepage in a new tab
        final MainActivity activity = (MainActivity) this.host;

        if (item.getItemId() == R.id.drawer_new_tab) {
          // DelayedRunnable type 1 adds the tab on its own thread, and onTabAdded runs right away
          // without waiting for that insert.
          new Thread(new DelayedRunnable(activity, 1)).start();
          activity.onTabAdded();
          return true;
        }
        return false;
      }
      case 1: {
        // MainActivity: clear all tabs
        final MainActivity activity = (MainActivity) this.host;

        if (item.getItemId() == R.id.drawer_new_incognito_tab) {
          // DelayedRunnable type 0 clears every table of the tabs database in the background.
          new Thread(new DelayedRunnable(activity, 0)).start();
          return true;
        }
        return false;
      }
      default: {
        // TasksFragment: prune finished work
        final TasksFragment fragment = (TasksFragment) this.host;
        if (item.getItemId() == R.id.tasks_prune) {
          WorkManager workManager = WorkManager.getInstance(fragment.requireContext());
          // pruneWork removes finished work from WorkManager's records.
          workManager.pruneWork();
          return true;
        }
        return false;
      }
    }
  }
}
