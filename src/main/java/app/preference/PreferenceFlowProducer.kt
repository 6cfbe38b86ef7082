package app.preference

import a5.h
import kotlinx.coroutines.CoroutineDispatcher
import storage.DataFlow
import storage.PreferenceDataStore
import storage.Settings
import y2.AbstractFlowProducer

internal class PreferenceFlowProducer(
    val preferenceStorage: Settings,
    dispatcher: CoroutineDispatcher,
    val mode: Int,
) : AbstractFlowProducer<Any>(dispatcher, 1) {

    // mode 0 stores the given flag, any other mode reads the stored value
    override suspend fun execute(params: Any): Any? =
        when (mode) {
            // Mode 0 requires a Boolean param, or a ClassCastException is thrown, and yields Unit.
            0 -> handleCmd(params as Boolean)
            else -> h(DataFlow((preferenceStorage as PreferenceDataStore).dataStore.data, 0))
        }

    /**
     * Works only when the storage is a PreferenceDataStore; any other Settings throws.
     */
    suspend fun handleCmd(cmd: Boolean) {
        (preferenceStorage as PreferenceDataStore).setBoolean(cmd)
    }
}
