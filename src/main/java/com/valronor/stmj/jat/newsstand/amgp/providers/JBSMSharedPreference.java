/*
 * Keeps the app's settings and small flags in one private SharedPreferences file behind a single
 * enum instance, so any code with a Context can read or write them without holding an object.
 * Every getter reads straight from the platform preferences with a fixed default. Every setter
 * goes through a put helper that opens an editor and calls apply(), which updates the in-memory
 * values at once and writes to disk in the background. Writes that must land together, such as the
 * app-level ad units or the cleared push data, share one editor instead of calling the helpers.
 */
package com.valronor.stmj.jat.newsstand.amgp.providers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings and small pieces of state, kept in one SharedPreferences file (the same file
 * that api.ServiceUtils keeps the app title in). Every getter reads the key its setter writes;
 * the defaults are what a first run needs.
 */
public enum JBSMSharedPreference {
    /**
     * The enum constant is the only instance. It has no fields of its own, so all state lives in
     * the preferences file and survives process restarts.
     */
    INSTANCE;

    /**
     * Renaming this file would leave existing installs' values in the old file, and every getter
     * would fall back to its default.
     */
    private static final String SHARED_PREF_NAME = "JBSM_SHARED_PREF";

    /**
     * The key strings are the names stored on disk, so changing one loses the saved value. Each
     * key must also keep one value type, because SharedPreferences throws ClassCastException when,
     * for example, a key saved with putInt is read with getLong.
     */
    private static final String KEY_APP_ID = "app_id";
    private static final String KEY_AD_INTERVAL = "ad_interval";
    private static final String KEY_JOURNAL_COUNT = "journal_count";
    private static final String KEY_DISPLAY_INTRO_SCREEN = "display_intro_screen";
    private static final String KEY_FOREGROUND_API_CALL_APP_LAUNCH = "foreground_api_call_app_launch";
    private static final String KEY_APP_FEED_CENTRAL_SHOW = "app_feed_central_show";
    private static final String KEY_APP_FEED_CENTRAL_TITLE = "app_feed_central_title";

    private static final String KEY_ALERT_STATUS = "alert_status";
    private static final String KEY_AUTO_DOWNLOAD_WIFI_ONLY = "auto_download_wifi_only";
    private static final String KEY_PUSH_MSG = "push_msg";
    private static final String KEY_PUSHED_ISSUE_PII = "pushed_issue_pii";

    private static final String KEY_ADD_TO_READING_LIST_STATUS = "add_to_reading_list_status";
    private static final String KEY_REMOVED_FROM_READING_LIST_STATUS = "removed_from_reading_list_status";
    private static final String KEY_LOGIN_STATUS = "login_status";

    private static final String KEY_ANNOUNCEMENT_API_DATE = "announcement_api_date";
    private static final String KEY_FAQ_API_DATE = "faq_api_date";
    private static final String KEY_OA_LICENSE_API_DATE = "oa_license_api_date";
    private static final String KEY_OA_STATUS_LIST_API_DATE = "oa_status_list_api_date";
    private static final String KEY_LAST_UPDATE_APP_LEVEL_IMAGES_DATE = "last_update_app_level_images_date";

    private static final String KEY_SEARCH_TAB_ISSUE_PII = "search_tab_issue_pii";
    private static final String KEY_SEARCH_TAB_ISSUE_DATE = "search_tab_issue_date";
    private static final String KEY_ZOOM_LEVEL = "zoom_level";
    private static final String KEY_SELECTED_JOURNAL_NAME = "selected_journal_name";

    private static final String KEY_NETWORK_DIALOG_VISIBLE_ON_DOWNLOAD = "network_dialog_visible_on_download";
    private static final String KEY_DISPLAY_NETWORK_DIALOG_ON_DOWNLOAD = "display_network_dialog_on_download";
    private static final String KEY_FIVE_GB_DIALOG_STATUS = "five_gb_dialog_status";
    private static final String KEY_TEN_GB_DIALOG_STATUS = "ten_gb_dialog_status";

    private static final String KEY_ABSTRACT_SIZE = "abstract_size";
    private static final String KEY_CSS_SIZE = "css_size";
    private static final String KEY_FULLTEXT_SIZE = "fulltext_size";

