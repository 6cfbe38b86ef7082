package com.belvinex.shared.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.preference.PreferenceFlowProducer
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The start screen's state: whether the privacy policy was agreed to (checkLauncher/recordLauncher
 * in ads/handlers/LauncherCheckCoroutine.kt) and the privacy dialog's state.
 */
class LauncherViewModel internal constructor(
    application: Application,
    internal val saveFlagUseCase: PreferenceFlowProducer,
    internal val checkFlagUseCase: PreferenceFlowProducer,
) : AndroidViewModel(application) {

    /** Agreed: the app may go on. */
    @JvmField val readyState = MutableStateFlow(false)
    /**
     * Each state has a StateFlow and a LiveData twin. Nothing here keeps the pair in step, so
     * whoever sets one must set the other.
     */
    @JvmField val readyEvent = MutableLiveData<Boolean>()

    /** Not agreed yet: the privacy dialog is shown. */
    @JvmField val pendingState = MutableStateFlow(false)
    @JvmField val pendingEvent = MutableLiveData<Boolean>()

    /** The privacy dialog is showing. */
    @JvmField val privacyState = MutableStateFlow(false)
    /**
     * Same pairing as above: privacyState and privacyLiveData are updated separately.
     */
    @JvmField val privacyLiveData = MutableLiveData<Boolean>()
}
