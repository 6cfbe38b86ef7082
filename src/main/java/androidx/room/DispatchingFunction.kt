package androidx.room

import app.model.AdConfigSettings
import ads.AdUtils
import adstate.AdStatus
import android.view.View
import android.widget.Toast
import androidx.room.support.AutoClosingRoomOpenHelper
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import androidx.sqlite.db.SupportSQLiteDatabase
import com.google.android.material.snackbar.Snackbar
import com.bradelin.exbrowser.ui.BrowserFragment
import com.belvinex.shared.subscribe.RestoreFragment
import com.belvinex.shared.ui.base.BaseActivity
import com.belvinex.shared.ui.dialog.ProgressBottomDialog
import net.lanvirel.tls.Digest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import app.startup.ProgressDialogHolder
import ads.handlers.RecoveryResult
import uievent.MessageEvent
import uievent.ShowType
import java.util.Locale
import java.util.concurrent.Callable

/**
 * Calls one of many fixed actions chosen by kind, with target as the bound receiver and arg as the
 * call argument. A kind paired with the wrong target or arg type fails with ClassCastException
 * when invoked, not when built.
 */
class DispatchingFunction(val target: Any?, val kind: Int) : Function1<Any?, Any?> {

    override fun invoke(arg: Any?): Any? = when (kind) {
        0  -> AmbiguousColumnResolver.c(target as kotlin.jvm.internal.w_2<*>, arg as List<*>)
        1  -> CoroutinesRoom.a(target as Callable<*>, arg as SQLiteConnection)
        2  -> RoomConnectionManager.a(target as RoomConnectionManager, arg as SupportSQLiteDatabase)
        3  -> RoomRawQuery.b(target as Function1<*, *>, arg as SQLiteStatement)
        4  -> RoomSQLiteQuery.a(target as RoomSQLiteQuery, arg as SQLiteStatement)
        5  -> AutoClosingRoomOpenHelper.AutoClosingSupportSQLiteDatabase.d(target as Locale, arg as SupportSQLiteDatabase)

        6 -> {
            val fragment = target as RestoreFragment
            // A null or unsuccessful result leaves the back stack unchanged.
            val result = arg as RecoveryResult?

            if (result?.isSuccess == true) fragment.parentFragmentManager.popBackStack()

            Unit
        }
        7 -> {
            val fragment = target as BrowserFragment
            val config = arg as AdConfigSettings?

            // Ad view
            fragment.adView?.let { view ->
                view.visibility = if (AdUtils.adConfig?.isEnable == true
                    && !AdStatus.isAdFree() && AdUtils.adConfig?.adControl?.enableLottie == true && !AdStatus.isAdFree()
                ) View.VISIBLE else View.GONE
            }

            // Pay view
            fragment.payView?.let { view ->
                view.visibility = if (AdStatus.payConfig?.isEnablePay == true) View.VISIBLE else View.GONE
            }

            null
        }
        8 -> {
            val activity = target as BaseActivity
            val event = arg as MessageEvent?

            if (event != null) {
                // Marks the event handled on first delivery, so a repeated delivery of the same
                // event shows nothing.
                val message = if (event.handled) null else {
                    event.handled = true
                    event.content
                }

                if (message != null) {
                    val text = message.text
                    val type = message.type

                    when (type) {
                        ShowType.TOAST -> {
                            Toast.makeText(activity, -1, Toast.LENGTH_LONG).show()
                        }

                        ShowType.TOAST_STR -> {
                            Toast.makeText(activity, text, Toast.LENGTH_LONG).show()
                        }

                        ShowType.SNACK_BAR -> {
                            val view = activity.window.decorView.findViewById<View>(android.R.id.content)
                            Snackbar.make(view, -1, Snackbar.LENGTH_SHORT).show()
                        }

                        ShowType.SNACK_BAR_STR -> {
                            val view = activity.window.decorView.findViewById<View>(android.R.id.content)
                            Snackbar.make(view, text!!, Snackbar.LENGTH_SHORT).show()
                        }

                        ShowType.DIALOG -> {
                            val holder = ProgressDialogHolder.getInstance()
                            // With no holder instance, no dialog is shown.
                            if (holder != null) {
                                val resText = activity.resources.getString(2131820791)
                                try {
                                    val current = holder.dialog
                                    // Dismisses a dialog already showing before the holder takes
                                    // the new one, so the holder refers to one dialog at a time.
                                    if (current != null && current.isShowing) {
                                        holder.dialog!!.dismiss()
                                        holder.dialog = null
                                    }
                                    val dialog = ProgressBottomDialog(activity)
                                    holder.dialog = dialog
                                    dialog.binding.textView.text = resText
                                    holder.dialog!!.show()
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        }

                        ShowType.DIALOG_RESTORE -> {
                            val holder = ProgressDialogHolder.getInstance()
                            if (holder != null) {
                                // Dismissal runs later on the main thread in a new scope, so it
                                // completes after this invoke has returned.
                                CoroutineScope(SupervisorJob() + Dispatchers.Main).launch {
                                    holder.dialog?.dismiss()
                                    holder.dialog = null
                                }
                            }
                        }

                        // Dismiss types are accepted here but do nothing.
                        ShowType.DISMISS, ShowType.DISMISS_FAST -> {
                        }

                        else -> throw NoWhenBranchMatchedException()
                    }
                }
            }

            Unit
        }
        9 -> {
            val serializer = target as h5.e<*>
            val builder = arg as j5.a_2

            val className = "kotlinx.serialization.Polymorphic<${(serializer.a as kotlin.jvm.internal.d).c()}>"
            val desc = x5.k_2.l(className, j5.k_2.h, emptyArray())

            j5.a_2.a(builder, "type", l5.l1_2.b)
            j5.a_2.a(builder, "value", desc)

            Unit
        }
        10 -> {
            val descriptor = target as j5.h_2
            // i must be a valid index into both e and f, or the lookup throws.
            val i = arg as Int
            "${descriptor.e[i]}: ${descriptor.f[i].h()}"
        }
        11 -> {
            val descriptor = target as l5.z0_2
            val i = arg as Int
            "${descriptor.e[i]}: ${descriptor.g(i).h()}"
        }
        12 -> {
            val serializer = target as l5.m1_2<*, *, *>
            val builder = arg as j5.a_2

            j5.a_2.a(builder, "first", serializer.a.descriptor)
            j5.a_2.a(builder, "second", serializer.b.descriptor)
            j5.a_2.a(builder, "third", serializer.c.descriptor)

            Unit
        }
        13 -> {
            val serializer = target as h5.b<*>
            arg as List<*>
            serializer
        }
        14 -> {
            val predicate = target as Function2<Any?, Any?, Any?>
            val entry = arg as z3.u_2<*, *>
            // The predicate must return a Boolean, or the cast throws.
            predicate(entry.a, entry.b) as Boolean
        }
        15 -> {
            val digest = target as Digest?
            val connection = arg as SQLiteConnection?
            val statement = connection!!.prepare("SELECT data FROM Block WHERE hash = ?")

            // The statement is closed even when binding or stepping throws.
            try {
                val bytes = digest?.toByteArray()
                // A null digest binds NULL, and "hash = NULL" never matches in SQL, so the result
                // is null.
                if (bytes == null) statement.bindNull(1) else statement.bindBlob(1, bytes)

                // Only the first row is read. A NULL data column returns null, the same as no row.
                if (statement.step() && !statement.isNull(0)) statement.getBlob(0)
                else null
            } finally {
                statement.close()
            }
        }
        else -> {
            // Any unlisted kind, including negatives, lands here. A collection that contains
            // itself prints "(this Collection)" instead of recursing.
            if (arg === (target as AbstractCollection<*>)) "(this Collection)" else arg.toString()
        }
    }
}
