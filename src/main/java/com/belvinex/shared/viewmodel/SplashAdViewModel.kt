/*
 * Drives the splash-ad screen on top of AdViewModel and keeps the finish and callback state that
 * the UI can observe. The static helpers take the view model as an argument. fetchGdtSplash starts
 * a single full-screen fetch and hands the model, config and container to a SplashAdListener, or
 * marks the screen finished when no slot is set. reportCsjError sends one failure report using the
 * stored request id, ad unit id and platform.
 */
package com.belvinex.shared.viewmodel

import android.app.Application
import android.content.Context
import android.text.TextUtils
import android.view.ViewGroup
import androidx.lifecycle.MutableLiveData
import com.bytedance.sdk.openadsdk.CSJAdError
import com.bytedance.sdk.openadsdk.CSJSplashAd
import com.qq.e.ads.splash.SplashAD
import config.AdConfig
import flow.MutableFlow
import flow.StateFlows
import listener.SplashAdListener
import provider.AdProvider
import report.AdPlatform
import report.AdPosition
import report.AdResult
import settings.AdSettings

public class SplashAdViewModel(
    application: Application,
    csjProvider: AdProvider,
    gdtProvider: AdProvider,
    ksProvider: AdProvider,
    preferenceStorage: AdSettings,
) : AdViewModel(application, csjProvider, gdtProvider, ksProvider, preferenceStorage) {

    public val _pendingAdState: MutableFlow<Any?> = StateFlows.create(null)

    public val _splashCallback = MutableLiveData<Any?>(null)
    /**
     * This is the same instance as _splashCallback, so observers of either one see a value posted
     * to the other.
     */
    public val splashCallback: MutableLiveData<Any?> = _splashCallback

    public val _finishedState: MutableFlow<Boolean> = StateFlows.create(false)
    public val _finishedLive = MutableLiveData(false)
    public val finishedLive: MutableLiveData<Boolean> = _finishedLive

    /**
     * Set to true on the first failure report and not cleared in this code, so later errors are
     * not reported.
     */
    public var errorReported: Boolean = false
    public var fetchStarted: Boolean = false
    public var csjSplashAd: CSJSplashAd? = null
    public var gdtSplashAd: SplashAD? = null

    public var requestId: String? = null
    public var adUnitId: String? = null
    public var platform: AdPlatform = AdPlatform.CSJ

    public fun notifyFinished() {
        // The flow changes at once, while postValue lets callers on any thread update the
        // LiveData, which delivers on the main thread later.
        _finishedState.value = true
        _finishedLive.postValue(true)
    }

    public companion object {

        // Reports a splash load failure only once per view model.
        @JvmStatic
        public fun reportCsjError(model: SplashAdViewModel, error: CSJAdError?) {
            if (!model.errorReported) {
                model.errorReported = true
                model.reportAdEvent(
                    AdPosition.SPLASH,
                    AdResult.FAIL,
                    error?.code ?: 0,
                    error?.msg ?: "",
                    model.requestId,
                    model.adUnitId,
                    model.platform,
                )
            }
        }

        // Fetches the full-screen splash once; finishes right away when no slot id is configured.
        @JvmStatic
        public fun fetchGdtSplash(model: SplashAdViewModel, context: Context, config: AdConfig, group: ViewGroup) {
            val slot = config.gdtSlot
            if (slot != null && !TextUtils.isEmpty(slot.slotId)) {
                if (!model.fetchStarted) {
                    model.fetchStarted = true
                    val splashAd = SplashAD(context, slot.slotId, SplashAdListener(model, config, group), 3000)
                    model.gdtSplashAd = splashAd
                    splashAd.fetchFullScreenAdOnly()
                }
            } else {
                // With no slot or a blank slot id, no fetch happens and fetchStarted stays false.
                model.notifyFinished()
            }
        }
    }
}
