package cache;

import android.content.Context;

import androidx.room.Room;

import com.bradelin.exbrowser.data.pages.Pages;

/**
 * Holds the Pages database: for each peer, the directory spec of its pages kept for offline use.
 * "Clear browsing data" empties it together with the block store.
 */
public final class CacheDatabase {
    public final Pages database;

    /**
     * Volatile so the holder built on one thread is seen complete by the others.
     */
    public static volatile CacheDatabase instance;

    public CacheDatabase(Pages database) {
        this.database = database;
    }

    /**
     * The one holder of the app, opened on first use.
     */
    public static CacheDatabase getInstance(Context context) {
        // The first check skips the lock once the holder is built. The second, under the lock,
        // stops two threads both building one.
        if (instance == null) {
            synchronized (CacheDatabase.class) {
                if (instance == null) {
                    // The application context keeps no activity alive. With no migration, a schema
                    // change drops the table contents: the kept pages are lost.
                    instance = new CacheDatabase(Room.databaseBuilder(context.getApplicationContext(),
                            Pages.class, "Pages").fallbackToDestructiveMigration().build());
                }
            }
        }
        return instance;
    }
}
