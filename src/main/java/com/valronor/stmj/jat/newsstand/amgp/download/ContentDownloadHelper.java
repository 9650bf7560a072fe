/*
 * Turns articles, issues, journals and app assets into DownloadInfo requests and hands them to
 * ContentDownloadManager, which does the actual downloading. Each request's URL is either
 * absolute, built from a base URL chosen by the app_mode resource, or a relative path; both use
 * the fixed path fragments in ContentDownloadApiSuffix. Article rows come from cursors over the
 * article table, which is read through the content provider or directly through DBHelper, or from
 * ArticleInfo objects. Before or after a download starts, the matching issue, article and media
 * rows get status codes. Many public entry points run their database work on RxJava new threads,
 * so callers return at once; the only shared state is the lazily created singleton.
 */
package com.valronor.stmj.jat.newsstand.amgp.download;

import android.annotation.SuppressLint;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import com.annimon.stream.function.Function;
import com.annimon.stream.Collectors;
import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.accesscontrol.AccessParameters;
import com.valronor.stmj.jat.newsstand.amgp.api.ArticleHelper;
import com.valronor.stmj.jat.newsstand.amgp.api.IssueHelper;
import com.valronor.stmj.jat.newsstand.amgp.api.JournalHelper;
import com.valronor.stmj.jat.newsstand.amgp.api.content.ContentServiceFactory;
import com.valronor.stmj.jat.newsstand.amgp.bean.ArticleInfo;
import com.valronor.stmj.jat.newsstand.amgp.bean.LastServiceDate;
import com.valronor.stmj.jat.newsstand.amgp.bean.model.JournalBean;
import com.valronor.stmj.jat.newsstand.amgp.database.DBHelper;
import com.valronor.stmj.jat.newsstand.amgp.database.DatabaseQueries;
import com.valronor.stmj.jat.newsstand.amgp.database.JBSMContract;
import com.valronor.stmj.jat.newsstand.amgp.download.manager.bean.DownloadInfo;
import com.valronor.stmj.jat.newsstand.amgp.download.model.BrandingImageContentDownloadModel;
import com.valronor.stmj.jat.newsstand.amgp.ipauth.IPAuthManager;
import com.valronor.stmj.jat.newsstand.amgp.issue.model.IssueDownloadModel;
import com.valronor.stmj.jat.newsstand.amgp.providers.JBSMSharedPreference;
import com.valronor.stmj.jat.newsstand.amgp.utils.AppUtils;
import com.valronor.stmj.jat.newsstand.amgp.utils.DownloadUtils;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * One shared instance serves every caller, because the class keeps no per-call state besides the
 * constant query parameter name.
 */
public final class ContentDownloadHelper {

    /**
     * Holds the shared instance; getInstance creates it on first use and nothing resets it
     * afterwards.
     */
    private static ContentDownloadHelper sIntance;
    /**
     * Query parameter name added to the themes, branding image and app-level image URLs, but only
     * when a non-blank last-modified value is known; with no value the URL carries no query
     * string.
     */
    private final String QUERY_PARAMETER_LAST_MODIFIED = "lastmodified";

