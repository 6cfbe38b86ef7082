package p6;

import java.util.ArrayList;
import java.util.function.Consumer;

public record PacketBuilder(
        PacketLevel level,
        ArrayList frames,
        ArrayList frameConsumers,
        ArrayList frameCallbacks,
        long packetNumber,
        byte[] header,
        byte[] payload) {

    public int payloadLength() {
        int len = 0;
        for (int i = 0, framesSize = frames.size(); i < framesSize; i++) {
            Frame frame = (Frame) frames.get(i);
            len += frame.payload.length;
        }
        return len;
    }

    /**
     * Keeps the three lists index-aligned, so frames must be added only here for consumer i to
     * match frame i.
     */
    public void addFrame(Frame frame, Consumer frameConsumer, Consumer frameCallback) {
        frames.add(frame);
        frameConsumers.add(frameConsumer);
        frameCallbacks.add(frameCallback);
    }

    public int computeSize(int length) {
        int size = payloadLength() + length;
        int pnLength = PacketCrypto.encodePacketNumber(packetNumber).length;
        // the length field (packet number, payload and tag) takes one byte up to 63, otherwise two
        int lengthFieldSize = size + pnLength + 16 <= 0x3F ? 1 : 2;
        return switch (level) {
            // Initial adds one byte more than Handshake; App omits the header array and the
            // length field.
            case Initial -> payload.length + 7 + header.length + 1 + lengthFieldSize + pnLength + size + 16;
            case Handshake -> payload.length + 7 + header.length + lengthFieldSize + pnLength + size + 16;
            case App -> payload.length + 1 + pnLength + size + 16;
        };
    }
}
