/*
 * Compares two lists of Long values for DiffUtil, treating each number as both the item's identity
 * and its whole contents. Equal values count as the same, unchanged item. As a result, DiffUtil
 * reports only insertions, removals and moves for these lists, never in-place changes.
 */
package com.bradelin.exbrowser.utils;

import androidx.recyclerview.widget.DiffUtil;

import java.util.ArrayList;
import java.util.List;

public final class LongDiffCallback extends DiffUtil.Callback {
    public final List oldList;
    public final List newList;

    public LongDiffCallback(ArrayList oldList, List newList) {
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
        final Long oldItem = (Long) oldList.get(oldItemPosition);
        final Long newItem = (Long) newList.get(newItemPosition);
        // Compares with longValue because == on two Long objects tests reference identity. That
        // fails for equal values outside the small boxed cache, for example two separately boxed
        // 1000L values. A null element throws on unboxing.
        return oldItem.longValue() == newItem.longValue();
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        final Long oldItem = (Long) oldList.get(oldItemPosition);
        final Long newItem = (Long) newList.get(newItemPosition);
        return oldItem.longValue() == newItem.longValue();
    }
}
