package dag;

import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;

import java.util.Objects;

import proto.Message;

import messages.DagNode;

import core.BlockStore;
import net.lanvirel.tls.HashSpec;

import storage.RoomBlockStore;

public interface BlockLoader {
    /** Loads a block from a store */
    static DagNode loadFromStore(BlockStore blocks, HashSpec spec) {
        // This is a blocking Room query. The cast accepts only a RoomBlockStore; any other
        // BlockStore throws ClassCastException.
        var raw = (byte[]) DBUtil.performBlocking(
                (RoomDatabase) ((RoomBlockStore) blocks).database.blockDao().db, true, false,
                new androidx.room.c(spec, 15));
        // A missing block fails here with NullPointerException before any parsing.
        Objects.requireNonNull(raw, "Cid not is not available in block store");
        return (DagNode) Message.parseFrom(DagNode.DEFAULT, raw);
    }

    /** Loads block from store and if missing fetches it using a BlockSource */
    static DagNode loadOrFetch(BlockSource source, HashSpec spec) {
        // This is the same lookup as loadFromStore, but a miss falls through to the source instead
        // of throwing.
        var local = (byte[]) DBUtil.performBlocking(
                (RoomDatabase) ((RoomBlockStore) source.getBlockStore()).database.blockDao().db, true, false,
                new androidx.room.c(spec, 15));
        if (local != null){
            return (DagNode) Message.parseFrom(DagNode.DEFAULT, local);
        }
        return source.fetchBlock(spec);
    }
}
