package com.valronor.stmj.jat.newsstand.amgp.database;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.annimon.stream.a.d;
import com.annimon.stream.a.e;
import com.annimon.stream.b_2;
import com.valronor.stmj.jat.newsstand.amgp.app.AppAdsConfigModel;
import com.valronor.stmj.jat.newsstand.amgp.bean.ArticleInfo;
import com.valronor.stmj.jat.newsstand.amgp.bean.OAInfo;
import com.valronor.stmj.jat.newsstand.amgp.bean.model.AnnouncementBean;
import com.valronor.stmj.jat.newsstand.amgp.download.manager.bean.DownloadInfo;
import com.valronor.stmj.jat.newsstand.amgp.exception.NoResultsFoundException;
import com.valronor.stmj.jat.newsstand.amgp.utils.AppUtils;
import com.valronor.stmj.jat.newsstand.amgp.utils.OaUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Database queries that return data.
 *
 */
public class DatabaseQueries {

    public static Collection<String> getAllIssuePiisForJournal(final Context context, final int jId) {
        try {

            final String[] issuePii = {"issue_pii"};
            final String selectionClause = "j_id= ?";
            final String[] selectionArgs = {Integer.toString(jId)};

            // LinkedHashSet keeps the order the rows come back in and drops duplicate piis.
            Collection<String> issuePiis = new LinkedHashSet<>();

            try (final Cursor cursor = context.getContentResolver()
                .query(JBSMContract.IssueTable.CONTENT_URI, issuePii, selectionClause, selectionArgs, null)) {

                // A null cursor yields an empty, mutable set instead of an exception.
                if (cursor == null) {
                    return new HashSet<>(1);
                }

                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    issuePiis.add(cursor.getString(0/*issue pii*/));
                }
            }

            return issuePiis;
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public static Collection<String> getAllJournalIssn(final Context context) {
        try {

            final String[] journalISSNColumn = {"issn"};

            try (final Cursor cursor = context.getContentResolver()
                .query(JBSMContract.JournalsTable.CONTENT_URI, journalISSNColumn, null, null, null)) {

                // A null cursor yields an immutable empty set, so callers must not add to it.
                if (cursor == null) {
                    return Collections.emptySet();
                }

                // Duplicate ISSNs collapse to one entry; first-seen order is kept.
                final Collection<String> journalIssnTypes = new LinkedHashSet<>();

                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    journalIssnTypes.add(cursor.getString(0)); // the journal issn.
                }

                return journalIssnTypes;
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    private static AppAdsConfigModel getAppAdsConfigModelFromCursor(final Cursor cursor) {

        final AppAdsConfigModel appAdsConfigModel = new AppAdsConfigModel();

        // Column indexes are looked up by name, so this works with any column order in the
        // projection. Each name must appear in the projection of getAppAdsConfigModelList.
        appAdsConfigModel.setBannerPortraitSplashScreenAdIpad(
            cursor.getString(cursor.getColumnIndex("app_banner_portrait_splash_screen_ad_ipad")));
        appAdsConfigModel.setBannerPortraitSplashScreenAdIphone(
            cursor.getString(cursor.getColumnIndex("app_banner_portrait_splash_screen_ad_iphone")));
        appAdsConfigModel.setMultiJournalFullPagePortraitAdIphone4(
            cursor.getString(cursor.getColumnIndex("mj_full_page_portrait_ad_iphone4")));
        appAdsConfigModel.setMultiJournalFullPagePortraitAdIphone5(
            cursor.getString(cursor.getColumnIndex("mj_full_page_portrait_ad_iphone5")));
        appAdsConfigModel.setMultiJournalFullPagePortraitAdIpad(
            cursor.getString(cursor.getColumnIndex("mj_full_page_portrait_ad_ipad")));
        appAdsConfigModel.setMultiJournalFullPageLandscapeAdIpad(
            cursor.getString(cursor.getColumnIndex("mj_full_page_landscape_ad_ipad")));
        appAdsConfigModel.setMultiJournalBannerPortraitAdIphone(
            cursor.getString(cursor.getColumnIndex("mj_banner_portrait_ad_iphone")));
        appAdsConfigModel.setMultiJournalBannerPortraitAdIpad(
            cursor.getString(cursor.getColumnIndex("mj_banner_portrait_ad_ipad")));

        return appAdsConfigModel;
    }

    public static AppAdsConfigModel getAppAdsConfigModelList(final Context context) {
        try {

            final String[] configResponseModelList = {
                "app_banner_portrait_splash_screen_ad_ipad",
                "app_banner_portrait_splash_screen_ad_iphone",
                "mj_full_page_portrait_ad_iphone4",
                "mj_full_page_portrait_ad_iphone5", "mj_full_page_portrait_ad_ipad",
                "mj_full_page_landscape_ad_ipad", "mj_banner_portrait_ad_iphone",
                "mj_banner_portrait_ad_ipad"
            };

            try (final Cursor cursor = context.getContentResolver()
                .query(JBSMContract.ConfigTable.CONTENT_URI, configResponseModelList, null, null, null)) {

                // Unlike the other lookups, an absent cursor or zero rows is treated as an error
                // rather than an empty result.
                if (cursor == null || cursor.getCount() < 1) {
                    throw new NoResultsFoundException("No App config found");
                }

                // Only the first config row is used; any further rows are ignored.
                cursor.moveToFirst();

                return getAppAdsConfigModelFromCursor(cursor);
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public static int getArticleDownloadStatus(final Context context, final String articleInfoId) {
        try {

            final String[] COLUMNS = {"download_status"};
            final String SELECTION = "article_info_id = ?";
            final String[] SELECTION_ARGS = {articleInfoId};

            try (Cursor cursor = context.getContentResolver()
                .query(JBSMContract.ArticleTable.CONTENT_URI, COLUMNS, SELECTION, SELECTION_ARGS, null)) {

                if (cursor == null) {
                    return 0;
                }

                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    // Returns the status of the first matching row only. The loop never reaches a
                    // second iteration.
                    return cursor.getInt(cursor.getColumnIndex("download_status"));
                }

                // No matching article, like a null cursor, gives status 0.
                return 0;
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public static Map<String/*article info id*/, ArticleInfo> getArticleDownloadStatusNotesAndBookmarkCountUpdates(
        final Context context, final String issuePii) {
        try {

            // A blank or null pii returns an immutable empty map without querying.
            if (StringUtils.isBlank(issuePii)) {
                return Collections.emptyMap();
            }

            final String[] columns = {
                "article_info_id", "title", "download_status",
                "is_bookmarked",
                "(SELECT  count ( highlight_object._id) FROM highlight_object WHERE highlight_object.selected_article_info_id = article.article_info_id) as notes_count"
            };

            final String SELECTION = "issue_pii = ?";
            final String[] SELECTION_ARGS = {issuePii};

            try (Cursor cursor = context.getContentResolver()
                .query(JBSMContract.ArticleTable.CONTENT_URI, columns, SELECTION, SELECTION_ARGS, null)) {

                if (cursor == null) {
                    return Collections.emptyMap();
                }

                final Map<String, ArticleInfo> articleInfoMap = new HashMap<>();

                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {

                    final String articleInfoId = cursor.getString(cursor.getColumnIndex("article_info_id"));
                    final String isBookmarked = cursor.getString(cursor.getColumnIndex("is_bookmarked"));
                    // Only the text "1" counts as bookmarked. Null, blank or any other value gives
                    // false.
                    final boolean isArticleBookmarked =
                        StringUtils.isNotBlank(isBookmarked) && isBookmarked.equalsIgnoreCase("1");

                    final int downloadStatus = cursor.getInt(cursor.getColumnIndex("download_status"));

                    // The map is keyed by article_info_id, so a second row with the same id
                    // replaces the first.
                    articleInfoMap.put(articleInfoId, new ArticleInfo(articleInfoId,
                        isArticleBookmarked/*bookmarked*/,
                        downloadStatus/*downloaded status*/,
                        cursor.getInt(cursor.getColumnIndex("notes_count"))));

                }

                return articleInfoMap;
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public static Map<String/*article info id*/, ArticleInfo> getArticleDownloadStatusNotesAndBookmarkCountUpdates(
        final Context context, final List<String> issuePiis) {
        try {

            final Map<String, ArticleInfo> articleInfoMap = new HashMap<>();

            int pos = 0;

            // Results from every batch are merged into one map keyed by article_info_id. If an
            // article appears in more than one batch, the last row read wins.
            for (final String issuePii : getInClause(issuePiis, "issue_pii")) {

                // notes_count depends on the row alias "article" used inside the subquery, so the
                // outer table must keep that name.
                final String[] columns = {
                    "article_info_id", "download_status",
                    "is_bookmarked",
                    "(SELECT  count ( highlight_object._id) FROM highlight_object WHERE highlight_object.selected_article_info_id = article.article_info_id) as notes_count"
                };

                // Each selection string from getInClause is paired with its argument slice by
                // position: pos is incremented exactly once per query, so the clause and the
                // arguments from getInClauseParams stay in step. Moving the pos++ or skipping it
                // on any path would misalign them.
                try (Cursor cursor = context.getContentResolver()
                    .query(JBSMContract.ArticleTable.CONTENT_URI, columns, issuePii,
                        getInClauseParams(issuePiis.toArray(new String[issuePiis.size()]), pos++), null)) {

                    if (cursor == null) {
                        continue;
                    }

                    for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {

                        final String articleInfoId = cursor.getString(cursor.getColumnIndex("article_info_id"));
                        final String isBookmarked = cursor.getString(cursor.getColumnIndex("is_bookmarked"));
                        final boolean isArticleBookmarked =
                            StringUtils.isNotBlank(isBookmarked) && isBookmarked.equalsIgnoreCase("1");

                        final int downloadStatus = cursor.getInt(cursor.getColumnIndex("download_status"));

                        articleInfoMap.put(articleInfoId, new ArticleInfo(articleInfoId,
                            isArticleBookmarked/*bookmarked*/,
                            downloadStatus/*downloaded status*/,
                            cursor.getInt(cursor.getColumnIndex("notes_count"))));

                    }
                }
            }
            return articleInfoMap;
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public static int[] getArticleSupplementDownloadedCount(final Context context, final String issuePII) {
        try {

            // Stays all zeros when the cursor is null or has no rows.
            final int[] topButtonsConfig = new int[4];

            try (final Cursor cursor = context.getContentResolver()
                .query(JBSMContract.ArticleTable.ARTICLES_JOIN_ISSUE_CONTENT_URI, null, getDownloadCount(issuePII),
                    null, null)) {

                if (cursor == null) {
                    return topButtonsConfig;
                }

                // Only the first row is read.
                cursor.moveToFirst();
                if (!cursor.isAfterLast()) {

                    // The four counts are read by column position, so they depend on the column
                    // order produced by getDownloadCount.
                    topButtonsConfig[0] = cursor.getInt(0);
                    topButtonsConfig[1] = cursor.getInt(1);
                    topButtonsConfig[2] = cursor.getInt(2);
                    topButtonsConfig[3] = cursor.getInt(3);
                }

                return topButtonsConfig;
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public static ArrayList<ContentProviderOperation> getArticlesDownloadStatusUpdationList(
        final List<DownloadInfo> articleInfoList, final int downloadStatus) {

        // Builds one update per DownloadInfo, all setting the same status. Yield is allowed so a
        // batch applying these operations may yield between them. An empty input list gives an
        // empty ArrayList.
        return com.annimon.stream.d.a(articleInfoList).a((d<DownloadInfo, ContentProviderOperation>) articleInfo -> {

            final ContentValues contentValues = new ContentValues();
            contentValues.put("download_status", downloadStatus);

            return ContentProviderOperation.newUpdate(JBSMContract.ArticleTable.CONTENT_URI).withValues(contentValues)
                .withSelection("article_info_id = ?", new String[]{articleInfo.getArticleInfoId()})
                .withYieldAllowed(true).build();
        }).a(b_2.a(ArrayList::new));
    }

    @Deprecated
    private static List<Object> getArticlesListBasedOnScreenForArticleDetailScreen(
        final Context context, final Cursor cursor)
    {

        final List<Object> articles = new ArrayList<>();
        // Collected ids feed the single batched open-access lookup after the loop instead of one
        // lookup per row.
        final List<String> artInfoIds = new ArrayList<>(cursor.getCount());
        // The cursor is rewound to the first row before reading, so any prior position is ignored.
        // An empty cursor gives an empty list.
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {

            final ArticleInfo articleInfo = new ArticleInfo();
            // When the cursor has no article_id column, the row's _id is used as the article id.
            articleInfo.setArticleId(
                cursor.getString(cursor.getColumnIndex((cursor.getColumnIndex("article_id") == -1)
                    ? "_id" : "article_id")));
            articleInfo.setArticleInfoId(cursor.getString(cursor.getColumnIndex("article_info_id")));
            artInfoIds.add(articleInfo.getArticleInfoId());
            articleInfo.setIssuePII(cursor.getString(cursor.getColumnIndex("issue_pii")));
            articleInfo.setJournalId(cursor.getString(cursor.getColumnIndex("journal_id")));
            articleInfo.setType(cursor.getString(cursor.getColumnIndex("type")));
            articleInfo.setSubType(cursor.getString(cursor.getColumnIndex("article_sub_type")));
            articleInfo.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            articleInfo.setAuthors(cursor.getString(cursor.getColumnIndex("author")));
            articleInfo.setPageRange(cursor.getString(cursor.getColumnIndex("page_range")));
            articleInfo.setArticleBookmarked(cursor.getString(cursor.getColumnIndex("is_bookmarked")));
            articleInfo.setBookmarkDate(cursor.getString(cursor.getColumnIndex("bookmark_created_date")));
            articleInfo.setReleaseDate(cursor.getString(cursor.getColumnIndex("date_of_release")));
            articleInfo.setDownloadStatus(cursor.getInt(cursor.getColumnIndex("download_status")));
            articleInfo.setHasSuppliments(
                cursor.getInt(cursor.getColumnIndex("has_supplements")) > 0);
            articleInfo.setArticleDownloaded(
                cursor.getInt(cursor.getColumnIndex("is_article_downloaded")) > 0);
            articleInfo.setHasFigure(cursor.getInt(cursor.getColumnIndex("has_figures")));
            articleInfo.setHasVideo(cursor.getInt(cursor.getColumnIndex("has_videos")));
            articleInfo.setHasAudio(cursor.getInt(cursor.getColumnIndex("has_audios")));
            articleInfo.setHasOtherFiles(cursor.getInt(cursor.getColumnIndex("has_documents")));
            articleInfo.setCitationText(cursor.getString(cursor.getColumnIndex("citation_text")));

            // has_tables is optional in the projection; when absent, the table flag is left at its
            // default.
            if (cursor.getColumnIndex("has_tables") != -1) {
                articleInfo.setHasTable(cursor.getInt(cursor.getColumnIndex("has_tables")));
            }

            // Only the value 1 marks an article in press; any other value is false.
            articleInfo.setAip(cursor.getInt(cursor.getColumnIndex("article_in_press")) == 1);

            articleInfo.setSupplementDownloaded(
                cursor.getInt(cursor.getColumnIndex("is_supplement_downloaded")) == 1);
            articleInfo.setLancetArticleColorName(
                cursor.getString(cursor.getColumnIndex("lancet_article_color_name")));
            articleInfo.setSupplementStatus(
                cursor.getInt(cursor.getColumnIndex("is_supplement_downloaded")));
            articleInfo.setCmeArticle(
                1 == cursor.getInt(cursor.getColumnIndex("is_cme_article")));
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
                cursor.getInt(cursor.getColumnIndex("Is_Updated")) == 1); // 0 => false, 1 => true.

            // Journal, ad and issue columns are optional. An absent column gives an empty string,
            // while a present column holding NULL gives null.
            articleInfo.setJournalISSN(
                cursor.getColumnIndex("issn") == -1 ? "" :
                    cursor.getString(cursor.getColumnIndex("issn")));
            articleInfo.setJournalName(
                cursor.getColumnIndex("name") == -1 ? "" :
                    cursor.getString(cursor.getColumnIndex("name")));
            articleInfo.setJournalType(
                cursor.getColumnIndex("journal_type") == -1 ? "" :
                    cursor.getString(cursor.getColumnIndex("journal_type")));
            articleInfo.setAccessType(
                cursor.getColumnIndex("acess_type") == -1 ? "" :
                    cursor.getString(cursor.getColumnIndex("acess_type")));
            articleInfo.setAdIdPhone(
                cursor.getColumnIndex("banner_portrait_ad_iPhone") == -1 ? "" :
                    cursor.getString(cursor.getColumnIndex("banner_portrait_ad_iPhone")));
            articleInfo.setAdIdTablet(
                cursor.getColumnIndex("banner_portrait_ad_ipad") == -1 ? "" :
                    cursor.getString(cursor.getColumnIndex("banner_portrait_ad_ipad")));
            articleInfo.setSkyScraperAdId(
                cursor.getColumnIndex("sky_crapper_portrait_ad_ipad") == -1 ? "" :
                    cursor.getString(cursor.getColumnIndex("sky_crapper_portrait_ad_ipad")));
            articleInfo.setIssueNo(
                cursor.getColumnIndex("issue_no") == -1 ? "" :
                    cursor.getString(cursor.getColumnIndex("issue_no")));
            articleInfo.setIssueVol(
                cursor.getColumnIndex("vol_no") == -1 ? "" :
                    cursor.getString(cursor.getColumnIndex("vol_no")));
            articleInfo.setIssueDate(
                cursor.getColumnIndex("date") == -1 ? "" :
                    cursor.getString(cursor.getColumnIndex("date")));

            final String releaseDateD = cursor.getColumnIndex("release_date_display") == -1 ? "" :
                cursor.getString(cursor.getColumnIndex("release_date_display"));

            final String releaseDateADisplay =
                cursor.getColumnIndex("release_date_abbr_display") == -1 ? "" :
                    cursor.getString(cursor.getColumnIndex("release_date_abbr_display"));

            // For in-press articles the title comes from aip_title, but it is read only when
            // release_date_display is in the projection; otherwise the title is empty. The
            // release-date display is not set on this path.
            if (articleInfo.isAip()) {

                articleInfo.setActionBarTitle(
                    cursor.getColumnIndex("release_date_display") == -1 ? "" :
                        cursor.getString(cursor.getColumnIndex("aip_title")));
            } else {

                // For regular articles the same computed date string serves as both the action bar
                // title and the release-date display. The tablet check selects between the
                // abbreviated and full forms.
                final String issueDate = AppUtils.getIssueDate(AppUtils.isTablet(context.getApplicationContext()),
                    releaseDateADisplay, releaseDateD);

                articleInfo.setActionBarTitle(issueDate);
                articleInfo.setReleaseDateDisplay(issueDate);
            }

            articles.add(articleInfo);
            cursor.moveToNext();
        }

        // The lookup is keyed by article info id and takes the ids gathered above.
        final Map<String, OAInfo> oaInfoMap =
            OaUtils.getOaInfoWithDefault(context.getApplicationContext(), artInfoIds);

        // Articles without an entry in oaInfoMap keep whatever OA info they already had; only
        // matched ones are updated.
        com.annimon.stream.d.a(articles).a((d<Object, ArticleInfo>) article -> (ArticleInfo) article).a(
            (e<ArticleInfo>) articleInfo -> oaInfoMap.containsKey(articleInfo.getArticleInfoId()))
            .a(articleInfo -> {
                articleInfo.setOaInfo(oaInfoMap.get(articleInfo.getArticleInfoId()));
            });

        // Both collections are local and already consumed, so clearing them has no effect on the
        // returned list.
        oaInfoMap.clear();
        artInfoIds.clear();

        return articles;
    }

    /**
     * Return the Contentvalues for the {@link AnnouncementBean}
     *
     * @param bean The {@link AnnouncementBean}.
     * @return The ContentValues required for inserting the given {@link AnnouncementBean}.
     */
    public static ContentValues getContentValuesForAnnouncement(final AnnouncementBean bean) {
        final ContentValues values = new ContentValues();
        // Keys must match the announcement table column names used by the provider.
        values.put("announcement_id", bean.getAnnouncementId());
        values.put("announcement_text", bean.getAnnouncementText());
        values.put("announcement_title", bean.getAnnouncementTitle());
        values.put("announcement_date", bean.getAnnouncementDate());
        return values;
    }
}
