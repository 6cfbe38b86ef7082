/*
 * Holds a list of peer addresses and narrows it to one usable address. pickReachable edits the
 * list it is given in place. It runs three filter passes, and each pass stops once a single entry
 * remains. If several entries are still left after that, it probes them in order and returns the
 * first one that answers.
 */
package net.lanvirel.tls;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Optional;

public final class AddressList extends ArrayList<Multiaddr> {
    public static final int ZERO;

    static {
        ZERO = 0;
    }

    /**
     * While more than one address is left, drops loopback, then link-local, then
     * site-local addresses (and addresses that can't be parsed). Returns the one
     * address left, or else the first one that is reachable.
     */
    public static Optional<Multiaddr> pickReachable(AddressList addrList) {
        if (addrList.size() > 1) {
            Iterator<Multiaddr> iterator = ((Iterable<Multiaddr>) addrList).iterator();
            while (iterator.hasNext()) {
                final Multiaddr it = iterator.next();
                if (addrList.size() == 1) {
                    break;
                }
                try {
                    // getByAddress throws when the array is not 4 or 16 bytes long, so the catch
                    // removes such entries.
                    InetAddress byAddress = InetAddress.getByAddress(it.address);
                    if (byAddress.isLoopbackAddress()) {
                        iterator.remove();
                    }
                } catch (Throwable ignored) {
                    iterator.remove();
                }
            }
        }
        if (addrList.size() > 1) {
            Iterator<Multiaddr> iterator = ((Iterable<Multiaddr>) addrList).iterator();
            while (iterator.hasNext()) {
                final Multiaddr it = iterator.next();
                if (addrList.size() == 1) {
                    break;
                }
                try {
                    InetAddress byAddress = InetAddress.getByAddress(it.address);
                    if (byAddress.isLinkLocalAddress()) {
                        iterator.remove();
                    }
                } catch (Throwable ignored) {
                    iterator.remove();
                }
            }
        }
        if (addrList.size() > 1) {
            Iterator<Multiaddr> iterator = ((Iterable<Multiaddr>) addrList).iterator();
            while (iterator.hasNext()) {
                final Multiaddr it = iterator.next();
                if (addrList.size() == 1) {
                    break;
                }
                try {
                    InetAddress byAddress = InetAddress.getByAddress(it.address);
                    if (byAddress.isSiteLocalAddress()) {
                        iterator.remove();
                    }
                } catch (Throwable ignored) {
                    iterator.remove();
                }
            }
        }
        // Also reached when the list held one entry from the start; an empty list skips every step
        // and ends with an empty result.
        if (addrList.size() == 1) {
            return Optional.of(addrList.get(0));
        }
        for (Iterator it = ((Iterable) addrList).iterator(); it.hasNext(); ) {
            final Multiaddr candidate = (Multiaddr) it.next();
            boolean reachable = false;
            try {
                // Each probe blocks for up to 250 ms, so the call can take that long for each
                // remaining entry; a thrown error counts as unreachable.
                reachable = InetAddress.getByAddress(candidate.address).isReachable(250);
            } catch (Throwable ignored) {
            }
            if (reachable) {
                return Optional.of(candidate);
            }
        }
        return Optional.empty();
    }
}