    private ContentDownloadHelper() {
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static ContentDownloadHelper getInstance() {
        if (sIntance == null) {
            sIntance = new ContentDownloadHelper();
        }

        return sIntance;
    }

    /**
     * Content Download Api path suffixes
     */
    private enum ContentDownloadApiSuffix {
        /**
         * Each constant holds one path fragment. All but APP_LEVEL_IMAGES end in a slash, so
         * callers append an ISSN or issue PII straight after it; APP_LEVEL_IMAGES is used as a
         * complete path.
         */
        ARTICLE_CONTENT("/download/article/"),
        BRANDING_IMAGE("/download/brandimage/journal/"),
        THEMES("/download/app/themes/"),
        SUPPLEMENT_DOWNLOAD("/download/article/supplement/"),
        COVER("/download/coverimage/"),
        APP_LEVEL_IMAGES("/download/app/images");

        private final String suffix;

        ContentDownloadApiSuffix(final String parameter) {
            this.suffix = parameter;
        }

        /**
         * Returns the raw fragment unchanged; callers prepend the base URL only when they need an
         * absolute URL.
         */
        public String getValue() {
            return suffix;
        }
    }

    /**
     * Starts the full text download of the given issue's articles
     *
     * @param downloadInfoList: Articles of the issue
     */
    final void beginDownloadForIssueArticleFullText(final Context context,
                                                    final List<DownloadInfo> downloadInfoList,
                                                    final String issuePii) {
        // An empty list stops here before any status is written, which also protects the get(0)
        // call used for the broadcast below.
        if (downloadInfoList.isEmpty()) {
            return;
        }
        // IssueHelper takes a set of PIIs, so the single issue is wrapped in a one-element set to
        // give it status 43.
        final Set<String> issuePiiList = new HashSet<>();
        issuePiiList.add(issuePii);
        new IssueHelper().updateIssuesDownloadStatus(context, issuePiiList, 43);

        // Builds one batch operation per DownloadInfo that sets that article's status to 42; the
        // batch is applied only when it is non-null and non-empty.
        final ArrayList<ContentProviderOperation> operations = DatabaseQueries.getArticlesDownloadStatusUpdationList(
                downloadInfoList, 42);
        if (operations != null && !operations.isEmpty()) {
            DatabaseQueries.updateAllArticlesDownloadStatus(context, operations);
        }
        //Send All downloading started to UI
        ContentDownloadUtility.getInstance().sendAllDownloadBroadcast(context, downloadInfoList.get(0));
        // The manager is started only after the issue row, the article rows and the broadcast are
        // done. The broadcast uses the first entry of the list to stand for the whole issue
        // download.
        ContentDownloadManager.getInstance().startFullTextArticleDownload(context, downloadInfoList);
    }

    /**
     * Download the abstract supplement of the entire issue articles
     *
     * @param issuePii: issuePii of selected issue
     */
    private void downloadAbstractSupplement(final Context context,
                                            final Cursor cursor,
                                            final String journalISSN,
                                            final String journalId,
                                            final String issuePii) {
        // A null cursor, a cursor with no rows (moveToFirst returns false) or a blank issuePii
        // skips everything, including the issue status update further down.
        if (cursor != null && cursor.moveToFirst() && !StringUtils.isBlank(issuePii)) {
            List<DownloadInfo> downloadInfoList = new ArrayList<>();
            // Grows an SQL IN clause with one placeholder per qualifying row, with the ids kept in
            // articleIdArgs in the same order. For two rows the string becomes "article_info_id IN
            // (?,?," and is trimmed and closed below as "article_info_id IN (?,?)".
            String articleIds = "article_info_id IN (";
            List<String> articleIdArgs = new ArrayList<>();
            int count = 0;
            do {
                // Only rows whose has_abs_supplement is above zero produce a request. Other rows
                // add no placeholder and do not raise count.
                int isSuppAvailable = cursor.getInt(cursor.getColumnIndex("has_abs_supplement"));
                if (isSuppAvailable > 0) {
                    DownloadInfo info = new DownloadInfo();
                    info.setArticleInfoId(cursor.getString(cursor.getColumnIndex("article_info_id")));
                    articleIds = articleIds + "?,";
                    articleIdArgs.add(info.getArticleInfoId());
                    info.setIssuePii(issuePii);
                    // journalId is parsed again for each row; a non-numeric value throws
                    // NumberFormatException and ends the loop.
                    info.setJournalId(Integer.parseInt(journalId));
                    info.setDownloadEntryType(1222);
                    info.setJournalISSN(journalISSN);
                    info.setReleaseDate(cursor.getString(cursor.getColumnIndex("date_of_release")));
                    info.setCoverTitle("Supplementary: " + cursor.getString(cursor.getColumnIndex("title")));
                    info.setEntrySubType(1216);

                    // The absolute URL is the base URL, then "/download/article/", the ISSN, "/",
                    // and then the article id followed by the abstract-supplement and zip
                    // extension resources.
                    String downloadUrl = getInstance().getArticleContentDownloadUrl(context, journalISSN,
                            info.getArticleInfoId() + context.getString(R.string.ext_abs_supplements) + context.getString(R.string.ext_zip));
                    info.setDownloadUrl(downloadUrl);
                    downloadInfoList.add(info);
                    count++;
                }
            } while (cursor.moveToNext());

            // The list goes to the manager whether or not any row qualified; only the article flag
            // update below depends on count.
            ContentDownloadManager.getInstance().startAbstractArticleDownload(context, downloadInfoList);

            ContentValues values = new ContentValues();
            // The issue row gets download_status 43 on every pass that gets past the guard,
            // whatever the value of count.
            values.put("download_status", Integer.valueOf(43));
            context.getContentResolver().update(JBSMContract.IssueTable.CONTENT_URI, values,
                    "issue_pii = ?", new String[]{issuePii});

            // Without this guard the substring would strip the "(" from an empty clause and leave
            // an invalid WHERE string. With rows, the trailing comma is swapped for ")" and each
            // matched article gets is_abs_supplement_downloaded = 42.
            if (count > 0) {
                articleIds = articleIds.substring(0, articleIds.length() - 1) + ")";
                ContentValues values1 = new ContentValues();
                values1.put("is_abs_supplement_downloaded", Integer.valueOf(42));
                context.getContentResolver().update(JBSMContract.ArticleTable.CONTENT_URI, values1, articleIds,
                        articleIdArgs.toArray(new String[0]));
            }
        }
    }

    /**
     * Download the abstract and full text supplements of the entire issue articles
     *
     * @param issuePii: issuePii of selected issue
     */
    private void downloadArticlesSupplement(final Context context,
                                            final Cursor cursor,
                                            final String journalISSN,
                                            final String journalId,
                                            final String issuePii,
                                            final int articleSupplementSize) {
        // Same guard as in downloadAbstractSupplement: a null or empty cursor, or a blank
        // issuePii, causes no requests and no updates.
        if (cursor != null && cursor.moveToFirst() && !StringUtils.isBlank(issuePii)) {
            List<DownloadInfo> downloadInfoList = new ArrayList<>();
            // Two independent IN clauses are kept. articleIds and count track abstract
            // supplements, and suppArticleIds and ftCount track full-text supplements; one row can
            // add to both.
            String articleIds = "article_info_id IN (";
            String suppArticleIds = "article_info_id IN (";
            List<String> articleIdArgs = new ArrayList<>();
            List<String> suppArticleIdArgs = new ArrayList<>();
            int count = 0;
            int ftCount = 0;
            do {
                // An abstract supplement is queued only if the row has one and its flag is neither
                // 1 nor 42, so rows already marked by an earlier pass are not queued twice.
                int isAbsSuppDownloaded = cursor.getInt(cursor.getColumnIndex("is_abs_supplement_downloaded"));
                int hasAbsSupp = cursor.getInt(cursor.getColumnIndex("has_abs_supplement"));
                if (hasAbsSupp > 0 && isAbsSuppDownloaded != 1
                        && isAbsSuppDownloaded != 42) {
                    DownloadInfo info = new DownloadInfo();
                    info.setArticleInfoId(cursor.getString(cursor.getColumnIndex("article_info_id")));
                    articleIds = articleIds + "?,";
                    articleIdArgs.add(info.getArticleInfoId());
                    info.setIssuePii(issuePii);
                    info.setJournalId(Integer.parseInt(journalId));
                    info.setDownloadEntryType(1222);
                    info.setJournalISSN(journalISSN);
                    info.setReleaseDate(cursor.getString(cursor.getColumnIndex("date_of_release")));
                    info.setCoverTitle("Supplementary: " + cursor.getString(cursor.getColumnIndex("title")));
                    // Abstract-supplement requests use sub type 1216 and the abstract-supplement
                    // extension. The full-text branch below uses 1214 and the plain supplement
                    // extension.
                    info.setEntrySubType(1216);

                    String downloadUrl = getArticleContentDownloadUrl(context, journalISSN,
                            info.getArticleInfoId() + context.getString(R.string.ext_abs_supplements) + context.getString(R.string.ext_zip));
                    info.setDownloadUrl(downloadUrl);
                    downloadInfoList.add(info);
                    count++;
                }

                int isSuppDownloaded = cursor.getInt(cursor.getColumnIndex("is_supplement_downloaded"));
                int hasSupp = cursor.getInt(cursor.getColumnIndex("has_supplements"));
                // A full-text supplement also needs articleSupplementSize above zero. With a size
                // of 0 only abstract supplements can be queued, even for rows that have
                // supplements.
                if (hasSupp > 0 && articleSupplementSize > 0 && isSuppDownloaded != 1
                        && isSuppDownloaded != 42) {
                    DownloadInfo info = new DownloadInfo();
                    info.setArticleInfoId(cursor.getString(cursor.getColumnIndex("article_info_id")));
                    suppArticleIds = suppArticleIds + "?,";
                    suppArticleIdArgs.add(info.getArticleInfoId());
                    info.setIssuePii(issuePii);
                    info.setJournalId(Integer.parseInt(journalId));
                    info.setDownloadEntryType(1222);
                    info.setJournalISSN(journalISSN);
                    info.setReleaseDate(cursor.getString(cursor.getColumnIndex("date_of_release")));
                    info.setCoverTitle("Supplementary: " + cursor.getString(cursor.getColumnIndex("title")));
                    info.setEntrySubType(1214);

                    String downloadUrl = getArticleContentDownloadUrl(context, journalISSN,
                            info.getArticleInfoId() + context.getString(R.string.ext_supplements) + context.getString(R.string.ext_zip));
                    info.setDownloadUrl(downloadUrl);
                    downloadInfoList.add(info);
                    ftCount++;
                }
            } while (cursor.moveToNext());

            // Both kinds go in one combined list. For any row that qualifies twice, the
            // abstract-supplement request comes just before the full-text one.
            ContentDownloadManager.getInstance().startAllArticleMultimediaDownload(context, downloadInfoList);

            ContentValues values = new ContentValues();
            values.put("download_status", Integer.valueOf(43));
            context.getContentResolver().update(JBSMContract.IssueTable.CONTENT_URI, values,
                    "issue_pii = ?", new String[]{issuePii});

            // The trimming and update run only when at least one abstract supplement was queued,
            // for the same reason as in downloadAbstractSupplement.
            if (count > 0) {
                articleIds = articleIds.substring(0, articleIds.length() - 1) + ")";
                ContentValues values1 = new ContentValues();
                values1.put("is_abs_supplement_downloaded", Integer.valueOf(42));
                context.getContentResolver().update(JBSMContract.ArticleTable.CONTENT_URI, values1, articleIds,
                        articleIdArgs.toArray(new String[0]));
            }
            // The full-text supplement ids update two tables with the same clause and arguments.
            // In the article table is_supplement_downloaded becomes 42, and in the media type
            // table is_downloaded becomes 42 for every media row of those articles.
            if (ftCount > 0) {
                suppArticleIds = suppArticleIds.substring(0, suppArticleIds.length() - 1) + ")";
                // One argument array is built and reused by both updates, so the ids stay in the
                // same order as the placeholders in suppArticleIds.
                String[] suppArgs = suppArticleIdArgs.toArray(new String[0]);
                ContentValues values1 = new ContentValues();
                values1.put("is_supplement_downloaded", Integer.valueOf(42));
                context.getContentResolver().update(JBSMContract.ArticleTable.CONTENT_URI, values1, suppArticleIds, suppArgs);
                ContentValues valuess = new ContentValues();
                valuess.put("is_downloaded", Integer.valueOf(42));
                context.getContentResolver().update(JBSMContract.ArticleMediaTypeTable.CONTENT_URI, valuess, suppArticleIds, suppArgs);
            }
        }
    }

    /**
     * Query the selected article of the issue and download its abstract or full text supplements
     *
     * @param issuePii: issuePii of selected issue
     */
    private void downloadIssueSupplements(final Context context,
                                          final String journalISSN,
                                          final String journalId,
                                          final String articleInfoId,
                                          final String issuePii,
                                          final int entrySubType,
                                          final int articleSupplementSize) {

        // Runs on a new thread. The query selects only the one article of this issue whose
        // has_supplements is "1", so even the abstract-only path sees only rows that match that
        // filter. Try-with-resources closes the cursor after the chosen method returns.
        Completable.fromAction(() -> {
            try (Cursor cursor = context.getContentResolver().query(
                    JBSMContract.ArticleTable.CONTENT_URI, null,
                    "issue_pii=? AND article_info_id=? AND has_supplements=?",
                    new String[]{issuePii, articleInfoId, "1"}, null)) {
                // Sub type 1216 queues abstract supplements only. Any other value goes through
                // downloadArticlesSupplement, which checks both supplement kinds against their own
                // flags.
                if (entrySubType == 1216) {
                    downloadAbstractSupplement(context, cursor, journalISSN, journalId, issuePii);
                } else {
                    downloadArticlesSupplement(context, cursor, journalISSN, journalId, issuePii, articleSupplementSize);
                }
            }
        }).subscribeOn(Schedulers.newThread()).subscribe(AppUtils.getEmptyObserver());
    }

    /**
     * Create download info for single article abstract
     *
     * @param cursor: Cursor
     * @return DownloadInfo
     */
    private DownloadInfo getAbstractDownloadInfoData(Context context, Cursor cursor, String journalISSN) {
        DownloadInfo info = new DownloadInfo();
        info.setArticleInfoId(cursor.getString(cursor.getColumnIndex("article_info_id")));
        // issue_pii falls back to "0" when the cursor lacks that column (getColumnIndex gives -1)
        // or when its value is blank, so cursors from queries without that column still produce a
        // request.
        String issuePii = (cursor.getColumnIndex("issue_pii") != -1
                && StringUtils.isNotBlank(cursor.getString(cursor.getColumnIndex("issue_pii")))
                ? cursor.getString(cursor.getColumnIndex("issue_pii")) : "0");
        info.setIssuePii(issuePii);
        // journal_id is read as a string and parsed; a null or non-numeric value throws, and the
        // exception reaches the Rx caller.
        int journalId = Integer.parseInt(cursor.getString(cursor.getColumnIndex("journal_id")));
        info.setJournalId(journalId);
        info.setDownloadEntryType(1222);
        // A blank ISSN is looked up from the database by journal id, and that value is used for
        // both the request and the URLs below.
        if (StringUtils.isBlank(journalISSN)) {
            journalISSN = DatabaseQueries.getJournalIssn(context, journalId);
        }
        info.setJournalISSN(journalISSN);
        info.setCoverTitle(cursor.getString(cursor.getColumnIndex("title")));
        info.setReleaseDate(cursor.getString(cursor.getColumnIndex("date_of_release")));
        // The abstract URL is absolute: the base URL, the article path, the ISSN, then the id with
        // the abstract and zip extensions.
        String downloadUrl = getArticleContentDownloadUrl(context, journalISSN,
                info.getArticleInfoId() + context.getString(R.string.ext_abstract) + context.getString(R.string.ext_zip));
        info.setDownloadUrl(downloadUrl);

        // Only a value of exactly 1 adds the abstract-image URL; any other value leaves the image
        // URL unset.
        int hasAbstractImage = cursor.getInt(cursor.getColumnIndex("has_abstract_image"));
        if (hasAbstractImage == 1) {
            String imageUrl = getArticleContentDownloadUrl(context, journalISSN,
                    info.getArticleInfoId() + context.getString(R.string.ext_abs_images) + context.getString(R.string.ext_zip));
            info.setArticleImageDownloadUrl(imageUrl);
        }

        info.setEntrySubType(1213);
        return info;
    }

    /**
     * @return Download Url of the app level images
     */
    private String getAppLevelImagesUrl(Context context) {
        // Base URL plus "/download/app/images". With a stored date D the result is that path
        // followed by "?lastmodified=D", encoded by Uri.Builder.
        Uri.Builder builder = Uri.parse(getInstance().getJbsmContentServicesBaseUrl(context)
                + ContentDownloadApiSuffix.APP_LEVEL_IMAGES.getValue()).buildUpon();
        // The preference is read twice, once to test it and once to append it; a blank value means
        // no query parameter.
        if (StringUtils.isNotBlank(JBSMSharedPreference.INSTANCE.getLastUpdateAppLevelImagesDate(context))) {
            builder.appendQueryParameter(QUERY_PARAMETER_LAST_MODIFIED,
                    JBSMSharedPreference.INSTANCE.getLastUpdateAppLevelImagesDate(context));
        }
        return builder.build().toString();
    }

    /**
     * Create download info for single article abstract
     *
     * @return DownloadInfo
     */
    private DownloadInfo getDownloadInfoForArticleAbstract(Context context, String journalISSN,
                                                           int journalId, String issuePii,
                                                           ArticleInfo articleInfo) {

        // Builds the same fields as getAbstractDownloadInfoData, but from an ArticleInfo instead
        // of a cursor, and with relative paths that carry no base URL.
        DownloadInfo info = new DownloadInfo();
        info.setArticleInfoId(articleInfo.getArticleInfoId());
        info.setIssuePii(issuePii);
        info.setJournalId(journalId);
        info.setDownloadEntryType(1222);
        info.setJournalISSN(journalISSN);
        info.setCoverTitle(articleInfo.getTitle());
        info.setReleaseDate(articleInfo.getReleaseDate());

        String downloadUrl = getArticleContentDownloadPath(journalISSN,
                info.getArticleInfoId() + context.getString(R.string.ext_abstract) + context.getString(R.string.ext_zip));
        info.setDownloadUrl(downloadUrl);
        // The image path is added only when the article reports exactly 1 for having an abstract
        // image.
        if (articleInfo.getHasAbstractImage() == 1) {
            String imageUrl = getArticleContentDownloadPath(journalISSN,
                    info.getArticleInfoId() + context.getString(R.string.ext_abs_images) + context.getString(R.string.ext_zip));
            info.setArticleImageDownloadUrl(imageUrl);
        }
        info.setEntrySubType(1213);
        return info;
    }

    /**
     * @return DownloadInfo for the journal themes (JS/CSS) download
     */
    private DownloadInfo getNewDownloadInfoForThemes(Context context, String journalISSN, int journalId) {

        // Themes belong to a journal, not an article, so article id and issue PII hold "0" and the
        // cover title is empty.
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.setDownloadEntryType(1222);
        downloadInfo.setArticleInfoId("0");
        downloadInfo.setIssuePii("0");
        downloadInfo.setCoverTitle("");
        downloadInfo.setJournalId(journalId);
        downloadInfo.setJournalISSN(journalISSN);

        // The last CSS service date for this journal becomes the lastmodified parameter; a blank
        // date gives a URL without it.
        String lastModifiedDate = DatabaseQueries.getLastServiceCallDate(context,
                new LastServiceDate(journalId, LastServiceDate.LastServiceDateType.LAST_SERVICE_DATE_TYPE_CSS));
        String downloadUrl = getAllJournalsThemesUrl(downloadInfo.getJournalISSN(), lastModifiedDate);
        downloadInfo.setDownloadUrl(downloadUrl);
        downloadInfo.setEntrySubType(1211);
        return downloadInfo;
    }

    /**
     * @return List of DownloadInfo for Selected Issue from [cursor]
     */
    private List<DownloadInfo> getDownloadInfoListOfIssueArticles(Context context,
                                                                  String journalISSN,
                                                                  String issuePii,
                                                                  boolean isAbstract) {

        // Reads the article table straight through DBHelper rather than the content provider,
        // limited to one issue and ordered by sequence_no so requests follow the issue's article
        // order.
        try (Cursor cursor = DBHelper.getInstance(context).getWritableDatabase().query(
                "article", null,
                "issue_pii=?",
                new String[]{issuePii}, null, null, "sequence_no ASC")) {

            // A null cursor gives an immutable empty list; callers only read it or pass it on.
            if (cursor == null) {
                return Collections.emptyList();
            }

            List<DownloadInfo> result = new ArrayList<>();
            // On an empty cursor moveToFirst fails and isAfterLast is already true, so the loop is
            // skipped and an empty list comes back.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // In abstract mode a row qualifies when an abstract is present and not yet
                // downloaded; download_status is not checked.
                if(isAbstract) {
                    boolean isAbstractStored = cursor.getInt(cursor.getColumnIndex("is_abstract_present")) > 0;
                    boolean isAbstractDownloaded = cursor.getInt(cursor.getColumnIndex("is_article_abstract_downloaded")) > 0;

                    if (isAbstractStored && !isAbstractDownloaded) {
                        DownloadInfo info = getAbstractDownloadInfoData(context, cursor, journalISSN);
                        result.add(info);
                    }
                } else {
                    // In full-text mode every row except those with status 44 qualifies, and
                    // DownloadUtils builds the request from the current cursor row.
                    int downloadStatus = cursor.getInt(cursor.getColumnIndex("download_status"));
                    if (downloadStatus != 44) {
                        DownloadInfo info = DownloadUtils.getFullTextDownloadInfoData(context, cursor, journalISSN);
                        // Only this method marks full-text requests as part of an issue download.
                        // The content-provider variant below leaves that to its caller.
                        info.setIsIssueDownload(1);
                        result.add(info);
                    }
                }
                cursor.moveToNext();
            }
            return result;
        }
    }

