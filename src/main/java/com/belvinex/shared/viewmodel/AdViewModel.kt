package com.belvinex.shared.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import ads.handlers.AdEventCollector
import ads.handlers.reportAdEcpm
import ads.handlers.requestAd
import event.AdEventType
import model.AdScene
import app.model.AdConfigModel
import com.belvinex.shared.livedata.SingleLiveEvent
import kotlinx.coroutines.launch
import remote.RemoteTask
import repository.RepositoryTask
import settings.Settings

/**
 * The ads' view model: asks the app config (/api/app/config) once when it is made and publishes it
 * (AdEventCollector mode 1: adConfig, or configUnavailable), and holds the platform orders and the
 * ad state the ad code reads. The report and auto-ad calls are in ads/handlers.
 */
open class AdViewModel(
    application: Application,
    @JvmField val ecpmUseCase: RepositoryTask,
    @JvmField val adRequestUseCase: RepositoryTask,
    @JvmField val appConfigUseCase: RemoteTask,
    @JvmField val settings: Settings,
    @JvmField val adPriorityUseCase: RepositoryTask,
) : AndroidViewModel(application) {

    /** The platform order of the next interstitial (/api/ad/priority), and of the next reward video. */
    @JvmField
    val platformOrder = SingleLiveEvent<List<String>?>()

    /**
     * A SingleLiveEvent, like platformOrder: each order reaches one observer once and is not
     * replayed to a new one.
     */
    @JvmField
    val rewardPlatformOrder = SingleLiveEvent<List<String>?>()

    @JvmField
    val adConfig = MutableLiveData<AdConfigModel>()

    /** Set when the config could not be had (an error answer, or none in it). */
    @JvmField
    val configUnavailable = MutableLiveData<Boolean>()

    /** An ad is on screen. */
    @JvmField
    var adShowing = false

    /**
     * Plain fields, not LiveData: changes are not pushed to anyone, so the ad code has to read
     * them when it needs them.
     */
    @JvmField
    var isAutoAdWaiting = false

    @JvmField
    var isAutoAdLoading = false

    /**
     * The config is asked for during construction, so each new instance asks again. The collection
     * ends when the view model is cleared.
     */
    init {
        viewModelScope.launch {
            appConfigUseCase.observe().collect(AdEventCollector(this@AdViewModel, 1))
        }
    }

    // ---- the report members the ad listeners call, and the end of an ad run ----

    /** One ad event (/api/ad/report) without an error. */
    fun reportEvent(scene: AdScene, type: AdEventType, slotId: String?, requestId: String?, adn: String?) {
        // A code of 0 and a null message are what make this a non-failure report.
        viewModelScope.launch { requestAd(scene, type, 0, null, slotId, requestId, adn) }
    }

    /** One failed ad event (/api/ad/report) with the SDK's code and message. */
    fun reportFailure(scene: AdScene, type: AdEventType, code: Int?, message: String?, slotId: String?, requestId: String?, adn: String?) {
        // code and message are passed on as given, nulls included.
        viewModelScope.launch { requestAd(scene, type, code, message, slotId, requestId, adn) }
    }

    /** The eCPM of a shown ad (/api/ad/ecpm/report). */
    fun reportEcpm(adn: String?, slotId: String?, ecpm: String?, requestId: String?, ritType: String?, adRequestId: String?) {
        viewModelScope.launch { reportAdEcpm(adn, slotId, ecpm, requestId, ritType, adRequestId) }
    }

    /** An ad run ended (closed after showing, or every platform failed): the next auto-ad run may start. */
    fun onAdFinished(shown: Boolean) {
        // Clears only the loading flag. adShowing and isAutoAdWaiting keep their values.
        isAutoAdLoading = false
    }
}
