/*
 * Produces a value on demand by the stored kind, casting the stored target to the type each case
 * needs, so one class can serve many zero-argument suppliers. Kinds 0 to 8 forward the target to a
 * helper of a Room, SQLite, saved-state or WorkManager class, or read a preference time. Kinds 9
 * and 11 inflate a layout and wrap it in a view binding. Kind 13 returns the target itself, and
 * unlisted kinds treat the target as an array.
 */
package androidx.room

import android.webkit.WebView
import android.widget.FrameLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.room.coroutines.AndroidSQLiteDriverConnectionPool
import androidx.savedstate.SavedStateRegistryController
import androidx.savedstate.SavedStateRegistryOwner
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelper
import androidx.viewbinding.ViewBindings
import androidx.work.impl.WorkContinuationImpl
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.PreferenceUtils

import com.google.android.material.progressindicator.LinearProgressIndicator
import com.belvinex.share.databinding.BelvinexActivityStoreBinding
import com.belvinex.share.databinding.BelvinexActivityWebviewBinding
import com.belvinex.shared.subscribe.StoreActivity
import com.belvinex.shared.ui.webview.WebViewActivity

import java.util.concurrent.Callable

class DispatchingSupplier(val target: Any?, val kind: Int) : Function0<Any?> {

    override fun invoke(): Any? = when (kind) {
        // A kind that does not match the target's type fails with ClassCastException at the cast,
        // before any helper runs.
        0 -> RoomDatabase.d(target as Runnable)
        1 -> RoomDatabase.b(target as Callable<*>)
        2 -> SharedSQLiteStatement.a(target as SharedSQLiteStatement)
        3 -> AndroidSQLiteDriverConnectionPool.a(target as AndroidSQLiteDriverConnectionPool)
        4 -> SavedStateRegistryController.a(target as SavedStateRegistryOwner)
        5 -> FrameworkSQLiteOpenHelper.a(target as FrameworkSQLiteOpenHelper)
        6 -> WorkContinuationImpl.a(target as WorkContinuationImpl)
        7 -> (target as PreferenceUtils).lastCancelAllTimeMillis
        8 -> WorkManagerImpl.a(target as WorkManagerImpl)

        9 -> {
            val activity = target as StoreActivity
            // Inflated with no parent and not attached; the root must be a FrameLayout or the cast
            // below throws.
            val view = activity.layoutInflater.inflate(2131427492, null, false)
                ?: throw NullPointerException("rootView")
            val layout = view as FrameLayout
            BelvinexActivityStoreBinding(layout)
        }
        10 -> {
            val serializer = target as h5.e<*>
            // The kind 9 function keeps this serializer as its target; the built value and
            // serializer.a are then passed to j5.b.
            val builtClass = x5.k_2.k("kotlinx.serialization.Polymorphic", j5.c.h, emptyArray(), DispatchingFunction(serializer, 9))
            val internalSerial = serializer.a
            j5.b(builtClass, internalSerial)
        }
        11 -> {
            val activity = target as WebViewActivity
            val layout = activity.layoutInflater.inflate(2131427493, null, false)

            // Each required child is looked up by ID; a missing one throws NullPointerException
            // naming its resource, so the binding is built only once both views exist.
            val progressBar = ViewBindings.findChildViewById<LinearProgressIndicator>(layout, 2131231210)
                ?: throw NullPointerException("Missing required view with ID: ${layout.resources.getResourceName(2131231210)}")

            val webView = ViewBindings.findChildViewById<WebView>(layout, 2131231428)
                ?: throw NullPointerException("Missing required view with ID: ${layout.resources.getResourceName(2131231428)}")

            BelvinexActivityWebviewBinding(layout as ConstraintLayout, progressBar, webView)
        }
        12 -> {
            val descriptor = target as j5.h_2
            l5.x0_2.e(descriptor, descriptor.j)
        }
        // Returns the target unchanged, so the supplier acts as a constant.
        13 -> target
        else -> kotlin.jvm.internal.k_2.i(target as Array<Object?>)
    }
}
