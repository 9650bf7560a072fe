/*
 * Exposes the app's SQLite tables through an Android content provider, mapping each request URI to
 * an integer code and that code either to a table name or to a caller-supplied raw SQL statement.
 * The static matcher is filled once, when the class loads. Every query, insert, update and delete
 * first matches the URI, then gets the database from the helper set in onCreate, runs one SQLite
 * call, and then registers or sends a change notification. Writes slower than LONG_TIME are logged
 * with a stack trace. applyBatch wraps a list of operations in one transaction that routes back
 * through these same methods.
 */
package com.valronor.stmj.jat.newsstand.amgp.database;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;

/**
 * A code in the matcher is only usable where a method's switch has a case for it. A recognized
 * code without a case in a given method falls to default and is rejected as an unknown URI there.
 */
public class JBSMContentProvider extends ContentProvider {
    /**
     * Built with NO_MATCH, so match returns -1 for any URI whose authority or path was not
     * registered below. No switch has a case for -1, so such URIs always reach default.
     */
    private static final UriMatcher sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * Use in Debug log for executions taking more than a second (since its slow)
     */
    private static final long LONG_TIME = 1000;

    /**
     * Match codes returned by the matcher. The values mean nothing beyond being distinct, so their
     * order (for example 272 before 271) does not matter. A new code must not reuse an existing
     * number, or two URIs would collapse onto one branch.
     */
    private static final int JOURNALS = 10;
    private static final int ARTICLES = 20;
    private static final int ISSUES = 30;
    private static final int JOURNALS_LINK = 40;
    private static final int CONFIG = 50;
    private static final int SOCIETY_LINK = 60;
    private static final int ARTICLES_REFERENCE = 70;
    private static final int ARTICLES_MEDIA = 80;
    private static final int ARTICLES_AUTHORS = 90;
    /**
     * Query-only code: insert, delete and update have no case for it and throw
     * IllegalArgumentException.
     */
    private static final int JOURNALS_JOIN_ISSUES = 100;
    /**
     * Query-only code, served from raw SQL passed in the selection argument.
     */
    private static final int ARTICLES_JOIN_ISSUES = 110;
    /**
     * Query-only code whose URI path is the SQL-looking literal registered below.
     */
    private static final int ISSUE_JOIN_ARTICLE = 120;
    private static final int ARTICLE_DATE = 130;
    private static final int AIP_DATE = 150;
    private static final int ISSUE_DATE = 140;
    private static final int AIM_AND_SCOPE = 160;
    private static final int EDITORS = 170;
    private static final int FILE_SIZE = 180;
    /**
     * This code and the next two are query-only and read through raw SQL supplied in the selection
     * argument.
     */
    private static final int ARTICLE_SEARCH_INFO = 210;
    private static final int ARTICLE_SEARCH_ID = 220;
    private static final int ARTICLE_JOIN_MEDIA = 230;
    private static final int NEW_AIP_COUNT = 240;
    private static final int HIGHLIGHT = 260;
    private static final int ANNOUNCEMENT = 270;
    /**
     * Query-only and read through raw SQL; no write method accepts it.
     */
    private static final int ACCESS_CONTROLLER = 272;
    /**
     * Query-only; its query branch returns before any notification URI is attached.
     */
    private static final int NOTES = 271;
    private static final int LICENSE = 280;
    /**
     * Query-only raw-SQL route; writes to it throw IllegalArgumentException.
     */
    private static final int ARTICLES_JOIN_FILE_SIZE = 290;
    private static final int AUTHENTICATION = 281;
    private static final int JOURNAL_THEMES = 306;
    private static final int FEED_CENTRAL_APP = 303;
    private static final int FEED_CENTRAL_JOURNAL = 305;
    private static final int FEED_ENTERIES = 304;
    private static final int APP_THEME = 307;
    private static final int SEARCH_HISTORY = 308;
    /**
     * This code and the next are query-only and share one raw-SQL branch.
     */
    private static final int ARTICLE_JOIN_JOURNAL = 309;
    private static final int ARTICLE_JOIN_MEDIA_JOURNAL = 310;
    private static final int OPEN_ACCESS = 302;
    private static final int TOP_ARTICLES = 300;
    private static final int DATES = 301;
    private static final int USERS = 311;
    private static final int JOURNAL_USER = 312;
    private static final int SEQUENTIAL_DOWNLOAD_TABLE = 313;
    private static final int PARALLEL_DOWNLOAD_TABLE = 314;
    private static final int PUSH_SEGMENT_TABLE = 315;
    private static final int PUSH_SECTION_TABLE = 316;


