/*
 * Binds Room insert statements for six entity shapes from one adapter class, chosen by an integer
 * kind that is fixed at construction. createQuery returns the INSERT OR REPLACE text for that
 * kind, and bind fills that text's numbered placeholders from an entity, so the two switches must
 * stay aligned. Kinds 0 to 4 map to Peer, Relay, Tab, Block and Bookmark, and every other value
 * falls through to Page. Nullable fields bind SQL NULL in place of a blob or text value.
 */
package app.query;

import androidx.room.EntityInsertAdapter;
import androidx.sqlite.SQLiteStatement;

import app.signing.Bookmark;

import app.discovery.CommonTypeConverters;

import pages.PageEntity;

import relay.Relay;

import storage.KeyedBytes;

import app.dht.TabItem;

public final class DaoHelper extends EntityInsertAdapter {


    /**
     * Selects both the SQL text and the binding branch; an entity passed to bind must be of the
     * class that this kind expects, or the cast throws ClassCastException.
     */
    public final int kind;

    public DaoHelper(int kind) {
        super();
        this.kind = kind;
    }

    /**
     * Placeholder indices are 1-based and follow the column order in createQuery, so index 1 of
     * kind 0 is peerId and index 2 is raw.
     */
    @Override
    public final void bind(SQLiteStatement prepared, Object entity) {
        switch(kind) {
            case 0: {
                final var _entity = (PeerEntity) entity;
                // The peer id goes through the shared converter; a null result binds NULL instead
                // of a blob.
                final var _tmp = CommonTypeConverters.toBytes(_entity.peerId);
                if (_tmp == null) {
                    prepared.bindNull(1);
                } else {
                    prepared.bindBlob(1, _tmp);
                }
                final var _tmpRaw = _entity.raw;
                if (_tmpRaw == null) {
                    prepared.bindNull(2);
                } else {
                    prepared.bindBlob(2, _tmpRaw);
                }   break;
            }
            case 1: {
                var _entity = (Relay) entity;
                var  _tmpPeerId = CommonTypeConverters.toBytes(_entity.peerId);
                if (_tmpPeerId == null) {
                    prepared.bindNull(1);
                } else {
                    prepared.bindBlob(1, _tmpPeerId);
                }
                var _tmpRaw = _entity.raw;
                if (_tmpRaw == null) {
                    prepared.bindNull(2);
                } else {
                    prepared.bindBlob(2, _tmpRaw);
                }
                break;
            }
            case 2: {
                var _entity = (TabItem) entity;
                // idx binds as a plain long with no null branch; the query wraps it in nullif, so
                // 0 reaches the table as NULL.
                prepared.bindLong(1, _entity.idx);
                var  _tmpTitle = _entity.title;
                if (_tmpTitle == null) {
                    prepared.bindNull(2);
                } else {
                    prepared.bindText(2, _tmpTitle);
                }
                var _tmpUri = _entity.uri;
                if (_tmpUri == null) {
                    prepared.bindNull(3);
                } else {
                    prepared.bindText(3, _tmpUri);
                }
                var _tmpImage = _entity.image;
                if (_tmpImage == null) {
                    prepared.bindNull(4);
                } else {
                    prepared.bindBlob(4, _tmpImage);
                }
                break;
            }
            case 3: {
                var _entity = (KeyedBytes) entity;
                var _tmpKey = _entity.key;
                // The key is turned into a byte array only when present, so a missing key binds
                // NULL at index 1.
                byte[] _tmp = null;
                if (_tmpKey != null) {
                    _tmp = _tmpKey.toByteArray();
                }
                if (_tmp == null) {
                    prepared.bindNull(1);
                } else {
                    prepared.bindBlob(1, _tmp);
                }
                var _tmpBytes = _entity.bytes;
                prepared.bindBlob(2, _tmpBytes);
                break;
            }
            case 4: {
                var _entity = (Bookmark) entity;
                var _tmpUri = _entity.uri;
                if (_tmpUri == null) {
                    prepared.bindNull(1);
                } else {
                    prepared.bindText(1, _tmpUri);
                }
                var _tmpTitle = _entity.title;
                if (_tmpTitle == null) {
                    prepared.bindNull(2);
                } else {
                    prepared.bindText(2, _tmpTitle);
                }
                var  _tmpIcon = _entity.icon;
                if (_tmpIcon == null) {
                    prepared.bindNull(3);
                } else {
                    prepared.bindBlob(3, _tmpIcon);
                }
                break;
            }
            // Any kind outside 0 to 4 lands here and treats the entity as a page, matching the
            // Page query that createQuery returns by default.
            default: {
                var _entity = (PageEntity) entity;
                var  _tmp = CommonTypeConverters.toBytes(_entity.peerId);
                if (_tmp == null) {
                    prepared.bindNull(1);
                } else {
                    prepared.bindBlob(1, _tmp);
                }
                // The page's cid contributes its bytes field; a null cid or null bytes both bind
                // NULL at index 2.
                var _tmpCid = _entity.cid;
                byte[] _tmpData;
                if (_tmpCid != null) {
                    _tmpData = _tmpCid.bytes;
                } else {
                    _tmpData = null;
                }
                if (_tmpData == null) {
                    prepared.bindNull(2);
                } else {
                    prepared.bindBlob(2, _tmpData);
                }
                break;
            }
        }
    }

    /**
     * Each case returns early, and the empty default branch falls out of the switch to the Page
     * statement at the end, so unknown kinds never yield null.
     */
    @Override
    public final String createQuery() {
        switch (kind) {
            case 0 -> {
                return "INSERT OR REPLACE INTO `Peer` (`peerId`,`raw`) VALUES (?,?)";
            }
            case 1 -> {
                return "INSERT OR REPLACE INTO `Relay` (`peerId`,`raw`) VALUES (?,?)";
            }
            case 2 -> {
                // nullif(?, 0) turns a bound idx of 0 into NULL, so a tab with idx 0 is inserted
                // without an explicit index value, while any other idx is inserted as given, with
                // OR REPLACE overwriting a row that conflicts on a unique key.
                return "INSERT OR REPLACE INTO `Tab` (`idx`,`title`,`uri`,`image`) VALUES (nullif(?, 0),?,?,?)";
            }
            case 3 -> {
                return "INSERT OR REPLACE INTO `Block` (`hash`,`data`) VALUES (?,?)";
            }
            case 4 -> {
                return  "INSERT OR REPLACE INTO `Bookmark` (`uri`,`title`,`icon`) VALUES (?,?,?)";
            }
          default -> {

          }
        }
        return "INSERT OR REPLACE INTO `Page` (`peerId`,`cid`) VALUES (?,?)";
    }
}
