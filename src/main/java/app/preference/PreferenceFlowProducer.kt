package app.preference

import flow.AbstractFlowProducer
import kotlinx.coroutines.CoroutineDispatcher
import settings.Settings

internal class PreferenceFlowProducer(
    val preferenceStorage: Settings,
    dispatcher: CoroutineDispatcher,
    val mode: Int,
) : AbstractFlowProducer<Any>(dispatcher) {

    // mode 0 stores the given flag, any other mode reads the stored value
    override suspend fun execute(params: Any): Any? =
        when (mode) {
            // Mode 0 requires a Boolean param, or a ClassCastException is thrown, and yields Unit.
            0 -> saveAgreed(params as Boolean)
            else -> preferenceStorage.isAgreed()
        }

    suspend fun saveAgreed(agreed: Boolean) {
        preferenceStorage.setAgreed(agreed)
    }
}
