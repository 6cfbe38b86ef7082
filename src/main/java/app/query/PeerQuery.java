/*
 * Runs one database operation for a single peer id when invoked with an open SQLiteConnection: op
 * 0 deletes the peer's Peer row, op 1 deletes its Relay row, and any other op reads the Page row
 * for that peer. Each branch prepares its own statement and closes it in a finally block, so the
 * statement is released even when binding or reading throws. The deletes return null, and the
 * lookup returns a PageEntity or null.
 */
package app.query;

import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import app.discovery.CommonTypeConverters;

import kotlin.jvm.functions.Function1;

import net.lanvirel.tls.HashSpec;
import net.lanvirel.tls.PeerId;

import pages.PageEntity;

public final class PeerQuery implements Function1 {



    public PeerQuery(PeerId peerId, int op) {
     this.op = op;

    this.peerId = peerId;
    }

    public final PeerId peerId;
    /**
     * Chooses the branch in invoke; only 0 and 1 are deletes, so every other value performs the
     * page lookup.
     */
    public final int op;
    @Override
    public final Object invoke(Object _connection) {
        HashSpec cid = null;
        PageEntity page = null;
        SQLiteConnection connection = (SQLiteConnection) _connection;
        switch (op) {
            case 0: {
                SQLiteStatement statement = connection.prepare("DELETE FROM Peer WHERE peerId = ?");
                try {
                    byte[] bytes = CommonTypeConverters.toBytes(peerId);
                    if (bytes == null) {
                        statement.bindNull(1);
                    } else {
                        statement.bindBlob(1, bytes);
                    }
                    // One step runs the DELETE; a peer with no matching row simply changes
                    // nothing.
                    statement.step();
                } finally {
                    statement.close();
                }
                return null;
            }
            case 1: {
                SQLiteStatement statement = connection.prepare("DELETE FROM Relay WHERE peerId = ?");
                try {
                    byte[] bytes = CommonTypeConverters.toBytes(peerId);
                    if (bytes == null) {
                        statement.bindNull(1);
                    } else {
                        statement.bindBlob(1, bytes);
                    }
                    statement.step();
                } finally {
                    statement.close();
                }
                return null;
            }
            default: {
                // Loads the page stored for the peer, or null when there is none.
                SQLiteStatement statement = connection.prepare("SELECT * FROM Page WHERE peerId = ?");
                try {
                    // The lookup binds the peer id's hash field directly, whereas the deletes bind
                    // through the shared converter.
                    byte[] peerIdBytes = peerId.hash;
                    if (peerIdBytes == null) {
                        statement.bindNull(1);
                    } else {
                        statement.bindBlob(1, peerIdBytes);
                    }
                    // Column positions are resolved by name before stepping, so a result set
                    // missing either column throws before any row is read.
                    int peerIdIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "peerId");
                    int cidIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "cid");
                    // Only the first row is read; when step returns false, the method returns the
                    // initial null page.
                    if (statement.step()) {
                        PeerId rowPeerId = CommonTypeConverters.toPeerId(statement.isNull(peerIdIndex) ? null
                                : statement.getBlob(peerIdIndex));
                        byte[] cidBytes;
                        if (statement.isNull(cidIndex)) {
                            cidBytes = null;
                        } else {
                            cidBytes = statement.getBlob(cidIndex);
                        }
                        if (cidBytes != null) {
                            // A stored cid must be exactly 32 bytes; a 20-byte blob, for example,
                            // throws IllegalArgumentException, while a NULL cid column yields a
                            // page whose cid is null.
                            if (cidBytes.length != 32) {
                                throw new IllegalArgumentException("data size must be 32");
                            }
                            cid = new HashSpec(cidBytes);
                        }
                        page = new PageEntity(rowPeerId, cid);
                    }
                } finally {
                    statement.close();
                }
                return page;
            }
        }
    }
}
