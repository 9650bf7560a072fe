/*
 * Reads and writes the locally stored journal catalogue through the app's SQLite database and
 * content provider. It maps journal rows to JournalBean, JournalUiModel and JournalSplashModel
 * objects, answers single-value lookups by ISSN or id, and reports stored content sizes.
 * insertOrUpdateJournals turns a downloaded list of JournalBean objects into batches of
 * ContentProviderOperation for the journal, link, AIP count, aims and scope, editors and theme
 * tables. While it builds those batches it already writes issues and deletes old links.
 * updateDatabaseForArticles clears one journal's download state by action codes 111 to 116,
 * resetting article, issue, file size and authentication rows before removing article folders from
 * storage. The class has no fields, and every cursor opened here is closed in a finally block.
 */
package com.valronor.stmj.jat.newsstand.amgp.api;

import android.content.ContentProviderOperation;
import android.content.ContentProviderOperation.Builder;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.annimon.stream.function.Function;
import com.annimon.stream.function.Predicate;
import com.annimon.stream.Collectors;
import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.accesscontrol.AccessController;
import com.valronor.stmj.jat.newsstand.amgp.bean.OAInfo;
import com.valronor.stmj.jat.newsstand.amgp.bean.model.IssueBean;
import com.valronor.stmj.jat.newsstand.amgp.bean.model.JournalBean;
import com.valronor.stmj.jat.newsstand.amgp.bean.model.JournalLinkBean;
import com.valronor.stmj.jat.newsstand.amgp.bean.model.JournalSectionBean;
import com.valronor.stmj.jat.newsstand.amgp.database.DBHelper;
import com.valronor.stmj.jat.newsstand.amgp.database.DatabaseQueries;
import com.valronor.stmj.jat.newsstand.amgp.database.JBSMContract;
import com.valronor.stmj.jat.newsstand.amgp.download.ContentDownloadHelper;
import com.valronor.stmj.jat.newsstand.amgp.download.manager.utils.DownloadUtils;
import com.valronor.stmj.jat.newsstand.amgp.download.model.BrandingImageContentDownloadModel;
import com.valronor.stmj.jat.newsstand.amgp.exception.DatabaseException;
import com.valronor.stmj.jat.newsstand.amgp.exception.NoResultsFoundException;
import com.valronor.stmj.jat.newsstand.amgp.multijournal.model.JournalSplashModel;
import com.valronor.stmj.jat.newsstand.amgp.multijournal.model.JournalUiModel;
import com.valronor.stmj.jat.newsstand.amgp.providers.JBSMSharedPreference;
import com.valronor.stmj.jat.newsstand.amgp.theme.ThemeHelper;
import com.valronor.stmj.jat.newsstand.amgp.theme.model.ThemeModel;
import com.valronor.stmj.jat.newsstand.amgp.usage.model.JournalContentSizeBean;
import com.valronor.stmj.jat.newsstand.amgp.usage.model.JournalSizeBean;
import com.valronor.stmj.jat.newsstand.amgp.utils.AppUtils;
import com.valronor.stmj.jat.newsstand.amgp.utils.OaUtils;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * Stateless helper: callers create instances freely, and the two static-like writers
 * (updateJournalBookmark is static, updateRssEntriesInDb is not) only schedule work on RxJava
 * schedulers. Every other public method runs its queries on the calling thread, so callers must
 * keep them off the main thread themselves.
 */
public final class JournalHelper {

    /**
     * Removes the on-disk folders for each listed article and marks its media as not downloaded.
     * The journal's ISSN is looked up first because the download folder paths are built from ISSN
     * plus article_info_id. A journalId that is not a decimal integer makes Integer.valueOf throw
     * NumberFormatException before anything is deleted.
     */
    private void deleteContentFromSDCardAndResetDownloadMediaStatus(Context context, boolean isFullTextDeleted, String journalId, List<String> articleInfoIdList) {
        String strJournalIssn = getJournalIssnFromJournalId(context, Integer.valueOf(journalId));
        // A null or empty id list does nothing more, although the ISSN lookup above has already
        // run by then.
        if (articleInfoIdList != null && articleInfoIdList.size() > 0) {
            for (int i = 0; i < articleInfoIdList.size(); i++) {
                String articleInfoId = articleInfoIdList.get(i);
                // Full-text and PDF folders are removed only for the "overall", "issues" and
                // "articles in press" actions, which pass true. The media-only actions pass false,
                // so for them only the supplements folder below is touched.
                if (isFullTextDeleted) {
                    AppUtils.deleteDirectory(DownloadUtils.getPathFolderArticleFullText(context, strJournalIssn, articleInfoId));
                    AppUtils.deleteDirectory(DownloadUtils.getPathFolderArticlePdf(context, strJournalIssn, articleInfoId));
                }
                AppUtils.deleteDirectory(DownloadUtils.getPathFolderArticleSupplements(context, strJournalIssn, articleInfoId));
                // Runs once per article as its own database write, so a list of n ids costs n
                // separate updates after the folder deletions.
                DatabaseQueries.setArticleMediaDownloadedStatus(context, articleInfoId, 0);
            }
        }
    }

    /**
     * The selection strings here mirror the article updates in updateDatabaseForArticles; keep
     * both in step or authentication rows will be dropped for articles that still hold content.
     * Case 111 clears matching rows of the journal, whether in press or not.
     */
    private void deleteFromAuthenticationTbl(Context context, int deletionContentType, String journalId) {
        // journalId is spliced directly into the selection text for 113 and 115, so for those it
        // must be a bare numeric id or the statement will not parse. Case 111 binds it as an
        // argument instead.
        switch (deletionContentType) {
            case 111: // overall articles
                context.getContentResolver().delete(JBSMContract.AuthenticationTable
                        .CONTENT_URI, "article_info_id IN  (SELECT article_info_id FROM article WHERE journal_id=? AND is_bookmarked = 0 AND article_info_id not in  (select selected_article_info_id from highlight_object) )", new String[]{journalId});
                break;

            case 113: // issues only
                // Limits the delete to articles with article_in_press = 0, matching the
                // issues-only article update in updateDatabaseForArticles.
                context.getContentResolver().delete(JBSMContract.AuthenticationTable
                        .CONTENT_URI, "article_info_id IN " +
                        " (SELECT article_info_id FROM article WHERE "
                        + "journal_id=" + journalId + " AND article_in_press = 0 AND is_bookmarked" +
                        " = 0 AND article_info_id not in  (select selected_article_info_id from highlight_object) )", null);
                break;

            case 115: // articles in press
                // Besides article_in_press = 1, rows whose download_status is 42 are excluded, the
                // same extra filter the in-press article update uses, so those articles keep their
                // authentication rows.
                context.getContentResolver().delete(JBSMContract.AuthenticationTable.CONTENT_URI, "article_info_id IN " +
                        " (SELECT article_info_id FROM article WHERE "
                        + "journal_id=" + journalId + " AND article_in_press = 1 AND is_bookmarked" +
                        " = 0 AND download_status != 42 AND article_info_id not in  (select selected_article_info_id from highlight_object) )", null);
                break;

            // Codes 112, 114 and 116 land here and delete nothing; updateDatabaseForArticles never
            // calls this for them anyway, since media-only clearing keeps the article text and its
            // authentication.
            default:
                break;
        }
    }

    /**
     * Collects the article_info_id values targeted by a deletion action before any row is changed.
     * The result is later used to find folders to remove. DatabaseQueries supplies one SQL text
     * per code; each must select a column named article_info_id. An unknown code leaves the list
     * empty, and no query is run.
     */
    private ArrayList<String> getArticleInfoIdListForDeletion(Context context, int val, String journalId) {
        ArrayList<String> articleInfoIdList = new ArrayList<>();
        Cursor cursor = null;
        try {
            DatabaseQueries query = new DatabaseQueries();
            switch (val) {
                case 111: // overall articles
                    String selectionArticlesDeletion = query.getQueryForOverallArticlesDeletion(journalId);
                    cursor = DBHelper.getInstance(context).getReadableDatabase().rawQuery(selectionArticlesDeletion, null);
                    if (cursor != null) {
                        // On an empty result moveToFirst leaves the cursor after the last row, so
                        // isAfterLast is true at once and the loop adds nothing.
                        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                            articleInfoIdList.add(cursor.getString(cursor.getColumnIndex("article_info_id")));
                        }
                    }
                    break;

                case 112: // overall media
                    String selectionMediaDeletion = query.getQueryForOverallMediaDeletion(journalId);
                    cursor = DBHelper.getInstance(context).getReadableDatabase().rawQuery(selectionMediaDeletion, null);
                    if (cursor != null) {
                        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                            articleInfoIdList.add(cursor.getString(cursor.getColumnIndex("article_info_id")));
                        }
                    }
                    break;

                case 113: // issues only
                    String selectionIssuesDeletion = query.getQueryOnlyForIssuesDeletion(journalId);
                    cursor = DBHelper.getInstance(context).getReadableDatabase().rawQuery(selectionIssuesDeletion, null);
                    if (cursor != null) {
                        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                            articleInfoIdList.add(cursor.getString(cursor.getColumnIndex("article_info_id")));
                        }
                    }
                    break;

