// Stand-in peer (stubs/peer): a stand-in for the real peer the app talks to, for runs and tests on this machine only.
package stubs.peer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import tech.kwik.core.QuicStream;

/**
 * Stand-in peer (stubs/peer), for runs and tests on this machine only: answers the streams the app
 * opens. The wire strings are the app's (net.lanvirel.tls.Protocol, HandshakeVariant).
 *
 * <p>ALPN "lanvirel" (HandshakeVariant.lanvirel): every stream message carries an unsigned-varint
 * length prefix (p6.StreamDataHandler). multistream-select: a protocol line ("/...\n") that the peer
 * serves is echoed back, one it does not serve is answered "na\n"; "/multistream/1.0.0\n" is always
 * echoed. After the protocol is selected:
 * <ul>
 * <li>/lite/fetch/1.0.0: the client sends one message, the request, and the peer answers one message
 * and ends the stream (FIN): for an empty request, the CID bytes of the served folder's root directory;
 * for CID bytes (or a protobuf message whose field 1 is the CID bytes), that block, or an empty message
 * when the peer has no such block.</li>
 * <li>/ipfs/id/1.0.0: the peer sends its identify message (publicKey, listenAddrs, protocols,
 * protocolVersion, agentVersion) and ends the stream.</li>
 * <li>/lite/push/1.0.0: the peer reads what comes and ends the stream.</li>
 * </ul>
 * p6.QuicStream.sendRequest returns the first message that is no protocol line, so it gets the answer.
 *
 * <p>ALPN "lite" (HandshakeVariant.lite, where sendRequest returns the raw bytes): the peer reads the
 * stream to its end; leading length-prefixed protocol lines, if any, select the protocol (default
 * /lite/fetch/1.0.0) and are not echoed; the rest (unwrapped if it is exactly one length-prefixed
 * message) is the request, and the answer goes back raw, without length prefix, followed by FIN.
 */
final class PeerStreams {

    static final String MULTISTREAM = "/multistream/1.0.0";
    static final String IDENTIFY = "/ipfs/id/1.0.0";
    static final String LITE_FETCH = "/lite/fetch/1.0.0";
    static final String LITE_PUSH = "/lite/push/1.0.0";
    static final List<String> SERVED = List.of(LITE_FETCH, IDENTIFY, LITE_PUSH);

    /** The app's Protocol limits: LITE_FETCH maxOut (request) 1 KiB, maxIn 51 KiB; a little slack here. */
    static final int MAX_MESSAGE = 64 * 1024;

    private final PeerIdentity identity;
    private final FolderBlocks blocks;
    private final int port;
    final AtomicInteger requests = new AtomicInteger();
    volatile boolean verbose;

    PeerStreams(PeerIdentity identity, FolderBlocks blocks, int port) {
        this.identity = identity;
        this.blocks = blocks;
        this.port = port;
    }

    void serve(String alpn, QuicStream stream) {
        try (InputStream in = stream.getInputStream(); OutputStream out = stream.getOutputStream()) {
            if (PeerStub.ALPN_LITE.equals(alpn)) {
                serveLite(in, out);
            } else {
                serveMultistream(in, out);
            }
        } catch (IOException | RuntimeException e) {
            log("stream " + stream.getStreamId() + ": " + e);
            try {
                stream.resetStream(1);
            } catch (RuntimeException ignored) {
                // the stream is gone already
            }
        }
    }

    /**
     * A multistream-select listener sends its own /multistream/1.0.0 header unasked; this stub
     * only echoes the header when it receives it.
     */
    private void serveMultistream(InputStream in, OutputStream out) throws IOException {
        while (true) {
            byte[] message = ProtoWriter.readMessage(in, MAX_MESSAGE);
            if (message == null) {
                return;
            }
            String line = protocolLine(message);
            if (line == null) {
                throw new IOException("data before a protocol was selected");
            }
            if (line.equals(MULTISTREAM)) {
                ProtoWriter.writeMessage(out, message);
                continue;
            }
            if (!SERVED.contains(line)) {
                log("not served: " + line);
                ProtoWriter.writeMessage(out, "na\n".getBytes(StandardCharsets.US_ASCII));
                continue;
            }
            ProtoWriter.writeMessage(out, message);
            switch (line) {
                case LITE_FETCH -> {
                    byte[] request = ProtoWriter.readMessage(in, MAX_MESSAGE);
                    ProtoWriter.writeMessage(out, fetch(request == null ? new byte[0] : request));
                }
                case IDENTIFY -> ProtoWriter.writeMessage(out, identify());
                default -> in.readAllBytes();
            }
            return;
        }
    }

