package com.bradelin.exbrowser.data.pages;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import page.PageDao;
import pages.PageEntity;

/**
 * Pages kept on the phone: one Page row per peer holding the directory spec of its pages, so the
 * offline path of StateModel can serve them from the block store.
 */
@Database(entities = {PageEntity.class}, version = 1, exportSchema = false)
public abstract class Pages extends RoomDatabase {

    // Dao
    public abstract PageDao getPageDao();

}
