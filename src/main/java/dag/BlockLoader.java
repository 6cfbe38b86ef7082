package dag;

import androidx.room.BlockLookup;
import androidx.room.util.DBUtil;

import java.util.Objects;

import com.google.protobuf.InvalidProtocolBufferException;

import messages.DagNode;

import net.lanvirel.tls.HashSpec;

import storage.StorageRoot;

public interface BlockLoader {
    /** Loads a block from a store */
    static DagNode loadFromStore(StorageRoot blocks, HashSpec spec) {
        // This is a blocking Room query on the store's Blocks database.
        var raw = DBUtil.performBlocking(
                blocks.database.blockDao().db, true, false,
                new BlockLookup(spec, 15));
        // A missing block fails here with NullPointerException before any parsing.
        Objects.requireNonNull(raw, "Cid not is not available in block store");
        return parseBlock(raw);
    }

    /** Loads block from store and if missing fetches it using a BlockSource */
    static DagNode loadOrFetch(BlockSource source, HashSpec spec) {
        // This is the same lookup as loadFromStore, but a miss falls through to the source instead
        // of throwing.
        var local = DBUtil.performBlocking(
                source.getBlockStore().database.blockDao().db, true, false,
                new BlockLookup(spec, 15));
        if (local != null){
            return parseBlock(local);
        }
        return source.fetchBlock(spec);
    }

    /** A stored block that is no valid dag node fails with IllegalStateException */
    static DagNode parseBlock(byte[] raw) {
        try {
            return DagNode.parseFrom(raw);
        } catch (InvalidProtocolBufferException e) {
            throw new IllegalStateException(e);
        }
    }
}
