package app.subscribe.ui

import com.belvinex.shared.subscribe.SubscribeFragment

import kotlin.jvm.internal.Lambda

// kind 0 yields the activity's ViewModelStore, any other kind its default CreationExtras
internal class SubscribeFragmentStoreLambda(private val fragment: SubscribeFragment, private val kind: Int) : Lambda<Any>(0),
    Function0<Any> {
    /**
     * Scopes ViewModels to the host activity, so they are shared with sibling fragments.
     */
    override fun invoke(): Any {
        return when (kind) {
            0 -> fragment.requireActivity().viewModelStore
            else -> fragment.requireActivity().defaultViewModelCreationExtras
        }
    }
}
