package app.ui.handlers;

import model.AdPlatform;

/**
 * What the splash loaders report to the splash screen: load success, show, click, close, and the shown ad's eCPM.
 * The splash screen's side implements it.
 */
public interface SplashAdListener {
    /**
     * Every callback names platform, slot and request, so the screen can tell apart the reports of
     * several loaders.
     */
    void onAdSuccess(AdPlatform platform, String slotId, String requestId);

    void onAdShow(AdPlatform platform, String slotId, String requestId);

    void onAdClick(AdPlatform platform, String slotId, String requestId);

    void onAdClose(AdPlatform platform, String slotId, String requestId);

    void onAdLoad(AdPlatform platform, String slotId, String requestId, String ecpm, String ecpmRequestId);
}
