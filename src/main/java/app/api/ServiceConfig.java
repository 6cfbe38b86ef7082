/*
 * Immutable bundle of an Android context, app id, settings object and token, set once in the
 * constructor and read through public final fields.
 */
package app.api;

import android.content.Context;

import settings.Settings;

// 配置类
public final class ServiceConfig {
    public final Context context;
    public final int appId;
    public final Settings settings;
    public final String token;

    public ServiceConfig(Context context, int appId, Settings settings, String token) {
        this.context = context;
        this.appId = appId;
        this.settings = settings;
        this.token = token;
    }

    /**
     * Returns the same object as the public context field.
     */
    public Context getContext() {
        return context;
    }
}
