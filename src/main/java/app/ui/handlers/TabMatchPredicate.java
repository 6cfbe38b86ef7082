package app.ui.handlers;

import androidx.fragment.app.Fragment;

import com.bradelin.exbrowser.ui.BrowserFragment;

import java.util.function.Predicate;

/**
 * Type 0 matches the BrowserFragment whose "tab" argument is tabId.
 */
public final class TabMatchPredicate implements Predicate {
    private final long tabId;
    private final int type;

    public TabMatchPredicate(long tabId, int type) {
        this.type = type;
        this.tabId = tabId;
    }

    @Override
    public boolean test(Object entry) {
        // Only type 0 is left: the other types tested entries of the network package's caches,
        // which this build does not have.
        Fragment fragment = (Fragment) entry;
        // Only a BrowserFragment that has arguments can match, and its "tab" argument must
        // equal tabId.
        if (!(fragment instanceof BrowserFragment)) return false;
        if (fragment.getArguments() == null) return false;
        return (fragment.getArguments().getLong("tab") == this.tabId);
    }
}
