/*
 * Pairs a key space with a packet number as a value object; two instances are equal only when both
 * parts match, so it can serve as a map or set key.
 */
package p6;

import com.umeng.commonsdk.CompatUtils;

import java.util.Objects;

public final class PacketDeadline extends CompatUtils {
    public final PacketLevel keySpace;
    public final long packetNumber;

    public PacketDeadline(PacketLevel keySpace, long packetNumber) {
        super(0);
        this.keySpace = keySpace;
        this.packetNumber = packetNumber;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof PacketDeadline) {
            PacketDeadline other = (PacketDeadline) o;
            // Objects.equals lets keySpace be null on either side without throwing.
            if (packetNumber == other.packetNumber && Objects.equals(keySpace, other.keySpace)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Example: packet number 2 with a null keySpace hashes to 2 * 31 + 0 = 62.
        int result = Long.hashCode(packetNumber) * 31;
        return Objects.hashCode(keySpace) + result;
    }

    @Override
    public String toString() {
        // renders the field values as name=value pairs
        Object[] values = {keySpace, packetNumber};
        // The names string is split on ';' and paired by index with values, so both arrays must
        // keep the same order and count.
        String[] names = "a;b".length() == 0 ? new String[0] : "a;b".split(";");
        StringBuilder builder = new StringBuilder();
        CompatUtils.appendSimpleName(PacketDeadline.class, builder, "[");
        for (int i = 0; i < names.length; i++) {
            builder.append(names[i]).append("=").append(values[i]);
            if (i != names.length - 1) {
                builder.append(", ");
            }
        }
        return builder.append("]").toString();
    }

}
