package com.valronor.stmj.jat.newsstand.amgp.database;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import com.valronor.stmj.jat.newsstand.amgp.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class DatabaseQueries {

    /**
     * Builds a raw SQL query with the ids inlined as quoted literals. Rows are ordered newest
     * release first.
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
        // The issue and journal open-access identifiers are aliased so they do not clash with the
        // article's own oa_identifier column in the cursor.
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

        // Subquery t yields one row per article_info_id with its audio and video row counts from
        // article_media_type. Subquery k has no DISTINCT, so an article with three highlight rows
        // appears three times, each carrying notes_count 3.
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

        // The open_access table is joined three times under different aliases, matching key_value
        // against the article id, the issue pii and the journal issn respectively.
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
        // Each id is wrapped in single quotes and followed by a comma, so two ids "x" and "y" give
        // IN( 'x','y', before the trailing comma is removed.
        for (String id : idList) {
            queryBuilder.append("'");
            // Quotes are doubled so an id cannot end the SQL string literal
            queryBuilder.append(id != null ? id.replace("'", "''") : null);
            queryBuilder.append("'").append(",");
        }

        // Drops the trailing comma after the last id. If idList is empty this removes the space
        // after "IN(" instead, leaving an empty IN list.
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

        // The highlight join exists only for the notes screen, and the extra condition on
        // h.issue_pii further down depends on this alias being present.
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
        // The ", " separator produced by List.toString() is the only split point, so an id that
        // itself contains ", " would be split in two.
        sb1.append(selection.replaceAll(", ", "\', \'"));
        sb1.append("'");

        queryBuilder.append(sb1);
        queryBuilder.append(")");
        // Any other sourceId gets no ORDER BY, and the statement is then left without a trailing
        // semicolon.
        if (sourceId == context.getResources().getInteger(R.integer.EXTRA_ARTICLE_SEARCH)) {
            queryBuilder.append(" order by date_of_release desc;");
        }else if(sourceId == context.getResources().getInteger(R.integer.EXTRA_ARTICLE_READING_LIST)){
            queryBuilder.append(" order by " + "a.bookmark_created_date" + " desc;");
        }else if(sourceId == context.getResources().getInteger(R.integer.EXTRA_ARTICLE_NOTES)){
            // This condition is appended after the IN list and stays inside the WHERE clause,
            // limiting notes to highlights from the article's own issue.
            queryBuilder.append(" AND h.issue_pii"
                    + " = " + "a.issue_pii" + " ");
            queryBuilder.append(" order by " + "h._id" + " DESC");
        }
        return queryBuilder.toString();
    }

    /**
     * Returns 0 when any argument is missing or blank, when the query returns no cursor, or when
     * no row matches. Only the first matching row is read.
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
     * Returns null in the same cases where the size lookup returns 0.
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
     * The selection string comes from getQueryForTopArticles, and a null cursor yields an
     * immutable empty list.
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

    /**
     * On update, this builds a delete of the existing row matching announcement_id rather than an
     * update. On insert, only four columns are copied from cv. The method returns null when cv is
     * null.
     */
    public static ContentProviderOperation.Builder handleAnnouncementContentOperations(final boolean isUpdate, final ContentValues cv) {

        if (cv==null){
            return null;
        }

        // Unboxing the Integer throws if cv has no announcement_id.
        final int announcementId = cv.getAsInteger("announcement_id");
        ContentProviderOperation.Builder builder;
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
        // Yield points let a long batch release the database between operations.
        builder.withYieldAllowed(true);
        return builder;
    }



    /**
     * An update matches on the key_type and key_value pair and writes every value in
     * contentValues. contentValues must contain both keys, because the int unboxing throws
     * otherwise.
     */
    public static ContentProviderOperation.Builder handleOaInfoContentOperations(boolean isUpdate, ContentValues contentValues) {
        ContentProviderOperation.Builder builder;
        if (isUpdate) {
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

    private static Uri insertIssueData(Context context, ContentValues values) {
        return context.getContentResolver().insert(JBSMContract.IssueTable.CONTENT_URI, values);
    }



    /**
     * Applies the batch atomically through the provider authority. Any exception is printed and
     * turns into a null result, the same as null input.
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
     * Chooses between update and insert depending on whether app_id is already stored. It returns
     * true only if at least one row was updated or the insert gave a row id other than -1.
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
            // ContentUris.parseId returns -1 when the URI does not end in a numeric id.
            long rowId = ContentUris.parseId(context.getContentResolver().insert(JBSMContract.ConfigTable.CONTENT_URI, values));
            if (rowId != -1) {
                return true;
            }
        }
        return false;
    }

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
     * Same upsert pattern keyed on issue_pii. It returns false when the update touches no rows or
     * the insert gives an id of -1.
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
     * Upsert into the dates table keyed on journal_id. The int read fails if journal_id is absent.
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
     * Unlike the other batch methods, only RemoteException and OperationApplicationException are
     * caught here. Any other exception propagates to the caller.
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
            // The loop body always returns, so at most the first matching row is examined. With no
            // match the method falls through to false.
            while (!cursor.isAfterLast()) {
                // A media entry that is not a full-text asset is an abstract supplement
                return cursor.getInt(0) == 0;
            }
        }
        return false;
    }

    @Deprecated
    public static boolean isAipArticle(Context context, String articleInfoId) {

        final String AIP_ONLY_ARTICLE = "1";
        boolean isAipArticlePresent = false;

        // The match on article_in_press "1" is done in SQL, so any row in the cursor means the
        // article exists and is an in-press article.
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

    @Deprecated
    public static boolean isAllOpenAccessArticles(Context context, Collection<String> articleIds) {
        // articleIds must not be null. An empty collection returns false.
        if (context == null || articleIds.size() == 0) {
            return false;
        }

        final String column = "key_value";
        Set<String> openAccessArticleIds = new LinkedHashSet<>();
        int fromIndex = 0;

        // Each IN-clause chunk is queried separately. fromIndex counts chunks and is passed to
        // getInClauseParams to choose that chunk's parameters.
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
        // Returns true only when every id was found. Duplicate ids in articleIds make the sizes
        // differ and give false, because the set removes repeats.
        return (articleIds.size() == openAccessArticleIds.size());
    }


    /**
     * This is generic over uri and column even though callers pass the config table and app_id. It
     * is true when at least one row matches.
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

}
