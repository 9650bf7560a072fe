/*
 * Decides whether a journal, issue or article download may go ahead without login, using metadata
 * loaded into one AccessParameters object. Each public check builds a fresh AccessParameters and
 * fills it through DatabaseQueries. It then runs a fixed chain: download status, open access, free
 * issue where an issue is known, IP entitlement, and finally the login test. The first step that
 * grants access returns at once. Callers read the outcome from the isLoginNeeded,
 * isEntitledByIPAuth and hasOpenAccessIssue flags, which stay false unless a step sets them.
 * Access type strings are turned into int codes through a static lookup table.
 */
package com.valronor.stmj.jat.newsstand.amgp.accesscontrol;

import android.content.Context;

import com.valronor.stmj.jat.newsstand.amgp.api.ArticleHelper;
import com.valronor.stmj.jat.newsstand.amgp.api.LoginHelper;
import com.valronor.stmj.jat.newsstand.amgp.database.DatabaseQueries;
import com.valronor.stmj.jat.newsstand.amgp.utils.AppUtils;
import com.valronor.stmj.jat.newsstand.amgp.utils.OaUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All the types of access controls were considered here and this class calculates whether login is required or not
 */
public abstract class AccessController {

    /**
     * Keys of the lookup table; a match must be exact, so "free access" in another case maps to 0,
     * not ACCESS_TYPE_FREE.
     */
    public static final String ACCESS_TYPE_FREE_STR = "Free Access";
    public static final String ACCESS_TYPE_FREE_TOC_STR = "Free TOC";
    public static final String ACCESS_TYPE_FREE_ABSTRACT_STR = "Free Abstract";

    public static final int ACCESS_TYPE_FREE = 1;
    public static final int ACCESS_TYPE_FREE_TOC = 2;
    public static final int ACCESS_TYPE_FREE_ABSTRACT = 3;

    public static final int ERROR_TYPE_FULLTEXT_DOWNLOADING = 2;
    public static final int ERROR_TYPE_ABSTRACT_DOWNLOADING = 6;

    /**
     * Filled once in the static block and only read afterwards, by getAccessType.
     */
    private static final Map<String, Integer> accessTypeMap = new HashMap<>();

    static {
        accessTypeMap.put(ACCESS_TYPE_FREE_STR, ACCESS_TYPE_FREE);
        accessTypeMap.put(ACCESS_TYPE_FREE_TOC_STR, ACCESS_TYPE_FREE_TOC);
        accessTypeMap.put(ACCESS_TYPE_FREE_ABSTRACT_STR, ACCESS_TYPE_FREE_ABSTRACT);
    }

    /**
     * Returns the code for a known label, for example "Free TOC" gives 2; any other string, null
     * included, is not a key and gives 0.
     */
    public static int getAccessType(String accessType) {
        if (accessTypeMap.containsKey(accessType)) {
            return accessTypeMap.get(accessType);
        } else {
            return 0;
        }
    }

    public static AccessParameters checkAccessForIssueArticle(Context context, String journalId, String issueId, String articleId) {

        AccessParameters accessParameters = new AccessParameters();
        // All three loads write into the same object, so the checks below see journal, issue and
        // article metadata together.
        DatabaseQueries.loadJournalMetadata(context, journalId, accessParameters);
        DatabaseQueries.loadIssueMetadata(context, journalId, accessParameters, issueId);
        DatabaseQueries.loadArticleMetadata(context, journalId, accessParameters, articleId);

        // Download status 44 or 42 skips the access checks
        if (accessParameters.articleDownloadStatus == 44
                || accessParameters.articleDownloadStatus == 42) {
            return accessParameters;
        }

        // Open access at any of the three levels, as judged by OaUtils, returns with every flag
        // still false.
        if (OaUtils.isOpenAccessArticle(accessParameters.journalOAIdentifier, accessParameters.issueOAIdentifier, accessParameters.articleOAIdentifier)) {
            return accessParameters;
        }

        // Throws NumberFormatException if journalId is not a number. A free issue returns here
        // without setting hasOpenAccessIssue, unlike checkAccessForIssue.
        if (DatabaseQueries.isIssueFree(context, Integer.parseInt(journalId), issueId)) {
            return accessParameters;
        }

        // IP entitlement is judged from the journal ISSN and the issue date; it is only reached
        // when the content is neither open access nor a free issue.
        if (AppUtils.isEntitledByIp(accessParameters.journalISSN, accessParameters.issueDate)) {
            accessParameters.isEntitledByIPAuth = true;
            return accessParameters;
        }

        // Reached only when every earlier step failed; isLoginNeeded is the single flag that tells
        // callers to ask for login.
        if (isLoginNeededToDownload(context, accessParameters.accessType, accessParameters.journalISSN)) {
            accessParameters.isLoginNeeded = true;
        }

        return accessParameters;
    }

