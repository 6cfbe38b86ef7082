// Stand-in peer (stubs/peer): a stand-in for the real peer the app talks to, for runs and tests on this machine only.
package stubs.peer;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

/**
 * Stand-in peer (stubs/peer), for runs and tests on this machine only: a folder of files turned into
 * the blocks the app's dag code reads (messages.DagNode = merkledag PBNode, its Data a messages.UnixFsData).
 * <ul>
 * <li>Every block is a PBNode: field 2 Links (PBLink: 1 Hash = child CID bytes, 2 Name, 3 Tsize), field 1
 * Data = UnixFS Data (1 Type: Raw 0, Directory 1, File 2; 2 Data; 3 filesize; 4 blocksizes; 7 name, the
 * field the app's UnixFsData reads getName() from).</li>
 * <li>A directory: Type Directory, name = the folder's name, one link per entry, sorted by name, the link
 * name being the entry's file name.</li>
 * <li>A file up to {@link #CHUNK} bytes: one block, Type File with the bytes inline. A larger file: Type
 * File with filesize, blocksizes and one unnamed link per chunk; each chunk a block of Type Raw.</li>
 * <li>A block's key (the app's HashSpec bytes) is the SHA-256 of the block (32 bytes), as the app's hashes
 * are.</li>
 * </ul>
 * Blocks are kept in memory; the folder is read once, at start.
 */
public final class FolderBlocks {

    /** Largest inline file and largest chunk; a fetch answer must stay under the app's 51 KiB /lite/fetch limit. */
    public static final int CHUNK = 32 * 1024;

    private final Map<String, byte[]> blocks = new ConcurrentHashMap<>();
    private final Map<String, byte[]> pathCids = new ConcurrentHashMap<>();
    private final byte[] root;

    private FolderBlocks(Path folder) throws IOException {
        if (folder == null) {
            root = put(directoryNode(List.of(), "")).cid;
        } else {
            root = addDirectory(folder, "").cid;
        }
        pathCids.put("", root);
    }

    /** The blocks of folder; null gives one empty directory. */
    public static FolderBlocks of(Path folder) throws IOException {
        if (folder != null && !Files.isDirectory(folder)) {
            throw new IOException("not a folder: " + folder);
        }
        return new FolderBlocks(folder);
    }

    /** The CID bytes of the served folder's directory block. */
    public byte[] rootCid() {
        return root.clone();
    }

    /** The block with these CID bytes, or null. */
    public byte[] block(byte[] cid) {
        return blocks.get(HexFormat.of().formatHex(cid));
    }

    /** The CID bytes of the file or folder at a "/"-separated path below the served folder ("" is the root), or null. */
    public byte[] cidOf(String path) {
        return pathCids.get(trim(path));
    }

    public int size() {
        return blocks.size();
    }

    private record Added(byte[] cid, long totalSize) {
    }

    private Added addDirectory(Path dir, String relative) throws IOException {
        List<Path> entries;
        try (Stream<Path> list = Files.list(dir)) {
            entries = list.filter(p -> Files.isDirectory(p) || Files.isRegularFile(p)).sorted().toList();
        }
        TreeMap<String, Added> children = new TreeMap<>();
        for (Path entry : entries) {
            String name = entry.getFileName().toString();
            String childPath = relative.isEmpty() ? name : relative + "/" + name;
            Added child = Files.isDirectory(entry) ? addDirectory(entry, childPath) : addFile(entry, childPath);
            children.put(name, child);
            pathCids.put(childPath, child.cid);
        }
        List<byte[]> links = new ArrayList<>();
        long total = 0;
        for (Map.Entry<String, Added> child : children.entrySet()) {
            links.add(link(child.getValue().cid, child.getKey(), child.getValue().totalSize));
            total += child.getValue().totalSize;
        }
        String name = dir.getFileName() == null ? "" : dir.getFileName().toString();
        Added node = put(directoryNode(links, name));
        return new Added(node.cid, node.totalSize + total);
    }

    private Added addFile(Path file, String relative) throws IOException {
        byte[] content = Files.readAllBytes(file);
        String name = file.getFileName().toString();
        if (content.length <= CHUNK) {
            // Standard UnixFS has mode in field 7; these blocks put the name there instead,
            // because that is the field the app reads it from.
            byte[] data = new ProtoWriter().varint(1, 2).bytes(2, content).varint(3, content.length)
                    .string(7, name).toByteArray();
            return put(node(List.of(), data));
        }
        List<byte[]> links = new ArrayList<>();
        ProtoWriter data = new ProtoWriter().varint(1, 2).varint(3, content.length);
        long total = 0;
        for (int offset = 0; offset < content.length; offset += CHUNK) {
            byte[] chunk = Arrays.copyOfRange(content, offset, Math.min(content.length, offset + CHUNK));
            byte[] leafData = new ProtoWriter().varint(1, 0).bytes(2, chunk).varint(3, chunk.length).toByteArray();
            Added leaf = put(node(List.of(), leafData));
            links.add(new ProtoWriter().bytes(1, leaf.cid).varint(3, leaf.totalSize).toByteArray());
            data.varint(4, chunk.length);
            total += leaf.totalSize;
        }
        data.string(7, name);
        Added node = put(node(links, data.toByteArray()));
        return new Added(node.cid, node.totalSize + total);
    }

    private static byte[] directoryNode(List<byte[]> links, String name) {
        return node(links, new ProtoWriter().varint(1, 1).string(7, name).toByteArray());
    }

    private static byte[] link(byte[] cid, String name, long size) {
        return new ProtoWriter().bytes(1, cid).string(2, name).varint(3, size).toByteArray();
    }

    /** PBNode in the dag-pb order: the links (field 2) first, then the data (field 1). */
    private static byte[] node(List<byte[]> links, byte[] data) {
        ProtoWriter writer = new ProtoWriter();
        for (byte[] link : links) {
            writer.bytes(2, link);
        }
        return writer.bytes(1, data).toByteArray();
    }

    private Added put(byte[] block) {
        // The key is the bare 32-byte digest, with none of the version, codec or multihash prefix
        // an IPFS CID carries.
        byte[] cid = cid(block);
        blocks.put(HexFormat.of().formatHex(cid), block);
        return new Added(cid, block.length);
    }

    /** The key of a block: its SHA-256. */
    public static byte[] cid(byte[] block) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(block);
            return digest;
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String trim(String path) {
        String p = path;
        while (p.startsWith("/")) {
            p = p.substring(1);
        }
        while (p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return p;
    }
}
