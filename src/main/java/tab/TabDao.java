package tab;

import androidx.room.RoomDatabase;

import app.dht.CounterHelper;
import app.query.DaoHelper;

/**
 * DAO of the Tabs database: the database the tab queries run on, the Tab insert adapter
 * (DaoHelper kind 2) and the Tab delete adapter (CounterHelper kind 0). Tabs_Impl fills it.
 */
public final class TabDao {
    /**
     * Not final: each field stays null until it is assigned after construction.
     */
    public RoomDatabase database;
    public DaoHelper helper;
    public CounterHelper counterHelper;
}
