/*
 * Creates the app's SQLite schema in one repeatable pass. The pass first creates the tables
 * defined here, then those whose statements live in DatabaseQueries, and then adds any columns
 * those statements lack. onCreate and onUpgrade run the same pass, so a fresh install and an
 * upgraded database end with the same tables. getInstance hands out the single instance, and
 * SQLiteOpenHelper opens the file and runs onCreate or onUpgrade only when a database is first
 * requested from it.
 */
package com.valronor.stmj.jat.newsstand.amgp.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's SQLite database, shared by {@link JBSMContentProvider} and the helpers that query it
 * directly. One instance per process, created on first use with the application context.
 *
 * <p>Keys the writers rely on:
 * <ul>
 * <li>journal: _id (server journal id) is the primary key, issn is unique; rows are updated by
 * issn and inserted otherwise.</li>
 * <li>issue: issue_pii is the primary key (insert or update by issue_pii).</li>
 * <li>article and file_size: one row per article_info_id (primary key). The provider inserts them
 * with CONFLICT_IGNORE, so a second insert of the same article is dropped. article._id holds the
 * server article id and is a plain column, because article updates write it.</li>
 * <li>article_media_type: one row per (article_info_id, media_title), the key its updates use;
 * _id is a plain column that updates rewrite.</li>
 * <li>section: one row per (_id, article_info_id), _id being the reference id.</li>
 * <li>highlight_object: _id is the text block id given by the notes script.</li>
 * <li>aim_and_scope, editors_and_board, new_aip_table: one row per journal_id.</li>
 * <li>config: one row per app_id; announcements: per announcement_id; license: per
 * license_name; AuthenticationTbl: per article_info_id.</li>
 * <li>journal_link and society_link have no key: their rows for a journal or society are deleted
 * before the new ones are inserted.</li>
 * </ul>
 */
public class DBHelper extends SQLiteOpenHelper {

    /**
     * File name inside the app's databases directory; changing it starts an empty database and
     * leaves the old file behind.
     */
    private static final String DATABASE_NAME = "jbsm_newsstand.db";
    /**
     * SQLiteOpenHelper calls onUpgrade only when this exceeds the version stored in the file. An
     * existing install therefore sees new tables or added columns only after this number is
     * raised.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Every statement starts with this prefix, so running a statement again does nothing. It also
     * means a changed column list never reaches a table that already exists; new columns have to
     * go through ADDED_COLUMNS.
     */
    private static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS ";

    /**
     * _id INTEGER PRIMARY KEY makes the server journal id the SQLite rowid. UNIQUE (issn) rejects
     * a second row with the same issn, which is why writers update by issn first. The flag columns
     * hold 0 or 1 and default to 0 when an insert omits them.
     */
    private static final String CREATE_TABLE_JOURNAL = CREATE_TABLE + "journal("
            + "_id INTEGER PRIMARY KEY, issn TEXT NOT NULL, name TEXT, description TEXT, abstract_summary TEXT,"
            + " color_code TEXT, image_url TEXT, journal_type TEXT, acess_type TEXT, society_type TEXT,"
            + " short_code TEXT, app_id INTEGER, subscription_id TEXT, pur_subs_id TEXT, j_sequence INTEGER DEFAULT(0),"
            + " current_issue_pii TEXT, last_modified TEXT, facebook_url TEXT, twitter_url TEXT,"
            + " is_issue_cover_image_available INTEGER DEFAULT(0), is_aip_available INTEGER DEFAULT(0),"
            + " is_aim_and_scope_available INTEGER DEFAULT(0), is_editors_and_board_available INTEGER DEFAULT(0),"
            + " isTopArticlesAvailable INTEGER DEFAULT(0), aip_title TEXT, aip_description TEXT,"
            + " aip_badge_number INTEGER DEFAULT(0), journalTabDefault INTEGER DEFAULT(0), defaultTabTitle TEXT,"
            + " full_page_landscape_ad_ipad TEXT, full_page_portrait_ad_ipad TEXT, full_page_portrait_ad_iphone4 TEXT,"
            + " full_page_portrait_ad_iphone5 TEXT, sky_crapper_portrait_ad_ipad TEXT, banner_portrait_ad_ipad TEXT,"
            + " banner_portrait_ad_iPhone TEXT, branding_image_tablet_landscape TEXT,"
            + " branding_image_tablet_landscape_large TEXT, branding_image_tablet_portrait TEXT,"
            + " branding_image_tablet_portrait_large TEXT, showMedicalAlertsSection INTEGER DEFAULT(0),"
            + " medicalAlertsSectionTitle TEXT, is_journal_bookmarked INTEGER DEFAULT(0),"
            + " is_rss_entries_available INTEGER DEFAULT(0), UNIQUE (issn));";

