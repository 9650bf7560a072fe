/*
 * Keeps one eagerly created instance that wraps AnalyticsHelper. Page tags go through
 * analyticsTagScreen or trackState, and action tags through analyticsTagAction, trackAction or the
 * helper's own content, download, search and media calls. initialize must run first: it stores the
 * application context and initialises the helper, and removeLoginAnalyticsInfo depends on that
 * context. Three pieces of mutable state are guarded by the instance lock. The count of resumed
 * screens sends offline hits on the first resume. The last search criteria are reused when a
 * result is clicked. The timestamp of the login info added keeps older logins from replacing newer
 * ones.
 */
package com.valronor.stmj.jat.newsstand.amgp.analytics;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.api.AnalyticsHelper;
import com.valronor.stmj.jat.newsstand.amgp.api.AnalyticsPushPageOptions;
import com.valronor.stmj.jat.newsstand.amgp.api.JournalHelper;
import com.valronor.stmj.jat.newsstand.amgp.articledetail.model.ArticlePageNameAndType;
import com.valronor.stmj.jat.newsstand.amgp.bean.ArticleInfo;
import com.valronor.stmj.jat.newsstand.amgp.bean.model.JournalBean;
import com.valronor.stmj.jat.newsstand.amgp.providers.JBSMSharedPreference;

import io.reactivex.Single;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Single entry point of the app's analytics. Each tag method turns a screen or a user action into
 * the page name or action name and the context data that go with it, and hands them to
 * {@link AnalyticsHelper}, where every event ends.
 */
public class AnalyticsManager {

    /*
     * Page names of the screens.
     */
    public static final String SCREEN_SPLASH = "splash";
    /**
     * Sub-pages are colon-separated paths under their parent, such as explore:usage:issues under
     * explore:usage. The same name serves both the app-level and the journal-level screen; only
     * the journal info sent with it tells them apart.
     */
    public static final String SCREEN_MULTI_JOURNAL_HOME = "journals";
    public static final String SCREEN_EXPLORE = "explore";
    public static final String SCREEN_ANNOUNCEMENTS = "explore:announcements";
    public static final String SCREEN_FAQ = "explore:faq";
    public static final String SCREEN_FEEDBACK = "explore:feedback";
    public static final String SCREEN_PUSH_NOTIFICATIONS = "explore:push notifications";
    public static final String SCREEN_AIMS_AND_SCOPE = "explore:aims and scope";
    public static final String SCREEN_EDITORIAL_BOARD = "explore:editorial board";
    public static final String SCREEN_USAGE = "explore:usage";
    public static final String SCREEN_ISSUES_USAGE = "explore:usage:issues";
    public static final String SCREEN_NOTES = "notes";
    public static final String SCREEN_READING_LIST = "reading list";
    public static final String SCREEN_SEARCH = "search";
    public static final String SCREEN_DOWNLOADS = "downloads";
    public static final String SCREEN_LOGIN = "login";
    public static final String SCREEN_MOST_READ = "journal:most read";
    public static final String SCREEN_ALL_ISSUES = "journal:all issues";
    public static final String SCREEN_ARTICLES_IN_PRESS = "journal:articles in press";
    public static final String SCREEN_TABLE_OF_CONTENTS = "journal:issue:table of contents";

    /*
     * Action names of the user actions that AnalyticsHelper has no action of its own for.
     */
    public static final String ACTION_EXPAND_AUTHORS = "content expand authors";
    /**
     * The track helpers below send each of these strings as the action name and also as the event
     * name value in the context data.
     */
    public static final String ACTION_DELETE_ARTICLE = "content delete article";
    public static final String ACTION_DELETE_CONTENT = "content delete";
    public static final String ACTION_DELETE_NOTE = "content delete note";
    public static final String ACTION_DELETE_ANNOUNCEMENT = "delete announcement";
    public static final String ACTION_ADD_FAVORITE_JOURNAL = "add journal to favorites";
    public static final String ACTION_REMOVE_FAVORITE_JOURNAL = "remove journal from favorites";
    public static final String ACTION_FILTER_FAVORITE_JOURNALS_ON = "filter favorite journals on";
    public static final String ACTION_FILTER_FAVORITE_JOURNALS_OFF = "filter favorite journals off";
    public static final String ACTION_ALL_ISSUES_FILTER = "all issues filter";
    public static final String ACTION_TOC_READING_LIST_FILTER = "table of contents reading list filter";
    public static final String ACTION_TOC_NOTES_FILTER = "table of contents notes filter";
    public static final String ACTION_TOC_EXPAND = "table of contents expand";
    public static final String ACTION_TOC_COLLAPSE = "table of contents collapse";
    public static final String ACTION_LOGIN_ACCOUNT_SELECTED = "login account selected";
    public static final String ACTION_LOGOUT = "content logout";
    public static final String ACTION_SEARCH_SCOPE_CHANGED = "search scope changed";
    public static final String ACTION_SEARCH_HISTORY_CLEARED = "search history cleared";

