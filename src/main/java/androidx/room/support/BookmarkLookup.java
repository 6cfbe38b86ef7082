package androidx.room.support;

import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import app.signing.Bookmark;

import kotlin.jvm.functions.Function1;

/**
 * Read query on the Bookmarks connection: the Bookmark whose uri is the key, or null when there is
 * none. StateModel.addBookmark runs it as kind 2.
 */
public final class BookmarkLookup implements Function1 {
    // the kind the caller asked for
    public final int kind;
    public final String key;

    /**
     * The constructor takes the key first, while the fields hold kind first.
     */
    public BookmarkLookup(String key, int kind) {
        this.kind = kind;
        this.key = key;
    }

    @Override
    public final Object invoke(Object p0) {
        String value = this.key;
        // p0 must be a SQLiteConnection; the statement is prepared outside the try, so a failing
        // prepare has nothing to close.
        SQLiteStatement _stmt = ((SQLiteConnection) p0).prepare("SELECT * FROM Bookmark WHERE uri = ?");
        try {
            // A null key binds NULL, and "uri = NULL" never matches, so the result is null.
            if (value == null) {
                _stmt.bindNull(1);
            } else {
                _stmt.bindText(1, value);
            }
            // Column indexes are found before stepping, so a missing column throws even when no
            // row matches.
            final int _cursorIndexOfUri = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "uri");
            final int _cursorIndexOfTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "title");
            final int _cursorIndexOfIcon = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "icon");
            final Bookmark _result;
            // uri is the primary key, so there is at most one row.
            if (_stmt.step()) {
                // Each column reads as null when NULL, so a row lacking a title or icon still
                // gives a Bookmark.
                final String _tmpUri = _stmt.isNull(_cursorIndexOfUri) ? null : _stmt.getText(_cursorIndexOfUri);
                final String _tmpTitle = _stmt.isNull(_cursorIndexOfTitle) ? null : _stmt.getText(_cursorIndexOfTitle);
                final byte[] _tmpIcon = _stmt.isNull(_cursorIndexOfIcon) ? null : _stmt.getBlob(_cursorIndexOfIcon);
                _result = new Bookmark(_tmpUri, _tmpTitle, _tmpIcon);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _stmt.close();
        }
    }
}
