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

import settings.AdSettingsStore;

import tasks.AdConfigLoadTask;

import adcore.AdScene;

import x4.z_2;

import y3.w_2;

/**
 * Flow collector. Mode 0 handles platform priority results; every other mode handles ad config
 * results.
 */
public final class AdEventCollector implements a5.i_2 {
    public final int mode;
    public final AdViewModel viewModel;

    public AdEventCollector(AdViewModel viewModel, int mode) {
        this.mode = mode;
        this.viewModel = viewModel;
    }

    @Override
    public final Object emit(Object value, c4.d continuation) {
        int i = this.mode;
        w_2 unit = w_2.a;
        AdViewModel adViewModel = this.viewModel;
        String rethrownError = null;
        switch (i) {
            case 0:
                AdResult emit = (AdResult) value;
                // The failure path publishes only to this general order, never to the reward one.
                SingleLiveEvent singleLiveEvent = adViewModel.platformOrder;
                if (AdUtils.isSuccess(emit)) {
                    Log.d("TAds", "ad priority sort success");
                    AdScene adScene = AdScene.SPLASH;
                    AdPlacement adPlacement = (AdPlacement) AdUtils.getData(emit);
                    // A placement of type "reward_video" is routed to the reward order. A null
                    // placement goes to the general order.
                    if ("reward_video".equals(adPlacement != null ? adPlacement.type : null)) {
                        SingleLiveEvent singleLiveEvent2 = adViewModel.rewardPlatformOrder;
                        AdPlacement adPlacement2 = (AdPlacement) AdUtils.getData(emit);
                        // LiveData.setValue must be called on the main thread, so this collector
                        // has to run there.
                        singleLiveEvent2.setValue(adPlacement2 != null ? adPlacement2.chain : null);
                    } else {
                        AdPlacement adPlacement3 = (AdPlacement) AdUtils.getData(emit);
                        singleLiveEvent.setValue(adPlacement3 != null ? adPlacement3.chain : null);
                    }
                } else if (emit instanceof Error) {
                    ErrorResult errorResult = AdUtils.getError(emit);
                    if (errorResult != null) {
                        rethrownError = errorResult.message;
                    }
                    Log.d("TAds", "ad priority sort fail: " + rethrownError);
                    // On failure the default chain is published, so observers still get an order.
                    singleLiveEvent.setValue(AdPlatformChain.DEFAULT);
                }
                return unit;
            default:
                AdResult emit2 = (AdResult) value;
                MutableLiveData mutableLiveData = adViewModel.configUnavailable;
                if (AdUtils.isSuccess(emit2)) {
                    Log.d("TAds", "ad config success");
                    AdConfigData adConfigData = (AdConfigData) AdUtils.getData(emit2);
                    if (adConfigData != null) {
                        AdConfigSettings adConfigSettings = adConfigData.settings;
                        AdConfigModel adConfigModel = adConfigData.config;
                        // The global config is set before any task is launched, so those tasks
                        // already see it.
                        AdUtils.adConfig = adConfigModel;
                        AdSettingsStore.update(adConfigSettings);
                        // A config model that is null still counts as unavailable, even though the
                        // call succeeded.
                        if (adConfigModel != null) {
                            // The config model and the settings each get their own task in the
                            // view-model scope, with modes 4 and 5.
                            z_2.p(ViewModelKt.getViewModelScope(adViewModel), null, null, new AdConfigLoadTask(adViewModel, adConfigModel, null, 4), 3);
                            adViewModel.adConfig.postValue(adConfigModel);
                        } else {
                            // postValue can be called from any thread. Only the latest value
                            // posted before dispatch is delivered.
                            mutableLiveData.postValue(Boolean.TRUE);
                        }
                        // The settings task runs whether or not a config model was present.
                        if (adConfigSettings != null) {
                            z_2.p(ViewModelKt.getViewModelScope(adViewModel), null, null, new AdConfigLoadTask(adViewModel, adConfigSettings, null, 5), 3);
                        }
                    }
                } else if (emit2 instanceof Error) {
                    ErrorResult errorResult2 = AdUtils.getError(emit2);
                    if (errorResult2 != null) {
                        rethrownError = errorResult2.message;
                    }
                    Log.d("TAds", "ad config fail: " + rethrownError);
                    // Any failure marks the config unavailable. A success with null data changes
                    // nothing.
                    mutableLiveData.postValue(Boolean.TRUE);
                }
                return unit;
        }
    }
}
