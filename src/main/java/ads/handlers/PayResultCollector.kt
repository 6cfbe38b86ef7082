/*
 * Handles payment flow results, with payResultType selecting the branch: 0 for products, 1 for
 * order creation, 2 for order recovery and any other value for order query. Every branch casts the
 * value to AdResult. On success it writes view-model state; on Error it toasts the message when
 * one exists; any other result is ignored.
 */
package ads.handlers

import android.content.Context

import com.bradelin.exbrowser.R
import com.belvinex.shared.viewmodel.PayViewModel

import app.result.AdResult
import app.result.Error

import util.dataOrNull
import util.errorOrNull
import util.isSuccess

import app.model.OrderCreated
import app.model.OrderInfo
import app.model.ProductsModel

import adstate.AdStatus

import kotlinx.coroutines.flow.FlowCollector

class PayResultCollector(
  private val viewModel: PayViewModel,
  private val payResultType: Int,
) : FlowCollector<Any?> {
  override suspend fun emit(value: Any?) {
    when (payResultType) {
      0 -> {
        // A null error or message produces no toast.
        if (isSuccess(value as AdResult)) viewModel.products.setValue(
          dataOrNull(value) as ProductsModel?
        )
        else if (value is Error) errorOrNull(value)?.message?.let {
          viewModel.showToast(
            it
          )
        }
      }

      1 -> {
        if (isSuccess(value as AdResult)) {
          viewModel.payOrder.setValue(dataOrNull(value) as OrderCreated?)
          viewModel.isOrderLoading = false
        } else if (value is Error) {
          // isOrderLoading is cleared on both success and Error.
          viewModel.isOrderLoading = false
          errorOrNull(value)?.message?.let {
            viewModel.showToast(
              it
            )
          }
        }
      }

      2 -> {
        val event = viewModel.payResultEvent
        // On success it toasts, updates AdStatus with the member info (null for a null order) and
        // posts RecoveryResult(true). On Error it posts false before any toast.
        if (isSuccess(value as AdResult)) {
          viewModel.showToast(viewModel.getContext().getString(R.string.blp_pay_success))
          val order = dataOrNull(value) as OrderInfo?
          AdStatus.update(order?.memberInfo)
          event.setValue(RecoveryResult(true))
        } else if (value is Error) {
          event.setValue(RecoveryResult(false))
          errorOrNull(value)?.message?.let {
            viewModel.showToast(
              it
            )
          }
        }
      }

      else -> if (isSuccess(value as AdResult)) {
        val order = dataOrNull(value) as OrderInfo?
        val context: Context = viewModel.getContext()
        // A null order, or one whose isPaySuccess is false, gets the wait-paid text.
        viewModel.showToast(
          if (order != null && order.isPaySuccess) context.getString(R.string.blp_have_paid)
          else context.getString(R.string.blp_wait_paid)
        )
        AdStatus.update((dataOrNull(value) as OrderInfo?)?.memberInfo)
        viewModel.orderResult.setValue(dataOrNull(value) as OrderInfo?)
        // payOrder is cleared only after orderResult is set.
        viewModel.payOrder.setValue(null)
      } else if (value is Error) errorOrNull(value)?.message?.let {
        viewModel.showToast(
          it
        )
      }
    }
  }
}
