/*
 * Runs under Robolectric so that an application Context exists for an in-memory Room Blocks
 * database. Private helpers hand-encode protobuf dag nodes, and store puts each block into the
 * database keyed by its SHA-256. Those same hashes go into link fields, so resolvePath and
 * NodeSearch can follow links through the store. The first test needs no database and only
 * round-trips peer ids through their base36 text.
 */
package supply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import androidx.room.Room;
import androidx.room.util.DBUtil;

import app.query.InsertAction;

import com.bradelin.exbrowser.data.blocks.Blocks;

import dag.BlockLoader;
import dag.BlockSource;
import dag.Cursor;
import dag.Frame;
import dag.NodeSearch;
import dag.Traversal;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.util.List;
import java.util.Random;
import java.util.Stack;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import messages.DagNode;

import net.lanvirel.tls.DirEntry;
import net.lanvirel.tls.FileEntry;
import net.lanvirel.tls.HashSpec;
import net.lanvirel.tls.NamedEntry;
import net.lanvirel.tls.PeerId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import storage.KeyedBytes;
import storage.StorageRoot;

/**
 * Peer ids from pns host names, and path resolution and node search over the blocks of a stored directory.
 */
@RunWith(RobolectricTestRunner.class)
public class PageServiceHelperTest {

    @Test
    public void peerIdOfReadsTheBase36Name() {
        // The fixed seed makes the 100 random 32-byte keys the same on every run.
        Random random = new Random(1);
        for (int i = 0; i < 100; i++) {
            byte[] key = new byte[32];
            random.nextBytes(key);
            PeerId peerId = new PeerId(key);
            assertEquals(peerId, PageServiceHelper.peerIdOf(peerId.toBase36()));
        }
        try {
            // A name that is not base36 peer-id text must throw IllegalArgumentException rather
            // than return a PeerId.
            PageServiceHelper.peerIdOf("example.com");
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void resolvePathFollowsNamedLinks() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Main-thread queries are allowed because the test thread itself runs the inserts and
        // lookups.
        Blocks blocks = Room.inMemoryDatabaseBuilder(context, Blocks.class).allowMainThreadQueries().build();
        byte[] file = node(unixfs(2, "<html>hi</html>".getBytes()));
        // The directory's only link carries the file block's SHA-256, the same key that store
        // uses, so resolving "index.html" lands on that stored block.
        byte[] directory = node(unixfs(1, null), link(sha256(file), "index.html"));
        store(blocks, file);
        store(blocks, directory);
        StorageRoot root = new StorageRoot(blocks);
        HashSpec directorySpec = new HashSpec(sha256(directory));

        // An empty path resolves to the starting directory itself.
        assertTrue(PageServiceHelper.resolvePath(root, directorySpec, List.of()) instanceof DirEntry);
        NamedEntry entry = PageServiceHelper.resolvePath(root, directorySpec, List.of("index.html"));
        assertTrue(entry instanceof FileEntry);
        assertEquals(new HashSpec(sha256(file)), entry.hash());
        assertEquals("<html>hi</html>",
                Cursor.parseNode(BlockLoader.loadFromStore(root, entry.hash())).getData().toStringUtf8());
        try {
            // A name with no matching link throws IllegalStateException.
            PageServiceHelper.resolvePath(root, directorySpec, List.of("missing.html"));
            fail();
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void findMatchDescendsIntoLinks() throws Exception {
        Blocks blocks = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), Blocks.class)
                .allowMainThreadQueries().build();
        byte[] first = node(unixfs(2, "a".getBytes()));
        byte[] second = node(unixfs(2, "b".getBytes()));
        store(blocks, first);
        store(blocks, second);
        Stack<Frame> frames = new Stack<>();
        // The search starts from one frame: a directory with links "a" and "b" and a counter of 0.
        // The target is the second child, so the search has to go past the first link.
        frames.push(new Frame(BlockLoader.parseBlock(node(unixfs(1, null), link(sha256(first), "a"),
                link(sha256(second), "b"))), new AtomicInteger(0)));
        // fetchBlock throws, so the test fails if the search asks for a block the store lacks.
        // Every child must come from the database.
        BlockSource source = new BlockSource() {
            @Override public DagNode fetchBlock(HashSpec requested) { throw new IllegalStateException(); }
            @Override public StorageRoot getBlockStore() { return new StorageRoot(blocks); }
        };
        DagNode target = BlockLoader.parseBlock(second);

        Frame found = new NodeSearch(target).findMatch(source, new Traversal(frames, new AtomicBoolean()));

        assertEquals(target, found.node);
        // The stack ends with two frames: the starting directory's and one more.
        assertEquals(2, frames.size());
    }

    private static void store(Blocks blocks, byte[] block) throws Exception {
        // Keys the block by its SHA-256, the same value that link fields carry.
        DBUtil.performBlocking(blocks.blockDao().db, false, true,
                new InsertAction(3, blocks.blockDao(), new KeyedBytes(new HashSpec(sha256(block)), block)));
    }

    private static byte[] sha256(byte[] bytes) throws Exception {
        return MessageDigest.getInstance("SHA-256").digest(bytes);
    }

    // merkledag PBNode: links are field 2, data field 1; PBLink: hash 1, name 2; unixfs Data: type 1, data 2
    private static byte[] node(byte[] data, byte[]... links) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] link : links) {
            field(out, 2, link);
        }
        field(out, 1, data);
        return out.toByteArray();
    }

    private static byte[] link(byte[] hash, String name) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        field(out, 1, hash);
        field(out, 2, name.getBytes());
        return out.toByteArray();
    }

    private static byte[] unixfs(int type, byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // 8 is the tag for field 1 with varint wire type: (1 << 3) | 0. Type 1 is a UnixFS
        // Directory and 2 is a File, and the tests pass null data for directories.
        varint(out, 8);
        varint(out, type);
        if (data != null) {
            field(out, 2, data);
        }
        return out.toByteArray();
    }

    private static void field(ByteArrayOutputStream out, int number, byte[] value) {
        // Wire type 2 marks a length-delimited field, so the tag is (number << 3) | 2, followed by
        // the length as a varint.
        varint(out, (number << 3) | 2);
        varint(out, value.length);
        out.write(value, 0, value.length);
    }

    private static void varint(ByteArrayOutputStream out, long value) {
        while (value >= 0x80) {
            // write(int) keeps only the low 8 bits, so OR-ing 0x80 into the full value still emits
            // the low 7 bits with the continuation bit set.
            out.write((int) (value | 0x80));
            value >>>= 7;
        }
        out.write((int) value);
    }
}
