package settings;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The app's stored settings (one SharedPreferences file): the privacy-policy consent flag
 * (LauncherViewModel, through PreferenceFlowProducer), the device id sent to the server and the last
 * config answer (tasks.AdConfigLoadTask).
 */
public final class Settings {
    public static final String NAME = "settings";
    public static final String KEY_AGREED = "agreed";
    public static final String KEY_UUID = "uuid";

    public final SharedPreferences preferences;

    public Settings(Context context) {
        this.preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /** Whether the privacy policy was agreed to. */
    public boolean isAgreed() {
        return preferences.getBoolean(KEY_AGREED, false);
    }

    public void setAgreed(boolean agreed) {
        // apply writes to disk in the background, but the new value is readable at once.
        preferences.edit().putBoolean(KEY_AGREED, agreed).apply();
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    /** This install's random id, made and stored on first use. */
    public synchronized String getUuid() {
        String uuid = preferences.getString(KEY_UUID, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            // apply is enough, since later reads see the id from memory before it reaches disk.
            preferences.edit().putString(KEY_UUID, uuid).apply();
        }
        return uuid;
    }
}