    private void serveLite(InputStream in, OutputStream out) throws IOException {
        byte[] all = readAtMost(in, MAX_MESSAGE);
        String selected = LITE_FETCH;
        int[] pos = {0};
        while (pos[0] < all.length) {
            int start = pos[0];
            long length = ProtoWriter.readVarint(all, pos);
            if (length < 2 || length > all.length - pos[0]) {
                pos[0] = start;
                break;
            }
            String line = protocolLine(Arrays.copyOfRange(all, pos[0], pos[0] + (int) length));
            if (line == null) {
                pos[0] = start;
                break;
            }
            pos[0] += (int) length;
            if (!line.equals(MULTISTREAM)) {
                selected = line;
            }
        }
        byte[] request = Arrays.copyOfRange(all, pos[0], all.length);
        int[] inner = {0};
        long length = ProtoWriter.readVarint(request, inner);
        if (request.length > 0 && length >= 0 && length == request.length - inner[0]) {
            request = Arrays.copyOfRange(request, inner[0], request.length);
        }
        switch (selected) {
            case LITE_FETCH -> out.write(fetch(request));
            case IDENTIFY -> out.write(identify());
            case LITE_PUSH -> {
            }
            default -> throw new IOException("not served: " + selected);
        }
        out.flush();
    }

    /** An empty request asks for the root directory's CID; CID bytes ask for that block. */
    byte[] fetch(byte[] request) {
        requests.incrementAndGet();
        if (request.length == 0) {
            log("fetch root");
            return blocks.rootCid();
        }
        byte[] block = blocks.block(request);
        if (block == null && request.length > 2 && request[0] == 0x0a) {
            // a protobuf message whose field 1 (bytes) is the CID, as ProtoEncoding.serializeWithStrings would send it
            int[] pos = {1};
            long length = ProtoWriter.readVarint(request, pos);
            if (length == request.length - pos[0]) {
                block = blocks.block(Arrays.copyOfRange(request, pos[0], request.length));
            }
        }
        log("fetch " + java.util.HexFormat.of().formatHex(request) + (block == null ? ": no such block" : ": "
                + block.length + " bytes"));
        return block == null ? new byte[0] : block;
    }

    /** The identify message (libp2p identify.proto field numbers = the app's messages.PeerInfo). */
    byte[] identify() {
        requests.incrementAndGet();
        ProtoWriter writer = new ProtoWriter()
                .bytes(1, PeerIdentity.publicKeyProto(identity.peerKey()))
                .bytes(2, loopbackMultiaddr(port));
        for (String protocol : SERVED) {
            writer.string(3, protocol);
        }
        // Field 4, observedAddr in libp2p's identify message, is never sent by this stub.
        return writer.string(5, "ipfs/0.1.0").string(6, "exbrowser-peer-stub/1.0").toByteArray();
    }

    /** /ip4/127.0.0.1/udp/port/quic-v1 in binary (codes 4, 273, 461 = 0x01cd). */
    static byte[] loopbackMultiaddr(int port) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ProtoWriter.writeVarint(out, 4);
        out.writeBytes(new byte[]{127, 0, 0, 1});
        ProtoWriter.writeVarint(out, 273);
        out.write(port >> 8);
        out.write(port & 0xFF);
        ProtoWriter.writeVarint(out, 0x01cd);
        return out.toByteArray();
    }

    /** "/..." ended by a newline (p6.StreamDataHandler.isProtocolLine), without the newline; else null. */
    static String protocolLine(byte[] message) {
        if (message.length > 1 && message[0] == '/' && message[message.length - 1] == '\n') {
            return new String(message, 0, message.length - 1, StandardCharsets.UTF_8);
        }
        return null;
    }

    private static byte[] readAtMost(InputStream in, int limit) throws IOException {
        byte[] all = in.readNBytes(limit + 1);
        if (all.length > limit) {
            throw new IOException("request over " + limit + " bytes");
        }
        return all;
    }

    private void log(String text) {
        if (verbose) {
            System.err.println("peer-stub: " + text);
        }
    }
}
