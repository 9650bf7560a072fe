/*
 * Reads and writes article data in SQLite, partly through the app's content provider: article
 * rows, per-article media and reference rows, file sizes, top-article rankings, bookmark and
 * download flags, and notes counts. Network responses come in through
 * convertArticleResponseToArticleInfoList and insertOrUpdateArticles. The latter decides insert or
 * update for each row from id sets it loads up front, then submits everything in one applyBatch.
 * Screens read data back through the SQL builders and detail-screen queries, whose cursors
 * getArticleInfoDetailsFromCursor or getArticleDetailScreenListFromCursor map into ArticleInfo
 * objects. Deletion paths reset the download columns in the article, issue and file_size tables
 * before removing the article's full-text, supplement and PDF folders. The class has no fields
 * besides constants, so its own methods create throwaway instances when they need one.
 */
package com.valronor.stmj.jat.newsstand.amgp.api;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.text.TextUtils;
import android.util.Log;

import com.annimon.stream.function.Function;
import com.annimon.stream.function.Predicate;
import com.annimon.stream.Collectors;
import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.articledetail.articlemedia.model.TableBean;
import com.valronor.stmj.jat.newsstand.amgp.articledetail.model.ArticleDetailMediaModel;
import com.valronor.stmj.jat.newsstand.amgp.articledetail.model.ArticleOutlineModel;
import com.valronor.stmj.jat.newsstand.amgp.articledetail.model.InterceptImageViewModel;
import com.valronor.stmj.jat.newsstand.amgp.articledetail.model.InterceptTableViewModel;
import com.valronor.stmj.jat.newsstand.amgp.bean.ArticleAipIssueCountBean;
import com.valronor.stmj.jat.newsstand.amgp.bean.ArticleInfo;
import com.valronor.stmj.jat.newsstand.amgp.bean.ImageBean;
import com.valronor.stmj.jat.newsstand.amgp.bean.MediaDetailsBean;
import com.valronor.stmj.jat.newsstand.amgp.bean.NotesBean;
import com.valronor.stmj.jat.newsstand.amgp.bean.OAInfo;
import com.valronor.stmj.jat.newsstand.amgp.bean.model.ArticleBean;
import com.valronor.stmj.jat.newsstand.amgp.bean.model.ArticleMediaBean;
import com.valronor.stmj.jat.newsstand.amgp.bean.model.IssueArticlesBean;
import com.valronor.stmj.jat.newsstand.amgp.bean.model.ReferenceBean;
import com.valronor.stmj.jat.newsstand.amgp.database.DBHelper;
import com.valronor.stmj.jat.newsstand.amgp.database.DatabaseQueries;
import com.valronor.stmj.jat.newsstand.amgp.database.JBSMContract;
import com.valronor.stmj.jat.newsstand.amgp.download.ContentDownloadHelper;
import com.valronor.stmj.jat.newsstand.amgp.download.manager.utils.DownloadUtils;
import com.valronor.stmj.jat.newsstand.amgp.download.model.ArticlesSupplementsDownloadModel;
import com.valronor.stmj.jat.newsstand.amgp.providers.JBSMSharedPreference;
import com.valronor.stmj.jat.newsstand.amgp.utils.AppUtils;
import com.valronor.stmj.jat.newsstand.amgp.utils.OaUtils;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;

public final class ArticleHelper {

    /**
     * Column aliases produced by the correlated count subqueries in the getQueryFor* projections
     * ("as audio_count", "as video_count", "as notes_count"). The cursor mappers check that each
     * alias exists before reading it, so queries without those subqueries still map.
     */
    private static final String AUDIO_COUNT = "audio_count";
    private static final String VIDEO_COUNT = "video_count";
    private static final String NOTES_COUNT = "notes_count";
    /**
     * Media type labels compared case-insensitively when counting media in
     * convertArticleResponseToArticleInfoList; the database-side filters use string resources or
     * inline literals instead of these constants.
     */
    private static final String MEDIA_TYPE_VIDEO = "Video";
    private static final String MEDIA_TYPE_AUDIO = "Audio";

    /**
     * Turns ids into a comma-separated list of quoted SQL literals that the raw queries inline
     * into IN (...). sqlEscapeString wraps each value in single quotes and doubles any quote
     * inside it, so the ids a and b'c become 'a','b''c'. A null element is written as an empty
     * literal.
     */
    private static String joinAsSqlLiterals(Collection<String> values) {
        // An empty or null collection still yields one literal, so the surrounding IN () stays
        // valid SQL instead of an empty list.
        if (values == null || values.isEmpty()) {
            return "''";
        }
        StringBuilder literals = new StringBuilder();
        for (String value : values) {
            if (literals.length() > 0) {
                literals.append(',');
            }
            literals.append(DatabaseUtils.sqlEscapeString(value == null ? "" : value));
        }
        return literals.toString();
    }

    /**
     * Builds one provider operation per non-null media item of an article: rows whose media_title
     * already exists for that article are updated, the rest are inserted. It returns null rather
     * than an empty list when the input list is empty, and insertOrUpdateArticles checks for null
     * before addAll.
     */
    private ArrayList<ContentProviderOperation> buildAllMediaResponseOfArticle(Context context,
                                                                                List<ArticleMediaBean> mediaList, String articleInfoId) {

        if (mediaList.size() == 0) {
            return null;
        }

        // Existing titles are fetched once, so each item's choice is a set lookup rather than one
        // query per item. Matching is by media file name, so two items with the same name both
        // target the same stored row.
        final Collection<String> mediaListOfArticle = getMediaListOfArticle(context, articleInfoId);
        final ArrayList<ContentProviderOperation> operations = new ArrayList<>(mediaList.size());

        for (int pos = 0; pos < mediaList.size(); pos++) {

            ArticleMediaBean media = mediaList.get(pos);
            if (media != null) {

                // The list position feeds the generated _id (see parseArticleMedia), so items
                // parsed within the same millisecond still get distinct ids.
                ContentValues mediaValues = parseArticleMedia(media, articleInfoId, pos);
                if (mediaValues.size() != 0) {

                    ContentProviderOperation.Builder builder;
                    // The update selects by title and article together, so a media file with the
                    // same name under another article is left alone.
                    if (mediaListOfArticle.contains(media.getMediaFileName())) {
                        builder = ContentProviderOperation.newUpdate(JBSMContract.ArticleMediaTypeTable.CONTENT_URI)
                                .withValues(mediaValues)
                                .withSelection("media_title = ? AND article_info_id = ?",
                                        new String[]{media.getMediaFileName(), articleInfoId});
                    } else {
                        builder = ContentProviderOperation.newInsert(JBSMContract.ArticleMediaTypeTable.CONTENT_URI)
                                .withValues(mediaValues);
                    }
                    // withYieldAllowed lets the provider yield its transaction to other threads at
                    // this operation while a long applyBatch runs.
                    operations.add(builder.withYieldAllowed(true).build());
                }
            }
        }

        return operations;
    }

    /**
     * Same insert-or-update split as the media builder, but keyed by the reference id within the
     * article, and value maps that come back empty are skipped. Returns null for an empty input
     * list.
     */
    private ArrayList<ContentProviderOperation> buildAllReferencesResponseOfArticle(Context context,
                                                                                     List<ReferenceBean> referenceList, String articleInfoId) {

        if (referenceList.size() == 0) {
            return null;
        }

        // Stored reference ids come back as Integers, so contains() compares them with
        // reference.getReferenceId() by value.
        final Collection<Integer> referencesListOfArticle = getReferencesListOfArticle(context, articleInfoId);
        final ArrayList<ContentProviderOperation> operations = new ArrayList<>(referenceList.size());

        for (int pos = 0; pos < referenceList.size(); pos++) {

            ReferenceBean reference = referenceList.get(pos);
            if (reference != null) {

                ContentValues referenceValues = parseArticleReference(reference, articleInfoId);
                if (referenceValues != null && referenceValues.size() != 0) {

                    ContentProviderOperation.Builder builder;
                    // The update is scoped to the reference id and the article id, matching how
                    // getReferencesListOfArticle collected the existing ids.
                    if (referencesListOfArticle.contains(reference.getReferenceId())) {
                        builder = ContentProviderOperation.newUpdate(JBSMContract.ArticleReferenceTable.CONTENT_URI)
                                .withValues(referenceValues)
                                .withSelection("_id = ? AND article_info_id = ?",
                                        new String[]{Integer.toString(reference.getReferenceId()), articleInfoId});
                    } else {
                        builder = ContentProviderOperation.newInsert(JBSMContract.ArticleReferenceTable.CONTENT_URI)
                                .withValues(referenceValues);
                    }
                    operations.add(builder.withYieldAllowed(true).build());
                }
            }
        }

        return operations;
    }

    /**
     * Shared deletion step for the bulk delete entry points. It clears authentication rows and
     * resets download flags in article and file_size for all ids. Then, for each article, it
     * resets the media is_downloaded flag and removes the supplements, full-text and PDF folders
     * under the given ISSN. It returns false without changing anything when no SD card is present
     * or the id set is empty; otherwise it returns true, since update counts are not checked.
     */
    private boolean deleteAllDownloadedArticlesContent(Context context, String issn,
                                                       Set<String> articleInfoIdsList) {

        if (!AppUtils.isSDCardPresent()) {
            return false;
        }

        // Callers filter their lists down to deletable articles first, so an empty set here means
        // nothing qualified and nothing is touched.
        if (articleInfoIdsList.isEmpty()) {
            return false;
        }

        deleteDownloadedArticlesContentFromAuthenticationTable(context, articleInfoIdsList);
        setDefaultValuesForDeletedArticles(context, articleInfoIdsList);
        setDefaultValuesForDeletedArticlesFileSize(context, articleInfoIdsList);

        // Folders are removed after the database resets, so the stored flags already read
        // not-downloaded while the files are being deleted.
        for (String articleInfoId : articleInfoIdsList) {
            setArticleMediaDownloadedStatus(context.getApplicationContext(), articleInfoId, 0);
            AppUtils.deleteDirectory(
                    DownloadUtils.getPathFolderArticleSupplements(context.getApplicationContext(), issn, articleInfoId));
            AppUtils.deleteDirectory(
                    DownloadUtils.getPathFolderArticleFullText(context.getApplicationContext(), issn, articleInfoId));
            AppUtils.deleteDirectory(
                    DownloadUtils.getPathFolderArticlePdf(context.getApplicationContext(), issn, articleInfoId));

        }

        return true;
    }

    /**
     * Deletes AuthenticationTbl rows for the given ids directly through the writable database. The
     * counter pairs each where clause from getInClause with the argument array getInClauseParams
     * returns for the same index.
     */
    private void deleteDownloadedArticlesContentFromAuthenticationTable(Context context,
                                                                        Set<String> articleInfoIdsList) {

        int counter = 0;
        for (String whereClause : DatabaseQueries.getInClause(articleInfoIdsList, "article_info_id")) {
            DBHelper.getInstance(context).getWritableDatabase().delete(
                    "AuthenticationTbl", whereClause,
                    DatabaseQueries.getInClauseParams(articleInfoIdsList.toArray(new String[articleInfoIdsList.size()]), counter));
            counter++;
        }
    }

    /**
     * Raw SQL for AIP articles in the detail screen: article rows joined to their journal, limited
     * to article_in_press > 0 and the given ids (inlined as escaped literals), newest release
     * first.
     */
    private String getAipArticlesQueryForArticleDetailScreen(List<String> articleInfo) {

        String selectArticles =
                "Select * from article LEFT JOIN journal on article.journal_id=journal._id WHERE article.article_in_press> 0 AND article.article_info_id IN "
                        + "(" + joinAsSqlLiterals(articleInfo) + ")"
                        + " ORDER BY article.date_of_release DESC";

        return selectArticles;
    }

    /**
     * Maps every row of a detail-screen cursor to an ArticleInfo, stored as Object in the returned
     * list. Open-access info is attached afterwards in one batch lookup keyed by article_info_id.
     * Journal, issue and ad columns are optional and default to an empty string when the query did
     * not select them. The cursor must be open; the caller closes it.
     */
    private List<Object> getArticleDetailScreenListFromCursor(Context context, Cursor cursor) {
        List<Object> articles = new ArrayList<>();
        List<String> articleInfoIds = new ArrayList<>(cursor.getCount());
        // Iteration always restarts from the first row, whatever the cursor's position; an empty
        // cursor is after-last at once and gives an empty list.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            ArticleInfo articleInfo = new ArticleInfo();
            // When the query aliases a._id as article_id (articleType 3 in
            // getQueryForArticleListForSelectedInfoIds), that column is used; otherwise the plain
            // _id column is read.
            articleInfo.setArticleId(cursor.getString(cursor.getColumnIndex(cursor.getColumnIndex("article_id") != -1 ? "article_id" : "_id")));
            articleInfo.setArticleInfoId(cursor.getString(cursor.getColumnIndex("article_info_id")));
            // Ids are gathered during the loop for the single OA lookup after it.
            articleInfoIds.add(articleInfo.getArticleInfoId());
            articleInfo.setIssuePII(cursor.getString(cursor.getColumnIndex("issue_pii")));
            articleInfo.setJournalId(cursor.getString(cursor.getColumnIndex("journal_id")));
            articleInfo.setType(cursor.getString(cursor.getColumnIndex("type")));
            articleInfo.setSubType(cursor.getString(cursor.getColumnIndex("article_sub_type")));
            articleInfo.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            articleInfo.setAuthors((cursor.getString(cursor.getColumnIndex("author"))));
            articleInfo.setPageRange(cursor.getString(cursor.getColumnIndex("page_range")));
            articleInfo.setArticleBookmarked(cursor.getString(cursor.getColumnIndex("is_bookmarked")));
            articleInfo.setBookmarkDate(cursor.getString(cursor.getColumnIndex("bookmark_created_date")));
            articleInfo.setReleaseDate(
                    (cursor.getString(cursor.getColumnIndex("date_of_release"))));

            articleInfo.setDownloadStatus(cursor.getInt(cursor.getColumnIndex("download_status")));
            // has_supplements and is_article_downloaded treat any positive value as true, while
            // the AIP and supplement-downloaded flags below need exactly 1.
            articleInfo.setHasSuppliments(
                    (cursor.getInt(cursor.getColumnIndex("has_supplements")) > 0));
            articleInfo.setArticleDownloaded(
                    cursor.getInt(cursor.getColumnIndex("is_article_downloaded")) > 0);
            articleInfo.setHasFigure(cursor.getInt(cursor.getColumnIndex("has_figures")));
            articleInfo.setHasVideo(cursor.getInt(cursor.getColumnIndex("has_videos")));
            articleInfo.setHasAudio(cursor.getInt(cursor.getColumnIndex("has_audios")));
            articleInfo.setHasOtherFiles(cursor.getInt(cursor.getColumnIndex("has_documents")));
            articleInfo.setCitationText(cursor.getString(cursor.getColumnIndex("citation_text")));
            // has_tables is read only when the projection includes it. The flags above are read
            // without that check, so every query feeding this method must select them.
            if (cursor.getColumnIndex("has_tables") != -1) {
                articleInfo.setHasTable(cursor.getInt(cursor.getColumnIndex("has_tables")));
            }
            articleInfo.setAip(cursor.getInt(cursor.getColumnIndex("article_in_press")) == 1);
            articleInfo.setSupplementDownloaded(
                    cursor.getInt(cursor.getColumnIndex("is_supplement_downloaded")) == 1);
            articleInfo.setLancetArticleColorName(cursor.getString(cursor.getColumnIndex("lancet_article_color_name")));
            articleInfo.setSupplementStatus(cursor.getInt(cursor.getColumnIndex("is_supplement_downloaded")));
            articleInfo.setCmeArticle(1 == cursor.getInt(cursor.getColumnIndex("is_cme_article")));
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
                    cursor.getInt(cursor.getColumnIndex("Is_Updated")) == 1);

            articleInfo.setJournalISSN(
                    cursor.getColumnIndex("issn") != -1 ?
                            cursor.getString(cursor.getColumnIndex("issn")) : "");

            articleInfo.setJournalName(
                    cursor.getColumnIndex("name") != -1 ?
                            cursor.getString(cursor.getColumnIndex("name")) : "");

            articleInfo.setJournalType(
                    cursor.getColumnIndex("journal_type") != -1 ?
                            cursor.getString(cursor.getColumnIndex("journal_type")) : "");

            articleInfo.setAccessType(
                    cursor.getColumnIndex("acess_type") != -1 ?
                            cursor.getString(cursor.getColumnIndex("acess_type")) : "");

            articleInfo.setAdIdPhone(
                    cursor.getColumnIndex("banner_portrait_ad_iPhone") != -1 ?
                            cursor.getString(cursor.getColumnIndex("banner_portrait_ad_iPhone")) : "");

            articleInfo.setAdIdTablet(
                    cursor.getColumnIndex("banner_portrait_ad_ipad") != -1 ?
                            cursor.getString(cursor.getColumnIndex("banner_portrait_ad_ipad")) : "");

            articleInfo.setSkyScraperAdId(
                    cursor.getColumnIndex("sky_crapper_portrait_ad_ipad") != -1 ?
                            cursor.getString(cursor.getColumnIndex("sky_crapper_portrait_ad_ipad")) : "");

            articleInfo.setIssueNo(
                    cursor.getColumnIndex("issue_no") != -1 ?
                            cursor.getString(cursor.getColumnIndex("issue_no")) : "");

            articleInfo.setIssueVol(
                    cursor.getColumnIndex("vol_no") != -1 ?
                            cursor.getString(cursor.getColumnIndex("vol_no")) : "");

            articleInfo.setIssueDate(
                    cursor.getColumnIndex("date") != -1 ?
                            cursor.getString(cursor.getColumnIndex("date")) : "");

            final String releaseDateDisplayText =
                    cursor.getColumnIndex("release_date_display") != -1 ?
                            cursor.getString(cursor.getColumnIndex("release_date_display")) : "";

