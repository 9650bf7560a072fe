/*
 * Stand-in for the Urban Airship push SDK's PushManager. Like the push service, it registers the
 * app once it has taken off and gives it a channel id, kept in the app's preferences so that later
 * starts have it at once; it tells the registered listeners of the new channel and of each push.
 * A test delivers a push with deliverPush, as the push service would. The switches the app sets
 * are kept.
 */
package com.urbanairship;

import android.content.Context;
import android.content.SharedPreferences;

import com.urbanairship.push.PushListener;
import com.urbanairship.push.PushMessage;
import com.urbanairship.push.RegistrationListener;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class PushManager {

    private static final String PREFERENCES = "com.urbanairship.push";
    private static final String KEY_CHANNEL_ID = "channel_id";

    /** Builds the notification shown for a push; the app passes null to keep the default. */
    public interface NotificationFactory {
    }

    private final List<RegistrationListener> mRegistrationListeners = new CopyOnWriteArrayList<>();
    private final List<PushListener> mPushListeners = new CopyOnWriteArrayList<>();
    private final SharedPreferences mPreferences;
    private volatile String mChannelId;
    private boolean mChannelTagRegistrationEnabled;
    private boolean mUserNotificationsEnabled;
    private NotificationFactory mNotificationFactory;

    PushManager(Context context) {
        mPreferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        mChannelId = mPreferences.getString(KEY_CHANNEL_ID, null);
    }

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

    public void addRegistrationListener(RegistrationListener listener) {
        mRegistrationListeners.add(listener);
    }

    public void addPushListener(PushListener listener) {
        mPushListeners.add(listener);
    }

    /** The channel this device was registered under; null until the registration has run. */
    public String getChannelId() {
        return mChannelId;
    }

    /** Registers the device when it has no channel yet: a new channel id, told to the listeners. */
    void register() {
        if (mChannelId != null) {
            return;
        }
        // The id is made locally here, while the SDK gets the channel id back from the Urban
        // Airship service.
        mChannelId = UUID.randomUUID().toString();
        mPreferences.edit().putString(KEY_CHANNEL_ID, mChannelId).apply();
        for (RegistrationListener listener : mRegistrationListeners) {
            listener.onChannelCreated(mChannelId);
        }
    }

    /**
     * Delivers a push as the push service would: every push listener is told of it. The stand-in
     * shows no notification of its own, as the SDK does when the app set no notification factory.
     */
    public void deliverPush(PushMessage message) {
        for (PushListener listener : mPushListeners) {
            // The second argument, whether a notification was posted, is always false in this
            // stub; the SDK passes true when it posted one.
            listener.onPushReceived(message, false);
        }
    }
}
