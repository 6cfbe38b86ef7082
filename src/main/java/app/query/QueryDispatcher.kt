/*
 * Runs fixed read queries against a SQLite connection and turns the rows into an entity list or a
 * flag; it also formats a single byte as two hex digits. The integer kind chosen at construction
 * decides which of these invoke performs. Each query method prepares its statement and resolves
 * column indices once. It then steps through every row copying nullable columns, and closes the
 * statement in a finally block, so callers get a fully built list. Instances hold no state besides
 * kind, so one instance can serve many calls and connections.
 */
package app.query

import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import app.dht.TabItem
import app.discovery.CommonTypeConverters
import app.signing.Bookmark
import relay.Relay

// One function object per kind; kinds without their own branch read all bookmarks.
class QueryDispatcher(val kind: Int): Function1<Any?,Any?> {
    /**
     * Dispatches on kind; any other value falls through to selectBookmarks. The argument
     * is cast unchecked per branch, so a wrong argument type fails with ClassCastException rather
     * than a null result.
     */
    override operator fun invoke(it: Any?): Any? {
        // For example, QueryDispatcher(7) given a connection returns a Boolean,
        // QueryDispatcher(10) given the Byte 10 returns "0a", and kind 3 or -1 reads bookmarks.
        return if (kind == 0)      selectRandomPeers(it as SQLiteConnection)
          else if (kind == 6)      selectRelays(it as SQLiteConnection)
          else if (kind == 7)      hasTabs(it as SQLiteConnection)
          else if (kind == 8)      selectTabs(it as SQLiteConnection)
          else if (kind == 9)      selectTabIndices(it as SQLiteConnection)
          else if (kind == 10)     formatHexLower((it as Byte))
          else if (kind == 11)     formatHexUpper((it as Byte))
          else if (kind == 12)     formatHex((it as Byte))
          else                     selectBookmarks(it as SQLiteConnection)
    }
    /**
     * Returns at most 30 peers in an order SQLite randomizes on each call, so two calls over the
     * same table can return different subsets; an empty table gives an empty list.
     */
    private fun selectRandomPeers(connection: SQLiteConnection): List<PeerEntity> {
        val statement = connection.prepare("SELECT * FROM Peer ORDER BY RANDOM() LIMIT ?")
        try {
            // The limit is bound to parameter 1, the query's only placeholder, rather than written
            // into the SQL text.
            statement.bindLong(1, 30L)
            // Indices are looked up by name once before the loop because SELECT * column order
            // follows the table definition; a missing column fails here before any row is read.
            val _columnIndexOfPeerId = getColumnIndexOrThrow(statement, "peerId")
            val _columnIndexOfRaw = getColumnIndexOrThrow(statement, "raw")
            val _result = mutableListOf<PeerEntity>()
            while (statement.step()) {
                val _tmpPeerId = if (statement.isNull(_columnIndexOfPeerId)) null else statement.getBlob(_columnIndexOfPeerId)
                val _tmpRaw: ByteArray?
                if (statement.isNull(_columnIndexOfRaw)) {
                    _tmpRaw = null
                } else {
                    _tmpRaw = statement.getBlob(_columnIndexOfRaw)
                }
                // let is called without a safe call, so a NULL peerId blob is still passed to the
                // converter, as null.
                _result.add(PeerEntity(_tmpPeerId.let{CommonTypeConverters.toPeerId(it)}, _tmpRaw))
            }
            return _result
        } finally {
           statement.close()
        }
    }
    /**
     * Reads every Relay row with the same peerId and raw mapping as selectRandomPeers, but with no
     * ordering or limit.
     */
    private fun selectRelays(connection: SQLiteConnection): List<Relay> {
        val statement = connection.prepare("SELECT * FROM Relay")
        try {
            val _columnIndexOfPeerId = getColumnIndexOrThrow(statement, "peerId")
            val _columnIndexOfRaw = getColumnIndexOrThrow(statement, "raw")
            val _result = mutableListOf<Relay>()
            while (statement.step()) {
                val _tmpPeerId = if (statement.isNull(_columnIndexOfPeerId)) null else statement.getBlob(_columnIndexOfPeerId)
                val _tmpRaw: ByteArray?
                if (statement.isNull(_columnIndexOfRaw)) {
                    _tmpRaw = null
                } else {
                    _tmpRaw = statement.getBlob(_columnIndexOfRaw)
                }
                _result.add(Relay(_tmpPeerId.let{CommonTypeConverters.toPeerId(it)}, _tmpRaw))
            }
            return _result
        } finally {
           statement.close()
        }
    }
    /**
     * EXISTS yields exactly one row holding 0 or 1, so the result is true once Tab has any row;
     * the else branch only applies if no row comes back.
     */
    private fun hasTabs(connection: SQLiteConnection): Boolean {
        val statement = connection.prepare("SELECT EXISTS(SELECT * FROM Tab)")
        try {
            val _result: Boolean
            if (statement.step()) {
                val _tmp: Int
                _tmp = (statement.getLong(0)).toInt()
                _result = _tmp != 0
            } else {
                _result = false
            }
            return _result
        } finally {
           statement.close()
        }
    }
    /**
     * Builds one TabItem per Tab row in whatever order SQLite returns them, since the query has no
     * ORDER BY.
     */
    private fun selectTabs(connection: SQLiteConnection): List<TabItem> {
        val statement = connection.prepare("SELECT * FROM Tab")
        try {
            val _columnIndexOfIdx = getColumnIndexOrThrow(statement, "idx")
            val _columnIndexOfTitle = getColumnIndexOrThrow(statement, "title")
            val _columnIndexOfUri = getColumnIndexOrThrow(statement, "uri")
            val _columnIndexOfImage = getColumnIndexOrThrow(statement, "image")
            val _result = mutableListOf<TabItem>()
            while (statement.step()) {
                val _item: TabItem
                val _tmpIdx: Long
                // idx is read without an isNull check, unlike title, uri and image, and is held in
                // a non-null Long.
                _tmpIdx = statement.getLong( _columnIndexOfIdx)
                val _tmpTitle: String?
                if (statement.isNull(_columnIndexOfTitle)) {
                    _tmpTitle = null
                } else {
                    _tmpTitle = statement.getText(_columnIndexOfTitle)
                }
                val _tmpUri: String?
                if (statement.isNull(_columnIndexOfUri)) {
                    _tmpUri = null
                } else {
                    _tmpUri = statement.getText(_columnIndexOfUri)
                }
                val _tmpImage: ByteArray?
                if (statement.isNull(_columnIndexOfImage)) {
                    _tmpImage = null
                } else {
                    _tmpImage = statement.getBlob(_columnIndexOfImage)
                }
                _item = TabItem(_tmpIdx, _tmpTitle, _tmpUri, _tmpImage)
                _result.add(_item)
            }
            return _result
        } finally {
           statement.close()
        }
    }
    /**
     * Only idx is selected, so it is read from column 0 rather than by name; a NULL idx stays in
     * the list as null instead of being dropped.
     */
    private fun selectTabIndices(connection: SQLiteConnection): List<Long?> {
        val statement = connection.prepare("SELECT idx FROM Tab")
        try {
            val _result = mutableListOf<Long?>()
            while (statement.step()) {
                val _item: Long?
                if (statement.isNull(0)) {
                    _item = null
                } else {
                    _item = statement.getLong(0)
                }
                _result.add(_item)
            }
            return _result
        } finally {
           statement.close()
        }
    }
    /**
     * Reached for every kind without its own branch; uri, title and icon are all nullable and
     * copied into Bookmark as they are.
     */
    private fun selectBookmarks(connection: SQLiteConnection): List<Bookmark> {
        val statement = connection.prepare("SELECT * FROM Bookmark")
        try {
            val _columnIndexOfUri = getColumnIndexOrThrow(statement, "uri")
            val _columnIndexOfTitle = getColumnIndexOrThrow(statement, "title")
            val _columnIndexOfIcon = getColumnIndexOrThrow(statement, "icon")
            val _result = mutableListOf<Bookmark>()
            while (statement.step()) {
                val _tmpUri: String?
                if (statement.isNull(_columnIndexOfUri)) {
                    _tmpUri = null
                } else {
                    _tmpUri = statement.getText(_columnIndexOfUri)
                }
                val _tmpTitle: String?
                if (statement.isNull(_columnIndexOfTitle)) {
                    _tmpTitle = null
                } else {
                    _tmpTitle = statement.getText(_columnIndexOfTitle)
                }
                val _tmpIcon: ByteArray?
                if (statement.isNull(_columnIndexOfIcon)) {
                    _tmpIcon = null
                } else {
                    _tmpIcon = statement.getBlob(_columnIndexOfIcon)
                }
                _result.add(Bookmark(_tmpUri, _tmpTitle, _tmpIcon))
            }
            return _result
        } finally {
           statement.close()
        }
    }
}
/**
 * Java's formatter prints a negative Byte as its unsigned value, so 10 gives "0a" and -1 gives
 * "ff", always two lowercase digits.
 */
fun formatHexLower(byte: Byte): String { return "%02x".format(byte) }
/**
 * Same conversion with uppercase digits: 10 gives "0A" and -1 gives "FF".
 */
fun formatHexUpper(byte: Byte): String { return "%02X".format(byte) }
/**
 * Gives the same lowercase two-digit output as formatHexLower, for example -86 gives "aa".
 */
fun formatHex(byte: Byte): String { return "%02x".format(byte) }
