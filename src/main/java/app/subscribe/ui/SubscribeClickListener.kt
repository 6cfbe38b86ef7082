/*
 * Handles clicks on the subscribe screen, with kind picking the action: 0 opens the restore
 * screen, 1 starts payment for the loaded product, and any other value opens the member agreement
 * in a web view.
 */
package app.subscribe.ui

import android.content.Intent
import android.view.View

import com.belvinex.shared.subscribe.RestoreFragment
import com.belvinex.shared.subscribe.SubscribeFragment
import com.belvinex.shared.ui.webview.WebViewActivity
import com.bradelin.exbrowser.R

class SubscribeClickListener(private val fragment: SubscribeFragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                val transaction = fragment.getParentFragmentManager().beginTransaction()
                // These are the enter and exit animations, then the pop pair that runs when Back
                // reverses this replace.
                transaction.setCustomAnimations(
                    R.anim.slide_in_right,
                    R.anim.slide_out_left,
                    R.anim.slide_in_left,
                    R.anim.slide_out_right
                )
                transaction.replace(R.id.fragment_container, RestoreFragment())
                // Adding to the back stack lets Back return to the subscribe screen.
                transaction.addToBackStack(null)
                transaction.commit()
            }
            1 -> {
                val productId = fragment.payViewModel().products.value?.id
                
                // No payment starts while products have not loaded or carry no id.
                if (productId != null) {
                    fragment.payViewModel().payOrder(productId)
                }
            }
            else -> {
                val intent = Intent(fragment.requireContext(), WebViewActivity::class.java)
                intent.putExtra("url", fragment.memberAgreementUrl)
                fragment.startActivity(intent)
            }
        }
    }
}