    /*
     * Context data keys and values that the string resources of AnalyticsHelper do not cover.
     */
    public static final String KEY_JOURNAL_INFO = "journal.info";
    /**
     * Key of the page type that tagArticleContent adds next to the content values.
     */
    public static final String KEY_PAGE_TYPE = "page.type";
    public static final String KEY_NOTES_COUNT = "notes.count";
    public static final String KEY_SEARCH_SCOPE = "search.scope";
    /**
     * One of these two values goes under KEY_SEARCH_SCOPE; getSearchScope picks it from a boolean.
     */
    public static final String VALUE_SEARCH_SCOPE_ALL_JOURNALS = "all journals";
    public static final String VALUE_SEARCH_SCOPE_JOURNAL = "journal";
    /**
     * Innovation name that tagContentInnovation passes to contentInnovationAnalyticsTagAction.
     */
    public static final String INNOVATION_NAME_CONTENT_INNOVATION = "content innovation";

    /**
     * The drawer position handed with the search results; the search is the second tab of the
     * bottom navigation.
     */
    private static final int SEARCH_DRAWER_POSITION = 1;

    /**
     * Media type codes of {@link AnalyticsHelper#mediaContentAnalyticsTagAction}.
     */
    private static final int MEDIA_TYPE_AUDIO = 1;
    /**
     * The media tagExternalLink maps the play action string to one of these codes; any other
     * action gives MEDIA_TYPE_NONE.
     */
    private static final int MEDIA_TYPE_VIDEO = 2;
    private static final int MEDIA_TYPE_NONE = 0;

    /**
     * Created when the class loads, like AnalyticsHelper, so getInstance() needs no locking.
     */
    private static final AnalyticsManager ourInstance = new AnalyticsManager();

    private final AnalyticsHelper mAnalyticsHelper = AnalyticsHelper.getInstance();

    /**
     * The application context, set by initialize().
     */
    private Context mContext;

    /**
     * Number of screens that resumed tracking and have not paused it yet.
     */
    private int mResumedCount;

    /**
     * The criteria of the last search tagged, used when one of its results is clicked.
     */
    private String mLastSearchCriteria = "";

    /**
     * Update time of the login whose analytics info was last added; 0 when none is added.
     */
    private long mLoginAnalyticsTimestamp;

    /**
     * Private, so ourInstance stays the only instance.
     */
    private AnalyticsManager() {
    }

    /**
     * Single instance of AnalyticsManager across Application.
     *
     * @return Instance of AnalyticsManager
     */
    public static AnalyticsManager getInstance() {
        return ourInstance;
    }

    /**
     * Initialises the analytics; called once from the application's onCreate.
     *
     * @param application The application
     */
    public void initialize(Application application) {
        // The application context is stored rather than a shorter-lived one, so this long-lived
        // object holds no activity.
        mContext = application.getApplicationContext();
        mAnalyticsHelper.initialize(mContext);
    }

    /**
     * Called when a screen comes to the front. When it is the first screen to resume tracking, the
     * hits kept while the app was away are sent.
     */
    public synchronized void onResume() {
        // The send happens each time the count goes from 0 to 1. A second screen resuming while
        // one is already counted (1 to 2) sends nothing.
        mResumedCount++;
        if (mResumedCount == 1) {
            mAnalyticsHelper.validateOfflineHitsAndSend();
        }
    }

    /**
     * Called when a screen leaves the front. The count never goes below 0, so a pause without a
     * matching resume does no harm.
     */
    public synchronized void onPause() {
        if (mResumedCount > 0) {
            mResumedCount--;
        }
    }

    /**
     * Adds the analytics info of a login to every later hit. Info of a login older than the one
     * already added is left out, so the most recent login's values are the ones sent.
     *
     * @param loginAnalyticsInfo    Analytics info of the login as JSON text
     * @param loginUpdatedTimestamp Time the login was made or last updated, in milliseconds
     */
    public synchronized void addLoginAnalyticsInfo(String loginAnalyticsInfo, long loginUpdatedTimestamp) {
        // Equal timestamps pass, so the same login's info can be added again. A blank info never
        // changes the stored timestamp. Example: with 5000 stored, info stamped 4000 is dropped,
        // while info stamped 6000 is added and 6000 is stored.
        if (StringUtils.isBlank(loginAnalyticsInfo) || loginUpdatedTimestamp < mLoginAnalyticsTimestamp) {
            return;
        }
        mLoginAnalyticsTimestamp = loginUpdatedTimestamp;
        mAnalyticsHelper.addLoginAnalyticsInfo(loginAnalyticsInfo);
    }

