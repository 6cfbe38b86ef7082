/*
 * Settles a single shared value once: the first candidate from createNode that compare-and-set
 * installs into _consensus becomes the result. Every later or losing caller of decide gets that
 * same value.
 */
package sched;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public abstract class Consensus extends Node
{
    
    public static final AtomicReferenceFieldUpdater consensusUpdater;
    static {
        consensusUpdater = AtomicReferenceFieldUpdater.newUpdater(Consensus.class, Object.class, "_consensus");
    }
    
    /**
     * Starts as UNDECIDED, and decide only ever replaces UNDECIDED.
     */
    private volatile Object _consensus = ThreadContext.UNDECIDED;
    
    
    public abstract Symbol createNode( Object proposal );
    
    public abstract void onDecided( Object proposal, Object consensus );
    
    
    @Override
    public final Object decide( Object proposal ) {
        Object value = consensusUpdater.get(this);
        if ( value == ThreadContext.UNDECIDED ) {
            // createNode runs before the swap, so racing callers may each build a node; only one
            // is installed and the rest are dropped.
            Object node = createNode( proposal );
            value = consensusUpdater.get(this);
            if ( value == ThreadContext.UNDECIDED ) {
                do {
                    if ( consensusUpdater.compareAndSet( this, ThreadContext.UNDECIDED, node ) ) {
                        value = node;
                        break;
                    }
                    value = consensusUpdater.get(this);
                }
                while ( value == ThreadContext.UNDECIDED );
            }
        }
        // Runs on every call, with this caller's proposal and the winning value, even when the
        // value was decided earlier.
        onDecided( proposal, value );
        return value;
    }
    
}
