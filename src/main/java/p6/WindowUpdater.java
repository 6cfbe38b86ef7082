/*
 * Grows a window by one sent packet. Below a threshold it adds the packet's full size; at or above
 * the threshold it adds a share of 1200 times the size, divided by the current window.
 */
package p6;

import com.umeng.commonsdk.CompatUtils;

import java.util.Objects;
import java.util.function.LongUnaryOperator;

public final class WindowUpdater extends CompatUtils implements LongUnaryOperator {
    public final SentPacketRecord packet;
    public final long smallCwndThreshold;

    public WindowUpdater(SentPacketRecord packet, long smallWndThreshold) {
        super(0);
        this.packet = packet;
        this.smallCwndThreshold = smallWndThreshold;
    }

    @Override
    public long applyAsLong(long operand) {
        final long MAX_DATAGRAM_PMTU = 1200;
        long cwnd;
        long s = packet.size;
        // Example: with threshold 10000 and size 1200, a window of 5000 becomes 6200, and a window
        // of 20000 becomes 20000 + 1200 * 1200 / 20000 = 20072.
        if (operand < smallCwndThreshold) {
            cwnd = operand + s;
        } else {
            // Integer division truncates the added share; operand 0 reaches this line only when
            // the threshold is 0 or less, and then throws ArithmeticException.
            cwnd = operand + (MAX_DATAGRAM_PMTU * s / operand);
        }

        return cwnd;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof WindowUpdater) {
            WindowUpdater other = (WindowUpdater) o;
            // SentPacketRecord keeps Object's equals, so packets match only when they are the same
            // instance.
            if (smallCwndThreshold == other.smallCwndThreshold && Objects.equals(packet, other.packet)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        int result = Long.hashCode(smallCwndThreshold) * 31;
        return Objects.hashCode(packet) + result;
    }

    @Override
    public String toString() {
        // renders the field values as name=value pairs
        Object[] values = {packet, smallCwndThreshold};
        String[] names = "a;b".length() == 0 ? new String[0] : "a;b".split(";");
        StringBuilder builder = new StringBuilder();
        CompatUtils.appendSimpleName(WindowUpdater.class, builder, "[");
        for (int i = 0; i < names.length; i++) {
            builder.append(names[i]).append("=").append(values[i]);
            if (i != names.length - 1) {
                builder.append(", ");
            }
        }
        return builder.append("]").toString();
    }

}