    /**
     * Same chain as the issue article check but without article metadata or the download-status
     * shortcut.
     */
    public static AccessParameters checkAccessForIssue(Context context, String journalId, String issueId) {

        AccessParameters accessParameters = new AccessParameters();
        DatabaseQueries.loadJournalMetadata(context, journalId, accessParameters);
        DatabaseQueries.loadIssueMetadata(context, journalId, accessParameters, issueId);

        if (OaUtils.isOpenAccessIssue(accessParameters.journalOAIdentifier, accessParameters.issueOAIdentifier)) {
            return accessParameters;
        }

        if (DatabaseQueries.isIssueFree(context, Integer.parseInt(journalId), issueId)) {
            // Marks the free issue so callers can tell it apart from the open access return above,
            // which leaves this flag false.
            accessParameters.hasOpenAccessIssue = true;
            return accessParameters;
        }

        if (AppUtils.isEntitledByIp(accessParameters.journalISSN, accessParameters.issueDate)) {
            accessParameters.isEntitledByIPAuth = true;
            return accessParameters;
        }

        if (isLoginNeededToDownload(context, accessParameters.accessType, accessParameters.journalISSN)) {
            accessParameters.isLoginNeeded = true;
        }

        return accessParameters;
    }

    public static AccessParameters checkAccessForAipArticle(Context context, String journalId, String articleId) {

        AccessParameters accessParameters = new AccessParameters();
        DatabaseQueries.loadJournalMetadata(context, journalId, accessParameters);
        DatabaseQueries.loadArticleMetadata(context, journalId, accessParameters, articleId);

        // Wraps the single id in a list so it shares the list-based AIP path.
        List<String> mSelectedArticles = new ArrayList<>(1);
        mSelectedArticles.add(articleId);
        // Only this overload loads article metadata before processForAipArticle, so only here can
        // the download-status shortcut match an article status.
        return processForAipArticle(context, mSelectedArticles, accessParameters);
    }

    /**
     * Loads journal metadata only; article-level fields such as articleDownloadStatus keep
     * whatever that load left in them.
     */
    public static AccessParameters checkAccessForAipArticle(Context context, String journalId, List<String> selectedArticlesForDownloading) {

        AccessParameters accessParameters = new AccessParameters();
        DatabaseQueries.loadJournalMetadata(context, journalId, accessParameters);

        return processForAipArticle(context, selectedArticlesForDownloading, accessParameters);
    }

    public static AccessParameters checkAccessForArticleList(Context context, String journalId, List<String> selectedArticlesForDownloading) {

        AccessParameters accessParameters = new AccessParameters();
        DatabaseQueries.loadJournalMetadata(context, journalId, accessParameters);

        return processForArticlesList(context, selectedArticlesForDownloading, accessParameters);
    }


    /**
     * Shared by both AIP overloads; open access and IP checks are answered from the local database
     * through DatabaseQueries.
     */
    private static AccessParameters processForAipArticle(Context context, List<String> selectedArticlesForDownloading, AccessParameters accessParameters) {
        if (accessParameters.articleDownloadStatus == 44
                || accessParameters.articleDownloadStatus == 42) {
            return accessParameters;
        }

        // All selected articles must be open access, or the journal identifier must be 1, for this
        // early return.
        if (isAllSelectedAipArticlesOpenAccess(context, selectedArticlesForDownloading, accessParameters.journalOAIdentifier)) {
            return accessParameters;
        }

        // The flag is set only when every selected article passes the IP check.
        if (isAllSelectedAipArticlesEntitledByIp(context, selectedArticlesForDownloading, accessParameters)) {
            accessParameters.isEntitledByIPAuth = true;
            return accessParameters;
        }

        if (isLoginNeededToDownload(context, accessParameters.accessType, accessParameters.journalISSN)) {
            accessParameters.isLoginNeeded = true;
        }

        return accessParameters;
    }

