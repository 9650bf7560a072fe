/*
 * Stand-in for the Urban Airship push SDK's UAirship (the real SDK is not served by any registry
 * this project can reach). A plain local stand-in for a push service: it keeps the configuration
 * it was started with and hands out one PushManager, which registers the device once take off is
 * done (on the main thread, after the ready callback); nothing goes over the network. A phone
 * takes off once per process; here each takeOff starts a new instance, as tests start a new
 * application in one process.
 */
package com.urbanairship;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

public class UAirship {

    private static UAirship sShared;

    private final AirshipConfigOptions mConfigOptions;
    private final PushManager mPushManager;

    /** Told once takeOff has finished setting up the instance. */
    public interface OnReadyCallback {
        void onAirshipReady(UAirship airship);
    }

    private UAirship(Application application, AirshipConfigOptions configOptions) {
        mConfigOptions = configOptions;
        mPushManager = new PushManager(application);
    }

    /** Starts the shared instance with the given options and tells the callback when it is ready. */
    public static synchronized void takeOff(Application application, AirshipConfigOptions options, OnReadyCallback readyCallback) {
        // Null options stay null here, whereas the SDK would load them from
        // airshipconfig.properties.
        sShared = new UAirship(application, options);
        if (readyCallback != null) {
            readyCallback.onAirshipReady(sShared);
        }
        final PushManager pushManager = sShared.mPushManager;
        new Handler(Looper.getMainLooper()).post(pushManager::register);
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
