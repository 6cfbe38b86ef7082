package p6;

import ads.CallbackDispatcher;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentSkipListMap;
import pages.PageDao;
import tech.kwik.agent15.ProtectionKeysType;
import tech.kwik.agent15.TlsProtocolException;
import tech.kwik.agent15.engine.TlsMessageParser;
import tls.TlsEngine;

/**
 * The crypto stream of one encryption level: CRYPTO frames are put back in offset order and the
 * complete TLS handshake messages go to the TLS engine; handshake messages the engine sends are
 * cut into CRYPTO frames on the level's send queue (a lost one is sent again, CallbackDispatcher
 * kind 22).
 */
public final class CryptoStream {

    public final QuicVersion version;
    public final PacketLevel level;
    public final Perspective perspective;
    public final TlsEngine tlsEngine;
    public final PageDao sender;
    // received frames that start beyond the contiguous data, by offset
    public final ConcurrentSkipListMap<Long, CryptoFrame> pendingData = new ConcurrentSkipListMap<>();
    // contiguous received bytes that do not make a complete message yet
    public final ArrayList<byte[]> receivedData = new ArrayList<>();
    public final TlsMessageParser parser;
    public long readOffset = 0;
    public long writeOffset = 0;

    public CryptoStream(QuicVersion version, PacketLevel level, Perspective perspective, TlsEngine tlsEngine,
                        PageDao sender) {
        this.version = version;
        this.level = level;
        this.perspective = perspective;
        this.tlsEngine = tlsEngine;
        this.sender = sender;
        // Transport parameters in received messages come from the other side, so they are parsed
        // with the opposite perspective.
        Perspective peer = perspective == Perspective.Client ? Perspective.Server : Perspective.Client;
        // The extension type is peeked without moving the position. The 4-byte minimum ensures
        // both its type and length fields are present.
        this.parser = new TlsMessageParser((buffer, handshakeType) -> {
            // the transport parameters; other unknown extensions are left to agent15
            if (buffer.remaining() >= 4 && (buffer.getShort(buffer.position()) & 0xffff) == ConnectionContext.EXTENSION_TYPE) {
                return ConnectionContext.parse(buffer, version, peer);
            }
            return null;
        });
    }

    public final synchronized void add(CryptoFrame frame) throws TlsProtocolException, IOException {
        // A frame ending at or before readOffset holds only bytes already taken, so duplicates and
        // retransmits stop here.
        if (frame.offset + frame.length <= readOffset) {
            return;
        }
        // A frame with the same offset as one already waiting replaces it.
        pendingData.put(frame.offset, frame);
        // This drains every waiting frame that starts at or before readOffset. One lying wholly
        // behind it is dropped.
        while (!pendingData.isEmpty() && pendingData.firstKey() <= readOffset) {
            CryptoFrame next = pendingData.pollFirstEntry().getValue();
            long end = next.offset + next.length;
            if (end > readOffset) {
                // Overlap with bytes already read is skipped. With readOffset 100, a frame at 80
                // with length 50 gives skip 20, copies 30 bytes and moves readOffset to 130.
                int skip = (int) (readOffset - next.offset);
                byte[] bytes = new byte[(int) (end - readOffset)];
                System.arraycopy(next.data, skip, bytes, 0, bytes.length);
                receivedData.add(bytes);
                readOffset = end;
            }
        }
        // Bytes left over from the last call sit first in receivedData, so they join the new data
        // in order.
        int total = 0;
        for (byte[] bytes : receivedData) {
            total += bytes.length;
        }
        ByteBuffer buffer = ByteBuffer.allocate(total);
        for (byte[] bytes : receivedData) {
            buffer.put(bytes);
        }
        buffer.flip();
        receivedData.clear();
        // a handshake message: type, 3-byte length, body
        while (buffer.remaining() >= 4) {
            // The int holds the type byte and the 3-byte length, and the mask keeps only the
            // length. Bytes 01 00 01 2c give 300, so 304 bytes must be present.
            int length = buffer.getInt(buffer.position()) & 0xffffff;
            if (buffer.remaining() < 4 + length) {
                break;
            }
            // The outer buffer moves past the message before it is processed, so the parser only
            // sees the slice.
            ByteBuffer message = buffer.slice();
            message.limit(4 + length);
            buffer.position(buffer.position() + 4 + length);
            parser.parseAndProcessHandshakeMessage(message, tlsEngine.engine, keysType());
        }
        // An incomplete message tail waits in receivedData for later frames.
        if (buffer.hasRemaining()) {
            byte[] rest = new byte[buffer.remaining()];
            buffer.get(rest);
            receivedData.add(rest);
        }
    }

    /**
     * Initial packets use keys not derived from TLS, so Initial maps to None.
     */
    private ProtectionKeysType keysType() {
        return switch (level) {
            case Initial -> ProtectionKeysType.None;
            case Handshake -> ProtectionKeysType.Handshake;
            case App -> ProtectionKeysType.Application;
        };
    }

    /**
     * Queues a handshake message as CRYPTO frames of at most 1000 data bytes.
     */
    public final synchronized void write(byte[] data) {
        int position = 0;
        do {
            // The do-while emits one frame even for empty data. 2500 bytes make frames of 1000,
            // 1000 and 500 at writeOffset, +1000 and +2000.
            int length = Math.min(1000, data.length - position);
            // The size is the 0x06 type byte, the offset and length varints, and the data.
            ByteBuffer buffer = ByteBuffer.allocate(1 + VarIntCodec.encodedLength(writeOffset)
                    + VarIntCodec.encodedLength(length) + length);
            buffer.put((byte) 0x06);
            VarIntCodec.writeLong(buffer, writeOffset);
            VarIntCodec.writeInt(length, buffer);
            buffer.put(data, position, length);
            sender.enqueueAll(new Frame(FrameType.CryptoFrame, buffer.array()), new CallbackDispatcher(this, 22));
            // writeOffset only grows, so offsets never repeat across calls.
            writeOffset += length;
            position += length;
        } while (position < data.length);
    }
}
