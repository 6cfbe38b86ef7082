package com.bradelin.exbrowser.ui;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bradelin.exbrowser.R;
import com.bradelin.exbrowser.state.StateModel;
import com.bradelin.exbrowser.utils.BookmarksAdapter;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import app.query.QueryDispatcher;
import app.ui.handlers.ListUpdateObserver;
import app.ui.handlers.TaskHolder;
import app.ui.handlers.UiUpdateObserver;

/**
 * The bookmarks sheet of the tab "tab": every bookmark; a tap opens it in that tab, a swipe
 * deletes it, and the "removed" snackbar (in the sheet) puts it back.
 */
public class BookmarksFragment extends BottomSheetDialogFragment {

    public BookmarksFragment() {
        super(R.layout.fragment_bookmarks);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        StateModel stateModel = new ViewModelProvider(requireActivity()).get(StateModel.class);
        // The holder carries the "tab" argument, so a tapped bookmark opens in the tab this sheet
        // was shown from. requireArguments throws when the sheet has no arguments.
        BookmarksAdapter adapter = new BookmarksAdapter(new TaskHolder(this, stateModel, requireArguments().getLong("tab")));
        RecyclerView list = view.findViewById(R.id.bookmarks_list);
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        list.setAdapter(adapter);

        // Both observers follow the view's lifecycle, so they stop with the sheet's view. A
        // recreated view gets fresh observers, not duplicates.
        LifecycleOwner owner = getViewLifecycleOwner();
        // QueryDispatcher's default kind: all bookmarks, re-read whenever the table changes.
        stateModel.bookmarksDatabase.getInvalidationTracker()
                .createLiveData(new String[]{"Bookmark"}, false, new QueryDispatcher(17))
                .observe(owner, new ListUpdateObserver(adapter, 0));
        // MainActivity skips its own "removed" snackbar only while a fragment tagged
        // "BookmarksFragment" is present, so this sheet must be shown under that tag for this
        // observer to get the value.
        stateModel.bookmarkLive.observe(owner, new UiUpdateObserver(this, view, stateModel, 0));
    }
}
