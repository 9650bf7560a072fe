/*
 * Stand-in for the Urban Airship push SDK's PushMessage: one push as it arrives, its payload kept
 * in a Bundle (the alert under EXTRA_ALERT, the sender's own extras under their keys).
 */
package com.urbanairship.push;

import android.os.Bundle;

public class PushMessage {

    /** Key of the alert text in the push bundle. */
    public static final String EXTRA_ALERT = "com.urbanairship.push.ALERT";

    private final Bundle mPushBundle;

    public PushMessage(Bundle pushBundle) {
        mPushBundle = pushBundle;
    }

    /** The alert text of the push; null when it has none. */
    public String getAlert() {
        return mPushBundle.getString(EXTRA_ALERT);
    }

    /** The whole payload, with the sender's extras. */
    public Bundle getPushBundle() {
        return mPushBundle;
    }
}
