/*
 * Stand-in for Fabric, the crash-reporting kit host (never served by Maven Central and retired).
 * It keeps the kits and app identifier it was built with; nothing is sent anywhere.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    /** A kit that runs inside Fabric, such as Crashlytics. */
    public interface Kit {
    }

    private static Fabric sSingleton;

    private final Kit[] mKits;
    private final String mAppIdentifier;

    private Fabric(Kit[] kits, String appIdentifier) {
        mKits = kits;
        mAppIdentifier = appIdentifier;
    }

    /** Makes the given instance the one the kits use. */
    public static synchronized Fabric with(Fabric fabric) {
        // Fabric keeps the first instance and ignores later calls; this stub replaces it each time
        // and starts none of the kits.
        sSingleton = fabric;
        return fabric;
    }

    public static synchronized boolean isInitialized() {
        return sSingleton != null;
    }

    public String getAppIdentifier() {
        return mAppIdentifier;
    }

    public static class Builder {
        private Kit[] mKits = new Kit[0];
        private String mAppIdentifier;

        public Builder(Context context) {
            mAppIdentifier = context.getPackageName();
        }

        public Builder kits(Kit... kits) {
            mKits = kits;
            return this;
        }

        public Builder appIdentifier(String appIdentifier) {
            mAppIdentifier = appIdentifier;
            return this;
        }

        public Fabric build() {
            return new Fabric(mKits, mAppIdentifier);
        }
    }
}