    /**
     * Removes the analytics info of the given logins (JSON text, one per logged-in user) from the
     * hits, when those users are logged out.
     *
     * @param loginAnalyticsInfoList Analytics info of the logins as stored in the users table
     */
    public synchronized void removeLoginAnalyticsInfo(List<String> loginAnalyticsInfoList) {
        // The helper gets its own copy of the list. A null list makes the ArrayList constructor
        // throw NullPointerException.
        mAnalyticsHelper.removeLoginAnalyticsInfo(new ArrayList<>(loginAnalyticsInfoList));
        // mContext is null until initialize runs; in that case only the default configuration step
        // is skipped.
        if (mContext != null) {
            mAnalyticsHelper.removeLoginInfoInDefaultConfiguration(mContext);
        }
        // Resetting to 0 lets the next login's info through whatever its non-negative timestamp.
        mLoginAnalyticsTimestamp = 0;
    }

    /*********************************************************************************
     * App level screens
     *********************************************************************************/

    public void tagSplash(Context context) {
        // App-level screens send only their page name, with empty journal info, through
        // tagAppScreen.
        tagAppScreen(SCREEN_SPLASH);
    }

    public void tagMultiJournalScreen(Context context) {
        tagAppScreen(SCREEN_MULTI_JOURNAL_HOME);
    }

    public void tagMultiJournalExploreScreen(Context context) {
        tagAppScreen(SCREEN_EXPLORE);
    }

    public void tagMultiJournalAnnouncements(Context context) {
        tagAppScreen(SCREEN_ANNOUNCEMENTS);
    }

    public void tagMultiJournalFaqScreen(Context context) {
        tagAppScreen(SCREEN_FAQ);
    }

    public void tagMultiJournalFeedbackScreen(Context context) {
        tagAppScreen(SCREEN_FEEDBACK);
    }

    public void tagMultiJournalNotesScreen(Context context) {
        tagAppScreen(SCREEN_NOTES);
    }

    public void tagMultiJournalReadingList(Context context) {
        tagAppScreen(SCREEN_READING_LIST);
    }

    public void tagMultiJournalUsageScreen(Context context) {
        tagAppScreen(SCREEN_USAGE);
    }

    public void tagDownloadScreen(Context context) {
        tagAppScreen(SCREEN_DOWNLOADS);
    }

    public void tagLoginScreen(Context context) {
        tagAppScreen(SCREEN_LOGIN);
    }

    /**
     * The push notification settings of the app; the page package tells whether push alerts are
     * on.
     */
    public void tagMultiJournalPushNotification(Context context) {
        // Empty journal info marks the app-wide settings; tagSingleJournalPushNotification passes
        // the journal's info instead.
        tagPushNotificationScreen(context, "");
    }

    /**
     * @param isAllJournals true when the search covers all journals, false for one journal
     */
    public void tagSearchScreen(Context context, boolean isAllJournals) {
        HashMap<String, Object> contextData = new HashMap<>();
        // The scope is the only context data; a search page gets no journal info.
        contextData.put(KEY_SEARCH_SCOPE, getSearchScope(isAllJournals));
        mAnalyticsHelper.trackState(SCREEN_SEARCH, contextData);
    }

    /*********************************************************************************
     * Journal level screens
     *********************************************************************************/

    public void tagSingleJournalExploreScreen(Context context, String journalName, String journalIssn) {
        tagJournalScreen(context, SCREEN_EXPLORE, journalName, journalIssn);
    }

    public void tagSingleJournalAnnouncements(Context context, String journalName, String journalIssn) {
        tagJournalScreen(context, SCREEN_ANNOUNCEMENTS, journalName, journalIssn);
    }

    /**
     * Argument order differs between these methods: some take the ISSN before the name. All of
     * them hand name and then ISSN to tagJournalScreen.
     */
    public void tagSingleJournalFaqScreen(Context context, String journalIssn, String journalName) {
        tagJournalScreen(context, SCREEN_FAQ, journalName, journalIssn);
    }

    public void tagSingleJournalFeedbackScreen(Context context, String journalIssn, String journalName) {
        tagJournalScreen(context, SCREEN_FEEDBACK, journalName, journalIssn);
    }

    public void tagSingleJournalReadingList(Context context, String journalIssn, String journalName) {
        tagJournalScreen(context, SCREEN_READING_LIST, journalName, journalIssn);
    }

    public void tagSingleJournalPushNotification(Context context, String journalName, String journalIssn) {
        tagPushNotificationScreen(context, createJournalInfo(context, journalName, journalIssn));
    }

    /**
     * The usage (storage) screen of one journal.
     */
    public void tagSingleJournalUsageScreen(Context context, String journalIssn, String journalName) {
        tagJournalScreen(context, SCREEN_USAGE, journalName, journalIssn);
    }

    /**
     * The usage (storage) screen of the issues of one journal.
     */
    public void tagIndividualJournalUsageScreen(Context context, String journalIssn, String journalName) {
        tagJournalScreen(context, SCREEN_ISSUES_USAGE, journalName, journalIssn);
    }

    public void tagMostReadScreen(Context context, String journalName, String journalIssn) {
        tagJournalScreen(context, SCREEN_MOST_READ, journalName, journalIssn);
    }

    public void tagAllIssueScreen(Context context, String journalName, String journalIssn) {
        tagJournalScreen(context, SCREEN_ALL_ISSUES, journalName, journalIssn);
    }

