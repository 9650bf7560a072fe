package com.valronor.stmj.jat.newsstand.amgp.ipauth;

import android.content.Context;
import android.util.Log;

import com.valronor.stmj.jat.newsstand.amgp.ConfigHelper;
import com.valronor.stmj.jat.newsstand.amgp.api.AnalyticsHelper;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;

/**
 * The IP authentication check that runs on the access timer of LoginIpAccessController.
 */
public class IpUtils {

    /**
     * Checks the IP entitlement again when the device IP address changed or when the IP timeout of
     * the config table has passed since the last check. The app has no IP entitlement service, so
     * the check never entitles the device by its IP: it records the device IP address in the IP info
     * (see {@link IPAuthManager#getIpInfoJSON()}), keeps the IP entitlement cleared and removes the
     * IP authentication values from the analytics.
     *
     * @param context Context
     */
    public void handleIpOnExecutionOfTimerInterval(Context context) {
        IPAuthManager ipAuthManager = IPAuthManager.getInstance();
        String deviceIpAddress = getDeviceIpAddress();
        long currentTimeInMillis = System.currentTimeMillis();
        long ipTimeOutInMillis = TimeUnit.SECONDS.toMillis(new ConfigHelper().getIpTimeOutInterval(context));

        boolean isIpAddressChanged = !StringUtils.equals(deviceIpAddress, ipAuthManager.getIpAddress());
        // Before the first check the last check time is 0, so the timeout has passed.
        boolean isTimedOut = currentTimeInMillis - ipAuthManager.getLastIpCheckTimestamp() >= ipTimeOutInMillis;
        if (!isIpAddressChanged && !isTimedOut) {
            return;
        }

        ipAuthManager.updateIpInfo(deviceIpAddress, false, currentTimeInMillis);
        AnalyticsHelper.getInstance().removeIpAuthAnalytics();
    }

    /**
     * The first IPv4 address of a network interface that is up and not the loopback; an IPv6
     * address when the device has no IPv4 one, and null when it has none.
     */
    private String getDeviceIpAddress() {
        String ipv6Address = null;
        try {
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            // Null when the device has no network interface at all.
            if (networkInterfaces == null) {
                return null;
            }
            for (NetworkInterface networkInterface : Collections.list(networkInterfaces)) {
                if (!networkInterface.isUp() || networkInterface.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (address.isLoopbackAddress() || address.isLinkLocalAddress()) {
                        continue;
                    }
                    if (address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                    if (ipv6Address == null) {
                        // The scope of an IPv6 address ("%wlan0") is not part of the address.
                        ipv6Address = StringUtils.substringBefore(address.getHostAddress(), "%");
                    }
                }
            }
        } catch (SocketException e) {
            Log.e(IpUtils.class.getSimpleName(), "Error on reading the device IP address: " + e.getMessage(), e);
        }
        return ipv6Address;
    }
}