    /**
     * Same chain as processForAipArticle, but the open access and IP checks go through
     * ArticleHelper instead of DatabaseQueries.
     */
    private static AccessParameters processForArticlesList(Context context, List<String> selectedArticlesForDownloading, AccessParameters accessParameters) {

        if (accessParameters.articleDownloadStatus == 44
                || accessParameters.articleDownloadStatus == 42) {
            return accessParameters;
        }

        if (isAllSelectedArticlesOpenAccess(context, selectedArticlesForDownloading, accessParameters.journalOAIdentifier)) {
            return accessParameters;
        }

        if (isAllSelectedArticlesEntitledByIp(context, selectedArticlesForDownloading, accessParameters)) {
            accessParameters.isEntitledByIPAuth = true;
            return accessParameters;
        }

        if (isLoginNeededToDownload(context, accessParameters.accessType, accessParameters.journalISSN)) {
            accessParameters.isLoginNeeded = true;
        }

        return accessParameters;
    }

    private static boolean isAllSelectedAipArticlesEntitledByIp(Context context, List<String> selectedArticlesForDownloading,
                                                                AccessParameters accessParameters) {

        // An empty selection counts as not entitled, so the caller falls through to the login
        // test.
        if (selectedArticlesForDownloading.size() < 1) {
            return false;
        }

        // Entitlement is checked per release date, not per article id.
        Collection<String> releaseDatesList = DatabaseQueries.getReleaseDatesForArticles(context, selectedArticlesForDownloading);

        if (releaseDatesList.size()  < 1) {
            return false;
        }

        // One failing date is enough to deny IP entitlement for the whole selection.
        for(String releaseDate : releaseDatesList) {
            if (!AppUtils.isEntitledByIpForArticle(accessParameters.journalISSN, releaseDate)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Checks whether all the selected articles come under open access or not
     *
     * @param context                    Context
     * @param selectedArticlesForDownloading selectedArticlesForDownloading
     * @param journalOAIdentifier        journalOAIdentifier
     * @return true/false
     */
    private static boolean isAllSelectedAipArticlesOpenAccess(Context context, List<String> selectedArticlesForDownloading, int journalOAIdentifier) {
        // A journal identifier of 1 answers true without querying the articles; otherwise the
        // database must report all of them as open access.
        return (journalOAIdentifier == 1)
                || (DatabaseQueries.isAllOpenAccessArticles(context, selectedArticlesForDownloading));
    }


    private static boolean isAllSelectedArticlesEntitledByIp(Context context, List<String> selectedArticlesForDownloading,
                                                             AccessParameters accessParameters) {

        if (selectedArticlesForDownloading.size() < 1) {
            return false;
        }

        // Same rules as the AIP variant: an empty list or no dates gives false, and every date
        // must pass.
        Collection<String> releaseDatesList = new ArticleHelper().getReleaseDatesForArticles(context, selectedArticlesForDownloading);

        if (releaseDatesList.size()  < 1) {
            return false;
        }

        for(String releaseDate : releaseDatesList) {
            if (!AppUtils.isEntitledByIpForArticle(accessParameters.journalISSN, releaseDate)) {
                return false;
            }
        }

        return true;
    }


    /**
     * Checks whether all the selected articles from the issue comes under open access or not
     *
     * @param context                    Context
     * @param selectedArticlesForDownloading selectedArticlesForDownloading
     * @param journalOAIdentifier        journalOAIdentifier
     * @return true/false
     */
    private static boolean isAllSelectedArticlesOpenAccess(Context context, List<String> selectedArticlesForDownloading, int journalOAIdentifier) {
        // The || skips the ArticleHelper lookup when the journal identifier is 1.
        return (journalOAIdentifier == 1)
                || (new ArticleHelper().isAllOpenAccessArticles(context, selectedArticlesForDownloading));
    }

    /**
     * Determines whether a login is needed, taking the journal entitlement into account
     *
     * @param context    Context
     * @param accessType accessType
     * @param journalIssn journalIssn
     * @return true/false
     */
    public static boolean isLoginNeededToDownload(Context context, String accessType, String journalIssn) {
        // Login is needed only when the type is not free and the journal is not entitled. For
        // "Free Access" the || stops before LoginHelper is called, while "Free TOC" (code 2)
        // depends on entitlement alone.
        return !(ACCESS_TYPE_FREE == getAccessType(accessType) || new LoginHelper().isJournalEntitledToAccessTheContent(context, journalIssn));

    }

    /**
     * Determines whether the download journal requires a login or not
     *
     * @param accessType Access Type
     * @return True if login is required, False if not
     */
    public static boolean isLoginNeededToDownload(String accessType) {
        // Ignores any entitlement: "Free Abstract", an unknown string or null all give true.
        return (ACCESS_TYPE_FREE != getAccessType(accessType));
    }
}
