/* Stand-in for the GDT (Tencent) ad SDK, which no registry this project reaches serves: only the members the app
 * calls. Nothing is shown or sent anywhere; a load answers with no ad unless a test handed one in. */
package com.qq.e.ads.interstitial2;

import com.qq.e.ads.LiteAbstractAD;

public final class UnifiedInterstitialAD extends LiteAbstractAD {
}
