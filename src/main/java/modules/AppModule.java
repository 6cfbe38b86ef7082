package modules;

import android.content.Context;

import settings.Settings;

/**
 * What the graph (app.di.ServiceFactory) takes from the app itself: its settings, its id on the
 * server and the device id.
 */
public final class AppModule {
    /** The app's id on the server (also EventReporter's pid). */
    public static final int APP_ID = 111;

    /**
     * Each call makes a new Settings over the given context.
     */
    public static Settings provideSettings(Context context) {
        return new Settings(context);
    }

    /**
     * The token is this install's uuid as kept in Settings.
     */
    public static String provideToken(Settings settings) {
        return settings.getUuid();
    }
}
