/*
 * Stand-in for the Crashlytics kit of Fabric (never served by Maven Central). Custom keys are kept
 * in memory, where a crash report would carry them; nothing is sent anywhere.
 */
package com.crashlytics.android;

import io.fabric.sdk.android.Fabric;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Crashlytics implements Fabric.Kit {

    private static final Map<String, String> KEYS = new ConcurrentHashMap<>();

    /** Sets a custom key that goes with every later crash report. */
    public static void setString(String key, String value) {
        if (key != null) {
            KEYS.put(key, value == null ? "" : value);
        }
    }

    public static String getString(String key) {
        return KEYS.get(key);
    }
}
