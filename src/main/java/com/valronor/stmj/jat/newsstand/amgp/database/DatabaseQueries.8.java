package com.valronor.stmj.jat.newsstand.amgp.database;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;
import com.valronor.stmj.jat.newsstand.amgp.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashSet;

import org.apache.commons.lang3.StringUtils;

public class DatabaseQueries {

    public static ContentValues parseTopArticles(int position, String articleInfoId, int journalId) {
        ContentValues values = new ContentValues();
        // Row ids are one-based, so list position 0 is stored as id 1 and position 4 as id 5.
        values.put("id", Integer.valueOf(position + 1));
        values.put("article_info_id", articleInfoId);
        values.put("journal_id", Integer.valueOf(journalId));
        return values;
    }

    public static ContentProviderResult[] performRelevantDbOperations(Context context,
            ArrayList<ContentProviderOperation> operations) {
        try {
            return context.getContentResolver()
                    .applyBatch("com.valronor.stmj.jat.newsstand.amgp.database.provider", operations);
        } catch (RemoteException | OperationApplicationException e) {
            e.printStackTrace();
            // A failed batch returns an empty array instead of throwing, so callers always get a
            // non-null result and must check its length.
            return new ContentProviderResult[0];
        }
    }

    @Deprecated
    public static void populateArticleMediaFileNames(Context context, String articleInfoId,
            ArrayList<String> mediaFileNames) {
        // A null context or a blank article id leaves the list untouched.
        if (context != null && !StringUtils.isBlank(articleInfoId)) {
            try (Cursor cursor = context.getContentResolver()
                    .query(JBSMContract.ArticleMediaTypeTable.CONTENT_URI, new String[]{"media_title"},
                    "article_info_id = ?  AND media_type_id IN (?,?)",
                    new String[]{articleInfoId, context.getString(R.string.media_type_audio),
                    context.getString(R.string.media_type_video)}, "media_seq ASC")) {
                // The resolver may return a null cursor; the list is then left as it was.
                if (cursor == null) {
                    return;
                }
                // On an empty cursor isAfterLast() is already true after moveToFirst(), so the
                // loop adds nothing.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    // Titles come back in media_seq order and are appended after anything already
                    // in the list.
                    mediaFileNames.add(cursor.getString(cursor.getColumnIndex("media_title")));
                    cursor.moveToNext();
                }
                // The caller's list is trimmed in place, so it must be a list the caller is
                // willing to have resized.
                mediaFileNames.trimToSize();
            }
        }
    }

    @Deprecated
    public static int setArticleMediaDownloadedStatus(Context context, String articleInfoId, int downloadedStatus) {
        ContentValues values = new ContentValues();
        values.put("is_downloaded", Integer.valueOf(downloadedStatus));
        // A set removes the duplicate if the audio and video type strings are equal, so the same
        // value is never bound twice.
        Collection<String> mediaTypes = new HashSet<>();
        mediaTypes.add(context.getString(R.string.media_type_audio));
        mediaTypes.add(context.getString(R.string.media_type_video));
        // The article id must come first because it binds to the leading "?" in the selection; the
        // media types follow in set order.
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
            // The chunk index tells getInClauseParams which slice of the arguments goes with the
            // current IN clause.
            chunkIndex++;
        }
        // This is the total across all clause updates, not the count from one statement.
        return updatedRows;
    }

    @Deprecated
    public static int setSingleArticleMediaDownloadedStatus(Context context, String articleInfoId,
            String mediaTitle, int downloadedStatus) {
        ContentValues values = new ContentValues();
        values.put("is_downloaded", Integer.valueOf(downloadedStatus));
        return context.getContentResolver()
                .update(JBSMContract.ArticleMediaTypeTable.CONTENT_URI, values,
                "article_info_id = ? AND media_title = ? ", new String[]{articleInfoId, mediaTitle});
    }

    public static ContentProviderResult[] updateAllArticlesDownloadStatus(Context context,
            ArrayList<ContentProviderOperation> operations) {
        // The empty default keeps the result non-null when applyBatch throws.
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
        // The flag is stored as the text "1" or "0"; the queries below compare it with the numbers
        // 1 and 0.
        values.put("is_bookmarked", isBookmarked ? "1" : "0");
        Calendar calendar = Calendar.getInstance();
        // Removing a bookmark resets the date to 0. The reading list sorts on this column newest
        // first, so only bookmarked rows should carry a real time.
        values.put("bookmark_created_date", Long.valueOf(isBookmarked ? calendar.getTimeInMillis() : 0L));
        context.getContentResolver()
                .update(JBSMContract.ArticleTable.CONTENT_URI, values, "article_info_id = ?",
                new String[]{String.valueOf(articleInfoId)});
    }

    /**
     * The issue_pii in the values is both written and used as the match key, so the values must
     * contain it or no row will match.
     */
    private static int updateIssueData(Context context, ContentValues values) {
        return context.getContentResolver()
                .update(JBSMContract.IssueTable.CONTENT_URI, values, "issue_pii = ?",
                new String[]{values.getAsString("issue_pii")});
    }

    public static int updateIssueDownloadStatus(Context context, String issuePii, int downloadStatus) {
        ContentValues values = new ContentValues();
        values.put("download_status", Integer.valueOf(downloadStatus));
        return context.getContentResolver()
                .update(JBSMContract.IssueTable.CONTENT_URI, values, "issue_pii = ?", new String[]{issuePii});
    }

    public static void updateLastAppMetadataServiceCallDate(Context context) {
        ContentValues values = new ContentValues();
        values.put("last_app_metadata_call_date", Long.valueOf(System.currentTimeMillis()));
        // This goes straight to the database rather than through the content provider. A null
        // where clause updates every row of config.
        DBHelper.getInstance(context).getWritableDatabase().update("config", values, null, null);
    }

    public static void updateSingleMediaFileStatusInArticleTable(Context context, String articleInfoId,
            int downloadedStatus) {
        ContentValues values = new ContentValues();
        // Only the article table flag is set here; media rows keep their own is_downloaded values.
        values.put("is_single_supplement_downloaded", Integer.valueOf(downloadedStatus));
        context.getContentResolver()
                .update(JBSMContract.ArticleTable.CONTENT_URI, values, "article_info_id = ?",
                new String[]{articleInfoId});
    }

    /**
     * The journal id is placed into the SQL unquoted, so it must be a plain numeric string. The
     * same holds for every query builder below that takes journalId as a String.
     */
    public String getQueryForIssueUsageList(String journalId) {
        // SQLite SUM over no rows gives NULL, and NULL in any of the three sums makes the whole
        // value NULL.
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

    /**
     * An empty issue_pii in file_size marks articles in press. This query keeps rows where it is
     * non-empty; the AIP queries keep rows where it is empty.
     */
    public String getQueryForOnlyIssues(String journalId) {
        // The first column is the total size and the second is the supplement part alone.
        String query = "select sum(unzipped_supplement_size)+sum(unzipped_fulltext_article_size)+" +
                "sum(unzipped_pdf_filesize),sum(unzipped_supplement_size) " +
                "from article a LEFT OUTER  JOIN file_size b ON a.article_info_id = b.article_info_id where a.is_bookmarked = 0  AND NOT EXISTS  (select 1 from " +
                "highlight_object WHERE a.article_info_id = selected_article_info_id) AND b" +
                ".issue_pii != " +
                "'' AND a.journal_id = b.journal_id AND b.journal_id = " + journalId;
        return query;
    }

    /**
     * This is the complement of getQueryForOnlyIssues: only articles that are bookmarked or have a
     * highlight.
     */
    public String getQueryForOnlyIssuesBookmarksNotes(String journalId) {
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
        String query = "select sum(unzipped_supplement_size)+sum(unzipped_fulltext_article_size)" +
                "+sum(unzipped_pdf_filesize),sum(unzipped_supplement_size) from article a LEFT OUTER JOIN " +
                "file_size b ON a.article_info_id = b.article_info_id where (a.is_bookmarked = 1" +
                " OR EXISTS  (select 1 from highlight_object WHERE a.article_info_id = " +
                "selected_article_info_id)) AND b" +
                ".issue_pii = '' AND  a.journal_id = b" +
                ".journal_id AND b.journal_id = " + journalId;
        return query;
    }


    /**
     * This has no issue_pii filter, so it covers both issue and in-press articles that are not
     * bookmarked and have no highlight.
     */
    public String getQueryForOverallIssues(String journalId) {
        String query = "select sum(unzipped_supplement_size)+sum(unzipped_fulltext_article_size)+" +
                "sum(unzipped_pdf_filesize),sum(unzipped_supplement_size) " +
                "from article a LEFT OUTER  JOIN file_size b ON a.article_info_id = b.article_info_id where a.is_bookmarked = 0  AND NOT EXISTS  (select 1 from " +
                "highlight_object WHERE a.article_info_id = selected_article_info_id) AND a" +
                ".journal_id=" +
                journalId + " AND b.journal_id=" + journalId;
        return query;
    }

    /**
     * Unlike the other size queries, this returns only the total column and no separate supplement
     * sum.
     */
    public String getQueryForOverallBookmarksNotes(String journalId) {
        String query = "SELECT SUM(unzipped_supplement_size)+SUM(unzipped_fulltext_article_size)+" +
                "SUM(unzipped_pdf_filesize) FROM article a LEFT OUTER JOIN file_size b ON " +
                "a.article_info_id = b.article_info_id WHERE (a.is_bookmarked = 1 OR EXISTS (SELECT" +
                " 1 FROM highlight_object WHERE a.article_info_id = highlight_object" +
                ".selected_article_info_id)) AND a.journal_id="
                + journalId + " AND b.journal_id=" + journalId;
        return query;
    }

    /**
     * The correlated subquery counts every article of the journal, bookmarked or not. Journals
     * with no articles still appear, and their value is NULL.
     */
    public String getQueryForMultiJournalDataSize() {
        String query = "select c._id, c.name, c.issn, (select sum(unzipped_supplement_size) + " +
                "sum(unzipped_fulltext_article_size) + sum(unzipped_pdf_filesize) from article a " +
                "LEFT JOIN file_size b ON a.article_info_id = b.article_info_id where a" +
                ".journal_id = c._id) as value from journal c LEFT JOIN article a ON c._id = a" +
                ".journal_id LEFT JOIN file_size b ON a.article_info_id = b.article_info_id " +
                "GROUP BY c._id ORDER " +
                "BY c.j_sequence";
        return query;
    }

    /**
     * Rows are grouped per journal, and the result column is aliased _id so it can be read as a
     * cursor id.
     */
    public String getQueryForJournalDataSize() {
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

    /**
     * The deletion queries return ids of articles that are neither bookmarked nor highlighted. The
     * Media variants require a supplement size above 0; the Articles variants require a combined
     * size above 0.
     */
    public String getQueryOnlyForIssuesMediaDeletion(String journalId) {
        String query = "select a.article_info_id from article a LEFT OUTER JOIN file_size b ON a" +
                ".article_info_id = b.article_info_id  where a.is_bookmarked = 0  AND NOT EXISTS " +
                " (select 1 from highlight_object WHERE a.article_info_id = " +
                "selected_article_info_id) AND " +
                "(unzipped_supplement_size) > 0  AND a.article_in_press = 0  AND a.journal_id = " +
                journalId;
        return query;
    }

    /**
     * This has no article_in_press filter, so it covers issue and in-press articles together.
     */
    public String getQueryForOverallMediaDeletion(String journalId) {
        String query = "select a.article_info_id from article a LEFT OUTER JOIN file_size b ON a" +
                ".article_info_id = b.article_info_id " +
                " where a.is_bookmarked = 0  AND NOT EXISTS  (select 1 from highlight_object WHERE" +
                " a.article_info_id = selected_article_info_id) AND " +
                "(unzipped_supplement_size) >0 AND a.journal_id =" + journalId;
        return query;
    }

    public String getQueryForAIPMediaDeletion(String journalId) {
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

    /**
     * In-press articles are counted one by one, while other articles are counted once per distinct
     * issue_pii. For example, two in-press articles plus five articles spread over two issues
     * gives 4.
     */
    public String getDownloadCountQuery() {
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

    /**
     * Single quotes in the issue pii are doubled before it goes into the literal, so "a'b" becomes
     * 'a''b'. A null pii becomes the text "null".
     */
    public String queryForIssueDownloadCountsBookmarkNotesAndFileSize(String issuePii) {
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

    /**
     * SQLite allows the column alias in WHERE, so issues whose deletable size is 0 or NULL are
     * left out.
     */
    public String getQueryForIssueUsageSizeList(String journalId) {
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

    /**
     * The audio and video counts compare against the literal type names 'Audio' and 'Video', not
     * the values from string resources used above.
     */
    public String getQueryForReadingList(String journalId) {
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

    /**
     * This takes an int journal id, so it always inserts a number into the SQL.
     */
    public String queryForAllIssues(int journalId) {
        // Each subquery is correlated on issue_pii, so every value is per issue.
        // COUNT(is_bookmarked) counts only rows kept by the bookmark join condition.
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

    /**
     * This returns the same per-issue figures as queryForAllIssues, without the descriptive issue
     * columns.
     */
    public String queryForAllIssuesArticlesDownloadStatusFileSizeBookmarkAndNotesCount(int journalId)
    {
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

    /**
     * An announcement counts as new while its read column is 0; total_count includes read and
     * unread ones.
     */
    public String getQueryForNewAnnouncementCount() {
        String query = "select count(announcement_id) as total_count,(select count(announcement_id) " +
                "from announcements where read = 0) as new_count" +
                " from announcements";
        return query;
    }

}
