package supply;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

import dag.BlockLoader;
import dag.Cursor;
import dag.NodeFactory;

import messages.DagNode;

import net.lanvirel.tls.HashSpec;
import net.lanvirel.tls.NamedEntry;
import net.lanvirel.tls.PeerId;

import storage.StorageRoot;

/**
 * Static helpers of the page service: the peer id named by a pns host, path resolution in the
 * block store, and whether the service is running.
 */
public final class PageServiceHelper {

    /**
     * Set by the page service while its host is running; without it and without a live
     * connection, a peer is not connected to.
     */
    public static volatile boolean active;

    private PageServiceHelper() {
    }

    public static boolean isActive() {
        return active;
    }

    /**
     * Reads the peer id from its base36 name, the form PeerId.toBase36 writes ("k", then one '0'
     * per leading zero byte, then the number in base 36). The bytes are varint 1, varint 114 and
     * the multihash of the peer's public key message, whose data field is the key.
     */
    public static PeerId peerIdOf(String host) {
        // The name must be non-empty and start with 'k'.
        if (host.isEmpty() || host.charAt(0) != 'k') {
            throw new IllegalArgumentException("not a peer id: " + host);
        }
        // The count starts after the 'k', so "k00…" gives zeros = 3, which is two leading zero
        // bytes.
        int zeros = 1;
        while (zeros < host.length() && host.charAt(zeros) == '0') {
            zeros++;
        }
        byte[] number = zeros < host.length()
                ? new BigInteger(host.substring(zeros), 36).toByteArray() : new byte[0];
        // toByteArray may add a sign byte of 0 in front
        if (number.length > 1 && number[0] == 0) {
            number = Arrays.copyOfRange(number, 1, number.length);
        }
        // The leading zero bytes are left at 0 by allocate, and the number follows them.
        ByteBuffer cid = ByteBuffer.allocate(zeros - 1 + number.length);
        cid.position(zeros - 1);
        cid.put(number);
        cid.flip();
        // The bytes must begin with varint 1 and then varint 114.
        if (readVarint(cid) != 1 || readVarint(cid) != 114) {
            throw new IllegalArgumentException("not a peer id: " + host);
        }
        readVarint(cid); // multihash code
        // The digest length must equal the bytes left, or the name is rejected.
        int length = (int) readVarint(cid);
        ByteBuffer key = cid.slice();
        if (key.remaining() != length) {
            throw new IllegalArgumentException("not a peer id: " + host);
        }
        // public key message: field 1 key type (varint), field 2 key data (bytes)
        while (key.hasRemaining()) {
            long tag = readVarint(key);
            // Protobuf wire types 0 (varint) and 2 (length-delimited) are read, and any other type
            // rejects the name.
            switch ((int) (tag & 7)) {
                case 0:
                    readVarint(key);
                    break;
                case 2: {
                    byte[] value = new byte[(int) readVarint(key)];
                    key.get(value);
                    // Only field 2, the key data, is returned, and other fields are skipped.
                    if ((tag >>> 3) == 2) {
                        return PeerId.fromHash(value);
                    }
                    break;
                }
                default:
                    throw new IllegalArgumentException("not a peer id: " + host);
            }
        }
        // This is reached when no key data field was found.
        throw new IllegalArgumentException("not a peer id: " + host);
    }

    /**
     * A buffer that ends inside a varint throws BufferUnderflowException.
     */
    private static long readVarint(ByteBuffer buffer) {
        long value = 0;
        int shift = 0;
        byte b;
        do {
            b = buffer.get();
            value |= (long) (b & 0x7f) << shift;
            shift += 7;
        } while ((b & 0x80) != 0);
        return value;
    }

    /**
     * Follows the path segments from the directory spec through the named links of the stored
     * nodes; the result is the entry of the last node. A missing block or link throws.
     */
    public static NamedEntry resolvePath(StorageRoot root, HashSpec spec, List<String> segments) {
        HashSpec current = spec;
        DagNode node = BlockLoader.loadFromStore(root, current);
        for (String segment : segments) {
            // Each link's hash becomes the next spec, and with no segments the entry of spec
            // itself is returned.
            current = new HashSpec(Cursor.throwLinkNotFound(node, segment).getHash().toByteArray());
            node = BlockLoader.loadFromStore(root, current);
        }
        return NodeFactory.createNode(current, node);
    }
}
