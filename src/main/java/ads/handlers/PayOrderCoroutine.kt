package ads.handlers

import com.belvinex.shared.viewmodel.PayViewModel

import app.payment.PaymentRemoteSource
import kotlinx.coroutines.Dispatchers
import remote.resultFlow

suspend fun PayViewModel.loadPayOrder(
  goodsType: Int,
) {
  // The cast throws if the value is not a PaymentRemoteSource. Result type 1 sets payOrder and
  // clears isOrderLoading.
  val source = payRepository.value as PaymentRemoteSource
  resultFlow(Dispatchers.IO) { source.apiService.createOrder(goodsType, "wechatpay_h5") }.collect(
    PayResultCollector(
      this, 1
    )
  )
}
