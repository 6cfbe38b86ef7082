/*
 * Hands each frame of an outgoing packet to the consumer at the same index, so the consumer list
 * must line up with the packet's frame array by position.
 */
package p6;

import java.util.ArrayList;
import java.util.function.Consumer;

/**
 *  Frame consumers to apply newly written packet frames
 */
public record FrameBatch(
        ArrayList consumers)
        implements Consumer {
    @Override
    public void accept(Object packet) {
        OutgoingPacket outgoingPacket = (OutgoingPacket) packet;
        for (int i = 0; i < consumers.size(); i++) {
            // Slots holding the shared no-op consumer are skipped, so their frames go to no one.
            if (consumers.get(i) != Noops.NO_OP) {
                Frame frame;
                frame = outgoingPacket.getFrames()[i];
                ((Consumer) consumers.get(i)).accept(frame);
            }
        }
    }

}