    public void tagAipScreenScreen(Context context, String journalName, String journalIssn) {
        tagJournalScreen(context, SCREEN_ARTICLES_IN_PRESS, journalName, journalIssn);
    }

    /**
     * The notes of one journal; a non-blank notes count goes with the page.
     */
    public void tagSingleJournalNotesScreen(Context context, String journalName, String journalIssn,
                                            String volumeNumber, String notesCount) {
        // Unlike the three-argument createJournalInfo, this adds the volume number. defaultString
        // turns a null name into an empty string.
        String journalInfo = mAnalyticsHelper.createJournalInfo(context, StringUtils.defaultString(journalName),
                null, null, journalIssn, null, volumeNumber);
        if (StringUtils.isBlank(notesCount)) {
            // Without a count the page goes through analyticsTagScreen with only the journal info.
            // With a count, trackState carries the info under KEY_JOURNAL_INFO next to
            // KEY_NOTES_COUNT.
            mAnalyticsHelper.analyticsTagScreen(SCREEN_NOTES, journalInfo);
            return;
        }
        HashMap<String, Object> contextData = new HashMap<>();
        contextData.put(KEY_JOURNAL_INFO, journalInfo);
        contextData.put(KEY_NOTES_COUNT, notesCount);
        mAnalyticsHelper.trackState(SCREEN_NOTES, contextData);
    }

    /**
     * The table of contents of one issue.
     */
    public void tagTocScreen(Context context, String journalIssn, String issuePii) {
        // Issue pages carry the issue's bibliographic info, with an empty volume, and the journal
        // info built from the ISSN.
        HashMap<String, Object> contextData = createIssueContextData(context, journalIssn, issuePii);
        mAnalyticsHelper.trackState(SCREEN_TABLE_OF_CONTENTS, contextData);
    }

    /**
     * The aims and scope page of the journal with the given id. The journal's name and ISSN are
     * read from the journal table off the calling thread.
     */
    public void tagAimsAndScopeScreen(Context context, int journalId) {
        // The tag is sent later, from an io thread, once the journal row has been read; a failed
        // read sends nothing.
        tagJournalScreenForJournalId(context, SCREEN_AIMS_AND_SCOPE, journalId);
    }

    /**
     * The editorial board page of the journal with the given id.
     */
    public void tagEditorsBoardScreen(Context context, int journalId) {
        tagJournalScreenForJournalId(context, SCREEN_EDITORIAL_BOARD, journalId);
    }

    /**
     * A page of an article (abstract, full text, outline, figures, notes ...). A page view of an
     * article within 2 seconds of the previous one is not sent again, since the activity and the
     * page both tag the article they show.
     */
    public void tagArticleContent(Context context, ArticlePageNameAndType pageNameAndType, ArticleInfo articleInfo) {
        // The timestamp is saved only when the tag goes through, so the window is measured from
        // the last page view sent, not from the last one dropped.
        if (!mAnalyticsHelper.isLastPageViewTimeStampInArticleAllowed(context)) {
            return;
        }
        mAnalyticsHelper.saveLastPageViewTimeStampInArticle(context);

        int articlePage = pageNameAndType.getArticlePage();
        // Only the abstract page counts as abstract content; outline, figures and every other page
        // are reported as full content. The same value fills both content-type arguments.
        String contentType = articlePage == ArticlePageNameAndType.PAGE_TYPE_ABSTRACT ?
                context.getString(R.string.content_value_type_abstract) :
                context.getString(R.string.content_value_type_full);
        HashMap<String, Object> contextData = mAnalyticsHelper.createMapForContentUsage(context,
                articleInfo.getAccessType(),
                articleInfo.getArticleInfoId(),
                getBibliographicInfo(articleInfo),
                getFormat(context, articleInfo),
                "",
                "",
                articleInfo.getTitle(),
                contentType,
                contentType);
        // Page type and journal info are put after the content values, so they replace any entries
        // the helper placed under the same keys.
        contextData.put(KEY_PAGE_TYPE, pageNameAndType.getArticlePageType(context, articlePage));
        contextData.put(KEY_JOURNAL_INFO, createJournalInfo(context, articleInfo));
        // The same map is also handed to setArticleDetailsContextInfo before trackState sends the
        // page.
        mAnalyticsHelper.setArticleDetailsContextInfo(contextData);
        mAnalyticsHelper.trackState(pageNameAndType.getArticlePageName(context, articlePage), contextData);
    }

    /*********************************************************************************
     * Article actions
     *********************************************************************************/

    public void tagAddToReadingList(Context context, ArticleInfo articleInfo) {
        // The boolean selects add (true) or remove (false); both carry the product info and the
        // full content data with journal info.
        mAnalyticsHelper.contentAddRemoveToReadingList(context, true,
                createProductInfo(context, articleInfo), createContentData(context, articleInfo));
    }

    public void tagRemoveFromReadingList(Context context, ArticleInfo articleInfo) {
        mAnalyticsHelper.contentAddRemoveToReadingList(context, false,
                createProductInfo(context, articleInfo), createContentData(context, articleInfo));
    }

