/*
 * Returns the store activity's own default ViewModel factory each time it is invoked.
 */
package app.subscribe.ui

import com.belvinex.shared.subscribe.StoreActivity

import kotlin.jvm.internal.Lambda

internal class StoreActivityFactoryLambda(private val activity: StoreActivity) : Lambda<Any>(0), Function0<Any> {
    override fun invoke(): Any {
        return activity.defaultViewModelProviderFactory
    }
}
