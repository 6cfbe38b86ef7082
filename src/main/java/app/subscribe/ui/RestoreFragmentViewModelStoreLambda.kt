package app.subscribe.ui

import com.belvinex.shared.subscribe.RestoreFragment

import kotlin.jvm.internal.Lambda

// kind 0 yields the activity's ViewModelStore, any other kind its default CreationExtras
internal class RestoreFragmentViewModelStoreLambda(private val fragment: RestoreFragment, private val kind: Int) : Lambda<Any>(0), Function0<Any> {
    /**
     * Resolved lazily, so the fragment must be attached when invoked or requireActivity throws.
     */
    override fun invoke(): Any {
        return when (kind) {
            0 -> fragment.requireActivity().viewModelStore
            else -> fragment.requireActivity().defaultViewModelCreationExtras
        }
    }
}
