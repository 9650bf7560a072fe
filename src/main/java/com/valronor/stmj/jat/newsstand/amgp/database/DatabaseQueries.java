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

/*
 * Table-creation statements, column and media constants, and static helpers that read
 * download state, ad keys, article lists and configuration values through the content resolver.
 */
public class DatabaseQueries {

    /**
     * Upper bound on how many values go into one SQL IN clause; larger id lists would have to be
     * split into batches of at most 900.
     */
    private static final int IN_CLAUSE_LIMIT = 900;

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

    private static final String COLUMN_JOURNAL_OA_IDENTIFIER = "column_journal_oa_identifier";
    private static final String COLUMN_ARTICLE_OA_IDENTIFIER = "column_article_oa_identifier";
    public static final String COLUMN_ARTICLE_COUNT = "column_article_count";
    public static final String COLUMN_SIZE_FULLTEXT_WITH_SUPPLEMENT = "column_size_fulltext_with_supplement";
    public static final String COLUMN_SUPPLEMENT_SIZE = "supplement_size";

    private static final String COLUMN_FULLTEXT_SIZE = "fulltext_size";
    private static final String UNZIPPED_COLUMN_FULLTEXT_SIZE = "unzipped_fulltext_size";
    private static final String UNZIPPED_COLUMN_SUPPLEMENT_SIZE = "unzipped_supplement_size";
    public static final String MEDIA_TYPE_AUDIO = "Audio";
    public static final String MEDIA_TYPE_VIDEO = "Video";
    private static final String COLUMN_PDF_SIZE = "pdf_size";
    private static final String COLUMN_ABSTRACT_SUPPLEMENT_SIZE = "abstract_supplement_size";

    private static final String VIDEO_COUNT = "video_count";
    private static final String NOTES_COUNT = "notes_count";
    private static final String AUDIO_COUNT = "audio_count";

    static final String CREATE_TABLE_TOP_ARTICLES = CREATE_TABLE + " top_articles" +
            "(id INTEGER PRIMARY KEY,article_info_id TEXT ,journal_id INTEGER);";

    /**
     * Each download entry is keyed by an AUTOINCREMENT id. issue_pii, article_info_id and
     * journal_issn default to the text '0' rather than NULL, so lookups for "no value" must
     * compare with '0'.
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
     * A smaller companion of sequential_download that shares its key, status and priority columns,
     * plus file_name_abstract for abstract downloads.
     */
    static final String CREATE_TABLE_PARALLEL_DOWNLOAD_TABLE = CREATE_TABLE + " parallel_download" +
            "(id INTEGER PRIMARY KEY AUTOINCREMENT, issue_pii TEXT NOT NULL DEFAULT ('0'), article_info_id TEXT NOT NULL DEFAULT ('0'), priority_order NUMERIC DEFAULT (1), entry_type NUMERIC," +
            " entry_sub_type NUMERIC NOT NULL DEFAULT ( 0), download_status NUMERIC, download_url TEXT, journal_issn TEXT NOT NULL DEFAULT ('0'), is_article_images_downloaded NUMERIC DEFAULT (0), " +
            "article_images_download_url TEXT, file_name_abstract TEXT);";


