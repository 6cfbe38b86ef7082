/*
 * Two shared timeout constants, a default and an extended duration, set once.
 */
package events;

import app.notification.ChannelUtils;

import core.Durations;

import java.time.Duration;

public interface Timeouts {
    Duration DEFAULT_TIMEOUT = Durations.defaultDuration();
    Duration EXTENDED_TIMEOUT = ChannelUtils.getDurationFiveMinutes();
}
