/*
 * Runs one of two tab operations on the SQLiteConnection it is invoked with, chosen by kind. Kind
 * 0 passes the tab to dao.counterHelper.handle and returns null; any other kind inserts it through
 * dao.helper and returns the new row id as a Long.
 */
package app.dht;

import androidx.sqlite.SQLiteConnection;

import kotlin.jvm.functions.Function1;
import app.query.DaoHelper;

import tab.TabDao;

public final class TabDaoAction implements Function1 {
    public final int kind;
    public final TabDao dao;
    public final TabItem tab;

    public TabDaoAction(TabDao dao, TabItem tab, int kind) {
        this.kind = kind;
        this.dao = dao;
        this.tab = tab;
    }

    @Override
    public final Object invoke(Object obj) {
        Long valueOf;
        switch (this.kind) {
            case 0:
                dao.counterHelper.handle((SQLiteConnection) obj, tab);
                return null;
            default:
                valueOf = dao.helper.insertAndReturnId((SQLiteConnection) obj, tab);
                return valueOf;
        }
    }
}
