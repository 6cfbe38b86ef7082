package com.belvinex.shared.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.model.UpdateInfo
import kotlinx.coroutines.launch
import remote.RemoteTask
import util.dataOrNull

/**
 * Asks the app verifier (/api/app/verifier) once when it is made; MainActivity shows its answer in
 * the update dialog. An error answer shows nothing.
 */
class AppVerifierViewModel(
    application: Application,
    private val appVerifierUseCase: RemoteTask,
    @JvmField val token: String,
) : AndroidViewModel(application) {

    @JvmField
    val verifierResult = MutableLiveData<UpdateInfo>()

    init {
        viewModelScope.launch {
            // Collected in viewModelScope, so an answer that arrives during a rotation is kept for
            // the new observer. A null from dataOrNull leaves the previous value in place.
            appVerifierUseCase.observe().collect { result ->
                (dataOrNull(result) as UpdateInfo?)?.let { verifierResult.value = it }
            }
        }
    }
}
