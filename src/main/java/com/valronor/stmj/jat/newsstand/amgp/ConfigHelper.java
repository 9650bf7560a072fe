/*
 * Reads and writes the app's "config" table through the shared DBHelper database. getAppConfigData
 * turns the first row into an AppConfigModel, while the other getters each query one column and
 * fall back to fixed defaults when the table has no rows. Every read opens its cursor in
 * try-with-resources, so it is closed on each return path. The one write, the RSS availability
 * flag, runs on a new background thread and is not awaited, so a read made right after it may
 * still see the old value.
 */
package com.valronor.stmj.jat.newsstand.amgp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valronor.stmj.jat.newsstand.amgp.app.AppConfigModel;
import com.valronor.stmj.jat.newsstand.amgp.database.DBHelper;
import com.valronor.stmj.jat.newsstand.amgp.utils.AppUtils;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

/* Simple Getters and setters for ConfigTable */
public class ConfigHelper {
    /**
     * Only the first row is used, even if the table holds more. The two-state columns are stored
     * as integers and become true for any value above zero, e.g. 1 gives true and 0 gives false.
     */
    public AppConfigModel getAppConfigData(Context context) {
        AppConfigModel appConfigModel;
        SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();

        try (Cursor configDataCursor = db.query("config", null, null, null,
                null, null, null)) {
            // A new cursor sits before the first row, so moveToFirst must run before any getString
            // or getInt call. The count check keeps that call off an empty result.
            if (configDataCursor != null && configDataCursor.getCount() >= 1) {
                configDataCursor.moveToFirst();
                appConfigModel = new AppConfigModel(
                        configDataCursor.getString(configDataCursor.getColumnIndex("update_title")),
                        configDataCursor.getString(configDataCursor.getColumnIndex("update_link")),
                        configDataCursor.getString(configDataCursor.getColumnIndex("update_description")),
                        configDataCursor.getString(configDataCursor.getColumnIndex("update_version")),
                        configDataCursor.getString(configDataCursor.getColumnIndex("facebook_url")),
                        configDataCursor.getString(configDataCursor.getColumnIndex("twitter_url")),
                        configDataCursor.getString(configDataCursor.getColumnIndex("app_banner_portrait_splash_screen_ad_iphone")),
                        configDataCursor.getString(configDataCursor.getColumnIndex("app_banner_portrait_splash_screen_ad_ipad")),
                        configDataCursor.getString(configDataCursor.getColumnIndex("mj_banner_portrait_ad_iphone")),
                        configDataCursor.getString(configDataCursor.getColumnIndex("mj_banner_portrait_ad_ipad")),
                        configDataCursor.getString(configDataCursor.getColumnIndex("mj_full_page_portrait_ad_iphone4")),
                        configDataCursor.getString(configDataCursor.getColumnIndex("mj_full_page_portrait_ad_iphone5")),
                        configDataCursor.getString(configDataCursor.getColumnIndex("mj_full_page_portrait_ad_ipad")),
                        configDataCursor.getString(configDataCursor.getColumnIndex("mj_full_page_landscape_ad_ipad")),
                        configDataCursor.getInt(configDataCursor.getColumnIndex("is_society_info_available")) > 0,
                        configDataCursor.getInt(configDataCursor.getColumnIndex("local_timer_interval")),
                        configDataCursor.getInt(configDataCursor.getColumnIndex("ip_timeout_interval")),
                        configDataCursor.getInt(configDataCursor.getColumnIndex("login_timeout_interval")));
            } else {
                // An empty table, or a null cursor, yields the no-argument model rather than null,
                // so callers need no null check.
                appConfigModel = new AppConfigModel();
            }
        }
        return appConfigModel;
    }

    /**
     * The stored int is widened to long. The same first-row rule as getAppConfigData applies.
     */
    public long getIpTimeOutInterval(Context context) {
        SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();
        try (Cursor configDataCursor = db.query("config",
                new String[]{"ip_timeout_interval"}, null, null,
                null, null, null)) {
            if (configDataCursor != null && configDataCursor.getCount() >= 1) {
                configDataCursor.moveToFirst();
                return configDataCursor.getInt(configDataCursor.getColumnIndex("ip_timeout_interval"));
            } else {
                // With no config row yet, callers still get a usable value of 7200.
                return 7200;
            }
        }
    }

    /**
     * Same pattern as getIpTimeOutInterval, reading login_timeout_interval and falling back to the
     * same 7200.
     */
    public long getLoginTimeOutInterval(Context context) {
        SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();
        try (Cursor configDataCursor = db.query("config",
                new String[]{"login_timeout_interval"}, null, null,
                null, null, null)) {
            if (configDataCursor != null && configDataCursor.getCount() >= 1) {
                configDataCursor.moveToFirst();
                return configDataCursor.getInt(configDataCursor.getColumnIndex("login_timeout_interval"));
            } else {
                return 7200;
            }
        }
    }

    /**
     * Unlike the two timeout getters, the fallback here is 30, not 7200.
     */
    public long getLocalTimerInterval(Context context) {
        SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();

        try (Cursor configDataCursor = db.query("config",
                new String[]{"local_timer_interval"}, null, null,
                null, null, null)) {
            if (configDataCursor != null && configDataCursor.getCount() >= 1) {
                configDataCursor.moveToFirst();
                return configDataCursor.getInt(configDataCursor.getColumnIndex("local_timer_interval"));
            } else {
                return 30;
            }
        }
    }

    public boolean isRssEntriesAvailable(Context context) {
        SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();
        try (Cursor configDataCursor = db.query("config",
                new String[]{"is_rss_entries_available"}, null, null,
                null, null, null)) {
            if (configDataCursor != null && configDataCursor.getCount() >= 1) {
                configDataCursor.moveToFirst();
                // The flag is stored as 0 or 1, and any positive value reads as true.
                return configDataCursor.getInt(configDataCursor.getColumnIndex("is_rss_entries_available")) > 0;
            }
        }
        // Reached when the cursor is null or the table is empty, so a missing row reads as "not
        // available".
        return false;
    }

    /**
     * Returns at once; the write happens later on its own thread, and its result is handed to
     * AppUtils.getEmptyObserver().
     */
    public void updateRssEntriesInDb(Context context, boolean isRssEntriesAvailable) {
        Completable.fromAction(() -> {
            ContentValues rssEntriesData = new ContentValues();
            // ContentValues binds the boolean as 1 or 0, which matches the greater-than-zero check
            // in isRssEntriesAvailable.
            rssEntriesData.put("is_rss_entries_available", isRssEntriesAvailable);
            SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
            // With no where clause every row is updated. If the table is still empty, nothing is
            // written and the flag keeps reading as false.
            db.update("config", rssEntriesData, null, null);
        }).subscribeOn(Schedulers.newThread()).subscribe(AppUtils.getEmptyObserver());
    }
}
