/*
 * Gathers the app's database access into static helpers, plus a few instance methods that only
 * return SQL text. Three groups of code work together: DDL strings for the SQLite tables; builders
 * of ContentValues and ContentProviderOperation objects, which the applyBatch wrappers run through
 * the content resolver under one provider authority; and readers that query the resolver, or for
 * deep links the DBHelper database directly, and map the first or every cursor row into models,
 * arrays, sets or Intent extras. Many readers pass a complete SQL statement from a getQueryFor…
 * method as the selection argument of ACCESS_CONTROLLER_URI, NOTES_URI or ARTICLES_JOIN_MEDIA_URI,
 * not as a WHERE clause. Long id lists are split into IN clauses of at most 900 placeholders, and
 * getInClause and getInClauseParams must be walked with the same chunk index.
 */
package com.valronor.stmj.jat.newsstand.amgp.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import com.valronor.stmj.jat.newsstand.amgp.download.manager.bean.DownloadInfo;
import com.valronor.stmj.jat.newsstand.amgp.utils.DownloadUtils;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import org.apache.commons.lang3.StringUtils;
import android.content.ContentProviderOperation;
import com.annimon.stream.function.Function;
import com.annimon.stream.function.Predicate;
import com.annimon.stream.Collectors;
import com.valronor.stmj.jat.newsstand.amgp.app.AppAdsConfigModel;
import com.valronor.stmj.jat.newsstand.amgp.bean.ArticleInfo;
import com.valronor.stmj.jat.newsstand.amgp.bean.OAInfo;
import com.valronor.stmj.jat.newsstand.amgp.bean.model.AnnouncementBean;
import com.valronor.stmj.jat.newsstand.amgp.exception.NoResultsFoundException;
import com.valronor.stmj.jat.newsstand.amgp.utils.AppUtils;
import com.valronor.stmj.jat.newsstand.amgp.utils.OaUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteQueryBuilder;
import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.deeplink.DeepLinkScreenId;
import com.valronor.stmj.jat.newsstand.amgp.deeplink.bean.DeepLinkInfoModel;
import com.valronor.stmj.jat.newsstand.amgp.deeplink.bean.DeepLinkIntentModel;
import java.util.Arrays;
import com.valronor.stmj.jat.newsstand.amgp.api.ServiceUtils;
import com.valronor.stmj.jat.newsstand.amgp.bean.LastServiceDate;
import com.valronor.stmj.jat.newsstand.amgp.database.JBSMContract.ArticleMediaTypeTable;
import com.valronor.stmj.jat.newsstand.amgp.database.JBSMContract.ArticleTable;
import com.valronor.stmj.jat.newsstand.amgp.database.JBSMContract.DatesTable;
import com.valronor.stmj.jat.newsstand.amgp.database.JBSMContract.HighLightObjectTable;
import com.valronor.stmj.jat.newsstand.amgp.database.JBSMContract.IssueTable;
import com.valronor.stmj.jat.newsstand.amgp.database.JBSMContract.JournalsTable;
import com.valronor.stmj.jat.newsstand.amgp.database.JBSMContract.NewAIPCountTable;
import com.valronor.stmj.jat.newsstand.amgp.database.JBSMContract.OpenAccessTable;
import com.valronor.stmj.jat.newsstand.amgp.journal.model.JournalAdsConfigModel;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.OperationApplicationException;
import android.net.Uri;
import android.os.RemoteException;
import com.valronor.stmj.jat.newsstand.amgp.accesscontrol.AccessParameters;
import com.valronor.stmj.jat.newsstand.amgp.api.ArticleHelper;
import java.util.Calendar;

/*
 * Table-creation statements, column and media constants, and static helpers that read
 * download state, ad keys, article lists and configuration values through the content resolver.
 */
public class DatabaseQueries {

    /**
     * Rethrows any Throwable without wrapping it; the callers write "throw rethrow$(t)" so that the
     * compiler sees the statement end.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(final Throwable throwable) throws T {
        // Generics are erased, so the cast does nothing at runtime and the original throwable
        // leaves unchanged. At each call site the compiler infers T as RuntimeException, so the
        // calling method needs no throws clause even when the throwable is checked. No value is
        // ever returned, and the RuntimeException return type only lets callers write it after
        // throw.
        throw (T) throwable;
    }


    /**
     * Same value as the literal 900 that getInClause, getInClauseParams and getNotInClause use as
     * their chunk size.
     */
    private static final int IN_CLAUSE_LIMIT = 900;

    /**
     * SQL keyword fragments for DDL. CREATE_TABLE already ends in a space and several statements
     * below add another before the table name; SQLite ignores the extra whitespace.
     */
    private static final String COMMA = ",";
    private static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS ";
    private static final String DEFAULT = "DEFAULT";
    private static final String NOT_NULL = "NOT NULL";
    private static final String PRIMARY_KEY = "PRIMARY KEY";
    private static final String SPACE = " ";
    private static final String TYPE_INTEGER = "INTEGER";
    private static final String TYPE_NUMERIC = "NUMERIC";
    private static final String TYPE_TEXT = "TEXT";
    private static final String UNIQUE = "UNIQUE";

    /**
     * Aliases that getQueryForAccessParams gives to the article's and the journal's open_access
     * oa_identifier; loadArticleMetadata reads the cursor by these same strings, so a rename has
     * to change both places.
     */
    private static final String COLUMN_JOURNAL_OA_IDENTIFIER = "column_journal_oa_identifier";
    private static final String COLUMN_ARTICLE_OA_IDENTIFIER = "column_article_oa_identifier";
    /**
     * Aliases produced by the per-issue count and size queries near the end of the class, such as
     * queryForIssueDownloadCountsBookmarkNotesAndFileSize; callers reading those cursors can look
     * columns up by these names.
     */
    public static final String COLUMN_ARTICLE_COUNT = "column_article_count";
    public static final String COLUMN_SIZE_FULLTEXT_WITH_SUPPLEMENT = "column_size_fulltext_with_supplement";
    public static final String COLUMN_SUPPLEMENT_SIZE = "supplement_size";

    /**
     * Aliases that getQueryForIssueDownloadStatus gives to its summed size columns and that
     * loadIssueMetadata reads back.
     */
    private static final String COLUMN_FULLTEXT_SIZE = "fulltext_size";
    private static final String UNZIPPED_COLUMN_FULLTEXT_SIZE = "unzipped_fulltext_size";
    private static final String UNZIPPED_COLUMN_SUPPLEMENT_SIZE = "unzipped_supplement_size";
    /**
     * Match the literal 'Audio' and 'Video' media_type_id values that the audio_count and
     * video_count subqueries in the article queries filter on.
     */
    public static final String MEDIA_TYPE_AUDIO = "Audio";
    public static final String MEDIA_TYPE_VIDEO = "Video";
    /**
     * Aliases from getQueryForAccessParams for the PDF size and the abstract supplement size that
     * loadArticleMetadata reads.
     */
    private static final String COLUMN_PDF_SIZE = "pdf_size";
    private static final String COLUMN_ABSTRACT_SUPPLEMENT_SIZE = "abstract_supplement_size";

    /**
     * Aliases of the correlated count subqueries in the article list queries, one count per
     * article row.
     */
    private static final String VIDEO_COUNT = "video_count";
    private static final String NOTES_COUNT = "notes_count";
    private static final String AUDIO_COUNT = "audio_count";

    /**
     * One row per ranked article of a journal; parseTopArticles writes id as position + 1, and
     * getQueryForTopArticles orders by that id, so id is the rank.
     */
    static final String CREATE_TABLE_TOP_ARTICLES = CREATE_TABLE + " top_articles" +
            "(id INTEGER PRIMARY KEY,article_info_id TEXT ,journal_id INTEGER);";

    /**
     * Download queue with one row per entry. issue_pii, article_info_id and journal_issn are NOT
     * NULL with the text '0' as default, so an entry without an issue, article or journal still
     * holds a value there; priority_order starts at 1 and the flag columns start at 0.
     */
    static final String CREATE_TABLE_SEQUENTIAL_DOWNLOAD_TABLE = CREATE_TABLE + " sequential_download" +
            "(id INTEGER PRIMARY KEY AUTOINCREMENT, download_id NUMERIC DEFAULT (0), release_date TEXT," +
            " issue_pii TEXT NOT NULL DEFAULT ('0'), article_info_id TEXT NOT NULL DEFAULT ('0'), total_data NUMERIC," +
            " downloaded_data NUMERIC, priority_order NUMERIC DEFAULT (1), download_status NUMERIC, remaining_time NUMERIC," +
            " entry_type NUMERIC, entry_sub_type NUMERIC NOT NULL DEFAULT ( 0), download_url TEXT," +
            " journal_issn TEXT NOT NULL DEFAULT ('0'), issue_article_count NUMERIC, file_name_fulltext TEXT," +
            " download_start_time NUMERIC, is_readinglist NUMERIC DEFAULT (0), cover_title TEXT, ip_info TEXT," +
            " is_entitled NUMERIC DEFAULT (0), download_media_article_file_name TEXT," +
            " is_single_media_download NUMERIC DEFAULT (0), is_article_images_downloaded NUMERIC DEFAULT (0)," +
            " article_images_download_url TEXT, priority_updated INTEGER DEFAULT(0), is_issue_download NUMERIC DEFAULT (0));";

    /**
     * Smaller queue holding the same identity, priority, status, URL and image columns as
     * sequential_download but no progress, timing or size columns.
     */
    static final String CREATE_TABLE_PARALLEL_DOWNLOAD_TABLE = CREATE_TABLE + " parallel_download" +
            "(id INTEGER PRIMARY KEY AUTOINCREMENT, issue_pii TEXT NOT NULL DEFAULT ('0'), article_info_id TEXT NOT NULL DEFAULT ('0'), priority_order NUMERIC DEFAULT (1), entry_type NUMERIC," +
            " entry_sub_type NUMERIC NOT NULL DEFAULT ( 0), download_status NUMERIC, download_url TEXT, journal_issn TEXT NOT NULL DEFAULT ('0'), is_article_images_downloaded NUMERIC DEFAULT (0), " +
            "article_images_download_url TEXT, file_name_abstract TEXT);";


    /**
     * One row per journal_id with date strings of the last service calls; getLastServiceCallDate
     * picks a column by type and insertOrUpdateLastServiceCallDateData writes the row.
     */
    static final String CREATE_TABLE_DATES = CREATE_TABLE + " dates" +
            "(id INTEGER PRIMARY KEY,journal_id INTEGER ,aip_date TEXT" +
            " ,css_date TEXT ,top_article_date TEXT" +
            " ,issue_date TEXT);";

    /**
     * App-wide colour values stored as text; journal_themes below holds the same colour columns
     * per journal.
     */
    static final String CREATE_TABLE_APP_THEME = CREATE_TABLE + " " +
            "app_theme(id INTEGER PRIMARY KEY AUTOINCREMENT" +
            " ,color_primary TEXT" +
            " ,color_primary_dark TEXT" +
            " ,color_accent TEXT" +
            " ,color_secondary TEXT" +
            ",color_toolbar TEXT" +
            ",color_toolbar_menu_item TEXT" +
            ");";

    /**
     * UNIQUE on journal_issn allows at most one theme row per journal; a second plain insert for
     * the same ISSN fails the constraint.
     */
    static final String CREATE_TABLE_JOURNAL_THEMES = CREATE_TABLE + " " +
            "journal_themes(id INTEGER PRIMARY KEY AUTOINCREMENT" +
            " ,journal_issn TEXT" +
            " ,color_primary TEXT" +
            " ,color_primary_dark TEXT" +
            " ,color_accent TEXT" +
            " ,color_secondary TEXT" +
            ",color_toolbar TEXT" +
            ",color_toolbar_menu_item TEXT" +
            ",UNIQUE (journal_issn)" +
            ");";

    /**
     * Feed tables for app-level and journal-level feeds and their entries; the read and new-feed
     * flags default to 1.
     */
    static final String CREATE_TABLE_FEED_CENTRAL_APP = "CREATE TABLE IF NOT EXISTS  feed_central_app(id INTEGER PRIMARY KEY ,type TEXT ,title TEXT ,description TEXT ,url TEXT ,is_deleted INTEGER, is_read INTEGER DEFAULT(1), is_section_read INTEGER DEFAULT(1), rss_feed_id NUMERIC, sub_type TEXT, has_new_feeds INTEGER DEFAULT(1));";
    static final String CREATE_TABLE_FEED_CENTRAL_JOURNAL = "CREATE TABLE IF NOT EXISTS  feed_central_journal(id INTEGER PRIMARY KEY ,type TEXT ,title TEXT ,description TEXT ,url TEXT ,is_deleted INTEGER, is_read INTEGER DEFAULT(1), is_section_read INTEGER DEFAULT(1), rss_feed_id NUMERIC, journal_issn TEXT, sub_type TEXT, has_new_feeds INTEGER DEFAULT(1));";
    static final String CREATE_TABLE_FEED_ENTRIES = "CREATE TABLE IF NOT EXISTS  feed_entries(id INTEGER PRIMARY KEY AUTOINCREMENT ,feed_id NUMERIC ,entryId NUMERIC ,title TEXT ,content TEXT ,author TEXT ,coverImageUrl TEXT ,entryUrl TEXT ,inserted NUMERIC ,updated NUMERIC ,is_read INTEGER DEFAULT(1) );";
    /**
     * Links a user email to a journal ISSN with an authorization flag that defaults to 0.
     */
    static final String CREATE_TABLE_JOURNAL_USER = "CREATE TABLE IF NOT EXISTS  journal_user(id INTEGER PRIMARY KEY  AUTOINCREMENT ,partner_id INTEGER DEFAULT(0),user_email TEXT NOT NULL,journal_issn TEXT NOT NULL,is_authorized INTEGER DEFAULT(0));";
    /**
     * key_value is the primary key and also unique together with key_type. The joins in this class
     * match it against article_info_id, issue_pii or journal ISSN, so one table serves articles,
     * issues and journals.
     */
    static final String CREATE_TABLE_OPEN_ACCESS = "CREATE TABLE IF NOT EXISTS  open_access(key_value TEXT PRIMARY KEY NOT NULL,key_type INTEGER DEFAULT(0),oa_display_sponsor_name TEXT ,oa_info_html TEXT ,oa_since_date TEXT ,oa_status_archive TEXT ,oa_status_display TEXT ,oa_display_license TEXT ,oa_identifier INTEGER,UNIQUE (key_type,key_value));";
    /**
     * Push sections and segments each carry a unique external id, a display sequence and
     * soft-delete flags.
     */
    static final String CREATE_TABLE_PUSH_SECTION = "CREATE TABLE IF NOT EXISTS  push_section(id INTEGER PRIMARY KEY  AUTOINCREMENT ,sequence INTEGER DEFAULT(0),section_id TEXT NOT NULL,section_name TEXT NOT NULL,segment_reference_id TEXT NOT NULL,is_deleted INTEGER DEFAULT(0),is_enabled INTEGER DEFAULT(0),UNIQUE (section_id));";
    static final String CREATE_TABLE_PUSH_SEGMENT = "CREATE TABLE IF NOT EXISTS  push_segment(id INTEGER PRIMARY KEY  AUTOINCREMENT ,segment_id TEXT NOT NULL,sequence INTEGER DEFAULT(0),is_deleted INTEGER DEFAULT(0),segment_name TEXT NOT NULL,issn TEXT NOT NULL,UNIQUE (segment_id));";
    /**
     * UNIQUE on title keeps one history row per search text.
     */
    static final String CREATE_TABLE_SEARCH_HISTORY = "CREATE TABLE IF NOT EXISTS  search_history(id INTEGER PRIMARY KEY AUTOINCREMENT ,title TEXT NOT NULL,date TEXT NOT NULL,UNIQUE (title));";
    /**
     * Stored sign-in data per partner; the login timestamps default to 0.
     */
    static final String CREATE_TABLE_USERS = "CREATE TABLE IF NOT EXISTS  users(id INTEGER PRIMARY KEY  AUTOINCREMENT ,partner_id INTEGER DEFAULT(0),partner_name TEXT NOT NULL,user_email TEXT NOT NULL,user_password TEXT NOT NULL,session TEXT NOT NULL,user_id TEXT NOT NULL,analytics TEXT NOT NULL,idp TEXT NOT NULL,user_login_created_timestamp NUMERIC DEFAULT(0),user_login_updated_timestamp NUMERIC DEFAULT(0));";