    static final String CREATE_TABLE_DATES = CREATE_TABLE + " dates" +
            "(id INTEGER PRIMARY KEY,journal_id INTEGER ,aip_date TEXT" +
            " ,css_date TEXT ,top_article_date TEXT" +
            " ,issue_date TEXT);";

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
     * UNIQUE(journal_issn) allows one theme row per journal; inserting a second row for the same
     * issn fails unless a conflict strategy is used.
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
     * These statements are executed as raw SQL with IF NOT EXISTS, so editing a column here has no
     * effect on a database whose table already exists.
     */
    static final String CREATE_TABLE_FEED_CENTRAL_APP = "CREATE TABLE IF NOT EXISTS  feed_central_app(id INTEGER PRIMARY KEY ,type TEXT ,title TEXT ,description TEXT ,url TEXT ,is_deleted INTEGER is_read INTEGER DEFAULT(1), is_section_read INTEGER DEFAULT(1), rss_feed_id NUMERIC, sub_type TEXT, has_new_feeds INTEGER DEFAULT(1));";
    static final String CREATE_TABLE_FEED_CENTRAL_JOURNAL = "CREATE TABLE IF NOT EXISTS  feed_central_journal(id INTEGER PRIMARY KEY ,type TEXT ,title TEXT ,description TEXT ,url TEXT ,is_deleted INTEGER, is_read INTEGER DEFAULT(1), is_section_read INTEGER DEFAULT(1), rss_feed_id NUMERIC, journal_issn TEXT, sub_type TEXT, has_new_feeds INTEGER DEFAULT(1));";
    static final String CREATE_TABLE_FEED_ENTRIES = "CREATE TABLE IF NOT EXISTS  feed_entries(id INTEGER PRIMARY KEY AUTOINCREMENT ,feed_id NUMERIC ,entryId NUMERIC ,title TEXT ,content TEXT ,author TEXT ,coverImageUrl TEXT ,entryUrl TEXT ,inserted NUMERIC ,updated NUMERIC ,is_read INTEGER DEFAULT(1) );";
    static final String CREATE_TABLE_JOURNAL_USER = "CREATE TABLE IF NOT EXISTS  journal_user(id INTEGER PRIMARY KEY  AUTOINCREMENT ,partner_id INTEGER DEFAULT(0),user_email TEXT NOT NULL,journal_issn TEXT NOT NULL,is_authorized INTEGER DEFAULT(0));";
    /**
     * key_value alone is the primary key, so a given key_value is held once whatever its key_type;
     * the UNIQUE pair adds no further constraint.
     */
    static final String CREATE_TABLE_OPEN_ACCESS = "CREATE TABLE IF NOT EXISTS  open_access(key_value TEXT PRIMARY KEY NOT NULL,key_type INTEGER DEFAULT(0),oa_display_sponsor_name TEXT ,oa_info_html TEXT ,oa_since_date TEXT ,oa_status_archive TEXT ,oa_status_display TEXT ,oa_display_license TEXT ,oa_identifier INTEGER,UNIQUE (key_type,key_value));";
    static final String CREATE_TABLE_PUSH_SECTION = "CREATE TABLE IF NOT EXISTS  push_section(id INTEGER PRIMARY KEY  AUTOINCREMENT ,sequence INTEGER DEFAULT(0),section_id TEXT NOT NULL,section_name TEXT NOT NULL,segment_reference_id TEXT NOT NULL,is_deleted INTEGER DEFAULT(0),is_enabled INTEGER DEFAULT(0),UNIQUE (section_id));";
    static final String CREATE_TABLE_PUSH_SEGMENT = "CREATE TABLE IF NOT EXISTS  push_segment(id INTEGER PRIMARY KEY  AUTOINCREMENT ,segment_id TEXT NOT NULL,sequence INTEGER DEFAULT(0),is_deleted INTEGER DEFAULT(0),segment_name TEXT NOT NULL,issn TEXT NOT NULL,UNIQUE (segment_id));";
    /**
     * UNIQUE(title) keeps one history row per search term; saving a repeated search needs a
     * replace or update instead of a plain insert.
     */
    static final String CREATE_TABLE_SEARCH_HISTORY = "CREATE TABLE IF NOT EXISTS  search_history(id INTEGER PRIMARY KEY AUTOINCREMENT ,title TEXT NOT NULL,date TEXT NOT NULL,UNIQUE (title));";
    static final String CREATE_TABLE_USERS = "CREATE TABLE IF NOT EXISTS  users(id INTEGER PRIMARY KEY  AUTOINCREMENT ,partner_id INTEGER DEFAULT(0),partner_name TEXT NOT NULL,user_email TEXT NOT NULL,user_password TEXT NOT NULL,session TEXT NOT NULL,user_id TEXT NOT NULL,analytics TEXT NOT NULL,idp TEXT NOT NULL,user_login_created_timestamp NUMERIC DEFAULT(0),user_login_updated_timestamp NUMERIC DEFAULT(0));";