            final String releaseDateAbbrDisplayText =
                    cursor.getColumnIndex("release_date_abbr_display") != -1 ?
                            cursor.getString(cursor.getColumnIndex("release_date_abbr_display")) : "";
            // AIP articles take their action bar title from the journal's aip_title. The guard
            // tests the release_date_display column, so the title falls back to an empty string
            // whenever that column is absent, even if aip_title is present.
            if (articleInfo.isAip()) {
                articleInfo.setActionBarTitle(
                        cursor.getColumnIndex("release_date_display") != -1 ?
                                cursor.getString(cursor.getColumnIndex("aip_title")) : "");
            } else {
                // Issue articles get one date string, built by AppUtils.getIssueDate from the
                // abbreviated and full release-date texts with the tablet flag. It is used both as
                // the action bar title and as the display date.
                String issueDate = AppUtils.getIssueDate(AppUtils.isTablet(context.getApplicationContext()),
                        releaseDateAbbrDisplayText, releaseDateDisplayText);
                articleInfo.setActionBarTitle(issueDate);
                articleInfo.setReleaseDateDisplay(issueDate);
            }
            articles.add(articleInfo);

            cursor.moveToNext();
        }

        // OA info is fetched once for all collected ids after the loop rather than per row; only
        // articles whose id appears in the returned map get setOaInfo, and the rest keep what a
        // new ArticleInfo holds.
        Map<String, OAInfo> oaInfos = OaUtils.getOaInfoWithDefault(context.getApplicationContext(), articleInfoIds);
        com.annimon.stream.Stream.of(articles)
                .map((Function<Object, ArticleInfo>) articleInfo -> (ArticleInfo) articleInfo)
                .filter((Predicate<ArticleInfo>) articleInfo -> oaInfos.containsKey(articleInfo.getArticleInfoId()))
                .forEach(articleInfo -> articleInfo.setOaInfo(oaInfos.get(articleInfo.getArticleInfoId())));
        // The map and id list are local to this call and are emptied before returning; each
        // ArticleInfo keeps its own OAInfo reference.
        oaInfos.clear();
        articleInfoIds.clear();
        return articles;
    }

    /**
     * Returns the article_info_id of every AIP row (article_in_press = 1) for the journal, read
     * through the content provider. A null context, a journal id of zero or below, or a null
     * cursor gives an empty set. insertOrUpdateArticles uses it to route issue articles that used
     * to be AIP to an update instead of an insert.
     */
    private Set<String> getArticlePiiSetOfAip(Context context, int journalId) {

        Set<String> articlesPiiSet = new HashSet<>();

        if (context == null || journalId <= 0) {

            return articlesPiiSet;

        }

        final String[] projection = new String[]{"article_info_id"};
        String selection = "journal_id = ? AND article_in_press =?";

        final String[] selectionArgs = {Integer.toString(journalId), Integer.toString(1)};

        final Cursor cursor = context.getContentResolver().query(
                JBSMContract.ArticleTable.CONTENT_URI, projection, selection, selectionArgs, null);

        if (cursor == null) {

            return articlesPiiSet;

        }

        try {

            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {

                articlesPiiSet.add(cursor.getString(cursor.getColumnIndex("article_info_id")));
                cursor.moveToNext();

            }

        } finally {

            if (cursor != null) {

                cursor.close();

            }

        }

        return articlesPiiSet;

    }

    /**
     * Looks the given ids up in the top-article table, not the article table, and returns those
     * already present, in first-seen order. One query runs per where clause from getInClause, with
     * the counter picking the matching argument array. A null cursor for one clause just skips
     * that clause. insertOrUpdateArticles uses the result in most-read mode to choose update or
     * insert for the article row.
     */
    private Collection<String> getArticlesPiiInDb(Context context, Collection<String> articlesPii) {

        final Collection<String> articlesAlreadyInTopArticleTable = new LinkedHashSet<>();

        // An empty input returns the empty set right away, without building any IN clause.
        if (articlesPii.size() < 1) {
            return articlesAlreadyInTopArticleTable;
        }

        final String projection[] = {"article_info_id"};

        int counter = 0;
        for (String whereClause : DatabaseQueries
                .getInClause(articlesPii, "article_info_id")) {

            final String[] selectionArgs = DatabaseQueries
                    .getInClauseParams(articlesPii.toArray(new String[articlesPii.size()]),
                            counter++);

            final Cursor cursor = context.getContentResolver()
                    .query(JBSMContract.TopArticleTable.CONTENT_URI, projection, whereClause,
                            selectionArgs, null);

            if (cursor == null) {
                continue;
            }

            try {

                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    // Column 0 is article_info_id, the only projected column.
                    articlesAlreadyInTopArticleTable.add(cursor.getString(0));
                    cursor.moveToNext();
                }
            } finally {

                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return articlesAlreadyInTopArticleTable;
    }

    /**
     * Values for an article's file_size row: the packaged sizes from the response bean, plus the
     * journal, issue and article keys. The unzipped_* columns are not set here, so an update
     * through this map leaves any recorded unzipped sizes as they were.
     */
    private ContentValues getContentValuesForArticleFileSize(ArticleInfo articleInfo, int journalId) {

        ContentValues articleFileSizeValues = new ContentValues();
        articleFileSizeValues.put("journal_id", journalId);
        articleFileSizeValues.put("issue_pii", articleInfo.getIssuePII());
        articleFileSizeValues.put("article_info_id", articleInfo.getArticleInfoId());
        articleFileSizeValues.put("fulltext_article_size", Double.valueOf(articleInfo.getArticleBean().getFulltextFileSize()));
        articleFileSizeValues.put("supplement_size", Double.valueOf(articleInfo.getArticleBean().getSupplementFileSize()));
        articleFileSizeValues.put("pdf_filesize", Double.valueOf(articleInfo.getArticleBean().getPdfFileSize()));
        articleFileSizeValues.put("filesize_abs_suppl", Double.valueOf(articleInfo.getArticleBean().getAbsSupplementFileSize()));

        return articleFileSizeValues;
    }

    /**
     * Maps an ArticleInfo and its response bean onto article table columns for insert or update.
     * Download, bookmark and notes columns are absent, so an update keeps the local download and
     * bookmark state. article_was_aip comes from wasAip, which insertOrUpdateArticles sets just
     * before calling this. version is always an empty string, and article_sub_type is the joined
     * text from parseAndGetArticleSubType.
     */
    private ContentValues getContentValuesOfArticles(ArticleInfo articleInfo, int journalId) {

        ContentValues articleValues = new ContentValues();
        articleValues.put("_id", articleInfo.getArticleId());
        articleValues.put("title", articleInfo.getTitle());
        articleValues.put("author", articleInfo.getAuthors());
        articleValues.put("html", articleInfo.getArticleBean().getHtmlFileName());
        articleValues.put("date_of_release", articleInfo.getArticleBean().getDateOfRelease());
        articleValues.put("has_abs_supplement", articleInfo.getArticleBean().isAbsSupplement());
        articleValues.put("type", articleInfo.getArticleBean().getArticleType());
        articleValues.put("pdf", articleInfo.getArticleBean().getPdfFileName());
        articleValues.put("keywords", articleInfo.getArticleBean().getKeywords());
        articleValues.put("article_in_press", articleInfo.getArticleBean().isAip());
        articleValues.put("page_range", articleInfo.getPageRange());
        articleValues.put("journal_id", journalId);
        articleValues.put("article_info_id", articleInfo.getArticleInfoId());
        articleValues.put("sequence_no", articleInfo.getSequenceNumber());
        articleValues.put("doi", articleInfo.getDoi());
        articleValues.put("doi_link", articleInfo.getDoiLink());
        articleValues.put("version", "");
        articleValues.put("has_supplements", articleInfo.getArticleBean().isSupplement());
        articleValues.put("is_abstract_present", articleInfo.getIsAbstractPresent());
        articleValues.put("citation_text", articleInfo.getCitationText());
        articleValues.put("is_cme_article", articleInfo.isCmeArticle());
        articleValues.put("copyright_information", articleInfo.getCopyrightInformation());
        articleValues.put("issue_pii", articleInfo.getIssuePII());
        articleValues.put("issue_id", articleInfo.getIssueId());
        articleValues.put("lancet_article_type", articleInfo.getArticleBean().getLancetArticleType());
        articleValues.put("lancet_article_color", articleInfo.getArticleBean().getLancetArticleColor());
        articleValues.put("lancet_article_color_name", articleInfo.getArticleBean().getLancetArticleColorName());
        articleValues.put("has_videos", articleInfo.getArticleBean().isHasVideo());
        articleValues.put("has_audios", articleInfo.getArticleBean().isHasAudio());
        articleValues.put("has_figures", articleInfo.getArticleBean().isHasImage());
        articleValues.put("has_documents", articleInfo.getArticleBean().isHasOthers());
        articleValues.put("has_abstract_image", articleInfo.getHasAbstractImage());
        articleValues.put("has_tables", articleInfo.getHasTable());
        articleValues.put("article_sub_type", parseAndGetArticleSubType(articleInfo.getArticleBean()));
        articleValues.put("article_was_aip", articleInfo.wasAip());

        return articleValues;
    }

    /**
     * Returns the media_title values stored for an article; buildAllMediaResponseOfArticle uses
     * them as the set of existing rows. A blank id or a null cursor gives an immutable empty set.
     */
    private Collection<String> getMediaListOfArticle(Context context, String articleInfoId) {

        if (StringUtils.isBlank(articleInfoId)) {
            return Collections.emptySet();
        }

        final String[] projection = new String[]{"media_title"};
        final String[] selectionArgs = new String[]{articleInfoId};
        final String sortOrder = null;
        final Cursor cursor = context.getContentResolver().query(JBSMContract.ArticleMediaTypeTable.CONTENT_URI,
                projection, "article_info_id = ?", selectionArgs, sortOrder);

        if (cursor == null) {
            return Collections.emptySet();
        }

        try {

            final Collection<String> mediaFileList = new LinkedHashSet<>();
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                mediaFileList.add(cursor.getString(0));
                cursor.moveToNext();
            }

            // Returning inside try still runs finally, so the cursor is closed after the set is
            // built.
            return mediaFileList;

        } finally {

            if (cursor != null) {
                cursor.close();
            }

        }

    }

    /**
     * Raw SQL for most-read articles in the detail screen: article joined to journal and
     * top_articles, limited to the given ids and journal. GROUP BY article_info_id keeps one row
     * per article when several top_articles rows match, and rows come out ordered by
     * top_articles.id ascending.
     */
    private String getMostReadArticlesQueryForArticleDetailScreen(int journalId,
                                                                  List<String> articleInfoIds) {

        final String getArticlesQuery =
                "Select * from article LEFT JOIN journal on article.journal_id=journal._id LEFT JOIN top_articles on article.article_info_id=top_articles.article_info_id WHERE article.article_info_id IN "
                        + "(" + joinAsSqlLiterals(articleInfoIds) + ")"
                        + " AND article.journal_id=" + journalId
                        + " GROUP BY article.article_info_id ORDER BY top_articles.id ASC";

        return getArticlesQuery;
    }

    /**
     * Builds the detail-screen SQL for ids selected on a list screen: article a joined to issue b
     * and journal c, plus an extra join and sort chosen by articleType. Types 3 and 5 add joins to
     * highlight_object and top_articles. Rows are ordered by sequence (1), release date (2, 8, 6),
     * bookmark date (4), highlight id (3) or top_articles id (5). Any other type gets no ORDER BY.
     */
    private String getQueryForArticleListForSelectedInfoIds(int articleType, List<String> articleInfoIdList) {
        // Only type 3 re-exports a._id as article_id, which getArticleDetailScreenListFromCursor
        // prefers over _id.
        StringBuilder articleInfoQuery = new StringBuilder("Select *, a.download_status, a.date_of_release, b.vol_no, b.date, b.release_date_abbr_display, b.release_date_display, b.issue_no, c.aip_title, c.issn, c.name, c.acess_type, c.banner_portrait_ad_ipad, c.banner_portrait_ad_iPhone, c.journal_type, ")
                .append(articleType == 3 ? "a._id article_id, c." : "c.")
                .append("sky_crapper_portrait_ad_ipad")
                .append(" FROM ")
                .append("article")
                .append(" a left join ")
                .append("issue")
                .append(" b on a.")
                .append("issue_pii")
                .append("= b.")
                .append("issue_pii")
                .append(" left join ")
                .append("journal")
                .append(" c on a.")
                .append("journal_id")
                .append("= c.")
                .append("_id");
        // The joins have to come before the WHERE clause, which is why the type handling is split
        // into two switches around it.
        switch (articleType) {
            case 3:
                articleInfoQuery.append(" left join ").append("highlight_object")
                        .append(" h on h.")
                        .append("selected_article_info_id")
                        .append(" = a.")
                        .append("article_info_id")
                        .append(" ");
                break;
            case 5:
                articleInfoQuery.append(" left join ").append("top_articles")
                        .append(" mr on mr.")
                        .append("article_info_id")
                        .append(" = a.")
                        .append("article_info_id")
                        .append(" ");
                break;
        }

        // Ids are inlined as escaped literals; with an empty id list the IN holds a single empty
        // literal.
        articleInfoQuery.append(" where a.")
                .append("article_info_id")
                .append(" IN (")
                .append(joinAsSqlLiterals(articleInfoIdList))
                .append(")");
        // Example: type 1 with ids x and y ends in where a.article_info_id IN ('x','y') order by
        // a.sequence_no ASC. Type 3 also ties the highlight join to the article's issue by adding
        // h.issue_pii = a.issue_pii to the WHERE part.
        switch (articleType) {
            case 1:
                articleInfoQuery.append(" order by a.")
                        .append("sequence_no")
                        .append(" ASC");
                break;
            case 2:
            case 8:
                articleInfoQuery.append(" order by")
                        .append(" date_of_release desc;");
                break;
            case 4:
                articleInfoQuery.append(" order by")
                        .append(" a.bookmark_created_date desc;");
                break;
            case 3:
                articleInfoQuery.append(" AND h.issue_pii = a.issue_pii ")
                        .append(" order by")
                        .append(" h._id DESC");
                break;
            case 6:
                articleInfoQuery.append(" order by a.")
                        .append("date_of_release").append(" DESC");
                break;
            case 5:
                articleInfoQuery.append(" order by mr.")
                        .append("id").append(" ASC");
                break;
            default:
                break;
        }

        return articleInfoQuery.toString();
    }

    /**
     * Returns the stored reference _id values of an article as Integers for
     * buildAllReferencesResponseOfArticle; a null cursor gives an empty set.
     */
    private Collection<Integer> getReferencesListOfArticle(Context context, String articleInfoId) {

        final String[] projection = new String[]{"_id"};
        final String[] selectionArgs = new String[]{articleInfoId};
        final String sortOrder = null;
        final Cursor cursor = context.getContentResolver().query(JBSMContract.ArticleReferenceTable.CONTENT_URI,
                projection, "article_info_id = ?", selectionArgs, sortOrder);

        if (cursor == null) {
            return Collections.emptySet();
        }

        try {

            final Collection<Integer> referencesList = new LinkedHashSet<>();
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {

                // Each id is read as text and parsed, so the stored _id values must be numeric
                // strings for Integer.parseInt to succeed.
                referencesList.add(Integer.parseInt(cursor.getString(0)));
                cursor.moveToNext();

            }

            return referencesList;

        } finally {

            if (cursor != null) {

                cursor.close();

            }

        }
    }

    /**
     * Maps one media item to article_media_type columns. The _id is the current millisecond clock
     * plus the item's list position: a clock of 5000 gives 5000, 5001 and 5002 for the first three
     * items. Because _id is in the map, an update also rewrites the row's _id. The map is never
     * empty, so the caller's size check always passes.
     */
    private ContentValues parseArticleMedia(ArticleMediaBean media, String articleInfoId, int position) {
        ContentValues mediaValues = new ContentValues();
        mediaValues.put("article_info_id", articleInfoId);
        mediaValues.put("media_type_id", media.getMediaType());
        mediaValues.put("media_caption", media.getMediaCaption());
        mediaValues.put("media_thumb_image_name", media.getMediaThumbImageName());
        mediaValues.put("media_title", media.getMediaFileName());
        mediaValues.put("media_text", media.getMediaText());
        mediaValues.put("_id", Long.valueOf(System.currentTimeMillis() + position));
        mediaValues.put("shareable", media.isShareable());
        mediaValues.put("media_seq", media.getSequence());
        mediaValues.put("is_fulltext_asset", media.isFullTextAsset());
        mediaValues.put("media_file_duration", media.getMediaFileDuration());
        mediaValues.put("media_file_size", Double.valueOf(media.getMediaFileSize()));
        return mediaValues;
    }

    /**
     * Maps a reference to article_reference columns. A null reference gives an empty map, which
     * the caller's size check drops.
     */
    private ContentValues parseArticleReference(ReferenceBean reference, String articleInfoId) {
        ContentValues referenceValues = new ContentValues();
        if (reference != null) {
            referenceValues.put("_id", reference.getReferenceId());
            referenceValues.put("section_id", reference.getSectionId());
            referenceValues.put("section_title", reference.getSectionTitle());
            referenceValues.put("is_this_sub_section", reference.isSubSection());
            referenceValues.put("article_info_id", articleInfoId);
            referenceValues.put("last_modified", reference.getLastModified());
        }
        return referenceValues;
    }

    /**
     * Resets the download flags of one article row and returns the number of rows changed;
     * deleteArticleContent treats 0 as failure and stops.
     */
    private int setDefaultValuesForDeletedArticle(Context context, String articleInfoId) {
        ContentValues cv = new ContentValues();
        cv.put("download_status", 0);
        cv.put("is_supplement_downloaded", 0);
        cv.put("is_abs_supplement_downloaded", 0);
        cv.put("is_article_downloaded", 0);
        cv.put("is_single_supplement_downloaded", 0);
        return DBHelper.getInstance(context).getWritableDatabase()
                .update("article", cv,
                        "article_info_id=?",
                        new String[]{articleInfoId});
    }

    /**
     * Zeroes the unzipped sizes in one file_size row. When the article has no file_size row the
     * count is 0, which also makes deleteArticleContent stop.
     */
    private int setDefaultValuesForDeletedArticleInFileSizeTable(Context context, String articleInfoId) {
        ContentValues cv = new ContentValues();
        cv.put("unzipped_fulltext_article_size", 0);
        cv.put("unzipped_supplement_size", 0);
        cv.put("unzipped_pdf_filesize", 0);
        return DBHelper.getInstance(context).getWritableDatabase()
                .update("file_size", cv,
                        "article_info_id=?",
                        new String[]{articleInfoId});
    }

    /**
     * Marks an issue as not fully downloaded and returns the number of rows changed;
     * deleteArticleContent calls it only for non-AIP articles.
     */
    private int setDefaultValuesForDeletedArticleInIssueTable(Context context, String issuePii) {
        ContentValues cv = new ContentValues();
        cv.put("is_all_article_downloaded", 0);
        cv.put("download_status", 0);
        return DBHelper.getInstance(context).getWritableDatabase().update("issue", cv,
                "issue_pii=?", new String[]{issuePii});
    }

    /**
     * Bulk form of setDefaultValuesForDeletedArticle over the id set, one update per where clause
     * from getInClause. Unlike the single-article form, no counts are returned or checked.
     */
    private void setDefaultValuesForDeletedArticles(Context context, Set<String> articleInfoIdsList) {
        ContentValues cv = new ContentValues();
        cv.put("is_supplement_downloaded", 0);
        cv.put("is_abs_supplement_downloaded", 0);
        cv.put("is_single_supplement_downloaded", 0);
        cv.put("download_status", 0);
        cv.put("is_article_downloaded", 0);
        int counter = 0;
        for (String whereClause : DatabaseQueries.getInClause(articleInfoIdsList, "article_info_id")) {
            DBHelper.getInstance(context).getWritableDatabase()
                    .update("article", cv, whereClause,
                            DatabaseQueries
                                    .getInClauseParams(articleInfoIdsList.toArray(new String[articleInfoIdsList.size()]), counter++));
        }
    }

    /**
     * Bulk reset of the three unzipped size columns, split into updates the same way as
     * setDefaultValuesForDeletedArticles.
     */
    private void setDefaultValuesForDeletedArticlesFileSize(Context context, Set<String> articleInfoIdsList) {
        ContentValues cv = new ContentValues();
        cv.put("unzipped_supplement_size", 0);
        cv.put("unzipped_fulltext_article_size", 0);
        cv.put("unzipped_pdf_filesize", 0);
        int counter = 0;
        for (String whereClause : DatabaseQueries.getInClause(articleInfoIdsList, "article_info_id")) {
            DBHelper.getInstance(context).getWritableDatabase().update(
                    "file_size", cv, whereClause,
                    DatabaseQueries
                            .getInClauseParams(articleInfoIdsList.toArray(new String[articleInfoIdsList.size()]), counter++));
        }
    }

    /**
     * Moves an article's notes and highlights to the given issue by rewriting issue_pii on its
     * highlight_object rows. This runs at once, outside the batch built by insertOrUpdateArticles.
     * Any exception is printed and not rethrown.
     */
    private void updateArticleInNotesTable(Context context, String articleInfoId, String issuePii) {
        try {
            ContentValues cv = new ContentValues();
            cv.put("issue_pii", issuePii);
            DBHelper.getInstance(context).getWritableDatabase()
                    .update("highlight_object", cv,
                            "selected_article_info_id=?",
                            new String[]{articleInfoId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Build list of all articles for currently downloading issue.
     *
     * @param context        Context
     * @param issuesResponse IssueArticlesBean
     * @param journalIssn    String
     * @return List <ArticleInfo>
     */
    public List<ArticleInfo> convertArticleResponseToArticleInfoList(Context context,
                                                                     IssueArticlesBean issuesResponse, String journalIssn) {

        // One batched OA lookup keyed by each article's pii; the keys are gathered into an ordered
        // set, so a pii repeated in the response is looked up once.
        Map<String, OAInfo> piiToOAInfo = OaUtils.getOaInfoWithDefault(context, com.annimon.stream.Stream.of(issuesResponse.getArticles())
                .map((Function<ArticleBean, String>) ArticleBean::getArticlePii)
                .collect(Collectors.<String, LinkedHashSet<String>>toCollection(LinkedHashSet::new)));
        // Stored download status, notes count and bookmark flag for this issue, keyed by pii, are
        // merged into the fresh objects below so values from the response do not replace the local
        // state.
        final Map<String, ArticleInfo> articleInfoHashMap = DatabaseQueries.getArticleDownloadStatusNotesAndBookmarkCountUpdates(context, issuesResponse.getIssuePii());
        OAInfo openAccessInfoForIssn = OaUtils.getOaInfoWithDefault(context, journalIssn);
        OAInfo openAccessInfoForIssue = OaUtils.getOaInfoWithDefault(context, issuesResponse.getIssuePii());
        List<ArticleInfo> articleInfoList = new ArrayList<>();
        for (ArticleBean articlesResponse : issuesResponse.getArticles()) {
            ArticleInfo articleInfo = new ArticleInfo();
            articleInfo.setArticleBean(articlesResponse);
            // Articles without an OA entry get an empty OAInfo, so the getOaIdentifier call below
            // always has an object to read.
            articleInfo.setOaInfo(piiToOAInfo.containsKey(articlesResponse.getArticlePii()) ? piiToOAInfo.get(articlesResponse.getArticlePii()) : new OAInfo());
            articleInfo.setOAVisible(OaUtils.isOpenAccessArticle(openAccessInfoForIssn.getOaIdentifier(),
                    openAccessInfoForIssue.getOaIdentifier(), articleInfo.getOaInfo().getOaIdentifier()));
            // Articles with a Lancet type use that type and carry a section color; the rest use
            // the plain article type.
            if (StringUtils.isBlank(articlesResponse.getLancetArticleType())) {
                articleInfo.setType(articlesResponse.getArticleType());
            } else {
                String sectionColor = articlesResponse.getLancetArticleColor();
                articleInfo.setSectionColor(sectionColor);
                articleInfo.setType(articlesResponse.getLancetArticleType());
            }
            articleInfo.setSubType(parseAndGetArticleSubType(articlesResponse));
            // Articles not yet stored locally keep the defaults of a new ArticleInfo for download
            // status, notes count and bookmark.
            if (articleInfoHashMap != null && !articleInfoHashMap.isEmpty() && articleInfoHashMap.containsKey(articlesResponse.getArticlePii())) {
                final ArticleInfo articleUpdateInfo = articleInfoHashMap.get(articlesResponse.getArticlePii());
                if (articleUpdateInfo != null) {
                    articleInfo.setDownloadStatus(articleUpdateInfo.getDownloadStatus());
                    articleInfo.setNotesCount(articleUpdateInfo.getNotesCount());
                    articleInfo.setArticleBookmarked(articleUpdateInfo.isArticleBookmarked());
                }
            }

            // Counts are computed only when a flag says audio or video exists; otherwise they stay
            // unset. Other media types are ignored: two Audio, one Video and one Image item give
            // an audio count of 2 and a video count of 1.
            if (articlesResponse.isHasAudio() || articlesResponse.isHasVideo()) {
                int audioCount = 0;
                int videoCount = 0;
                for (ArticleMediaBean media : articlesResponse.getMedias()) {
                    if (media.getMediaType().equalsIgnoreCase(MEDIA_TYPE_AUDIO)) {
                        audioCount++;
                    } else if (media.getMediaType().equalsIgnoreCase(MEDIA_TYPE_VIDEO)) {
                        videoCount++;
                    }
                }
                articleInfo.setAudioCount(String.valueOf(audioCount));
                articleInfo.setVideoCount(String.valueOf(videoCount));
            }

            articleInfoList.add(articleInfo);
        }
        return articleInfoList;
    }

    /**
     * Deletes all the downloaded articles content for given list of AIP articles.
     *
     * @param context     Context
     * @param articleList List<ArticleInfo>
     * @return boolean
     */
    public boolean deleteAllAipDownloadedArticlesContent(Context context, List<ArticleInfo> articleList) {
        // An empty list returns false before any lookup.
        if (articleList.isEmpty()) {
            return false;
        }

        Set<String> articleInfoIdsList = new HashSet<>();
        for (ArticleInfo articleInfo : articleList) {
            // Only articles that are not bookmarked, have no notes and are at download status 44
            // are deleted; everything else is kept.
            if (!articleInfo.isArticleBookmarked() && !articleInfo.isNoteAdded() && articleInfo.getDownloadStatus() == 44) {
                articleInfoIdsList.add(articleInfo.getArticleInfoId());
            }
        }

        // Folder paths for every id use the ISSN of the first article in the list.
        boolean deletedContent = deleteAllDownloadedArticlesContent(context, articleList.get(0).getJournalISSN(), articleInfoIdsList);
        return deletedContent;
    }

    /**
     * Deletes all the downloaded articles content for given list of most read articles.
     *
     * @param context     Context
     * @param articleList List<ArticleInfo>
     * @return boolean
     */
    public boolean deleteAllMostReadDownloadedArticlesContent(Context context, List<ArticleInfo> articleList) {

        if (articleList.isEmpty()) {
            return false;
        }

        Set<String> articleInfoIdsList = new HashSet<>();
        Set<String> articleIssuesPiiSet = new HashSet<>();
        for (ArticleInfo articleInfo : articleList) {
            // Same filter as the AIP variant; issue piis of the deleted articles are collected
            // too, so their issue rows can be reset afterwards.
            if (!articleInfo.isArticleBookmarked() && !articleInfo.isNoteAdded() && articleInfo.getDownloadStatus() == 44) {
                articleInfoIdsList.add(articleInfo.getArticleInfoId());
                if (StringUtils.isNotBlank(articleInfo.getIssuePII())) {
                    articleIssuesPiiSet.add(articleInfo.getIssuePII());
                }
            }
        }

        // The && short-circuits: issue rows are reset only when content deletion returned true,
        // which needs an SD card and at least one qualifying article.
        return deleteAllDownloadedArticlesContent(context, articleList.get(0).getJournalISSN(), articleInfoIdsList)
                && new IssueHelper().setDefaultValueToDeletedIssuesContentsInIssueTable(context, articleIssuesPiiSet);
    }

    /**
     * Delete article content boolean.
     *
     * @param context     the context
     * @param articleInfo the article info
     * @return the boolean
     */
    public boolean deleteArticleContent(Context context, ArticleInfo articleInfo) {

        // Each reset below must change at least one row, or the method returns false before
        // touching any files; steps already done are not rolled back.
        if (!AppUtils.isSDCardPresent()) {
            return false;
        }

        if (setDefaultValuesForDeletedArticle(context, articleInfo.getArticleInfoId()) < 1) {
            return false;
        }

        // AIP articles skip the issue-table reset; only issue articles reset the row of their
        // issue_pii.
        if (!articleInfo.isAip()) {
            if (setDefaultValuesForDeletedArticleInIssueTable(context, articleInfo.getIssuePII()) < 1) {
                return false;
            }
        }

        if (setDefaultValuesForDeletedArticleInFileSizeTable(context, articleInfo.getArticleInfoId()) < 1) {
            return false;
        }

        // The media update count is ignored; the three folders are removed and true is returned
        // regardless of what directory deletion reports.
        setArticleMediaDownloadedStatus(context, articleInfo.getArticleInfoId(), 0);

        AppUtils.deleteDirectory(
                DownloadUtils.getPathFolderArticleFullText(context, articleInfo.getJournalISSN(), articleInfo.getArticleInfoId()));
        AppUtils.deleteDirectory(
                DownloadUtils.getPathFolderArticleSupplements(context, articleInfo.getJournalISSN(), articleInfo.getArticleInfoId()));
        AppUtils.deleteDirectory(
                DownloadUtils.getPathFolderArticlePdf(context, articleInfo.getJournalISSN(), articleInfo.getArticleInfoId()));

        return true;
    }

    /**
     * Deletes the downloaded articles content of an issue.
     *
     * @param context     Context
     * @param journalISSN String
     * @param issuePII    String
     * @return boolean
     */
    public boolean deleteIssueDownloadedArticlesContent(Context context, String journalISSN, String issuePII) {

        // Loads the issue's stored articles through getQueryForArticles, so each one has bookmark,
        // download status and notes count. An issue with no stored articles returns false.
        List<ArticleInfo> articleInfoList = new ArticleHelper().getIssueArticlesFromDb(context, journalISSN, issuePII, null);
        if (articleInfoList.isEmpty()) {
            return false;
        }
        final Set<String> articleInfoIdsList = new HashSet<>();
        final Set<String> issuesIds = new HashSet<>();
        issuesIds.add(issuePII);
        for (ArticleInfo articleInfo : articleInfoList) {
            // Same keep rule as the other bulk deletes: bookmarked articles, articles with notes,
            // and any status other than 44 stay.
            if (!articleInfo.isArticleBookmarked() && !articleInfo.isNoteAdded() && articleInfo.getDownloadStatus() == 44) {
                articleInfoIdsList.add(articleInfo.getArticleInfoId());
            }
        }

        // The issue row is reset through IssueHelper, with a one-element set, only after content
        // deletion returned true.
        return deleteAllDownloadedArticlesContent(context, journalISSN, articleInfoIdsList)
                && new IssueHelper().setDefaultValueToDeletedIssuesContentsInIssueTable(context, issuesIds);
    }

    /**
     * Fetch media for article detail audio section.
     *
     * @param context
     * @param articleInfoId
     * @param journalISSN
     * @return List<MediaDetailsBean>
     */
    public List<MediaDetailsBean> fetchMediaForArticleDetailAudioSection(Context context, String articleInfoId, String journalISSN) {

        final List<MediaDetailsBean> mediaDetailsList = new ArrayList<>();
        // Returns the article's audio rows sorted by media_seq, each with a resolved URL. A row
        // whose media file is marked downloaded (status 1) gets a local download URL. Any other
        // row gets a streaming URL, whose last argument is true when the row is not a full-text
        // asset. The media_url column read first is overwritten by that choice.
        final Cursor cursor = context.getContentResolver().query(JBSMContract.ArticleMediaTypeTable.CONTENT_URI, null,
                "article_info_id=? AND media_type_id=?",
                new String[]{articleInfoId, context.getString(R.string.media_type_audio)}, "media_seq ASC");

        if (cursor != null) {

            try {

                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {

                    final MediaDetailsBean mediaDetails = new MediaDetailsBean();
                    mediaDetails.setMediaTypeId(cursor.getString(cursor.getColumnIndex("media_type_id")));
                    mediaDetails.setMediaUrl(cursor.getString(cursor.getColumnIndex("media_url")));
                    mediaDetails
                            .setMediaThumbImageName(cursor.getString(cursor.getColumnIndex("media_thumb_image_name")));
                    mediaDetails.setMediaCaption(cursor.getString(cursor.getColumnIndex("media_caption")));
                    mediaDetails.setMediaTitle(cursor.getString(cursor.getColumnIndex("media_title")));
                    mediaDetails.setMediaText(cursor.getString(cursor.getColumnIndex("media_text")));
                    mediaDetails.setMediaFileDuration(cursor.getString(cursor.getColumnIndex("media_file_duration")));
                    mediaDetails
                            .setIsFullTextAsset(cursor.getInt(cursor.getColumnIndex("is_fulltext_asset")));
                    mediaDetails.setMediaFileSize(cursor.getInt(cursor.getColumnIndex("media_file_size")));
                    // Download status comes from a separate query per row, keyed by media title
                    // and article.
                    mediaDetails.setIsMediaDownloaded(DatabaseQueries.getMediaFileDownloadStatus(context, mediaDetails.getMediaTitle(), articleInfoId));
                    mediaDetails.setMediaUrl(mediaDetails.getIsMediaDownloaded() == 1 ?
                            ContentDownloadHelper.getInstance().createMediaDownloadUrl(context, mediaDetails.getMediaTitle(), journalISSN, articleInfoId) :
                            AppURLs.createMediaStreamUrl(context, journalISSN, articleInfoId, mediaDetails.getMediaTitle(), mediaDetails.getIsFullTextAsset() != 1));
                    mediaDetailsList.add(mediaDetails);
                    cursor.moveToNext();

                }

            } finally {

                if (cursor != null) {

                    cursor.close();

                }

            }

        }

        return mediaDetailsList;

    }

    /**
     * Fetch media for article detail figure section.
     *
     * @param context
     * @param articleInfoId
     * @return ArrayList<ImageBean>
     */
    public ArrayList<ImageBean> fetchMediaForArticleDetailFigureSection(Context context, String articleInfoId) {

        final ArrayList<ImageBean> imagesDetailsList = new ArrayList<>();
        // Only caption, thumbnail name, id and shareable are selected, ordered by media_seq; a
        // null cursor gives an empty list.
        final Cursor cursor = context.getContentResolver().query(JBSMContract.ArticleMediaTypeTable.CONTENT_URI,
                new String[]{"media_caption",
                        "media_thumb_image_name",
                        "_id",
                        "shareable"},
                "article_info_id=? AND media_type_id=?",
                new String[]{String.valueOf(articleInfoId), context.getString(R.string.media_type_image)}, "media_seq");

        if (cursor != null) {

            try {

                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {

                    final ImageBean imageBean = new ImageBean();

                    String imageHtml = cursor.getString(cursor.getColumnIndex("media_caption"));
                    StringBuilder head = new StringBuilder();
                    // The caption HTML is wrapped in a minimal page that links style.css and sets
                    // a white font color, so the description can be rendered as a document of its
                    // own.
                    head.append("<html><head><link rel=\"stylesheet\" href=\"style.css\" type=\"text/css\"></link></head>").append("<body>")
                            .append("<font color=\"#ffffff\">").append(imageHtml).append("</font></body></html>");

                    imageBean.setmImageName(cursor.getString(cursor.getColumnIndex("media_thumb_image_name")));
                    imageBean.setImageDescription(head.toString());
                    imageBean.setmImageSharable(cursor.getInt(cursor.getColumnIndex("shareable")));

                    imagesDetailsList.add(imageBean);
                    cursor.moveToNext();

                }

            } finally {

                if (cursor != null) {

                    cursor.close();

                }

            }

        }

        return imagesDetailsList;
    }

    /**
     * Fetch media for article detail other files section.
     *
     * @param context
     * @param articleInfoId
     * @return List<MediaDetailsBean>
     */
    public List<MediaDetailsBean> fetchMediaForArticleDetailOtherFilesSection(Context context, String articleInfoId) {

        final List<MediaDetailsBean> otherFileList = new ArrayList<>();
        // Every type other than Table, Image, Audio, Video and OtherImage counts as an other file.
        // Here the type list is an inline SQL literal, unlike the resource strings used by the
        // other section queries.
        final Cursor cursor = context.getContentResolver().query(JBSMContract.ArticleMediaTypeTable.CONTENT_URI, null,
                "article_info_id=? AND media_type_id NOT IN ('Table', 'Image', 'Audio', 'Video', 'OtherImage')",
                new String[]{articleInfoId}, "media_seq ASC");

        if (cursor != null) {

            try {

                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    final MediaDetailsBean mediaDetails = new MediaDetailsBean();
                    mediaDetails.setMediaTypeId(cursor.getString(cursor.getColumnIndex("media_type_id")));
                    mediaDetails.setMediaUrl(cursor.getString(cursor.getColumnIndex("media_url")));
                    mediaDetails
                            .setMediaThumbImageName(cursor.getString(cursor.getColumnIndex("media_thumb_image_name")));
                    mediaDetails.setMediaCaption(cursor.getString(cursor.getColumnIndex("media_caption")));
                    mediaDetails.setMediaTitle(cursor.getString(cursor.getColumnIndex("media_title")));
                    mediaDetails.setIsFullTextAsset(cursor.getInt(cursor.getColumnIndex("is_fulltext_asset")));
                    otherFileList.add(mediaDetails);
                    cursor.moveToNext();

                }

            } finally {

                if (cursor != null) {

                    cursor.close();

                }

            }

        }

        return otherFileList;

    }

    /**
     * Fetch media for article detail table section.
     *
     * @param context
     * @param articleInfoId
     * @return List<TableBean>
     */
    public List<TableBean> fetchMediaForArticleDetailTableSection(Context context, String articleInfoId) {

        List<TableBean> tableList = new ArrayList<>();
        // Table rows come in _id order, not media_seq like the other sections.
        final Cursor cursor = context.getContentResolver().query(JBSMContract.ArticleMediaTypeTable.CONTENT_URI,
                new String[]{
                        "media_caption",
                        "media_title"},
                "article_info_id=? AND media_type_id=?",
                new String[]{articleInfoId, context.getString(R.string.media_type_table)},
                "_id");

        if (cursor != null) {

            try {

                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {

                    final TableBean table = new TableBean();
                    String captionText = cursor.getString(cursor.getColumnIndex("media_caption"));
                    // A caption that is empty once AppUtils.fromHtml strips its markup gets a
                    // plain fallback message. Otherwise the raw caption is wrapped in a page with
                    // the stylesheet and a small top padding.
                    String htmlText = TextUtils.isEmpty(AppUtils.fromHtml(captionText).toString()) ? "Caption not available for table"
                            : "<html><link rel=\"stylesheet\" href=\"./style.css\" type=\"text/css\"></head><body style='padding-top: 5px;'>"
                            + captionText + "</body></html>";
                    table.setTableCaption(htmlText);
                    table.setFileName(cursor.getString(cursor.getColumnIndex("media_title")));
                    tableList.add(table);
                    cursor.moveToNext();

                }

            } finally {

                if (cursor != null) {

                    cursor.close();

                }

            }

        }

        return tableList;

    }

    /**
     * Fetch media for article detail video section.
     *
     * @param context
     * @param articleInfoId
     * @param journalISSN
     * @return List<MediaDetailsBean>
     */
    public List<MediaDetailsBean> fetchMediaForArticleDetailVideoSection(Context context, String articleInfoId, String journalISSN) {

        final List<MediaDetailsBean> videoDetailsList = new ArrayList<>();
        // Same row mapping and URL choice as the audio section, filtered to the video media type.
        final Cursor cursor = context.getContentResolver().query(JBSMContract.ArticleMediaTypeTable.CONTENT_URI, null,
                "article_info_id=? AND media_type_id=?",
                new String[]{articleInfoId, context.getString(R.string.media_type_video)}, "media_seq ASC");

        if (cursor != null) {

            try {

                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {

                    final MediaDetailsBean mediaDetails = new MediaDetailsBean();
                    mediaDetails.setMediaTypeId(cursor.getString(cursor.getColumnIndex("media_type_id")));
                    mediaDetails.setMediaUrl(cursor.getString(cursor.getColumnIndex("media_url")));
                    mediaDetails
                            .setMediaThumbImageName(cursor.getString(cursor.getColumnIndex("media_thumb_image_name")));
                    mediaDetails.setMediaCaption(cursor.getString(cursor.getColumnIndex("media_caption")));
                    mediaDetails.setMediaTitle(cursor.getString(cursor.getColumnIndex("media_title")));
                    mediaDetails.setMediaText(cursor.getString(cursor.getColumnIndex("media_text")));
                    mediaDetails.setMediaFileDuration(cursor.getString(cursor.getColumnIndex("media_file_duration")));
                    mediaDetails.setMediaFileSize(cursor.getInt(cursor.getColumnIndex("media_file_size")));
                    mediaDetails
                            .setIsFullTextAsset(cursor.getInt(cursor.getColumnIndex("is_fulltext_asset")));
                    mediaDetails.setIsMediaDownloaded(DatabaseQueries.getMediaFileDownloadStatus(context, mediaDetails.getMediaTitle(), articleInfoId));
                    mediaDetails.setMediaUrl(mediaDetails.getIsMediaDownloaded() == 1 ?
                            ContentDownloadHelper.getInstance().createMediaDownloadUrl(context, mediaDetails.getMediaTitle(), journalISSN, articleInfoId) :
                            AppURLs.createMediaStreamUrl(context, journalISSN, articleInfoId, mediaDetails.getMediaTitle(), mediaDetails.getIsFullTextAsset() != 1));
                    videoDetailsList.add(mediaDetails);
                    cursor.moveToNext();

                }

            } finally {

                if (cursor != null) {

                    cursor.close();

                }

            }

        }

        return videoDetailsList;

    }

    /**
     * Get article list for saved as aip articles from DB.
     *
     * @param context
     * @param aipArticles
     * @return List<Object>
     */
    public List<Object> getAipArticlesDataForArticleDetailScreenFromDb(Context context, List<String> aipArticles) {

        // Runs the AIP detail query on the readable database; no rows gives an immutable empty
        // list, so callers must not add to it.
        final SQLiteDatabase sqLiteDatabase = DBHelper.getInstance(context).getReadableDatabase();
        final String query = getAipArticlesQueryForArticleDetailScreen(aipArticles);
        final Cursor cursor = sqLiteDatabase.rawQuery(query, null);

        try {

            if (cursor == null || cursor.getCount() < 1) {
                return Collections.emptyList();
            }

            return getArticleDetailScreenListFromCursor(context, cursor);

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Get aip articles of selected journal.
     *
     * @param context     Context
     * @param journalIssn String
     * @param journalId   int
     * @param limit       String
     * @return List<ArticleInfo>
     */
    public List<ArticleInfo> getAipArticlesFromDb(Context context, String journalIssn, int journalId, String limit) {

        // Journal OA is looked up once for all rows; each row is mapped with a null issueOA, which
        // makes getArticleInfoDetailsFromCursor apply the AIP visibility rule.
        OAInfo openAccessInfoForIssn = OaUtils.getOaInfoWithDefault(context, journalIssn);
        final SQLiteDatabase sqLiteDatabase = DBHelper.getInstance(context).getReadableDatabase();
        // limit goes straight into the query builder's LIMIT, and a null limit leaves LIMIT out.
        final Cursor cursor = sqLiteDatabase.rawQuery(getQueryForArticleInPress(journalId, null, limit), null);

        try {

            if (cursor == null || cursor.getCount() < 1) {

                return Collections.emptyList();

            }

            List<ArticleInfo> aipArticleInfo = new ArrayList<>(cursor.getCount());
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {

                aipArticleInfo.add(getArticleInfoDetailsFromCursor(context, cursor, journalIssn, openAccessInfoForIssn, null));
                cursor.moveToNext();

            }

            return aipArticleInfo;

        } finally {

            if (cursor != null) {

                cursor.close();

            }

        }

    }

    /**
     * Get aip articles count of selected journal.
     *
     * @param context   Context
     * @param journalId int
     * @return int
     */
    public int getAipTotalArticlesCountFromDb(Context context, int journalId) {

        // Counts rows by fetching the matching ids and returning the cursor size; a null cursor
        // counts as 0.
        final String selection = "article_in_press=1 AND journal_id=?";

        final Cursor cursor = DBHelper.getInstance(context).getReadableDatabase().query(
                "article", new String[]{"article_info_id"},
                selection, new String[]{String.valueOf(journalId)}, null, null, null);

        if (cursor == null) {
            return 0;
        }

        try {
            return cursor.getCount();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }

    /**
     * Get all the articles belong to the issue.
     *
     * @param context             Context
     * @param issn                String
     * @param issuePII            String
     * @param lancetArticleType   String
     * @param isFiltered          boolean
     * @param isNotesFilterActive boolean
     * @param journalOA           OAInfo
     * @param issueOA             OAInfo
     * @return List<ArticleInfo>
     */
    public List<ArticleInfo> getAllArticlesForAnIssueFromDbForToc(Context context, String issn, String issuePII,
                                                                  String lancetArticleType, boolean isFiltered,
                                                                  boolean isNotesFilterActive, OAInfo journalOA, OAInfo issueOA) {

        // isFiltered and isNotesFilterActive are passed on as the two flags of
        // getQueryForIssueTocBookmarkNotesArticles. With neither set, the plain issue query from
        // getQueryForArticles is used.
        String query;

        if (isFiltered && isNotesFilterActive) {
            query = DatabaseQueries.getQueryForIssueTocBookmarkNotesArticles(issuePII, true, true);
        } else if (isNotesFilterActive) {
            query = DatabaseQueries.getQueryForIssueTocBookmarkNotesArticles(issuePII, false, true);
        } else if (isFiltered) {
            query = DatabaseQueries.getQueryForIssueTocBookmarkNotesArticles(issuePII, true, false);
        } else {
            query = getQueryForArticles(issuePII, null, null);
        }

        // The whole SQL text goes in the selection slot of the joined-media URI, with no
        // arguments; a null cursor gives an empty mutable list.
        final Cursor cursor = context.getContentResolver().query(
                JBSMContract.ArticleTable.ARTICLES_JOIN_MEDIA_URI, null, query, null, null);

        if (cursor == null) {

            return new ArrayList<>(1);

        }

        try {

            List<ArticleInfo> articleInfo = new ArrayList<>(cursor.getCount());
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {

                ArticleInfo articleInfoObj = getArticleInfoDetailsFromCursor(context, cursor, issn, journalOA, issueOA);
                // Type is overwritten after mapping. For Lancet journals (the resource string,
                // compared ignoring case) it comes from lancet_article_type, otherwise from type.
                articleInfoObj.setType(StringUtils.isNotBlank(lancetArticleType) && lancetArticleType.equalsIgnoreCase(context.getString(R.string.journal_type_lancet)) ?
                        cursor.getString(cursor.getColumnIndex("lancet_article_type")) :
                        cursor.getString(cursor.getColumnIndex("type")));
                articleInfo.add(articleInfoObj);
                cursor.moveToNext();

            }

            return articleInfo;

        } finally {

            if (cursor != null) {

                cursor.close();

            }

        }

    }

    /**
     * Gets article image view model for gif images.
     *
     * @param context
     * @param articleImageViewModel
     * @param articleInfoId
     * @param imageName
     * @return InterceptImageViewModel
     */
    public InterceptImageViewModel getArticleImageViewModelForGif(Context context, InterceptImageViewModel articleImageViewModel, String articleInfoId, String imageName) {
        // Looks up one media row by article and thumbnail name. When found, its caption and
        // shareable flag (exactly 1) fill the model and it is marked available; otherwise only
        // available=false is set. The same model object passed in is returned.
        final Cursor cursor = context.getContentResolver().query(
                JBSMContract.ArticleMediaTypeTable.CONTENT_URI,
                new String[]{"shareable", "media_caption"},
                "article_info_id=? AND media_thumb_image_name=?",
                new String[]{String.valueOf(articleInfoId), String.valueOf(imageName)}, null);

        try {

            if (cursor != null && cursor.getCount() > 0) {

                cursor.moveToFirst();
                articleImageViewModel.setMediaCaption(cursor.getString(cursor.getColumnIndex("media_caption")));
                articleImageViewModel.setShareable(cursor.getInt(cursor.getColumnIndex("shareable")) == 1);
                articleImageViewModel.setAvailable(true);

            } else {

                articleImageViewModel.setAvailable(false);

            }

        } finally {

            if (cursor != null) {

                cursor.close();

            }

        }

        return articleImageViewModel;

    }

    /**
     * Gets article image view model for png images.
     *
     * @param context
     * @param articleImageViewModel
     * @param articleInfoId
     * @param imageName
     * @return InterceptImageViewModel
     */
    public InterceptImageViewModel getArticleImageViewModelForPng(Context context, InterceptImageViewModel articleImageViewModel, String articleInfoId, String imageName) {

        // Same lookup as the gif variant; only the order of the setters differs.
        final Cursor cursor = context.getContentResolver().query(
                JBSMContract.ArticleMediaTypeTable.CONTENT_URI,
                new String[]{"shareable", "media_caption"},
                "article_info_id=? AND media_thumb_image_name=?",
                new String[]{String.valueOf(articleInfoId), String.valueOf(imageName)}, null);

        try {

            if (cursor != null && cursor.getCount() > 0) {

                cursor.moveToFirst();
                articleImageViewModel.setAvailable(true);
                articleImageViewModel.setMediaCaption(cursor.getString(cursor.getColumnIndex("media_caption")));
                articleImageViewModel.setShareable(cursor.getInt(cursor.getColumnIndex("shareable")) == 1);

            } else {

                articleImageViewModel.setAvailable(false);

            }

        } finally {

            if (cursor != null) {

                cursor.close();

            }

        }

        return articleImageViewModel;

    }

    /**
     * Get details on selected article.
     *
     * @param context                       Context
     * @param articleInfoId                 String
     * @param issn                          String
     * @param journalOA                     OAInfo
     * @param issueOA                       OAInfo
     * @param topArticleOA                  OAInfo
     * @param isTopArticleFromArticleDetail boolean
     * @return ArticleInfo
     */
    public ArticleInfo getArticleInfoDetails(Context context, String articleInfoId, String issn, OAInfo journalOA, OAInfo issueOA, OAInfo topArticleOA, boolean isTopArticleFromArticleDetail) {
        // Reads the article row by id through the provider and maps the first row; a null cursor
        // gives an empty ArticleInfo.
        final Cursor cursor = context.getContentResolver().query(
                JBSMContract.ArticleTable.CONTENT_URI, null, "article_info_id = ?", new String[]{articleInfoId}, null);

        if (cursor == null) {

            return new ArticleInfo();

        }

        try {

            cursor.moveToFirst();
            ArticleInfo articleInfo = getArticleInfoDetailsFromCursor(context, cursor, issn, journalOA, issueOA);
            // The OA info read from the row is replaced by topArticleOA, and visibility is
            // recomputed with the individual-article rule, which also uses the top-article flag.
            // journalOA, issueOA and topArticleOA are all dereferenced here, so none may be null.
            articleInfo.setOaInfo(topArticleOA);
            articleInfo.setTopArticle(isTopArticleFromArticleDetail);
            articleInfo.setOAVisible(OaUtils.isOpenAccessIndividualArticle(journalOA.getOaIdentifier(), issueOA.getOaIdentifier(), articleInfo.getOaInfo().getOaIdentifier(), isTopArticleFromArticleDetail));
            return articleInfo;

        } finally {

            if (cursor != null) {
                cursor.close();
            }

        }

    }

    /**
     * Gets article info from content provider from article info id.
     *
     * @param context       Context
     * @param articleInfoId String
     * @param journalIssn   String
     * @param issueIssn     String
     * @return ArticleInfo
     */
    public ArticleInfo getArticleInfoDetailsForAnalytics(Context context, String articleInfoId, String journalIssn, String issueIssn) {

        final Cursor cursor = context.getContentResolver().query(JBSMContract.ArticleTable.CONTENT_URI,
                null,
                "article_info_id = ?",
                new String[]{articleInfoId}, null);

        if (cursor == null) {

            return new ArticleInfo();

        }

        try {

            cursor.moveToFirst();
            // A blank issue key leaves issueOA null, which sends the mapper down the AIP
            // visibility rule.
            OAInfo issueOA = StringUtils.isBlank(issueIssn) ? null : OaUtils.getOaInfoWithDefault(context, issueIssn);
            OAInfo journalOA = OaUtils.getOaInfoWithDefault(context, journalIssn);
            ArticleInfo articleInfo = getArticleInfoDetailsFromCursor(context, cursor, journalIssn, journalOA, issueOA);
            return articleInfo;

        } finally {

            if (cursor != null) {

                cursor.close();

            }

        }

    }

    /**
     * Extract all articles details from cursor and populates into Article pojo.
     *
     * @param context   Context
     * @param cursor    Cursor
     * @param issn      String
     * @param journalOA OAInfo
     * @param issueOA   OAInfo
     * @return ArticleInfo
     */
    public ArticleInfo getArticleInfoDetailsFromCursor(Context context, Cursor cursor, String issn, OAInfo journalOA, OAInfo issueOA) {

        ArticleInfo articleDetailsObj = new ArticleInfo();
        // title, article_info_id, _id, is_abstract_present, is_bookmarked, download_status,
        // lancet_article_color, author, page_range and article_sub_type are read without a
        // presence check, so any query passed here must select them. The other columns are
        // optional and stay at their defaults when missing.
        articleDetailsObj.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        articleDetailsObj.setArticleInfoId(cursor.getString(cursor.getColumnIndex("article_info_id")));
        articleDetailsObj.setArticleId(cursor.getString(cursor.getColumnIndex("_id")));
        articleDetailsObj.setIsAbstractPresent(cursor.getInt(cursor.getColumnIndex("is_abstract_present")));
        // is_bookmarked is read early as raw text and applied after the count columns;
        // setArticleBookmarked gets the string as stored.
        String isBookmarked = cursor.getString(cursor.getColumnIndex("is_bookmarked"));
        articleDetailsObj.setDownloadStatus(cursor.getInt(cursor.getColumnIndex("download_status")));

        if (cursor.getColumnIndex(VIDEO_COUNT) != -1) {
            articleDetailsObj.setVideoCount(cursor.getString(cursor.getColumnIndex(VIDEO_COUNT)));
        }

        if (cursor.getColumnIndex(AUDIO_COUNT) != -1) {
            articleDetailsObj.setAudioCount(cursor.getString(cursor.getColumnIndex(AUDIO_COUNT)));
        }

        if (cursor.getColumnIndex(NOTES_COUNT) != -1) {
            articleDetailsObj.setNotesCount(cursor.getInt(cursor.getColumnIndex(NOTES_COUNT)));
        }

        articleDetailsObj.setArticleBookmarked(isBookmarked);

        if (cursor.getColumnIndex("is_article_downloaded") != -1)
            articleDetailsObj.setArticleDownloaded(cursor.getInt(cursor.getColumnIndex("is_article_downloaded")) > 0);

        // A missing or blank issue_pii becomes the text "0", so an AIP row with no issue maps to
        // issue pii "0".
        articleDetailsObj.setIssuePII(cursor.getColumnIndex("issue_pii") != -1 && !StringUtils.isBlank(cursor.getString(cursor.getColumnIndex("issue_pii"))) ? cursor.getString(cursor.getColumnIndex("issue_pii")) : "0");
        articleDetailsObj.setJournalISSN(issn);
        // OA info is built from the current row by OaUtils.getOpenAccessInfo; the getQueryFor*
        // projections include the a_oa open-access columns for this step.
        articleDetailsObj.setOaInfo(OaUtils.getOpenAccessInfo(cursor));
        articleDetailsObj.setSectionColor(cursor.getString(cursor.getColumnIndex("lancet_article_color")));
        // A null issueOA selects the AIP rule, which uses only the journal and article
        // identifiers. Otherwise the journal, issue and article identifiers all take part.
        // journalOA must not be null in either case.
        articleDetailsObj.setOAVisible(issueOA == null ?
                OaUtils.isOpenAccessAip(journalOA.getOaIdentifier(), articleDetailsObj.getOaInfo().getOaIdentifier()) :
                OaUtils.isOpenAccessArticle(journalOA.getOaIdentifier(),
                        issueOA.getOaIdentifier(),
                        articleDetailsObj.getOaInfo().getOaIdentifier()));
        articleDetailsObj.setAuthors((cursor.getString(cursor.getColumnIndex("author"))));
        articleDetailsObj.setPageRange(cursor.getString(cursor.getColumnIndex("page_range")));
        articleDetailsObj.setSubType(cursor.getString(cursor.getColumnIndex("article_sub_type")));
        // Type is set only when the row has a lancet_article_type column. The Lancet value is used
        // only if it equals the Lancet journal-type string; otherwise the plain type column is
        // used, when present.
        if (cursor.getColumnIndex("lancet_article_type") != -1) {
            String lancetArticleType = cursor.getString(cursor.getColumnIndex("lancet_article_type"));
            if (StringUtils.isNotBlank(lancetArticleType) && lancetArticleType.equalsIgnoreCase(context.getString(R.string.journal_type_lancet))) {
                articleDetailsObj.setType(cursor.getString(cursor.getColumnIndex("lancet_article_type")));
            } else if (cursor.getColumnIndex("type") != -1) {
                articleDetailsObj.setType(cursor.getString(cursor.getColumnIndex("type")));
            }
        }

        if (cursor.getColumnIndex("has_tables") != -1) {
            articleDetailsObj.setHasTable(cursor.getInt(cursor.getColumnIndex("has_tables")));
        }
        if (cursor.getColumnIndex("has_figures") != -1) {
            articleDetailsObj.setHasFigure(cursor.getInt(cursor.getColumnIndex("has_figures")));
        }
        if (cursor.getColumnIndex("has_abstract_image") != -1) {
            articleDetailsObj.setHasAbstractImage(cursor.getInt(cursor.getColumnIndex("has_abstract_image")));
        }
        if (cursor.getColumnIndex("has_videos") != -1) {
            articleDetailsObj.setHasVideo(cursor.getInt(cursor.getColumnIndex("has_videos")));
        }
        if (cursor.getColumnIndex("has_audios") != -1) {
            articleDetailsObj.setHasAudio(cursor.getInt(cursor.getColumnIndex("has_audios")));
        }
        if (cursor.getColumnIndex("date_of_release") != -1) {
            articleDetailsObj.setReleaseDate(cursor.getString(cursor.getColumnIndex("date_of_release")));
        }
        if (cursor.getColumnIndex("has_documents") != -1) {
            articleDetailsObj.setHasOtherFiles(cursor.getInt(cursor.getColumnIndex("has_documents")));
        }
        if (cursor.getColumnIndex("citation_text") != -1) {
            articleDetailsObj.setCitationText(cursor.getString(cursor.getColumnIndex("citation_text")));
        }
        if (cursor.getColumnIndex("article_in_press") != -1) {
            articleDetailsObj.setAip(cursor.getInt(cursor.getColumnIndex("article_in_press")) == 1);
        }
        if (cursor.getColumnIndex("is_supplement_downloaded") != -1) {
            articleDetailsObj.setSupplementDownloaded(cursor.getInt(cursor.getColumnIndex("is_supplement_downloaded")) == 1);
            articleDetailsObj.setSupplementStatus(cursor.getInt(cursor.getColumnIndex("is_supplement_downloaded")));
        }
        if (cursor.getColumnIndex("lancet_article_color_name") != -1) {
            articleDetailsObj.setLancetArticleColorName(cursor.getString(cursor.getColumnIndex("lancet_article_color_name")));
        }
        if (cursor.getColumnIndex("is_cme_article") != -1) {
            articleDetailsObj.setCmeArticle(1 == cursor.getInt(cursor.getColumnIndex("is_cme_article")));
        }
        if (cursor.getColumnIndex("doi_link") != -1) {
            articleDetailsObj.setDoiLink((cursor.getString(cursor.getColumnIndex("doi_link"))));
        }
        if (cursor.getColumnIndex("doi") != -1) {
            articleDetailsObj.setDoi(cursor.getString(cursor.getColumnIndex("doi")));
        }
        if (cursor.getColumnIndex("copyright_information") != -1) {
            articleDetailsObj.setCopyrightInformation(cursor.getString(cursor.getColumnIndex("copyright_information")));
        }
        if (cursor.getColumnIndex("is_article_abstract_downloaded") != -1) {
            articleDetailsObj.setIsAbstractDownloaded(cursor.getInt(cursor.getColumnIndex("is_article_abstract_downloaded")));
        }
        if (cursor.getColumnIndex("has_abs_supplement") != -1) {
            articleDetailsObj.setAbsSupplPresent(cursor.getInt(cursor.getColumnIndex("has_abs_supplement")));
        }
        if (cursor.getColumnIndex("article_was_aip") != -1) {
            articleDetailsObj.setWasAip(cursor.getInt(cursor.getColumnIndex("article_was_aip")) == 1);
        }
        return articleDetailsObj;
    }

    /**
     * Older mapper. It returns an empty ArticleInfo for a null, closed or empty cursor and reads
     * issue_pii and journal_id as stored. It always applies the individual-article OA rule with
     * the top-article flag, so journalOA and issueOA must both be non-null. It sets no type,
     * subtype, section color or article_was_aip.
     */
    @Deprecated
    public ArticleInfo getArticleInfoDetailsFromCursor(Cursor cursor, String issn, OAInfo journalOA, OAInfo issueOA, boolean isTopArticle) {

        ArticleInfo articleDetailsObj = new ArticleInfo();

        if (cursor == null || cursor.isClosed() || cursor.getCount() < 1) {

            return articleDetailsObj;
        }

        articleDetailsObj.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        articleDetailsObj.setArticleInfoId(cursor.getString(cursor.getColumnIndex("article_info_id")));
        articleDetailsObj.setArticleId(cursor.getString(cursor.getColumnIndex("_id")));
        articleDetailsObj.setIsAbstractPresent(cursor.getInt(cursor.getColumnIndex("is_abstract_present")));
        String isBookmarked = cursor.getString(cursor.getColumnIndex("is_bookmarked"));
        articleDetailsObj.setDownloadStatus(cursor.getInt(cursor.getColumnIndex("download_status")));
        articleDetailsObj.setIssuePII(cursor.getString(cursor.getColumnIndex("issue_pii")));
        articleDetailsObj.setJournalId(cursor.getString(cursor.getColumnIndex("journal_id")));
        articleDetailsObj.setJournalISSN(issn);

        if (cursor.getColumnIndex(VIDEO_COUNT) != -1) {
            articleDetailsObj.setVideoCount(cursor.getString(cursor.getColumnIndex(VIDEO_COUNT)));
        }

        if (cursor.getColumnIndex(AUDIO_COUNT) != -1) {
            articleDetailsObj.setAudioCount(cursor.getString(cursor.getColumnIndex(AUDIO_COUNT)));
        }

        if (cursor.getColumnIndex(NOTES_COUNT) != -1) {
            articleDetailsObj.setNotesCount(cursor.getInt(cursor.getColumnIndex(NOTES_COUNT)));
        }

        articleDetailsObj.setArticleBookmarked(isBookmarked);

        articleDetailsObj.setOaInfo(OaUtils.getOpenAccessInfo(cursor));
        articleDetailsObj.setTopArticle(isTopArticle);
        articleDetailsObj.setOAVisible(OaUtils.isOpenAccessIndividualArticle(journalOA.getOaIdentifier(), issueOA.getOaIdentifier(), articleDetailsObj.getOaInfo().getOaIdentifier(), isTopArticle));
        articleDetailsObj.setAuthors((cursor.getString(cursor.getColumnIndex("author"))));
        articleDetailsObj.setPageRange(cursor.getString(cursor.getColumnIndex("page_range")));

        if (cursor.getColumnIndex("has_tables") != -1) {
            articleDetailsObj.setHasTable(cursor.getInt(cursor.getColumnIndex("has_tables")));
        }
        if (cursor.getColumnIndex("has_figures") != -1) {
            articleDetailsObj.setHasFigure(cursor.getInt(cursor.getColumnIndex("has_figures")));
        }
        if (cursor.getColumnIndex("has_abstract_image") != -1) {
            articleDetailsObj.setHasAbstractImage(cursor.getInt(cursor.getColumnIndex("has_abstract_image")));
        }
        if (cursor.getColumnIndex("has_videos") != -1) {
            articleDetailsObj.setHasVideo(cursor.getInt(cursor.getColumnIndex("has_videos")));
        }
        if (cursor.getColumnIndex("has_audios") != -1) {
            articleDetailsObj.setHasAudio(cursor.getInt(cursor.getColumnIndex("has_audios")));
        }
        if (cursor.getColumnIndex("date_of_release") != -1) {
            articleDetailsObj.setReleaseDate(cursor.getString(cursor.getColumnIndex("date_of_release")));
        }
        if (cursor.getColumnIndex("has_documents") != -1) {
            articleDetailsObj.setHasOtherFiles(cursor.getInt(cursor.getColumnIndex("has_documents")));
        }
        if (cursor.getColumnIndex("citation_text") != -1) {
            articleDetailsObj.setCitationText(cursor.getString(cursor.getColumnIndex("citation_text")));
        }
        if (cursor.getColumnIndex("article_in_press") != -1) {
            articleDetailsObj.setAip(cursor.getInt(cursor.getColumnIndex("article_in_press")) == 1);
        }
        if (cursor.getColumnIndex("is_supplement_downloaded") != -1) {
            articleDetailsObj.setSupplementDownloaded(cursor.getInt(cursor.getColumnIndex("is_supplement_downloaded")) == 1);
            articleDetailsObj.setSupplementStatus(cursor.getInt(cursor.getColumnIndex("is_supplement_downloaded")));
        }
        if (cursor.getColumnIndex("lancet_article_color_name") != -1) {
            articleDetailsObj.setLancetArticleColorName(cursor.getString(cursor.getColumnIndex("lancet_article_color_name")));
        }
        if (cursor.getColumnIndex("is_cme_article") != -1) {
            articleDetailsObj.setCmeArticle(1 == cursor.getInt(cursor.getColumnIndex("is_cme_article")));
        }
        if (cursor.getColumnIndex("doi_link") != -1) {
            articleDetailsObj.setDoiLink((cursor.getString(cursor.getColumnIndex("doi_link"))));
        }
        if (cursor.getColumnIndex("doi") != -1) {
            articleDetailsObj.setDoi(cursor.getString(cursor.getColumnIndex("doi")));
        }
        if (cursor.getColumnIndex("copyright_information") != -1) {
            articleDetailsObj.setCopyrightInformation(cursor.getString(cursor.getColumnIndex("copyright_information")));
        }
        if (cursor.getColumnIndex("is_article_abstract_downloaded") != -1) {
            articleDetailsObj.setIsAbstractDownloaded(cursor.getInt(cursor.getColumnIndex("is_article_abstract_downloaded")));
        }
        if (cursor.getColumnIndex("has_abs_supplement") != -1) {
            articleDetailsObj.setAbsSupplPresent(cursor.getInt(cursor.getColumnIndex("has_abs_supplement")));
        }

        return articleDetailsObj;
    }

    /**
     * Gets article list for article detailed screen from selected article info ids from list of articles screen.
     *
     * @param context           Context
     * @param articleType       int
     * @param articleInfoIdList List<String>
     * @return List<Object>
     */
    public List<Object> getArticleListForArticleDetailFromSelectedArticleInfoIds(Context context, int articleType, List<String> articleInfoIdList) {

        // The SQL from getQueryForArticleListForSelectedInfoIds goes in the selection slot, and
        // the rows are mapped by the shared detail-screen mapper; a null cursor gives an empty
        // mutable list.
        final Cursor cursor = context.getContentResolver().query(JBSMContract.ArticleTable.ARTICLES_JOIN_MEDIA_URI, null,
                getQueryForArticleListForSelectedInfoIds(articleType, articleInfoIdList), null, null);

        if (cursor == null) {

            return new ArrayList<>(1);

        }

        try {

            return getArticleDetailScreenListFromCursor(context, cursor);

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Gets article media file names list.
     *
     * @param context
     * @param articleInfoId
     * @return List<String>
     */
    public List<String> getArticleMediaFileNamesList(Context context, String articleInfoId) {

        // Returns the audio and video media titles of the article in media_seq order; a blank id
        // or a null cursor gives an immutable empty list.
        if (StringUtils.isBlank(articleInfoId)) {
            return Collections.emptyList();
        }

        final String[] projection = new String[]{"media_title"};
        final String[] selectionArgs = new String[]{articleInfoId, context.getString(R.string.media_type_audio), context.getString(R.string.media_type_video)};
        final String sortOrder = "media_seq ASC";
        final Cursor cursor = context.getContentResolver().query(JBSMContract.ArticleMediaTypeTable.CONTENT_URI,
                projection, "article_info_id = ?  AND media_type_id IN (?,?)", selectionArgs, sortOrder);

        if (cursor == null) {
            return Collections.emptyList();
        }

        try {

            final List<String> mediaFileList = new ArrayList<>();
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                mediaFileList.add(cursor.getString(cursor.getColumnIndex("media_title")));
                cursor.moveToNext();
            }

            return mediaFileList;

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Get list of article media.
     *
     * @param context         Context
     * @param articleInfoId   associated article info id
     * @param journalISSN     activeJournalIssn
     * @param ifCheckInMemory whether to include media files already present in storage
     * @return List<ArticleDetailMediaModel>
     */
    public List<ArticleDetailMediaModel> getArticleMediaModelList(Context context, String articleInfoId, String journalISSN, boolean ifCheckInMemory) {

        List<ArticleDetailMediaModel> articleMediaModels = new ArrayList<>();
        // With ifCheckInMemory set, files found in storage are listed first with status 44.
        // Database rows are then appended unless an equal model is already listed, so
        // ArticleDetailMediaModel's equals decides whether a file found in storage hides its
        // database row.
        if (ifCheckInMemory) {
            String[] downloadedAudios = AppUtils.checkArticleMediaFileIfPresentInStorage(context, journalISSN, articleInfoId);
            if (downloadedAudios != null) {
                for (String mediaFileName : downloadedAudios) {
                    ArticleDetailMediaModel articleAudioFile = new ArticleDetailMediaModel();
                    articleAudioFile.setMediaFileName(mediaFileName);
                    articleAudioFile.setDownloadStatus(44);
                    articleMediaModels.add(articleAudioFile);
                }
            }
        }

        final Cursor cursor = context.getContentResolver().query(JBSMContract.ArticleMediaTypeTable.CONTENT_URI, null,
                "article_info_id=?  AND media_type_id IN (?,?)", new String[]{articleInfoId,
                        context.getString(R.string.media_type_audio), context.getString(R.string.media_type_video)},
                "media_seq ASC");

        if (cursor == null) {

            return articleMediaModels;

        }

        try {

            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {

                ArticleDetailMediaModel articleAudioFile = new ArticleDetailMediaModel();
                articleAudioFile.setMediaFileName(cursor.getString(cursor.getColumnIndex("media_title")));
                // For database rows the status is the raw is_downloaded column, as written by
                // setArticleMediaDownloadedStatus and setSingleArticleMediaDownloadStatus.
                articleAudioFile.setDownloadStatus(cursor.getInt(cursor.getColumnIndex("is_downloaded")));

                if (articleMediaModels.isEmpty() || !articleMediaModels.contains(articleAudioFile)) {
                    articleMediaModels.add(articleAudioFile);
                }

                cursor.moveToNext();

            }

            return articleMediaModels;

        } finally {

            if (cursor != null) {
                cursor.close();
            }

        }
    }

    /**
     * Gets article outline list.
     *
     * @param context
     * @param articleInfoId
     * @return List<ArticleOutlineModel>
     */
    public List<ArticleOutlineModel> getArticleOutlineList(Context context, String articleInfoId) {

        final List<ArticleOutlineModel> outlineList = new ArrayList<>();
        // Only rows flagged is_this_sub_section = 1, in _id order, become outline entries of
        // section id and title.
        final Cursor cursor = context.getContentResolver().query(JBSMContract.ArticleReferenceTable.CONTENT_URI, null,
                "article_info_id= ? AND is_this_sub_section = 1", new String[]{articleInfoId},
                "_id");

        if (cursor == null) {

            return Collections.emptyList();

        }

        try {

            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {

                outlineList.add(new ArticleOutlineModel(cursor.getString(cursor.getColumnIndex("section_id")),
                        cursor.getString(cursor.getColumnIndex("section_title"))));
                cursor.moveToNext();

            }

            return outlineList;

        } finally {

            if (cursor != null) {

                cursor.close();

            }

        }

    }

    /**
     * Gets Set of article pii of selected issue.
     *
     * @param context  Context
     * @param issuePii String
     * @return Set<String>
     */
    public Set<String> getArticlePiiSetOfIssue(Context context, String issuePii) {

        // A null context gives an empty set. A blank issue pii queries every article row, so the
        // set then covers all stored articles; insertOrUpdateArticles uses the result to choose
        // between update and insert.
        if (context == null) {

            return Collections.emptySet();

        }

        Cursor cursor;

        if (StringUtils.isBlank(issuePii)) {

            cursor = context.getContentResolver().query(
                    JBSMContract.ArticleTable.CONTENT_URI, new String[]{"article_info_id"}, null, null, null);

        } else {

            cursor = context.getContentResolver().query(JBSMContract.ArticleTable.CONTENT_URI,
                    new String[]{"article_info_id"}, "issue_pii = ?", new String[]{issuePii}, null);

        }

        if (cursor == null) {

            return Collections.emptySet();

        }

        try {

            final Set<String> articlePiiSet = new HashSet<>();
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {

                articlePiiSet.add(cursor.getString(0));
                cursor.moveToNext();

            }

            return articlePiiSet;

        } finally {

            if (cursor != null) {

                cursor.close();

            }

        }

    }

    /**
     * Get article table view model.
     *
     * @param context
     * @param articleTableViewModel
     * @param articleInfoId         article info id
     * @param journalIssn           journal issn
     * @return InterceptTableViewModel
     */
    public InterceptTableViewModel getArticleTableViewModel(Context context, InterceptTableViewModel articleTableViewModel, String articleInfoId, String journalIssn) {

        // Finds which of the article's table HTML files references the model's image. Each table
        // file in the full-text folder is read as UTF-8 and searched for "image" plus the path
        // separator plus the image file name; the first hit marks the model available and ends the
        // search.
        final Cursor cursor = context.getContentResolver().query(
                JBSMContract.ArticleMediaTypeTable.CONTENT_URI, null,
                "article_info_id=? AND media_type_id='Table'",
                new String[]{String.valueOf(articleInfoId)}, null);

        try {

            // With no table rows the model is marked unavailable and returned at once; the finally
            // block still closes the cursor.
            if (cursor == null || cursor.getCount() == 0) {
                articleTableViewModel.setAvailable(false);
                return articleTableViewModel;
            }

            String fileName = "";
            String htmlText;

            try {

                // The table whose html references the image is the one that holds it
                for (int itr = 0; itr < cursor.getCount(); itr++) {

                    cursor.moveToPosition(itr);
                    // Folder and file are resolved per row; a missing or unreadable file throws,
                    // which ends the whole search in the catch below.
                    File articleDir = DownloadUtils.getPathFolderArticleFullText(context, journalIssn, articleInfoId);
                    fileName = cursor.getString(cursor.getColumnIndex("media_title"));
                    htmlText = FileUtils.readFileToString(new File(articleDir, fileName), Charset.forName("UTF-8"));

                    if (StringUtils.isNotBlank(htmlText) && htmlText.contains("image" + File.separator + articleTableViewModel.getImageFileName())) {
                        articleTableViewModel.setAvailable(true);
                        break;
                    }
                }
                // The table name is the file of the row where the loop stopped: the match, or the
                // last row when nothing matched, in which case availability stays as the caller
                // set it. If a read fails, the name is never set.
                articleTableViewModel.setTableName(fileName);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } finally {

            if (cursor != null) {

                cursor.close();

            }

        }

        return articleTableViewModel;
    }

    /**
     * Get article bookmark status updates of the given articles.
     *
     * @param context              Context
     * @param currentArticleInfoId List<String>
     * @return Map<String, ArticleInfo>
     */
    public Map<String, ArticleInfo> getArticlesBookmarkCountUpdates(Context context, List<String> currentArticleInfoId) {

        // Returns a map from article id to a minimal ArticleInfo holding only the bookmark flag,
        // which is true only when the stored text is "1". Ids with no stored row are simply
        // missing from the map.
        final Map<String, ArticleInfo> articleInfoList = new HashMap<>();
        int counter = 0;

        for (String whereClause : DatabaseQueries.getInClause(currentArticleInfoId, "article_info_id")) {

            // The counter pairs each where clause with its argument array; a null cursor skips
            // only that clause.
            final String[] selectionArgs = DatabaseQueries
                    .getInClauseParams(currentArticleInfoId.toArray(new String[currentArticleInfoId.size()]), counter++);

            final Cursor cursor = context.getContentResolver().query(
                    JBSMContract.ArticleTable.CONTENT_URI, new String[]{"article_info_id", "is_bookmarked"},
                    whereClause, selectionArgs, null);

            if (cursor == null) {
                continue;
            }

            try {

                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {

                    final String articleInfoId = cursor.getString(cursor.getColumnIndex("article_info_id"));
                    final String isBookmarked = cursor.getString(cursor.getColumnIndex("is_bookmarked"));
                    final boolean isBookmarkedFlag = StringUtils.isNotBlank(isBookmarked) && isBookmarked.equalsIgnoreCase("1");
                    articleInfoList.put(articleInfoId, new ArticleInfo(articleInfoId, isBookmarkedFlag));
                    cursor.moveToNext();

                }

            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return articleInfoList;
    }

    /**
     * Get article download status, notes count and bookmark status updates of the given articles.
     *
     * @param context            Context
     * @param articleInfoIdsList List<String>
     * @return Map<String, ArticleInfo>
     */
    public Map<String, ArticleInfo> getArticlesDownloadStatusNotesAndBookmarkCountUpdates(Context context, List<String> articleInfoIdsList) {

        // Same lookup as the bookmark version, adding download_status and a correlated count of
        // the article's highlight_object rows, aliased as notes_count.
        final Map<String, ArticleInfo> articleInfoList = new HashMap<>();

        int counter = 0;

        for (String whereClause : DatabaseQueries.getInClause(articleInfoIdsList, "article_info_id")) {

            final String[] selectionArgs = DatabaseQueries
                    .getInClauseParams(articleInfoIdsList.toArray(new String[articleInfoIdsList.size()]), counter++);

            final Cursor cursor = context.getContentResolver().query(
                    JBSMContract.ArticleTable.CONTENT_URI, new String[]{"article_info_id",
                            "download_status",
                            "is_bookmarked",
                            "(SELECT  count ( highlight_object._id) FROM highlight_object WHERE highlight_object.selected_article_info_id = article.article_info_id) as notes_count"},
                    whereClause, selectionArgs, null);

            if (cursor == null) {
                continue;
            }

            try {

                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {

                    final String articleInfoId = cursor.getString(cursor.getColumnIndex("article_info_id"));
                    final String isBookmarked = cursor.getString(cursor.getColumnIndex("is_bookmarked"));
                    final boolean isBookmarkedFlag = StringUtils.isNotBlank(isBookmarked) && isBookmarked.equalsIgnoreCase("1");
                    final int downloadStatus = cursor.getInt(cursor.getColumnIndex("download_status"));

                    articleInfoList.put(articleInfoId, new ArticleInfo(articleInfoId, isBookmarkedFlag, downloadStatus, cursor.getInt(cursor.getColumnIndex(NOTES_COUNT))));

                    cursor.moveToNext();

                }

            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return articleInfoList;
    }

    /**
     * Get notes count updates of the given articles.
     *
     * @param context              Context
     * @param currentArticleInfoId List<String>
     * @return Map<String, ArticleInfo>
     */
    public Map<String, ArticleInfo> getArticlesNotesCountUpdates(Context context, List<String> currentArticleInfoId) {

        // Lighter variant that returns only the notes count per stored article id, from the same
        // correlated subquery on highlight_object.
        final Map<String, ArticleInfo> articleInfoList = new HashMap<>();
        int counter = 0;

        for (String whereClause : DatabaseQueries.getInClause(currentArticleInfoId, "article_info_id")) {

            final String[] selectionArgs = DatabaseQueries
                    .getInClauseParams(currentArticleInfoId.toArray(new String[currentArticleInfoId.size()]), counter++);

            final Cursor cursor = context.getContentResolver().query(
                    JBSMContract.ArticleTable.CONTENT_URI, new String[]{"article_info_id",
                            "(SELECT  count ( highlight_object._id) FROM highlight_object WHERE highlight_object.selected_article_info_id = article.article_info_id) as notes_count"},
                    whereClause, selectionArgs, null);

            if (cursor == null) {
                continue;
            }

            try {

                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {

                    final String articleInfoId = cursor.getString(cursor.getColumnIndex("article_info_id"));
                    articleInfoList.put(articleInfoId, new ArticleInfo(articleInfoId, cursor.getInt(cursor.getColumnIndex(NOTES_COUNT))));
                    cursor.moveToNext();

                }

            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return articleInfoList;
    }

    /**
     * Gets downloaded articles file size.
     *
     * @param context              Context
     * @param currentArticleInfoId List<String>
     * @return String
     */
    public String getDownloadedArticlesFileSize(Context context, List<String> currentArticleInfoId) {

        // For every given id, adds up the three unzipped size columns of its file_size row,
        // computed in SQL, and formats the total with AppUtils.convertBytesToString. A row holding
        // 100, 200 and 50 adds 350. The running total is an int and each row is read with getInt.
        int totalSize = 0;
        int counter = 0;
        String[] selectionArgs;

        for (String whereClause : DatabaseQueries.getInClause(currentArticleInfoId, "article_info_id")) {

            selectionArgs = DatabaseQueries
                    .getInClauseParams(currentArticleInfoId.toArray(new String[currentArticleInfoId.size()]),
                            counter++);

            final SQLiteDatabase sqLiteDatabase = DBHelper.getInstance(context).getReadableDatabase();
            Cursor cursor = sqLiteDatabase.query(
                    "file_size",
                    new String[]{
                            "unzipped_supplement_size+unzipped_fulltext_article_size+unzipped_pdf_filesize AS column_size_fulltext_with_supplement"},
                    whereClause, selectionArgs, null, null, null);

            if (cursor == null) {

                continue;

            }

            try {

                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {

                    totalSize = totalSize + cursor.getInt(cursor.getColumnIndex("column_size_fulltext_with_supplement"));
                    cursor.moveToNext();

                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return AppUtils.convertBytesToString(totalSize);
    }

    /**
     * Gets issue article count with aip set from db.
     *
     * @param context  Context
     * @param issuePII String
     * @return ArticleAipIssueCountBean
     */
    public ArticleAipIssueCountBean getIssueArticleCountWithAipSetFromDb(Context context, String issuePII) {
        final SQLiteDatabase sqLiteDatabase = DBHelper.getInstance(context).getWritableDatabase();
        // Reads article_was_aip for all articles stored under the issue.
        final Cursor articleInfoIdAndAIPCursor = sqLiteDatabase.query("article",
                new String[]{"article_info_id", "article_was_aip"},
                "issue_pii=?", new String[]{issuePII}, null, null, null);

        final ArticleAipIssueCountBean issueArticleCountExistingInDB = new ArticleAipIssueCountBean(0);

        if (articleInfoIdAndAIPCursor != null) {
            try {
                // moveToFirst is true only when there is at least one row; an empty issue leaves
                // the bean at count 0 and its AIP list unset. Otherwise the total is the row count
                // and the list holds ids with article_was_aip = 1.
                if (articleInfoIdAndAIPCursor.moveToFirst()) {
                    issueArticleCountExistingInDB.setTotalArticleCount(articleInfoIdAndAIPCursor.getCount());
                    final ArrayList<String> aipArticleSet = new ArrayList<>();
                    articleInfoIdAndAIPCursor.moveToFirst();
                    while (!articleInfoIdAndAIPCursor.isAfterLast()) {
                        if (articleInfoIdAndAIPCursor.getInt(articleInfoIdAndAIPCursor.getColumnIndex("article_was_aip")) == 1) {
                            aipArticleSet.add(articleInfoIdAndAIPCursor.getString(articleInfoIdAndAIPCursor.getColumnIndex("article_info_id")));
                        }
                        articleInfoIdAndAIPCursor.moveToNext();
                    }
                    issueArticleCountExistingInDB.setAipArticleSet(aipArticleSet);
                }
            } finally {
                if (articleInfoIdAndAIPCursor != null) {
                    articleInfoIdAndAIPCursor.close();

                }
            }
        }
        return issueArticleCountExistingInDB;
    }

    /**
     * Gets issue article supplement downloaded and total count info.
     *
     * @param context  Context
     * @param issuePII String
     * @return ArticlesSupplementsDownloadModel
     */
    public ArticlesSupplementsDownloadModel getIssueArticleSupplementDownloadedAndTotalCountInfo(Context context, String issuePII) {

        // Reads four aggregate columns from the query that DatabaseQueries.getDownloadCount builds
        // for the issue; no row gives a default model.
        final SQLiteDatabase database = DBHelper.getInstance(context).getReadableDatabase();
        final String query = DatabaseQueries.getDownloadCount(issuePII);
        final Cursor cursor = database.rawQuery(query, null);

        try {

            if (cursor == null || cursor.getCount() < 1) {
                return new ArticlesSupplementsDownloadModel();
            }

            cursor.moveToFirst();
            return new ArticlesSupplementsDownloadModel(
                    cursor.getInt(cursor.getColumnIndex("total_article")),
                    cursor.getInt(cursor.getColumnIndex("downloaded_article")),
                    cursor.getInt(cursor.getColumnIndex("total_supplement")),
                    cursor.getInt(cursor.getColumnIndex("downloaded_supplemets")));

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Get all the articles belong to the issue.
     *
     * @param context  Context
     * @param issn     String
     * @param issuePII String
     * @param limit    String
     * @return List<ArticleInfo>
     */
    public List<ArticleInfo> getIssueArticlesFromDb(Context context, String issn, String issuePII, String limit) {

        // Journal and issue OA are looked up once. Each article's OA badge is then shown only when
        // neither the journal nor the issue is open access as a whole and the article itself
        // passed the mapper's rule.
        OAInfo journalOA = OaUtils.getOaInfoWithDefault(context, issn);
        OAInfo issueOA = OaUtils.getOaInfoWithDefault(context, issuePII);
        final ArticleHelper articlesHelper = new ArticleHelper();
        String query = articlesHelper.getQueryForArticles(issuePII, null, limit);

        final Cursor cursor = DBHelper.getInstance(context.getApplicationContext()).getReadableDatabase().rawQuery(query, null);

        if (cursor == null) {
            return new ArrayList<>(1);
        }

        try {

            List<ArticleInfo> articleInfoList = new ArrayList<>(cursor.getCount());
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {

                ArticleInfo articleInfo = getArticleInfoDetailsFromCursor(context, cursor, issn, journalOA, issueOA);
                articleInfo.setOAVisible(!OaUtils.isJournalOpenAcess(journalOA.getOaIdentifier()) && !OaUtils.isOpenAccessIssue(journalOA.getOaIdentifier(),
                        issueOA.getOaIdentifier()) && articleInfo.isOAVisible());
                articleInfoList.add(articleInfo);
                cursor.moveToNext();
            }

            return articleInfoList;

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Collects the article info ids of the given articles.
     *
     * @param articleList List<ArticleInfo>
     * @return Set<String>
     */
    public Set<String> getIssuePiiSetFromArticlesList(List<ArticleInfo> articleList) {

        // Collects getArticleInfoId of each article, not its issue pii; an empty list gives an
        // immutable empty set, and duplicate ids collapse.
        if (articleList.isEmpty()) {

            return Collections.emptySet();

        }

        final Set<String> articlePiiSet = new HashSet<>();
        for (ArticleInfo articleInfo : articleList) {
            articlePiiSet.add(articleInfo.getArticleInfoId());
        }

        return articlePiiSet;
    }

    /**
     * Gets list of most read articles data for article detailed screen from dB.
     *
     * @param context
     * @param journalId
     * @param articleInfoIds list of article info ids
     * @return List<Object>
     */
    public List<Object> getMostReadArticlesDataForArticleDetailScreenFromDb(Context context, int journalId, List<String> articleInfoIds) {

        final SQLiteDatabase sqLiteDatabase = DBHelper.getInstance(context).getReadableDatabase();
        // Runs the most-read detail SQL, whose ids are inlined as literals; no rows gives an
        // immutable empty list.
        final String query = getMostReadArticlesQueryForArticleDetailScreen(journalId, articleInfoIds);
        final Cursor cursor = sqLiteDatabase.rawQuery(query, null);

        try {

            if (cursor == null || cursor.getCount() < 1) {
                return Collections.emptyList();
            }

            return getArticleDetailScreenListFromCursor(context, cursor);

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Gets most read articles from dB.
     *
     * @param context     Context
     * @param journalIssn String
     * @param journalId   int
     * @param limit       String
     * @return List<ArticleInfo>
     */
    public List<ArticleInfo> getMostReadArticlesFromDb(Context context, String journalIssn, int journalId, String limit) {

        OAInfo openAccessInfoForIssn = OaUtils.getOaInfoWithDefault(context, journalIssn);
        final SQLiteDatabase sqLiteDatabase = DBHelper.getInstance(context).getReadableDatabase();
        final ArticleHelper articlesHelper = new ArticleHelper();
        final String mostReadArticlesQuery = articlesHelper.getQueryForMostReadArticles(journalId, limit);
        final Cursor cursor = sqLiteDatabase.rawQuery(mostReadArticlesQuery, null);

        try {

            if (cursor == null || cursor.getCount() < 1) {
                return Collections.emptyList();
            }

            // Issue OA is looked up once for all issue_pii values in the cursor, then picked per
            // row from the map.
            Map<String, OAInfo> piiToOaInfo = OaUtils.getOaInfoWithDefault(context, OaUtils.prepareKeysForOaInfo(cursor, "issue_pii"));
            List<ArticleInfo> mostReadArticleInfoList = new ArrayList<>(cursor.getCount());
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {

                OAInfo issueOA = piiToOaInfo.get(cursor.getString(cursor.getColumnIndex("issue_pii")));
                ArticleInfo articleInfo = getArticleInfoDetailsFromCursor(context, cursor, journalIssn, openAccessInfoForIssn, issueOA);
                // Issue display fields come from the joined issue table (i.date, i.vol_no,
                // i.issue_no and the release-date texts) in the most-read projection.
                String releaseDateDisplay = cursor.getString(cursor.getColumnIndex("release_date_display"));
                String releaseDateDisplayAbbr = cursor.getString(cursor.getColumnIndex("release_date_abbr_display"));
                articleInfo.setReleaseDateDisplay(AppUtils.getIssueDate(AppUtils.isTablet(context), releaseDateDisplayAbbr, releaseDateDisplay));
                articleInfo.setIssueDate(cursor.getString(cursor.getColumnIndex("date")));
                articleInfo.setIssueNo(cursor.getString(cursor.getColumnIndex("issue_no")));
                articleInfo.setIssueVol(cursor.getString(cursor.getColumnIndex("vol_no")));
                articleInfo.setTopArticle(true);
                // Unlike the issue list, an open-access issue turns the badge on here, OR-ed with
                // the article's own result. The map must have an entry for each row's issue_pii,
                // since issueOA is dereferenced.
                articleInfo.setOAVisible(OaUtils.isOpenAccessIssue(openAccessInfoForIssn.getOaIdentifier(), issueOA.getOaIdentifier()) || articleInfo.isOAVisible());
                mostReadArticleInfoList.add(articleInfo);
                cursor.moveToNext();
            }

            return mostReadArticleInfoList;

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }

    /**
     * Get count of most read articles.
     *
     * @param context   Context
     * @param journalId int
     * @return int
     */
    public int getMostReadTotalArticlesCountFromDb(Context context, int journalId) {

        // Counts the journal's rows in top_articles from the cursor size; a null cursor counts as
        // 0.
        final String selection = "journal_id=?";
        final Cursor cursor = DBHelper.getInstance(context).getReadableDatabase().query(
                "top_articles", new String[]{"article_info_id"},
                selection, new String[]{String.valueOf(journalId)}, null, null, null);

        if (cursor == null) {
            return 0;
        }

        try {
            return cursor.getCount();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }

    /**
     * Get notes bean from dB based on noteId.
     *
     * @param context
     * @param notesId       notesId
     * @param articleInfoId articleInfoId
     * @return NotesBean
     */
    public NotesBean getNoteBeanBasedOnNoteId(Context context, String notesId, String articleInfoId) {

        final SQLiteDatabase sqLiteDatabase = DBHelper.getInstance(context).getReadableDatabase();
        // Reads one highlight_object row by _id. The bean carries the given note and article ids
        // plus the row's selected text and note.
        final String query = "select note,select_text from highlight_object where _id = ?";

        final NotesBean notesBean = new NotesBean(articleInfoId);
        final Cursor cursor = sqLiteDatabase.rawQuery(query, new String[]{String.valueOf(notesId)});

        try {

            cursor.moveToFirst();
            notesBean.setNotesId(notesId);
            notesBean.setSelectedText(cursor.getString(cursor.getColumnIndex("select_text")));
            notesBean.setNoteText(cursor.getString(cursor.getColumnIndex("note")));

        } finally {

            if (cursor != null) {

                cursor.close();

            }

        }

        return notesBean;

    }

    /**
     * Gets notes articles data for article detail screen.
     *
     * @param context
     * @param articleInfoId
     * @return List<Object>
     */
    public List<Object> getNotesArticlesDataForArticleDetailScreen(Context context, List<String> articleInfoId) {
        // DatabaseQueries supplies the SQL, passed in the selection slot; a null cursor gives an
        // immutable empty list.
        final Cursor cursor = context.getContentResolver().query(
                JBSMContract.ArticleTable.ARTICLES_JOIN_MEDIA_URI, null, DatabaseQueries.getNotesDataArticleDetailQuery(articleInfoId), null, null);

        if (cursor == null) {

            return Collections.emptyList();

        }

        try {

            return getArticleDetailScreenListFromCursor(context, cursor);

        } finally {

            if (cursor != null) {

                cursor.close();

            }

        }

    }

    /**
     * Get query for fetching article in press.
     *
     * @param journalId
     * @param articleInfoId specific article info id to fetch
     * @param limit         limit in query
     * @return String if there is any database error it send null
     */
    public String getQueryForArticleInPress(int journalId, final String articleInfoId, String limit) {

        // Builds a DISTINCT query for the journal's AIP articles, with open-access columns and
        // three correlated counts, without running it. The WHERE text sits inside the table
        // string, and buildQuery gets no selection, so the output reads SELECT DISTINCT ... FROM
        // article LEFT JOIN open_access ... WHERE ... ORDER BY article.date_of_release DESC, plus
        // LIMIT when limit is set.
        final SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();

        try {

            sqLiteQueryBuilder.setDistinct(true);
            // An optional article id is escaped as a literal; journalId is an int, so it is
            // appended directly.
            sqLiteQueryBuilder.setTables("article LEFT JOIN open_access a_oa ON a_oa.key_value = article.article_info_id WHERE article.article_in_press = 1 AND article.journal_id = "
                    + journalId + (StringUtils.isBlank(articleInfoId) ? "" :
                    (" AND article.article_info_id = " + DatabaseUtils.sqlEscapeString(articleInfoId))));
            final String[] projection = {
                    "article_info_id , has_figures, has_documents, has_videos, has_audios, citation_text, article_in_press, is_supplement_downloaded, is_cme_article, doi_link, copyright_information, doi, lancet_article_color, lancet_article_type, lancet_article_color_name, is_article_downloaded, download_status, is_abstract_present, a_oa.oa_info_html, a_oa.oa_display_sponsor_name, a_oa.oa_identifier, a_oa.oa_since_date, a_oa.oa_status_archive, a_oa.oa_status_display, a_oa.oa_display_license, has_abs_supplement, is_abs_supplement_downloaded, has_abstract_image, is_article_abstract_downloaded, _id, issue_id, article_sub_type, author, page_range, is_bookmarked, bookmark_created_date, date_of_release, has_supplements, journal_id, type, title, (SELECT  count (article_media_type.media_type_id)  FROM article_media_type WHERE article_media_type.media_type_id = 'Audio' AND article_media_type.article_info_id = article.article_info_id ) as audio_count, (SELECT  count (article_media_type.media_type_id)  FROM article_media_type WHERE article_media_type.media_type_id = 'Video' AND article_media_type.article_info_id = article.article_info_id ) as video_count, (SELECT  count ( highlight_object._id) FROM highlight_object WHERE highlight_object.selected_article_info_id = article.article_info_id) as notes_count"};

            final String sortOrder = "article.date_of_release DESC";

            final String query = sqLiteQueryBuilder.buildQuery(projection, null, null, null, sortOrder, limit);
            return query;

        } catch (Exception e) {

            e.printStackTrace();
            // Any failure while building gives null, and getAipArticlesFromDb passes the result
            // straight to rawQuery.
            return null;

        }
    }

    /**
     * Get query for fetching articles.
     *
     * @param issuePii      specific issue pii
     * @param articleInfoId specific article info id to fetch
     * @param limit         limit in query
     * @return String
     */
    public String getQueryForArticles(String issuePii, final String articleInfoId, String limit) {

        // Built the same way as getQueryForArticleInPress, but filtered by issue_pii and sorted by
        // sequence_no. String.valueOf turns a null issue pii into the text null before escaping,
        // so the filter then compares against the literal 'null'.
        final SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
        sqLiteQueryBuilder.setDistinct(true);
        sqLiteQueryBuilder.setTables("article LEFT JOIN open_access a_oa ON a_oa.key_value = article.article_info_id WHERE article.issue_pii = "
                + DatabaseUtils.sqlEscapeString(String.valueOf(issuePii)) +
                (StringUtils.isBlank(articleInfoId) ? "" : (" AND article.article_info_id = " + DatabaseUtils.sqlEscapeString(articleInfoId))));

        final String[] projection = {
                "article_info_id , issue_pii , article_was_aip , is_article_downloaded , has_figures, download_status, is_abstract_present, a_oa.oa_info_html, copyright_information, a_oa.oa_display_sponsor_name, a_oa.oa_identifier, doi_link, a_oa.oa_since_date, a_oa.oa_status_archive, doi, lancet_article_color, lancet_article_type, has_abs_supplement, is_abs_supplement_downloaded, a_oa.oa_status_display, a_oa.oa_display_license, has_abstract_image, is_article_abstract_downloaded, _id, article_sub_type, author, page_range, is_bookmarked, bookmark_created_date, date_of_release, has_supplements, journal_id, type, title, (SELECT  count (article_media_type.media_type_id)  FROM article_media_type WHERE article_media_type.media_type_id = 'Audio' AND article_media_type.article_info_id = article.article_info_id ) as audio_count, (SELECT  count (article_media_type.media_type_id)  FROM article_media_type WHERE article_media_type.media_type_id = 'Video' AND article_media_type.article_info_id = article.article_info_id ) as video_count, (SELECT  count ( highlight_object._id) FROM highlight_object WHERE highlight_object.selected_article_info_id = article.article_info_id) as notes_count"};

        final String sortOrder = "article.sequence_no ASC";
        final String query = sqLiteQueryBuilder.buildQuery(projection, null, null, null, sortOrder, limit);
        return query;
    }

    /**
     * Gets query for most read articles.
     *
     * @param journalId
     * @param limit
     * @return String
     */
    public String getQueryForMostReadArticles(int journalId, String limit) {

        // The table string joins article and top_articles on journal id and article id, then the
        // issue table for display dates and open_access for OA columns. DISTINCT and ordering by
        // top_articles.id ASC set row uniqueness and order, and limit caps the count.
        final SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();

        sqLiteQueryBuilder.setDistinct(true);
        sqLiteQueryBuilder.setTables("article,top_articles INNER JOIN top_articles AS tp ON (top_articles.journal_id=" + journalId
                + " AND article.article_info_id=top_articles.article_info_id) LEFT JOIN issue i on article.issue_pii= i.issue_pii LEFT JOIN open_access a_oa ON a_oa.key_value = top_articles.article_info_id");

        final String[] projection = {
                "article.article_info_id, article.issue_pii, has_figures, has_documents, has_videos, has_audios, citation_text, article_in_press, is_supplement_downloaded, is_cme_article, doi_link, copyright_information, is_article_abstract_downloaded, is_abs_supplement_downloaded, Is_Updated, is_article_downloaded, article.download_status, is_abstract_present, a_oa.oa_info_html, a_oa.oa_display_sponsor_name, a_oa.oa_identifier, doi_link, a_oa.oa_since_date, a_oa.oa_status_archive, doi, lancet_article_color, lancet_article_type, lancet_article_color_name, i.date, i.vol_no, i.release_date_display, i.release_date_abbr_display, i.issue_no, has_abs_supplement, a_oa.oa_status_display, a_oa.oa_display_license, has_abstract_image, is_article_abstract_downloaded, _id, article.issue_id, article_sub_type, author, article.page_range, is_bookmarked, bookmark_created_date, date_of_release, has_supplements, article.journal_id, type, title, (SELECT  count (article_media_type.media_type_id)  FROM article_media_type WHERE article_media_type.media_type_id = 'Audio' AND article_media_type.article_info_id = article.article_info_id ) as audio_count, (SELECT  count (article_media_type.media_type_id)  FROM article_media_type WHERE article_media_type.media_type_id = 'Video' AND article_media_type.article_info_id = article.article_info_id ) as video_count, (SELECT  count ( highlight_object._id) FROM highlight_object WHERE highlight_object.selected_article_info_id = article.article_info_id) as notes_count"};

        final String sortOrder = "top_articles.id ASC";

        final String query = sqLiteQueryBuilder.buildQuery(projection, null, null, null, sortOrder, limit);
        return query;

    }

    /**
     * Gets the release dates of the given articles.
     *
     * @param context        Context
     * @param articleInfoIds Collection<String>
     * @return Collection<String>
     */
    public Collection<String> getReleaseDatesForArticles(Context context, Collection<String> articleInfoIds) {

        // Distinct release dates of the given articles, in first-seen order; two articles with the
        // same date add one entry.
        final Collection<String> releaseDates = new LinkedHashSet<>();
        int counter = 0;

        for (String whereClause : DatabaseQueries.getInClause(articleInfoIds, "article_info_id")) {

            final String[] selectionArgs = DatabaseQueries
                    .getInClauseParams(articleInfoIds.toArray(new String[articleInfoIds.size()]), counter++);

            final Cursor cursor = DBHelper.getInstance(context).getReadableDatabase().query(
                    "article", new String[]{"date_of_release"}, whereClause, selectionArgs, null, null, null);

            if (cursor == null) {
                continue;
            }

            try {

                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    releaseDates.add(cursor.getString(0));
                    cursor.moveToNext();
                }

            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return releaseDates;
    }

    /**
     * Gets the number of articles of the issue whose download is queued or in progress.
     *
     * @param context  Context
     * @param issuePii String
     * @return int
     */
    public int getRemainingIssueArticlesInProgress(Context context, String issuePii) {

        // count(*) is projected through the provider, so column 0 of the single row holds the
        // number of the issue's articles at status 43 or 42.
        final Cursor cursor = context.getContentResolver().query(JBSMContract.ArticleTable.CONTENT_URI,
                new String[]{"count(*)"}, "issue_pii=? AND (download_status=? OR download_status=?)",
                new String[]{issuePii, "43", "42"}, null);

        if (cursor == null) {
            return 0;
        }

        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Gets Set of top article pii of selected journal.
     *
     * @param context   Context
     * @param journalId int
     * @return Set<String>
     */
    public Set<String> getTopArticlePiiSet(Context context, int journalId) {

        // Returns the article ids listed in top_articles for the journal. A null context, a
        // journal id of zero or below, or a null cursor gives an empty mutable set.
        final Set<String> topArticlePiiSet = new HashSet<>();

        if (context == null || journalId <= 0) {
            return topArticlePiiSet;
        }

        final Cursor cursor = context.getContentResolver().query(JBSMContract.TopArticleTable.CONTENT_URI,
                new String[]{"article_info_id"}, "journal_id = ?", new String[]{Integer.toString(journalId)}, null);

        if (cursor == null) {
            return topArticlePiiSet;
        }

        try {

            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                topArticlePiiSet.add(cursor.getString(0));
                cursor.moveToNext();
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return topArticlePiiSet;
    }

    /**
     * Gets the number of articles in the issue.
     *
     * @param context  Context
     * @param issuePii String
     * @return int
     */
    public int getTotalArticlesInIssue(Context context, String issuePii) {

        // Counts the issue's article rows in SQL; a missing row or a null cursor gives 0.
        final Cursor cursor = DBHelper.getInstance(context).getReadableDatabase().query(
                "article", new String[]{"count(article_info_id)"}, "issue_pii=?", new String[]{issuePii},
                null, null, null);

        if (cursor == null) {
            return 0;
        }

        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Insert or update articles in table.
     *
     * @param context                      Context of android
     * @param issuePii                     issue pii
     * @param articlesResponse             List<ArticleInfo>
     * @param journalId                    int
     * @param isFromMostReadWebserviceCall boolean
     */
    public void insertOrUpdateArticles(final Context context, final String issuePii, final List<ArticleInfo> articlesResponse,
                                       final int journalId, boolean isFromMostReadWebserviceCall) {

        // An empty response changes nothing.
        if (articlesResponse.isEmpty()) {
            return;
        }

        // Every lookup set starts empty, so the mode that does not fill a set finds no matches in
        // it. In most-read mode articlesPiiInAip stays empty, so wasAip is false and only the
        // top-article lookup decides between update and insert.
        Collection<String> articlesAlreadyInTopArticleTable = new LinkedHashSet<>();
        Collection<String> articlesPiiInAip = new LinkedHashSet<>();
        Collection<String> articlesPiiInDb = new LinkedHashSet<>();
        Collection<String> articlesPiiInTopArticleInDb = new LinkedHashSet<>();

        try {

            // Most-read mode needs the journal's current top-article ids, to update or insert
            // ranking rows, and the response ids already in the top-article table, to update or
            // insert article rows. Issue mode needs the issue's article ids and the journal's AIP
            // ids.
            if (isFromMostReadWebserviceCall) {
                articlesPiiInTopArticleInDb = getTopArticlePiiSet(context, journalId);
                articlesAlreadyInTopArticleTable = getArticlesPiiInDb(context, com.annimon.stream.Stream.of(articlesResponse)
                        .map((Function<ArticleInfo, String>) ArticleInfo::getArticleInfoId)
                        .collect(Collectors.toCollection(LinkedHashSet::new)));
            } else {
                articlesPiiInDb = getArticlePiiSetOfIssue(context, issuePii);
                articlesPiiInAip = getArticlePiiSetOfAip(context, journalId);
            }

            final ArrayList<ContentProviderOperation> batchArticlesAndReferencesList = new ArrayList<>();
            final ContentResolver contentResolver = context.getContentResolver();
            ContentProviderOperation.Builder builder;

            for (int pos = 0; pos < articlesResponse.size(); pos++) {

                ArticleInfo currentArticle = articlesResponse.get(pos);
                if (currentArticle != null) {

                    boolean isAlreadyInDb;
                    String currentPII = currentArticle.getArticleInfoId();

                    if (isFromMostReadWebserviceCall) {
                        isAlreadyInDb = articlesAlreadyInTopArticleTable.contains(currentPII);
                    } else {
                        isAlreadyInDb = articlesPiiInDb.contains(currentPII);
                    }

                    if (isFromMostReadWebserviceCall) {
                        // parseTopArticles receives the response position, so the order of
                        // articlesResponse feeds the stored ranking values.
                        ContentValues topArticlesContentValues = DatabaseQueries.parseTopArticles(pos, currentPII, journalId);

                        if (topArticlesContentValues != null && topArticlesContentValues.size() > 0) {

                            // An existing top-article row for this id is updated in place, matched
                            // by article_info_id alone.
                            if (articlesPiiInTopArticleInDb.contains(currentPII)) {

                                builder = ContentProviderOperation.newUpdate(JBSMContract.TopArticleTable.CONTENT_URI)
                                        .withValues(topArticlesContentValues)
                                        .withSelection("article_info_id = ?",
                                                new String[]{currentPII});

                            } else {

                                builder = ContentProviderOperation.newInsert(JBSMContract.TopArticleTable.CONTENT_URI)
                                        .withValues(topArticlesContentValues);

                            }

                            batchArticlesAndReferencesList.add(builder.withYieldAllowed(true).build());

                        }

                    }

                    // wasAip is set before the values are built, so article_was_aip records
                    // whether this article was one of the journal's AIP rows.
                    currentArticle.setWasAip(articlesPiiInAip.contains(currentPII));
                    ContentValues articleValues = getContentValuesOfArticles(currentArticle, journalId);

                    if (articleValues != null && articleValues.size() > 0) {

                        // An article that was AIP is updated even when it is not in the issue set,
                        // so its row becomes the issue article instead of a second row being
                        // inserted. When an issue pii is given, its notes are moved to that issue
                        // first.
                        if (isAlreadyInDb || articlesPiiInAip.contains(currentPII)) {
                            if (StringUtils.isNotBlank(issuePii)) {
                                updateArticleInNotesTable(context, currentPII, issuePii);
                            }

                            builder = ContentProviderOperation.newUpdate(JBSMContract.ArticleTable.CONTENT_URI)
                                    .withValues(articleValues)
                                    .withSelection("article_info_id = ?",
                                            new String[]{currentPII})
                                    .withYieldAllowed(true);

                        } else {

                            builder = ContentProviderOperation.newInsert(JBSMContract.ArticleTable.CONTENT_URI)
                                    .withValues(articleValues)
                                    .withYieldAllowed(true);

                        }

                        batchArticlesAndReferencesList.add(builder.build());

                    }

                    // The file_size row follows the same update-or-insert decision as the article
                    // row.
                    articleValues = getContentValuesForArticleFileSize(currentArticle, journalId);

                    if (articleValues != null && articleValues.size() > 0) {
                        if (isAlreadyInDb || articlesPiiInAip.contains(currentPII)) {
                            batchArticlesAndReferencesList.add(
                                    ContentProviderOperation.newUpdate(JBSMContract.FileSizeTable.CONTENT_URI)
                                            .withValues(articleValues)
                                            .withSelection("article_info_id = ?",
                                                    new String[]{currentPII})
                                            .withYieldAllowed(true).build());
                        } else {
                            batchArticlesAndReferencesList.add(
                                    ContentProviderOperation.newInsert(JBSMContract.FileSizeTable.CONTENT_URI)
                                            .withValues(articleValues)
                                            .withYieldAllowed(true).build());
                        }
                    }

                    // References and media need a non-blank article id, because both builders
                    // select existing rows by it.
                    if (StringUtils.isNotBlank(currentPII)) {
                        ArrayList<ContentProviderOperation> operations = buildAllReferencesResponseOfArticle(
                                context, currentArticle.getArticleBean().getReferences(), currentPII);
                        if (operations != null) {
                            batchArticlesAndReferencesList.addAll(operations);
                        }

                        operations = buildAllMediaResponseOfArticle(
                                context, currentArticle.getArticleBean().getMedias(), currentPII);

                        if (operations != null) {
                            batchArticlesAndReferencesList.addAll(operations);
                        }

                    }

                }

            }

            // Operations for every article go to the provider in one applyBatch at the end,
            // addressed by the provider authority string.
            if (!batchArticlesAndReferencesList.isEmpty()) {

                contentResolver.applyBatch("com.valronor.stmj.jat.newsstand.amgp.database.provider", batchArticlesAndReferencesList);
                batchArticlesAndReferencesList.clear();

            }

            Log.v("VANS:", "All Articles Parsing end");

        } catch (Exception e) {

            // Exceptions from the lookups or the batch are printed and not rethrown, so callers
            // get no sign of failure.
            e.printStackTrace();

        }

    }

    /**
     * Check if an article is an aip article.
     *
     * @param context       Context
     * @param articleInfoId String
     * @return boolean
     */
    public boolean isAipArticle(Context context, String articleInfoId) {

        boolean isArticlePresent = false;
        int columnCount = 1;
        final Cursor cursor = context.getContentResolver().query(JBSMContract.ArticleTable.CONTENT_URI, new String[]{"article_in_press"},
                "article_info_id = ? AND article_in_press = ?", new String[]{articleInfoId, "1"}, null);

        if (cursor != null) {

            try {

                // columnCount - 1 is 0, so any row with this id and article_in_press = 1 makes the
                // result true.
                isArticlePresent = cursor.getCount() > columnCount - 1;

            } finally {

                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return isArticlePresent;
    }

    /**
     * Checks whether every given key has an entry in the open access table.
     *
     * @param ctx
     * @param articleNameList
     * @return boolean
     */
    public boolean isAllOpenAccessArticles(Context ctx, Collection<String> articleNameList) {

        // Returns false for a null context or empty input. Otherwise it collects the distinct
        // key_value entries found in open_access and compares their count with the input size:
        // three keys with two found gives false. A collection holding the same key twice is larger
        // than any set of found keys, so it also gives false.
        if (ctx == null || articleNameList.size() == 0) {

            return false;

        }

        final Collection<String> articlesAlreadyInOAtable = new LinkedHashSet<>();
        final String projection[] = {"key_value"};

        int counter = 0;
        for (String whereClause : DatabaseQueries.getInClause(articleNameList, "key_value")) {

            final String[] selectionArgs = DatabaseQueries.getInClauseParams(articleNameList.toArray(
                    new String[articleNameList.size()]), counter++);

            final Cursor cursor = DBHelper.getInstance(ctx).getReadableDatabase().query(
                    "open_access", projection, whereClause, selectionArgs, null, null, null);

            if (cursor == null) {
                continue;
            }

            try {

                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {

                    articlesAlreadyInOAtable.add(cursor.getString(0));
                    cursor.moveToNext();

                }

            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

        }

        return articleNameList.size() == articlesAlreadyInOAtable.size();

    }

    /**
     * Check if an article is already present in database.
     *
     * @param context       Context
     * @param articleInfoId String
     * @return boolean
     */
    public boolean isArticleExist(Context context, String articleInfoId) {
        boolean isArticlePresent = false;
        int minCount = 1;
        final Cursor cursor = context.getContentResolver().query(
                JBSMContract.ArticleTable.CONTENT_URI, new String[]{"article_info_id"},
                "article_info_id = ?", new String[]{articleInfoId}, null);

        if (cursor != null) {

            try {

                // minCount - 1 is 0, so a single stored row with this id is enough.
                isArticlePresent = cursor.getCount() > minCount - 1;

            } finally {

                if (cursor != null) {
                    cursor.close();
                }

            }

        }

        return isArticlePresent;

    }

    /**
     * Check if at least one article is already present in selected issue
     *
     * @param context  Context
     * @param issuePii String
     * @return boolean
     */
    public boolean isArticleExistsInIssue(Context context, String issuePii) {
        // Any row of the issue counts; the null projection fetches all columns, but only the row
        // count is used.
        boolean isArticlePresent = false;
        int minCount = 1;
        final Cursor cursor = context.getContentResolver().query(JBSMContract.ArticleTable.CONTENT_URI,
                null, "issue_pii = ?",
                new String[]{issuePii}, null);

        if (cursor != null) {

            try {

                isArticlePresent = cursor.getCount() > minCount - 1;

            } finally {

                if (cursor != null) {
                    cursor.close();
                }

            }

        }

        return isArticlePresent;
    }

    /**
     * Check if an article is already present in top article database.
     *
     * @param context       Context
     * @param articleInfoId String
     * @return boolean
     */
    public boolean isTopArticleExist(Context context, String articleInfoId) {

        boolean isArticlePresent = false;
        int columnCount = 1;
        final Cursor cursor = context.getContentResolver().query(JBSMContract.TopArticleTable.CONTENT_URI, new String[]{"article_info_id"},
                "article_info_id=?", new String[]{articleInfoId}, null);

        if (cursor != null) {

            try {

                // Any row in top_articles with this id makes the result true; a null cursor gives
                // false.
                isArticlePresent = cursor.getCount() > columnCount - 1;

            } finally {

                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return isArticlePresent;
    }

    /**
     * Parse and get article sub type.
     *
     * @param article ArticleBean
     * @return String
     */
    public String parseAndGetArticleSubType(ArticleBean article) {
        // Joins up to four subtype fields with "####" in order 1 to 4, skipping blank ones. A,
        // blank, C, D gives A####C####D, and blank, B, blank, blank gives B. When all four are
        // blank, the result is subtype 1 unchanged, which may be null or blank.
        String articleSubType1 = article.getArticleSubType();
        String articleSubType2 = article.getArticleSubType2();
        String articleSubType3 = article.getArticleSubType3();
        String articleSubType4 = article.getArticleSubType4();
        String finalSubType;
        if (StringUtils.isNotBlank(articleSubType2)) {
            finalSubType = StringUtils.isNotBlank(articleSubType1) ? articleSubType1 + "####" + articleSubType2 : articleSubType2;
        } else {
            finalSubType = articleSubType1;
        }

        if (StringUtils.isNotBlank(articleSubType3)) {
            finalSubType = StringUtils.isNotBlank(finalSubType) ? finalSubType + "####" + articleSubType3 : articleSubType3;

        }

        if (StringUtils.isNotBlank(articleSubType4)) {
            finalSubType = StringUtils.isNotBlank(finalSubType) ? finalSubType + "####" + articleSubType4 : articleSubType4;

        }
        return finalSubType;
    }

    /**
     * Set article media downloaded status.
     *
     * @param context           Context
     * @param articleInfoId     article info id
     * @param downloadingStatus downloading status
     * @return no of rows affected
     */
    public int setArticleMediaDownloadedStatus(Context context, String articleInfoId, int downloadingStatus) {
        // Sets is_downloaded on the article's audio and video rows and returns the total number of
        // rows changed. The argument array starts with the article id for the leading placeholder,
        // followed by the two media type strings; their HashSet order does not matter inside IN.
        ContentValues contentValues = new ContentValues();
        contentValues.put("is_downloaded", downloadingStatus);
        int noOfRowsAffected = 0;
        Collection<String> articleMediaTypeList = new HashSet<>();
        articleMediaTypeList.add(context.getString(R.string.media_type_audio));
        articleMediaTypeList.add(context.getString(R.string.media_type_video));
        Collection<String> selectionArgsForAudios = new ArrayList<>();
        selectionArgsForAudios.add(articleInfoId);
        selectionArgsForAudios.addAll(articleMediaTypeList);
        int counter = 0;
        for (String whereClause : DatabaseQueries
                .getInClause(articleMediaTypeList, "media_type_id")) {
            final String[] selectionArgs = DatabaseQueries
                    .getInClauseParams(selectionArgsForAudios.toArray(new String[selectionArgsForAudios.size()]),
                            counter++);
            noOfRowsAffected += context.getContentResolver().update(JBSMContract.ArticleMediaTypeTable.CONTENT_URI,
                    contentValues, "article_info_id = ? AND " + whereClause, selectionArgs);
        }
        return noOfRowsAffected;
    }

    /**
     * Sets single article media download status.
     *
     * @param context           Context
     * @param articleInfoId     article info id
     * @param mediaName         media file names
     * @param downloadingStatus downloading status
     */
    public void setSingleArticleMediaDownloadStatus(Context context, String articleInfoId, List<String> mediaName, int downloadingStatus) {
        // Runs one update per media name, scoped to the article; an empty list changes nothing,
        // and row counts are not returned.
        ContentValues contentValues = new ContentValues();
        contentValues.put("is_downloaded", downloadingStatus);
        for (String name : mediaName) {
            context.getContentResolver().update(JBSMContract.ArticleMediaTypeTable.CONTENT_URI,
                    contentValues, "article_info_id = ? AND media_title = ? ", new String[]{articleInfoId, name});
        }
    }

    /**
     * Local database level article bookmark status updates.
     *
     * @param context               Context
     * @param articleBookmarkStatus int bookmark status
     * @param bookmarkDate          long bookmark created date
     * @param articleInfoId         String
     */
    public void updateArticleBookmarkInDb(final Context context, final int articleBookmarkStatus, final long bookmarkDate, final String articleInfoId) {

        // Without subscribeOn, the action runs on the calling thread when subscribed. bookmarkDate
        // is written only when positive, so a call with 0 keeps the stored date.
        Completable.fromAction(() -> {
            ContentValues articleValues = new ContentValues();
            articleValues.put("is_bookmarked", articleBookmarkStatus);
            if (bookmarkDate > 0) {
                articleValues.put("bookmark_created_date", bookmarkDate);
            }
            context.getContentResolver().update(JBSMContract.ArticleTable.CONTENT_URI, articleValues,
                    "article_info_id=?", new String[]{String.valueOf(articleInfoId)});
        }).subscribe(AppUtils.getEmptyObserver());


    }

    /**
     * Local database level article bookmark status updates.
     *
     * @param context            Context
     * @param isAddedToBookmarks boolean
     * @param articleInfoId      String
     */
    public void updateArticleBookmarkStatus(Context context, boolean isAddedToBookmarks, String articleInfoId) {

        // Runs on the computation scheduler. Adding a bookmark stamps the current time as the
        // bookmark date; removing it stores 0.
        Completable.fromAction(() -> {
            ContentValues values = new ContentValues();
            values.put("is_bookmarked", isAddedToBookmarks ? 1 : 0);
            Calendar calendar = Calendar.getInstance();
            values.put("bookmark_created_date", isAddedToBookmarks ? calendar.getTimeInMillis() : 0L);
            context.getContentResolver().update(JBSMContract.ArticleTable.CONTENT_URI, values,
                    "article_info_id=?", new String[]{articleInfoId});
        })
                .subscribeOn(Schedulers.computation())
                .subscribe(AppUtils.getEmptyObserver());
    }

    /**
     * Updates the article download status in DB.
     *
     * @param context                 Context
     * @param articleInfoId           String
     * @param updateSupplementsStatus boolean
     * @param updateAbsSupplStatus    boolean
     */
    public void updateArticleDownloadStatus(Context context, String articleInfoId,
                                            boolean updateSupplementsStatus, boolean updateAbsSupplStatus) {
        // Runs on the computation scheduler, so the write may happen after this method returns. It
        // sets download_status to 42 and, when asked, the supplement and abstract-supplement
        // columns to 42 as well.
        Completable.fromAction(() -> {

            ContentValues cv = new ContentValues();
            cv.put("download_status", 42);
            if (updateSupplementsStatus) {
                cv.put("is_supplement_downloaded", 42);
            }
            if (updateAbsSupplStatus) {
                cv.put("is_abs_supplement_downloaded", 42);
            }
            DBHelper.getInstance(context).getWritableDatabase()
                    .update("article", cv,
                            "article_info_id=?",
                            new String[]{articleInfoId});
        })
                .subscribeOn(Schedulers.computation())
                .subscribe(AppUtils.getEmptyObserver());
    }

    /**
     * Update article pdf size in db.
     *
     * @param context       Context
     * @param articleInfoId String
     * @param fileSize      long
     * @return boolean
     */
    public boolean updateArticlePdfSizeInDb(Context context, String articleInfoId, long fileSize) {
        // The size is saved through JBSMSharedPreference before the update, even if the update
        // then fails. Returns true only when at least one file_size row changed; an exception is
        // printed and gives false.
        ContentValues cv = new ContentValues();
        cv.put("unzipped_pdf_filesize", fileSize);
        JBSMSharedPreference.INSTANCE.saveFulltextSize(context, fileSize);
        try {
            return context.getContentResolver().update(
                    JBSMContract.FileSizeTable.CONTENT_URI, cv,
                    "article_info_id=?",
                    new String[]{articleInfoId}) > 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
