/*
 * Collects static helpers that map small integer codes to flags, type codes and token names, and
 * build Android views and layout params with ids set. Others repeat strings, build one-entry maps,
 * throw on zero or non-null input, and release resources according to their runtime type. The
 * helpers keep no state and do not call one another. The abstract class declares no members of its
 * own, and its Int constructor ignores its argument.
 */
package com.umeng.commonsdk

import android.content.Context
import android.content.res.TypedArray
import android.media.MediaDrm
import android.media.MediaMetadataRetriever
import android.util.Log
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.sqlite.SQLiteStatement
import java.util.HashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.ForkJoinPool
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Intrinsics

abstract class CompatUtils() {

    constructor(ignored: Int) : this()

    companion object {
        // Maps 1 to 4 and 2 to 16. Any other input throws NullPointerException rather than
        // returning a default.
        @JvmStatic
        fun toSizeFlag(type: Int): Int = when (type) {
            1 -> 1 shl 2
            2 -> 1 shl 4
            else -> throw NullPointerException()
        }

        // Returns type minus one for 1 through 18 (for example, 5 gives 4), and 32 for 19. Any
        // other input throws NullPointerException.
        @JvmStatic
        fun toTypeCode(type: Int): Int = when (type) {
            1 -> 0
            2 -> 1
            3 -> 2
            4 -> 3
            5 -> 4
            6 -> 5
            7 -> 6
            8 -> 7
            9 -> 8
            10 -> 9
            11 -> 10
            12 -> 11
            13 -> 12
            14 -> 13
            15 -> 14
            16 -> 15
            17 -> 16
            18 -> 17
            19 -> 32
            else -> throw NullPointerException()
        }

        @JvmStatic
        fun createImageView(context: Context, id: Int): ImageView {
            val view = ImageView(context)
            view.id = id
            return view
        }

        // Sets the id on view as a side effect; the returned params are not attached to view.
        @JvmStatic
        fun linearParamsWithId(view: TextView, id: Int, width: Int, height: Int): LinearLayout.LayoutParams {
            view.id = id
            return LinearLayout.LayoutParams(width, height)
        }

        @JvmStatic
        fun createLinearLayout(context: Context, id: Int): LinearLayout {
            val layout = LinearLayout(context)
            layout.id = id
            return layout
        }

        // Uses the one-argument addRule, which sets the rule without anchoring it to another view.
        @JvmStatic
        fun relativeParamsWithRule(width: Int, height: Int, verb: Int): RelativeLayout.LayoutParams {
            val params = RelativeLayout.LayoutParams(width, height)
            params.addRule(verb)
            return params
        }

        @JvmStatic
        fun createRelativeLayout(context: Context, id: Int): RelativeLayout {
            val layout = RelativeLayout(context)
            layout.id = id
            return layout
        }

        @JvmStatic
        fun createTextView(context: Context, id: Int): TextView {
            val view = TextView(context)
            view.id = id
            return view
        }


        // Uses the runtime class, so an Int argument gives the boxed name, for example
        // java.lang.Integer followed by suffix.
        @JvmStatic
        fun <T : Number> typeNameWith(value: T, suffix: String): String {
            return value::class.java.name + suffix
        }

        /**
         * Returns [string] repeated 64 times.
         */
        @JvmStatic
        fun repeat64Times(string: String): String {
            // Empty input returns at once. 33554431 is the largest length whose 64-fold product
            // still fits in an Int: 33554431 * 64 = 2147483584, while 33554432 * 64 would reach
            // 2^31 and overflow. The check therefore runs before the capacity is computed.
            val length = string.length
            if (length == 0) {
                return ""
            }
            if (string.length > 33554431) {
                throw OutOfMemoryError(
                    "Repeating " + string.length +
                        " bytes String 64 times will produce a String exceeding maximum size."
                )
            }
            // Presizing to the exact final length means the builder never grows while appending.
            val sb = StringBuilder(length * 64)
            for (i in 0 until 64) {
                sb.append(string)
            }
            return sb.toString()
        }

        @JvmStatic
        fun newHashMap(key: String?, value: String?): HashMap<String?, String?> {
            // Always exactly one entry; the key and value may each be null.
            val map = HashMap<String?, String?>()
            map[key] = value
            return map
        }

        @JvmStatic
        fun throwNpeIfZero(value: Int) {
            if (value == 0) {
                throw NullPointerException()
            }
        }

        /**
         * Throws the NPE Kotlin raises for a null non-null parameter named [paramName].
         */
        @JvmStatic
        fun throwParameterNpeIfZero(value: Int, paramName: String) {
            if (value == 0) {
                Intrinsics.checkNotNullParameter(null, paramName)
            }
        }

        /**
         * Closes, shuts down, recycles or releases the given resource depending on its runtime type.
         */
        @JvmStatic
        @Throws(Exception::class)
        fun closeResource(statement: SQLiteStatement) {
            // Checks the types in order and stops at the first match. An AutoCloseable object is
            // only closed and never tested against the later types.
            if (statement is AutoCloseable) {
                statement.close()
                return
            }
            if (statement is ExecutorService) {
                val service: ExecutorService = statement
                // The common ForkJoinPool is left running and returns without waiting.
                if (service !== ForkJoinPool.commonPool()) {
                    var terminated = service.isTerminated
                    if (!terminated) {
                        service.shutdown()
                        var interrupted = false
                        // Waits in one-day slices until termination. The first interrupt switches
                        // to shutdownNow, and later interrupts are absorbed. Afterwards the
                        // thread's interrupt flag is restored, so callers still see the interrupt.
                        while (!terminated) {
                            try {
                                terminated = service.awaitTermination(1L, TimeUnit.DAYS)
                            } catch (e: InterruptedException) {
                                if (!interrupted) {
                                    service.shutdownNow()
                                    interrupted = true
                                }
                            }
                        }
                        if (interrupted) {
                            Thread.currentThread().interrupt()
                        }
                    }
                }
                return
            }
            if (statement is TypedArray) {
                statement.recycle()
                return
            }
            if (statement is MediaMetadataRetriever) {
                statement.release()
                return
            }
            // An object matching none of the checked types throws IllegalArgumentException.
            if ((statement as Any) !is MediaDrm) {
                throw IllegalArgumentException()
            }
            ((statement as Any) as MediaDrm).release()
        }

        @JvmStatic
        fun appendSimpleName(type: Class<*>, builder: StringBuilder, suffix: String?) {
            builder.append(type.simpleName).append(suffix)
        }

        // A null argument returns normally; anything else throws ClassCastException.
        @JvmStatic
        fun requireNull(obj: Any?) {
            if (obj != null) throw ClassCastException()
        }

        @JvmStatic
        fun logError(name: String, tag: String, e: Throwable?) {
            // The name and the exception are joined with no separator, and a null e appends the
            // text null.
            Log.e(tag, "$name$e")
        }

        // Maps 1 to 10 to token names. Any other value returns the text "null", not a null
        // reference.
        @JvmStatic
        fun tokenTypeName(type: Int): String = when (type) {
            1 -> "BEGIN_ARRAY"
            2 -> "END_ARRAY"
            3 -> "BEGIN_OBJECT"
            4 -> "END_OBJECT"
            5 -> "NAME"
            6 -> "STRING"
            7 -> "NUMBER"
            8 -> "BOOLEAN"
            9 -> "NULL"
            10 -> "END_DOCUMENT"
            else -> "null"
        }
    }
}
