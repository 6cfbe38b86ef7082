/*
 * Restores a purchase by order number: a click sends the trimmed text to the shared PayViewModel,
 * and each restore answer arriving on payResultEvent is passed to DispatchingFunction kind 6.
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
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.room.DispatchingFunction
import ads.handlers.loadPayDetail
import app.subscribe.ui.RestoreFragmentFactoryLambda
import app.subscribe.ui.RestoreFragmentViewModelStoreLambda
import com.belvinex.share.databinding.BelvinexFragmentRestoreBinding
import com.belvinex.shared.viewmodel.PayViewModel
import kotlinx.coroutines.launch

/**
 * Restore purchase: asks /api/app/order/recovery for the order number typed in; pops itself on success
 * (DispatchingFunction kind 6).
 */
@Suppress("UNCHECKED_CAST")
class RestoreFragment : Fragment() {

    /**
     * Built on first access from ViewModelLazy's three producers, in order: store, factory,
     * creation extras.
     */
    private val viewModel: PayViewModel by ViewModelLazy(
        PayViewModel::class,
        RestoreFragmentViewModelStoreLambda(this, 0) as () -> ViewModelStore,
        RestoreFragmentFactoryLambda(this) as () -> ViewModelProvider.Factory,
        RestoreFragmentViewModelStoreLambda(this, 1) as () -> CreationExtras,
    )

    /**
     * Set in onCreateView; reading it earlier throws.
     */
    lateinit var viewBinding: BelvinexFragmentRestoreBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewBinding = BelvinexFragmentRestoreBinding.inflate(inflater, container)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tied to the view's lifecycle, so a recreated view does not stack a second observer.
        viewModel.payResultEvent.observe(viewLifecycleOwner) { DispatchingFunction(this, 6).invoke(it) }
        viewBinding.restoreButton.setOnClickListener {
            // An empty field still sends a request, with an empty order number.
            val orderSn = viewBinding.orderSnText.text.toString().trim()
            // Runs in the view model's scope, so popping this fragment does not cancel the
            // request.
            viewModel.viewModelScope.launch { viewModel.loadPayDetail(orderSn) }
        }
    }
}
