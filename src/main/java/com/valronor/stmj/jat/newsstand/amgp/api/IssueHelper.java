/*
 * Keeps the issue table and its linked article, file_size, authentication and highlight data in
 * step with downloads and server refreshes, and builds IssueInfo objects for the screens. Read
 * paths run a query, turn each row into an IssueInfo with getIssueInfoObjectFromCursor, then add
 * counts, sizes and open-access info from OaUtils. Write paths turn a bean into ContentValues,
 * copy the stored download columns of any existing row into them so a refresh keeps download
 * state, and then insert or update. Deletion picks the eligible articles of an issue first, resets
 * their database flags and sizes, and only then removes their folders on disk. The class has no
 * fields, so calls share nothing except the database they read and write.
 */
package com.valronor.stmj.jat.newsstand.amgp.api;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.annimon.stream.function.Function;
import com.annimon.stream.Collectors;
import com.valronor.stmj.jat.newsstand.amgp.accesscontrol.AccessController;
import com.valronor.stmj.jat.newsstand.amgp.bean.OAInfo;
import com.valronor.stmj.jat.newsstand.amgp.bean.model.IssueArticlesBean;
import com.valronor.stmj.jat.newsstand.amgp.bean.model.IssueBean;
import com.valronor.stmj.jat.newsstand.amgp.database.DBHelper;
import com.valronor.stmj.jat.newsstand.amgp.database.DatabaseQueries;
import com.valronor.stmj.jat.newsstand.amgp.database.JBSMContract;
import com.valronor.stmj.jat.newsstand.amgp.download.ContentDownloadHelper;
import com.valronor.stmj.jat.newsstand.amgp.download.manager.utils.DownloadUtils;
import com.valronor.stmj.jat.newsstand.amgp.exception.NoResultsFoundException;
import com.valronor.stmj.jat.newsstand.amgp.issue.allissues.model.IssueInfo;
import com.valronor.stmj.jat.newsstand.amgp.usage.model.IssueSizeBean;
import com.valronor.stmj.jat.newsstand.amgp.utils.AppUtils;
import com.valronor.stmj.jat.newsstand.amgp.utils.DateUtils;
import com.valronor.stmj.jat.newsstand.amgp.utils.OaUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * No field carries data between calls, so separate instances behave alike and each method depends
 * only on its arguments and the current database contents.
 */
@SuppressWarnings({"ResultOfMethodCallIgnored", "unchecked", "SameParameterValue", "ConstantConditions", "TryFinallyCanBeTryWithResources", "UnusedReturnValue"})
public final class IssueHelper {



    /**
     * This method returns convert IssueArticlesBean to ContentValues object
     *
     * @param issueBean the IssueArticlesBean
     * @return ContentValues object
     */
    private ContentValues convertToContentValue(final IssueArticlesBean issueBean, final int journalId) {
        // The keys are issue table column names; any key left out here is not touched when the map
        // is later used for an update.
        final ContentValues contentValues = new ContentValues();
        contentValues.put("cover_image", issueBean.getCoverImage());
        contentValues.put("date", issueBean.getDateOfRelease());
        contentValues.put("editors", issueBean.getEditors());
        contentValues.put("issue_id", issueBean.getIssueId());
        contentValues.put("issue_title", issueBean.getIssueTitle());
        contentValues.put("issue_name", issueBean.getIssueName());
        contentValues.put("issue_no", issueBean.getIssueNumber());
        contentValues.put("issue_pii", issueBean.getIssuePii());
        // The journal id comes from the caller's argument, not from the bean, and links the row to
        // its journal for the j_id queries further down.
        contentValues.put("j_id", journalId);
        contentValues.put("page_range", issueBean.getPageRange());
        contentValues.put("is_free_issue", issueBean.isFreeIssue());
        contentValues.put("vol_no", issueBean.getVolume());
        contentValues.put("sequence", issueBean.getSequence());
        contentValues.put("issue_type_display", issueBean.getIssueTypeDisplay());
        contentValues.put("release_date_display", issueBean.getReleaseDateDisplay());
        contentValues.put("release_date_abbr_display", issueBean.getReleaseDateAbbrDisplay());
        contentValues.put("issue_label_display", issueBean.getIssueLabelDisplay());
        contentValues.put("articleCount", issueBean.getArticleCount());
        contentValues.put("is_new_issue", issueBean.isNewIssue());


        // Download state columns are not set here; callers add them afterwards with
        // getAndSetIssueDownloadStatusArticleTotalCountValues so that a refresh writes the stored
        // values back unchanged.
        return contentValues;
    }

    /**
     * This method returns convert IssueBean to ContentValues object
     *
     * @param issueBean the IssueBean
     * @return ContentValues object
     */
    private ContentValues convertToContentValue(final IssueBean issueBean, final int journalId) {
        // Fills the same columns as the IssueArticlesBean overload, except editors, so an update
        // built from this map leaves the stored editors value as it is.
        final ContentValues contentValues = new ContentValues();
        contentValues.put("cover_image", issueBean.getCoverImage());
        contentValues.put("date", issueBean.getReleaseDate());
        contentValues.put("issue_id", issueBean.getIssueId());
        contentValues.put("issue_name", issueBean.getIssueName());
        contentValues.put("issue_no", issueBean.getIssueNo());
        contentValues.put("issue_pii", issueBean.getIssuePII());
        contentValues.put("j_id", journalId);
        contentValues.put("page_range", issueBean.getPageRange());
        contentValues.put("is_free_issue", issueBean.getIsIssueFree());
        contentValues.put("vol_no", issueBean.getVol());
        contentValues.put("sequence", issueBean.getSequence());
        // The display columns come from getters with other names than in the first overload: type
        // feeds issue_type_display and the display date feeds release_date_display.
        contentValues.put("issue_type_display", issueBean.getType());
        contentValues.put("release_date_display", issueBean.getDisplayDate());
        contentValues.put("release_date_abbr_display", issueBean.getReleaseDateAbbrDisplay());
        contentValues.put("issue_label_display", issueBean.getIssueLabelDisplay());
        contentValues.put("issue_title", issueBean.getTitle());
        contentValues.put("articleCount", issueBean.getArticleCount());
        // For an issue already stored, insertOrUpdateIssues has replaced this flag with the stored
        // new-and-unread value before this conversion runs.
        contentValues.put("is_new_issue", issueBean.isNewIssue());

        return contentValues;
    }

