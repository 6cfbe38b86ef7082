/*
 * Receives LiveData lists and pushes them into the view chosen by type. Types 0, 2 and the default
 * type diff the new list against a RecyclerView adapter's backing list. Type 1 shows a status text
 * only while some WorkInfo is running. A null list is ignored in every case.
 */
package app.ui.handlers;

import android.view.View;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.DiffUtil;
import androidx.work.WorkInfo;

import com.google.android.material.textview.MaterialTextView;
import com.bradelin.exbrowser.utils.BookmarksAdapter;
import com.bradelin.exbrowser.utils.RelayDiffCallback;
import com.bradelin.exbrowser.utils.RelaysAdapter;
import com.bradelin.exbrowser.utils.TasksAdapter;
import com.bradelin.exbrowser.utils.WorkInfoDiffCallback;

import app.browser.DiffCallback;
import app.discovery.CommonTypeConverters;
import app.discovery.ServiceUri;

import java.util.List;

// Applies LiveData list updates to an adapter or a status view, selected by type.
public final class ListUpdateObserver implements Observer {
  public final int type;
  public final Object target;

  public ListUpdateObserver(Object target, int type) {
    this.type = type;
    this.target = target;
  }

  @Override
  public final void onChanged(Object data) {
    switch (type) {
      case 0:
        // BookmarksAdapter
        {
          final BookmarksAdapter adapter = (BookmarksAdapter) target;
          final List bundle = (List) data;
          if (bundle != null) {
            try {
              // The diff must be computed while adapter.items still holds the old list. The list
              // is then replaced before the updates are dispatched, so the adapter sees the new
              // contents when its notify callbacks fire.
              final DiffUtil.DiffResult diffResult =
                  DiffUtil.calculateDiff(new DiffCallback(adapter.items, bundle));
              adapter.items.clear();
              adapter.items.addAll(bundle);
              diffResult.dispatchUpdatesTo(adapter);
            } catch (Throwable throwable) {
              // Ignore
            }
          }
        }
        break;
      case 1:
        // MaterialTextView shown while any work is running
        {
          final MaterialTextView view = (MaterialTextView) target;
          final List<WorkInfo> workInfos = (List<WorkInfo>) data;
          if (workInfos != null) {
            try {
              ServiceUri defaultEngine = CommonTypeConverters.defaultEngine;

              boolean isVisible = false;
              // The loop stops at the first RUNNING entry. A list of ENQUEUED and RUNNING shows
              // the view. A list holding only SUCCEEDED, or an empty list, hides it with GONE,
              // which also frees its layout space.
              for (final WorkInfo work : workInfos) {
                if (work.getState() == WorkInfo.State.RUNNING) {
                  isVisible = true;
                  break;
                }
              }

              view.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            } catch (Throwable throwable) {
              // Ignore
            }
          }
        }
        break;
      case 2:
        // RelaysAdapter
        {
          final RelaysAdapter adapter = (RelaysAdapter) target;
          final List bundle = (List) data;
          if (bundle != null) {
            try {
              // Uses the same diff, replace and dispatch order as the bookmarks case, here on
              // adapter.relays with RelayDiffCallback.
              final DiffUtil.DiffResult diffResult =
                  DiffUtil.calculateDiff(new RelayDiffCallback(adapter.relays, bundle));
              adapter.relays.clear();
              adapter.relays.addAll(bundle);
              diffResult.dispatchUpdatesTo(adapter);
            } catch (Throwable throwable) {
              // Ignore
            }
          }
        }
        break;
      default:
        // TasksAdapter
        {
          final TasksAdapter adapter = (TasksAdapter) target;
          final List bundle = (List) data;
          if (bundle != null) {
            // Unlike the other cases, this one has no try, so an exception from the diff or the
            // adapter reaches the LiveData dispatch.
            final DiffUtil.DiffResult diffResult =
                DiffUtil.calculateDiff(new WorkInfoDiffCallback(adapter.works, bundle));
            adapter.works.clear();
            adapter.works.addAll(bundle);
            diffResult.dispatchUpdatesTo(adapter);
          }
        }
        break;
    }
  }
}