                case 114: // issues media only
                    String selectionIssuesMediaDeletion = query.getQueryOnlyForIssuesMediaDeletion(journalId);
                    cursor = DBHelper.getInstance(context).getReadableDatabase().rawQuery(selectionIssuesMediaDeletion, null);
                    if (cursor != null) {
                        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                            articleInfoIdList.add(cursor.getString(cursor.getColumnIndex("article_info_id")));
                        }
                    }
                    break;

                case 115: // articles in press
                    String selectionAIPDeletion = query.getQueryForAIPArticlesDeletion(journalId);
                    cursor = DBHelper.getInstance(context).getReadableDatabase().rawQuery(selectionAIPDeletion, null);
                    if (cursor != null) {
                        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                            articleInfoIdList.add(cursor.getString(cursor.getColumnIndex("article_info_id")));
                        }
                    }
                    break;

                case 116: // articles in press media
                    String selectionAIPMediaDeletion = query.getQueryForAIPMediaDeletion(journalId);
                    cursor = DBHelper.getInstance(context).getReadableDatabase().rawQuery(selectionAIPMediaDeletion, null);
                    if (cursor != null) {
                        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                            articleInfoIdList.add(cursor.getString(cursor.getColumnIndex("article_info_id")));
                        }
                    }
            }
        } finally {
            // Only the cursor from the branch that ran is closed; if rawQuery throws, cursor is
            // still null and nothing needs closing.
            if (cursor != null)
                cursor.close();
        }
        return articleInfoIdList;
    }

    /**
     * Copies the current cursor row into a new JournalBean. The caller must have positioned the
     * cursor on a row, and every column named here must be in the result. The two
     * getJournalDataFromDb overloads ensure this by querying with a null projection, which returns
     * all journal columns. Flags stored as integers become true for any value above zero.
     */
    private JournalBean getJournalBeanFromCursor(Context context, Cursor cursor) {
        JournalBean journal = new JournalBean();
        journal.setAimScopeAvailable(cursor.getInt(cursor.getColumnIndex("is_aim_and_scope_available")) > 0);
        journal.setAipAvailable(cursor.getInt(cursor.getColumnIndex("is_aip_available")) > 0);
        journal.setShowTopArticleSection(cursor.getInt(cursor.getColumnIndex("isTopArticlesAvailable")) > 0);
        journal.setEditorialAvailable(cursor.getInt(cursor.getColumnIndex("is_editors_and_board_available")) > 0);
        journal.setCoverPageAvailable(cursor.getInt(cursor.getColumnIndex("is_issue_cover_image_available")) > 0);
        journal.setAipDescription(cursor.getString(cursor.getColumnIndex("aip_description")));
        journal.setAipTitle(cursor.getString(cursor.getColumnIndex("aip_title")));
        journal.setAipBadge(cursor.getInt(cursor.getColumnIndex("aip_badge_number")));
        journal.setJournalAccessType(cursor.getString(cursor.getColumnIndex("acess_type")));
        journal.setJournalFacebookUrl(cursor.getString(cursor.getColumnIndex("facebook_url")));
        journal.setJournalTwitterUrl(cursor.getString(cursor.getColumnIndex("twitter_url")));
        journal.setJournalId(cursor.getInt(cursor.getColumnIndex("_id")));
        journal.setJournalIssn(cursor.getString(cursor.getColumnIndex("issn")));
        journal.setJournalTitle(cursor.getString(cursor.getColumnIndex("name")));
        journal.setJournalDescription(cursor.getString(cursor.getColumnIndex("description")));
        // image_url is read only when the cover flag is set, mirroring parseSingleJournal, which
        // writes that column only under the same flag; otherwise the bean keeps its default cover
        // path.
        if (journal.isCoverPageAvailable()) {
            journal.setCoverImagePath(cursor.getString(cursor.getColumnIndex("image_url")));
        }
        journal.setColorCode(cursor.getString(cursor.getColumnIndex("color_code")));
        journal.setJournalType(cursor.getString(cursor.getColumnIndex("journal_type")));
        journal.setSequence(cursor.getInt(cursor.getColumnIndex("j_sequence")));
        journal.setBrandingImageIpadLandscape(cursor.getString(cursor.getColumnIndex(
                "branding_image_tablet_landscape")));
        journal.setBrandingImageIpadLandscapeRetina(cursor.getString(cursor.getColumnIndex(
                "branding_image_tablet_landscape_large")));
        journal.setBrandingImageIpadPortrait(cursor.getString(cursor.getColumnIndex(
                "branding_image_tablet_portrait")));
        journal.setBrandingImageIpadPortraitRetina(cursor.getString(cursor.getColumnIndex(
                "branding_image_tablet_portrait_large")));
        journal.setAdFullPageLandscapeIpad(cursor.getString(cursor.getColumnIndex("full_page_landscape_ad_ipad")));
        journal.setAdFullpagePortraitIpad(cursor.getString(cursor.getColumnIndex("full_page_portrait_ad_ipad")));
        journal.setAdFullpagePortraitIphone4(cursor.getString(cursor.getColumnIndex("full_page_portrait_ad_iphone4")));
        journal.setAdFullpagePortraitIphone5(cursor.getString(cursor.getColumnIndex("full_page_portrait_ad_iphone5")));
        journal.setAdSkyscraperPortraitIpad(cursor.getString(cursor.getColumnIndex("sky_crapper_portrait_ad_ipad")));
        journal.setAdBannerPortraitIpad(cursor.getString(cursor.getColumnIndex("banner_portrait_ad_ipad")));
        journal.setAdBannerPortraitIphone(cursor.getString(cursor.getColumnIndex("banner_portrait_ad_iPhone")));

        journal.setShowMedicalAlertsSection(cursor.getInt(cursor.getColumnIndex("showMedicalAlertsSection")) > 0);
        journal.setMedicalAlertsSectionTitle(cursor.getString(cursor.getColumnIndex("medicalAlertsSectionTitle")));

        journal.setLastModified(cursor.getString(cursor.getColumnIndex("last_modified")));
        // The stored journal row keeps only the current issue's PII, so the attached IssueBean
        // carries that one field and nothing else.
        IssueBean issue = new IssueBean();
        issue.setIssuePII(cursor.getString(cursor.getColumnIndex("current_issue_pii")));
        journal.setIssue(issue);

        // Rebuilds the default tab from the journalTabDefault and defaultTabTitle columns that
        // parseSingleJournal fills from the bean's JournalSection (or 0 and the latest-issue
        // string when it had none).
        JournalSectionBean journalSection = new JournalSectionBean();
        journalSection.setSectionId(cursor.getInt(cursor.getColumnIndex("journalTabDefault")));
        journalSection.setSectionTitle(cursor.getString(cursor.getColumnIndex("defaultTabTitle")));
        journal.setJournalSection(journalSection);

        // Open-access details do not come from the cursor; OaUtils looks them up by the ISSN just
        // read, so setJournalIssn must run before this point.
        Context appCtx = context.getApplicationContext();
        OAInfo oaInfo = OaUtils.getOaInfoWithDefault(appCtx, journal.getJournalIssn());
        journal.setOaIdentifier(oaInfo.getOaIdentifier());
        journal.setOaSinceDate(oaInfo.getOaSinceDate());
        journal.setOaDisplaySponsorName(oaInfo.getOaDisplaySponsorName());
        journal.setOaStatusArchive(oaInfo.getOaStatusArchive());
        journal.setOaStatusDisplay(oaInfo.getOaStatusDisplay());
        return journal;
    }

    /**
     * Builds one list entry from a row of the journal-join-issues query used by
     * getJournalUiModelList, so issue columns such as vol_no and cover_image are available
     * alongside journal columns. The caller owns the cursor and advances it.
     */
    private JournalUiModel getJournalModelFromCursor(Context context, Cursor cursor, boolean showReleaseDateDisplay) {
        JournalUiModel journalUiModel = new JournalUiModel();
        journalUiModel.setSequenceId(cursor.getInt(cursor.getColumnIndex("j_sequence")));
        journalUiModel.setJournalIssn(cursor.getString(cursor.getColumnIndex("issn")));
        journalUiModel.setJournalName(cursor.getString(cursor.getColumnIndex("name")));
        journalUiModel.setJournalId(cursor.getInt(cursor.getColumnIndex("_id")));
        journalUiModel.setJournalColorCode(cursor.getString(cursor.getColumnIndex("color_code")));
        // Only the exact value 1 counts as bookmarked; 0, null or any other number gives false.
        boolean isJournalBookmarked = cursor.getInt(cursor.getColumnIndex("is_journal_bookmarked")) == 1;
        journalUiModel.setFavorite(isJournalBookmarked);

        OAInfo oaInfo = OaUtils.getOaInfoWithDefault(context, journalUiModel.getJournalIssn());
        journalUiModel.setJournalOaInfo(oaInfo);
        journalUiModel.setJournalAccessType(cursor.getString(cursor.getColumnIndex("acess_type")));
        // The free label is the inverse of AccessController's login check for this access type, so
        // an access type that needs no login shows as free.
        journalUiModel.setFreeLabel(!AccessController.isLoginNeededToDownload(
                journalUiModel.getJournalAccessType()));

        journalUiModel.setIssuePii(cursor.getString(cursor.getColumnIndex("current_issue_pii")));
        // Picks the issue title column: the full release_date_display when the caller asks for it,
        // otherwise the abbreviated release_date_abbr_display.
        String relDateColumn = "release_date_abbr_display";
        if (showReleaseDateDisplay)
            relDateColumn = "release_date_display";
        journalUiModel.setIssueTitle(cursor.getString(cursor.getColumnIndex(relDateColumn)));
        journalUiModel.setIssueVolNo(cursor.getString(cursor.getColumnIndex("vol_no")));
        journalUiModel.setIssueNo(cursor.getString(cursor.getColumnIndex("issue_no")));
        String issueCoverPath = cursor.getString(cursor.getColumnIndex("cover_image"));
        // The stored cover value is a path; ContentDownloadHelper turns it into the URL to load,
        // using the ISSN read above.
        String coverImageUrl = ContentDownloadHelper.getInstance().getJournalsCoverImageUrl(context, journalUiModel.getJournalIssn(), issueCoverPath);
        journalUiModel.setCoverImage(coverImageUrl);
        // is_new_issue may be missing from the cursor; getColumnIndex then returns -1 and the new
        // label is left at its default instead of reading an absent column.
        if (cursor.getColumnIndex("is_new_issue") != -1) {
            journalUiModel.setNewLabel(cursor.getInt(cursor.getColumnIndex("is_new_issue")) == 1);
        }
        return journalUiModel;
    }

    /**
     * Reads the row the cursor currently points at. The journal count, however, is the total row
     * count of the whole cursor, so with three joined rows the model reports 3 no matter which row
     * supplied the other fields.
     */
    private JournalSplashModel getJournalSplashModelFromCursor(Cursor cursor) {
        JournalSplashModel journalSplashModel = new JournalSplashModel();
        journalSplashModel.setJournalCount(cursor.getCount());
        journalSplashModel.setJournalName(cursor.getString(cursor.getColumnIndex("name")));
        journalSplashModel.setJournalId(cursor.getString(cursor.getColumnIndex("_id")));
        journalSplashModel.setJournalIssn(cursor.getString(cursor.getColumnIndex("issn")));
        journalSplashModel.setJournalType(cursor.getString(cursor.getColumnIndex("journal_type")));
        journalSplashModel.setJournalColorCode(cursor.getString(cursor.getColumnIndex("color_code")));
        journalSplashModel.setJournalAccessType(cursor.getString(cursor.getColumnIndex("acess_type")));
        journalSplashModel.setJournalCssDate(cursor.getString(cursor.getColumnIndex("css_date")));
        journalSplashModel.setIssueIdCurrent(cursor.getString(cursor.getColumnIndex("issue_id")));
        journalSplashModel.setIssuePii(cursor.getString(cursor.getColumnIndex("issue_pii")));
        journalSplashModel.setIssueNo(cursor.getString(cursor.getColumnIndex("issue_no")));
        journalSplashModel.setIssueDate(cursor.getString(cursor.getColumnIndex("date")));
        journalSplashModel.setIssueVol(cursor.getString(cursor.getColumnIndex("vol_no")));
        journalSplashModel.setIssueCoverImageUrl(cursor.getString(cursor.getColumnIndex("cover_image")));
        journalSplashModel.setIssueReleaseDateDisplay(cursor.getString(cursor.getColumnIndex(
                "release_date_display")));

        journalSplashModel.setIssueReleaseDateAbbrDisplay(cursor.getString(cursor.getColumnIndex(
                "release_date_abbr_display")));
        return journalSplashModel;
    }

    /**
     * Builds the ContentValues for one journal row; the column keys match those
     * getJournalBeanFromCursor reads back. Used for both inserts and updates, so any key left out
     * here is left unchanged on update rather than cleared.
     */
    private ContentValues parseSingleJournal(Context ctx, JournalBean journalBean) {
        ContentValues values = new ContentValues();
        values.put("abstract_summary", journalBean
                .getAbstractSummary());
        values.put("color_code", journalBean.getColorCode());
        values.put("is_issue_cover_image_available",
                journalBean.isCoverPageAvailable());
        // Writing image_url only when the cover flag is set means an update with the flag off
        // leaves a previously stored image_url in place.
        if (journalBean.isCoverPageAvailable()) {
            values.put("image_url", journalBean.getCoverImagePath());
        }
        values.put("is_aip_available", journalBean.isAipAvailable());
        values.put("is_aim_and_scope_available", journalBean.isAimScopeAvailable());
        values.put("is_editors_and_board_available", journalBean.isEditorialAvailable());
        values.put("full_page_landscape_ad_ipad", journalBean
                .getAdFullPageLandscapeIpad());
        values.put("full_page_portrait_ad_ipad", journalBean
                .getAdFullpagePortraitIpad());
        values.put("full_page_portrait_ad_iphone4", journalBean
                .getAdFullpagePortraitIphone4());
        values.put("full_page_portrait_ad_iphone5", journalBean
                .getAdFullpagePortraitIphone5());
        values.put("sky_crapper_portrait_ad_ipad", journalBean
                .getAdSkyscraperPortraitIpad());
        values.put("banner_portrait_ad_ipad", journalBean
                .getAdBannerPortraitIpad());
        values.put("banner_portrait_ad_iPhone", journalBean
                .getAdBannerPortraitIphone());
        values.put("society_type", journalBean.getSocietyLoginType());
        values.put("short_code", "");
        values.put("aip_description", journalBean.getAipDescription());
        values.put("aip_title", journalBean.getAipTitle());
        values.put("pur_subs_id", journalBean.getSubscriptionId());
        values.put("_id", journalBean.getJournalId());
        String journalTitle;
        // The stored name depends on the device: tablets store the bean's full title, other
        // devices the title from getJournalTitleIPhone.
        if (AppUtils.isTablet(ctx)) {
            journalTitle = journalBean.getJournalTitle();
        } else {
            journalTitle = journalBean.getJournalTitleIPhone();
        }
        values.put("name", journalTitle);
        values.put("description", journalBean.getJournalDescription());
        values.put("last_modified", journalBean.getLastModified());
        values.put("facebook_url", journalBean.getJournalFacebookUrl());
        values.put("twitter_url", journalBean.getJournalTwitterUrl());
        // Access type follows the subscription id: a null, empty or whitespace-only id stores
        // "Free Access", while any other id stores the bean's own access type. For example, a
        // subscription id of "  " gives "Free Access" even if the bean carries another access
        // type.
        String accessType = journalBean.getSubscriptionId();
        if (StringUtils.isBlank(accessType)) {
            accessType = "Free Access";
        } else {
            accessType = journalBean.getJournalAccessType();
        }
        values.put("acess_type", accessType);
        // app_id is not in the bean; it is taken from JBSMSharedPreference at the time of the
        // write.
        values.put("app_id", JBSMSharedPreference.INSTANCE.getAppId(ctx));
        values.put("subscription_id", journalBean.getSubscriptionId());
        values.put("issn", journalBean.getJournalIssn());
        values.put("journal_type", journalBean.getJournalType());
        values.put("j_sequence", journalBean.getSequence());
        // A journal without an issue stores an empty current_issue_pii rather than null.
        values.put("current_issue_pii", journalBean.getIssue() != null ?
                journalBean.getIssue().getIssuePII() : "");
        values.put("isTopArticlesAvailable", journalBean.isShowTopArticleSection());
        // Without a JournalSection the tab id falls back to 0 and the title to the
        // journal_latest_issue string resource; with one, both come from the section, even if its
        // title is null.
        values.put("journalTabDefault", journalBean.getJournalSection() != null ?
                journalBean.getJournalSection().getSectionId() : 0);

        String defaultTabTitle = ctx.getString(R.string.journal_latest_issue);
        if (journalBean.getJournalSection() != null) {
            defaultTabTitle = journalBean.getJournalSection().getSectionTitle();
        }
        values.put("defaultTabTitle", defaultTabTitle);
        values.put("branding_image_tablet_landscape", journalBean
                .getBrandingImageIpadLandscape());
        values.put("branding_image_tablet_landscape_large", journalBean
                .getBrandingImageIpadLandscapeRetina());
        values.put("branding_image_tablet_portrait", journalBean
                .getBrandingImageIpadPortrait());
        values.put("branding_image_tablet_portrait_large", journalBean
                .getBrandingImageIpadPortraitRetina());
        values.put("showMedicalAlertsSection",
                journalBean.isShowMedicalAlertsSection());
        values.put("medicalAlertsSectionTitle",
                journalBean.getMedicalAlertsSectionTitle());
        return values;
    }

    /**
     * Builds one operation for the new-AIP-count table, choosing update (matched on journal_id)
     * when a row exists and insert otherwise. The existence check and getNewAipCount both query
     * the database now, while the built operation is applied later, so the count reflects the
     * table as it was during the build.
     */
    private Builder processAipCount(Context context, JournalBean journalBean) {
        int newAipCount = journalBean.getAipBadge();
        int aipCount = journalBean.getAipTotalCount();
        int journalId = journalBean.getJournalId();
        boolean isJournalIdExit = DatabaseQueries.isJournalIdExistInDatabaseTable(context,
                JBSMContract.NewAIPCountTable.CONTENT_URI, "journal_id", journalId);
        Builder builder;
        if (isJournalIdExit) {
            builder = ContentProviderOperation.newUpdate(JBSMContract.NewAIPCountTable.CONTENT_URI)
                    .withSelection("journal_id=?", new
                            String[]{String.valueOf(journalId)});
        } else {
            builder = ContentProviderOperation.newInsert(JBSMContract.NewAIPCountTable.CONTENT_URI);
        }
        builder.withYieldAllowed(true);
        // DatabaseQueries derives the count to store from the journal id, the badge number and the
        // total count; the total is stored next to it.
        int currentAipCount = DatabaseQueries.getNewAipCount(context, journalId, newAipCount,
                aipCount);
        builder.withValues(DatabaseQueries.getAipCountContentValues(journalId, currentAipCount,
                aipCount)).withYieldAllowed(true);
        return builder;
    }

    /**
     * One insert-or-update per journal with aims and scope text. Journals whose HTML is null,
     * empty or only whitespace are skipped, so their existing row, if any, is left as it was. Each
     * journal costs one existence query during the build.
     */
    private ArrayList<ContentProviderOperation> processAllAimsAndScope(Context context, List<JournalBean> listOfJournals) {
        ArrayList<ContentProviderOperation> contentProviderOperations = new ArrayList<>();
        if (listOfJournals == null || listOfJournals.size() == 0) {
            return contentProviderOperations;
        }
        for (JournalBean bean : listOfJournals) {
            String aimAndScopeData = bean.getAimScopeHtml();
            if (StringUtils.isBlank(aimAndScopeData)) {
                continue;
            }

            int journalId = bean.getJournalId();
            boolean isExists = DatabaseQueries.isJournalIdExistInDatabaseTable(context,
                    JBSMContract.AimAndScopeTable.CONTENT_URI, "journal_id", journalId);
            Builder builder;
            if (isExists) { // update
                builder = ContentProviderOperation.newUpdate(JBSMContract
                        .AimAndScopeTable.CONTENT_URI).withSelection("journal_id = ?", new String[]{String
                        .valueOf(journalId)});
            } else { // insert
                builder = ContentProviderOperation.newInsert(JBSMContract.AimAndScopeTable
                        .CONTENT_URI);

            }
            builder.withYieldAllowed(true);
            builder.withValues(DatabaseQueries.getAimsAndScopeContentValues(journalId,
                    aimAndScopeData));
            contentProviderOperations.add(builder.build());
        }
        return contentProviderOperations;
    }

    /**
     * One AIP operation per journal with no filtering, so the list has exactly as many operations
     * as journals. It is only called from insertOrUpdateJournals after that method has rejected
     * null or empty lists.
     */
    private ArrayList<ContentProviderOperation> processAllAipCount(final Context context, List<JournalBean> journalBeanArrayList) {
        return com.annimon.stream.Stream.of(journalBeanArrayList).map((Function<JournalBean, ContentProviderOperation>) element ->
                processAipCount(context, element).build()).collect(Collectors.toCollection(ArrayList::new));
    }

    /**
     * Unlike aims and scope, editors data is not checked for blank text: every journal gets an
     * insert or update, even when its editorial HTML is null.
     */
    private ArrayList<ContentProviderOperation> processAllEditors(Context context, List<JournalBean> listOfJournals) {
        ArrayList<ContentProviderOperation> contentProviderOperations = new ArrayList<>();
        if (listOfJournals == null || listOfJournals.size() == 0) {
            return contentProviderOperations;
        }
        for (JournalBean bean : listOfJournals) {
            int journalId = bean.getJournalId();
            String editorsData = bean.getEditorialHtml();
            boolean isExists = DatabaseQueries.isJournalIdExistInDatabaseTable(context,
                    JBSMContract.EditorsTable.CONTENT_URI, "journal_id", journalId);
            Builder builder;
            if (isExists) { // update
                builder = ContentProviderOperation.newUpdate(JBSMContract.EditorsTable
                        .CONTENT_URI).withSelection("journal_id=?", new String[]{String.valueOf(journalId)});
            } else { // insert
                builder = ContentProviderOperation.newInsert(JBSMContract.EditorsTable
                        .CONTENT_URI);
            }
            builder.withYieldAllowed(true);
            builder.withValues(DatabaseQueries.getEditorsContentValues(journalId, editorsData));
            contentProviderOperations.add(builder.build());
        }
        return contentProviderOperations;
    }

    /**
     * The table's ISSNs are fetched once before the loop, and membership in that collection
     * decides between insert and update. An update matches on issn while its values also carry the
     * bean's _id, so the row's _id is set to the incoming id. Two beans with the same new ISSN
     * both become inserts.
     */
    private ArrayList<ContentProviderOperation> processAllJournalsResponse(Context context,
                                                                           List<JournalBean> beanList) {
        ArrayList<ContentProviderOperation> listOfData = new ArrayList<>();
        final Collection<String> listOfJournalIssns = DatabaseQueries.getAllJournalIssn(context);
        Builder builder;
        for (JournalBean journalBean : beanList) {
            boolean isExists = listOfJournalIssns.contains(journalBean.getJournalIssn());
            if (isExists) { // update
                builder = ContentProviderOperation.newUpdate(JBSMContract.JournalsTable
                        .CONTENT_URI).withSelection("issn = ?",
                        new String[]{journalBean.getJournalIssn()});
            } else { // insert
                builder = ContentProviderOperation.newInsert(JBSMContract.JournalsTable
                        .CONTENT_URI);
            }
            builder.withYieldAllowed(true);
            builder.withValues(parseSingleJournal(context, journalBean));
            listOfData.add(builder.build());
        }
        return listOfData;
    }

    /**
     * Writes issues immediately through IssueHelper, one call per journal with a non-null issue,
     * instead of adding to a batch. These writes therefore land before the journal rows are
     * applied in insertOrUpdateJournals.
     */
    private void processIssue(Context context, List<JournalBean> journalBeanList) {
        final IssueHelper issueHelper = new IssueHelper();
        com.annimon.stream.Stream.of(journalBeanList).filter((Predicate<JournalBean>) value -> value.getIssue() != null).forEach(value -> {
            // IssueHelper takes a list, so each issue is wrapped in a one-element list; the list
            // is created per journal.
            List<IssueBean> listOfIssue = new ArrayList<>(1);
            listOfIssue.add(value.getIssue());
            issueHelper.insertOrUpdateIssues(context, value.getJournalId(), listOfIssue);
            listOfIssue.clear();
        });
    }

    /**
     * Gathers link inserts for every journal that has at least one link; journals with a null or
     * empty link list are skipped and keep their stored links.
     */
    private ArrayList<ContentProviderOperation> processJournalLinks(Context context, List<JournalBean> journalBeanList) {
        ArrayList<ContentProviderOperation> contentProviderOperations = new ArrayList<>();
        for (JournalBean anObj : journalBeanList) {
            if (anObj.getJournalLinks() == null || anObj.getJournalLinks().size() < 1) {
                continue;
            }

            int journalId = anObj.getJournalId();
            List<ContentProviderOperation> contentProviderOperationList = processJournalLinks(context, anObj
                    .getJournalLinks(), journalId);
            contentProviderOperations.addAll(contentProviderOperationList);
        }
        return contentProviderOperations;
    }

    /**
     * Deletes the journal's stored links immediately, then builds one insert per link, so links
     * are replaced rather than merged. The delete takes effect at once, ahead of the batched
     * inserts that insertJournalLinksData applies later.
     */
    private ArrayList<ContentProviderOperation> processJournalLinks(Context context, List<JournalLinkBean> journalLinkBeanList, int journalId) {
        ArrayList<ContentProviderOperation> contentProviderOperations = new ArrayList<>();
        DatabaseQueries.deleteJournalLinks(context, journalId);
        final int localJournalId = journalId;
        contentProviderOperations.addAll(com.annimon.stream.Stream.of(journalLinkBeanList).map((Function<JournalLinkBean, ContentProviderOperation>) element ->
                processSingleJournalLink(element, localJournalId)).toList());
        return contentProviderOperations;
    }

    /**
     * The set of ISSNs that already have theme rows is read once and shared by all journals;
     * journals without a theme are skipped and keep any stored theme.
     */
    private ArrayList<ContentProviderOperation> processJournalThemes(Context context, List<JournalBean> journalBeanList) {
        ArrayList<ContentProviderOperation> contentProviderOperations = new ArrayList<>();
        Set<String> issnSetFromDb = ThemeHelper.getInstance().getIssnSetFromDb(context);
        for (JournalBean anObj : journalBeanList) {
            if (anObj.getJournalTheme() == null) {
                continue;
            }
            List<ContentProviderOperation> contentProviderOperationList = processJournalThemes(
                    anObj.getJournalTheme(), anObj.getJournalIssn(), issnSetFromDb
            );
            contentProviderOperations.addAll(contentProviderOperationList);
        }
        return contentProviderOperations;
    }

    /**
     * Update when the ISSN already has a theme row, insert otherwise; the empty-set check only
     * short-circuits the contains lookup.
     */
    private ArrayList<ContentProviderOperation> processJournalThemes(ThemeModel theme, String strJournalIssn, Set<String> issnSetFromDb) {
        boolean isDataExists = !issnSetFromDb.isEmpty() &&
                issnSetFromDb.contains(strJournalIssn);
        ArrayList<ContentProviderOperation> contentProviderOperationList = new ArrayList<>();
        contentProviderOperationList.add(processSingleJournalTheme(theme, strJournalIssn, isDataExists));
        return contentProviderOperationList;
    }

    /**
     * The journal id goes into the link table's _id column, so all links of one journal share that
     * value and deleteJournalLinks can remove them together.
     */
    private ContentProviderOperation processSingleJournalLink(JournalLinkBean bean, int journalId) {
        Builder builder = ContentProviderOperation.newInsert(JBSMContract.JournalLinkTable
                .CONTENT_URI);
        builder.withValue("_id", journalId);
        builder.withValue("title", bean.getUrlTitle());
        builder.withValue("url", bean.getUrl()).withYieldAllowed(true);
        return builder.build();
    }

    /**
     * Update is matched on journal_issn and sets the same columns as the insert, including
     * journal_issn itself. The selection is added after the values because it only applies to the
     * update branch.
     */
    private ContentProviderOperation processSingleJournalTheme(ThemeModel theme, String strJournalIssn, boolean isDataExists) {
        Builder builder;
        if (isDataExists) {
            builder = ContentProviderOperation.newUpdate(JBSMContract.JournalThemesTable.CONTENT_URI);
        } else {
            builder = ContentProviderOperation.newInsert(JBSMContract.JournalThemesTable.CONTENT_URI);
        }
        builder.withValue("journal_issn", strJournalIssn);
        builder.withValue("color_primary", theme.getColorPrimary());
        builder.withValue("color_primary_dark", theme.getColorPrimaryDark());
        builder.withValue("color_accent", theme.getColorAccent());
        builder.withValue("color_secondary", theme.getColorSecondary()).withYieldAllowed(true);
        builder.withValue("color_toolbar", theme.getColorToolBar()).withYieldAllowed(true);
        builder.withValue("color_toolbar_menu_item", theme.getColorToolBarMenuItem()).withYieldAllowed(true);
        if (isDataExists) {
            builder.withSelection("journal_issn=?", new
                    String[]{strJournalIssn});
        }
        return builder.build();
    }

    /**
     * Sets is_journal_bookmarked for the journal with this ISSN on the computation scheduler and
     * returns before the write happens; the outcome goes to AppUtils.getEmptyObserver, so the
     * caller gets no completion signal. The Boolean is stored as 1 or 0, which
     * getJournalModelFromCursor compares against 1.
     */
    public static void updateJournalBookmark(final Context context, final String issn, final
    boolean isFavorite) {
        Completable.fromAction(() -> {
            ContentValues contentValues = new ContentValues();
            contentValues.put("is_journal_bookmarked",
                    isFavorite);
            DBHelper.getInstance(context).getWritableDatabase().update("journal", contentValues, "issn=?", new
                    String[]{issn});
        }).subscribeOn(Schedulers.computation()).subscribe(AppUtils.getEmptyObserver());
    }

    /**
     * Two queries against the file size URI, each with a selection string from DatabaseQueries.
     * The first must return a row, or NoResultsFoundException is thrown; columns 0 and 1 give the
     * article-plus-multimedia size and the multimedia size. The second may return nothing, in
     * which case the bookmarks-and-notes size stays unset.
     */
    public JournalContentSizeBean getAipFileSizeInfoFromDb(Context context, String journalId) {
        JournalContentSizeBean journalContentSizeBean = new JournalContentSizeBean();
        Cursor cursor = null;
        try {
            String queryForAip = (new DatabaseQueries()).getQueryForAIP(journalId);
            cursor = context.getContentResolver().query(
                    JBSMContract.FileSizeTable.CONTENT_URI,
                    null,
                    queryForAip,
                    null,
                    null
            );
            if (cursor == null || cursor.getCount() == 0) {
                throw new NoResultsFoundException("No aip file size data found");
            }
            cursor.moveToFirst();
            journalContentSizeBean.setArticlesAndMultimediaSize(cursor.getString(0));
            journalContentSizeBean.setMultimediaSize(cursor.getString(1));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // Reset so that the finally block below cannot close the first cursor a second time if the
        // next query throws.
        cursor = null;
        try {
            String queryForAipBookmarksNotes = (new DatabaseQueries()).getQueryForAIPBookmarksNotes(journalId);
            cursor = context.getContentResolver().query(
                    JBSMContract.FileSizeTable.CONTENT_URI,
                    null,
                    queryForAipBookmarksNotes,
                    null,
                    null
            );
            if (cursor != null && cursor.getCount() >= 1) {
                cursor.moveToFirst();
                journalContentSizeBean.setBookmarksAndNotesSize(cursor.getString(0));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return journalContentSizeBean;
    }

    /**
     * Returns the first column of the first row of the download count query; a null cursor gives
     * 0.
     */
    public int getDownloadCountFromDb(Context context) {
        SQLiteDatabase db = DBHelper.getInstance(context.getApplicationContext()).getReadableDatabase();
        String queryForDownloads = (new DatabaseQueries()).getDownloadCountQuery();
        int count = 0;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(queryForDownloads, null);
            if (cursor == null) {
                return count;
            }
            cursor.moveToFirst();
            count = cursor.getInt(0);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Same two-step pattern as getAipFileSizeInfoFromDb, using the issues-only selections: the
     * main sizes are required, and the bookmarks-and-notes size is optional.
     */
    public JournalContentSizeBean getIssuesFileSizeInfoFromDb(Context context, String journalId) {
        JournalContentSizeBean journalContentSizeBean = new JournalContentSizeBean();
        Cursor cursor = null;
        try {
            String queryForOnlyIssues = (new DatabaseQueries()).getQueryForOnlyIssues(journalId);
            cursor = context.getContentResolver().query(
                    JBSMContract.FileSizeTable.CONTENT_URI,
                    null,
                    queryForOnlyIssues,
                    null,
                    null
            );
            if (cursor == null || cursor.getCount() == 0) {
                throw new NoResultsFoundException("No issues file size data found");
            }
            cursor.moveToFirst();
            journalContentSizeBean.setArticlesAndMultimediaSize(cursor.getString(0));
            journalContentSizeBean.setMultimediaSize(cursor.getString(1));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        cursor = null;
        try {
            String queryForOnlyIssuesBookmarksNotes = (new DatabaseQueries())
                    .getQueryForOnlyIssuesBookmarksNotes(journalId);
            cursor = context.getContentResolver().query(
                    JBSMContract.FileSizeTable.CONTENT_URI,
                    null,
                    queryForOnlyIssuesBookmarksNotes,
                    null,
                    null
            );
            if (cursor != null && cursor.getCount() >= 1) {
                cursor.moveToFirst();
                journalContentSizeBean.setBookmarksAndNotesSize(cursor.getString(0));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return journalContentSizeBean;
    }

    /**
     * Looks up acess_type for one ISSN. With no matching row, or a null cursor, it returns "Free
     * Abstract", which differs from the "Free Access" default that parseSingleJournal stores for a
     * blank subscription id.
     */
    public String getJournalAccessType(Context context, String journalIssn) {
        Cursor cursor = null;
        try {
            cursor = DBHelper.getInstance(context).getReadableDatabase().query("journal",
                    new String[]{"acess_type"},
                    "issn=?", new String[]{journalIssn}, null,
                    null, null);
            String journalAccessType = null;
            if (cursor != null && cursor.getCount() >= 1) {
                cursor.moveToFirst();
                int index = cursor.getColumnIndex("acess_type");
                journalAccessType = cursor.getString(index);
                return journalAccessType;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return "Free Abstract";
    }

    /**
     * Loads the full journal row with this _id. When no row matches, the result is a new, empty
     * JournalBean rather than null, so callers should check a field such as the ISSN instead of
     * testing for null.
     */
    public JournalBean getJournalDataFromDb(Context context, int journalIds) {
        String[] journalIssnArray = new String[]{journalIds + ""};
        Cursor c = DBHelper.getInstance(context).getReadableDatabase().query("journal", null, "_id=?",
                journalIssnArray, null, null, null);
        JournalBean journal = new JournalBean();
        try {
            if (c != null && c.moveToFirst()) {
                c.moveToFirst();
                return getJournalBeanFromCursor(context, c);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return journal;
    }

    /**
     * Same as the id overload but matched on issn; a missing journal also yields an empty
     * JournalBean, not null.
     */
    public JournalBean getJournalDataFromDb(Context context, String journalIssn) {
        String[] journalIssnArray = new String[]{journalIssn};
        Cursor c = DBHelper.getInstance(context).getReadableDatabase().query("journal", null, "issn=?",
                journalIssnArray, null, null, null);
        JournalBean journal = new JournalBean();
        try {
            if (c != null && c.moveToFirst()) {
                c.moveToFirst();
                return getJournalBeanFromCursor(context, c);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return journal;
    }

    /**
     * Returns the _id of the first journal with this ISSN, or 0 when the cursor is null or empty,
     * so 0 doubles as "not found".
     */
    public int getJournalId(Context context, String journalIssn) {
        String[] projection = new String[]{"_id"};
        String selection = "issn = ?";
        String[] selectionArgs = new String[]{journalIssn};
        String sortOrder = null;
        ContentResolver cResolver = context.getContentResolver();

        Cursor cursor = null;
        try {
            cursor = cResolver.query(
                    JBSMContract.JournalsTable.CONTENT_URI,
                    projection,
                    selection,
                    selectionArgs,
                    sortOrder
            );

            if (cursor == null) {
                return 0;
            }
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                return cursor.getInt(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }

    /**
     * Maps each ISSN to its journal _id, querying in chunks. DatabaseQueries.getInClause yields
     * one IN-clause fragment per chunk, and getInClauseParams(all ISSNs, count) must return the
     * arguments for the fragment at the same position; both helpers have to split the list
     * identically. ISSNs with no journal row are simply absent from the map. An empty input
     * returns Collections.emptyMap, which cannot be modified.
     */
    public Map<String, Integer> getJournalIdBasedOnJournalsList(Context context, final Collection<String> journalIssnList) {
        if (journalIssnList.isEmpty())
            return Collections.emptyMap();
        Map<String, Integer> issnJournalIdMap = new HashMap<>();
        int count = 0;
        for (String sql : DatabaseQueries.getInClause(journalIssnList, "issn")) {
            String[] args = DatabaseQueries.getInClauseParams(journalIssnList.toArray(new
                    String[journalIssnList.size()]), count);
            Cursor cursor = null;
            try {
                cursor = DBHelper.getInstance(context).getReadableDatabase().query("journal",
                        new String[]{"issn", "_id"}, sql, args, null,
                        null, null);
                if (cursor != null) {
                    for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                        String issn = cursor.getString(cursor.getColumnIndex("issn"));
                        int id = cursor.getInt(cursor.getColumnIndex("_id"));
                        issnJournalIdMap.put(issn, id);
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            // count tracks the fragment index; for example, the second fragment is queried with
            // getInClauseParams(array, 1).
            count++;
        }
        return issnJournalIdMap;
    }

    /**
     * Returns the ISSN for this _id, or "" when no row matches.
     */
    public String getJournalIssnFromJournalId(Context context, int journalId) {
        String[] projection = new String[]{"issn"};
        String selection = "_id= ?";
        String[] selectionArgs = new String[]{journalId + ""};
        String sortOrder = null;
        ContentResolver cResolver = context.getContentResolver();

        Cursor cursor = null;
        try {
            cursor = cResolver.query(JBSMContract.JournalsTable.CONTENT_URI, projection, selection,
                    selectionArgs, sortOrder);
            String journalIssn = "";
            if (cursor != null && cursor.moveToFirst()) {
                journalIssn = cursor.getString(cursor.getColumnIndex("issn"));
                return journalIssn;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return "";
    }

    /**
     * Fills only _id, issn and name. A missing journal yields an empty bean, just as in
     * getJournalDataFromDb.
     */
    public JournalBean getJournalIssnIdAndNameFromDb(Context context, String journalIssn) {
        String[] journalIssnArray = new String[]{journalIssn};
        Cursor c = DBHelper.getInstance(context).getReadableDatabase().query("journal",
                new String[]{"_id", "issn", "name"},
                "issn=?", journalIssnArray, null, null, null);
        JournalBean bean = new JournalBean();
        try {
            if (c != null && c.moveToFirst()) {
                c.moveToFirst();
                bean.setJournalId(c.getInt(c.getColumnIndex("_id")));
                bean.setJournalIssn(c.getString(c.getColumnIndex("issn")));
                bean.setJournalTitle(c.getString(c.getColumnIndex("name")));
                return bean;
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return bean;
    }

    /**
     * Builds an ISSN-to-flag map from the journal-join-issues query. A journal counts as having a
     * new issue only when is_new_issue is 1 and is_issue_read is 0; new but read gives false. An
     * empty or null result throws DatabaseException, and if the join returns several rows for one
     * ISSN, the last one wins.
     */
    public Map<String, Boolean> getJournalIssnWithNewIssueFlag(Context context) {
        Map<String, Boolean> journalIssnListAndNewIssueFlag = new HashMap<>();
        Uri uri = JBSMContract.JournalsTable.JOURNAL_JOIN_ISSUES_CONTENT_URI;

        Cursor c = context.getContentResolver().query(uri, null, null, null, null);
        try {
            if (c == null || c.getCount() < 1) {
                throw new DatabaseException();
            }
            c.moveToFirst();
            for (; !c.isAfterLast(); c.moveToNext()) {
                boolean isNewIssue = false;
                if (c.getInt(c.getColumnIndex("is_new_issue")) == 1) {
                    if (c.getInt(c.getColumnIndex("is_issue_read")) == 0) {
                        isNewIssue = true;
                    }
                }
                String journalIssn = c.getString(c.getColumnIndex("issn"));
                journalIssnListAndNewIssueFlag.put(journalIssn, isNewIssue);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return journalIssnListAndNewIssueFlag;
    }

    /**
     * Reads the name through the joined journal and issues URI and takes the first matching row;
     * null is returned both when nothing matches and when the cursor is null.
     */
    public String getJournalNameFromIssn(Context context, String journalIssn) {
        String[] projection = new String[]{"name"};
        String selection = "issn=?";
        String[] selectionArgs = new String[]{journalIssn};
        String sortOrder = null;
        Uri uri = JBSMContract.JournalsTable.JOURNAL_JOIN_ISSUES_CONTENT_URI;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs,
                    sortOrder);
            String journalName;
            if (cursor != null) {
                if (cursor.getCount() < 1) {
                    return null;
                }
                cursor.moveToFirst();
                journalName = cursor.getString(cursor.getColumnIndex("name"));
                return journalName;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Lists each journal with its stored size as text. The value column holds a byte count as a
     * string; null is treated as "0". The count is parsed with Long.parseLong, which throws
     * NumberFormatException on non-numeric text, then formatted by AppUtils. Any size of 0 or less
     * is shown as "0.00 KB" instead of the formatted text. An empty or null result throws
     * NoResultsFoundException.
     */
    public List<JournalSizeBean> getJournalSizeInfoFromDb(Context context) {
        SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();
        List<JournalSizeBean> journalSizeBeanList = new ArrayList<>();
        Cursor cursor = null;
        try {
            String queryForMultiJournalDataSize = (new DatabaseQueries()).getQueryForMultiJournalDataSize();
            cursor = db.rawQuery(queryForMultiJournalDataSize, null);
            if (cursor == null || cursor.getCount() < 1)
                throw new NoResultsFoundException("No journal size info found");

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String journalName = cursor.getString(cursor.getColumnIndex("name"));
                String journalIssn = cursor.getString(cursor.getColumnIndex("issn"));
                String journalId = cursor.getString(cursor.getColumnIndex("_id"));
                String sizeInBytes = cursor.getString(cursor.getColumnIndex("value"));
                if (sizeInBytes == null) {
                    sizeInBytes = "0";
                }
                long size = Long.parseLong(sizeInBytes);
                String journalSize = AppUtils.convertBytesToString(size);
                if (size <= 0)
                    journalSize = "0.00 KB";
                JournalSizeBean journalInfo = new JournalSizeBean(journalName, journalIssn,
                        journalId, journalSize);
                journalSizeBeanList.add(journalInfo);
                cursor.moveToNext();
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return journalSizeBeanList;
    }

    /**
     * Returns the splash model built from the first row of the journal-join-issues query. Its
     * journal count is that query's total row count. With no rows, NoResultsFoundException is
     * thrown and the cursor is still closed by the finally block.
     */
    public JournalSplashModel getJournalSplashModel(Context context) {
        Uri uri = JBSMContract.JournalsTable.JOURNAL_JOIN_ISSUES_CONTENT_URI;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor == null || cursor.getCount() < 1) {
                throw new NoResultsFoundException("No JOurnal/Current issue record found");
            }
            cursor.moveToFirst();
            return getJournalSplashModelFromCursor(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Builds one JournalUiModel per joined row, in cursor order. Any exception inside, including
     * the DatabaseException thrown here for an empty result, is caught and rethrown as a new
     * DatabaseException with the original as its cause. Callers therefore see a single exception
     * type, whose cause tells the failures apart.
     */
    public List<JournalUiModel> getJournalUiModelList(Context context, boolean showReleaseDateDisplay) {
        Cursor cursor = null;
        try {
            Uri uri = JBSMContract.JournalsTable.JOURNAL_JOIN_ISSUES_CONTENT_URI;
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor == null || cursor.getCount() < 1) {
                throw new DatabaseException();
            }
            List<JournalUiModel> modelList = new ArrayList<>();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                JournalUiModel journalUiModel = getJournalModelFromCursor(context.getApplicationContext(), cursor, showReleaseDateDisplay);
                modelList.add(journalUiModel);
                cursor.moveToNext();
            }
            return modelList;
        } catch (Exception e) {
            throw new DatabaseException(e.getMessage(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Maps every journal's ISSN to its acess_type. A null cursor gives the immutable empty map,
     * while a table without rows gives an empty HashMap.
     */
    public Map<String, String> getJournalsAccessTypeWithIssnMap(Context context) {
        DBHelper dbHelper = DBHelper.getInstance(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query("journal", new String[]{"issn", "acess_type"},
                    null, null, null, null, null);
            if (cursor == null)
                return Collections.emptyMap();
            Map<String, String> issnArrayListMap = new HashMap<>();
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                issnArrayListMap.put(cursor.getString(cursor.getColumnIndex("issn")),
                        cursor.getString(cursor.getColumnIndex("acess_type")));
            }
            return issnArrayListMap;
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Builds one branding-image download model per journal in ascending j_sequence order, which
     * the LinkedHashSet keeps. Each model's date comes from DatesHelper's map keyed by journal id;
     * when the map is null or has no entry for that id, the date is "".
     */
    public Set<BrandingImageContentDownloadModel> getJournalsBrandingImageContentSet(Context context) {
        Map<Integer, String> brandingImagesDatesMapBasedOnJournalId = new DatesHelper().getBrandingImagesDatesMapBasedOnJournalId(context);
        DBHelper dbHelper = DBHelper.getInstance(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query("journal", new String[]{"issn", "_id"}, null, null, null, null,
                    "journal.j_sequence ASC");
            if (cursor == null)
                return Collections.emptySet();
            Set<BrandingImageContentDownloadModel> modelSet = new LinkedHashSet<>();
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                String journalIssn = cursor.getString(cursor.getColumnIndex("issn"));
                int journalId = cursor.getInt(cursor.getColumnIndex("_id"));
                String brandingImagesContentDate = brandingImagesDatesMapBasedOnJournalId != null && brandingImagesDatesMapBasedOnJournalId
                        .containsKey(journalId) ? brandingImagesDatesMapBasedOnJournalId
                        .get(journalId) : "";
                BrandingImageContentDownloadModel model = new BrandingImageContentDownloadModel
                        (journalIssn, journalId, brandingImagesContentDate);
                modelSet.add(model);
            }
            return modelSet;
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Same two-step pattern as the other size lookups, using the overall selections. The first
     * query throws NoResultsFoundException when empty, and the bookmarks-and-notes size is
     * optional.
     */
    public JournalContentSizeBean getOverallFileSizeInfoFromDb(Context context, String journalId) {
        JournalContentSizeBean journalContentSizeBean = new JournalContentSizeBean();
        Cursor cursor = null;
        try {
            String queryForOverallIssues = (new DatabaseQueries()).getQueryForOverallIssues
                    (journalId);
            cursor = context.getContentResolver().query(JBSMContract.FileSizeTable
                    .CONTENT_URI, null, queryForOverallIssues, null, null);
            if (cursor == null || cursor.getCount() < 1) {
                throw new NoResultsFoundException("No overall file size data found");
            }
            cursor.moveToFirst();
            journalContentSizeBean.setArticlesAndMultimediaSize(cursor.getString(0));
            journalContentSizeBean.setMultimediaSize(cursor.getString(1));
        } finally {
            if (cursor != null)
                cursor.close();
        }

        cursor = null;
        try {
            String queryForOverallBookmarksNotes = (new DatabaseQueries())
                    .getQueryForOverallBookmarksNotes(journalId);
            cursor = context.getContentResolver().query(
                    JBSMContract.FileSizeTable.CONTENT_URI,
                    null,
                    queryForOverallBookmarksNotes,
                    null,
                    null
            );
            if (cursor != null && cursor.getCount() >= 1) {
                cursor.moveToFirst();
                journalContentSizeBean.setBookmarksAndNotesSize(cursor.getString(0));
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return journalContentSizeBean;
    }

    /**
     * Saves a downloaded journal list in two phases. First, every operation list is built; this
     * step already runs lookup queries, deletes each affected journal's old links, and writes
     * issues through processIssue. Then the batches are applied in a fixed order: links, journals,
     * AIP counts, aims and scope, editors, themes. A null context or a null or empty list returns
     * before anything is read or written.
     */
    public void insertOrUpdateJournals(Context context, List<JournalBean> journalList) {
        if (journalList == null || journalList.size() < 1 || context == null) {
            return;
        }

        ArrayList<ContentProviderOperation> listOfJournals = processAllJournalsResponse(context, journalList);
        ArrayList<ContentProviderOperation> listOfJournalLinks = processJournalLinks(context,
                journalList);
        ArrayList<ContentProviderOperation> listOfAipCount = processAllAipCount(context,
                journalList);
        ArrayList<ContentProviderOperation> listOfAimsAndScope = processAllAimsAndScope(context, journalList);
        ArrayList<ContentProviderOperation> listOfEditors = processAllEditors(context, journalList);
        ArrayList<ContentProviderOperation> listOfJournalThemes = processJournalThemes(context,
                journalList);
        // Issues are written here, before any batch below is applied, so for a journal that is new
        // to the table its issue rows exist before its journal row.
        processIssue(context, journalList);

        if (!listOfJournalLinks.isEmpty())
            DatabaseQueries.insertJournalLinksData(context, listOfJournalLinks);
        // Applied without an emptiness check because the early return guarantees at least one
        // journal, and therefore at least one operation.
        DatabaseQueries.insertOrUpdateJournalData(context, listOfJournals);
        if (!listOfAipCount.isEmpty())
            DatabaseQueries.insertOrUpdateAipCountData(context, listOfAipCount);
        if (!listOfAimsAndScope.isEmpty())
            DatabaseQueries.insertOrUpdateAimsAndScopeData(context, listOfAimsAndScope);
        if (!listOfEditors.isEmpty())
            DatabaseQueries.insertOrUpdateEditorsData(context, listOfEditors);
        // Theme data is reloaded only after new theme rows were written, so loadThemeData reads
        // the updated colours. When no journal carried a theme, neither call runs.
        if (!listOfJournalThemes.isEmpty()) {
            ThemeHelper.getInstance().insertOrUpdateThemesData(context, listOfJournalThemes);
            ThemeHelper.getInstance().loadThemeData(context);
        }
    }

    /**
     * Looks up the open-access row whose key_value equals the ISSN and lets OaUtils judge its
     * oa_identifier. A null cursor or no matching row gives false.
     */
    public boolean isJournalContainsOpenArchiveIssues(Context context, String journalIssn) {
        Cursor cursor = null;
        try {
            String[] projection = {"oa_identifier"};
            String selection = "key_value=?";
            String[] selectionArgs = {journalIssn};
            ContentResolver resolver = context.getContentResolver();
            cursor = resolver.query(JBSMContract.OpenAccessTable.CONTENT_URI, projection, selection, selectionArgs, null);
            if (cursor == null)
                return false;
            // only the first matching row decides
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                int oaIdentifier = cursor.getInt(cursor.getColumnIndex("oa_identifier"));
                return OaUtils.isJournalOpenArchive(oaIdentifier);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return false;
    }

    /**
     * True only when the journals table has more than one row; a table with zero rows or one row
     * both give false.
     */
    public boolean isMultiJournalApp(Context context) {
        Cursor cursor = null;
        try {
            Uri uri = JBSMContract.JournalsTable.CONTENT_URI;
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            return cursor != null && cursor.getCount() > 1;
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Reads is_rss_entries_available for this ISSN; any value above 0 is true, and a missing
     * journal gives false.
     */
    public boolean isRssEntriesAvailable(Context context, String journalIssn) {
        DBHelper dbHelper = DBHelper.getInstance(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        Cursor cursor = null;
        try {
            String[] projection = {"is_rss_entries_available"};
            String selection = "issn=?";
            String[] selectionArgs = {journalIssn};
            cursor = db.query("journal", projection, selection,
                    selectionArgs, null, null, null);
            if (cursor != null && cursor.getCount() >= 1) {
                cursor.moveToFirst();
                int isRssEntriesAvailable = cursor.getInt(cursor.getColumnIndex("is_rss_entries_available"));
                return isRssEntriesAvailable > 0;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Clears locally downloaded content for one journal according to an action code from 111 to
     * 116. Each case first collects the affected article ids, then resets article flags, issue
     * flags (111 and 113 only), file sizes and authentication rows (111, 113 and 115 only), and
     * finally deletes the article folders. The result is false only when storage is absent for a
     * known code; an unknown code changes nothing and still returns true.
     */
    public Boolean updateDatabaseForArticles(Context context, int actionName, String journalId) {
        boolean isDeleteActionPerformedNow = true;
        ArrayList<String> articleInfoIdList = null;

        switch (actionName) {
            case 111: // overall articles
                // Without external storage nothing is read or written, and the false result tells
                // the caller the deletion did not happen.
                if (AppUtils.isSDCardPresent()) {
                    // The ids are read before any update, so the folder cleanup at the end works
                    // on the articles selected while the rows were still unchanged.
                    articleInfoIdList = getArticleInfoIdListForDeletion(context, actionName, journalId);
                    ContentValues articleValues = new ContentValues();
                    articleValues.put("download_status", "0");
                    articleValues.put("is_supplement_downloaded", "0");
                    articleValues.put("is_abs_supplement_downloaded", "0");
                    articleValues.put("is_article_downloaded", "0");
                    articleValues.put("is_single_supplement_downloaded", 0);
                    // Bookmarked articles and articles with highlights are excluded, the same
                    // exclusions used by deleteFromAuthenticationTbl and the article-id queries,
                    // so they keep both their content and their authentication.
                    context.getContentResolver().update(
                            JBSMContract.ArticleTable.CONTENT_URI,
                            articleValues,
                            "journal_id=" + journalId + " AND is_bookmarked=0" + " AND " +
                                    "article_info_id NOT IN (select selected_article_info_id from highlight_object)",
                            null
                    );

                    // Every issue of the journal is reset except those whose download_status is
                    // 43, which keep their status.
                    ContentValues issueValues = new ContentValues();
                    issueValues.put("is_all_article_downloaded", 0);
                    issueValues.put("download_status", 0);
                    context.getContentResolver().update(
                            JBSMContract.IssueTable.CONTENT_URI,
                            issueValues,
                            "j_id=" + journalId + " AND " +
                                    "download_status !=43",
                            null
                    );

                    ContentValues fileSizeContentValues = new ContentValues();
                    fileSizeContentValues.put("unzipped_fulltext_article_size", "0");
                    fileSizeContentValues.put("unzipped_supplement_size", "0");
                    fileSizeContentValues.put("unzipped_pdf_filesize", "0");
                    String selectionArgumentsArticleTableContentUrl = new DatabaseQueries().getQueryForOverallArticlesDeletion(journalId);
                    // The article-id query for this action is reused as a subquery, so sizes are
                    // zeroed only for the articles whose content is being removed.
                    context.getContentResolver().update(
                            JBSMContract.FileSizeTable.CONTENT_URI,
                            fileSizeContentValues,
                            "journal_id=" + journalId + " " +
                                    "AND article_info_id in (" +
                                    selectionArgumentsArticleTableContentUrl + ")",
                            null
                    );

                    // Authentication rows are removed before the folders.
                    // deleteContentFromSDCardAndResetDownloadMediaStatus is passed true, so full
                    // text and PDF are deleted as well as supplements.
                    deleteFromAuthenticationTbl(context, actionName, journalId);
                    deleteContentFromSDCardAndResetDownloadMediaStatus(context, true, journalId,
                            articleInfoIdList);
                } else {
                    isDeleteActionPerformedNow = false;
                }
                break;

            // Media-only clearing resets only the supplement flags and the supplement size. It
            // keeps full text and authentication rows and passes false, so only supplement folders
            // are removed.
            case 112: // overall media
                if (AppUtils.isSDCardPresent()) {
                    articleInfoIdList = getArticleInfoIdListForDeletion(context, actionName, journalId);
                    ContentValues articleValues = new ContentValues();
                    articleValues.put("is_supplement_downloaded", "0");
                    articleValues.put("is_abs_supplement_downloaded", "0");
                    articleValues.put("is_single_supplement_downloaded", 0);
                    context.getContentResolver().update(
                            JBSMContract.ArticleTable.CONTENT_URI,
                            articleValues,
                            "journal_id=" + journalId + " AND is_bookmarked=0" + " AND " +
                                    "article_info_id NOT IN (select selected_article_info_id from highlight_object)",
                            null
                    );

                    ContentValues fileSizeContentValues = new ContentValues();
                    fileSizeContentValues.put("unzipped_supplement_size", "0");
                    String selectionArgumentsArticleTableContentUrl = new DatabaseQueries()
                            .getQueryForOverallMediaDeletion(journalId);
                    context.getContentResolver().update(
                            JBSMContract.FileSizeTable.CONTENT_URI,
                            fileSizeContentValues,
                            "journal_id=" + journalId + " " +
                                    "AND article_info_id in (" +
                                    selectionArgumentsArticleTableContentUrl + ")",
                            null
                    );
                    deleteContentFromSDCardAndResetDownloadMediaStatus(context, false, journalId,
                            articleInfoIdList);
                } else {
                    isDeleteActionPerformedNow = false;
                }
                break;

            // Same as 111 but limited to articles with article_in_press = 0. The file size update
            // also requires a non-empty issue_pii.
            case 113: // issues only
                if (AppUtils.isSDCardPresent()) {
                    articleInfoIdList = getArticleInfoIdListForDeletion(context, actionName, journalId);
                    ContentValues articleValues = new ContentValues();
                    articleValues.put("download_status", "0");
                    articleValues.put("is_supplement_downloaded", "0");
                    articleValues.put("is_article_downloaded", "0");
                    articleValues.put("is_abs_supplement_downloaded", "0");
                    articleValues.put("is_single_supplement_downloaded", 0);
                    context.getContentResolver().update(
                            JBSMContract.ArticleTable.CONTENT_URI,
                            articleValues,
                            "journal_id=" + journalId + " AND " +
                                    "article_in_press=0 AND " +
                                    "is_bookmarked=0" + " AND " +
                                    "article_info_id NOT IN (select selected_article_info_id from highlight_object)",
                            null
                    );

                    ContentValues issueValues = new ContentValues();
                    issueValues.put("is_all_article_downloaded", 0);
                    issueValues.put("download_status", 0);
                    context.getContentResolver().update(
                            JBSMContract.IssueTable.CONTENT_URI,
                            issueValues,
                            "j_id=" + journalId + " AND " +
                                    "download_status !=43",
                            null
                    );

                    ContentValues fileSizeContentValues = new ContentValues();
                    fileSizeContentValues.put("unzipped_fulltext_article_size", "0");
                    fileSizeContentValues.put("unzipped_supplement_size", "0");
                    fileSizeContentValues.put("unzipped_pdf_filesize", "0");
                    String selectionArgumentsArticleTableContentUrl = new DatabaseQueries()
                            .getQueryOnlyForIssuesDeletion(journalId);
                    context.getContentResolver().update(
                            JBSMContract.FileSizeTable.CONTENT_URI,
                            fileSizeContentValues,
                            "journal_id=" + journalId + " AND " +
                                    "issue_pii!=\"\" AND " +
                                    "article_info_id in (" +
                                    selectionArgumentsArticleTableContentUrl + ")",
                            null
                    );

                    deleteFromAuthenticationTbl(context, actionName, journalId);
                    deleteContentFromSDCardAndResetDownloadMediaStatus(context, true, journalId,
                            articleInfoIdList);
                } else {
                    isDeleteActionPerformedNow = false;
                }
                break;

            // Issue-scoped version of 112: supplement flags and sizes only, for articles with
            // article_in_press = 0 and file size rows with a non-empty issue_pii.
            case 114: // issues media only
                if (AppUtils.isSDCardPresent()) {
                    articleInfoIdList = getArticleInfoIdListForDeletion(context, actionName, journalId);
                    ContentValues articleValues = new ContentValues();
                    articleValues.put("is_supplement_downloaded", "0");
                    articleValues.put("is_abs_supplement_downloaded", "0");
                    articleValues.put("is_single_supplement_downloaded", 0);
                    context.getContentResolver().update(
                            JBSMContract.ArticleTable.CONTENT_URI,
                            articleValues,
                            "journal_id=" + journalId + " AND " +
                                    "article_in_press=0 AND " +
                                    "is_bookmarked=0" + " AND " +
                                    "article_info_id NOT IN (select selected_article_info_id from highlight_object)",
                            null
                    );

                    ContentValues fileSizeContentValues = new ContentValues();
                    fileSizeContentValues.put("unzipped_supplement_size", "0");
                    String selectionArgumentsArticleTableContentUrl = new DatabaseQueries()
                            .getQueryOnlyForIssuesMediaDeletion(journalId);
                    context.getContentResolver().update(
                            JBSMContract.FileSizeTable.CONTENT_URI,
                            fileSizeContentValues,
                            "journal_id=" + journalId + " AND " +
                                    "issue_pii!=\"\" AND " +
                                    "article_info_id in (" +
                                    selectionArgumentsArticleTableContentUrl + ")",
                            null
                    );
                    deleteContentFromSDCardAndResetDownloadMediaStatus(context, false, journalId,
                            articleInfoIdList);
                } else {
                    isDeleteActionPerformedNow = false;
                }
                break;

            // Limited to articles with article_in_press = 1, and skips articles whose
            // download_status is 42. Issue rows are not touched here, and file size rows must have
            // an empty issue_pii.
            case 115: // articles in press
                if (AppUtils.isSDCardPresent()) {
                    articleInfoIdList = getArticleInfoIdListForDeletion(context, actionName, journalId);
                    ContentValues articleValues = new ContentValues();
                    articleValues.put("download_status", "0");
                    articleValues.put("is_article_downloaded", "0");
                    articleValues.put("is_supplement_downloaded", "0");
                    articleValues.put("is_abs_supplement_downloaded", "0");
                    articleValues.put("is_single_supplement_downloaded", 0);
                    context.getContentResolver().update(
                            JBSMContract.ArticleTable.CONTENT_URI,
                            articleValues,
                            "journal_id=" + journalId + " AND " +
                                    "article_in_press=1 AND " +
                                    "is_bookmarked=0 AND " +
                                    "download_status!=42 AND " +
                                    "article_info_id NOT IN (select selected_article_info_id from highlight_object)",
                            null
                    );

                    ContentValues fileSizeContentValues = new ContentValues();
                    fileSizeContentValues.put("unzipped_fulltext_article_size", "0");
                    fileSizeContentValues.put("unzipped_supplement_size", "0");
                    fileSizeContentValues.put("unzipped_pdf_filesize", "0");
                    String selectionArgumentsArticleTableContentUrl = new DatabaseQueries()
                            .getQueryForAIPArticlesDeletion(journalId);
                    context.getContentResolver().update(
                            JBSMContract.FileSizeTable.CONTENT_URI,
                            fileSizeContentValues,
                            "journal_id=" + journalId + " AND " +
                                    "issue_pii=\"\" AND " +
                                    "article_info_id in (" +
                                    selectionArgumentsArticleTableContentUrl + ")",
                            null
                    );
                    deleteFromAuthenticationTbl(context, actionName, journalId);
                    deleteContentFromSDCardAndResetDownloadMediaStatus(context, true, journalId,
                            articleInfoIdList);
                } else {
                    isDeleteActionPerformedNow = false;
                }
                break;

            // In-press version of 112. Unlike 115, the article update has no download_status
            // filter, so it also resets supplement flags on articles whose status is 42.
            case 116: // articles in press media
                if (AppUtils.isSDCardPresent()) {
                    articleInfoIdList = getArticleInfoIdListForDeletion(context, actionName, journalId);
                    ContentValues articleValues = new ContentValues();
                    articleValues.put("is_supplement_downloaded", "0");
                    articleValues.put("is_abs_supplement_downloaded", "0");
                    articleValues.put("is_single_supplement_downloaded", 0);
                    context.getContentResolver().update(
                            JBSMContract.ArticleTable.CONTENT_URI,
                            articleValues,
                            "journal_id=" + journalId + " AND " +
                                    "article_in_press=1 " +
                                    " AND is_bookmarked=0" +
                                    " AND article_info_id NOT IN (select selected_article_info_id from highlight_object)",
                            null
                    );

                    ContentValues fileSizeContentValues = new ContentValues();
                    fileSizeContentValues.put("unzipped_supplement_size", "0");
                    String selectionArgumentsArticleTableContentUrl = new DatabaseQueries()
                            .getQueryForAIPMediaDeletion(journalId);
                    context.getContentResolver().update(
                            JBSMContract.FileSizeTable.CONTENT_URI,
                            fileSizeContentValues,
                            "journal_id=" + journalId + " AND " +
                                    "issue_pii=\"\" AND " +
                                    "article_info_id in (" +
                                    selectionArgumentsArticleTableContentUrl + ")",
                            null
                    );

                    deleteContentFromSDCardAndResetDownloadMediaStatus(context, false, journalId,
                            articleInfoIdList);
                } else {
                    isDeleteActionPerformedNow = false;
                }
                break;
        }
        // Also true for unknown codes, which skip every case.
        return isDeleteActionPerformedNow;
    }

    /**
     * Sets is_rss_entries_available for the given ISSN on a new thread and returns at once; the
     * result goes to AppUtils.getEmptyObserver, so callers cannot wait for it.
     * isRssEntriesAvailable reads the stored flag back as true when it is above 0.
     */
    public void updateRssEntriesInDb(final Context context, final boolean isRssEntriesAvailable,
                                     final String journalIssn) {
        Completable.fromAction(() -> {
            ContentValues contentValues = new ContentValues();
            contentValues.put("is_rss_entries_available",
                    isRssEntriesAvailable);
            DBHelper.getInstance(context).getWritableDatabase().update("journal", contentValues, "issn=?", new
                    String[]{journalIssn});
        }).subscribeOn(Schedulers.newThread()).subscribe(AppUtils.getEmptyObserver());
    }
}
