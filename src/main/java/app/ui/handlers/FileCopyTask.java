package app.ui.handlers;

import android.net.Uri;

import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;

import com.bradelin.exbrowser.state.StateModel;

import app.dht.TabFullUpdateAction;
import app.signing.Bookmark;

import tab.TabDao;

// Updates a stored tab: with a bookmark's data (type 0) or with a uri (other types).
public final class FileCopyTask implements Runnable {
  /**
   * timestamp holds the tab id. payload must be a Bookmark for type 0 and a Uri otherwise. A wrong
   * class throws outside the try.
   */
  public final int type;
  public final StateModel model;
  public final long timestamp;
  public final Object payload;

  public FileCopyTask(StateModel model, long blocks, Object url, int type) {
    this.type = type;
    this.model = model;
    this.timestamp = blocks;
    this.payload = url;
  }

  @Override
  public final void run() {
    switch (type) {
      case 0: {
        final long id = this.timestamp;
        final Bookmark bookmark = (Bookmark) payload;
        final StateModel stateModel = this.model;
        stateModel.getClass();
        try {
          TabDao dao = stateModel.tabsDatabase.getTabDao();
          // Writable transaction replacing title, url and icon together. putTitle runs only after
          // the update succeeded.
          DBUtil.performBlocking(
              dao.database,
              false,
              true,
              new TabFullUpdateAction(id, bookmark.title, bookmark.uri, bookmark.icon));
          stateModel.putTitle(id, bookmark.uri);
        } catch (Throwable throwable) {
          // Ignore
        }
        break;
      }
      default: {
        // Uri is in payload
        final long blocks = this.timestamp;
        final Uri url = (Uri) payload;
        // Runs on the caller's thread, with no try around it.
        this.model.updateTab(url, blocks);
        break;
      }
    }
  }
}
