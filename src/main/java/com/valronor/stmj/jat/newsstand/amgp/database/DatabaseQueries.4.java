package com.valronor.stmj.jat.newsstand.amgp.database;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import com.valronor.stmj.jat.newsstand.amgp.R;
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
import com.valronor.stmj.jat.newsstand.amgp.exception.NoResultsFoundException;
import com.valronor.stmj.jat.newsstand.amgp.journal.model.JournalAdsConfigModel;
import com.valronor.stmj.jat.newsstand.amgp.utils.AppUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * Static helpers that read single values, counts and lists through the content resolver. Each
 * method closes its cursor with try-with-resources and treats a null cursor as "nothing found"
 * instead of throwing.
 */
public class DatabaseQueries {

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

            // The loop body returns on its first pass, so this works like an if: the first
            // matching row decides the result, and an empty cursor returns null.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                return AppUtils.getIssueDate(AppUtils.isTablet(context), cursor.getString(cursor.getColumnIndex("release_date_abbr_display")), cursor.getString(cursor.getColumnIndex("release_date_display")));
            }
        }
        return null;
    }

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
            // Unlike the other lookups here, a missing journal row throws NoResultsFoundException
            // instead of returning a default value.
            if (journalConfigCursor == null || journalConfigCursor.getCount() < 1) {
                throw new NoResultsFoundException("No App config found");
            }
            journalConfigCursor.moveToFirst();

            return getJournalAdsConfigModelFromCursor(journalConfigCursor);
        }
    }

    /**
     * The cursor must already be on a row. The "iphone4" column feeds the small portrait ad and
     * the "iphone5" column feeds the large one. Each column name must match an entry in the
     * projection of the query, or getColumnIndex returns -1.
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
        try (Cursor cursor = context.getContentResolver().query(JournalsTable.CONTENT_URI, new String[]{"_id"}, "issn = ?", new String[]{journaId}, null)) {
            if (cursor == null) {
                return 0;
            }

            // 0 means "not found", since the ISSN query matched no row.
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
     * Every stored ISSN is returned in provider order, with no filter. When addHypenInISSN is
     * true, each value is reformatted through ServiceUtils.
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
        // A type not listed below leaves the column name null. The projection then holds a null
        // column, and how the provider handles that is up to it.
        String serviceDateColumnName = null;

        // The type is read without a null check, so lastServiceDate must not be null.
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
                // Only the first row is read. When there is no row for the journal, the method
                // returns an empty string, not null.
                if (!cursor.isAfterLast()) {
                    return cursor.getString(0);
                }
            }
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
        // -1 means "unknown". It is returned for blank input, a null cursor or no matching media
        // row, so it cannot be told apart from a real stored status.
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
            // The stored count and the new count are added first and only then capped. For
            // example, 8 stored plus 5 new with a threshold of 10 returns 10. If no row exists,
            // the stored count counts as 0.
            int totalAipCount = newCount + newAipCount;
            // Only the upper limit is enforced here. A negative total is passed through unchanged.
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
        // Image media are excluded by comparing against the image type id from resources, and only
        // assets with the given full-text flag are counted.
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

        // A HashSet drops duplicate resource strings, so the number of placeholders always matches
        // the number of bound arguments. Its iteration order does not matter, because NOT IN
        // ignores order.
        Collection<String> inClauseValue = new HashSet<>();
        inClauseValue.add(context.getString(R.string.media_type_image));
        inClauseValue.add(context.getString(R.string.media_type_audio));
        inClauseValue.add(context.getString(R.string.media_type_video));
        inClauseValue.add(context.getString(R.string.media_type_table));
        Collection<String> selectionArgs = new ArrayList<>();
        selectionArgs.add(articleInfoId);
        // The article id goes first because it binds the first "?" in the selection. The NOT IN
        // values bind the placeholders after it.
        selectionArgs.addAll(inClauseValue);

        String selection = "article_info_id = ? AND "
                + getNotInClause(inClauseValue,"media_type_id");
        try (Cursor cursor = context.getContentResolver().query(ArticleMediaTypeTable.CONTENT_URI, new String[]{
                        "article_info_id"},
                selection,selectionArgs.toArray(new String[selectionArgs.size()]), null)) {

            // getCount() is also 0 when no row matches, so this check returns the same value as
            // the fallback below.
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

        // A null issuePii is passed straight into the selection arguments without a check.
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
        // 900 stays below SQLite's default limit of 999 bound parameters per statement. Two lists
        // of 900 values each would go over that limit without the split, so each group gets its
        // own NOT IN joined by AND. An empty list yields "field NOT IN (" with no closing
        // parenthesis, so callers must pass at least one value.
        int equalToDifference = 900;
        final StringBuilder builder = new StringBuilder(field);
        builder.append(" NOT IN (");
        final int size = list.size();
        int count = 0;
        String appendValue;
        for (int i=0; i<size; i++) {
            count++;
            builder.append("?");
            // When a group fills up, a new NOT IN opens only if more values follow. Otherwise the
            // closing parenthesis at the end of the loop finishes the group.
            if (count == equalToDifference) {
                if (i != (size-1)) {
                    builder.append(") AND ").append(field).append(" NOT IN (");
                }
                count = 0;
            }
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
     * @param searchStatus   search status passed on to the notes query
     * @return the count
     */
    public static int getNoteCountForArticle(Context context, String articleInfoID, String searchStatus) {
        // The selection is built as plain SQL with no bound arguments, so the whole filter comes
        // from getQueryForNotesOfAnArticle.
        String queryForNotesOfAnArticle = DatabaseQueries.getQueryForNotesOfAnArticle(articleInfoID, searchStatus);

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
        // The capacity of 1 is only a sizing hint. The list is always returned empty, and the
        // arguments are never read.
        final List<Object> rv;
        rv = new ArrayList<>(1);
        return rv;
    }

    public static String getNotesDataArticleDetailQuery(List<String> articleInfoIdsList) {
        // joins highlight objects with their article, journal and issue rows in one query
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables("highlight_object h_obj LEFT JOIN article a on h_obj.selected_article_info_id = a.article_info_id LEFT JOIN journal j on a.journal_id = j._id LEFT JOIN issue i on a.issue_pii = i.issue_pii");
        // ids go inside quoted literals, so embedded quotes are doubled
        List<String> escapedIdsList = null;
        if (articleInfoIdsList != null) {
            escapedIdsList = new ArrayList<>();
            for (String articleInfoId : articleInfoIdsList) {
                escapedIdsList.add(StringUtils.replace(articleInfoId, "'", "''"));
            }
        }
        // A null list makes join return null, so the selection becomes "IN ('')" and no article
        // matches. An empty list gives the same result.
        final String id = "('" + StringUtils.join(escapedIdsList, "','") + "')";
        String selection = "a.article_info_id IN " + id;
        // Grouping by article gives one row per article that has highlight objects, even though
        // one article can have many highlights.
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

    public static Collection<String> getOAKeyValuesListBasedOnKeyType(Context context, int oaKeyType) {
        // A key type of 0 is treated as "no type" and returns an empty immutable set without
        // querying. The same applies to a null context.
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
            // A LinkedHashSet drops duplicate key values while keeping the order in which the
            // provider returned them.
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

}
