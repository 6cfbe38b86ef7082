/*
 * Lets DiffUtil compare old and new lists of TabItem. Tabs are matched by their idx field and
 * count as unchanged only when idx, title and image bytes all match. A tab that keeps its idx but
 * gets a new title or thumbnail is therefore reported as a change of the same item, not as a
 * removal plus an insertion.
 */
package com.bradelin.exbrowser.utils;

import androidx.recyclerview.widget.DiffUtil;

import app.dht.TabItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public final class TabDiffCallback extends DiffUtil.Callback {
    public final List oldList;
    public final List newList;

    public TabDiffCallback(ArrayList oldList, List newList) {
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
        final TabItem oldItem = (TabItem) oldList.get(oldItemPosition);
        final TabItem newItem = (TabItem) newList.get(newItemPosition);
        // idx is the same key TabsAdapter.getItemId returns, so DiffUtil matching and stable ids
        // agree.
        return oldItem.idx ==newItem.idx;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        final TabItem oldItem = (TabItem) oldList.get(oldItemPosition);
        final TabItem newItem = (TabItem) newList.get(newItemPosition);
        // Objects.equals accepts null titles. Arrays.equals compares image bytes element by
        // element and treats two null arrays as equal. So a re-created but identical thumbnail
        // array does not count as a change.
        return oldItem.idx ==newItem.idx && Objects.equals(oldItem.title, newItem.title) && Arrays.equals(oldItem.image, newItem.image);
    }
}