    private static final String KEY_BANNER_AD_PHONE_PORTRAIT = "banner_ad_phone_portrait";
    private static final String KEY_BANNER_AD_TABLET_PORTRAIT = "banner_ad_tablet_portrait";
    private static final String KEY_APP_FULL_PAGE_PORTRAIT_AD_TABLET = "app_full_page_portrait_ad_tablet";
    private static final String KEY_APP_FULL_PAGE_LANDSCAPE_AD_TABLET = "app_full_page_landscape_ad_tablet";
    private static final String KEY_APP_FULL_PAGE_PORTRAIT_AD_LARGE_PHONE = "app_full_page_portrait_ad_large_phone";
    private static final String KEY_APP_FULL_PAGE_PORTRAIT_AD_SMALL_PHONE = "app_full_page_portrait_ad_small_phone";
    private static final String KEY_APP_BANNER_PORTRAIT_AD_PHONE = "app_banner_portrait_ad_phone";
    private static final String KEY_APP_BANNER_PORTRAIT_AD_TABLET = "app_banner_portrait_ad_tablet";
    private static final String KEY_APP_SPLASH_BANNER_AD_TABLET = "app_splash_banner_ad_tablet";
    private static final String KEY_APP_SPLASH_BANNER_AD_PHONE = "app_splash_banner_ad_phone";

    private SharedPreferences getPreferences(Context context) {
        // The application context is used so that an Activity passed in is not held by the
        // preferences object. MODE_PRIVATE limits the file to this app.
        return context.getApplicationContext().getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
    }

    private void putString(Context context, String key, String value) {
        // apply() returns at once and reports no disk failure, but the next getter in this process
        // sees the value immediately. Each helper call is its own edit, so two calls in a row are
        // two separate writes.
        getPreferences(context).edit().putString(key, value).apply();
    }

