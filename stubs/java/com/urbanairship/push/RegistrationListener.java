/*
 * Stand-in for the Urban Airship push SDK's RegistrationListener: told when the push service has
 * registered this device and given it a channel id.
 */
package com.urbanairship.push;

public interface RegistrationListener {

    void onChannelCreated(String channelId);
}