    /**
     * A TEXT primary key is not a rowid alias, and SQLite would accept NULL in it; NOT NULL is
     * what keeps every issue addressable by issue_pii.
     */
    private static final String CREATE_TABLE_ISSUE = CREATE_TABLE + "issue("
            + "issue_pii TEXT PRIMARY KEY NOT NULL, issue_id INTEGER, j_id INTEGER, product_id TEXT, issue_name TEXT,"
            + " issue_title TEXT, issue_no TEXT, vol_no TEXT, date TEXT, cover_image TEXT, editors TEXT, page_range TEXT,"
            + " is_free_issue INTEGER DEFAULT(0), sequence INTEGER DEFAULT(0), issue_type_display TEXT,"
            + " issue_label_display TEXT, release_date_display TEXT, release_date_abbr_display TEXT,"
            + " articleCount INTEGER DEFAULT(0), is_new_issue INTEGER DEFAULT(0), is_issue_read INTEGER DEFAULT(0),"
            + " download_status INTEGER DEFAULT(0), is_all_article_downloaded INTEGER DEFAULT(0),"
            + " downloaded_articles_count INTEGER DEFAULT(0));";

    /**
     * The TEXT key follows the same rule as issue. journal_id, issue_pii and issue_id tie a row to
     * its journal and issue without foreign keys, so deleting an issue leaves its articles in
     * place unless they are removed too.
     */
    private static final String CREATE_TABLE_ARTICLE = CREATE_TABLE + "article("
            + "article_info_id TEXT PRIMARY KEY NOT NULL, _id INTEGER, journal_id INTEGER, issue_pii TEXT, issue_id INTEGER,"
            + " title TEXT, author TEXT, type TEXT, article_sub_type TEXT, lancet_article_type TEXT,"
            + " lancet_article_color TEXT, lancet_article_color_name TEXT, html TEXT, pdf TEXT, keywords TEXT,"
            + " page_range TEXT, date_of_release TEXT, sequence_no INTEGER DEFAULT(0), doi TEXT, doi_link TEXT,"
            + " version TEXT, citation_text TEXT, copyright_information TEXT, article_in_press INTEGER DEFAULT(0),"
            + " article_was_aip INTEGER DEFAULT(0), is_cme_article INTEGER DEFAULT(0), is_abstract_present INTEGER DEFAULT(0),"
            + " has_abstract_image INTEGER DEFAULT(0), has_tables INTEGER DEFAULT(0), has_figures INTEGER DEFAULT(0),"
            + " has_videos INTEGER DEFAULT(0), has_audios INTEGER DEFAULT(0), has_documents INTEGER DEFAULT(0),"
            + " has_supplements INTEGER DEFAULT(0), has_abs_supplement INTEGER DEFAULT(0),"
            + " download_status INTEGER DEFAULT(0), is_article_downloaded INTEGER DEFAULT(0),"
            + " is_article_abstract_downloaded INTEGER DEFAULT(0), is_supplement_downloaded INTEGER DEFAULT(0),"
            + " is_abs_supplement_downloaded INTEGER DEFAULT(0), is_single_supplement_downloaded INTEGER DEFAULT(0),"
            + " is_bookmarked INTEGER DEFAULT(0), bookmark_created_date NUMERIC DEFAULT(0), Is_Updated INTEGER DEFAULT(0),"
            + " fulltext_html_text TEXT, abstract_html_text TEXT);";

