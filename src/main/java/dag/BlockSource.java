package dag;

import messages.DagNode;

import net.lanvirel.tls.HashSpec;

import storage.StorageRoot;

/** Fetches blocks that are missing from the block store */
public interface BlockSource {
    /**
     * BlockLoader.loadOrFetch calls this only after the local store lookup finds nothing.
     */
    DagNode fetchBlock(HashSpec requested);

    StorageRoot getBlockStore();
}
