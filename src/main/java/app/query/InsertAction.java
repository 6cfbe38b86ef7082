/*
 * Runs one deferred action, chosen by kind, when invoked with its single argument, using the
 * target and value captured at construction. Kinds 0, 1, 3 and the default treat the argument as
 * an open SQLiteConnection and insert value through the target's insert adapter or helper. Kind 2
 * treats the argument as a value to hand to an observer of a single-shot event.
 */
package app.query;

import androidx.lifecycle.Observer;
import androidx.sqlite.SQLiteConnection;

import com.belvinex.shared.livedata.SingleLiveEvent;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import page.PageDao;
import pages.PageEntity;

import relay.Relay;
import relay.Registry;

import storage.BlockDao;
import storage.KeyedBytes;

public final class InsertAction implements Function1 {

    public InsertAction(int kind, Object target, Object value) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    /**
     * Decides how target and value are cast in invoke; a mismatch between kind and the captured
     * objects surfaces as ClassCastException only when the action runs.
     */
    public final int kind;

    public final Object target;

    public final Object value;
    @Override
    public final Object invoke(Object _connection) {
        switch (kind) {
            case 0: {
                PeerDao dao = (PeerDao) target;
                PeerEntity entity = (PeerEntity) value;
                SQLiteConnection connection = (SQLiteConnection) _connection;
                dao.insertAdapter.insert(connection, entity);
                break;
            }
            case 1: {
                Registry dao = (Registry) target;
                Relay entity = (Relay) value;
                SQLiteConnection connection = (SQLiteConnection) _connection;
                dao.helper.insert(connection, entity);
                break;
            }
            case 2: {
                SingleLiveEvent event = (SingleLiveEvent) target;
                Observer observer = (Observer) value;
                // Deliver the value only once per pending flag.
                if (event.pending.compareAndSet(true, false)) {
                    observer.onChanged(_connection);
                }
                // Only the event branch returns Unit.INSTANCE; every database branch breaks out
                // and returns null.
                return Unit.INSTANCE;
            }
            case 3: {
                BlockDao dao = (BlockDao) target;
                KeyedBytes entity = (KeyedBytes) value;
                SQLiteConnection connection = (SQLiteConnection) _connection;
                dao.insertAdapter.insert(connection, entity);
                break;
            }
            default: {
                PageDao dao = (PageDao) target;
                PageEntity entity = (PageEntity) value;
                SQLiteConnection connection = (SQLiteConnection) _connection;
                dao.insertAdapter.insert(connection, entity);
                break;
            }
        }
        return null;
    }
}