    /**
     * @return List of DownloadInfo for the articles of the given issue
     */
    private ArrayList<DownloadInfo> getDownloadInfoListOfArticlesForIssue(Context context,
                                                                         String issuePii,
                                                                         boolean isAbstract,
                                                                         String journalISSN) {

        // Reads through the content resolver instead of DBHelper, ordered by sequence_no. The
        // result is always a new mutable ArrayList, empty when the cursor is null or has no rows.
        try (Cursor cursor = context.getContentResolver().query(JBSMContract.ArticleTable.CONTENT_URI, null,
                "issue_pii = ?", new String[]{issuePii}, "sequence_no ASC")) {

            ArrayList<DownloadInfo> result = new ArrayList<>();
            if (cursor == null || cursor.getCount() == 0) {
                return result;
            }

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                if(isAbstract) {
                    boolean isAbstractStored = cursor.getInt(cursor.getColumnIndex("is_abstract_present")) > 0;
                    boolean isAbstractDownloaded = cursor.getInt(cursor.getColumnIndex("is_article_abstract_downloaded")) > 0;

                    if (isAbstractStored && !isAbstractDownloaded) {
                        DownloadInfo info = getAbstractDownloadInfoData(context, cursor, journalISSN);
                        result.add(info);
                    }
                } else {
                    int downloadStatus = cursor.getInt(cursor.getColumnIndex("download_status"));
                    if (downloadStatus != 44) {
                        // The request is not marked as an issue download here;
                        // downloadAllArticlesFullTextForIssue marks each entry after it has
                        // written the database statuses.
                        DownloadInfo info = DownloadUtils.getFullTextDownloadInfoData(context, cursor, journalISSN);
                        result.add(info);
                    }
                }
                cursor.moveToNext();
            }
            return result;
        }
    }

    /***********************************************************************************************
     * Content Download Api Utilities
     **********************************************************************************************/

    /**
     * @param journalISSN:
     * @return Relative download path of an article content file
     */
    public String getArticleContentDownloadPath(String journalISSN, String fileName) {
        StringBuilder builder = new StringBuilder();
        builder.append(ContentDownloadApiSuffix.ARTICLE_CONTENT.getValue());
        builder.append(journalISSN).append("/");
        builder.append(fileName);
        return builder.toString();
    }

    /**
     * @return Base Url of ARTICLE CONTENT based on App Mode
     */
    public String getJbsmContentServicesBaseUrl(Context context) {
        // Stays empty when app_mode is none of the four listed values, in which case the absolute
        // URLs built from it begin directly with the path fragment.
        String baseUrl = "";
        switch (context.getResources().getString(R.string.app_mode)) {
            case "PROD":
                baseUrl = context.getResources().getString(R.string.base_url_jbsm_content_prod);
                break;
            case "CERT":
                baseUrl = context.getResources().getString(R.string.base_url_jbsm_content_cert);
                break;
            case "STAG":
                baseUrl = context.getResources().getString(R.string.base_url_jbsm_content_staging);
                break;
            case "DEV":
                baseUrl = context.getResources().getString(R.string.base_url_jbsm_content_dev);
                break;
        }
        return baseUrl;
    }

    /**
     * @param journalISSN:
     * @return Download Url of an article content file
     */
    public String getArticleContentDownloadUrl(Context context, String journalISSN, String fileName) {
        StringBuilder builder = new StringBuilder();
        builder.append(getJbsmContentServicesBaseUrl(context));
        builder.append(ContentDownloadApiSuffix.ARTICLE_CONTENT.getValue());
        builder.append(journalISSN).append("/");
        builder.append(fileName);

        Uri uri = Uri.parse(builder.toString()).buildUpon().build();
        return uri.toString();
    }

    /**
     * @param issn:
     * @return Download Url generated for an Themes Process
     */
    public String getAllJournalsThemesUrl(String issn, String lastModifiedDate) {
        Uri.Builder builder = Uri.parse(ContentDownloadApiSuffix.THEMES.getValue() + issn).buildUpon();
        if (StringUtils.isNotBlank(lastModifiedDate)) {
            builder.appendQueryParameter(QUERY_PARAMETER_LAST_MODIFIED, lastModifiedDate);
        }
        return builder.build().toString();
    }

    /**
     * Pass ISSN in requester method to get Download Url related to any journal.
     *
     * @return Download Url generated for the journal branding images
     */
    public String getJournalBrandingImagesDownloadUrl(String path, String lastModifiedDate) {
        // The path argument is appended as given, and callers in this class pass the journal ISSN.
        // The result is relative, with lastmodified only for a non-blank date.
        Uri.Builder builder = Uri.parse(ContentDownloadApiSuffix.BRANDING_IMAGE.getValue() + path).buildUpon();
        if (StringUtils.isNotBlank(lastModifiedDate)) {
            builder.appendQueryParameter(QUERY_PARAMETER_LAST_MODIFIED, lastModifiedDate);
        }
        return builder.build().toString();
    }

    /**
     * Download Url to get journals cover image
     * @param context: context
     * @param issuePii: issuePii of selected issue
     * @param fileName: fileName of cover image
     * @return: Download Url
     */
    public String getJournalsCoverImageUrl(Context context, String issuePii, String fileName) {
        // Unlike the themes and branding paths this URL is absolute: base URL,
        // "/download/coverimage/", the issue PII, "/", then the file name.
        StringBuilder builder = new StringBuilder();
        builder.append(getInstance().getJbsmContentServicesBaseUrl(context));
        builder.append(ContentDownloadApiSuffix.COVER.getValue());
        builder.append(issuePii).append("/");
        builder.append(fileName);

        Uri uri = Uri.parse(builder.toString()).buildUpon().build();
        return uri.toString();
    }

    /**
     * @return DownloadInfo for the article abstract download
     */
    public DownloadInfo getNewDownloadInfoForArticleAbstract(Context context, String journalISSN, int journalId, String issuePii, ArticleInfo info) {

        // Public version of the private abstract builder, with the same fields, relative paths,
        // optional image path and sub type 1213.
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.setArticleInfoId(info.getArticleInfoId());
        downloadInfo.setIssuePii(issuePii);
        downloadInfo.setJournalId(journalId);
        downloadInfo.setDownloadEntryType(1222);
        downloadInfo.setJournalISSN(journalISSN);
        downloadInfo.setCoverTitle(info.getTitle());
        downloadInfo.setReleaseDate(info.getReleaseDate());

        String downloadUrl = getArticleContentDownloadPath(journalISSN,
                downloadInfo.getArticleInfoId() + context.getString(R.string.ext_abstract) + context.getString(R.string.ext_zip));
        downloadInfo.setDownloadUrl(downloadUrl);

        if (info.getHasAbstractImage() == 1) {
            String imageDownloadUrl = getArticleContentDownloadPath(journalISSN,
                    downloadInfo.getArticleInfoId() + context.getString(R.string.ext_abs_images) + context.getString(R.string.ext_zip));
            downloadInfo.setArticleImageDownloadUrl(imageDownloadUrl);
        }

        downloadInfo.setEntrySubType(1213);
        return downloadInfo;
    }

    /**
     * Handle Journals Branding Images Content Download
     */
    @SuppressLint("CheckResult")
    public void handleJournalsBrandingImagesDownload(final Context context) {
        // Collecting the branding image set queries the database, so it runs on a new thread; an
        // empty set returns before the manager is called.
        Completable.fromAction(() -> {
            Set<BrandingImageContentDownloadModel> set = new JournalHelper().getJournalsBrandingImageContentSet(context);

            if (set.isEmpty()) {
                return;
            }

            List<DownloadInfo> downloadInfos = new ArrayList<>();
            for (BrandingImageContentDownloadModel downloadModel : set) {
                // One request per model, each keeping that model's ISSN, journal id and
                // last-modified date.
                downloadInfos.add(getDownloadInfoForNewJournalBrandingImage(context, downloadModel));
            }
            // All branding requests are passed to the manager together, in the order the set gives
            // them.
            ContentDownloadManager.getInstance().startBrandingImageDownload(context, downloadInfos);
        }).subscribeOn(Schedulers.newThread()).subscribe(AppUtils.getEmptyObserver());
    }

    /**
     * @return DownloadInfo from Branding Download Model
     */
    private DownloadInfo getDownloadInfoForNewJournalBrandingImage(Context context, BrandingImageContentDownloadModel model) {

        // Branding requests use entry type 1223, which article content does not use, along with
        // sub type 1215; article id and issue PII hold "0".
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.setDownloadEntryType(1223);
        downloadInfo.setArticleInfoId("0");
        downloadInfo.setIssuePii("0");
        downloadInfo.setCoverTitle("");
        downloadInfo.setJournalId(model.getJournalId());
        downloadInfo.setJournalISSN(model.getJournalIssn());

        String downloadUrl = getJournalBrandingImagesDownloadUrl(model.getJournalIssn(), model.getLastModifiedDate());
        downloadInfo.setDownloadUrl(downloadUrl);
        downloadInfo.setEntrySubType(1215);
        return downloadInfo;
    }

    /**
     * Start downloading of the app level images
     *
     * @param context : context
     */
    public void startDownloadAppLevelImages(Context context) {
        // Without the images folder the last update date is reset, so all images are downloaded again
        if (!com.valronor.stmj.jat.newsstand.amgp.download.manager.utils.DownloadUtils
                .getPathFolderExtraAppLevelImages(context.getApplicationContext()).exists()) {
            JBSMSharedPreference.INSTANCE.saveLastUpdateAppLevelImagesDate(context.getApplicationContext(), "");
        }

        // The app-level image request carries only entry type 1223, sub type 1217 and a URL; no
        // journal, article or issue fields are set.
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.setDownloadEntryType(1223);
        // The URL is built after the possible date reset above, so a reset leads to a URL without
        // lastmodified.
        downloadInfo.setDownloadUrl(getAppLevelImagesUrl(context.getApplicationContext()));
        downloadInfo.setEntrySubType(1217);
        ContentDownloadManager.getInstance().startAppLevelImagesDownload(context, downloadInfo);
    }

    /**
     * Start downloading of JS CSS for given journal
     *
     * @param mContext  : context
     * @param journalId : journalId
     * @param issn      : issn
     */
    public void startDownloadJsCss(final Context mContext, final String issn, final int journalId) {

        // Building the themes request reads the last service date from the database on a new
        // thread; the result arrives on the Android main thread, where the manager is started.
        Single.fromCallable(() -> getNewDownloadInfoForThemes(mContext, issn, journalId))
                .subscribeOn(Schedulers.newThread()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new DisposableSingleObserver<DownloadInfo>() {
                    @Override
                    public void onSuccess(DownloadInfo info) {
                        // dispose sits in finally so the observer is released even when the
                        // manager throws.
                        try {
                            ContentDownloadManager.getInstance().startJsCssDownload(mContext, info);
                        } finally {
                            dispose();
                        }
                    }

                    @Override
                    public void onError(Throwable exception) {
                        // A failure while building the request is only logged, and no themes
                        // download starts.
                        Log.e(ContentDownloadHelper.class.getSimpleName(), "Rx error on startDownloadTheme, " + exception.getMessage(), exception);
                        dispose();
                    }
                });
    }

    /***********************************************************************************************
     *  Content Download for Issue Articles
     **********************************************************************************************/

    /**
     * Handle Abstract Download for all Aip Articles
     *
     * @param context       : context
     * @param journalISSN   : journalISSN
     * @param journalId     : journalId
     */
    public void downloadAipArticlesAbstract(final Context context,
                                            final String journalISSN,
                                            final int journalId) {

        // Collects AIP articles whose abstract is present and not yet downloaded on a new thread,
        // then starts their download on the main thread.
        Single.fromCallable(() -> getDownloadInfoListOfAipArticles(context, journalISSN, journalId, true))
                .subscribeOn(Schedulers.newThread()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new DisposableSingleObserver<List<DownloadInfo>>() {
                    @Override
                    public void onSuccess(List<DownloadInfo> result) {
                        try {
                            // An empty result returns early, and the finally block still disposes
                            // the observer.
                            if (result.isEmpty()) {
                                return;
                            }
                            ContentDownloadManager.getInstance().startAbstractArticleDownload(context, result);
                        } finally {
                            dispose();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are dropped after disposing; no download starts and nothing is
                        // logged.
                        dispose();
                    }
                });
    }

    /**
     * Handle Full Text Download for all articles of the Selected Issue
     *
     * @param context       : context
     * @param issuePii      : issuePii of selected issue
     * @param journalISSN   : journalISSN
     */
    public void downloadAllArticlesFullTextForIssue(final Context context,
                                                    final String issuePii,
                                                    final String journalISSN) {
        // A null context or a blank issuePii is ignored without any work or callback.
        if (context != null && !StringUtils.isBlank(issuePii)) {
            Completable.fromAction(() -> {
                // Collects every article of the issue whose status is not 44, reading through the
                // content provider.
                List<DownloadInfo> downloadInfoList = getDownloadInfoListOfArticlesForIssue(context, issuePii,
                        false, journalISSN);
                // Without qualifying articles neither the issue nor any article status is changed.
                if (downloadInfoList.isEmpty()) {
                    return;
                }
                // The issue gets status 43 and each collected article gets 42 in the database
                // before the download starts.
                DatabaseQueries.updateIssueDownloadStatus(context, issuePii, 43);
                ArrayList<ContentProviderOperation> operations = DatabaseQueries.getArticlesDownloadStatusUpdationList(
                        downloadInfoList, 42);
                if (operations != null && !operations.isEmpty()) {
                    DatabaseQueries.updateAllArticlesDownloadStatus(context, operations);
                }
                // The in-memory requests are marked as an issue download and given status 43,
                // while their article rows were set to 42 just above.
                com.annimon.stream.Stream.of(downloadInfoList).forEach(info -> {
                    info.setIsIssueDownload(1);
                    info.setDownloadStatus(43);
                });
                ContentDownloadManager.getInstance().startFullTextArticleDownload(context, downloadInfoList);
            }).subscribeOn(Schedulers.newThread()).subscribe(AppUtils.getEmptyObserver());
        }
    }

    /**
     * Handle Abstract Download for Selected Issue
     *
     * @param context       : context
     * @param journalISSN:
     * @param issuePii      : issuePii of selected issue
     */
    public void downloadIssueArticlesAbstract(final Context context,
                                              final String journalISSN,
                                              final String issuePii) {

        // Same flow as the AIP variant, but the candidates are this issue's articles read directly
        // through DBHelper in sequence order.
        Single.fromCallable(() -> getDownloadInfoListOfIssueArticles(context, journalISSN, issuePii, true))
                .subscribeOn(Schedulers.newThread()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new DisposableSingleObserver<List<DownloadInfo>>() {
                    @Override
                    public void onSuccess(List<DownloadInfo> result) {
                        try {
                            if (result.isEmpty()) {
                                return;
                            }
                            ContentDownloadManager.getInstance().startAbstractArticleDownload(context, result);
                        } finally {
                            dispose();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dispose();
                    }
                });
    }

    /**
     * Handle Full Text Download for Selected Issue
     *
     * @param context  : context
     * @param issn     : issn
     * @param issuePii : issuePii of selected issue
     */
    public void downloadIssueArticlesFullText(final Context context, final String issn, final String issuePii) {
        // One background step records the issue's expected article count from IssueHelper and
        // builds the full-text candidate list from the local article rows.
        Single.fromCallable(() -> {
            IssueDownloadModel downloadModel = new IssueDownloadModel();
            downloadModel.setIssn(issn);
            downloadModel.setIssuePii(issuePii);
            downloadModel.setTotalArticlesInIssue(new IssueHelper().getTotalIssueArticlesCount(context, issuePii));
            downloadModel.setDownloadInfoList(getDownloadInfoListOfIssueArticles(context, issn, issuePii, false));
            return downloadModel;
        }).subscribeOn(Schedulers.newThread()).observeOn(Schedulers.newThread())
                .subscribe(new DisposableSingleObserver<IssueDownloadModel>() {
                    @Override
                    public void onSuccess(IssueDownloadModel model) {
                        try {
                            // When the IssueHelper count equals ArticleHelper's count for the
                            // issue, the list built in the first step is used. Otherwise
                            // getMetaDataAndStartDownloadForIssueArticles fetches the issue
                            // contents first and then rebuilds the list. Results are observed on a
                            // new thread, so the status writes in
                            // beginDownloadForIssueArticleFullText stay off the main thread.
                            if (model.getTotalArticlesInIssue() == new ArticleHelper().getTotalArticlesInIssue(context, issuePii)) {
                                beginDownloadForIssueArticleFullText(context, model.getDownloadInfoList(), issuePii);
                            } else {
                                getMetaDataAndStartDownloadForIssueArticles(context, issn, issuePii);
                            }
                        } finally {
                            // Disposed in finally, so the observer is released even if starting
                            // the download throws.
                            dispose();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dispose();
                    }
                });
    }

    /**
     * Handle Abstract Download for the Most Read Articles
     *
     * @param context       : context
     * @param journalISSN   : journalISSN
     * @param numberOfDays  : numberOfDays
     */
    public void downloadMostReadArticlesAbstract(final Context context,
                                                 final String journalISSN,
                                                 final int numberOfDays) {

        // Same flow as the AIP variant, with candidates taken from ArticleHelper's most-read query
        // for the given number of days.
        Single.fromCallable(() -> getDownloadInfoListOfMostReadArticles(context, journalISSN, numberOfDays, true))
                .subscribeOn(Schedulers.newThread()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new DisposableSingleObserver<List<DownloadInfo>>() {
                    @Override
                    public void onSuccess(List<DownloadInfo> result) {
                        try {
                            if (result.isEmpty()) {
                                return;
                            }
                            ContentDownloadManager.getInstance().startAbstractArticleDownload(context, result);
                        } finally {
                            dispose();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dispose();
                    }
                });
    }

    /**
     * @return List of DownloadInfo for Selected Aip Articles from [cursor]
     */
    private List<DownloadInfo> getDownloadInfoListOfAipArticles(Context context, String journalISSN, int journalId, boolean isAbstract) {
        SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
        ArticleHelper helper = new ArticleHelper();

        // The SQL comes from ArticleHelper's article-in-press query for the journal, with both
        // extra filters null; try-with-resources closes the cursor.
        try (Cursor cursor = db.rawQuery(helper.getQueryForArticleInPress(journalId, null, null), null)) {

            if (cursor == null) {
                return Collections.emptyList();
            }

            List<DownloadInfo> result = new ArrayList<>();

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                if(isAbstract) {
                    boolean isAbstractStored = cursor.getInt(cursor.getColumnIndex("is_abstract_present")) > 0;
                    boolean isAbstractDownloaded = cursor.getInt(cursor.getColumnIndex("is_article_abstract_downloaded")) > 0;

                    if (isAbstractStored && !isAbstractDownloaded) {
                        DownloadInfo info = getAbstractDownloadInfoData(context, cursor, journalISSN);
                        result.add(info);
                    }
                } else {
                    int downloadStatus = cursor.getInt(cursor.getColumnIndex("download_status"));
                    if (downloadStatus != 44) {
                        // Full-text requests built here are not marked as issue downloads.
                        DownloadInfo info = DownloadUtils.getFullTextDownloadInfoData(context, cursor, journalISSN);
                        result.add(info);
                    }
                }
                cursor.moveToNext();
            }
            return result;
        }
    }

    /**
     * @return List of DownloadInfo for the Most Read Articles from [cursor]
     */
    private List<DownloadInfo> getDownloadInfoListOfMostReadArticles(Context context, String journalISSN, int numberOfDays, boolean isAbstract) {
        SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
        ArticleHelper helper = new ArticleHelper();

        // The most-read query receives the day window and a null second filter; rows are chosen
        // with the same abstract and status checks as the other list builders.
        try (Cursor cursor = db.rawQuery(helper.getQueryForMostReadArticles(numberOfDays, null), null)) {

            if (cursor == null) {
                return Collections.emptyList();
            }

            List<DownloadInfo> result = new ArrayList<>();

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                if(isAbstract) {
                    boolean isAbstractStored = cursor.getInt(cursor.getColumnIndex("is_abstract_present")) > 0;
                    boolean isAbstractDownloaded = cursor.getInt(cursor.getColumnIndex("is_article_abstract_downloaded")) > 0;

                    if (isAbstractStored && !isAbstractDownloaded) {
                        DownloadInfo info = getAbstractDownloadInfoData(context, cursor, journalISSN);
                        result.add(info);
                    }
                } else {
                    int downloadStatus = cursor.getInt(cursor.getColumnIndex("download_status"));
                    if (downloadStatus != 44) {
                        DownloadInfo info = DownloadUtils.getFullTextDownloadInfoData(context, cursor, journalISSN);
                        result.add(info);
                    }
                }
                cursor.moveToNext();
            }
            return result;
        }
    }

    /**
     * Get the set of issuePiis whose supplements are downloading
     *
     * @param mContext    : mContext
     * @param issuePiiSet : issuePiiSet
     * @return Set of issuePiis
     */
    public Set<String> getIssueSupplementsDownloadingSet(Context mContext, List<String> issuePiiSet) {
        // An empty input gives an immutable empty set without touching the download table.
        if (issuePiiSet.isEmpty()) {
            return Collections.emptySet();
        }

        Set<String> result = new HashSet<>();
        for (String issuePii : issuePiiSet) {
            // One query of the download table per PII. A PII is kept when at least one row with
            // entry type 1222 and sub type 1214 or 1216 exists for it.
            List<DownloadInfo> list = ContentDownloadUtility.getInstance().retrieveDownloadListFromDownloadTable(mContext,
                    "entry_type=1222 AND issue_pii=? AND entry_sub_type IN ( 1214, 1216 )",
                    new String[]{issuePii});
            // A null or empty result leaves the PII out, so the set holds only issues with
            // supplement rows queued in the download table.
            if (list != null && !list.isEmpty()) {
                result.add(issuePii);
            }
        }
        return result;
    }

    /**
     * Cancel download of a single article or its multimedia
     *
     * @param mContext      : mContext
     * @param articleInfoId : articleInfoId
     * @param entrySubType  : entrySubType
     */
    public void cancelArticleOrMultimediaDownload(Context mContext, String articleInfoId, int entrySubType) {
        // Delegates to the manager with the id and sub type unchanged; no database row is touched
        // here.
        ContentDownloadManager.getInstance().cancelArticleOrMultimedia(mContext, articleInfoId, entrySubType);
    }

    /**
     * Cancel full text download of the given articles
     *
     * @param mContext       : mContext
     * @param articleInfoIds : articleInfoIds
     */
    public void cancelArticlesDownload(Context mContext, List<String> articleInfoIds) {
        // Delegates the whole id list to the manager in one call.
        ContentDownloadManager.getInstance().cancelFullTextArticleDownload(mContext, articleInfoIds);
    }

    /**
     * @param mContext  : mContext
     * @param issuePii: issuePii
     */
    public void cancelIssueDownload(Context mContext, String issuePii) {
        // Delegates the issue cancel to the manager unchanged.
        ContentDownloadManager.getInstance().cancelIssueDownload(mContext, issuePii);
    }

    /**
     * For Single Article Abstract Download
     *
     * @param context       : context
     * @param issuePii      : issuePii
     * @param articleInfo   : articleInfo
     */
    public void startAbstractDownloadForSingleIssueArticle(final Context context, final String issn, int journalId, String issuePii, ArticleInfo articleInfo) {
        // Runs on the caller's thread. Nothing happens unless the abstract is present and its
        // downloaded flag is 0.
        if (articleInfo.getIsAbstractPresent() > 0 && articleInfo.isAbstractDownloaded() == 0) {
            ContentDownloadManager.getInstance().startAbstractArticleDownload(context, issn, journalId, issuePii, articleInfo);
        }
    }

    /**
     * Start download of the full text or abstract supplement of an AIP article
     *
     * @param mContext  : mContext
     */
    public void startAipSupplementDownload(final Context mContext, final AccessParameters aParams) {

        // Builds and starts one supplement request on a new thread, so the database update below
        // does not run on the caller's thread.
        Completable.fromAction(() -> {
            DownloadInfo info = new DownloadInfo();
            int entrySubType;
            String columnName;
            String supplementUrl;

            // Status 44 picks the full-text supplement: sub type 1214, the supplement extension
            // and is_supplement_downloaded. Any other status picks the abstract supplement with
            // 1216, the abstract-supplement extension and is_abs_supplement_downloaded.
            if (aParams.articleDownloadStatus == 44) {
                entrySubType = 1214;
                columnName = "is_supplement_downloaded";
                supplementUrl = getArticleContentDownloadUrl(mContext, aParams.journalISSN,
                        aParams.articleInfoId + mContext.getString(R.string.ext_supplements) + mContext.getString(R.string.ext_zip));
            } else {
                entrySubType = 1216;
                columnName = "is_abs_supplement_downloaded";

                supplementUrl = getArticleContentDownloadUrl(mContext, aParams.journalISSN,
                        aParams.articleInfoId + mContext.getString(R.string.ext_abs_supplements) + mContext.getString(R.string.ext_zip));
            }

            info.setDownloadUrl(supplementUrl);
            info.setArticleInfoId(aParams.articleInfoId);
            // AIP articles have no issue, so the issue PII is "0".
            info.setIssuePii("0");
            info.setDownloadEntryType(1222);
            info.setEntrySubType(entrySubType);
            info.setCoverTitle("Supplementary: " + aParams.title);
            // journalId arrives as a string and is parsed; a non-numeric value ends the action
            // before any update.
            info.setJournalId(Integer.parseInt(aParams.journalId));
            info.setJournalISSN(aParams.journalISSN);

            final ContentValues values = new ContentValues();
            // The chosen flag is set to 42 before the manager starts the download.
            values.put(columnName, Integer.valueOf(42));
            mContext.getApplicationContext().getContentResolver().update(JBSMContract.ArticleTable.CONTENT_URI, values,
                    "article_info_id=?",
                    new String[]{aParams.articleInfoId});

             ContentDownloadManager.getInstance().startSingleArticleMultimediaDownload(mContext, info);
        }).subscribeOn(Schedulers.newThread()).subscribe(AppUtils.getEmptyObserver());

    }

    /**
     * Start download for the selected supplementary
     *
     * @param mContext      : mContext
     * @param mediaTitle    : mediaTitle
     */
    public void startDownloadSingleMedia(final Context mContext, final String mediaTitle,
                                         final AccessParameters aParams) {

        // The URL is built on the caller's thread before the background work, and
        // createMediaDownloadUrl queries the database to choose the supplement extension.
        String downloadUrl = createMediaDownloadUrl(mContext, mediaTitle, aParams.journalISSN, aParams.articleInfoId);
        Completable.fromAction(() -> {
            // Entry type 1222 is passed together with the media title and the relative URL for
            // this one supplement file.
            DownloadUtils.downloadSingleArticleSupplement(mContext, mediaTitle, downloadUrl,
                    aParams.articleInfoId, aParams.journalISSN, 1222);

            final ContentValues values = new ContentValues();
            // Only the single-supplement flag of the article changes; the whole-article supplement
            // flags are not touched.
            values.put("is_single_supplement_downloaded", Integer.valueOf(42));
            mContext.getContentResolver().update(JBSMContract.ArticleTable.CONTENT_URI, values,
                    "article_info_id=?",
                    new String[]{aParams.articleInfoId});

            ContentValues values1 = new ContentValues();
            values1.put("is_downloaded", Integer.valueOf(42));
            // This update matches on media_title and article_info_id, so only this article's media
            // row with that title gets is_downloaded = 42.
            mContext.getContentResolver().update(JBSMContract.ArticleMediaTypeTable.CONTENT_URI, values1,
                    "media_title=? AND article_info_id=?", new String[]{mediaTitle, aParams.articleInfoId});
        }).subscribeOn(Schedulers.newThread()).subscribe(AppUtils.getEmptyObserver());
    }

    /**
     * Start download for the supplements of an issue article
     *
     * @param mContext  : mContext
     */
    public void startIssueSupplementDownload(final Context mContext, final AccessParameters aParams) {

        // Maps the status to a sub type in the same way as startAipSupplementDownload.
        // downloadIssueSupplements then starts its own Completable, so the work moves to a second
        // new thread.
        Completable.fromAction(() -> {
            int entrySubType;

            if (aParams.articleDownloadStatus == 44) {
                entrySubType = 1214;
            } else {
                entrySubType = 1216;
            }

            downloadIssueSupplements(mContext, aParams.journalISSN, aParams.journalId,
                    aParams.articleInfoId, aParams.issuePii, entrySubType, aParams.articleSupplementSize);
        }).subscribeOn(Schedulers.newThread()).subscribe(AppUtils.getEmptyObserver());
    }

    /**
     * Start download of all article media
     *
     * @param mContext  : mContext
     */
    public void startDownloadAllMedia(final Context mContext, final boolean isIssuePage,
                                      final List<String> mediaTitleList, final AccessParameters aParams) {

        Completable.fromAction(() -> {
            int entrySubType;
            String supplementUrl;

            // On the issue page the supplements go through DownloadUtils.downloadIssueSupplements;
            // otherwise a single-article request is built here, as in startAipSupplementDownload.
            if (isIssuePage) {
                if (aParams.articleDownloadStatus == 44) {
                    entrySubType = 1214;
                } else {
                    entrySubType = 1216;
                }
                DownloadUtils.downloadIssueSupplements(mContext, aParams.journalISSN, aParams.journalId,
                        aParams.articleInfoId, aParams.issuePii, entrySubType, aParams.articleSupplementSize);
                // In both branches the media rows named in mediaTitleList for this article are set
                // to 42 after the download has been requested.
                new ArticleHelper().setSingleArticleMediaDownloadStatus(mContext, aParams.articleInfoId,
                        mediaTitleList, 42);
            } else {
                DownloadInfo info = new DownloadInfo();
                String columnName;

                if (aParams.articleDownloadStatus == 44) {
                    entrySubType = 1214;
                    columnName = "is_supplement_downloaded";
                    supplementUrl = getArticleContentDownloadUrl(mContext, aParams.journalISSN,
                            aParams.articleInfoId + mContext.getString(R.string.ext_supplements)
                                    + mContext.getString(R.string.ext_zip));
                } else {
                    entrySubType = 1216;
                    columnName = "is_abs_supplement_downloaded";
                    supplementUrl = getArticleContentDownloadUrl(mContext, aParams.journalISSN,
                            aParams.articleInfoId + mContext.getString(R.string.ext_abs_supplements)
                                    + mContext.getString(R.string.ext_zip));
                }

                info.setDownloadUrl(supplementUrl);
                info.setArticleInfoId(aParams.articleInfoId);
                info.setIssuePii("0");
                info.setDownloadEntryType(1222);
                info.setEntrySubType(entrySubType);
                info.setCoverTitle("Supplementary: " + aParams.title);
                info.setJournalId(Integer.parseInt(aParams.journalId));
                info.setJournalISSN(aParams.journalISSN);


                // Here the manager starts before the article flag becomes 42, the reverse of the
                // order in startAipSupplementDownload.
                ContentDownloadManager.getInstance().startSingleArticleMultimediaDownload(mContext, info);
                final ContentValues values = new ContentValues();
                values.put(columnName, Integer.valueOf(42));
                mContext.getApplicationContext().getContentResolver().update(JBSMContract.ArticleTable.CONTENT_URI,
                        values, "article_info_id=?",
                        new String[]{aParams.articleInfoId});

                new ArticleHelper().setSingleArticleMediaDownloadStatus(mContext, aParams.articleInfoId,
                        mediaTitleList, 42);
            }
        }).subscribeOn(Schedulers.newThread()).subscribe(AppUtils.getEmptyObserver());
    }

    /**
     * @param journalId        : journalId
     * @param journalISSN      : journalISSN
     * @param issuePii         : issuePii
     * @param articleInfoId    : articleInfoId
     */
    public void startDownloadSelectedArticleFullText(final Context context,
                                                     final int journalId, final String journalISSN,
                                                     final String issuePii, final String articleInfoId) {
        // Without a network connection nothing is queued and no status changes.
        if (!AppUtils.checkNetwork(context)) return;
        Completable.fromAction(() -> {
            // A non-blank issuePii other than "0" selects the issue article query; otherwise the
            // article-in-press query for the journal is used. For example, issuePii "0" always
            // goes the AIP route.
            String query = StringUtils.isNotBlank(issuePii) && !issuePii.equalsIgnoreCase("0") ?
                    new ArticleHelper().getQueryForArticles(issuePii, articleInfoId, "1") :
                    new ArticleHelper().getQueryForArticleInPress(journalId, articleInfoId, "1");

            // DatabaseQueries runs the query and builds the request, and the result may be null.
            DownloadInfo result = DatabaseQueries.downloadSelectedArticleFulltext(context, query, journalISSN);
            // Only a non-null request with a non-zero priority order continues. It is flagged as
            // priority updated and given status 42 before the broadcast and the manager receive
            // it.
            if (result != null && result.getPriorityOrder() != 0) {
                result.setPriorityUpdated(true);
                result.setDownloadStatus(42);

                //Send to UI
                final ContentDownloadUtility mUtility = ContentDownloadUtility.getInstance();
                mUtility.sendAllDownloadBroadcast(context, result);

                ContentDownloadManager.getInstance().startFullTextArticleDownload(context, result);
            }
        }).subscribeOn(Schedulers.newThread()).subscribe(AppUtils.getEmptyObserver());
    }

    /**
     * @param articleInfo : article whose full text needs to be downloaded
     */
    public void startDownloadSelectedArticleFullText(final Context context, final ArticleInfo articleInfo) {
        // The journal id is looked up by ISSN on a new thread, then the int overload runs, which
        // checks the network again and starts yet another thread.
        if (!AppUtils.checkNetwork(context)) return;
        Completable.fromAction(() -> startDownloadSelectedArticleFullText(context,
                new JournalHelper().getJournalId(context, articleInfo.getJournalISSN()), articleInfo.getJournalISSN(),
                articleInfo.getIssuePII(), articleInfo.getArticleInfoId()))
                .subscribeOn(Schedulers.newThread()).subscribe(AppUtils.getEmptyObserver());
    }

    /**
     * @param journalISSN   : ISSN of journal, article belongs to
     * @param issuePii      : issuePii of the article
     * @param articleInfoId : selected article's articleInfoId
     */
    public void startDownloadSelectedArticleFullText(final Context context, final String journalISSN, final String issuePii, final String articleInfoId) {
        // Same as the ArticleInfo overload, with the ISSN, issue PII and article id passed in
        // directly.
        if (!AppUtils.checkNetwork(context)) return;
        Completable.fromAction(() -> startDownloadSelectedArticleFullText(context,
                new JournalHelper().getJournalId(context, journalISSN), journalISSN, issuePii, articleInfoId))
                .subscribeOn(Schedulers.newThread()).subscribe(AppUtils.getEmptyObserver());
    }

    /**
     * Handle Full Text Download for all list of Articles with ArticleInfoId
     *
     * @param context       : context
     * @param articles      : articles is list of articles whose full text need to be downloaded
     */
    public void startDownloadAllListArticlesFullText(final Context context, final List<ArticleInfo> articles) {
        // An empty list returns on the caller's thread without starting background work.
        if (articles.isEmpty()) return;
        Completable.fromAction(() -> {
            List<DownloadInfo> downloadInfoList = getFullTextDownloadInfoListBasedOnArticleInfoList(context, articles);
            if (!downloadInfoList.isEmpty()) {
                // The manager starts first, and afterwards every issue of the listed articles gets
                // 43 and each queued article gets 42.
                ContentDownloadManager.getInstance().startFullTextArticleDownload(context, downloadInfoList);

                final IssueHelper helper = new IssueHelper();
                // The issue PIIs come from the whole input list, including articles skipped for
                // status 44.
                helper.updateIssuesDownloadStatus(context, new ArticleHelper().getIssuePiiSetFromArticlesList(articles), 43);
                ArrayList<ContentProviderOperation> result = DatabaseQueries.getArticlesDownloadStatusUpdationList(downloadInfoList, 42);
                if (result != null && !result.isEmpty()) {
                    DatabaseQueries.updateAllArticlesDownloadStatus(context, result);
                }
            }

        }).subscribeOn(Schedulers.newThread()).subscribe(AppUtils.getEmptyObserver());
    }

    /**
     * Handle Download Abstract for all list of Articles with ArticleInfoId
     *
     * @param context       : context
     * @param articles      : articles is list of articles whose abstract need to be downloaded
     */
    public void startDownloadAbstractOfSelectedArticles(final Context context, final List<ArticleInfo> articles) {
        // An empty list returns at once; otherwise the selection and the manager call run on a new
        // thread.
        if (articles.isEmpty()) return;
        Completable.fromAction(() -> {
            List<DownloadInfo> list = new ArrayList<>();
            for (ArticleInfo info : articles) {
                // Keeps only articles whose abstract is present and whose downloaded flag is 0;
                // the others are skipped without error.
                if (info.getIsAbstractPresent() > 0 && info.isAbstractDownloaded() == 0) {
                    // The journal id string is parsed for each article; the request uses relative
                    // paths from getDownloadInfoForArticleAbstract.
                    DownloadInfo downloadInfo = getDownloadInfoForArticleAbstract(context, info.getJournalISSN(),
                            Integer.parseInt(info.getJournalId()), info.getIssuePII(), info);
                    list.add(downloadInfo);
                }
            }
            // When no article qualifies, the manager is not called.
            if (list.isEmpty()) {
                return;
            }
            ContentDownloadManager.getInstance().startAbstractArticleDownload(context, list);
        }).subscribeOn(Schedulers.newThread()).subscribe(AppUtils.getEmptyObserver());
    }

    /**
     * Fetch the issue articles metadata and then start their full text download
     */
    private void getMetaDataAndStartDownloadForIssueArticles(final Context context,
                                                             final String issn, String issuePii) {
        // The outer Completable runs on a new thread and starts an inner chain that processes the
        // issue contents and then rebuilds the download list from the updated local rows.
        Completable.fromAction(() -> {
            final JournalHelper journalHelper = new JournalHelper();
            // Journal id and journal type for the service call come from the stored journal record
            // for this ISSN.
            final JournalBean journalBean = journalHelper.getJournalDataFromDb(context, issn);

            // Calls the issue article list service with both boolean flags false; the download
            // list is built only after this single emits.
            ContentServiceFactory.getIssueArticleListService()
                    .processForIssueToc(context.getApplicationContext(), journalBean.getJournalId(),
                            issn, journalBean.getJournalType(), issuePii, false, false)
                    .observeOn(Schedulers.newThread())
                    .flatMap(issueToc -> Single.just(getDownloadInfoListOfIssueArticles(context, issn, issuePii, false)))
                    .subscribeOn(Schedulers.computation())
                    .subscribe(new DisposableSingleObserver<List<DownloadInfo>>() {
                        // Errors are dropped after disposing, so a failed contents fetch starts no
                        // download and changes no status.
                        @Override
                        public void onError(Throwable e) {
                            dispose();
                        }

                        @Override
                        public void onSuccess(List<DownloadInfo> downloadInfoList) {
                            try {
                                // beginDownloadForIssueArticleFullText returns at once for an
                                // empty list, so an issue whose articles all have status 44
                                // changes nothing.
                                beginDownloadForIssueArticleFullText(context, downloadInfoList, issuePii);
                            } finally {
                                dispose();
                            }
                        }
                    });
        }).subscribeOn(Schedulers.newThread()).observeOn(Schedulers.newThread()).subscribe(AppUtils.getEmptyObserver());
    }

    /**
     * Builds the relative URL of one supplement file. For ISSN I, article A and title T the result
     * is "/download/article/supplement/I/" then A with the chosen extension, then "/T", passed
     * through Uri parse and rebuild.
     */
    public String createMediaDownloadUrl(Context mContext, String mediaTitle,
                                         String journalISSN, String articleInfoId) {
        String articleInfoIdUrl = articleInfoId;
        // A database lookup by media title and article id decides between the abstract-supplement
        // and the full-text supplement extension.
        if (DatabaseQueries.isAbstractSingleSupplement(mContext, mediaTitle, articleInfoId)) {
            articleInfoIdUrl = articleInfoIdUrl + mContext.getString(R.string.ext_abs_supplements);
        } else {
            articleInfoIdUrl = articleInfoIdUrl + mContext.getString(R.string.ext_supplements);
        }

        articleInfoIdUrl = articleInfoIdUrl + "/" + mediaTitle;

        StringBuilder builder = new StringBuilder();
        builder.append(ContentDownloadApiSuffix.SUPPLEMENT_DOWNLOAD.getValue());
        builder.append(journalISSN).append("/");
        builder.append(articleInfoIdUrl);

        Uri uri = Uri.parse(builder.toString()).buildUpon().build();

        return uri.toString();
    }

    /**
     * @return DownloadInfo for the full text download of the article
     */
    private DownloadInfo getDownloadInfoData(Context context, ArticleInfo info,
                                             Map<String, Integer> journalIdList) {
        // Full-text requests built here always get priority order 1, and the issue PII "0" when
        // the article has none.
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.setPriorityOrder(1);
        downloadInfo.setArticleInfoId(info.getArticleInfoId());
        int journalId = 0;
        // The journal id comes from one of three places. When the map is empty and the article's
        // id is blank, it is looked up by ISSN; when the map is empty otherwise, the article's own
        // id is parsed; when the map is not empty, the map entry for the article's ISSN is used.
        if (journalIdList.isEmpty() && StringUtils.isBlank(info.getJournalId())) {
            journalId = new JournalHelper().getJournalId(context, info.getJournalISSN());
        } else if (journalIdList.isEmpty()) {
            journalId = Integer.parseInt(info.getJournalId());
        } else {
            journalId = journalIdList.get(info.getJournalISSN());
        }
        downloadInfo.setJournalId(journalId);
        String issuePii = StringUtils.isBlank(info.getIssuePII()) ? "0" : info.getIssuePII();
        downloadInfo.setIssuePii(issuePii);
        downloadInfo.setDownloadEntryType(1222);

        downloadInfo.setJournalISSN(info.getJournalISSN());
        downloadInfo.setCoverTitle(info.getTitle());
        downloadInfo.setReleaseDate(info.getReleaseDate());

        // Each request carries the current IP info JSON and an entitlement flag computed from the
        // journal ISSN and the release date.
        downloadInfo.setIpInfo(IPAuthManager.getInstance().getIpInfoJSON());

        boolean isEntitled = AppUtils.isEntitledByIpForArticle(info.getJournalISSN(), info.getReleaseDate());
        downloadInfo.setEntitled(isEntitled);

        // The figures archive URL is added only when the article reports exactly 1 for having
        // figures.
        if (info.getHasFigure() == 1) {
            String articleImageDownloadUrl = getArticleContentDownloadUrl(
                    context,
                    info.getJournalISSN(),
                    info.getArticleInfoId() + context.getString(R.string.ext_images) + context.getString(R.string.ext_zip));
            downloadInfo.setArticleImageDownloadUrl(articleImageDownloadUrl);
        }

        // The main archive URL is absolute and uses only the article id plus the zip extension,
        // with no type-specific extension.
        String downloadUrl = getArticleContentDownloadUrl(
                context,
                info.getJournalISSN(),
                info.getArticleInfoId() + context.getString(R.string.ext_zip));
        downloadInfo.setDownloadUrl(downloadUrl);

        downloadInfo.setEntrySubType(1212);

        return downloadInfo;
    }

    /**
     * @return List of all unique journalIssn is ArticleList [articles]
     */
    private Collection<String> getJournalIssnListFromArticlesList(List<ArticleInfo> articles) {
        // The LinkedHashSet drops repeated ISSNs and keeps them in the order first seen; for
        // articles from journals X, Y, X the result is X, Y.
        return com.annimon.stream.Stream.of(articles)
                .map((Function<ArticleInfo, String>) ArticleInfo::getJournalISSN)
                .collect(Collectors.toCollection(LinkedHashSet::new));
    }

    /**
     * Get DownloadInfo Data List for Full Text Article Download
     *
     * @param articles  list of articles
     * @param context   :
     * @return DownloadInfo List
     */
    private List<DownloadInfo> getFullTextDownloadInfoListBasedOnArticleInfoList(Context context,
                                                                                 List<ArticleInfo> articles) {
        // An empty list returns an immutable empty list before any journal lookup.
        if (articles.isEmpty()) {
            return Collections.emptyList();
        }

        final JournalHelper journalHelper = new JournalHelper();
        // Journal ids for all distinct ISSNs are fetched in one lookup, and getDownloadInfoData
        // uses that map instead of querying per article.
        Map<String, Integer> journalIdList = journalHelper.getJournalIdBasedOnJournalsList(context, getJournalIssnListFromArticlesList(articles));

        final List<DownloadInfo> result = new ArrayList<>();
        for (ArticleInfo info : articles) {
            // Articles with status 44 are left out, so the result can be shorter than the input or
            // empty.
            if (info.getDownloadStatus() == 44) {
                continue;
            }
            DownloadInfo downloadInfo = getDownloadInfoData(context, info, journalIdList);
            result.add(downloadInfo);
        }
        return result;
    }
}
