/*
 * Keeps the result of the latest IP entitlement check for the whole app and answers whether a
 * journal's content on a given date is covered by it. updateIpInfo parses the service answer into
 * a map from hyphen-free ISSN to a start and end date. It then adds the device address and
 * publishes every field at once, under the instance lock. The getters and isEntitled read those
 * volatile fields without the lock. A separate synchronized map records, for this session, which
 * article banners the reader closed.
 */
package com.valronor.stmj.jat.newsstand.amgp.ipauth;

import android.util.Log;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the state of the IP authentication for the running app: the IP info of the last check
 * (the sign-in service's answer, stored with every queued download), the journals and the dates of
 * their content that check entitles the device to by its IP, and which IP banners of the articles
 * were closed in this session.
 */
public class IPAuthManager {

    /**
     * Keys of the IP info JSON.
     */
    public static final String KEY_IP_ADDRESS = "ipAddress";
    public static final String KEY_ENTITLED = "entitled";
    public static final String KEY_JOURNALS = "journals";
    public static final String KEY_ISSN = "issn";
    public static final String KEY_START_DATE = "startDate";
    public static final String KEY_END_DATE = "endDate";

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

    /**
     * Written only in updateIpInfo; volatile so a read on another thread sees the latest write
     * without taking the lock.
     */
    private volatile String mIpAddress;
    /**
     * False until a check answers with "entitled" true; a failed check resets it to false through
     * an empty answer.
     */
    private volatile boolean mEntitledByIp;
    /**
     * ISSN (without hyphen) to the first and the last date (yyyy-MM-dd, both included) of the
     * content the last check entitles the device to.
     */
    private volatile Map<String, String[]> mEntitledDates = Collections.emptyMap();
    private volatile String mIpInfoJSON = "";
    /**
     * IpUtils records 0 here when the call failed, so its next tick finds the timeout passed and
     * checks again.
     */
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

    /**
     * Hands out the live synchronized map itself; single get and put calls are locked, but
     * iterating over it needs a synchronized block on the map, as Collections.synchronizedMap
     * requires.
     */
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
     * the given date: the last IP check entitles it to the journal for a range of dates that holds
     * the date. It is false before the first check and for a content without a date.
     *
     * @param journalIssn ISSN of the journal
     * @param date        Release date of the issue or article (ISO, yyyy-MM-dd first)
     * @return true if the last IP check entitles the device to the journal on that date
     */
    public boolean isEntitled(String journalIssn, String date) {
        // The hyphen is dropped so that "1234-5678" and "12345678" both match the keys
        // updateIpInfo stored without one.
        String[] dates = mEntitledDates.get(StringUtils.remove(journalIssn, '-'));
        // Keeps only the yyyy-MM-dd part, for example "2020-05-17T10:00:00" becomes "2020-05-17";
        // a null date stays null and fails the blank test below.
        String day = StringUtils.left(date, 10);
        // Text comparison is enough because yyyy-MM-dd strings sort like the dates they hold:
        // "2020-05-17" lies within "2019-01-01" and "2021-12-31", so the answer is true when the
        // last check was entitled.
        return mEntitledByIp && dates != null && StringUtils.isNotBlank(day)
                && day.compareTo(dates[0]) >= 0 && day.compareTo(dates[1]) <= 0;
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
     * @param ipAuthentication The answer: "entitled", the entitled journals ("journals", each
     *                         with its "issn" and the "startDate" and "endDate" of the content it
     *                         covers) and, when entitled, the session and banner fields
     * @param checkTimestamp   Time of the check in milliseconds
     */
    public synchronized void updateIpInfo(String ipAddress, JSONObject ipAuthentication, long checkTimestamp) {
        // Filled in full before it replaces mEntitledDates, so a reader never sees a half-built
        // map.
        Map<String, String[]> entitledDates = new HashMap<>();
        JSONArray journals = ipAuthentication.optJSONArray(KEY_JOURNALS);
        // A missing "journals" array leaves the map empty, so isEntitled answers false for every
        // journal.
        for (int i = 0; journals != null && i < journals.length(); i++) {
            JSONObject journal = journals.optJSONObject(i);
            // Entries that are not objects are skipped; a missing field reads as "" through
            // optString, and a repeated ISSN keeps the last entry.
            if (journal != null) {
                entitledDates.put(StringUtils.remove(journal.optString(KEY_ISSN), '-'),
                        new String[]{journal.optString(KEY_START_DATE), journal.optString(KEY_END_DATE)});
            }
        }
        try {
            // This changes the caller's object itself; a null address is stored as "" so the field
            // is always there.
            ipAuthentication.put(KEY_IP_ADDRESS, ipAddress == null ? "" : ipAddress);
        } catch (JSONException e) {
            Log.e(IPAuthManager.class.getSimpleName(), "Error on creating the IP info: " + e.getMessage(), e);
        }
        mIpAddress = ipAddress;
        // A missing or non-boolean "entitled" value reads as false.
        mEntitledByIp = ipAuthentication.optBoolean(KEY_ENTITLED);
        mEntitledDates = entitledDates;
        // Taken after the address was added, so the stored JSON text carries it.
        mIpInfoJSON = ipAuthentication.toString();
        mLastIpCheckTimestamp = checkTimestamp;
    }
}
