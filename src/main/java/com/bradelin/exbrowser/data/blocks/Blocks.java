package com.bradelin.exbrowser.data.blocks;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import storage.BlockDao;
import storage.KeyedBytes;

/**
 * Block store of fetched pages: one Block row (hash, data) per block, written through
 * InsertAction kind 3 and read by dag.BlockLoader.
 */
@Database(entities = {KeyedBytes.class}, version = 2, exportSchema = false)
public abstract class Blocks extends RoomDatabase {

    // Dao
    public abstract BlockDao blockDao();

}
