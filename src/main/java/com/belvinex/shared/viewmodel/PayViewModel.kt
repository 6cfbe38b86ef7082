package com.belvinex.shared.viewmodel

import android.app.Application
import android.content.Context
import android.widget.Toast
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import ads.handlers.RecoveryResult
import ads.handlers.loadPayOrder
import app.model.OrderCreated
import app.model.OrderInfo
import app.model.ProductsModel
import com.belvinex.shared.livedata.SingleLiveEvent
import common.SupplierCallback
import kotlinx.coroutines.launch

/**
 * The store's view model: the product, the order being paid and the payment check/restore results
 * (ads/handlers/Pay*Coroutine.kt, PayResultCollector). payRepository's value is the
 * PaymentRemoteSource.
 */
class PayViewModel(
    application: Application,
    @JvmField val payRepository: SupplierCallback,
) : AndroidViewModel(application) {

    /**
     * Null until the first product answer is published.
     */
    @JvmField
    val products = MutableLiveData<ProductsModel?>()

    /** The order created by the last buy, cleared once it has been checked (delivered once: a new view does not pay again). */
    @JvmField
    val payOrder = SingleLiveEvent<OrderCreated?>()

    @JvmField
    val orderResult = MutableLiveData<OrderInfo?>()

    /** The answer of a restore (delivered once: a new RestoreFragment does not pop at once). */
    @JvmField
    val payResultEvent = SingleLiveEvent<RecoveryResult>()

    /**
     * Set before the launch, so the flag is already true while the order is being made. Nothing in
     * this class clears it.
     */
    @JvmField
    var isOrderLoading = false

    /** The pay page handed the payment to WeChat. */
    @JvmField
    var fromWebPay = false

    /** Buys the product: creates its WeChat H5 order. */
    fun payOrder(goodsType: Int) {
        isOrderLoading = true
        viewModelScope.launch { loadPayOrder(goodsType) }
    }

    fun showToast(text: String) {
        // Uses the application context, so no activity is held. Toast needs a looper thread, in
        // practice the main thread.
        Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show()
    }

    fun getContext(): Context = getApplication()
}
