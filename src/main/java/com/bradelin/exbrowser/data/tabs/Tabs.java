/*
 * Declares a version 1 Room database that holds TabItem rows and reaches them through one TabDao.
 */
package com.bradelin.exbrowser.data.tabs;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import app.dht.TabItem;
import tab.TabDao;

@Database(entities = {TabItem.class}, version = 1, exportSchema = false)
public abstract class Tabs extends RoomDatabase {

    // Dao
    public abstract TabDao getTabDao();

}
