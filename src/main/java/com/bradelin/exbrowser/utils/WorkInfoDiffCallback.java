package com.bradelin.exbrowser.utils;

import androidx.recyclerview.widget.DiffUtil;
import androidx.work.WorkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * DiffUtil callback for WorkInfo lists: the same task is the same work id; its row is redrawn when
 * anything of the WorkInfo (state, progress, output) changed.
 */
public class WorkInfoDiffCallback extends DiffUtil.Callback {
    public final List oldList;
    public final List newList;

    public WorkInfoDiffCallback(ArrayList oldList, List newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        final WorkInfo oldItem = (WorkInfo) oldList.get(oldItemPosition);
        final WorkInfo newItem = (WorkInfo) newList.get(newItemPosition);
        // Rows are matched by WorkInfo id. A task whose state changes is therefore updated in
        // place, not removed and inserted again.
        return oldItem.getId().equals(newItem.getId());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // WorkInfo.equals covers state, progress and output. Every progress tick therefore redraws
        // that row.
        return oldList.get(oldItemPosition).equals(newList.get(newItemPosition));
    }
}
