package com.valronor.stmj.jat.newsstand.amgp.database;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import com.valronor.stmj.jat.newsstand.amgp.accesscontrol.AccessParameters;
import com.valronor.stmj.jat.newsstand.amgp.api.ArticleHelper;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class DatabaseQueries {

    /**
     * Any row count above one counts as multi-journal; no rows or a null cursor gives false.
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

    public static boolean isIssueFree(Context context, int journalId, String issuePii) {
        // Each existence check returns false on a null cursor as well as on zero rows, so callers
        // cannot tell a failed query from an empty one.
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
     * Private and checks any row for the journal in the dates table; the whole row is requested
     * because only the count is used.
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

    public static AccessParameters loadJournalMetadata(Context context, String journalIdAsString, AccessParameters accessParameters) {
        if (context != null) {
            // A blank journal id skips the query and returns the parameters unchanged; a null
            // context does the same.
            if (!StringUtils.isBlank(journalIdAsString)) {
                String query = getQueryForAccessParamsJournal(journalIdAsString);

                Cursor cursor = context.getContentResolver().query(JBSMContract.ACCESS_CONTROLLER_URI, null, query, null, null);

                if (cursor != null) {

                    try {
                        cursor.moveToFirst();
                        // Every row overwrites the same fields, so when the query matches several
                        // rows the last row wins. With no rows, moveToFirst leaves the cursor
                        // after the last row and accessParameters is returned unchanged.
                        while (cursor.isAfterLast() == false) {
                            accessParameters.journalISSN = cursor.getString(cursor.getColumnIndex("issn"));
                            accessParameters.accessType = cursor.getString(cursor.getColumnIndex("acess_type"));
                            accessParameters.journalId = journalIdAsString;
                            accessParameters.fullTextSize = cursor.getInt(cursor.getColumnIndex("fulltext_size"));
                            accessParameters.supplementSize = cursor.getInt(cursor.getColumnIndex("supplement_size"));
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
        // Set before the query, so the caller's issue number is recorded even when the cursor is
        // null or empty.
        accessParameters.issuePii = issueNo;
        // Unlike the journal and article loaders, context and issueNo are not checked here, so a
        // null context throws before the query runs.
        String query = getQueryForIssueDownloadStatus(issueNo);
        Cursor cursor = context.getContentResolver().query(JBSMContract.ACCESS_CONTROLLER_URI, null, query, null, null);

        if (cursor == null) {
            return accessParameters;
        }

        try {
            cursor.moveToFirst();
            // As with the journal load, only the last matching row survives. An empty result
            // leaves every issue field untouched except issuePii, which is set before the query.
            while (cursor.isAfterLast() == false) {
                accessParameters.issueDownloadStatus = cursor.getInt(cursor.getColumnIndex("download_status"));
                // Bytes still to fetch for the issue's full text: the stored full-text size less
                // what is already unzipped, e.g. 5000 - 1200 = 3800. A negative result passes
                // through unchanged.
                accessParameters.fullTextSize = cursor.getInt(cursor.getColumnIndex("fulltext_size")) - cursor.getInt(cursor.getColumnIndex("unzipped_fulltext_size"));
                // Supplement bytes still needed: issue plus abstract supplements less what is
                // unzipped, e.g. 800 + 200 - 300 = 700.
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
     * Also passes a null cancellation signal; the result is true only when the article row exists
     * and its bookmark flag equals "1".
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

    public static AccessParameters loadArticleMetadata(Context context, String journalIdAsString, AccessParameters accessParameters, String articleId) {
        if (context != null) {
            // A blank journal or article id skips the query entirely and returns the parameters as
            // passed in.
            if (!StringUtils.isBlank(journalIdAsString) && !StringUtils.isBlank(articleId)) {
                String query = getQueryForAccessParams(journalIdAsString, articleId);
                Cursor cursor = context.getContentResolver().query(JBSMContract.ACCESS_CONTROLLER_URI, null, query, null, null);

                if (cursor == null) {
                    return accessParameters;
                }
                try {

                    ArticleHelper mostReadUtil = new ArticleHelper();
                    // Looked up once, before the row loop, so each row is only checked against the
                    // set. Integer.parseInt throws NumberFormatException if the id is not numeric;
                    // the blank check above does not guard against that.
                    Set<String> maredArticleList
                            = mostReadUtil.getTopArticlePiiSet(context, Integer.parseInt(journalIdAsString));

                    cursor.moveToFirst();
                    // All article fields are overwritten per row; with several matches the last
                    // row is what the caller sees. On an empty result the object comes back
                    // unchanged.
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
                        // Compared as a string, unlike the integer flags around it, so a null
                        // column gives false.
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
                        // Must run after supplementSize and abstractSupplementSize are read from
                        // this row, since it adds to the value just read, e.g. 800 + 200 - 300 =
                        // 700. Moving it above those lines would mix in values from the previous
                        // row.
                        accessParameters.supplementSize =
                                accessParameters.supplementSize + accessParameters.abstractSupplementSize
                                        - cursor.getInt(cursor.getColumnIndex("unzipped_supplement_size"));

                        // Copies the values just computed, so these two must stay after the
                        // supplement adjustment to carry the final per-article sizes.
                        accessParameters.articleFullTextSize = accessParameters.fullTextSize;
                        accessParameters.articleSupplementSize = accessParameters.supplementSize;
                        // A null or empty set makes the article count as not most-read, so no
                        // membership test is made on a missing set.
                        accessParameters.isMostRead = maredArticleList != null && !maredArticleList.isEmpty()
                                && maredArticleList.contains(accessParameters.articleInfoId);
                        // Only the exact string "1" counts as bookmarked; null, blank or any other
                        // value clears the flag, so a previous true from a reused object does not
                        // carry over.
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

}
