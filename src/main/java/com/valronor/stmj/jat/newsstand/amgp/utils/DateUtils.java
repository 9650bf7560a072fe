/*
 * Converts between the date strings the services send, the strings shown on screen and epoch
 * milliseconds. Every method builds its own SimpleDateFormat, so the enum singleton holds no
 * formatter state and its methods can be called from any thread in any order. Service dates are
 * read through parseServiceDate, which getArticleReleaseDate reuses before formatting with
 * getFormatWithMonths. Notes write their saved date with that same format, and
 * getDateFromNotesTimeStamp parses it back to milliseconds. Unreadable input is logged and
 * replaced by a fallback value rather than thrown.
 */
package com.valronor.stmj.jat.newsstand.amgp.utils;

import android.util.Log;

import org.apache.commons.lang3.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date formats of the app: the ISO 8601 dates the services exchange ("2019-03-01T10:15:30Z"),
 * the issue and release dates they send ("2019-03-01", optionally with a time part) and the
 * dates shown on screen.
 */
public enum DateUtils {
    /**
     * The only instance; callers reach every method through DateUtils.INSTANCE.
     */
    INSTANCE;

    private static final String TAG = DateUtils.class.getSimpleName();

    /**
     * UTC date and time as the services send and accept it, e.g. "2019-03-01T10:15:30Z".
     */
    private static final String FORMAT_ISO_8601 = "yyyy-MM-dd'T'HH:mm:ss'Z'";
    /**
     * Date part of the issue and release dates, e.g. "2019-03-01".
     */
    private static final String FORMAT_SERVICE_DATE = "yyyy-MM-dd";
    /**
     * Shown release dates and saved dates, e.g. "01 March 2019".
     */
    private static final String FORMAT_WITH_MONTHS = "dd MMMM yyyy";
    /**
     * Month and year under the day of a note, e.g. "Mar 2019".
     */
    private static final String FORMAT_MONTH_AND_YEAR = "MMM yyyy";

    /**
     * @return the current UTC date and time in ISO 8601, e.g. "2019-03-01T10:15:30Z"
     */
    public String getIso8601CurrentDateTime() {
        SimpleDateFormat format = new SimpleDateFormat(FORMAT_ISO_8601, Locale.US);
        // The 'Z' in the pattern is a literal, so the zone must really be UTC; without this line
        // local time would be sent labelled as UTC.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    /**
     * The format of shown dates, e.g. "01 March 2019". Notes store their saved date in it, so
     * getDateFromNotesTimeStamp reads those back with the same format.
     *
     * @return a new format instance (SimpleDateFormat is not thread safe)
     */
    public SimpleDateFormat getFormatWithMonths() {
        // Locale.ENGLISH keeps month names English whatever the device language, so a saved date
        // written here parses back in getDateFromNotesTimeStamp on any device.
        return new SimpleDateFormat(FORMAT_WITH_MONTHS, Locale.ENGLISH);
    }

    /**
     * Turns a release date of the services into the shown form: "2019-03-01" or
     * "2019-03-01T10:15:30Z" becomes "01 March 2019". A date that cannot be read is returned
     * unchanged.
     *
     * @param releaseDate release date as stored from the service
     * @return the date to show
     */
    public String getArticleReleaseDate(String releaseDate) {
        if (StringUtils.isBlank(releaseDate)) {
            return "";
        }
        // For "2019-03-01T10:15:30Z" this yields local midnight of 1 March; formatting in the same
        // default zone keeps the day, giving "01 March 2019".
        Date date = parseServiceDate(releaseDate);
        if (date == null) {
            return releaseDate;
        }
        return getFormatWithMonths().format(date);
    }

    /**
     * @param timeInMillis a point in time
     * @return its month and year for a note, e.g. "Mar 2019"
     */
    public String getNotesMonthAndYear(long timeInMillis) {
        // Formats in the device's default time zone, so the same instant can show a different
        // month near a month boundary on devices in different zones.
        return new SimpleDateFormat(FORMAT_MONTH_AND_YEAR, Locale.ENGLISH).format(new Date(timeInMillis));
    }

    /**
     * Reads the saved date of a note, which is written with getFormatWithMonths. A value that
     * holds only digits is taken as epoch milliseconds.
     *
     * @param savedDate the stored saved date
     * @return the date in epoch milliseconds, or the current time when it cannot be read
     */
    public long getDateFromNotesTimeStamp(String savedDate) {
        if (StringUtils.isNotBlank(savedDate)) {
            // Digits only, e.g. "1551435330000", skip the text format; "01 March 2019" contains
            // letters and spaces and goes on to the parse below.
            if (StringUtils.isNumeric(savedDate)) {
                return Long.parseLong(savedDate);
            }
            try {
                // Parsed in the default zone, so "01 March 2019" becomes local midnight of that
                // day in milliseconds.
                return getFormatWithMonths().parse(savedDate).getTime();
            } catch (ParseException e) {
                Log.e(TAG, "Unreadable note date " + savedDate, e);
            }
        }
        // Blank and unreadable values both end here, so callers always get a usable time.
        return System.currentTimeMillis();
    }

    /**
     * @param issueDate issue date of the services, e.g. "2019-03-01"
     * @return its year, e.g. "2019"; blank for a blank date
     */
    public String getYearFromIssueDate(String issueDate) {
        if (StringUtils.isBlank(issueDate)) {
            return "";
        }
        // Everything before the first dash: "2019-03-01" gives "2019"; a value without a dash
        // comes back whole, trimmed.
        return issueDate.trim().split("-")[0];
    }

    /**
     * Reads the date part of an issue or release date of the services.
     *
     * @param date "2019-03-01", or with a time part as in "2019-03-01T10:15:30Z"
     * @return the day (local midnight), or null when it cannot be read
     */
    public Date parseServiceDate(String date) {
        // Blank input returns null without logging, unlike unreadable text.
        if (StringUtils.isBlank(date)) {
            return null;
        }
        // SimpleDateFormat is lenient by default, so an out-of-range field such as "2019-13-01"
        // rolls over to January 2020 instead of failing; only text that does not start as
        // yyyy-MM-dd reaches the catch.
        try {
            // parse(String) reads the leading date and ignores a time part after it.
            return new SimpleDateFormat(FORMAT_SERVICE_DATE, Locale.US).parse(date.trim());
        } catch (ParseException e) {
            Log.e(TAG, "Unreadable service date " + date, e);
            return null;
        }
    }
}
