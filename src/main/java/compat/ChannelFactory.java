package compat;

import android.app.NotificationChannel;

/**
 * Creates notification channels, which exist from API 26 on.
 */
public final class ChannelFactory {
    private ChannelFactory() {
    }

    public static NotificationChannel create(String id, CharSequence name, int importance) {
        return new NotificationChannel(id, name, importance);
    }
}
