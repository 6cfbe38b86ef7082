/*
 * Returns the default ViewModel factory of the subscribe fragment's host activity, so view models
 * are built with that factory.
 */
package app.subscribe.ui

import com.belvinex.shared.subscribe.SubscribeFragment

import kotlin.jvm.internal.Lambda

internal class SubscribeFragmentFactoryLambda(private val fragment: SubscribeFragment) : Lambda<Any>(0), Function0<Any> {
     override fun invoke(): Any {
        return fragment.requireActivity().defaultViewModelProviderFactory
    }
}
