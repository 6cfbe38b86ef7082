package ads.handlers

import com.belvinex.shared.viewmodel.PayViewModel

import app.payment.PaymentRemoteSource
import app.payment.WechatH5PayContinuation

suspend fun PayViewModel.loadPayOrder(
  goodsType: Int,
) {
  // The cast throws if dataSource is not a PaymentRemoteSource. Result type 1 sets payOrder and
  // clears isOrderLoading.
  val source = payRepository.dataSource as PaymentRemoteSource
  PaymentRemoteSource.toResultFlow(WechatH5PayContinuation(goodsType, null, source)).collect(
    PayResultCollector(
      this, 1
    )
  )
}
