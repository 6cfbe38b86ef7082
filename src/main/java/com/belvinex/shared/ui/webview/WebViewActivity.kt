/*
 * Loads one page from the launching intent into a JavaScript-enabled web view and hides the
 * progress bar when loading finishes.
 */
package com.belvinex.shared.ui.webview

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import com.belvinex.share.databinding.BelvinexActivityWebviewBinding

/** Shows the page of the intent's "url" extra (the member agreement), with a progress bar until it has loaded. */
class WebViewActivity : AppCompatActivity() {

    lateinit var binding: BelvinexActivityWebviewBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = BelvinexActivityWebviewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                // The bar is never shown again afterwards, so a later navigation in the same view
                // loads without it.
                binding.progressBar.visibility = View.GONE
            }
        }
        // Without the extra nothing is loaded and the bar stays visible.
        intent.getStringExtra("url")?.let { binding.webView.loadUrl(it) }
    }
}