    /**
     * Sizes default to 0, so a row inserted with only its keys reads as zero-sized files rather
     * than NULL.
     */
    private static final String CREATE_TABLE_FILE_SIZE = CREATE_TABLE + "file_size("
            + "article_info_id TEXT PRIMARY KEY NOT NULL, journal_id INTEGER, issue_pii TEXT,"
            + " fulltext_article_size NUMERIC DEFAULT(0), supplement_size NUMERIC DEFAULT(0),"
            + " pdf_filesize NUMERIC DEFAULT(0), filesize_abs_suppl NUMERIC DEFAULT(0),"
            + " unzipped_fulltext_article_size NUMERIC DEFAULT(0), unzipped_supplement_size NUMERIC DEFAULT(0),"
            + " unzipped_pdf_filesize NUMERIC DEFAULT(0));";

    /**
     * There is no primary key, so rows are keyed by the hidden rowid. SQLite treats NULLs as
     * distinct in a UNIQUE constraint, so two rows with the same article_info_id and a NULL
     * media_title are both kept.
     */
    private static final String CREATE_TABLE_ARTICLE_MEDIA_TYPE = CREATE_TABLE + "article_media_type("
            + "_id INTEGER, article_info_id TEXT NOT NULL, media_type_id TEXT, media_title TEXT, media_caption TEXT,"
            + " media_text TEXT, media_thumb_image_name TEXT, media_url TEXT, media_seq INTEGER DEFAULT(0),"
            + " shareable INTEGER DEFAULT(0), is_fulltext_asset INTEGER DEFAULT(0), media_file_duration TEXT,"
            + " media_file_size NUMERIC DEFAULT(0), is_downloaded INTEGER DEFAULT(0),"
            + " UNIQUE (article_info_id, media_title));";

    /**
     * The pair (_id, article_info_id) must be unique, so one reference id may repeat across
     * articles but only once per article.
     */
    private static final String CREATE_TABLE_SECTION = CREATE_TABLE + "section("
            + "_id INTEGER NOT NULL, article_info_id TEXT NOT NULL, section_id TEXT, section_title TEXT,"
            + " is_this_sub_section INTEGER DEFAULT(0), last_modified TEXT, UNIQUE (_id, article_info_id));";

