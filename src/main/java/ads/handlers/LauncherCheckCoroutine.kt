package ads.handlers

import com.belvinex.shared.viewmodel.LauncherViewModel

import util.dataOrNull
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

suspend fun LauncherViewModel.checkLauncher() {
  val flagResult = checkFlagUseCase(Unit)
  val result = dataOrNull(flagResult)
  // Anything but true, including null data or a failed result, takes the pending path.
  if (result == true) {
    readyState.value = true
    readyEvent.postValue(true)
  } else {
    pendingState.value = true
    pendingEvent.postValue(true)
  }
}

suspend fun LauncherViewModel.recordLauncher() {
  // The flag is saved before the ready state is set.
  saveFlagUseCase(true)
  readyState.value = true
  readyEvent.postValue(true)
}

/**
 * The launch block of checkLauncher (kind 0, the splash screen's start) or recordLauncher (kind 1, the privacy
 * policy's accept), in the form Java callers hand to CoroutineLauncher.launch.
 */
class LauncherCheckCoroutine(
  private val viewModel: LauncherViewModel,
  @Suppress("UNUSED_PARAMETER") completion: kotlin.coroutines.Continuation<*>?,
  private val kind: Int,
) : (kotlinx.coroutines.CoroutineScope, kotlin.coroutines.Continuation<Unit>) -> Any? {
  override fun invoke(scope: kotlinx.coroutines.CoroutineScope, completion: kotlin.coroutines.Continuation<Unit>): Any? =
    suspend { if (kind == 1) viewModel.recordLauncher() else viewModel.checkLauncher() }
      .startCoroutineUninterceptedOrReturn(completion)
}
