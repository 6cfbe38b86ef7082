package p6;

/**
 * The parsed, still protected, header of a received packet: its level, version, first byte (with
 * header protection on), the buffer position where the packet starts, and the connection ids and
 * token (null when absent).
 */
public final class PacketHeader {

    public final PacketLevel level;
    public final QuicVersion version;
    /**
     * This byte is still masked by header protection, so its low bits, including the packet number
     * length, cannot be used yet.
     */
    public final byte firstByte;
    public final int start;
    public final byte[] destinationConnectionId;
    public final byte[] sourceConnectionId;
    public final byte[] token;

    public PacketHeader(PacketLevel level, QuicVersion version, byte firstByte, int start,
                        byte[] destinationConnectionId, byte[] sourceConnectionId, byte[] token) {
        this.level = level;
        this.version = version;
        this.firstByte = firstByte;
        this.start = start;
        this.destinationConnectionId = destinationConnectionId;
        this.sourceConnectionId = sourceConnectionId;
        this.token = token;
    }
}
