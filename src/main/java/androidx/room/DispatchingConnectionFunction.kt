/*
 * Adapts a stored function to take a connection: kind 0 hands both to RoomDatabase.a; others just
 * call it.
 */
package androidx.room

import androidx.sqlite.SQLiteConnection

class DispatchingConnectionFunction(val kind: Int, val func: Function0<*>) : Function1<Any, Any?> {
    override fun invoke(connection: Any): Any? {
        return when (kind) {
            0 -> RoomDatabase.a(func, connection as SQLiteConnection)
            else -> func()
        }
    }
}