    /**
     * This method gets the value for download status article count in Issue table.
     * @param context - Context.
     * @param journalId - Journal Id for which the download status/article count column value is required.
     * @param issuePii - Issue pii for which the download status/article count column value is required.
     * @param contentValues - ContentValues object for Issue table.
     */
    private void getAndSetIssueDownloadStatusArticleTotalCountValues(final Context context, final int journalId, final String issuePii, final ContentValues contentValues) {
        // Looks up the stored row by pii alone; the journal id plays no part in the selection.
        try (Cursor cursor = context.getContentResolver().query(JBSMContract.IssueTable.CONTENT_URI
                , new String[]{"download_status", "is_all_article_downloaded", "downloaded_articles_count"}
                , "issue_pii = ? ", new String[]{issuePii}, null)) {
            // A null cursor or a pii with no stored row leaves contentValues without the three
            // download keys, so a new insert gets the table defaults for them.
            if (cursor != null) {
                // On an empty cursor moveToFirst fails and isAfterLast is true at once, so the
                // loop body does not run.
                cursor.moveToFirst();
                // Each pass overwrites the same three keys, so if several rows share the pii the
                // last row read decides the values.
                while (!cursor.isAfterLast()) {
                    // Values are copied as strings and written back under the same column names,
                    // keeping the stored download state through the following insert or update.
                    contentValues.put("download_status", cursor.getString(cursor.getColumnIndex("download_status")));
                    contentValues.put("is_all_article_downloaded", cursor.getString(cursor.getColumnIndex("is_all_article_downloaded")));
                    contentValues.put("downloaded_articles_count", cursor.getString(cursor.getColumnIndex("downloaded_articles_count")));
                    cursor.moveToNext();
                }
            }
        }

    }