    /**
     * The provider serves this table (path "author"), but no code reads or writes a column of it.
     */
    private static final String CREATE_TABLE_AUTHOR = CREATE_TABLE + "author("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT);";

    /**
     * Only journal_id is used: the rows of a removed journal are deleted.
     */
    private static final String CREATE_TABLE_ARTICLE_DATE = CREATE_TABLE + "article_date("
            + "id INTEGER PRIMARY KEY AUTOINCREMENT, journal_id INTEGER);";

    /**
     * The note id is text, not a rowid. saved_on_date is TEXT as well, so its format is whatever
     * the writer stores.
     */
    private static final String CREATE_TABLE_HIGHLIGHT_OBJECT = CREATE_TABLE + "highlight_object("
            + "_id TEXT PRIMARY KEY NOT NULL, selected_article_info_id TEXT, journal_id INTEGER, issue_pii TEXT,"
            + " select_text TEXT, note TEXT, note_position INTEGER DEFAULT(0), saved_on_date TEXT);";

    /**
     * Has no key or uniqueness, so inserting the same title and url twice keeps both rows;
     * society_link below behaves the same.
     */
    private static final String CREATE_TABLE_JOURNAL_LINK = CREATE_TABLE + "journal_link("
            + "_id INTEGER NOT NULL, title TEXT, url TEXT);";

    private static final String CREATE_TABLE_SOCIETY_LINK = CREATE_TABLE + "society_link("
            + "society_id INTEGER NOT NULL, society_link_title TEXT, society_link_url TEXT);";

    /**
     * app_id INTEGER PRIMARY KEY is the rowid, so a second insert with the same app_id is rejected
     * under the default conflict rule.
     */
    private static final String CREATE_TABLE_CONFIG = CREATE_TABLE + "config("
            + "app_id INTEGER PRIMARY KEY, app_short_code TEXT, app_title TEXT, description TEXT, facebook_url TEXT,"
            + " twitter_url TEXT, last_modified TEXT, mj_banner_portrait_ad_ipad TEXT, mj_banner_portrait_ad_iphone TEXT,"
            + " mj_full_page_portrait_ad_ipad TEXT, mj_full_page_portrait_ad_iphone4 TEXT,"
            + " mj_full_page_portrait_ad_iphone5 TEXT, mj_full_page_landscape_ad_ipad TEXT,"
            + " app_banner_portrait_splash_screen_ad_ipad TEXT, app_banner_portrait_splash_screen_ad_iphone TEXT,"
            + " update_title TEXT, update_description TEXT, update_link TEXT, update_version TEXT,"
            + " is_society_info_available INTEGER DEFAULT(0), is_rss_entries_available INTEGER DEFAULT(0),"
            + " local_timer_interval INTEGER DEFAULT(0), ip_timeout_interval INTEGER DEFAULT(0),"
            + " login_timeout_interval INTEGER DEFAULT(0), last_app_metadata_call_date NUMERIC DEFAULT(0));";

    /**
     * journal_id is the rowid, so each journal has at most one aim and scope text;
     * editors_and_board below has the same shape.
     */
    private static final String CREATE_TABLE_AIM_AND_SCOPE = CREATE_TABLE + "aim_and_scope("
            + "journal_id INTEGER PRIMARY KEY, html_txt TEXT);";

    private static final String CREATE_TABLE_EDITORS_AND_BOARD = CREATE_TABLE + "editors_and_board("
            + "journal_id INTEGER PRIMARY KEY, html_txt TEXT);";

    /**
     * Both counts default to 0 when an insert leaves them out.
     */
    private static final String CREATE_TABLE_NEW_AIP = CREATE_TABLE + "new_aip_table("
            + "journal_id INTEGER PRIMARY KEY, aipcount INTEGER DEFAULT(0), totalcount INTEGER DEFAULT(0));";

    /**
     * read defaults to 0, so an announcement inserted without it counts as unread.
     */
    private static final String CREATE_TABLE_ANNOUNCEMENTS = CREATE_TABLE + "announcements("
            + "announcement_id INTEGER PRIMARY KEY, announcement_title TEXT, announcement_text TEXT,"
            + " announcement_date NUMERIC, read INTEGER DEFAULT(0));";

    private static final String CREATE_TABLE_LICENSE = CREATE_TABLE + "license("
            + "license_name TEXT PRIMARY KEY NOT NULL, html_content TEXT);";

    /**
     * Keeps one row per article_info_id; the TEXT key needs NOT NULL for the same reason as
     * issue_pii.
     */
    private static final String CREATE_TABLE_AUTHENTICATION = CREATE_TABLE + "AuthenticationTbl("
            + "article_info_id TEXT PRIMARY KEY NOT NULL, session TEXT, primary_usage_info TEXT, title_id TEXT,"
            + " auth_token TEXT, authenticated_ip_address TEXT, organization_name TEXT, banner_text TEXT);";

    /**
     * Tables created with the statements of {@link DatabaseQueries}, as they are written there.
     */
    private static final String[] CREATE_TABLES_DATABASE_QUERIES = {
            DatabaseQueries.CREATE_TABLE_TOP_ARTICLES,
            DatabaseQueries.CREATE_TABLE_SEQUENTIAL_DOWNLOAD_TABLE,
            DatabaseQueries.CREATE_TABLE_PARALLEL_DOWNLOAD_TABLE,
            DatabaseQueries.CREATE_TABLE_DATES,
            DatabaseQueries.CREATE_TABLE_APP_THEME,
            DatabaseQueries.CREATE_TABLE_JOURNAL_THEMES,
            DatabaseQueries.CREATE_TABLE_FEED_CENTRAL_APP,
            DatabaseQueries.CREATE_TABLE_FEED_CENTRAL_JOURNAL,
            DatabaseQueries.CREATE_TABLE_FEED_ENTRIES,
            DatabaseQueries.CREATE_TABLE_JOURNAL_USER,
            DatabaseQueries.CREATE_TABLE_OPEN_ACCESS,
            DatabaseQueries.CREATE_TABLE_PUSH_SECTION,
            DatabaseQueries.CREATE_TABLE_PUSH_SEGMENT,
            DatabaseQueries.CREATE_TABLE_SEARCH_HISTORY,
            DatabaseQueries.CREATE_TABLE_USERS
    };

    /**
     * createTables runs these in this order, before the DatabaseQueries statements.
     */
    private static final String[] CREATE_TABLES = {
            CREATE_TABLE_JOURNAL,
            CREATE_TABLE_ISSUE,
            CREATE_TABLE_ARTICLE,
            CREATE_TABLE_FILE_SIZE,
            CREATE_TABLE_ARTICLE_MEDIA_TYPE,
            CREATE_TABLE_SECTION,
            CREATE_TABLE_AUTHOR,
            CREATE_TABLE_ARTICLE_DATE,
            CREATE_TABLE_HIGHLIGHT_OBJECT,
            CREATE_TABLE_JOURNAL_LINK,
            CREATE_TABLE_SOCIETY_LINK,
            CREATE_TABLE_CONFIG,
            CREATE_TABLE_AIM_AND_SCOPE,
            CREATE_TABLE_EDITORS_AND_BOARD,
            CREATE_TABLE_NEW_AIP,
            CREATE_TABLE_ANNOUNCEMENTS,
            CREATE_TABLE_LICENSE,
            CREATE_TABLE_AUTHENTICATION
    };

    /**
     * Columns the code reads and writes that the statements of {@link DatabaseQueries} do not
     * create: {table, column, type}. They are added after those tables exist.
     */
    private static final String[][] ADDED_COLUMNS = {
            {"dates", "journal_feed_central_date", "TEXT"},
            {"dates", "journal_branding_image_date", "TEXT"},
            {"feed_central_app", "cover_image", "TEXT"},
            {"feed_central_app", "journal_issn", "TEXT"},
            {"feed_central_journal", "cover_image", "TEXT"}
    };

    /**
     * Set once under the lock of getInstance and kept for the life of the process.
     */
    private static DBHelper sInstance;

    /**
     * Private so that every caller shares one helper, and with it one open database, through
     * getInstance. The null factory gives SQLite's default cursors.
     */
    private DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * synchronized makes the null check and the assignment one step, so two threads calling for
     * the first time at once still get a single instance. The context passed on any later call is
     * ignored.
     */
    public static synchronized DBHelper getInstance(Context context) {
        if (sInstance == null) {
            // The application context lives as long as the process, so holding it here keeps no
            // activity from being garbage collected.
            sInstance = new DBHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs inside the transaction that SQLiteOpenHelper opens for creation. A failure here
        // leaves no half-built schema, and onCreate runs again on the next open.
        createTables(db);
    }

    /**
     * Every statement is "IF NOT EXISTS" and columns are added only when missing, so running the
     * creation again brings an older database up to the current tables.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // oldVersion and newVersion are not consulted, so every upgrade path, whether one step or
        // several, does the same work.
        createTables(db);
    }

    /**
     * The order matters: ADDED_COLUMNS alters tables that only the DatabaseQueries statements
     * create, so that loop must stay last.
     */
    private void createTables(SQLiteDatabase db) {
        for (String createTable : CREATE_TABLES) {
            db.execSQL(createTable);
        }
        for (String createTable : CREATE_TABLES_DATABASE_QUERIES) {
            db.execSQL(createTable);
        }
        // Worked example: the entry {"dates", "journal_feed_central_date", "TEXT"} becomes
        // addColumnIfMissing(db, "dates", "journal_feed_central_date", "TEXT"). That call adds the
        // column to dates unless table_info already lists it.
        for (String[] column : ADDED_COLUMNS) {
            addColumnIfMissing(db, column[0], column[1], column[2]);
        }
    }

    private void addColumnIfMissing(SQLiteDatabase db, String table, String column, String type) {
        try (Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null)) {
            int nameIndex = cursor.getColumnIndex("name");
            // On an empty result moveToFirst fails and isAfterLast is already true, so the loop
            // body never runs. That happens when the table does not exist, and the ALTER below
            // then throws.
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                // The match is case-sensitive, so a name in ADDED_COLUMNS must match the existing
                // column's spelling exactly.
                if (column.equals(cursor.getString(nameIndex))) {
                    return;
                }
            }
        }
        // Reached only after the try block has closed the cursor. For the worked example this runs
        // ALTER TABLE dates ADD COLUMN journal_feed_central_date TEXT, and existing rows get NULL
        // in the new column.
        db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column + " " + type);
    }
}
