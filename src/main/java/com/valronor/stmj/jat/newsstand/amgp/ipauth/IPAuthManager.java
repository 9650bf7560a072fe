package com.valronor.stmj.jat.newsstand.amgp.ipauth;

import android.util.Log;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the state of the IP authentication for the running app: the IP info of the last check
 * (the sign-in service's answer, stored with every queued download), the journals that check
 * entitles the device to by its IP, and which IP banners of the articles were closed in this
 * session.
 */
public class IPAuthManager {

    /**
     * Keys of the IP info JSON.
     */
    public static final String KEY_IP_ADDRESS = "ipAddress";
    public static final String KEY_ENTITLED = "entitled";
    public static final String KEY_ISSN = "issn";

    /**
     * Created when the class loads, so getInstance() needs no locking.
     */
    private static final IPAuthManager ourInstance = new IPAuthManager();

    /**
     * Banner key (session hash or banner text) to whether the banner may still be shown; false
     * once the reader closed it. It is read by the article pages and written from the web view's
     * JavaScript thread, so the map is synchronized. It is never null.
     */
    private final Map<String, Boolean> mBannerSessionHash = Collections.synchronizedMap(new HashMap<>());

    private volatile String mIpAddress;
    private volatile boolean mEntitledByIp;
    private volatile Set<String> mEntitledIssns = Collections.emptySet();
    private volatile String mIpInfoJSON = "";
    private volatile long mLastIpCheckTimestamp;

    private IPAuthManager() {
    }

    /**
     * Single instance of IPAuthManager across Application.
     *
     * @return Instance of IPAuthManager
     */
    public static IPAuthManager getInstance() {
        return ourInstance;
    }

    public Map<String, Boolean> getBannerSessionHash() {
        return mBannerSessionHash;
    }

    /**
     * Forgets the closed banners; called when the app starts, so each session shows them again.
     */
    public void flushBannerSessionHash() {
        mBannerSessionHash.clear();
    }

    /**
     * The IP info of the last check as JSON text, stored with each queued download; empty before
     * the first check.
     */
    public String getIpInfoJSON() {
        return mIpInfoJSON;
    }

    /**
     * The device IP address of the last check; null before the first check or when the device had
     * no address.
     */
    public String getIpAddress() {
        return mIpAddress;
    }

    /**
     * Whether the device is entitled by its IP address to the content of the journal published on
     * the given date. The IP check answers for journals, not ranges of dates, so the date does not
     * change the answer; it is false before the first check.
     *
     * @param journalIssn ISSN of the journal
     * @param date        Release date of the issue or article
     * @return true if the last IP check entitles the device to the journal
     */
    public boolean isEntitled(String journalIssn, String date) {
        return mEntitledByIp && mEntitledIssns.contains(StringUtils.remove(journalIssn, '-'));
    }

    /**
     * Whether the last IP check entitles the device to any journal.
     */
    public boolean isEntitledByIp() {
        return mEntitledByIp;
    }

    /**
     * Time of the last check in milliseconds; 0 before the first check.
     */
    public long getLastIpCheckTimestamp() {
        return mLastIpCheckTimestamp;
    }

    /**
     * Records the result of an IP check: the answer of the sign-in service, with the device IP
     * address added, becomes the IP info JSON.
     *
     * @param ipAddress        The device IP address, may be null
     * @param ipAuthentication The answer: "entitled", the entitled journals ("issn") and, when
     *                         entitled, the session and banner fields
     * @param checkTimestamp   Time of the check in milliseconds
     */
    public synchronized void updateIpInfo(String ipAddress, JSONObject ipAuthentication, long checkTimestamp) {
        Set<String> entitledIssns = new HashSet<>();
        JSONArray issns = ipAuthentication.optJSONArray(KEY_ISSN);
        for (int i = 0; issns != null && i < issns.length(); i++) {
            entitledIssns.add(StringUtils.remove(issns.optString(i), '-'));
        }
        try {
            ipAuthentication.put(KEY_IP_ADDRESS, ipAddress == null ? "" : ipAddress);
        } catch (JSONException e) {
            Log.e(IPAuthManager.class.getSimpleName(), "Error on creating the IP info: " + e.getMessage(), e);
        }
        mIpAddress = ipAddress;
        mEntitledByIp = ipAuthentication.optBoolean(KEY_ENTITLED);
        mEntitledIssns = entitledIssns;
        mIpInfoJSON = ipAuthentication.toString();
        mLastIpCheckTimestamp = checkTimestamp;
    }
}