    static {

        // Each registration pairs the provider authority with one literal path, and a URI matches
        // only when both are equal. Callers must therefore build their URIs with exactly this
        // authority. Example: this authority with path "journal" matches JOURNALS (10).
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.amgp.database.provider", "journal",
                JOURNALS);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.amgp.database.provider", "article",
                ARTICLES);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.amgp.database.provider", "issue", ISSUES);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.amgp.database.provider", "journal_link",
                JOURNALS_LINK);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.amgp.database.provider", "config", CONFIG);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.amgp.database.provider", "society_link",
                SOCIETY_LINK);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.amgp.database.provider", "section",
                ARTICLES_REFERENCE);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.amgp.database.provider", "article_media_type",
                ARTICLES_MEDIA);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.amgp.database.provider", "author",
                ARTICLES_AUTHORS);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.amgp.database.provider", "JournalJoinIssuesTbl",
                JOURNALS_JOIN_ISSUES);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.amgp.database.provider", "ArticleJoinIssuesTbl",
                ARTICLES_JOIN_ISSUES);
        // This path is a single literal segment containing spaces and SQL text. Callers must send
        // exactly this segment to reach ISSUE_JOIN_ARTICLE. Neither the matcher nor query executes
        // this text; query runs the SQL given in selection.
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.amgp.database.provider",
                "IssueTbl LEFT JOIN Articletbl ON IssueTbl.issue_id = Articletbl.IssueID",
                ISSUE_JOIN_ARTICLE);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.amgp.database.provider", "article_date",
                ARTICLE_DATE);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.amgp.database.provider", "aip_date",
                AIP_DATE);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.amgp.database.provider", "issue_date",
                ISSUE_DATE);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.amgp.database.provider", "aim_and_scope",
                AIM_AND_SCOPE);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.amgp.database.provider", "editors_and_board",
                EDITORS);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.amgp.database.provider", "file_size",
                FILE_SIZE);

        // Search
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.amgp.database.provider", "article_search_info", ARTICLE_SEARCH_INFO);
        // Served by the same raw-SQL branch as ARTICLE_SEARCH_INFO, but only ARTICLE_SEARCH_INFO's
        // cursor is registered on the article table URI. This route's cursor listens on its own
        // request URI.
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.amgp.database.provider", "article_search_id", ARTICLE_SEARCH_ID);

        // Article Media Count Query
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.amgp.database.provider", "article_count_media", ARTICLE_JOIN_MEDIA);

        // New AIP
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.amgp.database.provider", "new_aip_table", NEW_AIP_COUNT);

        // Highlight
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.amgp.database.provider", "highlight_object", HIGHLIGHT);

        // Announcement
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.amgp.database.provider", "announcements", ANNOUNCEMENT);

        // Note
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.amgp.database.provider", "notes_additional_info", NOTES);

        // Protect TABLE
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.amgp.database.provider", "access_controller", ACCESS_CONTROLLER);

        // LICENSE QUERY
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.amgp.database.provider", "license", LICENSE);
        //Article join file size
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.amgp.database.provider", "ArticleJoinFileSizeTbl", ARTICLES_JOIN_FILE_SIZE);

        //AUTHENTICATION query
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.amgp.database.provider", "AuthenticationTbl", AUTHENTICATION);

        //Top article Query
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.amgp.database.provider", "top_articles", TOP_ARTICLES);
        // Dates Query
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.amgp.database.provider", "dates", DATES);
        // Open Access Query
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.amgp.database.provider", "open_access", OPEN_ACCESS);

        //Feeds
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.amgp.database.provider", "feed_central_app", FEED_CENTRAL_APP);
        // The only URI whose query uses a DISTINCT table query. It still applies the caller's
        // projection, selection, arguments and order.
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.amgp.database.provider", "feed_entries", FEED_ENTERIES);
        // A plain table in all four methods, so it can be read, inserted, updated and deleted by
        // URI.
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.amgp.database.provider", "feed_central_journal", FEED_CENTRAL_JOURNAL);

        //Themes and search history
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.amgp.database.provider", "journal_themes", JOURNAL_THEMES);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.amgp.database.provider", "app_theme", APP_THEME);
        // A plain table in every method; inserts into it replace rows that conflict on a key.
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.amgp.database.provider", "search_history", SEARCH_HISTORY);

        //Article join journal
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.amgp.database.provider", "ArticleJoinJournalTbl", ARTICLE_JOIN_JOURNAL);

        //Article join journal (same path, this code replaces the previous one)
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.amgp.database.provider", "ArticleJoinJournalTbl", ARTICLE_JOIN_MEDIA_JOURNAL);

        //User Table
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.amgp.database.provider", "users", USERS);

        //Journal Join User
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.amgp.database.provider", "journal_user", JOURNAL_USER);

        //Sequential download
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.amgp.database.provider", "sequential_download", SEQUENTIAL_DOWNLOAD_TABLE);

        //Parallel download
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.amgp.database.provider", "parallel_download", PARALLEL_DOWNLOAD_TABLE);
        //add push segment
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.amgp.database.provider", "push_segment", PUSH_SEGMENT_TABLE);
        //add push section
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.amgp.database.provider", "push_section", PUSH_SECTION_TABLE);
    }

    /**
     * Set in onCreate and used by every operation to get the SQLiteDatabase. Each method asks the
     * helper for the writable database per call rather than keeping one in a field.
     */
    private DBHelper mDbHelper;


    /**
     * Android calls this before any query or write reaches the provider, so mDbHelper is set for
     * all other methods.
     */
    @Override
    public boolean onCreate() {
        mDbHelper = DBHelper.getInstance(getContext());
        return false;
    }

    /**
     * Resolves the URI either to a table name, which is later passed to db.query with the caller's
     * arguments, or to a cursor built directly in the switch. It then attaches a notification URI
     * so that observers re-query when that URI is notified. Any exception, including the
     * IllegalArgumentException for an unrecognized URI, is printed and turned into a null return,
     * so callers must null-check the cursor.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        long startTime = System.currentTimeMillis();
        String TABLE_NAME = null;
        Cursor cursor = null;
        int uriType = 0;
        // All routing sits inside the try so that no exception escapes query, unlike insert,
        // update and delete.
        try {
            uriType = sURIMatcher.match(uri);
            // Reads also go through the writable database.
            SQLiteDatabase db = mDbHelper.getWritableDatabase();
            switch (uriType) {
                // Cases that only set TABLE_NAME defer to the single db.query call after the
                // switch.
                case ARTICLES:
                    TABLE_NAME = "article";
                    break;
                case JOURNALS:
                    TABLE_NAME = "journal";
                    break;
                case ISSUES:
                    TABLE_NAME = "issue";
                    break;
                case JOURNALS_LINK:
                    TABLE_NAME = "journal_link";
                    break;
                case CONFIG:
                    TABLE_NAME = "config";
                    break;
                case SOCIETY_LINK:
                    TABLE_NAME = "society_link";
                    break;
                case ARTICLES_REFERENCE:
                    TABLE_NAME = "section";
                    break;
                case ARTICLES_MEDIA:
                    TABLE_NAME = "article_media_type";
                    break;
                case ARTICLES_AUTHORS:
                    TABLE_NAME = "author";
                    break;
                case JOURNALS_JOIN_ISSUES:
                    // Without a selection the join query runs unchanged. With one, the join is
                    // wrapped as a subquery so the filter can name the join's output columns:
                    // selection "col = ?" becomes "select * from (<join>) where col = ?" with
                    // selectionArgs bound. Projection and sortOrder are not applied on this route.
                    cursor = db.rawQuery(selection == null ? DatabaseQueries.getQueryForJournalIssueJoin() : "select * from ("
                            + DatabaseQueries.getQueryForJournalIssueJoin() + ") where " + selection, selectionArgs);
                    break;
                case ARTICLE_DATE:
                    TABLE_NAME = "article_date";
                    break;
                case AIM_AND_SCOPE:
                    TABLE_NAME = "aim_and_scope";
                    break;
                case EDITORS:
                    TABLE_NAME = "editors_and_board";
                    break;
                case FILE_SIZE:
                // FILE_SIZE reads through raw SQL here, although insert, update and delete treat
                // it as the file_size table. Projection, selectionArgs and sortOrder are ignored
                // for these four codes.
                case ARTICLE_SEARCH_INFO:
                case ARTICLE_SEARCH_ID:
                case ARTICLE_JOIN_MEDIA:
                    // the selection holds the complete SQL statement
                    cursor = db.rawQuery(selection, null);
                    break;
                case NEW_AIP_COUNT:
                    TABLE_NAME = "new_aip_table";
                    break;
                case HIGHLIGHT:
                    TABLE_NAME = "highlight_object";
                    break;
                case ANNOUNCEMENT:
                    TABLE_NAME = "announcements";
                    break;
                case NOTES:
                    // Returns immediately, so this cursor gets no notification URI and is not
                    // refreshed by any notifyChange.
                    cursor = db.rawQuery(selection, null);
                    return cursor;
                case ACCESS_CONTROLLER:
                    // This route, like ARTICLES_JOIN_FILE_SIZE and the article-journal codes,
                    // reaches the final else below, so its cursor is registered on the request URI
                    // itself.
                    cursor = db.rawQuery(selection, null);
                    break;
                case LICENSE:
                    TABLE_NAME = "license";
                    break;
                case ARTICLES_JOIN_FILE_SIZE:
                    cursor = db.rawQuery(selection, null);
                    break;
                case AUTHENTICATION:
                    TABLE_NAME = "AuthenticationTbl";
                    break;
                case TOP_ARTICLES:
                    TABLE_NAME = "top_articles";
                    break;
                case DATES:
                    TABLE_NAME = "dates";
                    break;
                case OPEN_ACCESS:
                    TABLE_NAME = "open_access";
                    break;
                case FEED_CENTRAL_APP:
                    TABLE_NAME = "feed_central_app";
                    break;
                case FEED_ENTERIES:
                    // The leading true makes this a SELECT DISTINCT, dropping rows that repeat
                    // across the projected columns; the trailing null means no row limit. Because
                    // the cursor is set here, TABLE_NAME stays null and the generic query below is
                    // skipped.
                    cursor = db.query(true,
                            "feed_entries", projection, selection,
                            selectionArgs, null, null, sortOrder, null);
                    break;
                case FEED_CENTRAL_JOURNAL:
                    TABLE_NAME = "feed_central_journal";
                    break;
                case JOURNAL_THEMES:
                    TABLE_NAME = "journal_themes";
                    break;
                case APP_THEME:
                    TABLE_NAME = "app_theme";
                    break;
                case SEARCH_HISTORY:
                    TABLE_NAME = "search_history";
                    break;
                // The second registration of the ArticleJoinJournalTbl path overwrote the first,
                // so the matcher yields ARTICLE_JOIN_MEDIA_JOURNAL for it. Both codes share this
                // branch, so the result is the same either way.
                case ARTICLE_JOIN_JOURNAL:
                case ARTICLE_JOIN_MEDIA_JOURNAL:
                    cursor = db.rawQuery(selection, null);
                    break;
                case USERS:
                    TABLE_NAME = "users";
                    break;
                case JOURNAL_USER:
                    TABLE_NAME = "journal_user";
                    break;
                case SEQUENTIAL_DOWNLOAD_TABLE:
                    TABLE_NAME = "sequential_download";
                    break;
                case PARALLEL_DOWNLOAD_TABLE:
                    TABLE_NAME = "parallel_download";
                    break;
                case PUSH_SEGMENT_TABLE:
                    TABLE_NAME = "push_segment";
                    break;
                case PUSH_SECTION_TABLE:
                    TABLE_NAME = "push_section";
                    break;
                case ARTICLES_JOIN_ISSUES:
                    // These two join routes set their own notification URI and return early,
                    // bypassing the shared notification step below. Article-issue joins listen on
                    // the article table's content URI; issue-article joins listen on the issue
                    // table's.
                    cursor = db.rawQuery(selection, null);
                    cursor.setNotificationUri(getContext().getContentResolver(), JBSMContract.ArticleTable.CONTENT_URI);
                    return cursor;
                case ISSUE_JOIN_ARTICLE:
                    cursor = db.rawQuery(selection, null);
                    cursor.setNotificationUri(getContext().getContentResolver(), JBSMContract.IssueTable.CONTENT_URI);
                    return cursor;
                // Reached for NO_MATCH. The throw is caught below, so query returns null instead
                // of propagating it.
                default:
                    throw new IllegalArgumentException("Unknown URI: " + uri);
            }

            // Only table-name routes reach db.query here, because routes that built their cursor
            // in the switch leave TABLE_NAME null.
            if (TABLE_NAME != null) {
                cursor = db.query(TABLE_NAME, projection,
                        selection, selectionArgs, null, null,
                        sortOrder);
            }
            // make sure that potential listeners are getting notified
            if (uriType == ARTICLE_JOIN_MEDIA || uriType == ARTICLES_JOIN_ISSUES || uriType == ARTICLE_SEARCH_INFO) {
                // Raw-SQL article views are registered on the article table's content URI, so a
                // change notified there also refreshes these join and search cursors, not just a
                // change on their own request URI.
                cursor.setNotificationUri(getContext().getContentResolver(), JBSMContract.ArticleTable.CONTENT_URI);
            } else if (uriType == JOURNALS_JOIN_ISSUES) {
                // Journal-issue join cursors refresh on changes notified on the journals table's
                // content URI.
                cursor.setNotificationUri(getContext().getContentResolver(), JBSMContract.JournalsTable.CONTENT_URI);
            } else
                cursor.setNotificationUri(getContext().getContentResolver(), uri);

            return cursor;
        } catch (Exception e) {
            // Failures are only printed. The method falls through to return null rather than
            // rethrowing.
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Reports no MIME type for any URI.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Inserts values into the table for the URI and returns a relative Uri of the form "<last path
     * segment>/<row id>", for example "journal/42". Four tables use conflict algorithm 4
     * (SQLiteDatabase.CONFLICT_IGNORE) and return inside their case; every other table falls
     * through to algorithm 5 (CONFLICT_REPLACE). Unmatched URIs throw IllegalArgumentException
     * straight to the caller, unlike in query.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Captured before matching, so the measured time covers matching, the write and the
        // notification.
        long startTime = System.currentTimeMillis();

        int uriType = sURIMatcher.match(uri);
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        String TABLE_NAME = null;
        long id = 0;
        switch (uriType) {
            case ARTICLES:
                TABLE_NAME = "article";
                // With CONFLICT_IGNORE, a row that collides with an existing unique or primary key
                // is skipped and the existing row is kept. insertWithOnConflict then returns -1,
                // so the returned Uri reads "article/-1".
                id = db.insertWithOnConflict(TABLE_NAME, null, values, 4);
                // Observers of this exact URI are notified even when the insert was ignored.
                getContext().getContentResolver().notifyChange(uri, null);

                // Example: an insert taking 1200 ms exceeds the 1000 ms LONG_TIME and is logged;
                // one taking exactly 1000 ms is not.
                if (System.currentTimeMillis() - startTime > LONG_TIME) {
                    // The exception is never thrown. It is passed to Log.d only so the log line
                    // carries the caller's stack trace.
                    Exception e = new Exception();
                    Log.d("DbDebug", "Long executing insert, took " + (System.currentTimeMillis() - startTime) + " ms");
                    Log.d("DbDebug", "INSERT: uri:" + uri + ", uritype: " + uriType, e);
                }
                // Built from the last path segment of the request, so the result has no scheme or
                // authority and is not a full content URI.
                return Uri.parse(uri.getLastPathSegment() + "/" + id);
            case JOURNALS:
                TABLE_NAME = "journal";
                break;
            case ISSUES:
                TABLE_NAME = "issue";
                break;
            case JOURNALS_LINK:
                TABLE_NAME = "journal_link";
                break;
            case CONFIG:
                TABLE_NAME = "config";
                break;
            case SOCIETY_LINK:
                TABLE_NAME = "society_link";
                break;
            case ARTICLES_REFERENCE:
                TABLE_NAME = "section";
                break;
            case ARTICLES_MEDIA:
                TABLE_NAME = "article_media_type";
                break;
            case ARTICLES_AUTHORS:
                TABLE_NAME = "author";
                break;
            case ARTICLE_DATE:
                TABLE_NAME = "article_date";
                break;
            case AIM_AND_SCOPE:
                TABLE_NAME = "aim_and_scope";
                break;
            case EDITORS:
                TABLE_NAME = "editors_and_board";
                break;
            case FILE_SIZE:
                TABLE_NAME = "file_size";
                // file_size also keeps the existing row on a key conflict and returns -1 as the id
                // in that case.
                id = db.insertWithOnConflict(TABLE_NAME, null, values, 4);
                getContext().getContentResolver().notifyChange(uri, null);

                if (System.currentTimeMillis() - startTime > LONG_TIME) {
                    Exception e = new Exception();
                    Log.d("DbDebug", "Long executing insert, took " + (System.currentTimeMillis() - startTime) + " ms");
                    Log.d("DbDebug", "INSERT: uri:" + uri + ", uritype: " + uriType, e);
                }
                return Uri.parse(uri.getLastPathSegment() + "/" + id);
            case NEW_AIP_COUNT:
                TABLE_NAME = "new_aip_table";
                break;
            case HIGHLIGHT:
                TABLE_NAME = "highlight_object";
                break;
            case ANNOUNCEMENT:
                TABLE_NAME = "announcements";
                // Announcements keep the first stored row on conflict rather than replacing it
                // with the new values.
                id = db.insertWithOnConflict(TABLE_NAME, null, values, 4);
                getContext().getContentResolver().notifyChange(uri, null);

                if (System.currentTimeMillis() - startTime > LONG_TIME) {
                    Exception e = new Exception();
                    Log.d("DbDebug", "Long executing insert, took " + (System.currentTimeMillis() - startTime) + " ms");
                    Log.d("DbDebug", "INSERT: uri:" + uri + ", uritype: " + uriType, e);
                }
                return Uri.parse(uri.getLastPathSegment() + "/" + id);
            case LICENSE:
                TABLE_NAME = "license";
                // License rows behave the same way: a conflicting insert leaves the existing row
                // untouched.
                id = db.insertWithOnConflict(TABLE_NAME, null, values, 4);
                getContext().getContentResolver().notifyChange(uri, null);

                if (System.currentTimeMillis() - startTime > LONG_TIME) {
                    Exception e = new Exception();
                    Log.d("DbDebug", "Long executing insert, took " + (System.currentTimeMillis() - startTime) + " ms");
                    Log.d("DbDebug", "INSERT: uri:" + uri + ", uritype: " + uriType, e);
                }
                return Uri.parse(uri.getLastPathSegment() + "/" + id);
            case AUTHENTICATION:
                TABLE_NAME = "AuthenticationTbl";
                break;
            case TOP_ARTICLES:
                TABLE_NAME = "top_articles";
                break;
            case DATES:
                TABLE_NAME = "dates";
                break;
            case OPEN_ACCESS:
                TABLE_NAME = "open_access";
                break;
            case FEED_CENTRAL_APP:
                TABLE_NAME = "feed_central_app";
                break;
            case FEED_ENTERIES:
                TABLE_NAME = "feed_entries";
                break;
            case FEED_CENTRAL_JOURNAL:
                TABLE_NAME = "feed_central_journal";
                break;
            case JOURNAL_THEMES:
                TABLE_NAME = "journal_themes";
                break;
            case APP_THEME:
                TABLE_NAME = "app_theme";
                break;
            case SEARCH_HISTORY:
                TABLE_NAME = "search_history";
                break;
            case USERS:
                TABLE_NAME = "users";
                break;
            case JOURNAL_USER:
                TABLE_NAME = "journal_user";
                break;
            case SEQUENTIAL_DOWNLOAD_TABLE:
                TABLE_NAME = "sequential_download";
                break;
            case PARALLEL_DOWNLOAD_TABLE:
                TABLE_NAME = "parallel_download";
                break;
            case PUSH_SEGMENT_TABLE:
                TABLE_NAME = "push_segment";
                break;
            case PUSH_SECTION_TABLE:
                TABLE_NAME = "push_section";
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        // TABLE_NAME is always set here because default throws. CONFLICT_REPLACE deletes any
        // existing row that conflicts on a unique or primary key and then inserts the new one, so
        // re-inserting a row with the same key overwrites the stored values.
        id = db.insertWithOnConflict(TABLE_NAME, null, values, 5);
        getContext().getContentResolver().notifyChange(uri, null);

        if (System.currentTimeMillis() - startTime > LONG_TIME) {
            Exception e = new Exception();
            Log.d("DbDebug", "Long executing insert, took " + (System.currentTimeMillis() - startTime) + " ms");
            Log.d("DbDebug", "INSERT: uri:" + uri + ", uritype: " + uriType, e);
        }
        // Same relative format as the early returns above, with the row id or -1 on failure.
        return Uri.parse(uri.getLastPathSegment() + "/" + id);
    }

    /**
     * Deletes rows matching selection from the table for the URI and returns the number of rows
     * removed. Only plain tables are accepted; join and raw-SQL routes such as NOTES or
     * JOURNALS_JOIN_ISSUES throw IllegalArgumentException to the caller. A null selection removes
     * every row in the table.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        long startTime = System.currentTimeMillis();

        int uriType = sURIMatcher.match(uri);
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        String TABLE_NAME = null;
        // Every case here only picks the table name; no table gets special handling on delete.
        switch (uriType) {
            case ARTICLES:

                TABLE_NAME = "article";
                break;
            case JOURNALS:

                TABLE_NAME = "journal";
                break;
            case ISSUES:

                TABLE_NAME = "issue";
                break;
            case JOURNALS_LINK:

                TABLE_NAME = "journal_link";
                break;
            case CONFIG:

                TABLE_NAME = "config";
                break;
            case SOCIETY_LINK:

                TABLE_NAME = "society_link";
                break;
            case ARTICLES_REFERENCE:

                TABLE_NAME = "section";
                break;
            case ARTICLES_MEDIA:

                TABLE_NAME = "article_media_type";
                break;
            case ARTICLES_AUTHORS:

                TABLE_NAME = "author";
                break;
            case ARTICLE_DATE:

                TABLE_NAME = "article_date";
                break;
            case AIM_AND_SCOPE:
                TABLE_NAME = "aim_and_scope";
                break;
            case EDITORS:
                TABLE_NAME = "editors_and_board";
                break;
            case FILE_SIZE:
                TABLE_NAME = "file_size";
                break;
            case NEW_AIP_COUNT:
                TABLE_NAME = "new_aip_table";
                break;
            case HIGHLIGHT:
                TABLE_NAME = "highlight_object";
                break;
            case ANNOUNCEMENT:
                TABLE_NAME = "announcements";
                break;
            case LICENSE:
                TABLE_NAME = "license";
                break;
            case AUTHENTICATION:
                TABLE_NAME = "AuthenticationTbl";
                break;
            case TOP_ARTICLES:
                TABLE_NAME = "top_articles";
                break;
            case DATES:
                TABLE_NAME = "dates";
                break;
            case OPEN_ACCESS:
                TABLE_NAME = "open_access";
                break;
            case FEED_CENTRAL_APP:
                TABLE_NAME = "feed_central_app";
                break;
            case FEED_ENTERIES:
                TABLE_NAME = "feed_entries";
                break;
            case FEED_CENTRAL_JOURNAL:
                TABLE_NAME = "feed_central_journal";
                break;
            case JOURNAL_THEMES:
                TABLE_NAME = "journal_themes";
                break;
            case APP_THEME:
                TABLE_NAME = "app_theme";
                break;
            case SEARCH_HISTORY:
                TABLE_NAME = "search_history";
                break;
            case USERS:
                TABLE_NAME = "users";
                break;
            case JOURNAL_USER:
                TABLE_NAME = "journal_user";
                break;
            case SEQUENTIAL_DOWNLOAD_TABLE:
                TABLE_NAME = "sequential_download";
                break;
            case PARALLEL_DOWNLOAD_TABLE:
                TABLE_NAME = "parallel_download";
                break;
            case PUSH_SEGMENT_TABLE:
                TABLE_NAME = "push_segment";
                break;
            case PUSH_SECTION_TABLE:
                TABLE_NAME = "push_section";
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        // db.delete returns the count of deleted rows, not a row id. The count is held as a long
        // and cast back to int on return.
        long id = db.delete(TABLE_NAME, selection, selectionArgs);
        // Sent even when no rows matched, so observers of this URI may re-query for nothing.
        getContext().getContentResolver().notifyChange(uri, null);
        if (System.currentTimeMillis() - startTime > LONG_TIME) {
            Exception e = new Exception();
            Log.d("DbDebug", "Long executing delete, took " + (System.currentTimeMillis() - startTime) + " ms");
            Log.d("DbDebug", "Delete: uri:" + uri + ", uritype: " + uriType, e);
        }
        return (int) id;
    }

    /**
     * Updates rows matching selection in the table for the URI and returns the number of affected
     * rows. Like delete, it accepts only plain tables and throws IllegalArgumentException for
     * anything else.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        long startTime = System.currentTimeMillis();
        int uriType = sURIMatcher.match(uri);
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        String TABLE_NAME = null;
        int i;
        switch (uriType) {
            case ARTICLES:
                TABLE_NAME = "article";
                break;
            case JOURNALS:

                TABLE_NAME = "journal";
                break;
            case ISSUES:

                TABLE_NAME = "issue";
                break;
            case JOURNALS_LINK:

                TABLE_NAME = "journal_link";
                break;
            case CONFIG:

                TABLE_NAME = "config";
                break;
            case SOCIETY_LINK:

                TABLE_NAME = "society_link";
                break;
            case ARTICLES_REFERENCE:

                TABLE_NAME = "section";
                break;
            case ARTICLES_MEDIA:

                TABLE_NAME = "article_media_type";
                break;
            case ARTICLES_AUTHORS:

                TABLE_NAME = "author";
                break;
            case ARTICLE_DATE:

                TABLE_NAME = "article_date";
                break;
            case AIM_AND_SCOPE:
                // aim_and_scope and editors_and_board pass null instead of selectionArgs, so "?"
                // placeholders in selection receive no values. Callers must write the values into
                // the selection text itself.
                i = db.update("aim_and_scope", values, selection,
                        null);
                getContext().getContentResolver().notifyChange(uri, null);
                if (System.currentTimeMillis() - startTime > LONG_TIME) {
                    Exception e = new Exception();
                    Log.d("DbDebug", "Long executing update, took " + (System.currentTimeMillis() - startTime) + " ms");
                    Log.d("DbDebug", "Update: uri:" + uri + ", selection: " + selection, e);
                }
                // Returns early, so the shared update and logging after the switch are not run a
                // second time for this table.
                return i;
            case EDITORS:
                i = db.update("editors_and_board", values, selection,
                        null);
                getContext().getContentResolver().notifyChange(uri, null);
                if (System.currentTimeMillis() - startTime > LONG_TIME) {
                    Exception e = new Exception();
                    Log.d("DbDebug", "Long executing update, took " + (System.currentTimeMillis() - startTime) + " ms");
                    Log.d("DbDebug", "Update: uri:" + uri + ", selection: " + selection, e);
                }
                return i;
            case FILE_SIZE:
                TABLE_NAME = "file_size";
                break;
            case NEW_AIP_COUNT:
                TABLE_NAME = "new_aip_table";
                break;
            case HIGHLIGHT:
                TABLE_NAME = "highlight_object";
                break;
            case ANNOUNCEMENT:
                TABLE_NAME = "announcements";
                break;
            case LICENSE:
                TABLE_NAME = "license";
                break;
            case AUTHENTICATION:
                TABLE_NAME = "AuthenticationTbl";
                break;
            case TOP_ARTICLES:
                TABLE_NAME = "top_articles";
                break;
            case DATES:
                TABLE_NAME = "dates";
                break;
            case OPEN_ACCESS:
                TABLE_NAME = "open_access";
                break;
            case FEED_CENTRAL_APP:
                TABLE_NAME = "feed_central_app";
                break;
            case FEED_ENTERIES:
                TABLE_NAME = "feed_entries";
                break;
            case FEED_CENTRAL_JOURNAL:
                TABLE_NAME = "feed_central_journal";
                break;
            case JOURNAL_THEMES:
                TABLE_NAME = "journal_themes";
                break;
            case APP_THEME:
                TABLE_NAME = "app_theme";
                break;
            case SEARCH_HISTORY:
                TABLE_NAME = "search_history";
                break;
            case USERS:
                TABLE_NAME = "users";
                break;
            case JOURNAL_USER:
                TABLE_NAME = "journal_user";
                break;
            case SEQUENTIAL_DOWNLOAD_TABLE:
                TABLE_NAME = "sequential_download";
                break;
            case PARALLEL_DOWNLOAD_TABLE:
                TABLE_NAME = "parallel_download";
                break;
            case PUSH_SEGMENT_TABLE:
                TABLE_NAME = "push_segment";
                break;
            case PUSH_SECTION_TABLE:
                TABLE_NAME = "push_section";
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        // All other tables bind the caller's selectionArgs into the selection.
        i = db.update(TABLE_NAME, values, selection,
                selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        if (System.currentTimeMillis() - startTime > LONG_TIME) {
            Exception e = new Exception();
            Log.d("DbDebug", "Long executing update, took " + (System.currentTimeMillis() - startTime) + " ms");
            Log.d("DbDebug", "Update: uri:" + uri + ", selection: " + selection, e);
        }
        return i;
    }

    /**
     * Applies all operations inside one database transaction. Either every write commits, or, when
     * any operation throws, endTransaction runs without the success mark and every earlier write
     * in the batch rolls back. Each operation calls back into this provider's insert, update,
     * delete or query, and those calls send their own change notifications while the transaction
     * is still open.
     */
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        long startTime = System.currentTimeMillis();
        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        final int numOperations = operations.size();
        // Passed to every apply call so an operation can back-reference results of earlier
        // operations by index. Entries at index i and later are still null when operation i runs.
        final ContentProviderResult[] results = new ContentProviderResult[numOperations];
        db.beginTransaction();
        try {
            for (int i = 0; i < numOperations; i++) {
                // An exception here skips setTransactionSuccessful and propagates to the caller
                // once the finally block has ended the transaction.
                results[i] = operations.get(i).apply(this, results, i);
            }
            db.setTransactionSuccessful();
        } finally {
            // Always ends the transaction, committing only if setTransactionSuccessful was
            // reached.
            db.endTransaction();
        }

        // One result per operation, in the same order as the input list.
        return results;
    }
}