    public void tagShareArticle(Context context, ArticleInfo articleInfo) {
        mAnalyticsHelper.analyticsTagAction(context, AnalyticsHelper.ContentAction.CONTENT_ACTION_SHARE,
                createProductInfo(context, articleInfo));
    }

    public void tagAddNote(Context context, ArticleInfo articleInfo) {
        mAnalyticsHelper.analyticsTagAction(context, AnalyticsHelper.ContentAction.CONTENT_ACTION_ADD_NOTE,
                createProductInfo(context, articleInfo));
    }

    public void tagEmailNote(Context context, ArticleInfo articleInfo) {
        mAnalyticsHelper.analyticsTagAction(context, AnalyticsHelper.ContentAction.CONTENT_ACTION_EMAIL_NOTE,
                createProductInfo(context, articleInfo));
    }

    public void tagDeleteNote(Context context, ArticleInfo articleInfo) {
        // AnalyticsHelper has no action for deleting a note, so the event goes through
        // trackArticleAction with this class's action name.
        trackArticleAction(context, ACTION_DELETE_NOTE, articleInfo);
    }

    public void tagReferenceLinkB(Context context, ArticleInfo articleInfo) {
        mAnalyticsHelper.analyticsTagAction(context, AnalyticsHelper.ContentAction.CONTENT_ACTION_REFERENCE_LINK_B,
                createProductInfo(context, articleInfo));
    }

    /**
     * The authors of an article in a list were expanded.
     */
    public void tagArticleAuthorExpandCollapse(Context context, ArticleInfo articleInfo) {
        trackArticleAction(context, ACTION_EXPAND_AUTHORS, articleInfo);
    }

    /**
     * The downloaded content of an article was deleted; for an article in press it is the delete
     * action of the articles in press.
     */
    public void tagArticleDelete(Context context, ArticleInfo articleInfo) {
        // isAip picks the route. Articles in press use the helper's own delete action with only
        // the product info; other articles use the generic delete with content data.
        if (articleInfo.isAip()) {
            mAnalyticsHelper.analyticsTagAction(context, AnalyticsHelper.ContentAction.CONTENT_ACTION_DELETE_AIP,
                    createProductInfo(context, articleInfo));
        } else {
            trackArticleAction(context, ACTION_DELETE_ARTICLE, articleInfo);
        }
    }

    /**
     * An article was downloaded from its page; the caller sets the format (PDF) on the article.
     */
    public void tagArticleDownload(Context context, ArticleInfo articleInfo) {
        mAnalyticsHelper.contentDownloadAnalytics(context, createProductInfo(context, articleInfo),
                createContentData(context, articleInfo));
    }

    /**
     * A queued article download finished.
     */
    public void tagArticleDownload(Context context, String journalIssn, String issuePii, String articleInfoId) {
        // Only the issue PII is known here, so the volume slot is empty. getBibliographicInfo uses
        // the same two-slot layout [volume, issue PII].
        String[] bibliographicInfo = new String[]{"", issuePii};
        String productInfo = mAnalyticsHelper.createProductInfoForEventAction(context, articleInfoId,
                "", "", bibliographicInfo, "", "", "");
        HashMap<String, Object> contextData = mAnalyticsHelper.createBibliographicInfo(context, bibliographicInfo);
        // A blank article id leaves out the content id, and the event still carries the issue and
        // journal info.
        if (StringUtils.isNotBlank(articleInfoId)) {
            contextData.putAll(mAnalyticsHelper.createContentIDInfo(context, articleInfoId));
        }
        contextData.put(KEY_JOURNAL_INFO, createJournalInfo(context, null, journalIssn));
        mAnalyticsHelper.contentDownloadAnalytics(context, productInfo, contextData);
    }

    /**
     * The content innovation widgets of an article were opened. The journal title is not part of
     * the event: AnalyticsHelper builds this event from the product info and the innovation name.
     */
    public void tagContentInnovation(Context context, ArticleInfo articleInfo, String journalTitle) {
        mAnalyticsHelper.contentInnovationAnalyticsTagAction(context, createProductInfo(context, articleInfo),
                INNOVATION_NAME_CONTENT_INNOVATION);
    }

    /*********************************************************************************
     * Issue actions
     *********************************************************************************/

    public void tagIssueDelete(Context context, String journalIssn, String issuePii) {
        HashMap<String, Object> contextData = createIssueContextData(context, journalIssn, issuePii);
        // The action name comes from a string resource and is also stored as the event name value,
        // as the track helpers below do.
        String action = context.getString(R.string.action_content_delete_issue);
        contextData.put(context.getString(R.string.event_name), action);
        mAnalyticsHelper.trackAction(action, contextData);
    }

    public void tagIssuesDownload(Context context, String journalIssn, String issuePii) {
        // The issue PII is passed in the slot where article downloads pass their product info.
        mAnalyticsHelper.contentDownloadAnalytics(context, issuePii,
                createIssueContextData(context, journalIssn, issuePii));
    }

