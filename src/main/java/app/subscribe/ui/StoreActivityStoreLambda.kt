package app.subscribe.ui

import com.belvinex.shared.subscribe.StoreActivity

import kotlin.jvm.internal.Lambda

// kind 0 yields the activity's ViewModelStore, any other kind its default CreationExtras
internal class StoreActivityStoreLambda(private val activity: StoreActivity, private val kind: Int) : Lambda<Any>(0), Function0<Any> {
    /**
     * Returns the activity's own store, scoping ViewModels to this activity.
     */
    override fun invoke(): Any {
        return when (kind) {
            0 -> activity.viewModelStore
            else -> activity.defaultViewModelCreationExtras
        }
    }
}
