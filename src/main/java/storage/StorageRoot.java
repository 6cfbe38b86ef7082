package storage;

import android.content.Context;

import androidx.room.Room;

import com.bradelin.exbrowser.data.blocks.Blocks;

/**
 * The block store: the blocks of fetched pages kept in the Blocks database, keyed by hash.
 * BlockLoader reads them and the offline path of StateModel resolves stored pages in it.
 */
public final class StorageRoot {
    public final Blocks database;

    /**
     * Volatile so the store built on one thread is seen complete by the others.
     */
    public static volatile StorageRoot instance;

    public StorageRoot(Blocks database) {
        this.database = database;
    }

    /**
     * The one store of the app, opened on first use; "clear browsing data" empties its database.
     */
    public static StorageRoot getInstance(Context context) {
        // The outer check skips the lock once the store exists, and the inner one stops two
        // threads from both building it.
        if (instance == null) {
            synchronized (StorageRoot.class) {
                if (instance == null) {
                    // The application context keeps no activity alive; on a schema version change
                    // the data is dropped rather than the open failing.
                    instance = new StorageRoot(Room.databaseBuilder(context.getApplicationContext(),
                            Blocks.class, "Blocks").fallbackToDestructiveMigration().build());
                }
            }
        }
        return instance;
    }
}
