package app.ui.handlers;

import androidx.room.util.DBUtil;

import com.bradelin.exbrowser.state.StateModel;

import app.signing.Bookmark;
import bookmark.BookmarkDao;
import app.signing.ConnectionAction;

// Runs a bookmark database operation in a transaction; type selects the operation.
public final class DatabaseTask implements Runnable {
  /**
   * Type 0 runs ConnectionAction variant 1. Other types run variant 0 and then post the bookmark.
   * A failure posts its message to errorMessage.
   */
  public final int type;
  public final StateModel model;
  public final Bookmark entry;

  public DatabaseTask(StateModel model, Bookmark entry, int type) {
    this.type = type;
    this.model = model;
    this.entry = entry;
  }

  @Override
  public final void run() {
    switch (type) {
      case 0: {
        final StateModel stateModel = this.model;
        final Bookmark bookmark = this.entry;

        try {
          BookmarkDao dao = stateModel.bookmarksDatabase.getBookmarkDao();
          // performBlocking blocks the calling thread, so this task must run off the main thread.
          // The arguments mean writable, inside a transaction.
          DBUtil.performBlocking(
              dao.database,
              false,
              true,
              new ConnectionAction(dao, bookmark, 1));
        } catch (Throwable throwable) {
          // The failure is shown to the user.
          stateModel.errorMessage.postValue(throwable.getMessage());
        }
        break;
      }
      default: {
        // Runs the operation, then posts the bookmark
        final Bookmark bookmark = this.entry;
        final StateModel stateModel = this.model;
        stateModel.getClass();
        try {
          BookmarkDao dao2 = stateModel.bookmarksDatabase.getBookmarkDao();
          DBUtil.performBlocking(
              dao2.database,
              false,
              true,
              new ConnectionAction(dao2, bookmark, 0));
          // Posted only if the action returned without throwing. postValue is used because this
          // runs on a worker thread.
          stateModel.bookmarkLive.postValue(bookmark);
        } catch (Throwable throwable) {
          // The failure is shown to the user.
          stateModel.errorMessage.postValue(throwable.getMessage());
        }
        break;
      }
    }
  }
}
