/*
 * Maps one argument to a result by the stored kind, casting the stored target for each case: kind
 * 6 leaves a restore screen after a successful recovery, 7 shows or hides ad and pay views, 15
 * reads block data by digest, and the rest print the argument.
 */
package androidx.room

import ads.handlers.RecoveryResult
import app.model.AdConfigSettings
import com.belvinex.shared.subscribe.RestoreFragment
import util.adConfig
import adstate.AdStatus
import android.view.View
import androidx.sqlite.SQLiteConnection
import com.bradelin.exbrowser.ui.BrowserFragment
import net.lanvirel.tls.Digest

class DispatchingFunction(val target: Any?, val kind: Int) : Function1<Any?, Any?> {

    override fun invoke(arg: Any?): Any? = when (kind) {
        6 -> {
            val fragment = target as RestoreFragment
            val result = arg as RecoveryResult?

            if (result?.isSuccess == true) fragment.parentFragmentManager.popBackStack()

            Unit
        }
        // The ad view is visible only when ad config and its lottie flag are both true and
        // AdStatus is not ad-free; any null setting hides it.
        7 -> {
            val fragment = target as BrowserFragment
            val config = arg as AdConfigSettings?

            // Ad view
            fragment.adView?.let { view ->
                view.visibility = if (adConfig?.isEnable == true
                    && !AdStatus.isAdFree() && adConfig?.adControl?.enableLottie == true && !AdStatus.isAdFree()
                ) View.VISIBLE else View.GONE
            }

            // Pay view
            fragment.payView?.let { view ->
                view.visibility = if (AdStatus.payConfig?.isEnablePay == true) View.VISIBLE else View.GONE
            }

            null
        }
        15 -> {
            val digest = target as Digest?
            val connection = arg as SQLiteConnection?
            val statement = connection!!.prepare("SELECT data FROM Block WHERE hash = ?")

            try {
                val bytes = digest?.toByteArray()
                // A null digest binds SQL NULL, and hash = NULL matches no row, so the result is
                // null.
                if (bytes == null) statement.bindNull(1) else statement.bindBlob(1, bytes)

                if (statement.step() && !statement.isNull(0)) statement.getBlob(0)
                else null
            } finally {
                // Done in finally so the statement is closed even when binding or stepping throws.
                statement.close()
            }
        }
        else -> {
            // An argument that is the collection itself prints as a marker instead of recursing
            // into its own text.
            if (arg === (target as AbstractCollection<*>)) "(this Collection)" else arg.toString()
        }
    }
}
