package ads.handlers

import com.belvinex.shared.viewmodel.PayViewModel

import app.payment.PaymentRemoteSource
import kotlinx.coroutines.Dispatchers
import remote.resultFlow

suspend fun PayViewModel.loadPayDetail(
  orderSn: String,
) {
  val source = payRepository.value as PaymentRemoteSource
  // Asks /api/app/order/recovery, with collector 2, which posts payResultEvent true or false.
  resultFlow(Dispatchers.IO) { source.apiService.recoverOrder(orderSn) }.collect(
    PayResultCollector(
      this, 2
    )
  )
}

suspend fun PayViewModel.checkPayDetail(
  orderSn: String,
) {
  val source = payRepository.value as PaymentRemoteSource
  // Asks /api/app/order/query, with collector 3, which shows paid or wait-paid text and clears payOrder.
  resultFlow(Dispatchers.IO) { source.apiService.queryOrder(orderSn) }.collect(
    PayResultCollector(
      this, 3
    )
  )
}
