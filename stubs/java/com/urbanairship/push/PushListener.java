/*
 * Stand-in for the Urban Airship push SDK's PushListener: told of each push the device receives.
 */
package com.urbanairship.push;

public interface PushListener {

    /**
     * @param message            the push
     * @param notificationPosted whether the SDK showed a notification for it
     */
    void onPushReceived(PushMessage message, boolean notificationPosted);
}