    public void tagIssueBookmarkFilter(Context context, String journalIssn, String issuePii) {
        trackIssueAction(context, ACTION_TOC_READING_LIST_FILTER, journalIssn, issuePii);
    }

    public void tagIssueNotesFilter(Context context, String journalIssn, String issuePii) {
        trackIssueAction(context, ACTION_TOC_NOTES_FILTER, journalIssn, issuePii);
    }

    /**
     * @param isExpanded true when the issue details were expanded, false when collapsed
     */
    public void tagIssueExpandCollapse(Context context, String journalIssn, String issuePii, boolean isExpanded) {
        // One method serves both directions; the boolean picks which action name is sent.
        trackIssueAction(context, isExpanded ? ACTION_TOC_EXPAND : ACTION_TOC_COLLAPSE, journalIssn, issuePii);
    }

    public void tagAllIssuesFilter(Context context, String journalIssn) {
        trackJournalAction(context, ACTION_ALL_ISSUES_FILTER, createJournalInfo(context, null, journalIssn));
    }

    /*********************************************************************************
     * Other actions
     *********************************************************************************/

    /**
     * Content was deleted from the usage screens.
     */
    public void tagGenericDelete(Context context) {
        // null journal info means trackJournalAction sends only the event name.
        trackJournalAction(context, ACTION_DELETE_CONTENT, null);
    }

    /**
     * A link that leaves the app (FAQ, explore tools, references, content innovation widgets).
     */
    public void tagExternalLink(Context context, String journalIssn, String linkName, String url) {
        // AnalyticsHelper builds the external link event from the link name and the address.
        mAnalyticsHelper.createAndTagExternalLink(context, linkName, url);
    }

    /**
     * An audio or video of an article was played.
     *
     * @param productInfo Identifier of the media played
     * @param mediaTitle  Title of the media
     * @param playAction  The audio play or the video play action
     */
    public void tagExternalLink(Context context, String journalIssn, String productInfo, String mediaTitle,
                                String playAction) {
        int mediaType = MEDIA_TYPE_NONE;
        // Matching is against the resource strings, so callers must pass exactly those texts.
        // Example: the video play resource text gives 2, the audio one gives 1, any other text
        // gives 0.
        if (context.getString(R.string.action_content_video_play).equals(playAction)) {
            mediaType = MEDIA_TYPE_VIDEO;
        } else if (context.getString(R.string.action_content_audio_play).equals(playAction)) {
            mediaType = MEDIA_TYPE_AUDIO;
        }
        mAnalyticsHelper.mediaContentAnalyticsTagAction(context, productInfo, mediaTitle, mediaType);
    }

    public void tagSubmitFeedback(Context context) {
        // The app-level feedback uses the helper's own action with no product info. The journal
        // overload below sends the resource action name with the journal info through trackAction.
        mAnalyticsHelper.analyticsTagAction(context, AnalyticsHelper.ContentAction.CONTENT_ACTION_SUBMIT_FEEDBACK, null);
    }

    public void tagSubmitFeedback(Context context, String journalIssn, String journalName) {
        trackJournalAction(context, context.getString(R.string.action_content_submit_feedback),
                createJournalInfo(context, journalName, journalIssn));
    }

    public void tagDeleteAnnouncement(Context context) {
        trackJournalAction(context, ACTION_DELETE_ANNOUNCEMENT, null);
    }

    public void tagDeleteAnnouncement(Context context, String journalIssn, String journalName) {
        trackJournalAction(context, ACTION_DELETE_ANNOUNCEMENT, createJournalInfo(context, journalName, journalIssn));
    }

    /**
     * A journal of the multi-journal home was marked or unmarked as favorite.
     */
    public void tagFavoriteJournal(Context context, String journalName, String journalIssn, String issueNumber,
                                   String volumeNumber, boolean isFavorite) {
        // Issue and volume numbers go into the journal info here, beyond the name and ISSN the
        // three-argument createJournalInfo covers.
        String journalInfo = mAnalyticsHelper.createJournalInfo(context, StringUtils.defaultString(journalName),
                null, null, journalIssn, issueNumber, volumeNumber);
        trackJournalAction(context, isFavorite ? ACTION_ADD_FAVORITE_JOURNAL : ACTION_REMOVE_FAVORITE_JOURNAL,
                journalInfo);
    }

    /**
     * @param isFiltered true when only the favorite journals are shown
     */
    public void tagFilterFavoriteJournal(Context context, boolean isFiltered) {
        trackJournalAction(context, isFiltered ? ACTION_FILTER_FAVORITE_JOURNALS_ON : ACTION_FILTER_FAVORITE_JOURNALS_OFF,
                null);
    }

    /**
     * The user asked to log in.
     */
    public void tagLoginAction(Context context) {
        mAnalyticsHelper.analyticsTagAction(context, AnalyticsHelper.ContentAction.CONTENT_ACTION_LOGIN, null);
    }

