package com.bradelin.exbrowser.data.peers;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import app.query.PeerDao;
import app.query.PeerEntity;

/**
 * Peers met on the network: one Peer row (peerId, raw address) per peer, written through
 * InsertAction kind 0 and sampled by QueryDispatcher kind 0.
 */
@Database(entities = {PeerEntity.class}, version = 2, exportSchema = false)
public abstract class Peers extends RoomDatabase {

    // Dao
    public abstract PeerDao peerDao();

}
