/*
 * Runs one IP entitlement check per timer tick. It reads the device address and skips the tick
 * unless the address changed or the configured timeout has passed. It then posts the journal list
 * and address to the sign-in service and passes the answer, or an empty one on failure, to
 * IPAuthManager. Last, it saves or removes the IP analytics values to match. Everything runs on
 * the calling thread, including the blocking network call.
 */
package com.valronor.stmj.jat.newsstand.amgp.ipauth;

import android.content.Context;
import android.util.Log;

import com.valronor.stmj.jat.newsstand.amgp.ConfigHelper;
import com.valronor.stmj.jat.newsstand.amgp.api.APIConstants;
import com.valronor.stmj.jat.newsstand.amgp.api.AnalyticsHelper;
import com.valronor.stmj.jat.newsstand.amgp.api.AppURLs;
import com.valronor.stmj.jat.newsstand.amgp.api.AuthorizationHelper;
import com.valronor.stmj.jat.newsstand.amgp.api.ae.AEServiceUtils;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The IP authentication check that runs on the access timer of LoginIpAccessController.
 */
public class IpUtils {

    /**
     * Checks the IP entitlement again when the device IP address changed or when the IP timeout of
     * the config table has passed since the last check: asks the sign-in service whether the
     * network the device is on entitles it to the app's journals, and keeps the answer in
     * {@link IPAuthManager} (the IP info stored with each download, the entitled journals). The IP
     * authentication values of the analytics are saved when entitled and removed when not. When the
     * service can't be reached the device is not entitled, and the next tick asks again.
     *
     * @param context Context
     */
    public void handleIpOnExecutionOfTimerInterval(Context context) {
        IPAuthManager ipAuthManager = IPAuthManager.getInstance();
        String deviceIpAddress = getDeviceIpAddress();
        long currentTimeInMillis = System.currentTimeMillis();
        // The config gives seconds; for example 3600 becomes 3,600,000 milliseconds.
        long ipTimeOutInMillis = TimeUnit.SECONDS.toMillis(new ConfigHelper().getIpTimeOutInterval(context));

        // StringUtils.equals treats two nulls as equal, so a device that stays without an address
        // does not count as a change on every tick.
        boolean isIpAddressChanged = !StringUtils.equals(deviceIpAddress, ipAuthManager.getIpAddress());
        // Before the first check the last check time is 0, so the timeout has passed.
        boolean isTimedOut = currentTimeInMillis - ipAuthManager.getLastIpCheckTimestamp() >= ipTimeOutInMillis;
        // Neither reason holds, so the last answer still stands and no call is made.
        if (!isIpAddressChanged && !isTimedOut) {
            return;
        }

        // Blocks this thread for up to the connect and read timeouts set below.
        JSONObject ipAuthentication = requestIpAuthentication(context, deviceIpAddress);
        // Without an answer the device is not entitled, and the next tick asks again.
        ipAuthManager.updateIpInfo(deviceIpAddress, ipAuthentication == null ? new JSONObject() : ipAuthentication,
                ipAuthentication == null ? 0 : currentTimeInMillis);
        // Read after updateIpInfo, so the analytics always follow the answer just recorded.
        if (ipAuthManager.isEntitledByIp()) {
            // Saves the whole IP info JSON, including the address added by updateIpInfo.
            AnalyticsHelper.getInstance().saveIpAuthAnalytics(ipAuthManager.getIpInfoJSON());
        } else {
            AnalyticsHelper.getInstance().removeIpAuthAnalytics();
        }
    }

    /**
     * Runs on the timer's thread: posts the app's journals and the device IP address to the
     * sign-in service's IP authentication call.
     *
     * @return the answer, or null when the call failed
     */
    private JSONObject requestIpAuthentication(Context context, String deviceIpAddress) {
        try {
            String issnBody = new AuthorizationHelper().getListOfJournalIssnForApiBody(context);
            // A blank journal body gives an object that carries only the address.
            JSONObject body = StringUtils.isBlank(issnBody) ? new JSONObject() : new JSONObject(issnBody);
            // Overwrites any address field the journal body may already hold.
            body.put(IPAuthManager.KEY_IP_ADDRESS, deviceIpAddress == null ? "" : deviceIpAddress);
            Request request = new Request.Builder()
                    .url(AppURLs.getLoginBaseUrl(context) + "ipauth")
                    .headers(Headers.of(AEServiceUtils.getHeaders()))
                    .post(AEServiceUtils.getJsonBody(body.toString()))
                    .build();
            // A new client with the APIConstants timeouts is built for each call.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(APIConstants.CONNECTION_TIMEOUT_60_SECONDS, TimeUnit.SECONDS)
                    .readTimeout(APIConstants.READ_TIMEOUT_60_SECONDS, TimeUnit.SECONDS)
                    .build();
            // try-with-resources closes the response on every return path, releasing its
            // connection.
            try (Response response = client.newCall(request).execute()) {
                // Any non-2xx status, or a missing body, counts as a failed call, and the caller
                // then records a not-entitled state.
                if (!response.isSuccessful() || response.body() == null) {
                    return null;
                }
                // Reads the whole body as text; a body that is not a JSON object throws
                // JSONException, which the catch below turns into null.
                return new JSONObject(response.body().string());
            }
        } catch (IOException | JSONException e) {
            Log.e(IpUtils.class.getSimpleName(), "Error on the IP authentication call: " + e.getMessage(), e);
            return null;
        }
    }

    /**
     * The first IPv4 address of a network interface that is up and not the loopback; an IPv6
     * address when the device has no IPv4 one, and null when it has none.
     */
    private String getDeviceIpAddress() {
        // The first usable IPv6 address, held back in case no IPv4 address turns up later in the
        // scan.
        String ipv6Address = null;
        try {
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            // Null when the device has no network interface at all.
            if (networkInterfaces == null) {
                return null;
            }
            // Interfaces are scanned in the order the platform lists them, so on a device with
            // several networks the first suitable one wins.
            for (NetworkInterface networkInterface : Collections.list(networkInterfaces)) {
                // isUp can throw SocketException, which ends the whole scan and falls through to
                // the catch.
                if (!networkInterface.isUp() || networkInterface.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    // Link-local addresses such as 169.254.x.x or fe80:: are skipped because they
                    // are only valid on the local link.
                    if (address.isLoopbackAddress() || address.isLinkLocalAddress()) {
                        continue;
                    }
                    if (address instanceof Inet4Address) {
                        // An IPv4 address wins at once, even when an IPv6 one was found on an
                        // earlier interface.
                        return address.getHostAddress();
                    }
                    if (ipv6Address == null) {
                        // The scope of an IPv6 address ("%wlan0") is not part of the address.
                        ipv6Address = StringUtils.substringBefore(address.getHostAddress(), "%");
                    }
                }
            }
        } catch (SocketException e) {
            // On failure the IPv6 address found so far, or null, is still returned.
            Log.e(IpUtils.class.getSimpleName(), "Error on reading the device IP address: " + e.getMessage(), e);
        }
        return ipv6Address;
    }
}
