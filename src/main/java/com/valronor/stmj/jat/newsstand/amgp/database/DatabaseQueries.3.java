package com.valronor.stmj.jat.newsstand.amgp.database;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteQueryBuilder;
import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.deeplink.DeepLinkScreenId;
import com.valronor.stmj.jat.newsstand.amgp.deeplink.bean.DeepLinkInfoModel;
import com.valronor.stmj.jat.newsstand.amgp.deeplink.bean.DeepLinkIntentModel;
import com.valronor.stmj.jat.newsstand.amgp.download.manager.bean.DownloadInfo;
import com.valronor.stmj.jat.newsstand.amgp.utils.AppUtils;
import com.valronor.stmj.jat.newsstand.amgp.utils.DownloadUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Static helpers that build SQL text, query cursors and assemble ContentValues for the journal,
 * issue, article and open-access tables.
 */
public class DatabaseQueries {

    /**
     * Returns SQL text rather than running it. Each column is a scalar subquery counting one
     * issue's articles, so every row of the outer "FROM article" holds the same four numbers.
     * DISTINCT collapses them to one row, and the outer query returns no row at all while the
     * article table is empty.
     */
    public static String getDownloadCount(final String issuePii) {
        // The pii is inlined into four subqueries, so it is escaped and quoted here.
        // String.valueOf turns a null pii into the literal text "null" instead of failing.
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
     * An empty collection yields an empty list. Example: 1900 values give three clauses with 900,
     * 900 and 100 placeholders. Only the count of values is used; their contents are bound
     * separately, chunk by chunk, through getInClauseParams.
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
            // When a chunk fills, it is closed and a fresh builder is opened at once, so a later
            // value has somewhere to go.
            if (stringLengthInString == 900) {
                sb.append(")");
                inclauses.add(sb.toString());
                sb = new StringBuilder(columnName);
                sb.append(" IN (");
                stringLengthInString = 0;
            }
            // With exactly 900 values, or any multiple of 900, the builder just opened is still
            // empty on the last value. The count check keeps that "column IN ()" fragment out of
            // the result.
            if (i == size - 1) {
                sb.append(")");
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
     * Joins already-formatted items into one IN list. The trailing comma is cut by dropping the
     * last character.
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

    /**
     * Pairs with getInClause: chunk i here matches clause i there. Example: 1900 params with
     * chunkIndex 1 give indices 900 up to 1800. An index past the end clamps both bounds to the
     * length and returns an empty array.
     */
    public static <T> T[] getInClauseParams(final T[] params, final int chunkIndex) {
        // Returns the chunkIndex-th slice of at most 900 parameters
        int high = Math.min((chunkIndex + 1) * 900, params.length);
        int low = Math.min(chunkIndex * 900, params.length);
        return Arrays.copyOfRange(params, low, high);
    }

    /**
     * Returns null when no journal row matches the ISSN. Without an issue pii, the join takes the
     * journal's current issue. With one, the join takes that issue, and the journal's own current
     * issue is ignored.
     */
    public static Intent getIntentWithJournalAndIssueData(final Context context, DeepLinkInfoModel deepLinkInfoModel) {
        Resources resources = context.getResources();

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        // The whole join, WHERE, GROUP BY and ORDER BY go into setTables, because query() is
        // passed no selection, grouping or ordering. Both interpolated values are escaped for that
        // reason.
        qb.setTables("journal LEFT JOIN issue ON "
                + (StringUtils.isBlank(deepLinkInfoModel.getIssuePii()) ? "journal.current_issue_pii = issue.issue_pii"
                : "issue.issue_pii = " + DatabaseUtils.sqlEscapeString(deepLinkInfoModel.getIssuePii()))
                + " LEFT JOIN dates ON journal.issn = dates.journal_id"
                + " LEFT JOIN open_access oa ON oa.key_value = journal.issn"
                + " WHERE journal.issn = " + DatabaseUtils.sqlEscapeString(String.valueOf(deepLinkInfoModel.getJournalIssn()))
                + " group by journal._id"
                + " ORDER BY journal.j_sequence ASC");
        // All columns are passed as a single comma-separated string. The builder then emits them
        // as written, so the qualified "oa." names still resolve.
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
            // A cursor with no rows is after-last even after moveToFirst.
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
            // AIP article links take their title from aip_title. Every other screen builds a date
            // title that depends on whether the device is a tablet.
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
     * Same query as getIntentWithJournalAndIssueData, but the row is returned as a model instead
     * of intent extras. Keep the two column lists and joins in step when changing either.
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
            // With no matching journal, null is returned instead of an empty model.
            if (cursor.getCount() < 1) {
                return null;
            }
            DeepLinkIntentModel deepLinkIntentModel = new DeepLinkIntentModel();
            cursor.moveToFirst();
            deepLinkIntentModel.setJournalName(cursor.getString(cursor.getColumnIndex("name")));
            // getInt on a NULL issue_id, which the LEFT JOIN gives when no issue matches, reads as
            // 0.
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
     * Returns null when the cursor is null or no issue matches. Otherwise it returns the raw
     * "date" column of the first match.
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
     * The license and HTML columns are put only when non-blank. An update built from these values
     * leaves existing stored values in place, rather than overwriting them with empty ones.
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

    public static ContentValues getEditorsContentValues(int journalId, String htmlTxt) {
        ContentValues values = new ContentValues();
        values.put("journal_id", journalId);
        values.put("html_txt", htmlTxt);
        return values;
    }


    /**
     * Returns 0 on a null context, a blank id, a missing cursor or no matching media. The status
     * is bound as the text "44", matching the status code used for downloaded articles elsewhere
     * in this class.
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
            // Integer.parseInt throws if the sum holds a non-integer text form or exceeds the int
            // range.
            return sum == null ? 0 : Integer.parseInt(sum);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Always returns a list, empty when the cursor is null or holds no rows. Articles come in
     * sequence_no order. The flag picks which kind of pending download is collected per article.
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

                        // Only articles that have an abstract not yet downloaded are queued. Ones
                        // already done are skipped.
                        if (isAbstractPresent && !isAbstractDownloaded) {
                            downloadInfoList.add(DownloadUtils.getAbstractDownloadInfoData(context, cursor, captionName));
                        }
                    } else {
                        int status = cursor.getInt(cursor.getColumnIndex("download_status"));
                        // Any status other than 44 counts as not yet downloaded and is queued
                        // again.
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
     * Returns an immutable empty list when the cursor is null. The cursor is closed here after the
     * list is built, so the builder must not keep it.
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



}
