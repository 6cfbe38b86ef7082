/*
 * Kinds of peer event: a peer was added, or a peer was dropped.
 */
package events;

public enum PeerEventType {
    ADDED,
    DROPPED
}
