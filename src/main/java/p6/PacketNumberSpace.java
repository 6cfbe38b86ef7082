package p6;

import java.util.ArrayList;

/**
 * One packet number space (Initial, Handshake or App): its send queues, its receive/ack state and
 * the next packet number to use. The static helpers turn a filled PacketBuilder into the packet
 * to send.
 */
public final class PacketNumberSpace {

    public final PacketLevel level;
    public final Object queues;
    public final Object state;
    /**
     * The number is held per space, so each level numbers its packets on its own.
     */
    public long nextPacketNumber;

    public PacketNumberSpace(PacketLevel level, Object queues, Object state) {
        this.level = level;
        this.queues = queues;
        this.state = state;
    }

    /**
     * A client's Initial packets are padded so that the datagram carries at least 1200 bytes
     * (RFC 9000, section 14.1); other levels are left as built.
     */
    public static void finish(PacketBuilder builder) {
        if (builder.level() != PacketLevel.Initial) {
            return;
        }
        // Size is measured before padding. For example, 1100 gives a 100-byte PADDING frame,
        // bringing the total to 1200.
        int size = builder.computeSize(0);
        if (size < 1200) {
            // Padding gets no-op callbacks, so its loss or acknowledgement triggers nothing.
            builder.addFrame(new Frame(FrameType.PaddingFrame, new byte[1200 - size]), Noops.NO_OP, Noops.NO_OP);
        }
    }

    /** Initial and Handshake packets get a long header, App packets a short one. */
    public static OutgoingPacket toPacket(PacketBuilder builder) {
        ArrayList frames = builder.frames();
        Frame[] packetFrames = (Frame[]) frames.toArray(new Frame[frames.size()]);
        // App packets are built without a level or the builder's header bytes.
        if (builder.level() == PacketLevel.App) {
            return new ShortHeaderPacket(builder.packetNumber(), packetFrames, builder.payload());
        }
        return new LongHeaderPacket(builder.level(), builder.packetNumber(), packetFrames, builder.header(),
                builder.payload());
    }
}