    // Collects the article_info_id of each article in the issue that may have its downloaded
    // content removed; deleteAllDownloadedContentForIssue acts only on this set.
    private Set<String> getDownloadedArticlePiiOfIssueToBeDeleted(final Context context, final String issuePii) {
        // An article qualifies only when it is in the issue, is not bookmarked, has
        // download_status 44, and the NOT EXISTS subquery finds no highlight_object row where
        // article_info_id equals selected_article_info_id.
        final String queryStr = "SELECT article_info_id FROM article where issue_pii = ? AND "
                + "is_bookmarked = 0 AND "
                + "download_status = 44 AND "
                + " NOT EXISTS "
                + " (select 1 from "
                + " highlight_object" +
                " WHERE article_info_id" +
                " = " + "selected_article_info_id" +
                ")";

        // Runs on the raw readable database rather than through the content resolver, since the
        // query is a plain SQL string with one bound argument.
        final SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();
        try (Cursor cursor = db.rawQuery(queryStr, new String[]{issuePii})) {
            // A null cursor yields an empty set, which makes the caller report that nothing was
            // deleted.
            if (cursor == null) {
                return new HashSet<>(1);
            }
            // A set keeps each id once, so every later IN clause and folder deletion handles an
            // article a single time.
            final Set<String> piiList = new HashSet<>();
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                piiList.add(cursor.getString(cursor.getColumnIndex("article_info_id")));
            }
            return piiList;
        }
    }

    // Deletes the authentication rows of the given articles; only called when full article content
    // is being removed.
    private void deleteDownloadedIssueArticlesContentFromAuthenticationTable(final Context context, final Set<String> articleInfoIds) {
        int index = 0;
        // The clause at each position of getInClause is paired with the parameters
        // getInClauseParams gives for the same index, so index must advance exactly once per
        // clause.
        for (final String inClause : DatabaseQueries.getInClause(articleInfoIds, "article_info_id")) {
            context.getContentResolver().delete(JBSMContract.AuthenticationTable.CONTENT_URI,
                    inClause,
                    DatabaseQueries.getInClauseParams(articleInfoIds.toArray(new String[articleInfoIds.size()]), index));
            index++;
        }
    }
    // Resets the article rows of deleted content: the three supplement flags always go to 0, and
    // the main download flags go to 0 only on full content deletion.
    private void setDefaultValuesForDeletedIssueArticles(final Context context, final boolean isArticleContentDeletionRequired
            , final Set<String> articleInfoIds) {
        final ContentValues articleCv = new ContentValues();
        articleCv.put("is_supplement_downloaded", 0);
        articleCv.put("is_abs_supplement_downloaded", 0);
        articleCv.put("is_single_supplement_downloaded", 0);

        // Without full deletion only supplements are removed, so the article keeps its
        // download_status and is_article_downloaded values and stays listed as downloaded.
        if (isArticleContentDeletionRequired) {
            articleCv.put("download_status", 0);
            articleCv.put("is_article_downloaded", 0);
        }
        int index = 0;
        // Same clause and index pairing as in the authentication delete; index counts the clauses
        // already applied.
        for (final String inClause : DatabaseQueries.getInClause(articleInfoIds, "article_info_id")) {
            context.getContentResolver().update(JBSMContract.ArticleTable.CONTENT_URI, articleCv, inClause,
                    DatabaseQueries.getInClauseParams(articleInfoIds.toArray(new String[articleInfoIds.size()]), index));
            index++;
        }
    }

    // Zeroes the stored sizes of content that is removed, matching the folders that
    // deleteAllDownloadedContentForIssue deletes on disk.
    private void setDefaultValuesForDeletedIssueArticlesFileSize(final Context context, final boolean isArticleContentDeletionRequired
            , final Set<String> articleInfoIds) {
        final ContentValues fileSizeCv = new ContentValues();
        fileSizeCv.put("unzipped_supplement_size", 0);

        // Full-text and PDF sizes are cleared only when those folders are deleted too, so usage
        // totals stay in line with what remains on disk.
        if (isArticleContentDeletionRequired) {
            fileSizeCv.put("unzipped_fulltext_article_size", 0);
            fileSizeCv.put("unzipped_pdf_filesize", 0);
        }
        int index = 0;
        // Each chunk of ids gets its own update call with parameters taken for that chunk index.
        for (final String inClause : DatabaseQueries.getInClause(articleInfoIds, "article_info_id")) {
            context.getContentResolver().update(JBSMContract.FileSizeTable.CONTENT_URI, fileSizeCv, inClause,
                    DatabaseQueries.getInClauseParams(articleInfoIds.toArray(new String[articleInfoIds.size()]), index));
            index++;
        }
    }

    // Marks the issue row as no longer fully downloaded, and may also clear its download status.
    private void setDefaultValueToDeletedIssueContentsInIssueTable(final Context context,
                                                                   final String issuePii, final int issueDownloadStatus) {
        final ContentValues cv = new ContentValues();
        cv.put("is_all_article_downloaded", 0);
        // Only an issue whose current status is 44 has download_status reset; for example status
        // 44 gives both columns 0, while status 3 changes only is_all_article_downloaded and
        // leaves download_status at 3.
        if (issueDownloadStatus == 44) {
            cv.put("download_status", 0);
        }
        context.getContentResolver().update(JBSMContract.IssueTable.CONTENT_URI, cv
                , "issue_pii= ?"
                , new String[]{issuePii});
    }

    // Returns true when at least one article of the issue qualified for removal, false when there
    // is no SD card or nothing qualified; true does not mean any folder existed on disk.
    public boolean deleteAllDownloadedContentForIssue(final Context context, final String journalKey, final int journalId, final boolean isArticleContentDeletionRequired
            , final IssueInfo issueInfo) {
        boolean deleted = false;
        // Nothing in the database is touched when the SD card check fails, so flags and files stay
        // consistent with each other.
        if (!AppUtils.isSDCardPresent()) {
            return false;
        }

        // The eligible set is fixed here; bookmarked or highlighted articles and those without
        // status 44 keep all their data.
        final Set<String> piiList = getDownloadedArticlePiiOfIssueToBeDeleted(context, issueInfo.getIssuePII());
        if (!piiList.isEmpty()) {
            deleted = true;
            // Authentication rows are removed only when article content itself goes, since
            // supplement-only cleanup leaves the article readable.
            if (isArticleContentDeletionRequired) {
                deleteDownloadedIssueArticlesContentFromAuthenticationTable(context, piiList);
            }
            // Article flags are reset before the issue row and file sizes, and all database resets
            // finish before any folder is deleted.
            setDefaultValuesForDeletedIssueArticles(context, isArticleContentDeletionRequired, piiList);
            if (isArticleContentDeletionRequired) {
                // The status passed in comes from the caller's IssueInfo, not from a fresh read of
                // the issue row.
                setDefaultValueToDeletedIssueContentsInIssueTable(context, issueInfo.getIssuePII(), issueInfo.getDownloadStatus());
            }
            setDefaultValuesForDeletedIssueArticlesFileSize(context, isArticleContentDeletionRequired, piiList);

            // Per article, the media downloaded status is set to 0 and the supplement folder is
            // always removed; the full-text and PDF folders are removed only on full deletion.
            for (final String pii : piiList) {
                DatabaseQueries.setArticleMediaDownloadedStatus(context.getApplicationContext(), pii, 0);
                AppUtils.deleteDirectory(DownloadUtils.getPathFolderArticleSupplements(context.getApplicationContext(), journalKey, pii));
                if (isArticleContentDeletionRequired) {
                    AppUtils.deleteDirectory(DownloadUtils.getPathFolderArticleFullText(context.getApplicationContext(), journalKey, pii));
                    AppUtils.deleteDirectory(DownloadUtils.getPathFolderArticlePdf(context.getApplicationContext(), journalKey, pii));
                }
            }
        }
        return deleted;
    }

    // Updates the IssueInfo items of the given list in place and returns that same list; items
    // with no matching row keep their previous values.
    public List<IssueInfo> getAndSetIssueArticlesDownloadStatusNotesBookmarkCountFileSizeAndOaInfo(final Context context,
                                                                                                   final String journalIssn,
                                                                                                   final int journalId,
                                                                                                   final List<IssueInfo> issueInfoList) {
        // One query covers every issue of the journal; open-access info is fetched once for all
        // its issue piis and once for the journal itself before the rows are read.
        final String queryStr = new DatabaseQueries().queryForAllIssuesArticlesDownloadStatusFileSizeBookmarkAndNotesCount(journalId);
        final Map<String, OAInfo> issuesOaInfoMap = OaUtils.getOaInfoWithDefault(context, DatabaseQueries.getAllIssuePiisForJournal(context, journalId));
        final OAInfo journalOAInfo = OaUtils.getOaInfoWithDefault(context, journalIssn);
        try (Cursor cursor = context.getContentResolver().query(JBSMContract.IssueTable.ISSUES_JOIN_ARTICLES_CONTENT_URI, null, queryStr, null, null); ) {
            // A null cursor returns the list unchanged.
            if (cursor == null) {
                return issueInfoList;
            }
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                final String issuePii = cursor.getString(cursor.getColumnIndex("issue_pii"));
                // The lookup finds an item only when IssueInfo.equals treats an IssueInfo built
                // from just the pii as equal to the list item; rows whose pii is not in the list
                // are skipped.
                final int issueIndexPosition = issueInfoList.indexOf(new IssueInfo(issuePii));
                if (issueIndexPosition != -1) {
                    final IssueInfo issueInfo = issueInfoList.get(issueIndexPosition);
                    // The optional columns are checked with getColumnIndex first, so a query that
                    // lacks one leaves that field of the item unchanged.
                    if ((cursor.getColumnIndex("column_article_count")) != -1) {
                        issueInfo.setTotalDownloadArticle(cursor.getInt(cursor.getColumnIndex("column_article_count")));
                    }
                    if (cursor.getColumnIndex("bookmark_count") != -1) {
                        issueInfo.setBookmarkCount(cursor.getInt(cursor.getColumnIndex("bookmark_count")));
                    }
                    if (cursor.getColumnIndex("notes_count") != -1) {
                        issueInfo.setTotalNotes(cursor.getInt(cursor.getColumnIndex("notes_count")));
                    }
                    if ((cursor.getColumnIndex("supplement_size")) != -1) {
                        // Byte counts are read as int and turned into display text by
                        // AppUtils.convertBytesToString before they are stored on the item.
                        issueInfo.setMultiMediaSize(AppUtils.convertBytesToString(cursor.getInt(cursor.getColumnIndex("supplement_size"))));
                    }
                    if (cursor.getColumnIndex("column_size_fulltext_with_supplement") != -1) {
                        issueInfo.setTotalSize(AppUtils.convertBytesToString(cursor.getInt(cursor.getColumnIndex("column_size_fulltext_with_supplement"))));
                    }
                    // download_status and is_issue_read are read without a column check, so the
                    // query must always return both.
                    issueInfo.setDownloadStatus(cursor.getInt(cursor.getColumnIndex("download_status")));
                    // The read flag is 1 for read; any other value, including 0, sets the issue as
                    // unread.
                    final int read = cursor.getInt(cursor.getColumnIndex("is_issue_read"));
                    issueInfo.setIssueRead(read == 1);
                    //Set the Oa information.
                    issueInfo.setJournalOaInfo(journalOAInfo);
                    // Every matched issue gets the same journal OA object, and its own entry from
                    // the map built before the loop.
                    issueInfo.setIssueOaInfo(issuesOaInfoMap.get(issueInfo.getIssuePII()));
                }
            }
        }
        return issueInfoList;
    }

    // Same filling as the list version but for one issue, and also sets the total article count;
    // it mutates and returns the object passed in.
    public IssueInfo getAndSetIssueDownloadArticlesCountBookmarkNotesAndFileSize(final Context context,
                                                                                 final IssueInfo issueInfo) {
        final String queryStr = new DatabaseQueries().queryForIssueDownloadCountsBookmarkNotesAndFileSize(issueInfo.getIssuePII());
        try (Cursor cursor = context.getContentResolver().query(JBSMContract.IssueTable.ISSUES_JOIN_ARTICLES_CONTENT_URI, null, queryStr, null, null); ) {
            // A null cursor returns the object unchanged.
            if (cursor == null) {
                return issueInfo;
            }
            // If the query returned several rows, the values of the last row remain on the object.
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                if (cursor.getColumnIndex("column_article_count") != -1) {
                    issueInfo.setTotalDownloadArticle(cursor.getInt(cursor.getColumnIndex("column_article_count")));
                }
                if (cursor.getColumnIndex("supplement_size") != -1) {
                    issueInfo.setMultiMediaSize(AppUtils.convertBytesToString(cursor.getInt(cursor.getColumnIndex("supplement_size"))));
                }
                if (cursor.getColumnIndex("column_size_fulltext_with_supplement") != -1) {
                    issueInfo.setTotalSize(AppUtils.convertBytesToString(cursor.getInt(cursor.getColumnIndex("column_size_fulltext_with_supplement"))));
                }
                if (cursor.getColumnIndex("articleCount") != -1) {
                    issueInfo.setTotalArticleCount(cursor.getInt(cursor.getColumnIndex("articleCount")));
                }
                if (cursor.getColumnIndex("bookmark_count") != -1) {
                    issueInfo.setBookmarkCount(cursor.getInt(cursor.getColumnIndex("bookmark_count")));
                }
                if (cursor.getColumnIndex("notes_count") != -1) {
                    issueInfo.setTotalNotes(cursor.getInt(cursor.getColumnIndex("notes_count")));
                }
                // download_status is read without a column check, so the query built for the issue
                // must include it.
                issueInfo.setDownloadStatus(cursor.getInt(cursor.getColumnIndex("download_status")));
            }
        }
        return issueInfo;
    }

    /**
     * This method returns the downloaded issues with their sizes, each year followed by its issues.
     *
     * @param context  the Context
     * @param queryKey the value passed to the issue usage size query
     * @return list of year strings and IssueSizeBean objects
     */
    public List<Object> getIndividualIssuesFileSizeList(final Context context, final String queryKey) {
        // Rows are first collected into beans, then a second pass inserts the year headings, so
        // the cursor is closed before the result list is built.
        final List<IssueSizeBean> issueSizeBeans = new ArrayList<>();
        final SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();
        final String query = new DatabaseQueries().getQueryForIssueUsageSizeList(queryKey);
        // The cursor is used without a null check, unlike most methods here.
        try (Cursor cursor = db.rawQuery(query, null)) {
            // An empty result raises NoResultsFoundException instead of returning an empty list,
            // so callers must handle that exception for the nothing-downloaded case.
            if (!cursor.moveToFirst()) {
                throw new NoResultsFoundException("No issues downloaded");
            }
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                final IssueSizeBean issueSizeBean = new IssueSizeBean();
                issueSizeBean.setIssuePII(cursor.getString(cursor.getColumnIndex("issue_pii")));
                issueSizeBean.setIssueDate(cursor.getString(cursor.getColumnIndex("date")));
                issueSizeBean.setIssueTypeDisplay(cursor.getString(cursor.getColumnIndex("issue_type_display")));
                // The displayed date picks between the abbreviated and full release date text
                // according to AppUtils.isTablet.
                issueSizeBean.setIssueDisplayReleaseDate(AppUtils.getIssueDate(AppUtils.isTablet(context),
                        cursor.getString(cursor.getColumnIndex("release_date_abbr_display")),
                        cursor.getString(cursor.getColumnIndex("release_date_display"))));
                // The year heading is derived from the stored date column by DateUtils, not from
                // the display text.
                issueSizeBean.setIssueYear(DateUtils.INSTANCE.getYearFromIssueDate(issueSizeBean.getIssueDate()));
                String issueSize = cursor.getString(cursor.getColumnIndex("column_size_fulltext_with_supplement"));
                // A null or empty size, as SQL gives for an issue with no file_size rows, is
                // stored as "0" so the bean always holds a number string.
                if (TextUtils.isEmpty(issueSize)) {
                    issueSize = "0";
                }
                issueSizeBean.setIssueSize(issueSize);
                issueSizeBean.setIssueDownloadStatus(cursor.getInt(cursor.getColumnIndex("download_status")));
                issueSizeBean.setJournalIssn(cursor.getString(cursor.getColumnIndex("issn")));
                issueSizeBeans.add(issueSizeBean);
            }
        }
        // Each year is inserted once, before the first issue of that year
        final List<Object> issuesWithYears = new ArrayList<>();
        for (final IssueSizeBean issueSizeBean : issueSizeBeans) {
            // contains compares the year strings with equals across the whole mixed list; with
            // rows of years 2021, 2021, 2020 the result is "2021", A, B, "2020", C, but with 2021,
            // 2020, 2021 it is "2021", A, "2020", B, C, so grouping relies on the query's row
            // order.
            if (!issuesWithYears.contains(issueSizeBean.getIssueYear())) {
                issuesWithYears.add(issueSizeBean.getIssueYear());
            }
            issuesWithYears.add(issueSizeBean);
        }
        return issuesWithYears;
    }

    /**
     * This method returns the new issue flag of every issue of the journal, keyed by issue pii.
     * An issue counts as new only if it is marked new and has not been read.
     *
     * @param context   the Context
     * @param journalId the JournalId
     * @return Map with issue pii as key and new issue flag as value
     */
    private Map<String, Boolean> getIssuePiiWithNewIssueFlag(final Context context, final int journalId) {
        // Keyed by pii for the merge in insertOrUpdateIssues; an issue of the journal not yet in
        // the table has no entry.
        final Map<String, Boolean> newIssuesMap = new HashMap<>();
        try (Cursor cursor = context.getContentResolver().query(JBSMContract.IssueTable.CONTENT_URI,
                new String[]{"issue_pii", "is_new_issue", "is_issue_read"},
                "j_id=?", new String[]{"" + journalId}, null)) {
            // A null cursor gives an empty map, so every bean then keeps its own new issue flag.
            if (cursor == null) {
                return newIssuesMap;
            }
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                // Read state overrides the stored flag: is_new_issue 1 with is_issue_read 0 gives
                // true, while is_new_issue 1 with is_issue_read 1 gives false, as does any
                // is_new_issue other than 1.
                final boolean isNewIssue = cursor.getInt(cursor.getColumnIndex("is_new_issue")) == 1
                        && cursor.getInt(cursor.getColumnIndex("is_issue_read")) == 0;
                // A pii present in several rows keeps the flag of the last row read.
                newIssuesMap.put(cursor.getString(cursor.getColumnIndex("issue_pii")), isNewIssue);
            }
        }
        return newIssuesMap;
    }

    /**
     * This method queries db and insert or updates Issue entity table for particular Issue.
     *
     * @param context    the Context
     * @param journalId  -JournalId
     * @param issueBeans - IssueBean containing Issue data.
     */
    public void insertOrUpdateIssues(final Context context, final int journalId,
                                     final List<IssueBean> issueBeans) {

        // Stored flags are read once, before any write, so every bean is compared with the state
        // the table had when the refresh started.
        final Map<String, Boolean> mNewIssuesMap = getIssuePiiWithNewIssueFlag(context, journalId);
        final ArrayList<ContentProviderOperation> contentProviderOperations = com.annimon.stream.Stream.of(issueBeans)
                .map((Function<IssueBean, ContentProviderOperation>) issueBean -> {
                    // Only issues already stored take the stored flag, so reading an issue clears
                    // its new flag on later refreshes; issues seen for the first time keep the
                    // server's value.
                    if (mNewIssuesMap.containsKey(issueBean.getIssuePII())) {
                        issueBean.setNewIssue(mNewIssuesMap.get(issueBean.getIssuePII()));
                    }
                    final ContentValues contentValues = convertToContentValue(issueBean, journalId);
                    // Copies the stored download columns into the values, so an update does not
                    // reset download progress with fresh server data.
                    getAndSetIssueDownloadStatusArticleTotalCountValues(context, journalId, issueBean.getIssuePII(), contentValues);
                    // Whether the operation is an insert or an update is decided now by an
                    // existence query, so each bean costs two queries before the batch runs.
                    return insertOrUpdateIssueContentProviderOperation(context, contentValues).withYieldAllowed(true).build();
                })
                .collect(Collectors.toCollection(ArrayList::new));
        // All operations go to the provider in one applyBatch call; a failure there is only
        // printed, and this method still returns normally.
        insertOrUpdateIssueData(context, contentProviderOperations);
        // The list was built here and is not handed out, so clearing it after the batch only drops
        // the operation references.
        contentProviderOperations.clear();
    }

    /**
     * This will return the Custom Query for Required results.
     * The issue pii is bound three times as a selection argument.
     *
     * @return the Query string
     */
    private static String getQueryForIssueWithNotesAndBookmark() {
        // The issue pii is bound to the notes subquery, the bookmark subquery and the outer WHERE
        // in that order; column_article_count counts articles of the issue with download_status
        // 44.
        return  "SELECT i.articleCount, i.is_new_issue, i.is_issue_read, i.issue_id, i.issue_pii, i.date, i.vol_no, i.issue_no, i.cover_image," +
                " i.issue_title, i.page_range, i.issue_label_display, i.download_status, i.is_free_issue, i.issue_type_display," +
                " i.release_date_display, i.release_date_abbr_display," +
                " (select count(distinct h.selected_article_info_id) from highlight_object h where h.issue_pii=?) as notes_count," +
                " (SELECT  COUNT (article_table.article_info_id) FROM article as article_table WHERE article_table.is_bookmarked = 1 And article_table.issue_pii=?) AS bookmark_count," +
                " (select count(article_info_id) from article m where m.download_status=44 and m.issue_pii=i.issue_pii) as column_article_count," +
                " (select sum(unzipped_supplement_size) + sum(unzipped_fulltext_article_size) + sum(unzipped_pdf_filesize) from article a LEFT OUTER  JOIN file_size b" +
                " ON a.article_info_id = b.article_info_id where b.issue_pii = i.issue_pii) as column_size_fulltext_with_supplement" +
                " FROM issue i LEFT JOIN article a ON i.issue_pii = a.issue_pii WHERE i.issue_pii = ?" +
                " GROUP BY i.issue_pii";
    }

    /**
     * This will return the Custom Query for Required results
     *
     * @return the Query string
     */
    private static String getQueryForLatestIssue() {
        // Selects the current issue of one journal through journal.current_issue_pii; the journal
        // id is bound to the single argument.
        return "SELECT issue.issue_id, issue.is_new_issue, issue.is_issue_read"
                + ", issue.issue_pii, issue.date, issue.vol_no, "
                + "issue.issue_no, issue.cover_image"
                + ", issue.issue_title, issue.page_range"
                + ", issue.issue_label_display, issue.download_status"
                + ", issue.is_free_issue, issue.issue_type_display, "
                + "issue.release_date_display, issue.release_date_abbr_display"
                + " FROM journal LEFT JOIN issue ON journal.current_issue_pii"
                + " = issue.issue_pii WHERE journal._id = ?";
    }

    /**
     * This method will get Issue object from Cursor.
     *
     * @param cursor Object of Cursor.
     * @return IssueInfo
     */
    private IssueInfo getIssueInfoObjectFromCursor(final Context context, final Cursor cursor,
                                                   final String journalAccessType, final String journalIssn,
                                                   final OAInfo journalOaInfo,
                                                   final Map<String, OAInfo> issuePiiWithOaInfoMap) {
        // Reads the row the cursor is already on and never moves the cursor; an empty cursor gives
        // an IssueInfo with an empty pii.
        if (cursor.getCount() == 0) {
            return new IssueInfo("");
        }
        // Any exception while reading, such as a required column missing from the query or a null
        // date, is printed and ends in the same empty-pii placeholder, so this method never
        // returns null.
        try {
            final String issuePii = cursor.getString(cursor.getColumnIndex("issue_pii"));
            final IssueInfo issueInfo = new IssueInfo(issuePii);
            String coverImage = cursor.getString(cursor.getColumnIndex("cover_image"));
            // The stored cover image value is replaced by the URL that ContentDownloadHelper
            // builds from the journal ISSN and that value.
            coverImage = ContentDownloadHelper.getInstance().getJournalsCoverImageUrl(context, journalIssn, coverImage);
            issueInfo.setCoverImage(coverImage);
            issueInfo.setTitle(cursor.getString(cursor.getColumnIndex("issue_title")));
            issueInfo.setIssueId(cursor.getString(cursor.getColumnIndex("issue_id")));
            issueInfo.setIssuePII(issuePii);
            issueInfo.setIssueNo(cursor.getString(cursor.getColumnIndex("issue_no")));
            issueInfo.setPageRange(cursor.getString(cursor.getColumnIndex("page_range")));
            issueInfo.setVol(cursor.getString(cursor.getColumnIndex("vol_no")));
            // The release date field holds release_date_display, and the display date then picks
            // the abbreviated or full text according to AppUtils.isTablet.
            issueInfo.setReleaseDate(cursor.getString(cursor.getColumnIndex("release_date_display")));
            issueInfo.setReleaseDateAbbrDisplay(cursor.getString(cursor.getColumnIndex("release_date_abbr_display")));
            issueInfo.setDisplayDate(AppUtils.getIssueDate(AppUtils.isTablet(context), issueInfo.getReleaseDateAbbrDisplay(), issueInfo.getReleaseDate()));
            issueInfo.setIssueLabelDisplay(cursor.getString(cursor.getColumnIndex("issue_label_display")));
            if (cursor.getColumnIndex("bookmark_count") != -1) {
                issueInfo.setBookmarkCount(cursor.getInt(cursor.getColumnIndex("bookmark_count")));
            }
            issueInfo.setDownloadStatus(cursor.getInt(cursor.getColumnIndex("download_status")));
            if (cursor.getColumnIndex("notes_count") != -1) {
                issueInfo.setTotalNotes(cursor.getInt(cursor.getColumnIndex("notes_count")));
            }
            final int issueFreeStatus = cursor.getInt(cursor.getColumnIndex("is_free_issue"));
            issueInfo.setIsIssueFree(issueFreeStatus);
            // The issue counts as free when the journal's access type needs no login to download,
            // or when is_free_issue is 1; a login-required journal with is_free_issue 0 gives
            // false.
            issueInfo.setFree(!AccessController.isLoginNeededToDownload(journalAccessType) || (issueFreeStatus == 1));

            //Set the Oa information.
            issueInfo.setIssueOaInfo(issuePiiWithOaInfoMap.get(issueInfo.getIssuePII()));
            issueInfo.setJournalOaInfo(journalOaInfo);
            issueInfo.setType(cursor.getString(cursor.getColumnIndex("issue_type_display")));

            //The year of the issue is the first part of its date
            String issueDate = cursor.getString(cursor.getColumnIndex("date"));
            issueInfo.setDate(issueDate);
            // The year is the text before the first hyphen: a date of 2019-05-01 gives 2019, a
            // date without a hyphen gives the whole string, and a null date throws and yields the
            // placeholder.
            String[] splitDate = issueDate.split("-");
            issueInfo.setYear(splitDate[0]);

            // The count, size, total article and flag columns exist only in some queries, so each
            // is read only when getColumnIndex finds it.
            if ((cursor.getColumnIndex("column_article_count")) != -1) {
                issueInfo.setTotalDownloadArticle(cursor.getInt(cursor.getColumnIndex("column_article_count")));
            }
            if ((cursor.getColumnIndex("supplement_size")) != -1) {
                issueInfo.setMultiMediaSize(AppUtils.convertBytesToString(cursor.getInt(cursor.getColumnIndex("supplement_size"))));
            }
            if (cursor.getColumnIndex("column_size_fulltext_with_supplement") != -1) {
                issueInfo.setTotalSize(AppUtils.convertBytesToString(cursor.getInt(cursor.getColumnIndex("column_size_fulltext_with_supplement"))));
            }

            if (cursor.getColumnIndex("articleCount") != -1) {
                issueInfo.setTotalArticleCount(cursor.getInt(cursor.getColumnIndex("articleCount")));
            }

            // Stores the raw new flag; unlike getIssuePiiWithNewIssueFlag, the read state is not
            // combined into it here.
            if (cursor.getColumnIndex("is_new_issue") != -1) {
                issueInfo.setNewIssue(cursor.getInt(cursor.getColumnIndex("is_new_issue")) == 1);
            }

            if (cursor.getColumnIndex("is_issue_read") != -1) {
                issueInfo.setIssueRead(cursor.getInt(cursor.getColumnIndex("is_issue_read")) == 1);
            }
            //Set the journalIssn
            issueInfo.setJournalIssn(journalIssn);

            return issueInfo;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new IssueInfo("");
    }

    /**
     *  This method gets the list of all the Issue items from the database for the specified journal Id,
     *  and the creates the "IssueInfo" object for each item and returns the "IssueInfo" object.
     *  Also all the associated data with the journal like File Size,Bookmark count,Notes count gets populated in the respective fields.
     * @param context Reference to the App Context.
     * @param journalIssn The journal key whose details are required to be fetched.
     * @param journalId The journal id for which data to be fetched
     * @param journalAccessType The Access type id for the journal.
     * @return Returns the list of all the Issue item from the database for the specified journal.
     */
    public List<IssueInfo> getAllIssuesData(final Context context, final String journalIssn,
                                            final int journalId, final String journalAccessType) {
        // Open-access info is loaded once for the journal and all of its issue piis, then shared
        // by every row.
        final String queryStr = new DatabaseQueries().queryForAllIssues(journalId);
        final Map<String, OAInfo> issuesOaInfoMap = OaUtils.getOaInfoWithDefault(context, DatabaseQueries.getAllIssuePiisForJournal(context, journalId));
        final OAInfo journalOAInfo = OaUtils.getOaInfoWithDefault(context, journalIssn);

        try (Cursor cursor = context.getContentResolver().query(JBSMContract.IssueTable.ISSUES_JOIN_ARTICLES_CONTENT_URI, null, queryStr, null, null); ) {
            // A null cursor gives an empty list.
            if (cursor== null){
                return new ArrayList<>(1);
            }
            List<IssueInfo> issuesList = new ArrayList<IssueInfo>();
            // Rows that fail to parse come back as empty-pii IssueInfo objects and are still added
            // to the list.
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                final IssueInfo issueInfo = getIssueInfoObjectFromCursor(context, cursor, journalAccessType,
                        journalIssn, journalOAInfo, issuesOaInfoMap);
                if (issueInfo != null) {
                    issuesList.add(issueInfo);
                }
            }
            return issuesList;
        }

    }

    // Returns the issue with notes, bookmark, download count and size columns from the custom
    // query, or an empty-pii IssueInfo when the pii has no row.
    public IssueInfo getIssueDataFromDb(final Context context,
                                        final int journalId,
                                        final String journalKey,
                                        final String issuePii) {
        // The OA map holds only this issue, which is all getIssueInfoObjectFromCursor needs for
        // the single row.
        final Map<String, OAInfo> issuesOaInfoMap = new HashMap<>();
        final OAInfo issueOaInfo = OaUtils.getOaInfoWithDefault(context, issuePii);
        issuesOaInfoMap.put(issuePii, issueOaInfo);
        final OAInfo journalOAInfo = OaUtils.getOaInfoWithDefault(context, journalKey);

        // The access type is looked up by journal key and decides the free flag of the result.
        final String accessType = new JournalHelper().getJournalAccessType(context, journalKey);

        final SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();
        final String query = getQueryForIssueWithNotesAndBookmark();
        // The pii is passed three times to match the three placeholders of the query.
        try (Cursor cursor = db.rawQuery(query, new String[]{issuePii, issuePii, issuePii})) {
            if (cursor != null && cursor.moveToFirst()) {
                // Returns on the first row; GROUP BY on the pii gives at most one row anyway.
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    final IssueInfo issueInfo = getIssueInfoObjectFromCursor(context, cursor, accessType, journalKey, journalOAInfo, issuesOaInfoMap);
                    return issueInfo;
                }
            }
            return new IssueInfo("");
        }
    }

    /**
     * This method returns the current issue data of the given journal
     *
     * @param context - Context
     * @param journalId - Id of the journal whose current issue is required
     * @param journalKey - Journal key for the journal
     * @return Issue info of the current issue, or an empty Issue info if none is found
     */
    @Deprecated
    public IssueInfo getIssueDataFromDb(final Context context, final String journalId, final String journalKey) {
        // The journal id is passed as text and bound to journal._id in the current issue query.
        final SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();

        final String query = getQueryForLatestIssue();
        try (Cursor cursor = db.rawQuery(query, new String[]{journalId})) {
            if (cursor != null && cursor.moveToFirst()) {
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    // The access type is fixed to "Free TOC" and the OA info is a new OAInfo with
                    // an empty map, so the result's issue OA info is null.
                    final IssueInfo issueInfo = getIssueInfoObjectFromCursor(context, cursor, "Free TOC", journalKey, new OAInfo(), Collections.emptyMap());
                    return issueInfo;
                }
            }
            // Reached only when the cursor is null or empty.
            return new IssueInfo("");
        }
    }

    /**
     * This method returns the issue data from the given cursor of Issue table
     *
     * @param context           Context
     * @param currentIssue      Issue pii for current issue
     * @param journalKey        Journal key for the journal
     * @param journalAccessType Access type of the journal
     * @return Issue info set
     */
    public IssueInfo getIssueDataFromDb(final Context context, final String currentIssue,
                                        final String journalKey, final String journalAccessType) {

        // The OA map holds only the requested issue.
        final Map<String, OAInfo> issuesOaInfoMap = new HashMap<>();
        final OAInfo issueOaInfo = OaUtils.getOaInfoWithDefault(context, currentIssue);
        issuesOaInfoMap.put(currentIssue, issueOaInfo);
        final OAInfo journalOAInfo = OaUtils.getOaInfoWithDefault(context, journalKey);
        // Selects every column of the issue row only, so the count and size columns are absent and
        // must be added afterwards.
        try (Cursor c = context.getContentResolver().query(JBSMContract.IssueTable.CONTENT_URI, null,
                "issue_pii=?", new String[]{currentIssue}, null); ) {

            // The initial value is overwritten before any return in the row loop.
            IssueInfo issueInfo = new IssueInfo(currentIssue);
            if (c != null && c.moveToFirst()) {
                for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                    // The row is converted first, then
                    // getAndSetIssueDownloadArticlesCountBookmarkNotesAndFileSize runs its join
                    // query and fills counts and sizes on the same object.
                    issueInfo = getIssueInfoObjectFromCursor(context, c, journalAccessType, journalKey, journalOAInfo, issuesOaInfoMap);
                    issueInfo = getAndSetIssueDownloadArticlesCountBookmarkNotesAndFileSize(context, issueInfo);
                    if (issueInfo != null) {
                        return issueInfo;
                    }
                }
            } else {
                // Unlike the other overloads, a missing issue raises NoResultsFoundException
                // instead of returning an empty-pii placeholder.
                throw new NoResultsFoundException("No Issue Info found");
            }
            return new IssueInfo("");
        }
    }

    /**
     * This method gets the issueId for the provided issue PII
     *
     * @param context  - Context
     * @param issuePii - Pii for current issue
     * @return Issue id for the Pii
     */
    public int getIssueId(final Context context, final String issuePii) {
        // Reads through the database directly rather than through the content resolver.
        final SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();
        try (Cursor cursor = db.query("issue", new String[]{"issue_id"},
                "issue_pii=?",
                new String[]{issuePii}, null, null, null)) {

            // Both a null cursor and a pii with no row give 0, so 0 also means not found.
            if (cursor == null) {
                return 0;
            }
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                // Column 0 is issue_id, the only projected column; the first row is returned.
                return cursor.getInt(0);
            }
            return 0;
        }
    }

    /**
     * This method gets the Issue Release display date as per tablet and mobile resolution.
     *
     * @param context  Context
     * @param issuePii Issue pii for the current issue.
     * @return Returns the Issue display date as per the resolution.
     */
    public String getIssueReleaseDateBasedOnResolution(final Context context, final String issuePii) {
        // Returns the display date chosen by AppUtils.isTablet, or null when the cursor is null or
        // the pii has no row.
        try (Cursor cursor = context.getContentResolver().query(JBSMContract.IssueTable.CONTENT_URI, new String[]{
                        "release_date_abbr_display", "release_date_display"},
                "issue_pii = ?", new String[]{issuePii}, null); ) {

            if (cursor == null) {
                return null;
            }
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                return AppUtils.getIssueDate(AppUtils.isTablet(context),
                        cursor.getString(cursor.getColumnIndex("release_date_abbr_display"))
                        , cursor.getString(cursor.getColumnIndex("release_date_display")));
            }
            return null;
        }
    }



    /**
     * This method gets the issue title (Issue Date) for the provided issue PII's
     *
     * @param context   - Context
     * @param issuePiis - Piis for current issue whose title is required.
     * @return Map with issue pii as key and title as value.
     */
    public Map<String, String> getIssuesCoverTitleMap(final Context context,
                                                      final List<String> issuePiis) {
        // An empty input returns Collections.emptyMap, which cannot be modified, so callers must
        // not add entries to the result.
        if (issuePiis.isEmpty()) {
            return Collections.emptyMap();
        }
        final Map<String, String> issueCoverTitleMap = new HashMap<>();

        // One query runs per pii; piis with no issue row are simply left out of the map.
        for (final String issuePii : issuePiis) {
            final SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();
            try (Cursor cursor = db.query("issue",
                    new String[]{"issue_label_display",
                            "release_date_abbr_display",
                            "release_date_display"},
                    "issue_pii=?",
                    new String[]{issuePii}, null, null, null)) {

                if (cursor == null || cursor.getCount() < 1) {
                    continue;
                }
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    // The title is the display date, a newline, then the label; a date of May 2021
                    // with label Issue 3 gives "May 2021\nIssue 3", and a null label shows as the
                    // text null.
                    String issueTitle = AppUtils.getIssueDate(AppUtils.isTablet(context), cursor.getString(cursor.getColumnIndex("release_date_abbr_display")),
                            cursor.getString(cursor.getColumnIndex("release_date_display")))
                            + "\n"
                            + cursor.getString(cursor.getColumnIndex("issue_label_display"));
                    // If several rows share a pii, the last one read sets its title.
                    issueCoverTitleMap.put(issuePii, issueTitle);
                }
            }
        }
        return issueCoverTitleMap;
    }

    /**
     * This method gets the latest issue pii of that journal
     *
     * @param context   - Context
     * @param journalId - Journal Id for which issue pii is required
     * @return Latest issue pii, or an empty string if the journal has no issue
     */
    public String getLatestIssuePiiOfJournal(final Context context, final int journalId) {
        // Returns the issue_pii of the single row with the greatest date value for the journal, or
        // an empty string when the journal has none.
        final SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();
        try (Cursor cursor = db.query("issue",
                new String[]{"issue_pii"},
                "j_id = " + journalId,
                null, null, null, "date DESC", "1")) {

            if (cursor == null || cursor.getCount() < 1) {
                return "";
            }
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                return cursor.getString(cursor.getColumnIndex("issue_pii"));
            }
        }
        return "";
    }

    /**
     * This method returns the value from Issue table's "articleCount" corresponding to provided issuePii.
     *
     * @param context   - Context
     * @param issuePii - Pii of current issue
     * @return Total article count for current issue pii
     */
    public int getTotalIssueArticlesCount(final Context context, final String issuePii) {
        // Returns the stored articleCount column, not a count of article rows, and 0 when the
        // cursor is null or the pii has no row.
        final SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();
        try (Cursor cursor = db.query("issue", new String[]{
                        "articleCount"}, "issue_pii=?",
                new String[]{issuePii}, null, null, null)) {

            if (cursor == null) {
                return 0;
            }
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                return cursor.getInt(cursor.getColumnIndex("articleCount"));
            }
        }
        return 0;
    }

    /**
     * This method queries db and insert Issue entity tables for particular Issue.
     *
     * @param context    the Context
     * @param journalId  - JournalId
     * @param issueResponseObject - IssueArticlesBean containing Issue data.
     */
    public void insertOrUpdateAnIssueForJournal(final Context context, final IssueArticlesBean issueResponseObject, final int journalId) {
        // Unlike insertOrUpdateIssues, the stored new issue flag is not merged in, so the bean's
        // own flag is written for this issue.
        final ContentValues contentValues = convertToContentValue(issueResponseObject, journalId);
        // Stored download columns are copied in first so that the write keeps the issue's download
        // state.
        getAndSetIssueDownloadStatusArticleTotalCountValues(context, journalId, issueResponseObject.getIssuePii(), contentValues);
        // Writes through DatabaseQueries one issue at a time rather than through the batch of
        // insertOrUpdateIssueData.
        DatabaseQueries.insertOrUpdateIssueData(context, contentValues);
    }
    /**
     * This method returns contentProviderOperation for data which needs to be inserted or updated.
     *
     * @param context       the Context
     * @param contentValues the ContentValues for which the query needs to be checked
     * @return ContentProviderOperation.Builder object
     */
    private ContentProviderOperation.Builder insertOrUpdateIssueContentProviderOperation(final Context context,
                                                                                         final ContentValues contentValues) {
        // An existing pii gets an update limited to its own row; otherwise a plain insert of the
        // same values is built.
        final ContentProviderOperation.Builder operation;
        // The pii is read back from the values map, so convertToContentValue must have set
        // issue_pii before this call.
        final String issuePii = contentValues.getAsString("issue_pii");
        operation = isIssueExist(context, issuePii)
                ? ContentProviderOperation.newUpdate(JBSMContract.IssueTable.CONTENT_URI)
                .withValues(contentValues)
                .withSelection("issue_pii = ?", new String[]{issuePii})
                : ContentProviderOperation.newInsert(JBSMContract.IssueTable.CONTENT_URI)
                .withValues(contentValues);

        // Yield allowed lets the provider yield to other work between operations during a long
        // batch.
        return operation.withYieldAllowed(true);
    }

 /**
     * This method insert or update the Issue entity table for particular Issue.
     *
     * @param context       the Context
     * @param contentProviderOperationList the ArrayList<ContentProviderOperation> which has the
     *                                     query to be executed.
     * @return ContentProviderResult[] object
     */
    private ContentProviderResult[] insertOrUpdateIssueData(final Context context,
                                                            final ArrayList<ContentProviderOperation> contentProviderOperationList) {
        // Returns null for a null list or context and also when applyBatch throws; callers cannot
        // tell these cases apart by the result.
        ContentProviderResult[] contentProviderResults = null;
        if (contentProviderOperationList == null || context == null) {
            return null;
        }
        try {
            contentProviderResults =
                    context.getContentResolver().applyBatch("com.valronor.stmj.jat.newsstand.amgp.database.provider",
                            contentProviderOperationList);
        } catch (Exception e) {
            // The exception is only printed, so a failed batch leaves no mark except the null
            // result.
            e.printStackTrace();
        }

        return contentProviderResults;
    }
    /**
     * This method checks whether the given issue is already present in Issue dB.
     *
     * @param context  the application Context.
     * @param issuePii the pii of the issue.
     * @return <code>true</code> if Issue is present.
     */
    public boolean isIssueExist(final Context context, final String issuePii) {
        // True only when the cursor exists and has at least one row for the pii; a null cursor
        // gives false.
        boolean isIssueExist = false;
        try (Cursor cursor = context.getContentResolver().query(JBSMContract.IssueTable.CONTENT_URI,
                new String[]{"issue_pii"},
                "issue_pii = ?", new String[]{issuePii}, null)) {
            if (cursor != null) {
                isIssueExist = (cursor.getCount() > 0);
            }
            return isIssueExist;
        }
    }


    // Resets both download columns of every listed issue, with no condition on the current status,
    // unlike the single-issue reset that clears download_status only for status 44.
    boolean setDefaultValueToDeletedIssuesContentsInIssueTable(final Context context,
                                                               final Set<String> piiList) {
        final ContentValues issueTableCV = new ContentValues();
        issueTableCV.put("is_all_article_downloaded", 0);
        issueTableCV.put("download_status", 0);

        int index = 0;
        for (final String inClause : DatabaseQueries.getInClause(piiList, "issue_pii")) {
            // Updates go straight to the writable database rather than through the content
            // resolver, so this call sends no change notification of its own.
            DBHelper.getInstance(context).getWritableDatabase().update("issue", issueTableCV, inClause,
                    DatabaseQueries.getInClauseParams(piiList.toArray(new String[piiList.size()]), index));
            index++;
        }
        // Returns true whatever the number of rows changed, including when no pii matched.
        return true;
    }

    /**
     * This method marks the Issue as read in SQL Db.
     *
     * @param context the application Context.
     * @param issuePii - Issue pii of the issue to be marked as read.
     */
    public void setIssueRead(final Context context, final String issuePii) {
        // After this, getIssuePiiWithNewIssueFlag reports false for the issue, so the next
        // insertOrUpdateIssues writes is_new_issue as false for it.
        final ContentValues cv = new ContentValues();
        cv.put("is_issue_read", 1);
        DBHelper.getInstance(context).getWritableDatabase().update("issue", cv, "issue_pii=?",
                new String[]{issuePii});
    }

    /**
     * Update the downloadStaus for all the issue with the list of issuePiis provided.
     * @param context - application context.
     * @param issuePiisSet - The Set of Issue pii of issue whose download status needs to be changed.
     * @param status - The state to which the issue status has to be changed.
     */
    public void updateIssuesDownloadStatus(final Context context, final Set<String> issuePiisSet, final int status) {
        // The same status value is written to every listed issue, chunk by chunk.
        final ContentValues contentValues = new ContentValues();
        contentValues.put("download_status", status);
        int index = 0;
        // Each IN clause is paired with the parameters for the same index, which moves forward
        // once per clause.
        for (final String inClause : DatabaseQueries.getInClause(issuePiisSet, "issue_pii")) {
            context.getContentResolver().update(JBSMContract.IssueTable.CONTENT_URI, contentValues,
                    inClause, DatabaseQueries.getInClauseParams(issuePiisSet.toArray(new String[issuePiisSet.size()]), index));
            index++;
        }
    }
}
