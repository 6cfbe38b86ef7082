/*
 * Wraps one of two lookups by a long key as a single-argument function, so a caller can supply the
 * connection or map later. The constructor fixes the key and the kind. invoke then casts its
 * argument by kind: kind 2 reads one row of the Tab table through an SQLite connection, and any
 * other kind reads a map.
 */
package androidx.room.support;

import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import app.dht.TabItem;

import java.util.Map;

import kotlin.jvm.functions.Function1;

public final class TabLookup implements Function1 {
    // selects the operation performed by invoke
    public final int kind;
    /**
     * Bound as the idx parameter in kind 2. In the map branch it is boxed to a Long, so it only
     * matches maps keyed by Long.
     */
    public final long key;

    public TabLookup(long key, int kind) {
        this.kind = kind;
        this.key = key;
    }

    @Override
    public final Object invoke(Object p0) {
        switch (this.kind) {
            case 2: {
                long value = this.key;
                SQLiteStatement _stmt = ((SQLiteConnection) p0).prepare("SELECT * FROM Tab WHERE idx = ?");
                try {
                    int _argIndex = 1;
                    _stmt.bindLong(_argIndex, value);
                    // Column positions are looked up by name because SELECT * does not fix their
                    // order. A missing column throws before any row is read.
                    final int _cursorIndexOfIdx = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "idx");
                    final int _cursorIndexOfTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "title");
                    final int _cursorIndexOfUri = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "uri");
                    final int _cursorIndexOfImage = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "image");
                    final TabItem _result;
                    // Only the first row is read. With no match the result is null rather than an
                    // exception.
                    if (_stmt.step()) {
                        final long _tmpIdx;
                        _tmpIdx = _stmt.getLong(_cursorIndexOfIdx);
                        final String _tmpTitle;
                        if (_stmt.isNull(_cursorIndexOfTitle)) {
                            _tmpTitle = null;
                        } else {
                            _tmpTitle = _stmt.getText(_cursorIndexOfTitle);
                        }
                        final String _tmpUri;
                        if (_stmt.isNull(_cursorIndexOfUri)) {
                            _tmpUri = null;
                        } else {
                            _tmpUri = _stmt.getText(_cursorIndexOfUri);
                        }
                        final byte[] _tmpImage;
                        if (_stmt.isNull(_cursorIndexOfImage)) {
                            _tmpImage = null;
                        } else {
                            _tmpImage = _stmt.getBlob(_cursorIndexOfImage);
                        }
                        _result = new TabItem(_tmpIdx, _tmpTitle, _tmpUri, _tmpImage);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    // Runs on return and on any exception, so the prepared statement is released
                    // whether or not a row was found.
                    _stmt.close();
                }
            }
            default:
                // Returns null for a missing key, and throws ClassCastException if the stored
                // value is not a String.
                return (String) ((Map) p0).get(this.key);
        }
    }
}
