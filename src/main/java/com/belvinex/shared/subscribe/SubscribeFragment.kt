/*
 * Shows the store's product and wires its three buttons: each LiveData of the shared PayViewModel
 * gets a SubscribeResultHandler, each button a SubscribeClickListener, and loadProducts fetches
 * the product whenever the view is made.
 */
package com.belvinex.shared.subscribe

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewModelScope
import ads.handlers.PayResultCollector
import app.payment.PaymentRemoteSource
import app.subscribe.ui.FunctionObserverWrapper
import app.subscribe.ui.SubscribeClickListener
import app.subscribe.ui.SubscribeFragmentFactoryLambda
import app.subscribe.ui.SubscribeFragmentStoreLambda
import app.subscribe.ui.SubscribeResultHandler
import com.belvinex.share.databinding.BelvinexFragmentSubscribeBinding
import com.belvinex.shared.viewmodel.PayViewModel
import com.bradelin.exbrowser.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import remote.resultFlow

/**
 * The product with its price, the buy button (a WeChat H5 order), restore and the member agreement. Shares the
 * activity's PayViewModel with RestoreFragment. The product is loaded when the view is made and again after each
 * order check (SubscribeResultHandler kind 2).
 */
@Suppress("UNCHECKED_CAST")
class SubscribeFragment : Fragment() {

    /**
     * Built lazily from ViewModelLazy's store, factory and extras producers, in that order.
     */
    private val viewModel: PayViewModel by ViewModelLazy(
        PayViewModel::class,
        SubscribeFragmentStoreLambda(this, 0) as () -> ViewModelStore,
        SubscribeFragmentFactoryLambda(this) as () -> ViewModelProvider.Factory,
        SubscribeFragmentStoreLambda(this, 1) as () -> CreationExtras,
    )

    lateinit var viewBinding: BelvinexFragmentSubscribeBinding

    /**
     * Read from resources on each access, so the fragment must be attached when it is read.
     */
    val memberAgreementUrl: String
        get() = getString(R.string.blp_member_agreement_url)

    /**
     * Gives other code this fragment's view model, building it on first call.
     */
    fun payViewModel(): PayViewModel = viewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewBinding = BelvinexFragmentSubscribeBinding.inflate(inflater, container)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observers are registered with the view's lifecycle before the load starts; the handler
        // kinds match their LiveData: 0 products, 1 payOrder, 2 orderResult.
        viewModel.products.observe(viewLifecycleOwner, FunctionObserverWrapper(0, SubscribeResultHandler(this, 0)))
        viewModel.payOrder.observe(viewLifecycleOwner, FunctionObserverWrapper(1, SubscribeResultHandler(this, 1)))
        viewModel.orderResult.observe(viewLifecycleOwner, FunctionObserverWrapper(2, SubscribeResultHandler(this, 2)))
        // Listener kinds follow the buttons: 0 restore, 1 buy, 2 agreement.
        viewBinding.restoreButton.setOnClickListener(SubscribeClickListener(this, 0))
        viewBinding.buyButton.setOnClickListener(SubscribeClickListener(this, 1))
        viewBinding.agreementButton.setOnClickListener(SubscribeClickListener(this, 2))
        loadProducts()
    }

    /** Loads the store's product (/api/app/product): collector 0 publishes it to products. */
    fun loadProducts() {
        // The cast throws if the repository's value is not a PaymentRemoteSource.
        val source = viewModel.payRepository.value as PaymentRemoteSource
        viewModel.viewModelScope.launch {
            // The fetch runs on Dispatchers.IO inside resultFlow, and each item it emits goes to
            // collector 0 until the flow ends.
            resultFlow(Dispatchers.IO) { source.apiService.fetchProducts() }.collect(PayResultCollector(viewModel, 0))
        }
    }
}
