/*
 * Hosts the store's fragments and owns their PayViewModel; onResume uses its fromWebPay flag and
 * pending payOrder to check an order when the user returns.
 */
package com.belvinex.shared.subscribe

import android.os.Bundle
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import ads.handlers.checkPayDetail
import app.subscribe.ui.StoreActivityFactoryLambda
import app.subscribe.ui.StoreActivityStoreLambda
import app.ui.handlers.HiltBaseActivity
import com.belvinex.share.databinding.BelvinexActivityStoreBinding
import com.belvinex.shared.viewmodel.PayViewModel
import com.bradelin.exbrowser.R
import kotlinx.coroutines.launch

/**
 * The store (browser menu row 3): SubscribeFragment in the fragment container (R.id.fragment_container), RestoreFragment over it.
 * Coming back from WeChat after the pay page handed the payment over, the order is checked.
 */
@Suppress("UNCHECKED_CAST")
class StoreActivity : HiltBaseActivity() {

    /**
     * Built lazily on first access from ViewModelLazy's store, factory and extras producers, in
     * that order.
     */
    private val payViewModel: PayViewModel by ViewModelLazy(
        PayViewModel::class,
        StoreActivityStoreLambda(this, 0) as () -> ViewModelStore,
        StoreActivityFactoryLambda(this) as () -> ViewModelProvider.Factory,
        StoreActivityStoreLambda(this, 1) as () -> CreationExtras,
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(BelvinexActivityStoreBinding.inflate(layoutInflater).root)
        // Only on a fresh start: after recreation the fragment manager restores SubscribeFragment
        // itself, and replacing again would create a second instance.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.fragment_container, SubscribeFragment()).commit()
        }
    }

    override fun onResume() {
        super.onResume()
        if (payViewModel.fromWebPay) {
            // Cleared before the order is read, so each return checks at most once, even when no
            // order is pending.
            payViewModel.fromWebPay = false
            val order = payViewModel.payOrder.value ?: return
            // Runs in the view model's scope, so the check is not tied to this resume.
            payViewModel.viewModelScope.launch { payViewModel.checkPayDetail(order.orderSn) }
        }
    }
}
