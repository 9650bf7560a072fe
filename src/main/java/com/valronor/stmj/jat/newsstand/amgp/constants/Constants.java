/*
 * Holds static constants only. isCrashlyticsEnabled reads the app_mode string resource on every
 * call, so its answer follows whatever value the build's resources supply.
 */
package com.valronor.stmj.jat.newsstand.amgp.constants;

import android.content.Context;

import com.valronor.stmj.jat.newsstand.amgp.R;

/**
 * App-wide constants and the switches that depend on the build's app mode.
 */
public final class Constants {

    /**
     * App mode of builds made for local development (see the app_mode string).
     */
    public static final String APP_MODE_DEV = "DEV";

    /**
     * Private, so the class is never instantiated.
     */
    private Constants() {
    }

    /**
     * Crash reporting runs in every app mode but DEV, so that crashes seen while developing do
     * not reach the reports. The reports carry the app mode as their environment.
     *
     * @param context any context
     * @return true when Crashlytics is to be set up
     */
    public static boolean isCrashlyticsEnabled(Context context) {
        // The comparison ignores case, so an app_mode of "dev" or "Dev" also turns reporting off;
        // any other value turns it on.
        return !APP_MODE_DEV.equalsIgnoreCase(context.getString(R.string.app_mode));
    }
}