    public static DownloadInfo downloadSelectedArticleFulltext(Context context, String selection, String value) {
        try (Cursor cursor = context.getContentResolver().query(JBSMContract.ArticleTable.ARTICLES_JOIN_MEDIA_URI, null, selection, null, null)) {
            if (cursor == null) {
                return null;
            }
            // Returns the first row whose is_article_downloaded is 0, not every pending article;
            // null when the cursor is null or no row qualifies.
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                if (cursor.getInt(cursor.getColumnIndex("is_article_downloaded")) == 0) {
                    return DownloadUtils.getFullTextDownloadInfoData(context, cursor, value);
                }
            }
        }
        return null;
    }

    public static DownloadInfo downloadSelectedArticleAbstract(Context context, String selection, String value) {
        try (Cursor cursor = context.getContentResolver().query(JBSMContract.ArticleTable.ARTICLES_JOIN_MEDIA_URI, null, selection, null, null)) {
            if (cursor == null) {
                return null;
            }
            // Only rows that have an abstract (is_abstract_present above 0) and whose abstract is
            // not yet downloaded qualify; the first such row wins and the rest are never read.
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                if (cursor.getInt(cursor.getColumnIndex("is_abstract_present")) > 0 && cursor.getInt(cursor.getColumnIndex("is_article_abstract_downloaded")) == 0) {
                    return DownloadUtils.getAbstractDownloadInfoData(context, cursor, value);
                }
            }
        }
        return null;
    }

    public static int deleteJournalLinks(Context context, int journalId) {
        // A zero journal id is treated as "no journal": nothing is deleted and 0 rows are
        // reported, without touching the resolver.
        if (journalId == 0) {
            return 0;
        }
        ContentResolver contentResolver = context.getContentResolver();
        // Matches on the link table's _id column, so journalId is used as that row key; the return
        // value is the number of rows the provider reports deleted.
        return contentResolver.delete(JBSMContract.JournalLinkTable.CONTENT_URI, "_id = ?", new String[]{Integer.toString(journalId)});
    }

    /**
     * False whenever context, path or media type is missing, so the status lookup runs only with
     * usable arguments.
     */
    public static boolean checkMediaFileDownloaded(Context context, String filePath, String mediaType) {
        // 44 is the "downloaded" media file status
        return context != null && !StringUtils.isBlank(filePath) && !StringUtils.isBlank(mediaType)
                && 44 == getMediaFileDownloadStatus(context, filePath, mediaType);
    }

    /**
     * A null context is ignored silently; unlike deleteJournalLinks, a zero id still issues a
     * delete for society_id = 0.
     */
    public static void deleteSocietyLinks(Context context, int journalID) {
        if (context == null)
            return;
        ContentResolver contentResolver = context.getContentResolver();
        // The journal id is matched against society_id, and the deleted row count is discarded.
        contentResolver.delete(JBSMContract.SocietyLinkTable.CONTENT_URI, "society_id = ?", new String[]{Integer.toString(journalID)});
    }

    /**
     * Builds a row keyed by journal_id, with the text in html_txt; the caller chooses the table
     * and decides between insert and update.
     */
    public static ContentValues getAimsAndScopeContentValues(int journalId, String aimsAndScope) {
        final ContentValues values = new ContentValues();
        values.put("journal_id", journalId);
        values.put("html_txt", aimsAndScope);
        return values;
    }

    /**
     * With issn 0 the app-wide keys come from the first config row; otherwise the journal row is
     * looked up by primaryKey, not by issn. Both arrays keep a fixed order that callers index
     * into: six entries for the config row, seven for a journal.
     */
    public static String[] getAdKeys(Context context, int issn, int primaryKey) {
        String[] dfpKeys = null;
        if (issn == 0) {
            try (Cursor cursor = context.getContentResolver().query(JBSMContract.ConfigTable.CONTENT_URI, null, null, null, null)) {
                if (cursor == null) {
                    return null;
                }

                // The moveToFirst result is not checked, so an empty table makes the following
                // getString calls throw on an invalid cursor position.
                cursor.moveToFirst();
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
                // Same as above: an unknown primaryKey gives an empty cursor, and reading it
                // throws instead of returning null.
                cursor.moveToFirst();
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
        // Null only when the provider returns a null cursor; individual entries may be null where
        // a column holds no value.
        return dfpKeys;
    }

    /**
     * Articles in press for one journal, newest release first; a null cursor gives an immutable
     * empty list, so callers must not add to it.
     */
    public static List<Object> getAipArticlesDataForArticleDetailScreen(Context context, int issn) {
        ContentResolver contentResolver = context.getContentResolver();
        // The journal_id column is compared with the issn argument, so the two are expected to
        // hold the same value here.
        try (Cursor cursor = contentResolver.query(JBSMContract.ArticleTable.CONTENT_URI, null,
                "journal_id=? AND article_in_press> 0",
                new String[]{String.valueOf(issn)},
                "date_of_release DESC")) {
            List<Object> objects;
            if (cursor == null) {
                objects = Collections.emptyList();
            } else {
                // Mapping happens inside the try block because the cursor is closed as soon as
                // this method returns.
                objects = getArticlesListBasedOnScreenForArticleDetailScreen(context, cursor);
            }

            return objects;
        }
    }

    public static ContentValues getAipCountContentValues(int journalId, int aipCount, int totalCount) {
        final ContentValues values = new ContentValues();
        values.put("journal_id", journalId);
        values.put("aipcount", aipCount);
        values.put("totalcount", totalCount);
        return values;
    }

    /**
     * Reads the first config row only; 0 means no call date was stored, and a null cursor or empty
     * table also gives 0.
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
     * A LinkedHashSet drops duplicate ids while keeping cursor order; the empty result from a null
     * cursor is immutable.
     */
    private static Collection<String> getAllArticlesPii(Context context) {
        try (Cursor cursor = context.getContentResolver().query(JBSMContract.ArticleTable.CONTENT_URI, new String[]{"article_info_id"}, null, null, null)) {
            if (cursor == null) {
                return Collections.emptySet();
            }

            Set<String> aids = new LinkedHashSet<>();

            // A null article_info_id is stored as one null entry in the set.
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                aids.add(cursor.getString(cursor.getColumnIndex("article_info_id")));
            }
            return aids;
        }
    }
}