    /**
     * Builds a DownloadInfo for the first article row in the joined article/media view whose full
     * text is not yet downloaded, or returns null when the cursor is null or every row is already
     * downloaded.
     */
    public static DownloadInfo downloadSelectedArticleFulltext(Context context, String selection, String value) {
        // The caller's selection is passed with no arguments, so any values must already be
        // written into its text.
        try (Cursor cursor = context.getContentResolver().query(JBSMContract.ArticleTable.ARTICLES_JOIN_MEDIA_URI, null, selection, null, null)) {
            if (cursor == null) {
                return null;
            }
            // Returns on the first match, so one DownloadInfo at most is built per call;
            // try-with-resources closes the cursor only after DownloadUtils has read that row.
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                if (cursor.getInt(cursor.getColumnIndex("is_article_downloaded")) == 0) {
                    return DownloadUtils.getFullTextDownloadInfoData(context, cursor, value);
                }
            }
        }
        return null;
    }

    /**
     * Same walk as downloadSelectedArticleFulltext, but a row qualifies only when it has an
     * abstract (is_abstract_present > 0) that is not yet downloaded.
     */
    public static DownloadInfo downloadSelectedArticleAbstract(Context context, String selection, String value) {
        try (Cursor cursor = context.getContentResolver().query(JBSMContract.ArticleTable.ARTICLES_JOIN_MEDIA_URI, null, selection, null, null)) {
            if (cursor == null) {
                return null;
            }
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                if (cursor.getInt(cursor.getColumnIndex("is_abstract_present")) > 0 && cursor.getInt(cursor.getColumnIndex("is_article_abstract_downloaded")) == 0) {
                    return DownloadUtils.getAbstractDownloadInfoData(context, cursor, value);
                }
            }
        }
        return null;
    }

    /**
     * A journalId of 0 returns 0 without a provider call; otherwise the result is the number of
     * link rows deleted for that _id.
     */
    public static int deleteJournalLinks(Context context, int journalId) {
        if (journalId == 0) {
            return 0;
        }
        ContentResolver contentResolver = context.getContentResolver();
        return contentResolver.delete(JBSMContract.JournalLinkTable.CONTENT_URI, "_id = ?", new String[]{Integer.toString(journalId)});
    }

    /**
     * False whenever context, file name or article id is missing, so the status lookup runs only
     * with usable arguments.
     */
    public static boolean checkMediaFileDownloaded(Context context, String mediaFileName, String articleInfoId) {
        // 44 is the "downloaded" media file status
        return context != null && !StringUtils.isBlank(mediaFileName) && !StringUtils.isBlank(articleInfoId)
                && 44 == getMediaFileDownloadStatus(context, mediaFileName, articleInfoId);
    }

    /**
     * Deletes society link rows whose society_id equals journalID; unlike deleteJournalLinks there
     * is no guard for 0 and the deleted count is dropped.
     */
    public static void deleteSocietyLinks(Context context, int journalID) {
        if (context == null)
            return;
        ContentResolver contentResolver = context.getContentResolver();
        contentResolver.delete(JBSMContract.SocietyLinkTable.CONTENT_URI, "society_id = ?", new String[]{Integer.toString(journalID)});
    }

    /**
     * Same two keys as getEditorsContentValues, journal_id and html_txt, for the aims-and-scope
     * HTML of one journal.
     */
    public static ContentValues getAimsAndScopeContentValues(int journalId, String aimsAndScope) {
        final ContentValues values = new ContentValues();
        values.put("journal_id", journalId);
        values.put("html_txt", aimsAndScope);
        return values;
    }

    /**
     * Returns ad unit keys from one database row; a zero issn selects the app-wide config row, any
     * other value selects the journal row whose _id is primaryKey, and issn itself is only
     * compared with 0.
     */
    public static String[] getAdKeys(Context context, int issn, int primaryKey) {
        String[] dfpKeys = null;
        if (issn == 0) {
            try (Cursor cursor = context.getContentResolver().query(JBSMContract.ConfigTable.CONTENT_URI, null, null, null, null)) {
                if (cursor == null) {
                    return null;
                }

                // An empty table gives null, the same as a null cursor.
                if (!cursor.moveToFirst()) {
                    return null;
                }
                // The first config row gives six keys in a fixed order; callers index this array,
                // so reordering the entries changes which ad key they get.
                dfpKeys = new String[]{
                        cursor.getString(cursor.getColumnIndex("mj_banner_portrait_ad_ipad")),
                        cursor.getString(cursor.getColumnIndex("mj_banner_portrait_ad_iphone")),
                        cursor.getString(cursor.getColumnIndex("mj_full_page_portrait_ad_ipad")),
                        cursor.getString(cursor.getColumnIndex("mj_full_page_portrait_ad_iphone4")),
                        cursor.getString(cursor.getColumnIndex("mj_full_page_portrait_ad_iphone5")),
                        cursor.getString(cursor.getColumnIndex("mj_full_page_landscape_ad_ipad"))
                };
            }
        } else {
            try (Cursor cursor = context.getContentResolver().query(JBSMContract.JournalsTable.CONTENT_URI, null,
                    "_id = ?",
                    new String[]{Integer.toString(primaryKey)}, null)) {
                if (cursor == null) {
                    return null;
                }
                // Same as above: an unknown primaryKey gives an empty cursor and null.
                if (!cursor.moveToFirst()) {
                    return null;
                }
                // The journal branch gives seven keys in a different order from the config branch,
                // so a caller has to know which branch ran before reading positions.
                dfpKeys = new String[]{
                        cursor.getString(cursor.getColumnIndex("sky_crapper_portrait_ad_ipad")),
                        cursor.getString(cursor.getColumnIndex("full_page_portrait_ad_ipad")),
                        cursor.getString(cursor.getColumnIndex("full_page_landscape_ad_ipad")),
                        cursor.getString(cursor.getColumnIndex("full_page_portrait_ad_iphone5")),
                        cursor.getString(cursor.getColumnIndex("full_page_portrait_ad_iphone4")),
                        cursor.getString(cursor.getColumnIndex("banner_portrait_ad_ipad")),
                        cursor.getString(cursor.getColumnIndex("banner_portrait_ad_iPhone"))
                };
            }
        }
        // Null when the provider returns a null cursor or no row; individual entries may be null
        // where a column holds no value.
        return dfpKeys;
    }

    /**
     * Lists the articles-in-press of a journal, newest date_of_release first; the issn argument is
     * matched against the journal_id column. A null cursor yields the immutable
     * Collections.emptyList(), so callers cannot add to that result.
     */
    public static List<Object> getAipArticlesDataForArticleDetailScreen(Context context, int issn) {
        ContentResolver contentResolver = context.getContentResolver();
        try (Cursor cursor = contentResolver.query(JBSMContract.ArticleTable.CONTENT_URI, null,
                "journal_id=? AND article_in_press> 0",
                new String[]{String.valueOf(issn)},
                "date_of_release DESC")) {
            List<Object> objects;
            if (cursor == null) {
                objects = Collections.emptyList();
            } else {
                // The mapper reads the cursor, and try-with-resources closes it after the whole
                // list is built.
                objects = getArticlesListBasedOnScreenForArticleDetailScreen(context, cursor);
            }

            return objects;
        }
    }

    /**
     * Row values for the new-AIP count table; getNewAipCount reads aipcount back by journal_id.
     */
    public static ContentValues getAipCountContentValues(int journalId, int aipCount, int totalCount) {
        final ContentValues values = new ContentValues();
        values.put("journal_id", journalId);
        values.put("aipcount", aipCount);
        values.put("totalcount", totalCount);
        return values;
    }

    /**
     * Returns the last_app_metadata_call_date of the first config row, or 0 when there is no row.
     * updateLastAppMetadataServiceCallDate writes System.currentTimeMillis() there, so the value
     * is epoch milliseconds.
     */
    public static long fetchLastAppMetadataServiceCallDate(Context context) {
        try (Cursor uidCursor = context.getContentResolver().query(JBSMContract.ConfigTable.CONTENT_URI,
                new String[]{"last_app_metadata_call_date"},
                null, null, null)) {
            if (uidCursor != null && uidCursor.moveToFirst()) {
                return uidCursor.getLong(uidCursor.getColumnIndex("last_app_metadata_call_date"));
            }
        }
        return 0L;
    }

    /**
     * Collects every article_info_id; the LinkedHashSet keeps provider order and drops duplicates,
     * and a null cursor gives an immutable empty set.
     */
    private static Collection<String> getAllArticlesPii(Context context) {
        try (Cursor cursor = context.getContentResolver().query(JBSMContract.ArticleTable.CONTENT_URI, new String[]{"article_info_id"}, null, null, null)) {
            if (cursor == null) {
                return Collections.emptySet();
            }

            Set<String> aids = new LinkedHashSet<>();

            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                aids.add(cursor.getString(cursor.getColumnIndex("article_info_id")));
            }
            return aids;
        }
    }

    /**
     * Database queries that return data.
     *
     */

    public static Collection<String> getAllIssuePiisForJournal(final Context context, final int jId) {
        // Any exception from the query is caught and thrown again unwrapped through rethrow$.
        try {

            final String[] issuePii = {"issue_pii"};
            final String selectionClause = "j_id= ?";
            final String[] selectionArgs = {Integer.toString(jId)};

            Collection<String> issuePiis = new LinkedHashSet<>();

            try (final Cursor cursor = context.getContentResolver()
                .query(JBSMContract.IssueTable.CONTENT_URI, issuePii, selectionClause, selectionArgs, null)) {

                if (cursor == null) {
                    // A null cursor gives a new mutable HashSet, while a normal query gives a
                    // LinkedHashSet in provider order with duplicates removed.
                    return new HashSet<>(1);
                }

                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    // Column 0 is issue_pii because the projection holds only that column.
                    issuePiis.add(cursor.getString(0/*issue pii*/));
                }
            }

            return issuePiis;
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Returns every journal ISSN once, in provider order; a null cursor gives an immutable empty
     * set.
     */
    public static Collection<String> getAllJournalIssn(final Context context) {
        try {

            final String[] journalISSNColumn = {"issn"};

            try (final Cursor cursor = context.getContentResolver()
                .query(JBSMContract.JournalsTable.CONTENT_URI, journalISSNColumn, null, null, null)) {

                if (cursor == null) {
                    return Collections.emptySet();
                }

                final Collection<String> journalIssnTypes = new LinkedHashSet<>();

                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    journalIssnTypes.add(cursor.getString(0)); // the journal issn.
                }

                return journalIssnTypes;
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Reads the row the cursor is on, so the caller must move it first; each setter gets one ad
     * key column by name.
     */
    private static AppAdsConfigModel getAppAdsConfigModelFromCursor(final Cursor cursor) {

        final AppAdsConfigModel appAdsConfigModel = new AppAdsConfigModel();

        appAdsConfigModel.setBannerPortraitSplashScreenAdIpad(
            cursor.getString(cursor.getColumnIndex("app_banner_portrait_splash_screen_ad_ipad")));
        appAdsConfigModel.setBannerPortraitSplashScreenAdIphone(
            cursor.getString(cursor.getColumnIndex("app_banner_portrait_splash_screen_ad_iphone")));
        appAdsConfigModel.setMultiJournalFullPagePortraitAdIphone4(
            cursor.getString(cursor.getColumnIndex("mj_full_page_portrait_ad_iphone4")));
        appAdsConfigModel.setMultiJournalFullPagePortraitAdIphone5(
            cursor.getString(cursor.getColumnIndex("mj_full_page_portrait_ad_iphone5")));
        appAdsConfigModel.setMultiJournalFullPagePortraitAdIpad(
            cursor.getString(cursor.getColumnIndex("mj_full_page_portrait_ad_ipad")));
        appAdsConfigModel.setMultiJournalFullPageLandscapeAdIpad(
            cursor.getString(cursor.getColumnIndex("mj_full_page_landscape_ad_ipad")));
        appAdsConfigModel.setMultiJournalBannerPortraitAdIphone(
            cursor.getString(cursor.getColumnIndex("mj_banner_portrait_ad_iphone")));
        appAdsConfigModel.setMultiJournalBannerPortraitAdIpad(
            cursor.getString(cursor.getColumnIndex("mj_banner_portrait_ad_ipad")));

        return appAdsConfigModel;
    }

    /**
     * Loads the app-wide ad configuration from the first config row and throws
     * NoResultsFoundException when the cursor is null or empty. The outer catch passes that
     * exception on unwrapped, so callers see it unchanged.
     */
    public static AppAdsConfigModel getAppAdsConfigModelList(final Context context) {
        try {

            final String[] configResponseModelList = {
                "app_banner_portrait_splash_screen_ad_ipad",
                "app_banner_portrait_splash_screen_ad_iphone",
                "mj_full_page_portrait_ad_iphone4",
                "mj_full_page_portrait_ad_iphone5", "mj_full_page_portrait_ad_ipad",
                "mj_full_page_landscape_ad_ipad", "mj_banner_portrait_ad_iphone",
                "mj_banner_portrait_ad_ipad"
            };

            try (final Cursor cursor = context.getContentResolver()
                .query(JBSMContract.ConfigTable.CONTENT_URI, configResponseModelList, null, null, null)) {

                if (cursor == null || cursor.getCount() < 1) {
                    throw new NoResultsFoundException("No App config found");
                }

                cursor.moveToFirst();

                return getAppAdsConfigModelFromCursor(cursor);
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Returns download_status of the first article row with the given id, or 0 when there is no
     * row or the cursor is null.
     */
    public static int getArticleDownloadStatus(final Context context, final String articleInfoId) {
        try {

            final String[] COLUMNS = {"download_status"};
            final String SELECTION = "article_info_id = ?";
            final String[] SELECTION_ARGS = {articleInfoId};

            try (Cursor cursor = context.getContentResolver()
                .query(JBSMContract.ArticleTable.CONTENT_URI, COLUMNS, SELECTION, SELECTION_ARGS, null)) {

                if (cursor == null) {
                    return 0;
                }

                // The loop body returns on its first pass, so it only ever reads the first row.
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    return cursor.getInt(cursor.getColumnIndex("download_status"));
                }

                return 0;
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Maps each article of one issue to an ArticleInfo holding bookmark flag, download status and
     * note count. A blank issuePii returns an immutable empty map without querying.
     */
    public static Map<String/*article info id*/, ArticleInfo> getArticleDownloadStatusNotesAndBookmarkCountUpdates(
        final Context context, final String issuePii) {
        try {

            if (StringUtils.isBlank(issuePii)) {
                return Collections.emptyMap();
            }

            // The notes_count subquery is correlated on article.article_info_id, so it counts
            // highlight_object rows per article and needs the outer query to run on the article
            // table.
            final String[] columns = {
                "article_info_id", "title", "download_status",
                "is_bookmarked",
                "(SELECT  count ( highlight_object._id) FROM highlight_object WHERE highlight_object.selected_article_info_id = article.article_info_id) as notes_count"
            };

            final String SELECTION = "issue_pii = ?";
            final String[] SELECTION_ARGS = {issuePii};

            try (Cursor cursor = context.getContentResolver()
                .query(JBSMContract.ArticleTable.CONTENT_URI, columns, SELECTION, SELECTION_ARGS, null)) {

                if (cursor == null) {
                    return Collections.emptyMap();
                }

                final Map<String, ArticleInfo> articleInfoMap = new HashMap<>();

                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {

                    final String articleInfoId = cursor.getString(cursor.getColumnIndex("article_info_id"));
                    final String isBookmarked = cursor.getString(cursor.getColumnIndex("is_bookmarked"));
                    // Only the text "1" counts as bookmarked; null, blank or any other value gives
                    // false.
                    final boolean isArticleBookmarked =
                        StringUtils.isNotBlank(isBookmarked) && isBookmarked.equalsIgnoreCase("1");

                    final int downloadStatus = cursor.getInt(cursor.getColumnIndex("download_status"));

                    // Keys are article ids; if two rows share an id, the later row replaces the
                    // earlier one.
                    articleInfoMap.put(articleInfoId, new ArticleInfo(articleInfoId,
                        isArticleBookmarked/*bookmarked*/,
                        downloadStatus/*downloaded status*/,
                        cursor.getInt(cursor.getColumnIndex("notes_count"))));

                }

                return articleInfoMap;
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Same mapping as the single-issue version for many issues, running one query per IN-clause
     * chunk. For 1,950 PIIs getInClause gives three clauses of 900, 900 and 150 placeholders, and
     * pos 0, 1, 2 slices the arguments as [0,900), [900,1800) and [1800,1950). An empty list gives
     * no clauses and an empty mutable map.
     */
    public static Map<String/*article info id*/, ArticleInfo> getArticleDownloadStatusNotesAndBookmarkCountUpdates(
        final Context context, final List<String> issuePiis) {
        try {

            final Map<String, ArticleInfo> articleInfoMap = new HashMap<>();

            int pos = 0;

            for (final String issuePii : getInClause(issuePiis, "issue_pii")) {

                final String[] columns = {
                    "article_info_id", "download_status",
                    "is_bookmarked",
                    "(SELECT  count ( highlight_object._id) FROM highlight_object WHERE highlight_object.selected_article_info_id = article.article_info_id) as notes_count"
                };

                try (Cursor cursor = context.getContentResolver()
                    .query(JBSMContract.ArticleTable.CONTENT_URI, columns, issuePii,
                        getInClauseParams(issuePiis.toArray(new String[issuePiis.size()]), pos++), null)) {

                    if (cursor == null) {
                        continue;
                    }

                    for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {

                        final String articleInfoId = cursor.getString(cursor.getColumnIndex("article_info_id"));
                        final String isBookmarked = cursor.getString(cursor.getColumnIndex("is_bookmarked"));
                        final boolean isArticleBookmarked =
                            StringUtils.isNotBlank(isBookmarked) && isBookmarked.equalsIgnoreCase("1");

                        final int downloadStatus = cursor.getInt(cursor.getColumnIndex("download_status"));

                        articleInfoMap.put(articleInfoId, new ArticleInfo(articleInfoId,
                            isArticleBookmarked/*bookmarked*/,
                            downloadStatus/*downloaded status*/,
                            cursor.getInt(cursor.getColumnIndex("notes_count"))));

                    }
                }
            }
            return articleInfoMap;
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Returns four counts for an issue, all 0 when the cursor is null or has no row. The whole
     * SELECT from getDownloadCount goes in as the selection.
     */
    public static int[] getArticleSupplementDownloadedCount(final Context context, final String issuePII) {
        try {

            final int[] topButtonsConfig = new int[4];

            try (final Cursor cursor = context.getContentResolver()
                .query(JBSMContract.ArticleTable.ARTICLES_JOIN_ISSUE_CONTENT_URI, null, getDownloadCount(issuePII),
                    null, null)) {

                if (cursor == null) {
                    return topButtonsConfig;
                }

                // Only the first row is read.
                cursor.moveToFirst();
                if (!cursor.isAfterLast()) {

                    // Positions follow getDownloadCount's select list: 0 total articles, 1
                    // articles with download_status 44, 2 articles with supplements, 3 articles
                    // whose supplements are downloaded.
                    topButtonsConfig[0] = cursor.getInt(0);
                    topButtonsConfig[1] = cursor.getInt(1);
                    topButtonsConfig[2] = cursor.getInt(2);
                    topButtonsConfig[3] = cursor.getInt(3);
                }

                return topButtonsConfig;
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Builds one update per DownloadInfo that sets download_status on the article with that id.
     * The ArrayList suits applyBatch wrappers such as updateAllArticlesDownloadStatus, and an
     * empty input gives an empty list.
     */
    public static ArrayList<ContentProviderOperation> getArticlesDownloadStatusUpdationList(
        final List<DownloadInfo> articleInfoList, final int downloadStatus) {

        return com.annimon.stream.Stream.of(articleInfoList).map((Function<DownloadInfo, ContentProviderOperation>) articleInfo -> {

            final ContentValues contentValues = new ContentValues();
            contentValues.put("download_status", downloadStatus);

            // withYieldAllowed lets the provider yield between operations of a long batch.
            return ContentProviderOperation.newUpdate(JBSMContract.ArticleTable.CONTENT_URI).withValues(contentValues)
                .withSelection("article_info_id = ?", new String[]{articleInfo.getArticleInfoId()})
                .withYieldAllowed(true).build();
        }).collect(Collectors.toCollection(ArrayList::new));
    }

    /**
     * Maps every row from the first into an ArticleInfo and then attaches open-access data in one
     * batched lookup. The caller owns the cursor and closes it. Columns read without a -1 check
     * must exist in every caller's cursor, while the journal and issue columns are optional and
     * fall back to an empty string.
     */
    @Deprecated
    private static List<Object> getArticlesListBasedOnScreenForArticleDetailScreen(
        final Context context, final Cursor cursor)
    {

        final List<Object> articles = new ArrayList<>();
        final List<String> artInfoIds = new ArrayList<>(cursor.getCount());
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {

            final ArticleInfo articleInfo = new ArticleInfo();
            // Uses the article_id alias when present, as in getNotesDataArticleDetailQuery where
            // a._id is renamed to avoid the highlight _id; otherwise the plain _id column.
            articleInfo.setArticleId(
                cursor.getString(cursor.getColumnIndex((cursor.getColumnIndex("article_id") == -1)
                    ? "_id" : "article_id")));
            articleInfo.setArticleInfoId(cursor.getString(cursor.getColumnIndex("article_info_id")));
            // The ids are gathered here so OaUtils can be called once for all rows after the loop.
            artInfoIds.add(articleInfo.getArticleInfoId());
            articleInfo.setIssuePII(cursor.getString(cursor.getColumnIndex("issue_pii")));
            articleInfo.setJournalId(cursor.getString(cursor.getColumnIndex("journal_id")));
            articleInfo.setType(cursor.getString(cursor.getColumnIndex("type")));
            articleInfo.setSubType(cursor.getString(cursor.getColumnIndex("article_sub_type")));
            articleInfo.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            articleInfo.setAuthors(cursor.getString(cursor.getColumnIndex("author")));
            articleInfo.setPageRange(cursor.getString(cursor.getColumnIndex("page_range")));
            articleInfo.setArticleBookmarked(cursor.getString(cursor.getColumnIndex("is_bookmarked")));
            articleInfo.setBookmarkDate(cursor.getString(cursor.getColumnIndex("bookmark_created_date")));
            articleInfo.setReleaseDate(cursor.getString(cursor.getColumnIndex("date_of_release")));
            articleInfo.setDownloadStatus(cursor.getInt(cursor.getColumnIndex("download_status")));
            articleInfo.setHasSuppliments(
                cursor.getInt(cursor.getColumnIndex("has_supplements")) > 0);
            articleInfo.setArticleDownloaded(
                cursor.getInt(cursor.getColumnIndex("is_article_downloaded")) > 0);
            articleInfo.setHasFigure(cursor.getInt(cursor.getColumnIndex("has_figures")));
            articleInfo.setHasVideo(cursor.getInt(cursor.getColumnIndex("has_videos")));
            articleInfo.setHasAudio(cursor.getInt(cursor.getColumnIndex("has_audios")));
            articleInfo.setHasOtherFiles(cursor.getInt(cursor.getColumnIndex("has_documents")));
            articleInfo.setCitationText(cursor.getString(cursor.getColumnIndex("citation_text")));

            // has_tables is read only when the cursor has it; otherwise the ArticleInfo keeps its
            // default.
            if (cursor.getColumnIndex("has_tables") != -1) {
                articleInfo.setHasTable(cursor.getInt(cursor.getColumnIndex("has_tables")));
            }

            articleInfo.setAip(cursor.getInt(cursor.getColumnIndex("article_in_press")) == 1);

            articleInfo.setSupplementDownloaded(
                cursor.getInt(cursor.getColumnIndex("is_supplement_downloaded")) == 1);
            articleInfo.setLancetArticleColorName(
                cursor.getString(cursor.getColumnIndex("lancet_article_color_name")));
            articleInfo.setSupplementStatus(
                cursor.getInt(cursor.getColumnIndex("is_supplement_downloaded")));
            articleInfo.setCmeArticle(
                1 == cursor.getInt(cursor.getColumnIndex("is_cme_article")));
            articleInfo.setDoi(cursor.getString(cursor.getColumnIndex("doi")));
            articleInfo.setDoiLink(cursor.getString(cursor.getColumnIndex("doi_link")));
            articleInfo.setCopyrightInformation(
                cursor.getString(cursor.getColumnIndex("copyright_information")));
            articleInfo.setIssuePII(cursor.getString(cursor.getColumnIndex("issue_pii")));

            articleInfo.setIsAbstractDownloaded(
                cursor.getInt(cursor.getColumnIndex("is_article_abstract_downloaded")));
            articleInfo.setAbsSupplDownloaded(
                cursor.getInt(cursor.getColumnIndex("is_abs_supplement_downloaded")));
            articleInfo.setAbsSupplPresent(
                cursor.getInt(cursor.getColumnIndex("has_abs_supplement")));
            articleInfo.setUpdated(
                cursor.getInt(cursor.getColumnIndex("Is_Updated")) == 1); // 0 => false, 1 => true.

            // These journal and issue columns exist only in joined cursors such as
            // getSearchInfoQueryArticleDetail; for plain article queries each field becomes an
            // empty string.
            articleInfo.setJournalISSN(
                cursor.getColumnIndex("issn") == -1 ? "" :
                    cursor.getString(cursor.getColumnIndex("issn")));
            articleInfo.setJournalName(
                cursor.getColumnIndex("name") == -1 ? "" :
                    cursor.getString(cursor.getColumnIndex("name")));
            articleInfo.setJournalType(
                cursor.getColumnIndex("journal_type") == -1 ? "" :
                    cursor.getString(cursor.getColumnIndex("journal_type")));
            articleInfo.setAccessType(
                cursor.getColumnIndex("acess_type") == -1 ? "" :
                    cursor.getString(cursor.getColumnIndex("acess_type")));
            articleInfo.setAdIdPhone(
                cursor.getColumnIndex("banner_portrait_ad_iPhone") == -1 ? "" :
                    cursor.getString(cursor.getColumnIndex("banner_portrait_ad_iPhone")));
            articleInfo.setAdIdTablet(
                cursor.getColumnIndex("banner_portrait_ad_ipad") == -1 ? "" :
                    cursor.getString(cursor.getColumnIndex("banner_portrait_ad_ipad")));
            articleInfo.setSkyScraperAdId(
                cursor.getColumnIndex("sky_crapper_portrait_ad_ipad") == -1 ? "" :
                    cursor.getString(cursor.getColumnIndex("sky_crapper_portrait_ad_ipad")));
            articleInfo.setIssueNo(
                cursor.getColumnIndex("issue_no") == -1 ? "" :
                    cursor.getString(cursor.getColumnIndex("issue_no")));
            articleInfo.setIssueVol(
                cursor.getColumnIndex("vol_no") == -1 ? "" :
                    cursor.getString(cursor.getColumnIndex("vol_no")));
            articleInfo.setIssueDate(
                cursor.getColumnIndex("date") == -1 ? "" :
                    cursor.getString(cursor.getColumnIndex("date")));

            final String releaseDateD = cursor.getColumnIndex("release_date_display") == -1 ? "" :
                cursor.getString(cursor.getColumnIndex("release_date_display"));

            final String releaseDateADisplay =
                cursor.getColumnIndex("release_date_abbr_display") == -1 ? "" :
                    cursor.getString(cursor.getColumnIndex("release_date_abbr_display"));

            // An article in press shows the journal's aip_title; any other article shows the issue
            // date that AppUtils.getIssueDate picks from the tablet flag and the abbreviated and
            // full release dates, used as both action bar title and release date display.
            if (articleInfo.isAip()) {

                articleInfo.setActionBarTitle(
                    cursor.getColumnIndex("release_date_display") == -1 ? "" :
                        cursor.getString(cursor.getColumnIndex("aip_title")));
            } else {

                final String issueDate = AppUtils.getIssueDate(AppUtils.isTablet(context.getApplicationContext()),
                    releaseDateADisplay, releaseDateD);

                articleInfo.setActionBarTitle(issueDate);
                articleInfo.setReleaseDateDisplay(issueDate);
            }

            articles.add(articleInfo);
            cursor.moveToNext();
        }

        // One lookup for all collected ids; only articles whose id is a key of the returned map
        // get OA info, and the rest keep the default.
        final Map<String, OAInfo> oaInfoMap =
            OaUtils.getOaInfoWithDefault(context.getApplicationContext(), artInfoIds);

        com.annimon.stream.Stream.of(articles).map((Function<Object, ArticleInfo>) article -> (ArticleInfo) article).filter(
            (Predicate<ArticleInfo>) articleInfo -> oaInfoMap.containsKey(articleInfo.getArticleInfoId()))
            .forEach(articleInfo -> {
                articleInfo.setOaInfo(oaInfoMap.get(articleInfo.getArticleInfoId()));
            });

        oaInfoMap.clear();
        artInfoIds.clear();

        return articles;
    }

    /**
     * Return the Contentvalues for the {@link AnnouncementBean}
     *
     * @param bean The {@link AnnouncementBean}.
     * @return The ContentValues required for inserting the given {@link AnnouncementBean}.
     */
    public static ContentValues getContentValuesForAnnouncement(final AnnouncementBean bean) {
        // The keys match those handleAnnouncementContentOperations reads back, so names have to
        // stay in step.
        final ContentValues values = new ContentValues();
        values.put("announcement_id", bean.getAnnouncementId());
        values.put("announcement_text", bean.getAnnouncementText());
        values.put("announcement_title", bean.getAnnouncementTitle());
        values.put("announcement_date", bean.getAnnouncementDate());
        return values;
    }


    /**
     * Returns a complete SELECT of four counts for one issue. sqlEscapeString wraps the PII in
     * quotes and doubles any quote inside, so "S0-1" becomes 'S0-1', and a null PII becomes the
     * text 'null'. The scalar subqueries repeat on every article row and DISTINCT collapses them
     * to one row; an empty article table gives no row, leaving the caller's counts at 0.
     */
    public static String getDownloadCount(final String issuePii) {
        String quotedPii = DatabaseUtils.sqlEscapeString(String.valueOf(issuePii));
        return "Select  distinct (SELECT COUNT(article_info_id) FROM article WHERE issue_pii = " + quotedPii + ") as total_article, " +
                " ( SELECT COUNT(article_info_id)  FROM article WHERE issue_pii = " + quotedPii +
                " and download_status = 44) as downloaded_article," +
                " (SELECT COUNT(article_info_id)  FROM article WHERE issue_pii = " + quotedPii +
                " and has_supplements =1) as total_supplement," +
                " (SELECT COUNT(article_info_id)  FROM article WHERE issue_pii = " + quotedPii +
                " and is_supplement_downloaded =1) as downloaded_supplemets FROM article";
    }

    /**
     * Each returned clause is paired with the slice of getInClauseParams at the same index. Three
     * values give the single clause "column IN (?,?,?)", and an empty collection gives an empty
     * list.
     */
    public static List<String> getInClause(final Collection<String> values, final String columnName) {
        // Builds "column IN (?,?,...)" clauses holding at most 900 placeholders each
        List<String> inclauses = new ArrayList<String>();
        StringBuilder sb = null;
        int size = values.size();
        int stringLengthInString = 0;
        for (int i = 0; i < size; i++) {
            if (sb == null) {
                sb = new StringBuilder(columnName);
                sb.append(" IN (");
            }
            sb.append("?");
            stringLengthInString++;
            // A full chunk is closed and stored, and a fresh clause is started; for exactly 900
            // values that fresh clause is closed below with no placeholders and is not added.
            if (stringLengthInString == 900) {
                sb.append(")");
                inclauses.add(sb.toString());
                sb = new StringBuilder(columnName);
                sb.append(" IN (");
                stringLengthInString = 0;
            }
            if (i == size - 1) {
                sb.append(")");
                // The count check drops the empty clause left when the size is a multiple of 900.
                if (stringLengthInString > 0) {
                    inclauses.add(sb.toString());
                }
            } else if (stringLengthInString != 0) {
                sb.append(",");
            }
        }
        return inclauses;

    }

    /**
     * Values are appended as they are, with no quotes and no placeholders; for ["1","2"] the
     * builder holds "col IN (1,2," and the trailing comma is cut before ")" is added.
     */
    public static String getInClauseFromList(final List<String> inClause, String columnName) {
        StringBuilder inClauseString = new StringBuilder(columnName + " IN (");
        for (String clause : inClause) {
            inClauseString.append(clause);
            inClauseString.append(",");
        }
        String clause = inClauseString.substring(0, inClauseString.length() - 1);
        clause = clause + ")";
        return clause;
    }

    public static <T> T[] getInClauseParams(final T[] params, final int chunkIndex) {
        // Returns the chunkIndex-th slice of at most 900 parameters
        int high = Math.min((chunkIndex + 1) * 900, params.length);
        int low = Math.min(chunkIndex * 900, params.length);
        return Arrays.copyOfRange(params, low, high);
    }

    /**
     * Builds an Intent whose extras describe a journal and one issue for a deep link, or returns
     * null when no journal row matches. The query goes straight to DBHelper's writable database,
     * not the content resolver.
     */
    public static Intent getIntentWithJournalAndIssueData(final Context context, DeepLinkInfoModel deepLinkInfoModel) {
        Resources resources = context.getResources();

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        // The WHERE, GROUP BY and ORDER BY parts sit inside the table string because every clause
        // argument of query() below is null. A blank issue PII joins the journal's current issue,
        // otherwise the given PII; both values pass through sqlEscapeString.
        qb.setTables("journal LEFT JOIN issue ON "
                + (StringUtils.isBlank(deepLinkInfoModel.getIssuePii()) ? "journal.current_issue_pii = issue.issue_pii"
                : "issue.issue_pii = " + DatabaseUtils.sqlEscapeString(deepLinkInfoModel.getIssuePii()))
                + " LEFT JOIN dates ON journal.issn = dates.journal_id"
                + " LEFT JOIN open_access oa ON oa.key_value = journal.issn"
                + " WHERE journal.issn = " + DatabaseUtils.sqlEscapeString(String.valueOf(deepLinkInfoModel.getJournalIssn()))
                + " group by journal._id"
                + " ORDER BY journal.j_sequence ASC");
        // The whole column list is one string, which SQLiteQueryBuilder places into the select as
        // written; the lint warning is suppressed because the cursor is closed in the finally
        // block.
        @SuppressLint("Recycle") Cursor cursor = qb
                .query(DBHelper.getInstance(context).getWritableDatabase(),
                        new String[]{"issue_type_display, issue_label_display, issue_pii, _id, issue_id, date, issue_no, vol_no, journal_type, color_code, cover_image, issn, release_date_display, release_date_abbr_display, acess_type, society_type, name, aip_title, css_date, oa.oa_status_display, oa.oa_since_date, oa.oa_status_archive, oa.oa_display_sponsor_name, oa.oa_identifier"},
                        null,
                        null,
                        null,
                        null,
                        null
                );
        if (cursor == null) {
            return null;
        }
        try {
            cursor.moveToFirst();
            if (cursor.isAfterLast()) {
                return null;
            }
            Intent intent = new Intent();
            String name = cursor.getString(cursor.getColumnIndex("name"));
            intent.putExtra(resources.getString(R.string.EXTRA_JOURNAL_NAME), name);
            intent.putExtra(resources.getString(R.string.EXTRA_JOURNAL_ID), cursor.getString(cursor.getColumnIndex("_id")));
            intent.putExtra(resources.getString(R.string.EXTRA_JOURNAL_ISSN), cursor.getString(cursor.getColumnIndex("issn")));
            intent.putExtra(resources.getString(R.string.EXTRA_ISSUE_ID), cursor.getString(cursor.getColumnIndex("issue_id")));
            intent.putExtra(resources.getString(R.string.EXTRA_ISSUE_PII), cursor.getString(cursor.getColumnIndex("issue_pii")));
            intent.putExtra(resources.getString(R.string.EXTRA_ISSUE_NUMBER), cursor.getString(cursor.getColumnIndex("issue_no")));
            intent.putExtra(resources.getString(R.string.EXTRA_ISSUE_DATE), cursor.getString(cursor.getColumnIndex("date")));
            intent.putExtra(resources.getString(R.string.EXTRA_ISSUE_VOLUME), cursor.getString(cursor.getColumnIndex("vol_no")));
            intent.putExtra(resources.getString(R.string.EXTRA_JOURNAL_TYPE), cursor.getString(cursor.getColumnIndex("journal_type")));
            intent.putExtra(resources.getString(R.string.EXTRA_JOURNAL_COLOR_CODE), cursor.getString(cursor.getColumnIndex("color_code")));
            intent.putExtra(resources.getString(R.string.EXTRA_JOURNAL_CSS_DATE), cursor.getString(cursor.getColumnIndex("css_date")));
            intent.putExtra(resources.getString(R.string.EXTRA_ACCESS_TYPE), cursor.getString(cursor.getColumnIndex("acess_type")));
            intent.putExtra(resources.getString(R.string.EXTRA_ISSUE_COVER_URL), cursor.getString(cursor.getColumnIndex("cover_image")));
            String releaseDateAbbr = cursor.getString(cursor.getColumnIndex("release_date_abbr_display"));
            String releaseDate = cursor.getString(cursor.getColumnIndex("release_date_display"));
            intent.putExtra(resources.getString(R.string.EXTRA_RELEASE_DATE_DISPLAY), releaseDate);
            intent.putExtra(resources.getString(R.string.EXTRA_RELEASE_DATE_ABBR_DISPLAY), releaseDateAbbr);
            intent.putExtra(resources.getString(R.string.EXTRA_SUB_TITLE), name);
            // Screens are compared by their int values; an AIP article deep link uses the
            // journal's aip_title as title and every other screen uses the issue date.
            if (deepLinkInfoModel.getDeepLinkScreenId().getValue() == DeepLinkScreenId.AIP_ARTICLE.getValue()) {
                intent.putExtra(resources.getString(R.string.EXTRA_TITLE), cursor.getString(cursor.getColumnIndex("aip_title")));
            } else {
                intent.putExtra(resources.getString(R.string.EXTRA_TITLE), AppUtils.getIssueDate(AppUtils.isTablet(context), releaseDateAbbr, releaseDate));
            }
            return intent;

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Runs the same journal/issue/dates/OA query as getIntentWithJournalAndIssueData but fills a
     * DeepLinkIntentModel, returning null for a null or empty cursor. The display date is computed
     * after the two release date fields are set, because it reads them back from the model.
     */
    public static DeepLinkIntentModel getDeepLinkIntentModelWithJournalAndIssueData(final Context context, DeepLinkInfoModel deepLinkInfoModel) {

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        String buildSQL = "issue_type_display, issue_label_display, issue_pii, _id, issue_id, date, issue_no, vol_no, journal_type, color_code, cover_image, issn, release_date_display, release_date_abbr_display, acess_type, society_type, name, aip_title, css_date, oa.oa_status_display, oa.oa_since_date, oa.oa_status_archive, oa.oa_display_sponsor_name, oa.oa_identifier";
        String tableJoin = "journal LEFT JOIN issue ON "
                + (StringUtils.isBlank(deepLinkInfoModel.getIssuePii()) ? "journal.current_issue_pii = issue.issue_pii"
                : "issue.issue_pii = " + DatabaseUtils.sqlEscapeString(deepLinkInfoModel.getIssuePii()))
                + " LEFT JOIN dates ON journal.issn = dates.journal_id"
                + " LEFT JOIN open_access oa ON oa.key_value = journal.issn"
                + " WHERE journal.issn = " + DatabaseUtils.sqlEscapeString(String.valueOf(deepLinkInfoModel.getJournalIssn()))
                + " group by journal._id"
                + " ORDER BY journal.j_sequence ASC";
        qb.setTables(tableJoin);
        Cursor cursor = qb.query(DBHelper.getInstance(context).getWritableDatabase(),
                new String[]{buildSQL},
                null,
                null,
                null,
                null,
                null);
        if (cursor == null) {
            return null;
        }

        try {
            if (cursor.getCount() < 1) {
                return null;
            }
            DeepLinkIntentModel deepLinkIntentModel = new DeepLinkIntentModel();
            cursor.moveToFirst();
            deepLinkIntentModel.setJournalName(cursor.getString(cursor.getColumnIndex("name")));
            deepLinkIntentModel.setJournalId(cursor.getInt(cursor.getColumnIndex("_id")));
            deepLinkIntentModel.setJournalIssn(cursor.getString(cursor.getColumnIndex("issn")));
            deepLinkIntentModel.setIssueId(cursor.getInt(cursor.getColumnIndex("issue_id")));
            deepLinkIntentModel.setIssuePii(cursor.getString(cursor.getColumnIndex("issue_pii")));
            deepLinkIntentModel.setIssueNo(cursor.getString(cursor.getColumnIndex("issue_no")));
            deepLinkIntentModel.setIssueDate(cursor.getString(cursor.getColumnIndex("date")));
            deepLinkIntentModel.setIssueVolNo(cursor.getString(cursor.getColumnIndex("vol_no")));
            deepLinkIntentModel.setJournalType(cursor.getString(cursor.getColumnIndex("journal_type")));
            deepLinkIntentModel.setJournalColorCode(cursor.getString(cursor.getColumnIndex("color_code")));
            deepLinkIntentModel.setJournalCssDate(cursor.getString(cursor.getColumnIndex("css_date")));
            deepLinkIntentModel.setJournalAccessType(cursor.getString(cursor.getColumnIndex("acess_type")));
            deepLinkIntentModel.setIssueCoverImage(cursor.getString(cursor.getColumnIndex("cover_image")));
            deepLinkIntentModel.setReleaseDateAbbrDisplay(cursor.getString(cursor.getColumnIndex("release_date_abbr_display")));
            deepLinkIntentModel.setReleaseDateDisplay(cursor.getString(cursor.getColumnIndex("release_date_display")));
            deepLinkIntentModel.setAipTitle(cursor.getString(cursor.getColumnIndex("aip_title")));
            deepLinkIntentModel.setIssueDisplayDate(AppUtils.getIssueDate(AppUtils.isTablet(context),
                    deepLinkIntentModel.getReleaseDateAbbrDisplay(),
                    deepLinkIntentModel.getReleaseDateDisplay())
            );
            return deepLinkIntentModel;

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns issue_id of the first issue with this PII, or 0 when the cursor is null or empty.
     */
    @Deprecated
    public static int getIssueId(Context context, String issuePii) {
        Cursor cursor = context.getContentResolver().query(JBSMContract.IssueTable.CONTENT_URI,
                new String[]{"issue_id"},
                "issue_pii = ?",
                new String[]{issuePii},
                null);
        if (cursor == null) {
            return 0;
        }
        try {
            cursor.moveToFirst();
            if (cursor.isAfterLast()) {
                return 0;
            }
            return cursor.getInt(0);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns the date column of the first issue with this PII, or null when the cursor is null or
     * empty.
     */
    public static String getIssueReleaseDate(Context context, String issuePii) {
        Cursor cursor = context.getContentResolver().query(JBSMContract.IssueTable.CONTENT_URI,
                new String[]{"date"},
                "issue_pii = ?",
                new String[]{issuePii},
                null);
        if (cursor == null) {
            return null;
        }
        try {
            cursor.moveToFirst();
            if (cursor.isAfterLast()) {
                return null;
            }
            return cursor.getString(0);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    /**
     * Values for one open_access row. License and info HTML are added only when not blank, so an
     * update built from these values leaves those stored columns as they were.
     */
    public static ContentValues getContentValuesForOaInfo(int keyType, String keyValue, String oaStatusDisplay,
                                                          String oaSinceDate, String oaStatusArchive,
                                                          String oaDisplaySponsorName, int oaIdentifier,
                                                          String oaDisplayLicense, String oaInfoHtml) {
        ContentValues values = new ContentValues();
        values.put("key_type", keyType);
        values.put("key_value", keyValue);
        values.put("oa_status_display", oaStatusDisplay);
        values.put("oa_status_archive", oaStatusArchive);
        values.put("oa_since_date", oaSinceDate);
        values.put("oa_display_sponsor_name", oaDisplaySponsorName);
        values.put("oa_identifier", oaIdentifier);
        if (StringUtils.isNotBlank(oaDisplayLicense)) {
            values.put("oa_display_license", oaDisplayLicense);
        }
        if (StringUtils.isNotBlank(oaInfoHtml)) {
            values.put("oa_info_html", oaInfoHtml);
        }
        return values;
    }

    /**
     * Same two keys as getAimsAndScopeContentValues, for the editors HTML of one journal.
     */
    public static ContentValues getEditorsContentValues(int journalId, String htmlTxt) {
        ContentValues values = new ContentValues();
        values.put("journal_id", journalId);
        values.put("html_txt", htmlTxt);
        return values;
    }


    /**
     * Sums media_file_size over an article's media rows whose is_downloaded equals 44, returning 0
     * for a null context, blank id, null cursor or empty result.
     */
    public static int getDownloadedAllSingleMediaFileSize(Context context, String articleInfoId) {
        if (context == null || StringUtils.isBlank(articleInfoId)) {
            return 0;
        }
        String selection = "article_info_id" + " = ? " + " AND " + "is_downloaded" + " = ?";
        Cursor cursor = context.getContentResolver().query(JBSMContract.ArticleMediaTypeTable.CONTENT_URI,
                new String[]{"SUM(media_file_size)"},
                selection,
                new String[]{articleInfoId, Integer.toString(44)},
                null);
        if (cursor == null) {
            return 0;
        }
        try {
            cursor.moveToFirst();
            if (cursor.isAfterLast()) {
                return 0;
            }
            // SUM over no rows yields NULL
            String sum = cursor.getString(0);
            // The sum comes back as text and goes through Integer.parseInt, so it must be an
            // integer that fits in an int.
            return sum == null ? 0 : Integer.parseInt(sum);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Lists DownloadInfo objects for the articles of one issue in sequence_no order. In abstract
     * mode a row is taken when its abstract exists and is not downloaded, otherwise when its
     * download_status is not 44.
     */
    @Deprecated
    public static List<DownloadInfo> getDownloadInfoListOfArticlesForIssue(
            Context context,
            String issuePii,
            boolean isAbstractDownload,
            String captionName) {
        String selection = "issue_pii = ?";
        Cursor cursor = context.getContentResolver().query(JBSMContract.ArticleTable.CONTENT_URI,
                null,
                selection,
                new String[]{issuePii},
                "sequence_no ASC");

        List<DownloadInfo> downloadInfoList = new ArrayList<>();
        try {
            if (cursor != null && cursor.getCount() != 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    if (isAbstractDownload) {
                        boolean isAbstractPresent = cursor.getInt(cursor.getColumnIndex("is_abstract_present")) > 0;
                        boolean isAbstractDownloaded = cursor.getInt(cursor.getColumnIndex("is_article_abstract_downloaded")) > 0;

                        if (isAbstractPresent && !isAbstractDownloaded) {
                            downloadInfoList.add(DownloadUtils.getAbstractDownloadInfoData(context, cursor, captionName));
                        }
                    } else {
                        int status = cursor.getInt(cursor.getColumnIndex("download_status"));
                        if (status != 44) {
                            downloadInfoList.add(DownloadUtils.getFullTextDownloadInfoData(context, cursor, captionName));
                        }
                    }
                    cursor.moveToNext();

                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return downloadInfoList;
    }

    /**
     * Maps all articles of one issue in sequence_no order; the finally block closes the cursor
     * after the mapper has read it.
     */
    public static List<Object> getIssueArticlesDataForArticleDetailScreen(Context context, String issuePii) {
        String selection = "issue_pii=?";
        String[] selectionArgs = {issuePii};
        Cursor cursor = context.getContentResolver().query(JBSMContract.ArticleTable.CONTENT_URI,
                null,
                selection,
                selectionArgs,
                "sequence_no ASC");
        if (cursor == null) {
            return Collections.emptyList();
        }
        try {
            return getArticlesListBasedOnScreenForArticleDetailScreen(context, cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }





    /**
     * get Issue Release Date (abbreviated or full) depending on whether the device is a tablet
     * @param context Used to access to application resources
     * @param issuePii issue PII of the issue
     * @return date string
     */
    @Deprecated
    public static String getIssueReleaseDateBasedOnResolution(Context context, String issuePii) {
        try (Cursor cursor = context.getContentResolver().query(IssueTable.CONTENT_URI, new String[]{
                "release_date_abbr_display", "release_date_display"}, "issue_pii = ?", new String[]{issuePii}, null)) {
            if (cursor == null) {
                return null;
            }

            cursor.moveToFirst();
            // The loop returns on its first pass, so only the first matching issue row is used.
            while (!cursor.isAfterLast()) {
                return AppUtils.getIssueDate(AppUtils.isTablet(context), cursor.getString(cursor.getColumnIndex("release_date_abbr_display")), cursor.getString(cursor.getColumnIndex("release_date_display")));
            }
        }
        return null;
    }

    /**
     * Unlike getAdKeys, a missing journal is reported by throwing NoResultsFoundException instead
     * of returning null; only the first matching row is mapped.
     */
    public static JournalAdsConfigModel getJournalAdsConfigModel(Context context, String journalIssn) {
        try (Cursor journalConfigCursor = context.getContentResolver().query(JournalsTable.CONTENT_URI,
                new String[]{"full_page_landscape_ad_ipad",
                        "full_page_portrait_ad_ipad",
                        "full_page_portrait_ad_iphone5",
                        "full_page_portrait_ad_iphone4",
                        "sky_crapper_portrait_ad_ipad",
                        "banner_portrait_ad_ipad",
                        "banner_portrait_ad_iPhone"}, "issn=?",
                new String[]{journalIssn}, null)) {
            if (journalConfigCursor == null || journalConfigCursor.getCount() < 1) {
                throw new NoResultsFoundException("No App config found");
            }
            journalConfigCursor.moveToFirst();

            return getJournalAdsConfigModelFromCursor(journalConfigCursor);
        }
    }

    /**
     * Copies seven journal ad columns from the current row into the model; the caller positions
     * the cursor first.
     */
    private static JournalAdsConfigModel getJournalAdsConfigModelFromCursor(Cursor journalConfigCursor) {
        JournalAdsConfigModel journalAdsConfigModel = new JournalAdsConfigModel();
        journalAdsConfigModel.setFullPagePortraitSmall(
                journalConfigCursor.getString(journalConfigCursor
                        .getColumnIndex("full_page_portrait_ad_iphone4")));

        journalAdsConfigModel.setFullPagePortraitLarge(
                journalConfigCursor.getString(journalConfigCursor
                        .getColumnIndex("full_page_portrait_ad_iphone5")));

        journalAdsConfigModel.setFullPagePortraitTablet(
                journalConfigCursor.getString(journalConfigCursor
                        .getColumnIndex("full_page_portrait_ad_ipad")));

        journalAdsConfigModel.setFullPageLandscapeTablet(
                journalConfigCursor.getString(journalConfigCursor
                        .getColumnIndex("full_page_landscape_ad_ipad")));

        journalAdsConfigModel.setBannerPhone(
                journalConfigCursor.getString(journalConfigCursor
                        .getColumnIndex("banner_portrait_ad_iPhone")));

        journalAdsConfigModel.setBannerTablet(
                journalConfigCursor.getString(journalConfigCursor
                        .getColumnIndex("banner_portrait_ad_ipad")));

        journalAdsConfigModel.setSkyScrapperTablet(
                journalConfigCursor.getString(journalConfigCursor
                        .getColumnIndex("sky_crapper_portrait_ad_ipad")));

        return journalAdsConfigModel;
    }

    /**
     * @param context  : {@link Context}
     * @param journaId : journal ISSN as {@link String}
     * @return : Journal Id as {Int}
     */
    @Deprecated
    public static int getJournalId(Context context, String journaId) {
        // Returns 0 when the cursor is null or no journal has this ISSN.
        try (Cursor cursor = context.getContentResolver().query(JournalsTable.CONTENT_URI, new String[]{"_id"}, "issn = ?", new String[]{journaId}, null)) {
            if (cursor == null) {
                return 0;
            }

            int journalID = 0;

            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                journalID = cursor.getInt(0);
            }

            return journalID;
        }
    }

    /**
     * To get Journal ISSN based on the Journal Id
     *
     * @param context   application context
     * @param journalId journal Id
     * @return journal ISSN
     */
    public static String getJournalIssn(Context context, int journalId) {
        // Returns an empty string, not null, when no journal has the given _id.
        try (Cursor cursor = context.getContentResolver().query(JournalsTable.CONTENT_URI,
                new String[]{"issn"}, "_id = ?",
                new String[]{Integer.toString(journalId)}, null)) {

            if (cursor != null) {
                cursor.moveToFirst();
                if (!cursor.isAfterLast()) {
                    return cursor.getString(0);
                }
            }
            return "";
        }
    }

    /**
     * Returns every journal ISSN in provider order, each passed through
     * ServiceUtils.addHyphenInJournalISSN when the flag is set; the list is a new mutable
     * ArrayList even when the cursor is null.
     */
    public static ArrayList<String> getJournalIssnListOfApp(Context context, boolean addHypenInISSN) {
        try (Cursor cursor = context.getContentResolver().query(JournalsTable.CONTENT_URI,
                new String[]{"issn"}, null, null, null)) {

            ArrayList<String> issnList = new ArrayList<>();

            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    issnList.add(addHypenInISSN ? ServiceUtils.addHyphenInJournalISSN(cursor.getString(0))
                            : cursor.getString(0));
                    cursor.moveToNext();
                }
            }
            return issnList;
        }
    }

    /**
     * Get the last service call date
     *
     * @param context         application context
     * @param lastServiceDate holds the type of the date to read and the journal id
     * @return String date of the last service call
     */
    public static String getLastServiceCallDate(Context context, LastServiceDate lastServiceDate) {
        String serviceDateColumnName = null;

        // Each date type maps to one column of the dates table. A type outside these cases leaves
        // the name null, and that null goes into the projection as is.
        switch (lastServiceDate.getLastServiceDateType()) {
            case LAST_SERVICE_DATE_TYPE_AIP:
                serviceDateColumnName = "aip_date";
                break;
            case LAST_SERVICE_DATE_TYPE_ISSUE:
                serviceDateColumnName = "issue_date";
                break;
            case LAST_SERVICE_DATE_TYPE_CSS:
                serviceDateColumnName = "css_date";
                break;
            case LAST_SERVICE_DATE_TYPE_TOP_ARTICLES:
                serviceDateColumnName = "top_article_date";
                break;
            case LAST_SERVICE_DATE_TYPE_JOURNAL_FEED_CENTRAL:
                serviceDateColumnName = "journal_feed_central_date";
                break;
            default:
                break;
        }

        try (Cursor cursor = context.getContentResolver().query(DatesTable.CONTENT_URI, new String[]{
                serviceDateColumnName}, "journal_id = ?",
                new String[]{Integer.toString(lastServiceDate.getJournalID())}, null)) {

            if (cursor != null) {
                cursor.moveToFirst();
                if (!cursor.isAfterLast()) {
                    return cursor.getString(0);
                }
            }
            // An empty string, not null, is returned when no dates row exists for the journal.
            return "";
        }
    }

    /**
     * method to get the download status of a media file given the media filename
     *
     * @param context       Application context
     * @param mediaFileName media file name ( the file name with extension)
     * @param articleId     article info id of the article
     * @return download status
     */
    public static int getMediaFileDownloadStatus(Context context, String mediaFileName, String articleId) {
        // Returns -1 for missing arguments, a null cursor or no matching media row, which keeps
        // "unknown" apart from any real is_downloaded value; checkMediaFileDownloaded compares the
        // result with 44.
        if (context == null || StringUtils.isBlank(mediaFileName) || StringUtils.isBlank(articleId)) {
            return -1;
        }

        String selection = "article_info_id = ?"
                + " AND " + "media_title = ?";
        try (Cursor cursor = context.getContentResolver().query(ArticleMediaTypeTable.CONTENT_URI, new String[]{
                "is_downloaded"}, selection, new String[]{
                articleId, mediaFileName}, null)) {

            if (cursor == null) {
                return -1;
            }
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                return cursor.getInt(0);
            }

        }
        return -1;
    }

    /**
     * method to get new AIP count,
     * The method returns the new AIP count including the previous AIP count stored in DB,
     * capped at the threshold value
     *
     * @param context          Application context
     * @param journalId        journal Id for the journal
     * @param newAipCount      new Aip count
     * @param aipCountThresold Threshold aip count limit
     * @return aip count
     */

    public static int getNewAipCount(final Context context, final int journalId, final int newAipCount, final int aipCountThresold) {
        int newCount = 0;
        try (Cursor cursor = context.getContentResolver().query(NewAIPCountTable.CONTENT_URI, new String[]{
                        "aipcount"},
                "journal_id = ?",
                new String[]{Integer.toString(journalId)},
                null)) {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    newCount = cursor.getInt(0);
                }
            }
            // With 7 stored and 5 new against a threshold of 10 the total 12 is capped to 10; with
            // no stored row the stored count is taken as 0.
            int totalAipCount = newCount + newAipCount;
            return totalAipCount > aipCountThresold ? aipCountThresold : totalAipCount;
        }
    }

    /**
     * Returns the total number of non-image files related for the given article
     *
     * @param context       application context
     * @param articleInfoId article info Id of the article
     * @param isFullTextAsset isFullTextAsset ( 1 : if fullTextAsset else 0)
     * @return total no of media files excluding images
     */
    public static int getNoOfArticleMediaFiles(Context context, String articleInfoId, int isFullTextAsset) {
        // Counts media rows of the article with the given full-text flag whose type is not the
        // image type from resources; 0 for a null context, blank id or null cursor.
        if (context == null || StringUtils.isBlank(articleInfoId)) {
            return 0;
        }
        String selection = "article_info_id = ?"
                + " AND " + "is_fulltext_asset = ?"
                + " AND " + "media_type_id!= ?";
        try (Cursor cursor = context.getContentResolver().query(ArticleMediaTypeTable.CONTENT_URI, new String[]{
                        "article_info_id"},
                selection, new String[]{articleInfoId, Integer.toString(isFullTextAsset), context.getString(R.string.media_type_image)}, null)) {

            if (cursor != null) {
                return cursor.getCount();
            }
        }
        return 0;
    }

    /**
     * Method to get the no of media files other than image, audio, video and table files
     *
     * @param context application context
     * @param articleInfoId article info ID of the article
     * @return no of files of any other media type
     */
    public static int getNoOfArticleOtherFiles(Context context, String articleInfoId) {
        if (StringUtils.isBlank(articleInfoId)) {
            return 0;
        }

        // The HashSet drops duplicates if two resource strings are equal, and getNotInClause makes
        // one placeholder per remaining value. Placeholders in a NOT IN list are interchangeable,
        // so the set's iteration order does not matter.
        Collection<String> inClauseValue = new HashSet<>();
        inClauseValue.add(context.getString(R.string.media_type_image));
        inClauseValue.add(context.getString(R.string.media_type_audio));
        inClauseValue.add(context.getString(R.string.media_type_video));
        inClauseValue.add(context.getString(R.string.media_type_table));
        Collection<String> selectionArgs = new ArrayList<>();
        selectionArgs.add(articleInfoId);
        selectionArgs.addAll(inClauseValue);

        // With four distinct types the selection reads "article_info_id = ? AND media_type_id NOT
        // IN (?,?,?,?)" and the arguments are the id followed by the four types.
        String selection = "article_info_id = ? AND "
                + getNotInClause(inClauseValue,"media_type_id");
        try (Cursor cursor = context.getContentResolver().query(ArticleMediaTypeTable.CONTENT_URI, new String[]{
                        "article_info_id"},
                selection,selectionArgs.toArray(new String[selectionArgs.size()]), null)) {

            if (cursor != null && cursor.getCount() > 0) {
                return cursor.getCount();
            }
        }
        return 0;
    }


    /**
     * To get number of articles associated with the given issue
     *
     * @param context  is the application context
     * @param issuePii issue Pii with which the articles are associated
     * @return no of articles
     */
    public static int getNoOfAvailableArticlesInIssue(Context context, String issuePii) {

        // Counts article rows with the given issue PII; 0 when the cursor is null.
        try (Cursor cursor = context.getContentResolver().query(ArticleTable.CONTENT_URI,
                new String[]{"article_info_id"}, "issue_pii = ?",
                new String[]{issuePii}, null)) {
            if (cursor == null) {
                return 0;
            }

            return cursor.getCount();
        }

    }

    // Builds "field NOT IN (?,?,...)", splitting into groups of 900 placeholders joined by AND
    private static String getNotInClause(Collection<String> list,String field) {
        int equalToDifference = 900;
        final StringBuilder builder = new StringBuilder(field);
        builder.append(" NOT IN (");
        final int size = list.size();
        int count = 0;
        String appendValue;
        for (int i=0; i<size; i++) {
            count++;
            builder.append("?");
            // At 900 placeholders the current list is closed and another NOT IN list is started,
            // unless this was the last value.
            if (count == equalToDifference) {
                if (i != (size-1)) {
                    builder.append(") AND ").append(field).append(" NOT IN (");
                }
                count = 0;
            }
            // The last value closes the list; right after a chunk boundary no comma is added. Four
            // values give "f NOT IN (?,?,?,?)" and 901 values give a full 900-mark list followed
            // by "AND f NOT IN (?)".
            if (i == (size-1)) {
                appendValue = ")";
            } else if (count ==0) {
                continue;
            } else {
                appendValue = ",";
            }
            builder.append(appendValue);
        }
        return builder.toString();
    }
    /**
     * To get the number of notes available
     *
     * @param context        application context
     * @param articleInfoID  articleInfoID for which the count is required.
     * @param journalId      journal of the article
     * @return the count
     */
    public static int getNoteCountForArticle(Context context, String articleInfoID, String journalId) {
        // The full notes SELECT is passed as the selection of NOTES_URI and the note count is the
        // number of rows returned.
        String queryForNotesOfAnArticle = DatabaseQueries.getQueryForNotesOfAnArticle(journalId, articleInfoID);

        try (Cursor cursor = context.getContentResolver().query(HighLightObjectTable.NOTES_URI,
                null, queryForNotesOfAnArticle, null, null)) {
            if (cursor == null) {
                return 0;
            }
            return cursor.getCount();
        }
    }

    /**
     * Note data for the article detail screen; currently always returns an empty list
     *
     * @param context        application context
     * @param articleInfoIds articleInfo IDs of the articles
     * @return empty List.
     */
    public static List<Object> getNotesArticlesDataForArticleDetailScreen(Context context, Set<String> articleInfoIds) {
        // The list is new and mutable, so a caller may add to it.
        final List<Object> rv;
        rv = new ArrayList<>(1);
        return rv;
    }

    public static String getNotesDataArticleDetailQuery(List<String> articleInfoIdsList) {
        // joins highlight objects with their article, journal and issue rows in one query
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        // Every table is aliased, and the projection below renames a._id to article_id, which the
        // article detail mapper looks for first.
        queryBuilder.setTables("highlight_object h_obj LEFT JOIN article a on h_obj.selected_article_info_id = a.article_info_id LEFT JOIN journal j on a.journal_id = j._id LEFT JOIN issue i on a.issue_pii = i.issue_pii");
        // ids go inside quoted literals, so embedded quotes are doubled
        List<String> escapedIdsList = null;
        // A null list leaves escapedIdsList null; StringUtils.join then returns null and the IN
        // list becomes the literal ('null').
        if (articleInfoIdsList != null) {
            escapedIdsList = new ArrayList<>();
            for (String articleInfoId : articleInfoIdsList) {
                escapedIdsList.add(StringUtils.replace(articleInfoId, "'", "''"));
            }
        }
        final String id = "('" + StringUtils.join(escapedIdsList, "','") + "')";
        String selection = "a.article_info_id IN " + id;
        // Grouping by the highlighted article id gives one row per article that has highlights.
        String groupBy = "h_obj.selected_article_info_id";
        String having = null;

        String orderBy = "h_obj._id DESC";
        String limit = null;
        return queryBuilder.buildQuery(new String[]{
                        "a.*, h_obj.*,a._id article_id, a.download_status, a.date_of_release, i.vol_no, i.date, i.release_date_abbr_display, i.release_date_display, i.issue_no, j.aip_title, j.issn, j.name, j.acess_type, j.banner_portrait_ad_ipad, j.banner_portrait_ad_iPhone, j.journal_type, j.sky_crapper_portrait_ad_ipad "},
                selection,
                groupBy,
                having,
                orderBy,
                limit);
    }

    /**
     * A null context or a key type of 0 returns an immutable empty set without querying; otherwise
     * the key_value entries of that type are returned once each, in provider order.
     */
    public static Collection<String> getOAKeyValuesListBasedOnKeyType(Context context, int oaKeyType) {
        if ((context == null) || (oaKeyType == 0)) {
            return Collections.emptySet();
        }
        try (Cursor oaKeysCursor = context.getContentResolver().query(
                OpenAccessTable.CONTENT_URI, new String[]{"key_value"},
                "key_type = ?", new String[]{Integer.toString(oaKeyType)},
                null)) {
            if (oaKeysCursor == null) {
                return Collections.emptySet();
            }
            Set<String> oaKeyList = new LinkedHashSet<>();
            oaKeysCursor.moveToFirst();
            while (!oaKeysCursor.isAfterLast()) {
                final String cursorString = oaKeysCursor.getString(0);
                oaKeyList.add(cursorString);
                oaKeysCursor.moveToNext();
            }
            return oaKeyList;
        }

    }


    // Builds SQL query strings for articles, issues, journals and notes, and reads article lists from a content resolver.

    private static String getQueryForAccessParams(String journalId, String articleInfoId) {

        // Joins article, journal and file_size by listing them, so a row appears only when all
        // three match; an article without a file_size row gives no result and loadArticleMetadata
        // leaves its parameters unchanged.
        String query = "SELECT a.title, a.has_videos, a.has_figures, a.has_abstract_image, a_oa.oa_identifier as column_article_oa_identifier, a.has_audios, a.is_supplement_downloaded,a.is_bookmarked, a.author, a.is_article_abstract_downloaded, a.download_status, a.has_supplements, a._id, a.journal_id, a.article_info_id, a.article_in_press, a.issue_pii , a.is_abstract_present, a.has_abs_supplement, a.is_abs_supplement_downloaded, a.html,  a.date_of_release, b.issn, b.acess_type, j_oa.oa_identifier as column_journal_oa_identifier, f.fulltext_article_size as fulltext_size, f.supplement_size as supplement_size, f.filesize_abs_suppl as abstract_supplement_size, f.pdf_filesize as pdf_size, f.unzipped_supplement_size as unzipped_supplement_size FROM article a, journal b, file_size f  LEFT JOIN open_access a_oa ON a_oa.key_value = a.article_info_id LEFT JOIN open_access j_oa ON j_oa.key_value = b.issn";
        // The article id is placed inside single quotes as given and the journal id is written
        // without quotes, so journalId has to be numeric text.
        query = query + " where a.article_info_id = '" + articleInfoId + "'"
                + " and b._id=" + journalId
                + " and a.journal_id = " + journalId
                + " and f.article_info_id = '" + articleInfoId + "'";
        return query;
    }

    private static String getQueryForAccessParamsJournal(String journalId) {

        // Sums file sizes for one journal; with no GROUP BY the aggregate returns a single row,
        // which loadJournalMetadata reads. The open_access join is on key_value = journal.issn, so
        // oa_identifier is the journal's.
        String query = "SELECT issn, acess_type, j_oa.oa_identifier, sum(fulltext_article_size) as fulltext_size, sum(supplement_size) as supplement_size FROM journal LEFT JOIN file_size LEFT JOIN open_access j_oa ON j_oa.key_value = journal.issn";

        query = query + " where _id=" + journalId
                + " and journal_id = " + journalId;
        return query;
    }

    public static String getQueryForAllAnnouncements() {

        // buildQuery with null columns gives SELECT * FROM announcements ORDER BY announcement_id
        // DESC.
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("announcements");
        String sortOrder = "announcement_id DESC";

        return builder.buildQuery(null, null, null, null, sortOrder, null);
    }

    @Deprecated
    public static String getQueryForArticleInPress(final int journalId, final String articleInfoId) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        try {
            builder.setDistinct(true);
            // The WHERE clause is placed inside the table string because buildQuery gets a null
            // selection; a blank articleInfoId selects every in-press article of the journal.
            builder.setTables("article LEFT JOIN open_access a_oa ON a_oa.key_value = article.article_info_id WHERE article.article_in_press = 1 AND article.journal_id = " + journalId + (StringUtils.isBlank(articleInfoId) ? StringUtils.EMPTY : " AND article.article_info_id = '" + articleInfoId + "'"));
            String[] projection = {"article_info_id , has_figures, has_documents, has_videos, has_audios, citation_text, article_in_press, is_supplement_downloaded, is_cme_article, doi_link, copyright_information, doi, lancet_article_color, lancet_article_type, lancet_article_color_name, is_article_downloaded, download_status, is_abstract_present, a_oa.oa_info_html, a_oa.oa_display_sponsor_name, a_oa.oa_identifier, a_oa.oa_since_date, a_oa.oa_status_archive, a_oa.oa_status_display, a_oa.oa_display_license, has_abs_supplement, is_abs_supplement_downloaded, has_abstract_image, is_article_abstract_downloaded, _id, issue_id, article_sub_type, author, page_range, is_bookmarked, bookmark_created_date, date_of_release, has_supplements, journal_id, type, title, (SELECT  count (article_media_type.media_type_id)  FROM article_media_type WHERE article_media_type.media_type_id = 'Audio' AND article_media_type.article_info_id = article.article_info_id ) as audio_count, (SELECT  count (article_media_type.media_type_id)  FROM article_media_type WHERE article_media_type.media_type_id = 'Video' AND article_media_type.article_info_id = article.article_info_id ) as video_count, (SELECT  count ( highlight_object._id) FROM highlight_object WHERE highlight_object.selected_article_info_id = article.article_info_id) as notes_count"};
            String sortOrder = "article.date_of_release DESC";
            return builder.buildQuery(projection, null, null, null, sortOrder, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getQueryForArticleJoinJournal(final int journalId) {
        // Selects all columns of in-press articles joined with their journal, for the journal id
        // written straight into the text.
        String qry = "Select * from article LEFT JOIN "
                + "journal on "
                + "article.journal_id=journal._id"
                + " WHERE article.article_in_press> 0 AND article.journal_id=" + journalId;
        return qry;
    }

    @Deprecated
    public static String getQueryForArticles(final String issuePii, final String articleInfoId, final String extra) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setDistinct(true);
        // The issue filter sits inside the table string; the optional article filter narrows the
        // result to one article of that issue.
        builder.setTables("article LEFT JOIN open_access a_oa ON a_oa.key_value = article.article_info_id WHERE article.issue_pii = " + "'" + issuePii + "'" + (StringUtils.isBlank(articleInfoId) ? StringUtils.EMPTY : " AND article.article_info_id = " + "'" + articleInfoId + "'"));
        String[] projection = {"article_info_id , issue_pii , is_article_downloaded , has_figures, download_status, is_abstract_present, a_oa.oa_info_html, copyright_information, a_oa.oa_display_sponsor_name, a_oa.oa_identifier, doi_link, a_oa.oa_since_date, a_oa.oa_status_archive, doi, lancet_article_color, lancet_article_type, has_abs_supplement, is_abs_supplement_downloaded, a_oa.oa_status_display, a_oa.oa_display_license, has_abstract_image, is_article_abstract_downloaded, _id, article_sub_type, author, page_range, is_bookmarked, bookmark_created_date, date_of_release, has_supplements, journal_id, type, title, (SELECT  count (article_media_type.media_type_id)  FROM article_media_type WHERE article_media_type.media_type_id = 'Audio' AND article_media_type.article_info_id = article.article_info_id ) as audio_count, (SELECT  count (article_media_type.media_type_id)  FROM article_media_type WHERE article_media_type.media_type_id = 'Video' AND article_media_type.article_info_id = article.article_info_id ) as video_count, (SELECT  count ( highlight_object._id) FROM highlight_object WHERE highlight_object.selected_article_info_id = article.article_info_id) as notes_count"};
        String sortOrder = "article.sequence_no ASC";
        return builder.buildQuery(projection, null, null, null, sortOrder, extra); // extra -- limiting clause
    }

    /**
     * Lists not-yet-downloaded articles of an issue with their supplement size. A non-blank extra
     * only turns on ordering by sequence_no; its content is not used.
     */
    public static String getQueryForArticlesJoinFileSizeToDownload(final String issuePii, final String articleId, final String extra) {

        String qryString = "select article.article_info_id,article.has_abs_supplement,article.download_status,article.title,article.date_of_release,article.is_abs_supplement_downloaded,article.has_supplements,article.is_supplement_downloaded,article.has_figures,file_size.supplement_size"
                + " from article LEFT OUTER  JOIN file_size ON "
                + "article.article_info_id = file_size.article_info_id"
                + " where article.issue_pii = '" + issuePii + "' AND article.download_status = 0";

        StringBuilder queryBuilder = new StringBuilder(qryString);
        if (StringUtils.isNotBlank(articleId)) {
            queryBuilder.append(" AND ");
            queryBuilder.append("article");
            queryBuilder.append(".");
            queryBuilder.append("article_info_id");
            queryBuilder.append(" = '");
            queryBuilder.append(articleId);
            queryBuilder.append("'");
        }

        if (StringUtils.isNotBlank(extra)) {
            queryBuilder.append(" ORDER BY ");
            queryBuilder.append("article");
            queryBuilder.append(".");
            queryBuilder.append("sequence_no");
            queryBuilder.append(" ASC");
        }

        return queryBuilder.toString();
    }

    /**
     * Picks the articles of an issue that still need work: either the article is not downloaded or
     * it has supplements that are not downloaded, in sequence_no order.
     */
    public static String getQueryForArticlesJoinFileSizeWithConditionToDownload(final String issuePII) {

        String qryString = "select article.article_info_id,article.has_abs_supplement,article.download_status,article.title,article.date_of_release,article.is_abs_supplement_downloaded,article.has_supplements,article.is_supplement_downloaded,article.has_figures,file_size.supplement_size"
                + " from article LEFT OUTER  JOIN file_size ON "
                + "article.article_info_id = file_size.article_info_id"
                + " where article.issue_pii = '" + issuePII + "' AND " +
                "((article.download_status = 0) OR (" +
                "is_supplement_downloaded = 0 AND " +
                "has_supplements = 1 ))" +
                " ORDER BY article.sequence_no ASC";
        return qryString;
    }

    /**
     * Builds the issue status and size query that loadIssueMetadata runs. The sums have no GROUP
     * BY, so the aggregate returns a single row; when no issue matches, its columns are NULL.
     */
    private static String getQueryForIssueDownloadStatus(final String issuePii) {
        StringBuilder queryBuilder = new StringBuilder();
        queryBuilder.append("SELECT ");
        queryBuilder.append("i.download_status");
        queryBuilder.append(", ");
        queryBuilder.append("i.date");
        queryBuilder.append(", ");
        queryBuilder.append("i_oa.oa_identifier");
        queryBuilder.append(", ");
        queryBuilder.append("i.release_date_display");
        queryBuilder.append(", ");
        queryBuilder.append("i.release_date_abbr_display");
        queryBuilder.append(", ");
        queryBuilder.append("i.vol_no");
        queryBuilder.append(", ");
        queryBuilder.append("i.issue_no");
        queryBuilder.append(", ");
        queryBuilder.append("sum(unzipped_fulltext_article_size) as unzipped_fulltext_size");
        queryBuilder.append(", ");
        queryBuilder.append("sum(fulltext_article_size) as fulltext_size");
        queryBuilder.append(", ");
        queryBuilder.append("sum(unzipped_supplement_size) as unzipped_supplement_size");
        queryBuilder.append(", ");
        queryBuilder.append("sum(supplement_size) as supplement_size");
        queryBuilder.append(", ");
        queryBuilder.append("sum(filesize_abs_suppl) as abstract_supplement_size");
        queryBuilder.append(" FROM ");
        queryBuilder.append("issue i LEFT JOIN file_size f  ON f.issue_pii=i.issue_pii LEFT JOIN open_access i_oa ON i_oa.key_value = i.issue_pii");
        queryBuilder.append(" where i.issue_pii = '" + issuePii + "'");
        String query = queryBuilder.toString();
        return query;

    }

    public static String getQueryForIssueTocBookmarkNotesArticles(final String issuePii, boolean onlyBookmarked, boolean onlyNotes){
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setDistinct(true);

        // Both flags keep articles that are bookmarked or have notes, one flag keeps only that
        // kind, and neither flag adds no filter, giving every article of the issue.
        String favouriteOrNotesClause = null;
        if (onlyBookmarked && onlyNotes){
            favouriteOrNotesClause = " AND (is_bookmarked > 0 OR notes_count > 0)";
        }else if (onlyBookmarked){
            favouriteOrNotesClause = " AND is_bookmarked > 0";
        }else if (onlyNotes){
            favouriteOrNotesClause = " AND notes_count > 0";
        }

        builder.setTables("article LEFT JOIN open_access a_oa ON a_oa.key_value = article." +
                "article_info_id WHERE "
                + "article.issue_pii = " + "'" + issuePii + "' " + (StringUtils.isBlank(favouriteOrNotesClause)
                ? StringUtils.EMPTY : " " + favouriteOrNotesClause ));

        String[] projection = {"article_info_id , issue_pii , is_article_downloaded, download_status, is_abstract_present, a_oa.oa_info_html, copyright_information, a_oa.oa_display_sponsor_name, a_oa.oa_identifier, doi_link, a_oa.oa_since_date, a_oa.oa_status_archive, doi, lancet_article_color, lancet_article_type, has_abs_supplement, is_abs_supplement_downloaded, a_oa.oa_status_display, a_oa.oa_display_license, has_abstract_image, is_article_abstract_downloaded, _id, article_sub_type, author, page_range, is_bookmarked, bookmark_created_date, date_of_release, has_supplements, journal_id, type, title, (SELECT  count (article_media_type.media_type_id)  FROM article_media_type WHERE article_media_type.media_type_id = 'Audio' AND article_media_type.article_info_id = article.article_info_id ) as audio_count, (SELECT  count (article_media_type.media_type_id)  FROM article_media_type WHERE article_media_type.media_type_id = 'Video' AND article_media_type.article_info_id = article.article_info_id ) as video_count, (SELECT  count ( highlight_object._id) FROM highlight_object WHERE highlight_object.selected_article_info_id = article.article_info_id) as notes_count"};

        String sortOrder = "article.sequence_no ASC";

       return builder.buildQuery(projection, null, null, null, sortOrder, null);

    }

    public static String getQueryForJournalIssueBasicDetailsAnalytics(String issn, String issuePii) {
        // The LEFT JOIN is followed by a WHERE on issue columns, so a journal is returned only
        // together with the given issue.
        return "SELECT journal.issn, journal.name, issue.issue_pii, issue.vol_no, issue.issue_no FROM journal LEFT JOIN issue ON journal._id=issue.j_id WHERE journal.issn='"
                + issn + "' AND issue.issue_pii = '" + issuePii + "'";
    }

    static String getQueryForJournalIssueJoin() {
        // One row per journal in j_sequence order, joined with its current issue, its dates row
        // and its open-access row.
        String query = "select is_new_issue, is_issue_read, issue_type_display, issue_label_display, issue_pii, j_sequence,_id, issue_id, date, issue_no, vol_no, journal_type, color_code, cover_image, issn, release_date_display, release_date_abbr_display, acess_type, society_type,name,current_issue_pii,is_journal_bookmarked,date,css_date, j_oa.oa_status_display, j_oa.oa_since_date, j_oa.oa_status_archive, j_oa.oa_display_sponsor_name, j_oa.oa_identifier"
                + " from journal j left join issue i ON j.current_issue_pii= i.issue_pii left join dates k ON j._id = k.journal_id LEFT JOIN open_access j_oa ON j_oa.key_value = j.issn"
                + " group by j._id order by j.j_sequence ASC";

        return query;

    }


    public static String getQueryForNotes(final String journal_id){
        // All highlights of one journal, newest _id first, with issue, article and OA data; the
        // issue's oa_identifier is renamed issue_oa_identifier so it does not clash with the
        // article's.
        String notesQueryStr = "SELECT a._id, a.note, a.select_text, a.saved_on_date, a.selected_article_info_id," +
                "b.date, b.release_date_display, b.release_date_abbr_display, b.issue_no, b.vol_no,c.doi_link, " +
                "c.title, c.author, c.article_in_press, a_oa.oa_info_html, a_oa.oa_display_sponsor_name, " +
                "a_oa.oa_identifier, a_oa.oa_since_date, a_oa.oa_status_archive, a_oa.oa_status_display, " +
                "a_oa.oa_display_license, i_oa.oa_identifier as issue_oa_identifier FROM highlight_object a left join " +
                "issue b on a.issue_pii = b.issue_pii left join article c on a.selected_article_info_id" +
                "=c.article_info_id " +
                " LEFT JOIN open_access a_oa ON a_oa.key_value = a.selected_article_info_id " +
                "LEFT JOIN open_access i_oa ON i_oa.key_value = a.issue_pii" +
                " where a.journal_id=" + journal_id + " order by a._id DESC";
        return notesQueryStr;
    }

    public static String getQueryForNotesOfAnArticle(final String journal_id, final String articleInfoId){
        String notesQueryStr = "SELECT a._id, a.note, a.select_text, a.saved_on_date, a.selected_article_info_id," +
                "b.date, b.issue_no, b.vol_no,c.doi_link, " +
                "c.title, c.copyright_information, c.citation_text, c.author FROM highlight_object a left join " +
                "issue b on a.issue_pii = b.issue_pii left join article c on a.selected_article_info_id" +
                "=c.article_info_id" +
                " where a.journal_id=" + journal_id + " AND a.selected_article_info_id='" + articleInfoId + "' order by a._id DESC";
        return notesQueryStr;

    }

    @Deprecated
    public static String getQueryForTopArticles(final int journalId){
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setDistinct(true);
        // Joins each article with its top_articles entry for the journal and its OA row; ordering
        // by top_articles.id with limit "10" keeps the first ten ranks that parseTopArticles
        // wrote.
        builder.setTables("article,top_articles INNER JOIN top_articles AS tp ON (top_articles.journal_id=" + journalId + " AND article.article_info_id=top_articles.article_info_id) LEFT JOIN open_access a_oa ON a_oa.key_value = top_articles.article_info_id");
        String[] projection = {"article.article_info_id, issue_pii, has_figures, has_documents, has_videos, has_audios, citation_text, article_in_press, is_supplement_downloaded, is_cme_article, doi_link, copyright_information, is_article_abstract_downloaded, is_abs_supplement_downloaded, Is_Updated, is_article_downloaded, download_status, is_abstract_present, a_oa.oa_info_html, a_oa.oa_display_sponsor_name, a_oa.oa_identifier, doi_link, a_oa.oa_since_date, a_oa.oa_status_archive, doi, lancet_article_color, lancet_article_type, lancet_article_color_name, has_abs_supplement, a_oa.oa_status_display, a_oa.oa_display_license, has_abstract_image, is_article_abstract_downloaded, _id, issue_id, article_sub_type, author, page_range, is_bookmarked, bookmark_created_date, date_of_release, has_supplements, article.journal_id, type, title, (SELECT  count (article_media_type.media_type_id)  FROM article_media_type WHERE article_media_type.media_type_id = 'Audio' AND article_media_type.article_info_id = article.article_info_id ) as audio_count, (SELECT  count (article_media_type.media_type_id)  FROM article_media_type WHERE article_media_type.media_type_id = 'Video' AND article_media_type.article_info_id = article.article_info_id ) as video_count, (SELECT  count ( highlight_object._id) FROM highlight_object WHERE highlight_object.selected_article_info_id = article.article_info_id) as notes_count"
        };
        String sortOrder = "top_articles.id ASC";
        return builder.buildQuery(projection,null,null,null,sortOrder,"10");
    }

    // Returns either a full select with joins or only the selection clause for the given article.
    public static String getQueryTopArticleToDownloadNoMultimedia(boolean fullQuery, String articleInfoId) {
        StringBuilder queryBuilder;
        String queryStart;
        // With fullQuery the text is a complete select of download columns; without it only the
        // selection part is built, so (false, "X") gives article_info_id='X'.
        if (fullQuery) {
            queryBuilder = new StringBuilder();
            queryStart = "select article.article_info_id,article.has_abs_supplement,article.download_status,article.title,article.date_of_release,article.is_abs_supplement_downloaded,article.has_supplements,article.is_supplement_downloaded,article.has_figures,file_size.supplement_size from article LEFT OUTER  JOIN file_size ON article.article_info_id = file_size.article_info_id LEFT OUTER  JOIN top_articles ON article.article_info_id = top_articles.article_info_id where article.article_info_id = '";
        } else {
            queryBuilder = new StringBuilder();
            queryStart = "article_info_id='";
        }
        return queryBuilder.append(queryStart).append(articleInfoId).append("'").toString();
    }

    public static List<Object> getReadingListArticlesDataForArticleDetailScreen(Context context,
                                                                                String articleInfoId) {
        try {
            ContentResolver resolver = context.getContentResolver();
            // The reading-list source id makes getSearchInfoQueryArticleDetail sort by
            // bookmark_created_date, newest first.
            int extraArticleType = context.getResources().getInteger(R.integer.EXTRA_ARTICLE_READING_LIST);
            String searchParams = getSearchInfoQueryArticleDetail(articleInfoId, extraArticleType, context);
            try (Cursor cursor = resolver.query(JBSMContract.ArticleTable.ARTICLES_JOIN_MEDIA_URI, null, searchParams,
                    null, null)) {
                if (cursor != null) {
                    return getArticlesListBasedOnScreenForArticleDetailScreen(context, cursor);
                } else {
                    return Collections.emptyList();
                }
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    @Deprecated
    public static Collection<String> getReleaseDatesForArticles(Context context, Collection<String> articleInfoIds) {
        try {
            Collection<String> releaseDates = new LinkedHashSet<>();
            int index = 0;
            // One query per IN chunk; the LinkedHashSet keeps first-seen order and drops repeated
            // dates.
            for (String selection : getInClause(articleInfoIds, "article_info_id")) {
                String[] inClauseParams = getInClauseParams(articleInfoIds.toArray(new String[articleInfoIds.size()]), index);
                try (Cursor cursor = context.getContentResolver()
                        .query(JBSMContract.ArticleTable.CONTENT_URI, new String[]{"date_of_release"}, selection,
                                inClauseParams, null)) {
                    // index advances before the null check, so a chunk with a null cursor still
                    // moves the next query to the next slice of arguments.
                    index++;
                    if (cursor == null) {
                        continue;
                    }
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        releaseDates.add(cursor.getString(0));
                        cursor.moveToNext();
                    }
                }
            }
            return releaseDates;
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    @Deprecated
    public static List<Object> getSearchArticlesDataForArticleDetailScreen(final Context context,
                                                                           final String articleInfoId) {
        try {
            ContentResolver resolver = context.getContentResolver();
            // The search source id makes getSearchInfoQueryArticleDetail order by date_of_release,
            // newest first.
            final int extraArticleType = context.getResources().getInteger(R.integer.EXTRA_ARTICLE_SEARCH);
            String searchParams = getSearchInfoQueryArticleDetail(articleInfoId, extraArticleType, context);
            try (Cursor cursor = resolver.query(JBSMContract.ArticleTable.ARTICLES_JOIN_MEDIA_URI, null, searchParams, null, null)) {
                return cursor == null ? Collections.emptyList() : getArticlesListBasedOnScreenForArticleDetailScreen(context, cursor);
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    public static String getSearchIdQuery(String searchTerm, String journalId, String issuePii) {
        String sql = "Select article_info_id FROM article where (";

        StringBuilder sqlBuilder = new StringBuilder(sql);

        // The term is wrapped in % and quoted by sqlEscapeString, so "heart" becomes '%heart%';
        // any % or _ inside the term still acts as a LIKE wildcard.
        String likePattern = DatabaseUtils.sqlEscapeString("%" + searchTerm + "%");

        sqlBuilder.append("title LIKE " + likePattern + " OR author LIKE " + likePattern);
        sqlBuilder.append(" OR ");
        sqlBuilder.append("article_info_id IN (select selected_article_info_id from highlight_object where note like " + likePattern);
        sqlBuilder.append(" OR select_text like " + likePattern + ") OR article_info_id IN (select article_info_id" +
                " FROM section WHERE section_title LIKE " + likePattern);
        sqlBuilder.append(")");
        sqlBuilder.append(")");

        // A non-blank journalId wins, and the issue filter is used only when no journal is given.
        if (StringUtils.isNotBlank(journalId)) {
            sqlBuilder.append(" AND journal_id=" + DatabaseUtils.sqlEscapeString(journalId));
        } else if (StringUtils.isNotBlank(issuePii)) {
            sqlBuilder.append(" AND issue_pii=" + DatabaseUtils.sqlEscapeString(issuePii));
        }
        sqlBuilder.append(" order by date_of_release desc;");

        return sqlBuilder.toString();
    }

    /**
     * Builds one SELECT for the given article ids with issue, journal, media counts, note counts
     * and the article, issue and journal OA rows, newest release first.
     */
    public static String getSearchInfoQuery(final List<String> idList) {
        StringBuilder queryBuilder = new StringBuilder();
        queryBuilder.append("Select ");
        queryBuilder.append("a_oa.oa_info_html, ");
        queryBuilder.append("a_oa.oa_display_sponsor_name, ");
        queryBuilder.append("a_oa.oa_identifier, ");
        queryBuilder.append("a_oa.oa_since_date, ");
        queryBuilder.append("a_oa.oa_status_archive, ");
        queryBuilder.append("a_oa.oa_status_display, ");
        queryBuilder.append("a_oa.oa_display_license, ");
        queryBuilder.append("a.article_info_id, ");
        queryBuilder.append("a.is_article_downloaded, ");
        queryBuilder.append("a._id, ");
        queryBuilder.append("a.title, ");
        queryBuilder.append("a.author, ");
        queryBuilder.append("a.is_bookmarked, ");
        queryBuilder.append("a.article_in_press, ");
        queryBuilder.append("a.issue_pii, ");
        queryBuilder.append("a.has_abs_supplement, ");
        queryBuilder.append("a.is_abs_supplement_downloaded, ");
        queryBuilder.append("a.download_status, ");
        queryBuilder.append("a.date_of_release, ");
        queryBuilder.append("b.date, ");
        queryBuilder.append("b.vol_no, ");
        queryBuilder.append("b.release_date_display, ");
        queryBuilder.append("b.release_date_abbr_display, ");
        queryBuilder.append("b.issue_no, ");
        queryBuilder.append("i_oa.oa_identifier as issue_oa_identifier, ");
        queryBuilder.append("j_oa.oa_identifier as journal_oa_identifier, ");
        queryBuilder.append("c.name, ");
        queryBuilder.append("c._id, ");
        queryBuilder.append("c.issn, ");
        queryBuilder.append("audio_count, video_count, notes_count");
        queryBuilder.append(" FROM ");
        queryBuilder.append("article");
        queryBuilder.append(" a ");
        queryBuilder.append("left join");
        queryBuilder.append(" issue ");
        queryBuilder.append("b on a.issue_pii= b.issue_pii");
        queryBuilder.append(" left join journal ");
        queryBuilder.append("c on a.journal_id= c._id");

        // Derived tables t and k give per-article audio, video and note counts, joined on article
        // id.
        queryBuilder.append(" left join (select distinct article_info_id, (select  count (*)  from article_media_type a where" +
                " media_type_id='Audio' AND  a.article_info_id=b.article_info_id ) as audio_count, " +
                "(select  count (*)  from article_media_type a where " +
                "media_type_id='Video' AND a.article_info_id=b.article_info_id )" +
                " as video_count from article_media_type b) t on" +
                " a.article_info_id=t.article_info_id" +
                " left join (select selected_article_info_id,  " +
                "(select count (*) from highlight_object a where a.selected_article_info_id=b.selected_article_info_id ) as notes_count" +
                " from highlight_object b) k on " +
                " a.article_info_id=k.selected_article_info_id ");

        queryBuilder.append(" LEFT JOIN open_access" +
                " a_oa ON a_oa.key_value" +
                " = a.article_info_id");

        queryBuilder.append(" LEFT JOIN open_access" +
                " i_oa ON i_oa.key_value" +
                " = b.issue_pii");

        queryBuilder.append(" LEFT JOIN open_access" +
                " j_oa ON j_oa.key_value" +
                " = c.issn");

        queryBuilder.append(" where ");
        queryBuilder.append("a.article_info_id");
        queryBuilder.append(" IN( ");
        for (String id : idList) {
            queryBuilder.append("'");
            // Quotes are doubled so an id cannot end the SQL string literal
            queryBuilder.append(id != null ? id.replace("'", "''") : null);
            queryBuilder.append("'").append(",");
        }

        // Removes the comma after the last id. With an empty list it removes the space after "IN("
        // instead, leaving "IN( )".
        queryBuilder.deleteCharAt(queryBuilder.length() - 1);

        queryBuilder.append(" ) order by date_of_release desc;");
        return (queryBuilder.toString());
    }

    //This is used for getting full article information for search results/reading list/notes screen
    private static String getSearchInfoQueryArticleDetail(String idList, int sourceId, Context context) {
        StringBuilder queryBuilder = new StringBuilder();
        queryBuilder.append("Select ");
        queryBuilder.append("*");
        queryBuilder.append(", a.download_status, ");
        queryBuilder.append("a.date_of_release, ");
        queryBuilder.append("b.vol_no, ");
        queryBuilder.append("b.date, ");
        queryBuilder.append("b.release_date_abbr_display, ");
        queryBuilder.append("b.release_date_display, ");
        queryBuilder.append("b.issue_no, ");
        queryBuilder.append("c.aip_title, ");
        queryBuilder.append("c.issn, ");
        queryBuilder.append("c.name, ");
        queryBuilder.append("c.acess_type, ");
        queryBuilder.append("c.banner_portrait_ad_ipad, ");
        queryBuilder.append("c.banner_portrait_ad_iPhone, ");
        queryBuilder.append("c.journal_type, ");
        queryBuilder.append("c.sky_crapper_portrait_ad_ipad");
        queryBuilder.append(" FROM ");
        queryBuilder.append("article");
        queryBuilder.append(" a ");
        queryBuilder.append("left join");
        queryBuilder.append(" issue ");
        queryBuilder.append("b on" + " a.issue_pii" + "= b.issue_pii");
        queryBuilder.append(" left join journal ");
        queryBuilder.append("c on" + " a.journal_id" + "= c._id");

        // Only the notes source joins highlight_object, and the notes branch below then adds
        // h.issue_pii = a.issue_pii and orders by newest highlight.
        if (sourceId == context.getResources().getInteger(R.integer.EXTRA_ARTICLE_NOTES)) {
            queryBuilder.append(" left join highlight_object h on"
                    + " h.selected_article_info_id"
                    + " = " + "a.article_info_id" + " ");
        }

        queryBuilder.append(" where ");
        queryBuilder.append("a.article_info_id");
        queryBuilder.append(" IN ");
        // Quotes are doubled so an id cannot end the SQL string literal
        String selection = idList.replace("'", "''").replace("[", "");
        selection = selection.replace("]", "");
        StringBuilder sb1 = new StringBuilder("('");
        sb1.append(selection.replaceAll(", ", "\', \'"));
        sb1.append("'");

        queryBuilder.append(sb1);
        queryBuilder.append(")");
        if (sourceId == context.getResources().getInteger(R.integer.EXTRA_ARTICLE_SEARCH)) {
            queryBuilder.append(" order by date_of_release desc;");
        }else if(sourceId == context.getResources().getInteger(R.integer.EXTRA_ARTICLE_READING_LIST)){
            queryBuilder.append(" order by " + "a.bookmark_created_date" + " desc;");
        }else if(sourceId == context.getResources().getInteger(R.integer.EXTRA_ARTICLE_NOTES)){
            queryBuilder.append(" AND h.issue_pii"
                    + " = " + "a.issue_pii" + " ");
            queryBuilder.append(" order by " + "h._id" + " DESC");
        }
        return queryBuilder.toString();
    }

    /**
     * Returns media_file_size of the first matching media row, or 0 for missing arguments, a null
     * cursor or no row.
     */
    public static int getSelectedSingleMediaFileSize(Context context, String mediaTitle, String articleInfoId) {
        if (context == null || StringUtils.isBlank(mediaTitle) || StringUtils.isBlank(articleInfoId)) {
            return 0;
        }
        try (Cursor cursor = context.getContentResolver().query(JBSMContract.ArticleMediaTypeTable.CONTENT_URI,
                new String[]{"media_file_size"},
                "article_info_id = ?" + " AND " + "media_title = ?",
                new String[]{articleInfoId, mediaTitle}, null)) {

            if (cursor == null) {
                return 0;
            }
            cursor.moveToFirst();
            if (cursor.isAfterLast()) {
                return 0;
            }
            return cursor.getInt(cursor.getColumnIndex("media_file_size"));
        }
    }

    /**
     * Returns media_text of the first matching media row, or null for missing arguments, a null
     * cursor or no row.
     */
    public static String getSelectedSingleMediaFileText(Context context, String mediaTitle, String articleInfoId) {
        if (context == null || StringUtils.isBlank(mediaTitle) || StringUtils.isBlank(articleInfoId)) {
            return null;
        }
        try (Cursor cursor = context.getContentResolver().query(JBSMContract.ArticleMediaTypeTable.CONTENT_URI,
                new String[]{"media_text"},
                "article_info_id = ?" + " AND " + "media_title = ?",
                new String[]{articleInfoId, mediaTitle}, null)) {

            if (cursor == null) {
                return null;
            }
            cursor.moveToFirst();
            if (cursor.isAfterLast()) {
                return null;
            }
            return cursor.getString(0);
        }
    }

    /**
     * The full top-articles SELECT goes in as the selection of ARTICLES_JOIN_MEDIA_URI, and the
     * mapped list keeps that query's rank order.
     */
    public static List<Object> getTopArticlesDataForArticleDetailScreen(Context context, int journalId) {
        try (Cursor cursor = context.getContentResolver().query(JBSMContract.ArticleTable.ARTICLES_JOIN_MEDIA_URI,
                null, getQueryForTopArticles(journalId), null, null)) {
            if (cursor == null) {
                return Collections.emptyList();
            }
            return getArticlesListBasedOnScreenForArticleDetailScreen(context, cursor);
        }
    }

    public static ContentProviderOperation.Builder handleAnnouncementContentOperations(final boolean isUpdate, final ContentValues cv) {

        if (cv==null){
            return null;
        }

        // cv must hold announcement_id; getAsInteger returns null otherwise and the unboxing
        // throws.
        final int announcementId = cv.getAsInteger("announcement_id");
        ContentProviderOperation.Builder builder;
        // isUpdate produces a delete of the existing row by id, not an update; a caller replacing
        // an announcement needs a separate insert as well.
        if (isUpdate) {
            builder = ContentProviderOperation.newDelete(JBSMContract.AnnouncementTable.CONTENT_URI)
                    .withSelection("announcement_id" + " = ?",
                            new String[]{Integer.toString(announcementId)});
        } else {
            builder = ContentProviderOperation.newInsert(JBSMContract.AnnouncementTable.CONTENT_URI);
            builder.withValue("announcement_id", announcementId);
            builder.withValue("announcement_title", cv.getAsString("announcement_title"));
            builder.withValue("announcement_date", cv.getAsLong("announcement_date"));
            builder.withValue("announcement_text", cv.getAsString("announcement_text"));
        }
        builder.withYieldAllowed(true);
        return builder;
    }



    public static ContentProviderOperation.Builder handleOaInfoContentOperations(boolean isUpdate, ContentValues contentValues) {
        ContentProviderOperation.Builder builder;
        if (isUpdate) {
            // The update is keyed by key_type and key_value read from the values themselves; a
            // missing key_type makes the unboxing throw.
            int key_type = contentValues.getAsInteger("key_type");
            String key_value = contentValues.getAsString("key_value");

            builder = ContentProviderOperation.newUpdate(
                    JBSMContract.OpenAccessTable.CONTENT_URI)
                    .withValues(contentValues)
                    .withSelection("key_type"+" = ? AND "+"key_value" + " = ?", new String[]{Integer.toString(key_type),key_value});
        } else {
            builder = ContentProviderOperation.newInsert(JBSMContract.OpenAccessTable.CONTENT_URI).withValues(contentValues);
        }
        return builder.withYieldAllowed(true);
    }

    /**
     * Returns the provider's Uri for the new row, which insertOrUpdateIssueData passes to
     * ContentUris.parseId.
     */
    private static Uri insertIssueData(Context context, ContentValues values) {
        return context.getContentResolver().insert(JBSMContract.IssueTable.CONTENT_URI, values);
    }



    /**
     * Null operations or context return null; any exception from applyBatch is printed and also
     * gives null, so null means either bad input or a failed batch.
     */
    public static ContentProviderResult[] insertJournalLinksData(Context context, ArrayList<ContentProviderOperation> operations) {
        if (operations == null || context == null) {
            return null;
        }
        ContentProviderResult[] contentProviderResults = null;

        try {
            contentProviderResults = context
                    .getContentResolver()
                    .applyBatch("com.valronor.stmj.jat.newsstand.amgp.database.provider", operations);

        }catch (Exception e){
            e.printStackTrace();
            contentProviderResults=null;
        }

        return contentProviderResults;
    }

    /**
     * Same contract as insertJournalLinksData: null for null input or for any failure.
     */
    public static ContentProviderResult[] insertOrUpdateAimsAndScopeData(Context context, ArrayList<ContentProviderOperation> operations) {
        if (operations == null || context == null) {
            return null;
        }
        ContentProviderResult[] contentProviderResults = null;

        try {

            contentProviderResults = context
                    .getContentResolver()
                    .applyBatch("com.valronor.stmj.jat.newsstand.amgp.database.provider", operations);

        }catch (Exception e){
            e.printStackTrace();
            contentProviderResults=null;
        }

        return contentProviderResults;
    }

    /**
     * Same contract as insertJournalLinksData: null for null input or for any failure.
     */
    public static ContentProviderResult[] insertOrUpdateAipCountData(Context context, ArrayList<ContentProviderOperation> operations) {
        if (operations == null || context == null) {
            return null;
        }
        ContentProviderResult[] contentProviderResults = null;
        try {
            contentProviderResults = context
                    .getContentResolver()
                    .applyBatch("com.valronor.stmj.jat.newsstand.amgp.database.provider", operations);

        }catch (Exception e){
            e.printStackTrace();
            contentProviderResults=null;
        }

        return contentProviderResults;
    }

    /**
     * Updates the config row with the same app_id when one exists, otherwise inserts; values must
     * hold app_id. True when at least one row changed or the new row id is not -1.
     */
    public static boolean insertOrUpdateAppConfigData(Context context, ContentValues values) {
        int appId = values.getAsInteger("app_id");
        boolean userExist = isAppIdExistInConfigTable(context,JBSMContract.ConfigTable.CONTENT_URI,
                "app_id", appId);
        if (userExist) {
            int count = context.getContentResolver().update(JBSMContract.ConfigTable.CONTENT_URI, values,"app_id"+" = ?", new String[]{Integer.toString(appId)});
            if (count > 0) {
                return true;
            }
        } else {
            // ContentUris.parseId gives -1 when the returned Uri has no last path segment, which
            // is treated as a failed insert.
            long rowId = ContentUris.parseId(context.getContentResolver().insert(JBSMContract.ConfigTable.CONTENT_URI, values));
            if (rowId != -1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same contract as insertJournalLinksData: null for null input or for any failure.
     */
    public static ContentProviderResult[] insertOrUpdateEditorsData(Context context, ArrayList<ContentProviderOperation> operations) {
        if (operations == null || context == null) {
            return null;
        }
        ContentProviderResult[] contentProviderResults = null;

        try {
            contentProviderResults = context
                    .getContentResolver()
                    .applyBatch("com.valronor.stmj.jat.newsstand.amgp.database.provider", operations);

        }catch (Exception e){
            e.printStackTrace();
            contentProviderResults=null;
        }

        return contentProviderResults;
    }


    /**
     * Updates by issue_pii when isIssueExist finds the issue, otherwise inserts; false when the
     * update changes no row or the insert yields id -1.
     */
    public static boolean insertOrUpdateIssueData(Context context, ContentValues values) {
        String issuePii = values.getAsString("issue_pii");
        boolean issueExist = isIssueExist(context,issuePii);
        if (issueExist) {
            int count = updateIssueData(context,values);
            if (count <= 0) {
                return false;
            }
        } else {
            long rowId = ContentUris.parseId(insertIssueData(context, values));
            if (rowId == -1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Same contract as insertJournalLinksData: null for null input or for any failure.
     */
    public static ContentProviderResult[] insertOrUpdateJournalData(
            Context context, ArrayList<ContentProviderOperation> operations) {
        if (operations == null || context == null) {
            return null;
        }
        ContentProviderResult[] contentProviderResults = null;
        try {
            contentProviderResults = context
                    .getContentResolver()
                    .applyBatch("com.valronor.stmj.jat.newsstand.amgp.database.provider", operations);

        }catch (Exception e){
            e.printStackTrace();
            contentProviderResults=null;
        }

        return contentProviderResults;
    }

    /**
     * Upsert into the dates table by journal_id; the update selection uses journal_id read back
     * from the same values, so it matches the id checked before.
     */
    public static boolean insertOrUpdateLastServiceCallDateData(Context context, ContentValues contentValues) {

        int journalId=contentValues.getAsInteger("journal_id");

        boolean userExist = isJournalIdExistInDatesTable(context,journalId);
        if (userExist) {
            int count = context.getContentResolver().update(JBSMContract.DatesTable.CONTENT_URI, contentValues,"journal_id" + " = ?",
                    new String[]{contentValues.getAsString("journal_id")});
            if (count > 0) {
                return true;
            }
        } else {
            long rowId = ContentUris.parseId(context.getContentResolver()
                    .insert(JBSMContract.DatesTable.CONTENT_URI, contentValues));
            if (rowId != -1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only RemoteException and OperationApplicationException are caught here, so other runtime
     * exceptions reach the caller; a caught failure returns null.
     */
    public static ContentProviderResult[] insertSocietyLinks(Context context, ArrayList<ContentProviderOperation> operations) {

        if (operations == null || context == null) {
            return null;
        }
        ContentProviderResult[] contentProviderResults = null;

        try {
            contentProviderResults = context
                    .getContentResolver()
                    .applyBatch("com.valronor.stmj.jat.newsstand.amgp.database.provider", operations);

        } catch (RemoteException | OperationApplicationException e) {
            e.printStackTrace();
        }
        return contentProviderResults;
    }

    /**
     * True only when the first media row with this title for the article has is_fulltext_asset 0;
     * false for missing arguments, a null cursor or no row.
     */
    public static boolean isAbstractSingleSupplement(Context context, String mediaTitle, String articleInfoId) {
        if (context == null || StringUtils.isBlank(mediaTitle) || StringUtils.isBlank(articleInfoId)) {
            return false;
        }
        try (Cursor cursor = context.getContentResolver().query(JBSMContract.ArticleMediaTypeTable.CONTENT_URI,
                new String[]{"is_fulltext_asset"},
                "article_info_id = ?" + " AND " + "media_title = ?",
                new String[]{articleInfoId, mediaTitle}, null)) {

            if (cursor == null) {
                return false;
            }
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // A media entry that is not a full-text asset is an abstract supplement
                return cursor.getInt(0) == 0;
            }
        }
        return false;
    }

    /**
     * True when an article row has this id and article_in_press equal to "1".
     */
    @Deprecated
    public static boolean isAipArticle(Context context, String articleInfoId) {

        final String AIP_ONLY_ARTICLE = "1";
        boolean isAipArticlePresent = false;

        try (Cursor cursor = context.getContentResolver().query(JBSMContract.ArticleTable.CONTENT_URI,
                new String[]{"article_in_press"},
                "article_info_id = ?" + " AND " + "article_in_press = ?",
                new String[]{articleInfoId, AIP_ONLY_ARTICLE}, null)) {
            if (cursor != null && cursor.getCount() > 0) {
                return true;
            }
        }
        return isAipArticlePresent;
    }

    /**
     * True only when every given id has a row in open_access, whatever its key_type. The found
     * keys are collected in a set and compared by size with the input, so three ids and three
     * found keys give true, while a repeated id in the input makes the sizes differ and gives
     * false.
     */
    @Deprecated
    public static boolean isAllOpenAccessArticles(Context context, Collection<String> articleIds) {
        if (context == null || articleIds.size() == 0) {
            return false;
        }

        final String column = "key_value";
        Set<String> openAccessArticleIds = new LinkedHashSet<>();
        int fromIndex = 0;

        for (String selection : getInClause(articleIds, column)) {

            String[] params = getInClauseParams(articleIds.toArray(new String[articleIds.size()]), fromIndex);
            fromIndex++;

            try (Cursor cursor = context.getContentResolver().query(
                    JBSMContract.OpenAccessTable.CONTENT_URI,
                    new String[]{"key_value"},
                    selection, params, null)) {
                if (cursor == null) {
                    continue;
                }
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    openAccessArticleIds.add(cursor.getString(0));
                    cursor.moveToNext();
                }
            }
        }
        return (articleIds.size() == openAccessArticleIds.size());
    }


    /**
     * True when the given table has a row whose named column equals appId.
     */
    private static boolean isAppIdExistInConfigTable(Context context,Uri uri,String columnName, int appId) {

        boolean isExist = false;
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{columnName},
                columnName +" = ?" ,
                new String[]{Integer.toString(appId)}, null)) {
            if (cursor != null && cursor.getCount() > 0) {
                isExist = true;
            }
        }

        return isExist;
    }

    /**
     * True when an article row with this id exists.
     */
    @Deprecated
    public static boolean isArticleExist(Context context, String articleInfoId) {
        boolean isArticleExist = false;
        try (Cursor cursor = context.getContentResolver().query(JBSMContract.ArticleTable.CONTENT_URI,
                new String[]{"article_info_id"},
                "article_info_id = ?",
                new String[]{articleInfoId}, null)) {
            if (cursor != null && cursor.getCount() > 0) {
                isArticleExist = true;
            }
        }
        return isArticleExist;
    }


    /**
     * True when more than one journal row exists; a null cursor gives false.
     */
    @Deprecated
    public static boolean isMultiJournalApp(Context context) {
        boolean result = false;
            Cursor cursor = context.getContentResolver().query(JBSMContract.JournalsTable.CONTENT_URI, null, null, null, null);
            if (cursor != null) {
                try {
                    result = (cursor.getCount() > 1);
                } finally {
                    cursor.close();
                }
            }

        return result;
    }

    /**
     * True when at least one article belongs to the given issue.
     */
    @Deprecated
    public static boolean isArticleExistsInIssue(Context context, String issuePii) {
        boolean result = false;
            Cursor cursor = context.getContentResolver().query(JBSMContract.ArticleTable.CONTENT_URI, null,
                "issue_pii = ?", new String[]{issuePii}, null);
            if (cursor != null) {
                try {
                    result = (cursor.getCount() > 0);
                } finally {
                    cursor.close();
                }
            }

        return result;
    }

    /**
     * True when an issue row with this PII exists; insertOrUpdateIssueData uses it to choose
     * update or insert.
     */
    @Deprecated
    public static boolean isIssueExist(Context context, String issurPii) {
        boolean result = false;
            Cursor cursor = context.getContentResolver().query(JBSMContract.IssueTable.CONTENT_URI, new String[]{"issue_pii"},
                "issue_pii = ?", new String[]{issurPii}, null);
            if (cursor != null) {
                try {
                    result = (cursor.getCount() > 0);
                } finally {
                    cursor.close();
                }
            }

        return result;
    }

    /**
     * True when the article has an entry in the top-articles table.
     */
    @Deprecated
    public static boolean isTopArticleExist(Context context, String articleInfoId) {
        boolean result = false;
            Cursor cursor = context.getContentResolver().query(JBSMContract.TopArticleTable.CONTENT_URI, new String[]{"article_info_id"},
                "article_info_id=?", new String[]{articleInfoId}, null);
            if (cursor != null) {
                try {
                    result = (cursor.getCount() > 0);
                } finally {
                    cursor.close();
                }
            }

        return result;
    }

    /**
     * Generic existence check: any table at uri with a row whose journalColumn equals id.
     */
    public static boolean isJournalIdExistInDatabaseTable(Context context, Uri uri, String journalColumn, int id) {
        boolean result = false;
            Cursor cursor = context.getContentResolver().query(uri, new String[]{journalColumn},
                journalColumn + " = ?", new String[]{Integer.toString(id)}, null);
            if (cursor != null) {
                try {
                    result = (cursor.getCount() > 0);
                } finally {
                    cursor.close();
                }
            }

        return result;
    }

    /**
     * True only when the issue belongs to the journal and is_free_issue is "1".
     */
    public static boolean isIssueFree(Context context, int journalId, String issuePii) {
        boolean result = false;
            Cursor cursor = context.getContentResolver().query(JBSMContract.IssueTable.CONTENT_URI, new String[]{"is_free_issue"},
                "j_id = ? AND issue_pii = ? AND is_free_issue = ?",
                new String[]{String.valueOf(journalId), issuePii, "1"}, null);
            if (cursor != null) {
                try {
                    result = (cursor.getCount() > 0);
                } finally {
                    cursor.close();
                }
            }

        return result;
    }

    /**
     * True when the journal has at least one top-articles entry.
     */
    public static boolean isTopArticlesExist(Context context, int journalId) {
        boolean result = false;
            Cursor cursor = context.getContentResolver().query(JBSMContract.TopArticleTable.CONTENT_URI, new String[]{"article_info_id"},
                "journal_id = ?", new String[]{Integer.toString(journalId)}, null);
            if (cursor != null) {
                try {
                    result = (cursor.getCount() > 0);
                } finally {
                    cursor.close();
                }

            }


        return result;
    }

    /**
     * True when the journal with this ISSN has isTopArticlesAvailable set to "1".
     */
    public static boolean isDisplayTopArticlesSection(Context context, String journalISSN) {
        boolean result = false;
            Cursor cursor = context.getContentResolver().query(JBSMContract.JournalsTable.CONTENT_URI, new String[]{"isTopArticlesAvailable"},
                "issn = ? AND isTopArticlesAvailable = ? ",
                new String[]{journalISSN, "1"}, null);
            if (cursor != null) {
                try {
                    result = (cursor.getCount() > 0);
                } finally {
                    cursor.close();
                }
            }

        return result;
    }

    /**
     * Used by insertOrUpdateLastServiceCallDateData to choose between update and insert in the
     * dates table.
     */
    private static boolean isJournalIdExistInDatesTable(Context context, int journalId) {
        boolean result = false;
            Cursor cursor = context.getContentResolver().query(JBSMContract.DatesTable.CONTENT_URI, null,
                "journal_id = ?", new String[]{Integer.toString(journalId)}, null);
            if (cursor != null) {
                try {
                    result = (cursor.getCount() > 0);
                } finally {
                    cursor.close();
                }
            }
        return result;
    }

    /**
     * Fills the caller's AccessParameters with journal ISSN, access type, summed file sizes and OA
     * identifier and returns the same object. A null context, blank id or null cursor leaves it
     * unchanged; the loop would let a later row overwrite an earlier one, and the journal query
     * returns a single aggregate row.
     */
    public static AccessParameters loadJournalMetadata(Context context, String journalIdAsString, AccessParameters accessParameters) {
        if (context != null) {
            if (!StringUtils.isBlank(journalIdAsString)) {
                String query = getQueryForAccessParamsJournal(journalIdAsString);

                Cursor cursor = context.getContentResolver().query(JBSMContract.ACCESS_CONTROLLER_URI, null, query, null, null);

                if (cursor != null) {

                    try {
                        cursor.moveToFirst();
                        while (cursor.isAfterLast() == false) {
                            accessParameters.journalISSN = cursor.getString(cursor.getColumnIndex("issn"));
                            accessParameters.accessType = cursor.getString(cursor.getColumnIndex("acess_type"));
                            accessParameters.journalId = journalIdAsString;
                            accessParameters.fullTextSize = cursor.getInt(cursor.getColumnIndex("fulltext_size"));
                            accessParameters.supplementSize = cursor.getInt(cursor.getColumnIndex("supplement_size"));
                            // The query selects j_oa.oa_identifier, and the cursor exposes it
                            // under the bare name oa_identifier.
                            accessParameters.journalOAIdentifier = cursor.getInt(cursor.getColumnIndex("oa_identifier"));
                            cursor.moveToNext();
                        }
                    } finally {
                        cursor.close();
                    }
                }
            }
        }
        return accessParameters;
    }

    public static AccessParameters loadIssueMetadata(Context context, String journalIdAsString, AccessParameters accessParameters, String issueNo) {
        // The issueNo argument is used as the issue PII; it is stored before the query, so even a
        // null cursor returns parameters carrying it.
        accessParameters.issuePii = issueNo;
        String query = getQueryForIssueDownloadStatus(issueNo);
        Cursor cursor = context.getContentResolver().query(JBSMContract.ACCESS_CONTROLLER_URI, null, query, null, null);

        if (cursor == null) {
            return accessParameters;
        }

        try {
            cursor.moveToFirst();
            while (cursor.isAfterLast() == false) {
                accessParameters.issueDownloadStatus = cursor.getInt(cursor.getColumnIndex("download_status"));
                // Download size is the zipped total less the unzipped total: 5000 and 1200 give
                // 3800.
                accessParameters.fullTextSize = cursor.getInt(cursor.getColumnIndex("fulltext_size")) - cursor.getInt(cursor.getColumnIndex("unzipped_fulltext_size"));
                // Supplement size adds the abstract supplement and subtracts the unzipped
                // supplement: 300 + 50 − 100 gives 250.
                accessParameters.supplementSize = (cursor.getInt(cursor.getColumnIndex("supplement_size")) + (cursor.getInt(cursor.getColumnIndex("abstract_supplement_size")) - (cursor.getInt(cursor.getColumnIndex("unzipped_supplement_size")))));
                accessParameters.releaseDateAbbrDisplay = cursor.getString(cursor.getColumnIndex("release_date_abbr_display"));
                accessParameters.releaseDateDisplay = cursor.getString(cursor.getColumnIndex("release_date_display"));
                accessParameters.issueDate = cursor.getString(cursor.getColumnIndex("date"));
                accessParameters.issueNo = cursor.getString(cursor.getColumnIndex("issue_no"));
                accessParameters.issueVol = cursor.getString(cursor.getColumnIndex("vol_no"));
                accessParameters.issueOAIdentifier = cursor.getInt(cursor.getColumnIndex("oa_identifier"));
                cursor.moveToNext();
            }
        } finally {
            cursor.close();
        }

        return accessParameters;
    }



    /**
     * The sixth query argument is a null cancellation signal; true only when the article's
     * is_bookmarked is "1".
     */
    public static boolean isBookmarkAvailableForArticle(Context context, String articleInfoID){
        boolean result = false;
        String bookmarkFlag = "1";
        Cursor cursor =
            context.getContentResolver()
                .query(JBSMContract.ArticleTable.CONTENT_URI, new String[]{"is_bookmarked"},
                    "article_info_id = ? AND is_bookmarked = ? ",
                    new String[] { articleInfoID, bookmarkFlag }, null, null);
            if (cursor != null) {
                try {
                    result = (cursor.getCount() > 0);
                } finally {
                    cursor.close();
                }
            }
            return result;
    }

    /**
     * Fills the caller's AccessParameters from the single article/journal/file-size row of
     * getQueryForAccessParams; a null context, blank ids or null cursor leave it unchanged.
     * Integer.parseInt on the journal id throws for non-numeric text.
     */
    public static AccessParameters loadArticleMetadata(Context context, String journalIdAsString, AccessParameters accessParameters, String articleId) {
        if (context != null) {
            if (!StringUtils.isBlank(journalIdAsString) && !StringUtils.isBlank(articleId)) {
                String query = getQueryForAccessParams(journalIdAsString, articleId);
                Cursor cursor = context.getContentResolver().query(JBSMContract.ACCESS_CONTROLLER_URI, null, query, null, null);

                if (cursor == null) {
                    return accessParameters;
                }
                try {

                    // The top-article set is loaded once before the loop, so isMostRead is a set
                    // lookup per row.
                    ArticleHelper mostReadUtil = new ArticleHelper();
                    Set<String> maredArticleList
                            = mostReadUtil.getTopArticlePiiSet(context, Integer.parseInt(journalIdAsString));

                    cursor.moveToFirst();
                    while (cursor.isAfterLast() == false) {
                        accessParameters.html = cursor.getString(cursor.getColumnIndex("html"));
                        accessParameters.articleDownloadStatus = cursor.getInt(cursor.getColumnIndex("download_status"));
                        accessParameters.articleInfoId = cursor.getString(cursor.getColumnIndex("article_info_id"));
                        accessParameters.journalISSN = cursor.getString(cursor.getColumnIndex("issn"));
                        accessParameters.title = cursor.getString(cursor.getColumnIndex("title"));
                        accessParameters.fullTextSize = cursor.getInt(cursor.getColumnIndex("fulltext_size"));
                        accessParameters.authors = cursor.getString(cursor.getColumnIndex("author"));
                        accessParameters.supplementSize = cursor.getInt(cursor.getColumnIndex("supplement_size"));
                        accessParameters.articleId = cursor.getString(cursor.getColumnIndex("_id"));
                        accessParameters.issuePii = cursor.getString(cursor.getColumnIndex("issue_pii"));
                        accessParameters.accessType = cursor.getString(cursor.getColumnIndex("acess_type"));
                        accessParameters.journalId = journalIdAsString;

                        accessParameters.isAIP = (1 == cursor.getInt(cursor.getColumnIndex("article_in_press")));
                        accessParameters.isAbstractDownloaded = (1 == cursor.getInt(cursor.getColumnIndex("is_article_abstract_downloaded")));
                        accessParameters.hasSupplement = (1 == cursor.getInt(cursor.getColumnIndex("has_supplements")));
                        accessParameters.isAbstractPresent = "1".equals(cursor.getString(cursor.getColumnIndex("is_abstract_present")));
                        accessParameters.isSupplementDownloaded = cursor.getInt(cursor.getColumnIndex("is_supplement_downloaded"));

                        accessParameters.hasVideo = (1 == cursor.getInt(cursor.getColumnIndex("has_videos")));
                        accessParameters.hasAudio = (1 == cursor.getInt(cursor.getColumnIndex("has_audios")));
                        accessParameters.hasFigures = (1 == cursor.getInt(cursor.getColumnIndex("has_figures")));
                        accessParameters.hasAbstractImage = (1 == cursor.getInt(cursor.getColumnIndex("has_abstract_image")));
                        accessParameters.pdfSize = cursor.getInt(cursor.getColumnIndex("pdf_size"));
                        accessParameters.articleOAIdentifier = cursor.getInt(cursor.getColumnIndex("column_article_oa_identifier"));
                        accessParameters.journalOAIdentifier = cursor.getInt(cursor.getColumnIndex("column_journal_oa_identifier"));
                        accessParameters.hasAbstractSupplement = cursor.getInt(cursor.getColumnIndex("has_abs_supplement"));
                        accessParameters.isAbstractSupplementDownlaoded = cursor.getInt(cursor.getColumnIndex("is_abs_supplement_downloaded"));
                        accessParameters.abstractSupplementSize = cursor.getInt(cursor.getColumnIndex("abstract_supplement_size"));
                        accessParameters.articleReleaseDate = cursor.getString(cursor.getColumnIndex("date_of_release"));
                        // supplementSize was set from the raw column above and is adjusted here:
                        // 400 + 100 − 150 gives 350.
                        accessParameters.supplementSize =
                                accessParameters.supplementSize + accessParameters.abstractSupplementSize
                                        - cursor.getInt(cursor.getColumnIndex("unzipped_supplement_size"));

                        // The article-level copies are taken after the adjustment, so they hold
                        // the adjusted supplement size.
                        accessParameters.articleFullTextSize = accessParameters.fullTextSize;
                        accessParameters.articleSupplementSize = accessParameters.supplementSize;
                        accessParameters.isMostRead = maredArticleList != null && !maredArticleList.isEmpty()
                                && maredArticleList.contains(accessParameters.articleInfoId);
                        String isBookMarkedValue = cursor.getString(cursor.getColumnIndex("is_bookmarked"));
                        if(StringUtils.isNotBlank(isBookMarkedValue) && isBookMarkedValue.equals("1")){
                            accessParameters.isArticleBookmarked = true;
                        }else{
                            accessParameters.isArticleBookmarked = false;
                        }
                        cursor.moveToNext();
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        return accessParameters;
    }


    public static ContentValues parseTopArticles(int position, String articleInfoId, int journalId) {
        ContentValues values = new ContentValues();
        // Converts a 0-based list position into the 1-based id that orders top articles, so
        // position 0 is stored as 1.
        values.put("id", Integer.valueOf(position + 1));
        values.put("article_info_id", articleInfoId);
        values.put("journal_id", Integer.valueOf(journalId));
        return values;
    }

    /**
     * Unlike the null-returning batch helpers, a failure here gives an empty array, so callers can
     * read its length without a null check.
     */
    public static ContentProviderResult[] performRelevantDbOperations(Context context,
            ArrayList<ContentProviderOperation> operations) {
        try {
            return context.getContentResolver()
                    .applyBatch("com.valronor.stmj.jat.newsstand.amgp.database.provider", operations);
        } catch (RemoteException | OperationApplicationException e) {
            e.printStackTrace();
            return new ContentProviderResult[0];
        }
    }

    @Deprecated
    public static void populateArticleMediaFileNames(Context context, String articleInfoId,
            ArrayList<String> mediaFileNames) {
        // Appends audio and video media titles of the article to the caller's list in media_seq
        // order; a null context or blank id does nothing.
        if (context != null && !StringUtils.isBlank(articleInfoId)) {
            try (Cursor cursor = context.getContentResolver()
                    .query(JBSMContract.ArticleMediaTypeTable.CONTENT_URI, new String[]{"media_title"},
                    "article_info_id = ?  AND media_type_id IN (?,?)",
                    new String[]{articleInfoId, context.getString(R.string.media_type_audio),
                    context.getString(R.string.media_type_video)}, "media_seq ASC")) {
                if (cursor == null) {
                    return;
                }
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    mediaFileNames.add(cursor.getString(cursor.getColumnIndex("media_title")));
                    cursor.moveToNext();
                }
                // Trims the caller's list capacity after the rows are added.
                mediaFileNames.trimToSize();
            }
        }
    }

    @Deprecated
    public static int setArticleMediaDownloadedStatus(Context context, String articleInfoId, int downloadedStatus) {
        ContentValues values = new ContentValues();
        values.put("is_downloaded", Integer.valueOf(downloadedStatus));
        Collection<String> mediaTypes = new HashSet<>();
        mediaTypes.add(context.getString(R.string.media_type_audio));
        mediaTypes.add(context.getString(R.string.media_type_video));
        // Arguments are the article id followed by the media types, matching the placeholder order
        // "article_info_id = ? AND media_type_id IN (?,?)".
        Collection<String> selectionArgs = new ArrayList<>();
        selectionArgs.add(articleInfoId);
        selectionArgs.addAll(mediaTypes);
        int updatedRows = 0;
        int chunkIndex = 0;
        // The media types may be split over several IN clauses, one update per clause
        for (String inClause : getInClause(mediaTypes, "media_type_id")) {
            updatedRows += context.getContentResolver()
                    .update(JBSMContract.ArticleMediaTypeTable.CONTENT_URI, values,
                    "article_info_id = ? AND " + inClause,
                    getInClauseParams(selectionArgs.toArray(new String[selectionArgs.size()]), chunkIndex));
            chunkIndex++;
        }
        return updatedRows;
    }

    /**
     * Sets is_downloaded on the one media row of an article that has the given title and returns
     * the number of rows changed.
     */
    @Deprecated
    public static int setSingleArticleMediaDownloadedStatus(Context context, String articleInfoId,
            String mediaTitle, int downloadedStatus) {
        ContentValues values = new ContentValues();
        values.put("is_downloaded", Integer.valueOf(downloadedStatus));
        return context.getContentResolver()
                .update(JBSMContract.ArticleMediaTypeTable.CONTENT_URI, values,
                "article_info_id = ? AND media_title = ? ", new String[]{articleInfoId, mediaTitle});
    }

    /**
     * Runs the batch and returns an empty array on failure, so a failed batch and an empty batch
     * look the same.
     */
    public static ContentProviderResult[] updateAllArticlesDownloadStatus(Context context,
            ArrayList<ContentProviderOperation> operations) {
        ContentProviderResult[] results = new ContentProviderResult[0];
        try {
            results = context.getContentResolver()
                    .applyBatch("com.valronor.stmj.jat.newsstand.amgp.database.provider", operations);
        } catch (RemoteException | OperationApplicationException e) {
            e.printStackTrace();
        }
        return results;
    }

    @Deprecated
    public static void updateBookmarkStatus(Context context, boolean isBookmarked, String articleInfoId) {
        ContentValues values = new ContentValues();
        // The flag is stored as the text "1" or "0", the form the readers compare against; a
        // bookmark stores the current time in milliseconds, which the reading list sorts by, and
        // an unbookmark stores 0.
        values.put("is_bookmarked", isBookmarked ? "1" : "0");
        Calendar calendar = Calendar.getInstance();
        values.put("bookmark_created_date", Long.valueOf(isBookmarked ? calendar.getTimeInMillis() : 0L));
        context.getContentResolver()
                .update(JBSMContract.ArticleTable.CONTENT_URI, values, "article_info_id = ?",
                new String[]{String.valueOf(articleInfoId)});
    }

    /**
     * Updates the issue row whose issue_pii equals the one inside the values.
     */
    private static int updateIssueData(Context context, ContentValues values) {
        return context.getContentResolver()
                .update(JBSMContract.IssueTable.CONTENT_URI, values, "issue_pii = ?",
                new String[]{values.getAsString("issue_pii")});
    }

    /**
     * Returns the number of issue rows whose download_status was set.
     */
    public static int updateIssueDownloadStatus(Context context, String issuePii, int downloadStatus) {
        ContentValues values = new ContentValues();
        values.put("download_status", Integer.valueOf(downloadStatus));
        return context.getContentResolver()
                .update(JBSMContract.IssueTable.CONTENT_URI, values, "issue_pii = ?", new String[]{issuePii});
    }

    public static void updateLastAppMetadataServiceCallDate(Context context) {
        ContentValues values = new ContentValues();
        values.put("last_app_metadata_call_date", Long.valueOf(System.currentTimeMillis()));
        // Writes through DBHelper instead of the content resolver; the null where clause updates
        // every config row.
        DBHelper.getInstance(context).getWritableDatabase().update("config", values, null, null);
    }

    public static void updateSingleMediaFileStatusInArticleTable(Context context, String articleInfoId,
            int downloadedStatus) {
        ContentValues values = new ContentValues();
        // Sets is_single_supplement_downloaded, which getQueryForJournalDataSize counts as
        // downloaded when it equals 1.
        values.put("is_single_supplement_downloaded", Integer.valueOf(downloadedStatus));
        context.getContentResolver()
                .update(JBSMContract.ArticleTable.CONTENT_URI, values, "article_info_id = ?",
                new String[]{articleInfoId});
    }

    /**
     * Instance method, so callers need a DatabaseQueries object. Per issue of the journal, sums
     * unzipped sizes of downloaded (status 44) articles that are not in press, not bookmarked and
     * have no highlights.
     */
    public String getQueryForIssueUsageList(String journalId) {
        String query = "select c.issue_pii as issue_pii, c.date, sum(unzipped_supplement_size)+sum" +
                "(unzipped_fulltext_article_size)+sum(unzipped_pdf_filesize) as value from article" +
                " a LEFT OUTER  JOIN file_size b ON a.article_info_id = b.article_info_id left " +
                "join issue c where c.j_id=" + journalId + " AND b.journal_id=" + journalId
                + " AND a.issue_id=c.issue_id " +
                "AND a.is_bookmarked = 0 AND a.article_in_press=0 AND a.download_status = 44 AND " +
                "NOT EXISTS  (select 1 from highlight_object WHERE a.article_info_id = " +
                "selected_article_info_id) group by c.issue_pii";
        return query;
    }

    public String getQueryForOnlyIssues(String journalId) {
        // Returns two columns, total unzipped size and unzipped supplement size, for issue
        // articles of the journal (non-empty file_size.issue_pii) that are neither bookmarked nor
        // highlighted.
        String query = "select sum(unzipped_supplement_size)+sum(unzipped_fulltext_article_size)+" +
                "sum(unzipped_pdf_filesize),sum(unzipped_supplement_size) " +
                "from article a LEFT OUTER  JOIN file_size b ON a.article_info_id = b.article_info_id where a.is_bookmarked = 0  AND NOT EXISTS  (select 1 from " +
                "highlight_object WHERE a.article_info_id = selected_article_info_id) AND b" +
                ".issue_pii != " +
                "'' AND a.journal_id = b.journal_id AND b.journal_id = " + journalId;
        return query;
    }

    public String getQueryForOnlyIssuesBookmarksNotes(String journalId) {
        // Same two sums as getQueryForOnlyIssues, but for issue articles that are bookmarked or
        // have highlights.
        String query = "select sum(unzipped_supplement_size)+sum(unzipped_fulltext_article_size)+" +
                "sum(unzipped_pdf_filesize),sum(unzipped_supplement_size) " +
                "from article a LEFT OUTER JOIN file_size b ON a.article_info_id = b.article_info_id " +
                "where (a.is_bookmarked = 1 OR EXISTS  (select 1 from highlight_object WHERE a" +
                ".article_info_id = highlight_object.selected_article_info_id)) AND b" +
                ".issue_pii != " +
                "'' AND a.journal_id = b.journal_id AND b.journal_id = " + journalId;
        return query;
    }

    public String getQueryForAIP(String journalId) {
        // Same two sums restricted to rows whose file_size.issue_pii is empty, which separates
        // in-press articles from issue articles here.
        String query = "select sum(unzipped_supplement_size)+sum(unzipped_fulltext_article_size)" +
                "+sum(unzipped_pdf_filesize),sum(unzipped_supplement_size) from article a LEFT OUTER  JOIN " +
                "file_size b ON a.article_info_id = b.article_info_id where a" +
                ".is_bookmarked = 0  AND " +
                "NOT EXISTS  (select 1 from highlight_object WHERE a.article_info_id = " +
                "selected_article_info_id) AND b" +
                ".issue_pii = '' AND  a.journal_id = b.journal_id AND b.journal_id = " + journalId;
        return query;
    }

    public String getQueryForAIPBookmarksNotes(String journalId) {
        // AIP counterpart of getQueryForOnlyIssuesBookmarksNotes: empty issue PII and bookmarked
        // or highlighted.
        String query = "select sum(unzipped_supplement_size)+sum(unzipped_fulltext_article_size)" +
                "+sum(unzipped_pdf_filesize),sum(unzipped_supplement_size) from article a LEFT OUTER JOIN " +
                "file_size b ON a.article_info_id = b.article_info_id where (a.is_bookmarked = 1" +
                " OR EXISTS  (select 1 from highlight_object WHERE a.article_info_id = " +
                "selected_article_info_id)) AND b" +
                ".issue_pii = '' AND  a.journal_id = b" +
                ".journal_id AND b.journal_id = " + journalId;
        return query;
    }


    public String getQueryForOverallIssues(String journalId) {
        // Both sums over all of the journal's unbookmarked, unhighlighted articles, with or
        // without an issue.
        String query = "select sum(unzipped_supplement_size)+sum(unzipped_fulltext_article_size)+" +
                "sum(unzipped_pdf_filesize),sum(unzipped_supplement_size) " +
                "from article a LEFT OUTER  JOIN file_size b ON a.article_info_id = b.article_info_id where a.is_bookmarked = 0  AND NOT EXISTS  (select 1 from " +
                "highlight_object WHERE a.article_info_id = selected_article_info_id) AND a" +
                ".journal_id=" +
                journalId + " AND b.journal_id=" + journalId;
        return query;
    }

    public String getQueryForOverallBookmarksNotes(String journalId) {
        // Returns a single column: total unzipped size of the journal's bookmarked or highlighted
        // articles.
        String query = "SELECT SUM(unzipped_supplement_size)+SUM(unzipped_fulltext_article_size)+" +
                "SUM(unzipped_pdf_filesize) FROM article a LEFT OUTER JOIN file_size b ON " +
                "a.article_info_id = b.article_info_id WHERE (a.is_bookmarked = 1 OR EXISTS (SELECT" +
                " 1 FROM highlight_object WHERE a.article_info_id = highlight_object" +
                ".selected_article_info_id)) AND a.journal_id="
                + journalId + " AND b.journal_id=" + journalId;
        return query;
    }

    public String getQueryForMultiJournalDataSize() {
        // One row per journal in j_sequence order, with a correlated subquery giving that
        // journal's total unzipped size as value.
        String query = "select c._id, c.name, c.issn, (select sum(unzipped_supplement_size) + " +
                "sum(unzipped_fulltext_article_size) + sum(unzipped_pdf_filesize) from article a " +
                "LEFT JOIN file_size b ON a.article_info_id = b.article_info_id where a" +
                ".journal_id = c._id) as value from journal c LEFT JOIN article a ON c._id = a" +
                ".journal_id LEFT JOIN file_size b ON a.article_info_id = b.article_info_id " +
                "GROUP BY c._id ORDER " +
                "BY c.j_sequence";
        return query;
    }

    public String getQueryForJournalDataSize() {
        // Per journal total of unbookmarked, unhighlighted articles where the article or any of
        // its supplements is marked downloaded.
        String query = "select  a.journal_id as _id, sum(unzipped_supplement_size)+sum" +
                "(unzipped_fulltext_article_size)+sum(unzipped_pdf_filesize) as value from article" +
                " " +
                "a LEFT OUTER  JOIN file_size b ON a.article_info_id = b" +
                ".article_info_id where a.is_bookmarked = 0 AND " +
                "(a.download_status = 44" +
                " OR a.is_single_supplement_downloaded = 1" +
                " OR a.is_supplement_downloaded = 1" +
                " OR a.is_abs_supplement_downloaded = 1" +
                ") AND NOT EXISTS (select " +
                "1 from highlight_object WHERE selected_article_info_id = a.article_info_id) " +
                "group by a" +
                ".journal_id";
        return query;
    }

    public String getQueryOnlyForIssuesMediaDeletion(String journalId) {
        // Ids of unprotected issue articles (not in press) of the journal that have unzipped
        // supplement data, the media-only deletion candidates.
        String query = "select a.article_info_id from article a LEFT OUTER JOIN file_size b ON a" +
                ".article_info_id = b.article_info_id  where a.is_bookmarked = 0  AND NOT EXISTS " +
                " (select 1 from highlight_object WHERE a.article_info_id = " +
                "selected_article_info_id) AND " +
                "(unzipped_supplement_size) > 0  AND a.article_in_press = 0  AND a.journal_id = " +
                journalId;
        return query;
    }

    public String getQueryForOverallMediaDeletion(String journalId) {
        // Same media deletion candidates over all articles of the journal, in press or not.
        String query = "select a.article_info_id from article a LEFT OUTER JOIN file_size b ON a" +
                ".article_info_id = b.article_info_id " +
                " where a.is_bookmarked = 0  AND NOT EXISTS  (select 1 from highlight_object WHERE" +
                " a.article_info_id = selected_article_info_id) AND " +
                "(unzipped_supplement_size) >0 AND a.journal_id =" + journalId;
        return query;
    }

    public String getQueryForAIPMediaDeletion(String journalId) {
        // Same media deletion candidates limited to in-press articles.
        String query = "select a.article_info_id from article a LEFT OUTER JOIN file_size b ON a" +
                ".article_info_id = b.article_info_id  where a.is_bookmarked = 0  AND NOT EXISTS " +
                " (select 1 from highlight_object WHERE a.article_info_id = " +
                "selected_article_info_id) AND " +
                " (unzipped_supplement_size) > 0 AND a.article_in_press = 1 " +
                " AND " +
                "a" +
                ".journal_id = " + journalId;
        return query;
    }

    public String getQueryForOverallArticlesDeletion(String journalId) {
        // Ids of unprotected articles of the journal with any unzipped data at all, whole-article
        // deletion candidates.
        String query = "select a.article_info_id from article a LEFT OUTER JOIN file_size b ON a" +
                ".article_info_id = b.article_info_id " +
                " where a.is_bookmarked = 0  AND NOT EXISTS  (select 1 from highlight_object WHERE" +
                " a.article_info_id = selected_article_info_id) AND " +
                "(unzipped_supplement_size + " +
                "unzipped_fulltext_article_size + unzipped_pdf_filesize)" +
                " > 0 AND a.journal_id =" +
                journalId;
        return query;
    }

    public String getQueryOnlyForIssuesDeletion(String journalId) {
        // Whole-article deletion candidates limited to articles not in press.
        String query = "select a.article_info_id from article a LEFT OUTER JOIN file_size b ON a" +
                ".article_info_id = b.article_info_id " +
                " where" +
                " a.is_bookmarked = 0  AND NOT EXISTS (select 1 from highlight_object WHERE a" +
                ".article_info_id = selected_article_info_id) AND " +
                "(unzipped_supplement_size +" +
                " unzipped_fulltext_article_size + unzipped_pdf_filesize)" +
                " > 0 AND a" +
                ".article_in_press = 0  AND a.journal_id" +
                " = " + journalId;
        return query;
    }

    public String getQueryForAIPArticlesDeletion(String journalId) {
        // Whole-article deletion candidates limited to in-press articles.
        String query = "select a.article_info_id from article a LEFT OUTER JOIN file_size b ON a" +
                ".article_info_id = b.article_info_id " +
                " where a.is_bookmarked = 0  AND NOT EXISTS" +
                "  (select 1 from highlight_object WHERE a.article_info_id = " +
                "selected_article_info_id) AND " +
                "(unzipped_supplement_size+unzipped_fulltext_article_size+" +
                "unzipped_pdf_filesize) > 0 AND " +
                "a.article_in_press = 1  AND a.journal_id = "
                + journalId;
        return query;
    }

    public String getDownloadCountQuery() {
        // Adds the number of in-press articles where any status column equals 42 to the number of
        // distinct issues that have such an article.
        String query = "Select (SELECT count(article_info_id) FROM article a where (a" +
                ".download_status = 42 or a" +
                ".is_supplement_downloaded = 42 or a.is_abs_supplement_downloaded = " +
                "42 or a" +
                ".is_single_supplement_downloaded = 42) and a.article_in_press = 1)+ " +
                "(Select count(distinct (issue_pii)) FROM article a where (a.download_status = " +
                "42 or a.is_supplement_downloaded " +
                "= 42 or a" +
                ".is_abs_supplement_downloaded = 42 or a.is_single_supplement_downloaded = " +
                "42) and a" +
                ".article_in_press != 1)";
        return query;

    }

    public String queryForIssueDownloadCountsBookmarkNotesAndFileSize(String issuePii) {
        // One row for one issue with article counts, size sums, highlighted-article count, status
        // and bookmark count. The PII has its quotes doubled before it goes inside the literal.
        String query = "SELECT i.articleCount, " +
                "(select count(article_info_id) from article m where " +
                "m.download_status=44" +
                " and m.issue_pii=i.issue_pii) as column_article_count, " +

                // Select column_size for issuePii
                "(select sum(unzipped_supplement_size) + sum(unzipped_fulltext_article_size) + sum" +
                "(unzipped_pdf_filesize) from article a LEFT OUTER  " +
                "JOIN file_size b ON a" +
                ".article_info_id = b.article_info_id where b.issue_pii = i.issue_pii)" +
                " as column_size_fulltext_with_supplement, " +

                // Select supplement size for current issuePii
                "(select sum(unzipped_supplement_size) from article a LEFT OUTER  JOIN file_size " +
                "b " +
                "ON a" +
                ".article_info_id = b.article_info_id where b" +
                ".issue_pii = i.issue_pii)" +
                " as supplement_size, " +
                "(select count(distinct h.selected_article_info_id) from highlight_object h where" +
                " h.issue_pii=i.issue_pii) as notes_count, " +
                "i.download_status,i.issue_pii,COUNT(is_bookmarked) AS bookmark_count " +
                "FROM issue i LEFT JOIN article a ON i.issue_pii = a.issue_pii AND a.is_bookmarked " +
                "= 1 WHERE i" +
                ".issue_pii ='" + String.valueOf(issuePii).replace("'", "''") + "'";
        return query;
    }

    public String getQueryForIssueUsageSizeList(String journalId) {
        // Per issue of the journal, the size of downloaded, unbookmarked, unhighlighted articles,
        // keeping only issues whose size is above 0, newest sequence first.
        String query = "SELECT i.issue_pii as issue_pii, i.date, i" +
                ".issue_type_display, i.release_date_abbr_display, i.release_date_display, i" +
                ".download_status, " +
                "j.issn, " +
                "(select sum(unzipped_supplement_size) + sum(unzipped_fulltext_article_size) + sum" +
                "(unzipped_pdf_filesize)" +
                " from article a LEFT OUTER  JOIN file_size b ON a.article_info_id = b" +
                ".article_info_id where b" +
                ".issue_pii = i.issue_pii AND a.is_bookmarked = 0 AND a" +
                ".download_status = 44 AND NOT EXISTS " +
                "(select 1 from highlight_object WHERE a.article_info_id = " +
                "selected_article_info_id))" +
                " as column_size_fulltext_with_supplement, " +
                "i" +
                ".download_status, i.issue_pii,COUNT(is_bookmarked) AS bookmark_count " +
                "FROM issue i LEFT JOIN article a ON i.issue_pii = a.issue_pii AND a.is_bookmarked " +
                "= 1 LEFT JOIN journal j ON i.j_id = j" +
                "._id WHERE i.j_id =" + journalId + " AND column_size_fulltext_with_supplement > 0 " +
                "GROUP BY i" +
                ".issue_id ORDER BY i.sequence DESC";

        return query;
    }

    public String getQueryForReadingList(String journalId) {
        // Bookmarked articles of the journal, newest bookmark first, with issue fields, OA data
        // and audio, video and note counts.
        String query = "select  DISTINCT a._id, a.download_status, a_oa.oa_status_display, a" +
                ".issue_id, a.issue_pii, a.has_videos, a.has_figures, a.has_audios, a.has_documents, a" +
                ".journal_id, a.title,author, a.html, a.pdf, a.keywords, a.date_of_release, a.type, a" +
                ".article_in_press, a.page_range, a.article_info_id, a.doi_link, a.doi, a" +
                ".article_sub_type, a.version, a.is_bookmarked, a.is_article_downloaded, a" +
                ".is_article_abstract_downloaded, a.sequence_no, a.is_supplement_downloaded, " +
                " a.bookmark_created_date, a.citation_text, a.has_supplements , a" +
                ".is_abstract_present,a.copyright_information,a.is_cme_article,b.j_id, i_oa" +
                ".oa_identifier, b.issue_no, b.release_date_display,b.release_date_abbr_display, " +
                "b.vol_no, b.date,b.product_id,b.is_free_issue,(select  count (media_type_id)  " +
                "from article_media_type t where " +
                "media_type_id='Audio' AND  t.article_info_id=a.article_info_id ) as audio_count, " +
                "(select  count (media_type_id)  from article_media_type t where media_type_id" +
                "='Video' AND  t.article_info_id=a.article_info_id ) as video_count, (select  count" +
                " (_id)  from highlight_object t where  t.selected_article_info_id=a" +
                ".article_info_id) as notes_count from article a LEFT JOIN issue b " +
                " on a.issue_pii = b.issue_pii " +
                " LEFT JOIN open_access a_oa ON a_oa.key_value = a.article_info_id " +
                "LEFT JOIN open_access i_oa ON i_oa.key_value = b.issue_pii " +
                "where a.is_bookmarked = 1 AND a.journal_id = " +
                journalId + " " +
                "order by a" +
                ".bookmark_created_date desc";

        return query;
    }

    public String queryForAllIssues(int journalId) {
        // Every issue of the journal, newest sequence first, with downloaded-article count, size
        // sums, highlighted-article count, bookmark count and the issue's display fields.
        String query = "SELECT i.articleCount AS articleCount," +
                "(select count(article_info_id) from article m where " +
                "m.download_status=44" +
                " and m.issue_pii=i.issue_pii) as column_article_count," +
                "(select sum(unzipped_supplement_size) + sum(unzipped_fulltext_article_size) + sum" +
                "(unzipped_pdf_filesize) " +
                "from article a LEFT OUTER  JOIN file_size b ON a.article_info_id = b" +
                ".article_info_id where b" +
                ".issue_pii = i.issue_pii) as column_size_fulltext_with_supplement, " +
                "(select sum(unzipped_supplement_size)  from article a LEFT OUTER  JOIN file_size b" +
                " ON a.article_info_id = b" +
                ".article_info_id where b" +
                ".issue_pii = i.issue_pii) as supplement_size, " +
                "(select count(distinct h.selected_article_info_id) from highlight_object h where" +
                " h.issue_pii=i.issue_pii) as notes_count, " +
                "i.issue_id,i.product_id,i.is_free_issue,i.date,i.issue_title,i.vol_no," +
                "i.page_range,i.issue_type_display,i" +
                        ".is_new_issue,i.articleCount,i.is_issue_read," +
                "i.release_date_display,i.release_date_abbr_display,i" +
                ".issue_label_display,i.issue_no," +
                "i.download_status,i.issue_pii,cover_image,COUNT(is_bookmarked) AS" +
                " bookmark_count " +
                "FROM issue i " +
                "LEFT JOIN article a ON i.issue_pii = a.issue_pii AND a.is_bookmarked = 1  " +
                "WHERE i.j_id =" + journalId + " " +
                "GROUP BY i" +
                ".issue_id ORDER BY i.sequence DESC";
        return query;
    }

    public String queryForAllIssuesArticlesDownloadStatusFileSizeBookmarkAndNotesCount(int journalId)
    {
        // Same per-issue counts as queryForAllIssues without the display fields, plus
        // is_issue_read.
        String query = "SELECT " +
                "(select count(article_info_id) from article m where m.download_status=" +
                "44 and m.issue_pii=i.issue_pii) as column_article_count, " +
                "(select sum(unzipped_supplement_size) + sum(unzipped_fulltext_article_size) + sum" +
                "(unzipped_pdf_filesize) from article a LEFT OUTER  JOIN file_size b ON a" +
                ".article_info_id = b" +
                ".article_info_id where b" +
                ".issue_pii = i.issue_pii) as column_size_fulltext_with_supplement, " +
                "(select sum(unzipped_supplement_size) from article a LEFT OUTER  JOIN file_size " +
                "b ON a" +
                ".article_info_id = b" +
                ".article_info_id where b" +
                ".issue_pii = i.issue_pii) as supplement_size, " +
                "(select count(distinct h.selected_article_info_id) from highlight_object h " +
                "where h.issue_pii=i.issue_pii) as notes_count, " +
                "i.download_status,i.issue_pii,i.is_issue_read,COUNT(is_bookmarked) AS " +
                "bookmark_count " +
                "FROM issue i " +
                "LEFT JOIN article a ON i.issue_pii = a.issue_pii AND a.is_bookmarked = 1 " +
                "WHERE i.j_id =" + journalId + " " +
                "GROUP BY i.issue_id ORDER BY i.sequence DESC";
        return query;
    }

    public String getQueryForNewAnnouncementCount() {
        // Returns total_count of all announcements and new_count of those with read = 0 in one
        // row.
        String query = "select count(announcement_id) as total_count,(select count(announcement_id) " +
                "from announcements where read = 0) as new_count" +
                " from announcements";
        return query;
    }

}
