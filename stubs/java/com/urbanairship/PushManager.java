/*
 * Stand-in for the Urban Airship push SDK's PushManager. No push channel is ever registered here,
 * so the channel id stays null; the switches the app sets are kept.
 */
package com.urbanairship;

public class PushManager {

    /** Builds the notification shown for a push; the app passes null to keep the default. */
    public interface NotificationFactory {
    }

    private boolean mChannelTagRegistrationEnabled;
    private boolean mUserNotificationsEnabled;
    private NotificationFactory mNotificationFactory;

    public void setChannelTagRegistrationEnabled(boolean enabled) {
        mChannelTagRegistrationEnabled = enabled;
    }

    public boolean getChannelTagRegistrationEnabled() {
        return mChannelTagRegistrationEnabled;
    }

    public void setUserNotificationsEnabled(boolean enabled) {
        mUserNotificationsEnabled = enabled;
    }

    public boolean getUserNotificationsEnabled() {
        return mUserNotificationsEnabled;
    }

    public void setNotificationFactory(NotificationFactory factory) {
        mNotificationFactory = factory;
    }

    /** The channel this device was registered under; null, as no push service is reached. */
    public String getChannelId() {
        return null;
    }
}
