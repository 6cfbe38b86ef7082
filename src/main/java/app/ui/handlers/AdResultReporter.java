/*
 * Passes ad lifecycle callbacks to the activity's ad view model as tracking events, each tagged
 * with the loader's id. Load, show, click and failure events are always reported under the
 * interstitial scene, whatever type holds. Only the close event reads type: 1 reports it as
 * interstitial and any other value as reward video. A close also lowers the view model's showing
 * flag and calls onAdFinished(true), ending the ad flow. A request is not an event here; it goes
 * to reportEcpm with a fixed "interstitial" label.
 */
package app.ui.handlers;

import com.bradelin.exbrowser.ui.MainActivity;

import event.AdEventType;
import model.AdPlatform;
import model.AdScene;

public final class AdResultReporter {
    public final MainActivity activity;
    /**
     * Read only by onAdClosed to pick the close event's scene; the other callbacks ignore it.
     */
    private final int type;

    public AdResultReporter(MainActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    public void onAdLoaded(AdPlatform adLoader, String spaceId, String providerHint) {
        activity
                .adViewModel
                .reportEvent(
                        AdScene.INTERSTITIAL,
                        AdEventType.SUCCESS,
                        spaceId,
                        providerHint,
                        adLoader.id
                );
    }

    public void onAdClosed(AdPlatform adLoader, String spaceId, String providerHint) {
        switch (type) {
            case 1: {
                activity
                        .adViewModel
                        .reportEvent(
                                AdScene.INTERSTITIAL,
                                AdEventType.CLOSE,
                                spaceId,
                                providerHint,
                                adLoader.id
                        );
                // The flag is lowered before onAdFinished runs, so that call already sees no ad
                // showing; true here differs from the false that AdCloseAction passes.
                activity.adViewModel.adShowing = false;
                activity.adViewModel.onAdFinished(true);
                break;
            }
            default: {
                activity
                        .adViewModel
                        .reportEvent(
                                AdScene.REWARD_VIDEO,
                                AdEventType.CLOSE,
                                spaceId,
                                providerHint,
                                adLoader.id
                        );
                // Same close sequence as type 1, differing only in the scene reported, so the two
                // branches must be kept in step when either changes.
                activity.adViewModel.adShowing = false;
                activity.adViewModel.onAdFinished(true);
                break;
            }
        }
    }

    public void onAdShown(AdPlatform adLoader, String spaceId, String providerHint) {
        activity
                .adViewModel
                .reportEvent(
                        AdScene.INTERSTITIAL,
                        AdEventType.SHOW,
                        spaceId,
                        providerHint,
                        adLoader.id
                );
    }

    public void onAdClick(AdPlatform adLoader, String spaceId, String providerHint) {
        activity
                .adViewModel
                .reportEvent(
                        AdScene.INTERSTITIAL,
                        AdEventType.CLICK,
                        spaceId,
                        providerHint,
                        adLoader.id
                );
    }

    /**
     * Parameter order differs from the other callbacks: provider comes before spaceId, and
     * reportFailure takes adn and reqId2 ahead of both, so arguments line up by position only.
     */
    public void onAdFailed(
            AdPlatform adLoader,
            String provider,
            String spaceId,
            Integer adn,
            String reqId2
    ) {
        activity
                .adViewModel
                .reportFailure(
                        AdScene.INTERSTITIAL,
                        AdEventType.FAIL,
                        adn,
                        reqId2,
                        provider,
                        spaceId,
                        adLoader.id
                );
    }

    /**
     * Request ids are passed in the order received, followed by the fixed "interstitial" label and
     * then spaceId last, which is reportEcpm's positional order.
     */
    public void onAdRequested(
            AdPlatform adLoader,
            String provider,
            String spaceId,
            String reqId2,
            String reqId3
    ) {
        activity
                .adViewModel
                .reportEcpm(
                        adLoader.id,
                        provider,
                        reqId2,
                        reqId3,
                        "interstitial",
                        spaceId
                );
    }
}
