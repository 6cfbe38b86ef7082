/*
 * Watches navigation in the payment WebView and turns links that match the deep-link prefix into
 * an external VIEW intent, marking the payment as coming from the web flow.
 */
package app.subscribe.ui

import android.content.Intent
import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import com.belvinex.shared.subscribe.SubscribeFragment

import java.util.Locale

class SubscribeWebViewClient(private val deeplinkPrefix: String?, private val fragment: SubscribeFragment) : WebViewClient() {
    /**
     * Any certificate error cancels the load instead of proceeding.
     */
    override fun onReceivedSslError(webView: WebView?, sslErrorHandler: SslErrorHandler?, sslError: SslError?) {
        sslErrorHandler?.cancel()
    }
    override fun shouldOverrideUrlLoading(webView: WebView?, webResourceRequest: WebResourceRequest?): Boolean {
        if (deeplinkPrefix != null && deeplinkPrefix.length > 0 && (webResourceRequest?.url.toString()
                .uppercase(Locale.ROOT)).startsWith(deeplinkPrefix.uppercase(Locale.ROOT))
        ) {
            fragment.payViewModel().fromWebPay = true
            val intent = Intent("android.intent.action.VIEW", webResourceRequest?.url)
            if (fragment.isAdded() && fragment.getActivity() != null) {
                fragment.startActivity(intent)
            }
            // Returning true stops the WebView from loading the deep link itself, even when the
            // fragment is detached and no activity is started.
            return true
        }
        return super.shouldOverrideUrlLoading(webView, webResourceRequest)
    }
}
