/*
 * Three packet spaces; spaces caches values(), which copies the array on every call.
 */
package p6;

public enum PacketLevel {
    Initial, Handshake, App;

    public static final PacketLevel[] spaces = values();
}
