/*
 * Tells DiffUtil how an old and a new bookmark list differ, so the list can apply only the needed
 * updates. Rows are matched by URI, and a matched pair is unchanged when its URI and title both
 * match.
 */
package app.browser;

import androidx.recyclerview.widget.DiffUtil;

import app.signing.Bookmark;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class DiffCallback extends DiffUtil.Callback {
    public final List<Bookmark> newList;
    public final List<Bookmark> oldList;

    public DiffCallback(final ArrayList<Bookmark> oldList, final List<Bookmark> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public boolean areContentsTheSame(final int oldItemPosition, final int newItemPosition) {
        Bookmark bookmarkOld = oldList.get(oldItemPosition);
        Bookmark bookmarkNew = newList.get(newItemPosition);

        // The same instance short-circuits. Otherwise both fields go through Objects.equals, so
        // two null titles count as equal.
        return bookmarkOld == bookmarkNew || (
                Objects.equals(bookmarkOld.uri, bookmarkNew.uri)
                        && Objects.equals(bookmarkOld.title, bookmarkNew.title)
        );
    }

    @Override
    public boolean areItemsTheSame(final int oldItemPosition, final int newItemPosition) {
        Bookmark bookmarkOld = oldList.get(oldItemPosition);
        Bookmark bookmarkNew = newList.get(newItemPosition);

        // Identity is the URI alone, so a renamed bookmark is reported as a change rather than as
        // a removal plus an insertion.
        return
                Objects.equals(bookmarkOld.uri, bookmarkNew.uri);
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }
}
