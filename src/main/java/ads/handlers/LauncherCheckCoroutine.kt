package ads.handlers

import com.belvinex.shared.viewmodel.LauncherViewModel

import util.dataOrNull

suspend fun LauncherViewModel.checkLauncher() {
  val ad = checkFlagUseCase.execute(Unit)
  val result = dataOrNull(ad)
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
  saveFlagUseCase.execute(true)
  readyState.value = true
  readyEvent.postValue(true)
}
