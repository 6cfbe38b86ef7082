/*
 * Describes a stream protocol by its name, handshake variant, version number, inbound and outbound
 * byte limits and an authenticated flag, and defines a fixed set of predefined instances.
 * Instances are compared by value over all six fields, which lets them serve as map keys.
 */
package net.lanvirel.tls;

/**
 * Represents a P2P Protocol.
 */
public final class Protocol extends com.umeng.commonsdk.CompatUtils {
    /**
     * Both byte limits are 0 here, unlike every other instance.
     */
    public static final Protocol MULTISTREAM = new Protocol("/multistream/1.0.0", HandshakeVariant.lanvirel, 1, 0, 0,
            true);
    /**
     * Limits are given in bytes, so 100 * 1024 is 102400 each way. This is one of only two
     * instances with authenticated set to false.
     */
    public static final Protocol KAD = new Protocol("/ipfs/kad/1.0.0", HandshakeVariant.lanvirel, 2, 100 * 1024,
            100 * 1024, false);
    public static final Protocol IDENTIFY = new Protocol("/ipfs/id/1.0.0", HandshakeVariant.lanvirel, 3, 8 * 1024,
            1024, true);
    public static final Protocol CIRCUIT_HOP = new Protocol("/lanvirel/circuit/relay/0.2.0/hop", HandshakeVariant.lanvirel,
            4, 4 * 1024, 4 * 1024, true);
    public static final Protocol CIRCUIT_STOP = new Protocol("/lanvirel/circuit/relay/0.2.0/stop", HandshakeVariant.lanvirel,
            5, 4 * 1024, 4 * 1024, true);
    /**
     * The limits mirror IDENTIFY: 1024 in and 8192 out, instead of 8192 in and 1024 out.
     */
    public static final Protocol IDENTIFY_PUSH = new Protocol("/ipfs/id/push/1.0.0", HandshakeVariant.lanvirel, 6,
            1024, 8 * 1024, false);
    /**
     * Shares version 2 with KAD, so version alone does not tell protocols apart; the network
     * variant differs.
     */
    public static final Protocol LITE_PUSH = new Protocol("/lite/push/1.0.0", HandshakeVariant.lite, 2, 1024,
            1024, true);
    /**
     * 51 * 1024 gives an inbound limit of 52224 bytes.
     */
    public static final Protocol LITE_FETCH = new Protocol("/lite/fetch/1.0.0", HandshakeVariant.lite, 0,
            51 * 1024,
            1024, true);

    public final String name;
    public final HandshakeVariant network;
    public final int version;
    public final long maxIn;
    public final long maxOut;
    public final boolean authenticated;

    public Protocol(String name, HandshakeVariant network, int version, long maxIn, long maxOut, boolean authenticated) {
        super(0);
        this.name = name;
        this.network = network;
        this.version = version;
        this.maxIn = maxIn;
        this.maxOut = maxOut;
        this.authenticated = authenticated;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Protocol))
            return false;
        Protocol protocol = (Protocol) o;
        // A Protocol built with the same name but any other field changed is not equal, so a
        // lookup keyed on such an instance misses the handler registered for the constant. A null
        // argument gives false through the instanceof check.
        return authenticated == protocol.authenticated &&
                version == protocol.version &&
                maxIn == protocol.maxIn &&
                maxOut == protocol.maxOut &&
                name.equals(protocol.name) &&
                network.equals(protocol.network);
    }

    @Override
    public int hashCode() {
        // Mixes the same six fields that equals compares in a 31-multiplier chain, so equal
        // instances get equal hashes.
        int result = Boolean.hashCode(authenticated);
        result = 31 * result + version;
        result = 31 * result + Long.hashCode(maxIn);
        result = 31 * result + Long.hashCode(maxOut);
        result = 31 * result + name.hashCode();
        result = 31 * result + network.hashCode();
        return result;
    }

    @Override
    public String toString() {
        Object[] values = new Object[] { name, network, version, maxIn, maxOut, authenticated };
        String[] names = "a;b;c;d;e;f".split(";");
        StringBuilder builder = new StringBuilder();
        com.umeng.commonsdk.CompatUtils.appendSimpleName(Protocol.class, builder, "[");
        for (int i = 0; i < names.length; i++) {
            builder.append(names[i]);
            builder.append("=");
            builder.append(values[i]);
            if (i != names.length - 1) {
                builder.append(", ");
            }
        }
        return builder.append("]").toString();
    }
}
