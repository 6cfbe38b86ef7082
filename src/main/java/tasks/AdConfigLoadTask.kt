package tasks

import app.model.AdConfigModel
import app.model.AdConfigModelSerializer
import app.model.AdConfigSettings
import app.model.MemberInfoModelSerializer
import com.belvinex.shared.viewmodel.AdViewModel
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.json.Json

/**
 * Launched by AdEventCollector after a config answer: keeps its part in the view model's settings,
 * as JSON: mode 4 the ad config (key "adConfig"), mode 5 the member info (key "memberInfo").
 */
class AdConfigLoadTask(
    private val viewModel: AdViewModel,
    private val value: Any,
    completion: Continuation<*>?,
    private val mode: Int,
) : (CoroutineScope, Continuation<Unit>) -> Any? {

    /**
     * Never suspends: the write runs right away and Unit is returned.
     */
    override fun invoke(scope: CoroutineScope, completion: Continuation<Unit>): Any? {
        // Any mode other than 4 stores member info; value must then be an AdConfigSettings, else
        // the cast throws.
        if (mode == 4) {
            viewModel.settings.putString("adConfig", Json.encodeToString(AdConfigModelSerializer, value as AdConfigModel))
        } else {
            viewModel.settings.putString("memberInfo", Json.encodeToString(MemberInfoModelSerializer, value as AdConfigSettings))
        }
        return Unit
    }
}
