/*
 * Shows a bottom sheet listing the WorkManager tasks carrying the shared work tag, for the tab
 * whose id show stores in the arguments. onViewCreated builds the list with a TaskHolder bound to
 * the activity's StateModel and that tab id. It then feeds one LiveData of WorkInfo lists to two
 * observers, one for the adapter and one for the running banner.
 */
package com.bradelin.exbrowser.ui;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.bradelin.exbrowser.R;
import com.bradelin.exbrowser.state.StateModel;
import com.bradelin.exbrowser.utils.TasksAdapter;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.List;

import app.discovery.CommonTypeConverters;
import app.ui.handlers.ListUpdateObserver;
import app.ui.handlers.MenuClickListener;
import app.ui.handlers.TaskHolder;

/**
 * The tasks sheet of a tab: every download task (tag "Thor Works") with its state, a banner while
 * any of them runs, and "prune finished" in its toolbar. A finished file opens in the tab "tab".
 */
public class TasksFragment extends BottomSheetDialogFragment {

    /**
     * Used both as the fragment manager tag in show and as the lookup key in refresh, so a change
     * must apply to both.
     */
    public static final String TAG = "TasksFragment";

    public TasksFragment() {
        super(R.layout.fragment_tasks);
    }

    /**
     * The tab id is read back with getLong when the view is created.
     */
    public static void show(long tabId, FragmentManager fragmentManager) {
        TasksFragment fragment = new TasksFragment();
        Bundle args = new Bundle();
        args.putLong("tab", tabId);
        fragment.setArguments(args);
        fragment.show(fragmentManager, TAG);
    }

    /** Shows the sheet after a task was added, unless it is showing already (it follows the tasks). */
    public static void refresh(long tabId, FragmentManager fragmentManager) {
        // A sheet already added under TAG blocks a second copy.
        if (fragmentManager.findFragmentByTag(TAG) == null) {
            show(tabId, fragmentManager);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoped to the activity, so this is the same StateModel instance the activity and its
        // other fragments use.
        StateModel stateModel = new ViewModelProvider(requireActivity()).get(StateModel.class);
        // requireArguments throws if the fragment was created without show, because the tab id is
        // needed here.
        TasksAdapter adapter = new TasksAdapter(new TaskHolder(this, stateModel, requireArguments().getLong("tab")));
        RecyclerView list = view.findViewById(R.id.tasks_list);
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        list.setAdapter(adapter);
        MaterialToolbar toolbar = view.findViewById(R.id.tasks_toolbar);
        // findItem returns null if the toolbar's menu has no tasks_prune item.
        toolbar.getMenu().findItem(R.id.tasks_prune).setOnMenuItemClickListener(new MenuClickListener(this, 2));

        // The view lifecycle owner drops both observers when the view is destroyed, so recreated
        // views do not pile up observers.
        LifecycleOwner owner = getViewLifecycleOwner();
        LiveData<List<WorkInfo>> works = WorkManager.getInstance(requireContext())
                .getWorkInfosByTagLiveData(CommonTypeConverters.WORK_TAG);
        // Each new list of WorkInfo reaches both observers, the adapter one and the running banner
        // below.
        works.observe(owner, new ListUpdateObserver(adapter, 3));
        works.observe(owner, new ListUpdateObserver(view.findViewById(R.id.tasks_running), 1));
    }
}
