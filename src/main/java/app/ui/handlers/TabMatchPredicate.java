package app.ui.handlers;

import androidx.fragment.app.Fragment;

import com.bradelin.exbrowser.ui.BrowserFragment;

import java.net.Inet6Address;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.function.Predicate;

import network.PageEntry;
import network.RateLimitRecord;
import network.RateLimitWindows;
import network.TimeStamped;
import network.TimedEntry;

/**
 * The meaning of the test depends on type. tabId is the value each entry is compared against: a
 * tab id for type 0, and a threshold for the other types.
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
        switch (type) {
            case 0: {
                Fragment fragment = (Fragment) entry;
                // Only a BrowserFragment that has arguments can match, and its "tab" argument must
                // equal tabId.
                if (!(fragment instanceof BrowserFragment)) return false;
                if (fragment.getArguments() == null) return false;
                return (fragment.getArguments().getLong("tab") == this.tabId);
            }
            case 1: {
                TimedEntry timed = (TimedEntry) entry;
                // This subtraction form stays correct across long wraparound, unlike the plain
                // comparisons in types 2 to 4.
                return this.tabId - timed.timestamp > 0L;
            }
            case 2: {
                Map.Entry<Object, PageEntry> peerEntry = (Map.Entry) entry;
                return peerEntry.getValue().timestamp < this.tabId;
            }
            case 3: {
                TimeStamped item = (TimeStamped) entry;
                return this.tabId > item.timestamp;
            }
            case 4: {
                long peerId = (Long) entry;
                return this.tabId > peerId;
            }
            default: {
                Map.Entry<InetSocketAddress, RateLimitRecord> e = (Map.Entry) entry;
                RateLimitRecord record = e.getValue();
                final long window;
                if (e.getKey().getAddress() instanceof Inet6Address) {
                    window = RateLimitWindows.ipv6Interval;
                } else {
                    window = RateLimitWindows.ipv4Interval;
                }
                // An entry lapses after count windows. With count 3 and a window of 60, it matches
                // once more than 180 has passed. An unresolved address has no InetAddress and gets
                // the IPv4 window.
                return this.tabId - record.timestamp > record.count * window;
            }
        }
    }
}
