/*
 * Builds each database in memory with main-thread queries allowed, so every test gets an empty
 * store on the test thread. The relay test drives RelayCallback with 0 and then 1 and reads all
 * rows back through DBUtil.performBlocking with a QueryDispatcher, expecting one stored relay and
 * then none. It also checks that clearAllTables empties a table filled by insert. The pages test
 * looks a peer up with PeerQuery, inserts a PageEntity through InsertAction, and expects an equal
 * entity back.
 */
package com.bradelin.exbrowser.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import androidx.room.Room;
import androidx.room.util.DBUtil;

import app.query.InsertAction;
import app.query.PeerQuery;
import app.query.QueryDispatcher;

import callback.RelayCallback;

import com.bradelin.exbrowser.data.pages.Pages;
import com.bradelin.exbrowser.data.relays.Relays;

import java.util.List;

import net.lanvirel.tls.HashSpec;
import net.lanvirel.tls.Multiaddr;
import net.lanvirel.tls.PeerId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pages.PageEntity;
import relay.Relay;

/**
 * The hand-written Relays and Pages databases: the relays a connection reports, and the directory
 * spec kept for a peer's pages (the offline path of StateModel reads it).
 */
@RunWith(RobolectricTestRunner.class)
public class RelaysPagesDbTest {

    @Test
    public void relaysAreStoredAndRemovedByTheCallbacks() {
        Context context = RuntimeEnvironment.getApplication();
        Relays relays = Room.inMemoryDatabaseBuilder(context, Relays.class).allowMainThreadQueries().build();
        // Any fixed id serves; the assertions only compare values read back with these ones
        // through equals.
        PeerId peer = new PeerId(new byte[32]);
        Multiaddr address = new Multiaddr(peer, new byte[]{127, 0, 0, 1}, 4001);

        // With 0 the callback adds the address, so one row follows.
        new RelayCallback(relays, 0).accept(address);
        List<?> rows = (List<?>) DBUtil.performBlocking(relays.getRelayDao().database, true, false,
                new QueryDispatcher(6));
        assertEquals(1, rows.size());
        assertEquals(address, ((Relay) rows.get(0)).getAddress());

        // With 1 the same address is taken out again.
        new RelayCallback(relays, 1).accept(address);
        rows = (List<?>) DBUtil.performBlocking(relays.getRelayDao().database, true, false,
                new QueryDispatcher(6));
        assertEquals(0, rows.size());

        // insert adds the row directly; clearAllTables must still leave the table empty.
        relays.insert(address);
        relays.clearAllTables();
        rows = (List<?>) DBUtil.performBlocking(relays.getRelayDao().database, true, false,
                new QueryDispatcher(6));
        assertEquals(0, rows.size());
    }

    @Test
    public void aPeersPageDirectoryIsKept() {
        Context context = RuntimeEnvironment.getApplication();
        Pages pages = Room.inMemoryDatabaseBuilder(context, Pages.class).allowMainThreadQueries().build();
        PeerId peer = new PeerId(new byte[32]);
        HashSpec directory = new HashSpec(new byte[32]);

        // Reads pass the flags true, false and the insert passes false, true; before the insert
        // the peer has no row, so the query returns null.
        assertNull(DBUtil.performBlocking(pages.getPageDao().database, true, false, new PeerQuery(peer, 2)));
        DBUtil.performBlocking(pages.getPageDao().database, false, true,
                new InsertAction(5, pages.getPageDao(), new PageEntity(peer, directory)));
        // A new PageEntity is compared with the stored one, so the check rests on PageEntity's
        // equals.
        assertEquals(new PageEntity(peer, directory),
                DBUtil.performBlocking(pages.getPageDao().database, true, false, new PeerQuery(peer, 2)));
    }
}