    public void tagLoginActionSuccess(Context context) {
        mAnalyticsHelper.analyticsTagAction(context, AnalyticsHelper.ContentAction.CONTENT_ACTION_LOGIN_SUCCESS, null);
    }

    /**
     * An account (partner) was chosen on the login screen of the journal.
     */
    public void tagLoginAccountSelected(Context context, String journalIssn) {
        trackJournalAction(context, ACTION_LOGIN_ACCOUNT_SELECTED, createJournalInfo(context, null, journalIssn));
    }

    public void tagLogoutAction(Context context) {
        trackJournalAction(context, ACTION_LOGOUT, null);
    }

    /*********************************************************************************
     * Search
     *********************************************************************************/

    /**
     * A search was made; its criteria are kept for the clicks on its results.
     */
    public void tagSearchResults(Context context, String searchCriteria, int currentResultsCount,
                                 int totalResultsCount, boolean isNewSearch) {
        // Only the write is under the lock, and the helper call runs outside it. defaultString
        // stores an empty string for a null criteria.
        synchronized (this) {
            mLastSearchCriteria = StringUtils.defaultString(searchCriteria);
        }
        // The criteria go to the helper as given, possibly null; only the stored copy is turned
        // into an empty string.
        mAnalyticsHelper.searchAnalyticsTagScreen(context, SEARCH_DRAWER_POSITION, searchCriteria,
                currentResultsCount, totalResultsCount, isNewSearch);
    }

    /**
     * A result of the last search was opened.
     *
     * @param isAllJournals Whether the search covers all journals
     * @param position      Position of the result, 1 for the first
     */
    public void tagSearchItemClicked(Context context, boolean isAllJournals, int position, ArticleInfo articleInfo) {
        String searchCriteria;
        synchronized (this) {
            // Read under the same lock as the write in tagSearchResults; before any search this is
            // the empty string.
            searchCriteria = mLastSearchCriteria;
        }
        // The click carries the criteria of the last search tagged and the position as given, 1
        // for the first result.
        mAnalyticsHelper.searchAnalyticsTagAction(context, AnalyticsHelper.SearchAction.SEARCH_ACTION_RESULT_CLICK,
                searchCriteria, position);
    }

    public void tagSearchScopeChanged(Context context, boolean isAllJournals) {
        trackSearchAction(context, ACTION_SEARCH_SCOPE_CHANGED, isAllJournals);
    }

    public void tagSearchHistoryCleared(Context context, boolean isAllJournals) {
        trackSearchAction(context, ACTION_SEARCH_HISTORY_CLEARED, isAllJournals);
    }

    /*********************************************************************************
     * Helpers
     *********************************************************************************/

    /**
     * A screen of the app as a whole: no journal info goes with it.
     */
    private void tagAppScreen(String screenName) {
        // Empty journal info marks a page of the app as a whole.
        mAnalyticsHelper.analyticsTagScreen(screenName, "");
    }

    private void tagJournalScreen(Context context, String screenName, String journalName, String journalIssn) {
        mAnalyticsHelper.analyticsTagScreen(screenName, createJournalInfo(context, journalName, journalIssn));
    }

    private void tagPushNotificationScreen(Context context, String journalInfo) {
        // The push page package is built from the alert status currently stored in the
        // preferences, so the tag reflects the setting at the moment it is sent.
        AnalyticsPushPageOptions pushPageOptions = mAnalyticsHelper.createPushPagePackage(context,
                JBSMSharedPreference.INSTANCE.getAlertStatus(context));
        mAnalyticsHelper.analyticsTagScreen(SCREEN_PUSH_NOTIFICATIONS, journalInfo,
                pushPageOptions.getBundlePushPage());
    }

    /**
     * Reads the journal with the given id off the calling thread and tags the screen with its
     * journal info.
     */
    private void tagJournalScreenForJournalId(Context context, String screenName, int journalId) {
        // The application context is captured, so the background read keeps no activity alive.
        final Context appContext = context.getApplicationContext();
        // fromCallable runs the database read on an io thread. No observeOn is set, so the tag is
        // also sent on that thread. If the read returns null, the Single fails with
        // NullPointerException and ends in onError.
        Single.fromCallable(() -> new JournalHelper().getJournalDataFromDb(appContext, journalId))
                .subscribeOn(Schedulers.io())
                .subscribe(new DisposableSingleObserver<JournalBean>() {
                    @Override
                    public void onSuccess(JournalBean journalBean) {
                        tagJournalScreen(appContext, screenName, journalBean.getJournalTitle(),
                                journalBean.getJournalIssn());
                        // The observer disposes itself after either terminal event.
                        dispose();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(AnalyticsManager.class.getSimpleName(), "RxError on tagging " + screenName + ": " + e.getMessage(), e);
                        dispose();
                    }
                });
    }

