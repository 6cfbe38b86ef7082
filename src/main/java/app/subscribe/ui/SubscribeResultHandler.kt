/*
 * Reacts to values observed on the subscribe screen, with kind choosing the handling: 0 shows the
 * product's price and description, 1 starts an H5 WeChat payment from a created order, and any
 * other value reloads products once order info arrives. The payment path first checks that WeChat
 * is installed. It then decodes the order's pay info as a string map and loads its url in a
 * WebView, whose client later launches the app deep link.
 */
package app.subscribe.ui

import android.content.pm.PackageManager
import android.webkit.WebView
import android.widget.Toast

import app.model.OrderCreated
import app.model.OrderInfo
import app.model.ProductsModel

import com.belvinex.shared.subscribe.SubscribeFragment
import com.bradelin.exbrowser.R

import java.text.DecimalFormat
import java.text.NumberFormat

import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json

class SubscribeResultHandler(private val fragment: SubscribeFragment, private val kind: Int) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                // A null value is ignored.
                val productsModel = p1 as ProductsModel? ?: return
                // The pattern keeps at least one integer digit and exactly two decimals, without
                // grouping: 5 shows as 5.00 and 1234.5 as 1234.50.
                val decimalFormat: NumberFormat = DecimalFormat("##0.00")
                fragment.viewBinding.priceText.text = decimalFormat.format(productsModel.price)
                fragment.viewBinding.descriptionText.text = productsModel.description
            }
            1 -> {
                val orderCreated = p1 as OrderCreated? ?: return
                // Orders with any other pay method are ignored.
                if ("wechatpay_h5" == orderCreated.payMethod) {
                    // Fails with NameNotFoundException when WeChat is not installed
                    try {
                        // Without an activity the install check is skipped and payment continues.
                        if (fragment.getActivity() != null) {
                            val packageManager = fragment.getActivity()!!.getPackageManager()
                            if (packageManager != null) {
                                packageManager.getPackageInfo("com.tencent.mm", PackageManager.GET_ACTIVITIES)
                            }
                        }
                    } catch (e: PackageManager.NameNotFoundException) {
                        Toast.makeText(
                            fragment.requireActivity(),
                            R.string.wechat_not_installed,
                            Toast.LENGTH_SHORT
                        ).show()
                        return
                    }
                    // payInfo must be a JSON object whose values are all strings, and only the
                    // not-installed exception above is caught, so a decoding failure leaves
                    // invoke.
                    val map = Json.decodeFromString(
                        MapSerializer(String.serializer(), String.serializer()),
                        orderCreated.payInfo
                    )
                    // Missing keys give null, and an absent or empty url shows a toast instead of
                    // loading.
                    val url = map["url"] as String?
                    val referer = map["referer"] as String?
                    val deeplinkPrefix = map["deeplinkPrefix"] as String?
                    if (url != null && !url.isEmpty()) {
                        // Off-screen WebView that loads the payment page; its client hands the deep link on
                        val webView: WebView = WebView(fragment.requireActivity())
                        webView.getSettings().setJavaScriptEnabled(true)
                        // A non-empty referer is sent as the Referer header of this load.
                        if (referer != null && referer.length > 0) {
                            val extraHeaders: MutableMap<String?, String?> = HashMap<String?, String?>()
                            extraHeaders.put("Referer", referer)
                            webView.loadUrl(url, extraHeaders)
                        } else {
                            webView.loadUrl(url)
                        }
                        // The client watches later navigations for the deep-link prefix.
                        webView.setWebViewClient(SubscribeWebViewClient(deeplinkPrefix, fragment))
                    } else {
                        Toast.makeText(
                            fragment.requireActivity(),
                            R.string.pay_url_missing,
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
            }
            else -> {
                // Any non-null order info reloads the product.
                if (p1 as OrderInfo? != null) {
                    fragment.loadProducts()
                }
            }
        }
    }
}
