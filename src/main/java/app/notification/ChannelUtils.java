/*
 * Static helpers for notifications. One builds a notification channel, two switch on channel
 * options, and others return fixed Duration values.
 */
package app.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;

import java.time.Duration;

public abstract class ChannelUtils {
    /**
     * Channel id comes from the caller; the visible name is fixed and the importance is high,
     * which allows heads-up display.
     */
    public static NotificationChannel createChannel(String channelId) {
        return new NotificationChannel(channelId, "csj_install", NotificationManager.IMPORTANCE_HIGH);
    }

    public static void noop() {}

    /**
     * Channel options such as the badge take effect only when set before the channel is registered
     * with NotificationManager; after that, the system keeps the user's settings.
     */
    public static void enableBadge(NotificationChannel notificationChannel) {
        notificationChannel.setShowBadge(true);
    }

    /**
     * Duration.ofSeconds and ofMinutes need API level 26, the same level as NotificationChannel,
     * so these helpers fit the same minimum.
     */
    public static Duration tenSeconds() {
        return Duration.ofSeconds(10L);
    }

    public static void enableBypassDnd(NotificationChannel notificationChannel) {
        notificationChannel.setBypassDnd(true);
    }

    public static Duration oneSecond() {
        return Duration.ofSeconds(1L);
    }

    public static Duration fiveMinutes() {
        return Duration.ofMinutes(5L);
    }

    public static Duration thirtySevenSeconds() {
        return Duration.ofSeconds(37L);
    }
}
