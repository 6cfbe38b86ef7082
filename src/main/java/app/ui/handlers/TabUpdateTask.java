package app.ui.handlers;

import android.net.Uri;

import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;

import com.bradelin.exbrowser.state.StateModel;

import app.dht.TabFullUpdateAction;
import app.signing.Bookmark;

import tab.TabDao;

// Updates a stored tab: with a bookmark's data (type 0) or with a uri (other types).
public final class TabUpdateTask implements Runnable {
  /**
   * payload must be a Bookmark for type 0 and a Uri otherwise. A wrong
   * class throws outside the try.
   */
  public final int type;
  public final StateModel model;
  public final long tabId;
  public final Object payload;

  public TabUpdateTask(StateModel model, long tabId, Object payload, int type) {
    this.type = type;
    this.model = model;
    this.tabId = tabId;
    this.payload = payload;
  }

  @Override
  public final void run() {
    switch (type) {
      case 0: {
        final long id = this.tabId;
        final Bookmark bookmark = (Bookmark) payload;
        final StateModel stateModel = this.model;
        // Throws NullPointerException here, before the try, if model is null.
        stateModel.getClass();
        // Failures from getTabDao, the transaction or putUrl are swallowed; the task then just
        // ends.
        try {
          TabDao dao = stateModel.tabsDatabase.getTabDao();
          // Writable transaction replacing title, url and icon together. putUrl runs only after
          // the update succeeded.
          DBUtil.performBlocking(
              dao.database,
              false,
              true,
              new TabFullUpdateAction(id, bookmark.title, bookmark.uri, bookmark.icon));
          stateModel.putUrl(id, bookmark.uri);
        } catch (Throwable throwable) {
          // Ignore
        }
        break;
      }
      // Every type other than 0 takes payload as a Uri.
      default: {
        // Uri is in payload
        final long id = this.tabId;
        final Uri url = (Uri) payload;
        // Runs on the caller's thread, with no try around it.
        this.model.updateTab(url, id);
        break;
      }
    }
  }
}
