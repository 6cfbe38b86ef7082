/*
 * Tells the CSJ SDK which device data it may use. Location, audio recording, phone state and
 * external storage writes are refused, while the alist switch and the Android ID are allowed.
 */
package ads.csj;

import com.bytedance.sdk.openadsdk.TTCustomController;

/**
 * Privacy switches handed to the CSJ SDK.
 */
public final class CsjCustomController extends TTCustomController {
    @Override
    public boolean isCanUseLocation() {
        return false;
    }

    @Override
    public boolean alist() {
        return true;
    }

    @Override
    public boolean isCanUsePermissionRecordAudio() {
        return false;
    }

    @Override
    public boolean isCanUsePhoneState() {
        return false;
    }

    @Override
    public boolean isCanUseWriteExternal() {
        return false;
    }

    @Override
    public boolean isCanUseAndroidId() {
        return true;
    }
}