    /**
     * Tracks an action with its name as event name and, when given, the journal info.
     */
    private void trackJournalAction(Context context, String action, String journalInfo) {
        HashMap<String, Object> contextData = new HashMap<>();
        // The action is both the hit's action name and the event name value in its context data.
        contextData.put(context.getString(R.string.event_name), action);
        // A null or blank journal info is left out entirely rather than sent as an empty value.
        if (StringUtils.isNotBlank(journalInfo)) {
            contextData.put(KEY_JOURNAL_INFO, journalInfo);
        }
        mAnalyticsHelper.trackAction(action, contextData);
    }

    private void trackIssueAction(Context context, String action, String journalIssn, String issuePii) {
        HashMap<String, Object> contextData = createIssueContextData(context, journalIssn, issuePii);
        contextData.put(context.getString(R.string.event_name), action);
        mAnalyticsHelper.trackAction(action, contextData);
    }

    private void trackArticleAction(Context context, String action, ArticleInfo articleInfo) {
        HashMap<String, Object> contextData = createContentData(context, articleInfo);
        // The action_product_info format string wraps the product info before it goes under the
        // event product info key.
        contextData.put(context.getString(R.string.event_product_info),
                context.getString(R.string.action_product_info, createProductInfo(context, articleInfo)));
        contextData.put(context.getString(R.string.event_name), action);
        mAnalyticsHelper.trackAction(action, contextData);
    }

    private void trackSearchAction(Context context, String action, boolean isAllJournals) {
        HashMap<String, Object> contextData = new HashMap<>();
        contextData.put(context.getString(R.string.event_name), action);
        contextData.put(KEY_SEARCH_SCOPE, getSearchScope(isAllJournals));
        mAnalyticsHelper.trackAction(action, contextData);
    }

    private String getSearchScope(boolean isAllJournals) {
        return isAllJournals ? VALUE_SEARCH_SCOPE_ALL_JOURNALS : VALUE_SEARCH_SCOPE_JOURNAL;
    }

    /**
     * Journal info of a journal known by name and ISSN; either may be missing.
     */
    private String createJournalInfo(Context context, String journalName, String journalIssn) {
        // The null arguments are values a journal known only by name and ISSN cannot supply.
        // defaultString keeps the name from being null.
        return mAnalyticsHelper.createJournalInfo(context, StringUtils.defaultString(journalName),
                null, null, journalIssn, null, null);
    }

    private String createJournalInfo(Context context, ArticleInfo articleInfo) {
        // Issue number and volume come from the article, so article events carry them in the
        // journal info.
        return mAnalyticsHelper.createJournalInfo(context, StringUtils.defaultString(articleInfo.getJournalName()),
                null, null, articleInfo.getJournalISSN(), articleInfo.getIssueNo(), articleInfo.getIssueVol());
    }

    /**
     * Bibliographic info and journal info of an issue.
     */
    private HashMap<String, Object> createIssueContextData(Context context, String journalIssn, String issuePii) {
        HashMap<String, Object> contextData = mAnalyticsHelper.createBibliographicInfo(context,
                new String[]{"", issuePii});
        contextData.put(KEY_JOURNAL_INFO, createJournalInfo(context, null, journalIssn));
        return contextData;
    }

    /**
     * The product info of an article, as the event actions carry it.
     */
    private String createProductInfo(Context context, ArticleInfo articleInfo) {
        // The product info takes the article's id, format, bibliographic info [volume, issue PII],
        // title and access type; the empty strings are values the article events do not supply.
        return mAnalyticsHelper.createProductInfoForEventAction(context,
                articleInfo.getArticleInfoId(),
                getFormat(context, articleInfo),
                "",
                getBibliographicInfo(articleInfo),
                "",
                articleInfo.getTitle(),
                articleInfo.getAccessType());
    }

    /**
     * The content values of an article with its journal info.
     */
    private HashMap<String, Object> createContentData(Context context, ArticleInfo articleInfo) {
        // Both content-type arguments are empty here; only tagArticleContent fills them with
        // abstract or full.
        HashMap<String, Object> contextData = mAnalyticsHelper.createMapForContentUsage(context,
                articleInfo.getAccessType(),
                articleInfo.getArticleInfoId(),
                getBibliographicInfo(articleInfo),
                getFormat(context, articleInfo),
                "",
                "",
                articleInfo.getTitle(),
                "",
                "");
        contextData.put(KEY_JOURNAL_INFO, createJournalInfo(context, articleInfo));
        return contextData;
    }

    private String[] getBibliographicInfo(ArticleInfo articleInfo) {
        // Volume comes first and the issue PII second, the same order as the issue events that
        // pass an empty volume.
        return new String[]{articleInfo.getIssueVol(), articleInfo.getIssuePII()};
    }

    /**
     * The format the caller set on the article (HTML or PDF); HTML when none is set.
     */
    private String getFormat(Context context, ArticleInfo articleInfo) {
        // Example: an article whose type is PDF reports PDF, and one with a null or blank type
        // reports the HTML format resource.
        return StringUtils.isBlank(articleInfo.getType()) ?
                context.getString(R.string.content_value_format_html) : articleInfo.getType();
    }
}
