/*
 * Bundles an outgoing packet with the consumers to run when it is acknowledged or lost, with value
 * equality and hashing over all three fields.
 */
package p6;

import com.umeng.commonsdk.CompatUtils;

import java.util.function.Consumer;

public final class PacketWithCallbacks extends CompatUtils {

    public final OutgoingPacket packet;
    public final Consumer<OutgoingPacket> onAck;
    public final Consumer<OutgoingPacket> onLoss;

    public PacketWithCallbacks(OutgoingPacket packet, Consumer<OutgoingPacket> onAck,
                        Consumer<OutgoingPacket> onLoss) {
        super(0);
        this.packet = packet;
        this.onAck = onAck;
        this.onLoss = onLoss;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof PacketWithCallbacks) {
            PacketWithCallbacks other = (PacketWithCallbacks) o;
            // All three fields must be non-null, here and in hashCode, or a NullPointerException
            // follows. Callbacks are compared with their own equals, so two separately created
            // lambdas with the same body make records unequal.
            if (packet.equals(other.packet) && onAck.equals(other.onAck) && onLoss.equals(other.onLoss)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        int result = packet.hashCode() * 31;
        // The hash folds the fields as (packet * 31 + onAck) * 31 + onLoss, so the field order
        // matters.
        result = (onAck.hashCode() + result) * 31;
        return onLoss.hashCode() + result;
    }

    @Override
    public String toString() {
        // renders the field values as name=value pairs
        Object[] values = {packet, onAck, onLoss};
        // The names string is split on ';' and paired by index with values, so its entries must
        // match the three values in order.
        String[] names = "a;b;c".length() == 0 ? new String[0] : "a;b;c".split(";");
        StringBuilder builder = new StringBuilder();
        CompatUtils.appendSimpleName(PacketWithCallbacks.class, builder, "[");
        for (int i = 0; i < names.length; i++) {
            builder.append(names[i]).append("=").append(values[i]);
            if (i != names.length - 1) {
                builder.append(", ");
            }
        }
        return builder.append("]").toString();
    }
}
