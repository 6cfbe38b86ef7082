package p6;

import connectionid.ConnectionIdRegistry;

/**
 * The peer's connection ids; ids with a sequence number below retirePriorTo are retired.
 */
public final class RemoteConnectionIdRegistry extends ConnectionIdRegistry {

    /**
     * The field is volatile, so a raise made on one thread is seen by others.
     */
    public volatile int retirePriorTo = 0;
}
