package com.bradelin.exbrowser.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.ViewModelKt;
import androidx.lifecycle.ViewModelProvider;

import com.belvinex.shared.ui.dialog.PrivacyPolicyBottomDialog;
import com.belvinex.shared.viewmodel.AdViewModel;
import com.belvinex.shared.viewmodel.LauncherViewModel;
import com.bradelin.exbrowser.MyApplication;
import com.bradelin.exbrowser.databinding.ActivitySplashBinding;

import java.util.List;
import java.util.UUID;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Ref;

import ads.fallback.AdPlatformChain;
import ads.fallback.AdSlot;
import ads.handlers.LauncherCheckCoroutine;
import adstate.AdStatus;
import app.model.AdConfigModel;
import app.ui.handlers.HiltBaseActivity;
import app.ui.handlers.SplashAdListener;
import app.ui.handlers.SplashBindingSupplier;
import coroutines.CoroutineLauncher;
import event.AdEventType;
import model.AdPlatform;
import model.AdScene;

/**
 * The launcher screen. On the first start the privacy policy dialog asks for consent (PrivacyPolicyClickListener);
 * once it is given (now or on an earlier start) the splash ad of the remote config shows in the container, and when
 * it closes, fails on every platform, or ads are off, proceed() goes on to the main screen.
 */
public class SplashActivity extends HiltBaseActivity implements SplashAdListener {

    /**
     * The view model is made on the first getValue(), which happens in onCreate after
     * super.onCreate.
     */
    public final Lazy viewModelLazy = LazyKt.lazy(() -> new ViewModelProvider(this).get(LauncherViewModel.class));
    public ActivitySplashBinding binding;
    public AdViewModel adViewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = (ActivitySplashBinding) new SplashBindingSupplier(this, 0).invoke();
        setContentView(binding.getRoot());
        LauncherViewModel launcherViewModel = (LauncherViewModel) viewModelLazy.getValue();
        // Not agreed yet: the dialog shows (again after a recreation, until it is answered).
        launcherViewModel.pendingEvent.observe(this, pending -> {
            if (!launcherViewModel.readyState.getValue()) {
                new PrivacyPolicyBottomDialog(this, this).show();
            }
        });
        launcherViewModel.readyEvent.observe(this, ready -> showSplashAd());
        // The check is launched only on a fresh start. The view model and its scope outlive a
        // recreation, and its LiveData gives the new observers the latest values.
        if (savedInstanceState == null) {
            CoroutineLauncher.launch(ViewModelKt.getViewModelScope(launcherViewModel), null, null,
                    new LauncherCheckCoroutine(launcherViewModel, null, 0), 3);
        }
    }

    // Agreed: the remote config (fetched by the ad view model) decides whether a splash ad is tried.
    private void showSplashAd() {
        // ready may arrive more than once for this activity; only the first arrival sets up the
        // observers.
        if (adViewModel != null) {
            return;
        }
        adViewModel = new ViewModelProvider(this).get(AdViewModel.class);
        // Without a config there is no splash ad, so the main screen opens.
        adViewModel.configUnavailable.observe(this, unavailable -> proceed());
        adViewModel.adConfig.observe(this, config -> {
            // Any of these skips the splash ad: ads off, no splash entry, splash off, or the user
            // is ad free.
            if (!config.isEnable() || config.getSplashAd() == null || !config.getSplashAd().isEnable()
                    || AdStatus.isAdFree()) {
                proceed();
                return;
            }
            MyApplication app = (MyApplication) getApplication();
            app.startAds(config);
            // The platforms in the config's splash order; trySplash skips those whose SDK did not start.
            List<String> order = config.getSplashPriority();
            List<AdSlot> slots = app.adSlots(order == null || order.isEmpty() ? AdPlatformChain.DEFAULT : order);
            AdPlatformChain.INSTANCE.trySplash(new Ref.IntRef(), slots, this, binding.splashContainer,
                    UUID.randomUUID().toString(), this, new SplashBindingSupplier(this, 1));
        });
    }

    // Opens the main screen and closes the splash (once).
    public void proceed() {
        // Several paths call this (close, no config, ads off). After the first, finish() has run,
        // so later calls return here.
        if (isFinishing()) {
            return;
        }
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void onAdSuccess(AdPlatform platform, String slotId, String requestId) {
        adViewModel.reportEvent(AdScene.SPLASH, AdEventType.SUCCESS, slotId, requestId, platform.id);
    }

    @Override
    public void onAdShow(AdPlatform platform, String slotId, String requestId) {
        adViewModel.reportEvent(AdScene.SPLASH, AdEventType.SHOW, slotId, requestId, platform.id);
    }

    @Override
    public void onAdClick(AdPlatform platform, String slotId, String requestId) {
        adViewModel.reportEvent(AdScene.SPLASH, AdEventType.CLICK, slotId, requestId, platform.id);
    }

    @Override
    public void onAdClose(AdPlatform platform, String slotId, String requestId) {
        adViewModel.reportEvent(AdScene.SPLASH, AdEventType.CLOSE, slotId, requestId, platform.id);
        // A closed splash ad always leads on to the main screen.
        proceed();
    }

    @Override
    public void onAdLoad(AdPlatform platform, String slotId, String requestId, String ecpm, String ecpmRequestId) {
        adViewModel.reportEcpm(platform.id, slotId, ecpm, requestId, AdScene.SPLASH.id, ecpmRequestId);
    }
}
