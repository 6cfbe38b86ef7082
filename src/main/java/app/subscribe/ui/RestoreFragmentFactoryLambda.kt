/*
 * Returns the default ViewModel factory of the restore fragment's host activity, which fails if
 * the fragment is detached.
 */
package app.subscribe.ui

import com.belvinex.shared.subscribe.RestoreFragment

import kotlin.jvm.internal.Lambda

internal class RestoreFragmentFactoryLambda(private val fragment: RestoreFragment) : Lambda<Any>(0), Function0<Any> {
    override fun invoke(): Any {
        return fragment.requireActivity().defaultViewModelProviderFactory
    }
}
