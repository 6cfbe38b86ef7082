package ads.handlers

import com.belvinex.shared.viewmodel.PayViewModel

import app.payment.PaymentRemoteSource
import app.payment.TokenPayContinuation

suspend fun PayViewModel.loadPayDetail(
  orderSn: String,
) {
  val source = payRepository.dataSource as PaymentRemoteSource
  // Uses mode 1 with collector 2, which posts payResultEvent true or false.
  PaymentRemoteSource.toResultFlow(TokenPayContinuation(source, orderSn, null, 1)).collect(
    PayResultCollector(
      this, 2
    )
  )
}

suspend fun PayViewModel.checkPayDetail(
  orderSn: String,
) {
  val source = payRepository.dataSource as PaymentRemoteSource
  // Uses mode 0 with collector 3, which shows paid or wait-paid text and clears payOrder.
  PaymentRemoteSource.toResultFlow(TokenPayContinuation(source, orderSn, null, 0)).collect(
    PayResultCollector(
      this, 3
    )
  )
}
