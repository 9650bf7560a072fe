/*
 * Stand-in for the Urban Airship push SDK's UAirship (the real SDK is not served by any registry
 * this project can reach). A plain local stand-in for a push service: it keeps the configuration
 * it was started with and hands out one PushManager; nothing goes over the network.
 */
package com.urbanairship;

import android.app.Application;

public class UAirship {

    private static UAirship sShared;

    private final AirshipConfigOptions mConfigOptions;
    private final PushManager mPushManager = new PushManager();

    /** Told once takeOff has finished setting up the instance. */
    public interface OnReadyCallback {
        void onAirshipReady(UAirship airship);
    }

    private UAirship(AirshipConfigOptions configOptions) {
        mConfigOptions = configOptions;
    }

    /** Starts the shared instance with the given options and tells the callback when it is ready. */
    public static synchronized void takeOff(Application application, AirshipConfigOptions options, OnReadyCallback readyCallback) {
        if (sShared == null) {
            sShared = new UAirship(options);
        }
        if (readyCallback != null) {
            readyCallback.onAirshipReady(sShared);
        }
    }

    /** The instance that takeOff started; fails when takeOff was never called. */
    public static synchronized UAirship shared() {
        if (sShared == null) {
            throw new IllegalStateException("Take off must be called before shared()");
        }
        return sShared;
    }

    public AirshipConfigOptions getAirshipConfigOptions() {
        return mConfigOptions;
    }

    public PushManager getPushManager() {
        return mPushManager;
    }
}
