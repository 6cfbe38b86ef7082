/*
 * Lets DiffUtil compare an old and a new list of Relay objects by the value each returns from
 * getAddress. Identity and contents use the same equals check. So a relay whose address is
 * unchanged is never reported as changed, whatever else about it differs. Elements must be Relay
 * instances with non-null addresses, or the casts and the equals call throw.
 */
package com.bradelin.exbrowser.utils;

import androidx.recyclerview.widget.DiffUtil;

import relay.Relay;

import java.util.ArrayList;
import java.util.List;

public class RelayDiffCallback extends DiffUtil.Callback {
    public final List oldList;
    public final List newList;

    public RelayDiffCallback(ArrayList oldList, List newList) {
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
        final Relay oldItem = (Relay) oldList.get(oldItemPosition);
        final Relay newItem = (Relay) newList.get(newItemPosition);
        // Relies on the equals of getAddress's type; without an override that would be reference
        // identity.
        return oldItem.getAddress().equals(newItem.getAddress());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        final Relay oldItem = (Relay) oldList.get(oldItemPosition);
        final Relay newItem = (Relay) newList.get(newItemPosition);
        return oldItem.getAddress().equals(newItem.getAddress());
    }
}