    private void putBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    private void putInt(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    private void putLong(Context context, String key, long value) {
        getPreferences(context).edit().putLong(key, value).apply();
    }

    /*********************************************************************************
     * App metadata
     *********************************************************************************/

    /**
     * Saves the app id that the app metadata call returned; the journal rows carry it.
     */
    public void saveAppId(Context context, String appId) {
        putString(context, KEY_APP_ID, appId);
    }

    public String getAppId(Context context) {
        // Returns an empty string until saveAppId has run, for example on a fresh install before
        // the metadata call.
        return getPreferences(context).getString(KEY_APP_ID, "");
    }

    /**
     * Saves after how many article pages a full-page ad is shown. Below 1 means no full-page ads.
     */
    public void saveAdInterval(Context context, int adInterval) {
        putInt(context, KEY_AD_INTERVAL, adInterval);
    }

    public int getAdInterval(Context context) {
        // With the default of 0, a fresh install shows no full-page ads until an interval of 1 or
        // more is saved.
        return getPreferences(context).getInt(KEY_AD_INTERVAL, 0);
    }

    /**
     * Saves how many journals the app holds. More than one opens the multi journal home screen.
     */
    public void saveJournalCount(Context context, int journalCount) {
        putInt(context, KEY_JOURNAL_COUNT, journalCount);
    }

    public int getJournalCount(Context context) {
        // The default of 0 is not more than one, so before any count is saved the multi journal
        // home screen is not chosen.
        return getPreferences(context).getInt(KEY_JOURNAL_COUNT, 0);
    }

    /**
     * True until the intro screen has been gone through once.
     */
    public boolean isDisplayIntroScreen(Context context) {
        // A missing key reads as true, so a fresh install, or one whose data was cleared, shows
        // the intro again.
        return getPreferences(context).getBoolean(KEY_DISPLAY_INTRO_SCREEN, true);
    }

    public void setDisplayIntroScreen(Context context, boolean displayIntroScreen) {
        putBoolean(context, KEY_DISPLAY_INTRO_SCREEN, displayIntroScreen);
    }

    /**
     * True when the foreground API calls could not run when the app came to the foreground (no
     * storage permission yet), so the splash screen has to make them.
     */
    public boolean isRequiredToDoForegroundApiCallAppLaunch(Context context) {
        // Defaults to false, so the splash screen owes no calls until a true is saved. The flag
        // stays set until false is written.
        return getPreferences(context).getBoolean(KEY_FOREGROUND_API_CALL_APP_LAUNCH, false);
    }

    public void setRequiredToDoForegroundApiCallAppLaunch(Context context, boolean required) {
        putBoolean(context, KEY_FOREGROUND_API_CALL_APP_LAUNCH, required);
    }

    /**
     * Whether the app-level medical alerts (feed central) section is shown.
     */
    public boolean isAppFeedCentralShow(Context context) {
        // Stays hidden until a saved true says otherwise.
        return getPreferences(context).getBoolean(KEY_APP_FEED_CENTRAL_SHOW, false);
    }

    public void setAppFeedCentralShow(Context context, boolean show) {
        putBoolean(context, KEY_APP_FEED_CENTRAL_SHOW, show);
    }

    /**
     * Title of the app-level medical alerts section; blank means the default title.
     */
    public String getAppFeedCentralTitle(Context context) {
        return getPreferences(context).getString(KEY_APP_FEED_CENTRAL_TITLE, "");
    }

    /**
     * Saved as given; saving an empty string brings back the default title.
     */
    public void setAppFeedCentralTitle(Context context, String title) {
        putString(context, KEY_APP_FEED_CENTRAL_TITLE, title);
    }

    /*********************************************************************************
     * Push notifications
     *********************************************************************************/

    /**
     * Whether push alerts are on. They are on until the user turns them off.
     */
    public boolean getAlertStatus(Context context) {
        // A missing key reads as true, which is why alerts start on.
        return getPreferences(context).getBoolean(KEY_ALERT_STATUS, true);
    }

    public void saveAlertStatus(Context context, boolean alertStatus) {
        putBoolean(context, KEY_ALERT_STATUS, alertStatus);
    }

    /**
     * Whether pushed issues are downloaded automatically on Wi-Fi only.
     */
    public boolean getAutoDownloadWifiOnly(Context context) {
        // Defaults to false, so downloads are not limited to Wi-Fi until the user turns this on.
        return getPreferences(context).getBoolean(KEY_AUTO_DOWNLOAD_WIFI_ONLY, false);
    }

    public void saveAutoDownloadWifiOnly(Context context, boolean wifiOnly) {
        putBoolean(context, KEY_AUTO_DOWNLOAD_WIFI_ONLY, wifiOnly);
    }

    /**
     * Message of the last push that announced a new issue; shown in the local notification once
     * that issue has been downloaded.
     */
    public String getPushMsg(Context context) {
        // Returns an empty string until a push has been saved, and again after clearPushData.
        return getPreferences(context).getString(KEY_PUSH_MSG, "");
    }

    public void savePushMsg(Context context, String pushMsg) {
        putString(context, KEY_PUSH_MSG, pushMsg);
    }

    /**
     * Issue pii of the last push that announced a new issue.
     */
    public String getPushedIssuePII(Context context) {
        return getPreferences(context).getString(KEY_PUSHED_ISSUE_PII, "");
    }

    public void savePushedIssuePII(Context context, String issuePii) {
        putString(context, KEY_PUSHED_ISSUE_PII, issuePii);
    }

    /**
     * Forgets the pushed message and issue.
     */
    public void clearPushData(Context context) {
        // Both keys are removed in one edit and one apply, so a reader never sees the message
        // without its issue pii. Afterwards both getters return their empty default.
        getPreferences(context).edit()
                .remove(KEY_PUSH_MSG)
                .remove(KEY_PUSHED_ISSUE_PII)
                .apply();
    }

    /*********************************************************************************
     * Reading list and login
     *********************************************************************************/

    /**
     * Whether the "added to reading list" dialog is still shown. It is shown until the user asks
     * not to see it again.
     */
    public boolean getAddtoReadingListStatus(Context context) {
        // Defaults to true, so the dialog keeps showing until a false is saved.
        return getPreferences(context).getBoolean(KEY_ADD_TO_READING_LIST_STATUS, true);
    }

    public void saveAddToReadingListStatus(Context context, boolean status) {
        putBoolean(context, KEY_ADD_TO_READING_LIST_STATUS, status);
    }

    /**
     * Whether the "removed from reading list" dialog is still shown.
     */
    public boolean getRemovedFromReadingListStatus(Context context) {
        return getPreferences(context).getBoolean(KEY_REMOVED_FROM_READING_LIST_STATUS, true);
    }

    public void saveRemovedFromReadingListStatus(Context context, boolean status) {
        putBoolean(context, KEY_REMOVED_FROM_READING_LIST_STATUS, status);
    }

    /**
     * Whether a user is signed in.
     */
    public boolean getLoginStatus(Context context) {
        // Defaults to false, so a fresh install counts as signed out.
        return getPreferences(context).getBoolean(KEY_LOGIN_STATUS, false);
    }

    public void saveLoginStatus(Context context, boolean loggedIn) {
        putBoolean(context, KEY_LOGIN_STATUS, loggedIn);
    }

    /*********************************************************************************
     * Last run dates of the services
     *********************************************************************************/

    /**
     * Last run date the announcement service returned.
     */
    public String getAnnouncementApiDate(Context context) {
        // An empty string means no date has been saved yet. All the service date getters below use
        // the same default.
        return getPreferences(context).getString(KEY_ANNOUNCEMENT_API_DATE, "");
    }

    public void saveAnnouncementApiDate(Context context, String date) {
        putString(context, KEY_ANNOUNCEMENT_API_DATE, date);
    }

    /**
     * Last run date of the FAQ service.
     */
    public String getFaqApiDate(Context context) {
        return getPreferences(context).getString(KEY_FAQ_API_DATE, "");
    }

    public void saveFaqApiDate(Context context, String date) {
        putString(context, KEY_FAQ_API_DATE, date);
    }

    /**
     * Last run date the OA licence service returned.
     */
    public String getOALicenseApiDate(Context context) {
        return getPreferences(context).getString(KEY_OA_LICENSE_API_DATE, "");
    }

    public void saveOALicenseApiDate(Context context, String date) {
        putString(context, KEY_OA_LICENSE_API_DATE, date);
    }

    /**
     * Last run date the OA status list service returned.
     */
    public String getOAStatusListApiDate(Context context) {
        return getPreferences(context).getString(KEY_OA_STATUS_LIST_API_DATE, "");
    }

    public void saveOAStatusListApiDate(Context context, String date) {
        putString(context, KEY_OA_STATUS_LIST_API_DATE, date);
    }

    /**
     * Date of the last complete app-level images download; blank asks for all images again.
     */
    public String getLastUpdateAppLevelImagesDate(Context context) {
        // The empty default is what makes a fresh install fetch every image.
        return getPreferences(context).getString(KEY_LAST_UPDATE_APP_LEVEL_IMAGES_DATE, "");
    }

    public void saveLastUpdateAppLevelImagesDate(Context context, String date) {
        putString(context, KEY_LAST_UPDATE_APP_LEVEL_IMAGES_DATE, date);
    }

    /*********************************************************************************
     * Screens
     *********************************************************************************/

    /**
     * Issue last opened in the table of contents; the search tab searches in it.
     */
    public String getSearchTabIssuePii(Context context) {
        // Empty until a table of contents screen has saved an issue.
        return getPreferences(context).getString(KEY_SEARCH_TAB_ISSUE_PII, "");
    }

    public void setSearchTabIssuePii(Context context, String issuePii) {
        putString(context, KEY_SEARCH_TAB_ISSUE_PII, issuePii);
    }

    /**
     * Display date of the issue last opened in the table of contents.
     */
    public String getSearchTabIssueDate(Context context) {
        return getPreferences(context).getString(KEY_SEARCH_TAB_ISSUE_DATE, "");
    }

    public void setSearchTabIssueDate(Context context, String issueDate) {
        putString(context, KEY_SEARCH_TAB_ISSUE_DATE, issueDate);
    }

    /**
     * Name of the journal being read, which the screen reader says with the page titles.
     */
    public String getSelectedJournalName(Context context) {
        return getPreferences(context).getString(KEY_SELECTED_JOURNAL_NAME, "");
    }

    public void saveSelectedJournalName(Context context, String journalName) {
        putString(context, KEY_SELECTED_JOURNAL_NAME, journalName);
    }

    /**
     * Article text size chosen on the font seek bar. 0 means none chosen yet, which gives the
     * default text size.
     */
    public int getZoomLevel(Context context) {
        // Reads 0 before any save. The value must have been stored as an int through
        // saveZoomLevel, or reading it throws.
        return getPreferences(context).getInt(KEY_ZOOM_LEVEL, 0);
    }

    public void saveZoomLevel(Context context, int zoomLevel) {
        putInt(context, KEY_ZOOM_LEVEL, zoomLevel);
    }

    /*********************************************************************************
     * Downloads
     *********************************************************************************/

    /**
     * True while the "no network" dialog of a failed download is on screen.
     */
    public boolean isNetworkDialogVisibleOnDownload(Context context) {
        // The flag is stored on disk, so a true written while the dialog is up outlasts the
        // process. Only a call with false turns it off again.
        return getPreferences(context).getBoolean(KEY_NETWORK_DIALOG_VISIBLE_ON_DOWNLOAD, false);
    }

    public void setNetworkDialogVisibleOnDownload(Context context, boolean visible) {
        putBoolean(context, KEY_NETWORK_DIALOG_VISIBLE_ON_DOWNLOAD, visible);
    }

    /**
     * Whether a download that fails for lack of network shows the "no network" dialog. It does
     * until the dialog has been shown; closing the dialog while online sets it again.
     */
    public boolean isRequiredToDisplayNetworkDialogOnDownload(Context context) {
        // A missing key reads as true, so the first download that fails offline shows the dialog.
        return getPreferences(context).getBoolean(KEY_DISPLAY_NETWORK_DIALOG_ON_DOWNLOAD, true);
    }

    public void setRequiredToDisplayNetworkDialogOnDownload(Context context, boolean required) {
        putBoolean(context, KEY_DISPLAY_NETWORK_DIALOG_ON_DOWNLOAD, required);
    }

    /**
     * Records that the 5 GB usage dialog has been shown.
     */
    public void saveFiveGBDialogStatus(Context context) {
        // Only ever writes true, and no method of this class sets it back. Once recorded,
        // getFiveGBDialogStatus returns true until the app's data is cleared.
        putBoolean(context, KEY_FIVE_GB_DIALOG_STATUS, true);
    }

    public boolean getFiveGBDialogStatus(Context context) {
        return getPreferences(context).getBoolean(KEY_FIVE_GB_DIALOG_STATUS, false);
    }

    /**
     * Records that the 10 GB usage dialog has been shown.
     */
    public void saveTenGBDialogStatus(Context context) {
        // The same one-way flag as the 5 GB one, under its own key.
        putBoolean(context, KEY_TEN_GB_DIALOG_STATUS, true);
    }

    public boolean getTenGBDialogStatus(Context context) {
        return getPreferences(context).getBoolean(KEY_TEN_GB_DIALOG_STATUS, false);
    }

    /**
     * Size in bytes of the last downloaded abstract.
     */
    public void saveAbstractSize(Context context, long size) {
        // Stored with putLong, so sizes above Integer.MAX_VALUE are kept whole. The getter reads 0
        // before any save.
        putLong(context, KEY_ABSTRACT_SIZE, size);
    }

    public long getAbstractSize(Context context) {
        return getPreferences(context).getLong(KEY_ABSTRACT_SIZE, 0L);
    }

    /**
     * Size in bytes of the last downloaded journal JS/CSS.
     */
    public void saveCSSSize(Context context, long size) {
        putLong(context, KEY_CSS_SIZE, size);
    }

    public long getCSSSize(Context context) {
        return getPreferences(context).getLong(KEY_CSS_SIZE, 0L);
    }

    /**
     * Size in bytes of the last downloaded full text (or PDF).
     */
    public void saveFulltextSize(Context context, long size) {
        putLong(context, KEY_FULLTEXT_SIZE, size);
    }

    public long getFulltextSize(Context context) {
        return getPreferences(context).getLong(KEY_FULLTEXT_SIZE, 0L);
    }

    /*********************************************************************************
     * Ads
     *********************************************************************************/

    /**
     * Banner ad unit for phones of the screen being shown (journal or app level).
     */
    public void saveBannerAdPhonePortrait(Context context, String adUnitId) {
        // One key serves both journal-level and app-level screens, so the last save wins. A screen
        // must save its unit before the unit is read for it.
        putString(context, KEY_BANNER_AD_PHONE_PORTRAIT, adUnitId);
    }

    public String getBannerAdPhonePortrait(Context context) {
        return getPreferences(context).getString(KEY_BANNER_AD_PHONE_PORTRAIT, "");
    }

    /**
     * Banner ad unit for tablets of the screen being shown (journal or app level).
     */
    public void saveBannerAdTabletPortrait(Context context, String adUnitId) {
        // Shares the last-save-wins rule of the phone banner key.
        putString(context, KEY_BANNER_AD_TABLET_PORTRAIT, adUnitId);
    }

    public String getBannerAdTabletPortrait(Context context) {
        return getPreferences(context).getString(KEY_BANNER_AD_TABLET_PORTRAIT, "");
    }

    /**
     * Saves the app-level (multi journal) ad units of the app metadata.
     */
    public void saveAppLevelAdsPreferenceData(Context context,
                                              String fullPagePortraitAdTablet,
                                              String fullPageLandscapeAdTablet,
                                              String fullPagePortraitAdLargePhone,
                                              String fullPagePortraitAdSmallPhone,
                                              String bannerPortraitAdPhone,
                                              String bannerPortraitAdTablet,
                                              String splashBannerAdTablet,
                                              String splashBannerAdPhone) {
        // All eight units go in one editor and one apply, so they change together in memory. A
        // null argument removes its key, because putString with null acts as remove, and that
        // key's getter then returns an empty string.
        getPreferences(context).edit()
                .putString(KEY_APP_FULL_PAGE_PORTRAIT_AD_TABLET, fullPagePortraitAdTablet)
                .putString(KEY_APP_FULL_PAGE_LANDSCAPE_AD_TABLET, fullPageLandscapeAdTablet)
                .putString(KEY_APP_FULL_PAGE_PORTRAIT_AD_LARGE_PHONE, fullPagePortraitAdLargePhone)
                .putString(KEY_APP_FULL_PAGE_PORTRAIT_AD_SMALL_PHONE, fullPagePortraitAdSmallPhone)
                .putString(KEY_APP_BANNER_PORTRAIT_AD_PHONE, bannerPortraitAdPhone)
                .putString(KEY_APP_BANNER_PORTRAIT_AD_TABLET, bannerPortraitAdTablet)
                .putString(KEY_APP_SPLASH_BANNER_AD_TABLET, splashBannerAdTablet)
                .putString(KEY_APP_SPLASH_BANNER_AD_PHONE, splashBannerAdPhone)
                .apply();
    }

    /**
     * Each app-level getter returns an empty string until saveAppLevelAdsPreferenceData has stored
     * a value for its key.
     */
    public String getAppFullPagePortraitAdTablet(Context context) {
        return getPreferences(context).getString(KEY_APP_FULL_PAGE_PORTRAIT_AD_TABLET, "");
    }

    public String getAppFullPageLandscapeAdTablet(Context context) {
        return getPreferences(context).getString(KEY_APP_FULL_PAGE_LANDSCAPE_AD_TABLET, "");
    }

    public String getAppFullPagePortraitAdLargePhone(Context context) {
        return getPreferences(context).getString(KEY_APP_FULL_PAGE_PORTRAIT_AD_LARGE_PHONE, "");
    }

    public String getAppFullPagePortraitAdSmallPhone(Context context) {
        return getPreferences(context).getString(KEY_APP_FULL_PAGE_PORTRAIT_AD_SMALL_PHONE, "");
    }

    public String getAppBannerPortraitAdPhone(Context context) {
        return getPreferences(context).getString(KEY_APP_BANNER_PORTRAIT_AD_PHONE, "");
    }

    public String getAppBannerPortraitAdTablet(Context context) {
        return getPreferences(context).getString(KEY_APP_BANNER_PORTRAIT_AD_TABLET, "");
    }

    public String getAppSplashBannerAdTablet(Context context) {
        return getPreferences(context).getString(KEY_APP_SPLASH_BANNER_AD_TABLET, "");
    }

    public String getAppSplashBannerAdPhone(Context context) {
        return getPreferences(context).getString(KEY_APP_SPLASH_BANNER_AD_PHONE, "");
    }
}
