/*
 * Flow collector whose mode picks one of two handlers for AdResult values, writing into a shared
 * AdViewModel. Mode 0 takes the result of a platform-priority sort and sets either the reward
 * order or the general platform order. Every other mode takes an ad-config result: it stores the
 * result in AdUtils and AdStatus, starts follow-up load tasks in the view model's scope, and posts
 * either the config or a configUnavailable flag. emit handles each value synchronously and returns
 * Unit.
 */
package ads.handlers;

import android.util.Log;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelKt;

import com.belvinex.shared.livedata.SingleLiveEvent;
import com.belvinex.shared.viewmodel.AdViewModel;

import util.AdUtils;

import ads.fallback.AdPlatformChain;

import app.model.AdConfigData;
import app.model.AdConfigModel;
import app.model.AdConfigSettings;
import app.model.AdPlacement;

import app.result.AdResult;
import app.result.Error;
import app.result.ErrorResult;

import adstate.AdStatus;

import tasks.AdConfigLoadTask;

import coroutines.CoroutineLauncher;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public final class AdEventCollector implements FlowCollector<Object> {
    /**
     * Chooses the handler: 0 for placement ordering, any other value for ad config.
     */
    public final int mode;
    public final AdViewModel viewModel;

    public AdEventCollector(AdViewModel viewModel, int mode) {
        this.mode = mode;
        this.viewModel = viewModel;
    }

    @Override
    public final Object emit(Object value, Continuation<? super Unit> continuation) {
        Unit unit = Unit.INSTANCE;
        AdViewModel adViewModel = this.viewModel;
        String errorMessage = null;
        switch (this.mode) {
            case 0:
                // Mode 0 expects an AdResult whose data is an AdPlacement; a result that is
                // neither a success nor an Error changes nothing.
                AdResult emit = (AdResult) value;
                SingleLiveEvent singleLiveEvent = adViewModel.platformOrder;
                if (AdUtils.isSuccess(emit)) {
                    Log.d("TAds", "ad priority sort success");
                    AdPlacement adPlacement = (AdPlacement) AdUtils.dataOrNull(emit);
                    // Only a placement named reward_video goes to rewardPlatformOrder. A success
                    // with null data falls to the else branch and sets platformOrder to null.
                    if ("reward_video".equals(adPlacement != null ? adPlacement.name : null)) {
                        SingleLiveEvent singleLiveEvent2 = adViewModel.rewardPlatformOrder;
                        AdPlacement adPlacement2 = (AdPlacement) AdUtils.dataOrNull(emit);
                        singleLiveEvent2.setValue(adPlacement2 != null ? adPlacement2.tags : null);
                    } else {
                        AdPlacement adPlacement3 = (AdPlacement) AdUtils.dataOrNull(emit);
                        singleLiveEvent.setValue(adPlacement3 != null ? adPlacement3.tags : null);
                    }
                } else if (emit instanceof Error) {
                    ErrorResult errorResult = AdUtils.errorOrNull(emit);
                    if (errorResult != null) {
                        errorMessage = errorResult.getMessage();
                    }
                    Log.d("TAds", "ad priority sort fail: " + errorMessage);
                    // On failure the general order falls back to AdPlatformChain.DEFAULT, and
                    // rewardPlatformOrder is left unchanged.
                    singleLiveEvent.setValue(AdPlatformChain.DEFAULT);
                }
                return unit;
            default:
                // Config path: success data is an AdConfigData holding a config model and member
                // settings. A success with null data posts nothing at all.
                AdResult emit2 = (AdResult) value;
                MutableLiveData mutableLiveData = adViewModel.configUnavailable;
                if (AdUtils.isSuccess(emit2)) {
                    Log.d("TAds", "ad config success");
                    AdConfigData adConfigData = (AdConfigData) AdUtils.dataOrNull(emit2);
                    if (adConfigData != null) {
                        AdConfigSettings adConfigSettings = adConfigData.getMemberInfo();
                        AdConfigModel adConfigModel = adConfigData.getAdConfig();
                        // Assigned even when null, so a config without a model clears any earlier
                        // AdUtils.adConfig before the unavailable flag is posted.
                        AdUtils.adConfig = adConfigModel;
                        AdStatus.update(adConfigSettings);
                        if (adConfigModel != null) {
                            // Starts the model's load task in the view model scope before posting
                            // the model to adConfig observers.
                            CoroutineLauncher.launch(ViewModelKt.getViewModelScope(adViewModel), null, null, new AdConfigLoadTask(adViewModel, adConfigModel, null, 4), 3);
                            adViewModel.adConfig.postValue(adConfigModel);
                        } else {
                            mutableLiveData.postValue(Boolean.TRUE);
                        }
                        if (adConfigSettings != null) {
                            // The settings get their own task whether or not the model was
                            // present.
                            CoroutineLauncher.launch(ViewModelKt.getViewModelScope(adViewModel), null, null, new AdConfigLoadTask(adViewModel, adConfigSettings, null, 5), 3);
                        }
                    }
                } else if (emit2 instanceof Error) {
                    ErrorResult errorResult2 = AdUtils.errorOrNull(emit2);
                    if (errorResult2 != null) {
                        errorMessage = errorResult2.getMessage();
                    }
                    Log.d("TAds", "ad config fail: " + errorMessage);
                    // A failed result marks the config unavailable, the same as a success that has
                    // no model.
                    mutableLiveData.postValue(Boolean.TRUE);
                }
                return unit;
        }
    }
}
