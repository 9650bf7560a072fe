/*
 * Process-wide singleton that turns connectivity broadcasts into the application's network flag.
 * onReceive ignores other actions and consumes the one-shot register flag. It then drops the
 * sticky delivery that follows a registration. Finally it computes availability from
 * EXTRA_NO_CONNECTIVITY and AppUtils.checkNetwork and hands the result to the application object.
 */
package com.valronor.stmj.jat.newsstand.amgp.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.valronor.stmj.jat.newsstand.amgp.app.JBSMApplication;
import com.valronor.stmj.jat.newsstand.amgp.utils.AppUtils;

/**
 * Listens for connectivity changes while the app is in the foreground (JBSMApplication registers
 * it when the app comes to the foreground and unregisters it when the app goes to the background)
 * and passes the new state to {@link JBSMApplication#setNetworkAvailable(boolean)}, which
 * broadcasts it inside the app.
 * <p>
 * Registering for CONNECTIVITY_ACTION delivers the last (sticky) connectivity broadcast at once.
 * That delivery only repeats the state the app already had, so it is skipped: the registering code
 * calls {@link #setBroadcastRegisterEvent(boolean)} with true just before it registers.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    /**
     * A single instance means registering and unregistering always act on the same receiver
     * object. unregisterReceiver throws for a receiver that was never registered.
     */
    private static NetworkChangeReceiver sInstance;

    private boolean mIsBroadcastRegisterEvent;

    private NetworkChangeReceiver() {
    }

    /**
     * synchronized so that two threads making the first call concurrently still create only one
     * instance.
     */
    public static synchronized NetworkChangeReceiver getInstance() {
        if (sInstance == null) {
            sInstance = new NetworkChangeReceiver();
        }
        return sInstance;
    }

    /**
     * @param isBroadcastRegisterEvent true just before the receiver is registered, so the sticky
     *                                 broadcast that the registration brings is not passed on
     */
    public void setBroadcastRegisterEvent(boolean isBroadcastRegisterEvent) {
        mIsBroadcastRegisterEvent = isBroadcastRegisterEvent;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        // The flag is read and cleared before the check, so it covers only the first connectivity
        // broadcast after registration. If that broadcast is not the sticky one, it is still
        // passed on.
        boolean isRegisterEvent = mIsBroadcastRegisterEvent;
        mIsBroadcastRegisterEvent = false;
        if (isRegisterEvent && isInitialStickyBroadcast()) {
            return;
        }

        // Availability needs both conditions: the extra must not report no connectivity, and
        // AppUtils.checkNetwork must return true. When the extra reports no connectivity,
        // checkNetwork is not called.
        boolean isNetworkAvailable = !intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)
                && AppUtils.checkNetwork(context);
        Context applicationContext = context.getApplicationContext();
        // The flag is set only when the application object is a JBSMApplication; otherwise the
        // broadcast has no effect.
        if (applicationContext instanceof JBSMApplication) {
            ((JBSMApplication) applicationContext).setNetworkAvailable(isNetworkAvailable);
        }
    }
}
