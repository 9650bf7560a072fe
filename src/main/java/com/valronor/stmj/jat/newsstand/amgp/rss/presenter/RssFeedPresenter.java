/*
 * Serves the feed screens, one presenter per screen. For the feed central, it starts the feed
 * services, reads the stored feeds and groups audio and video feeds into section headers. For a
 * media section, it reads the stored audio or video list together with the section title. For one
 * RSS feed, it asks the service for a page of entries newer than those stored, stores them and
 * always returns the whole stored feed, newest first, keeping the paging time in a field shared
 * between calls. The journal ISSN set on the presenter decides the theme, the analytics journal
 * info and the web view's theme, and setupViews must run before the entries observer gets a
 * result.
 */
package com.valronor.stmj.jat.newsstand.amgp.rss.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.analytics.AnalyticsManager;
import com.valronor.stmj.jat.newsstand.amgp.api.AnalyticsHelper;
import com.valronor.stmj.jat.newsstand.amgp.api.ErrorHelper;
import com.valronor.stmj.jat.newsstand.amgp.api.content.ContentServiceFactory;
import com.valronor.stmj.jat.newsstand.amgp.api.content.ContentServiceUtils;
import com.valronor.stmj.jat.newsstand.amgp.database.FeedServiceHelper;
import com.valronor.stmj.jat.newsstand.amgp.medicalalerts.model.MedicalAlertCentralModel;
import com.valronor.stmj.jat.newsstand.amgp.medicalalerts.model.MedicalAlertMediaModel;
import com.valronor.stmj.jat.newsstand.amgp.medicalalerts.model.MedicalAlertRssEntriesModel;
import com.valronor.stmj.jat.newsstand.amgp.medicalalerts.model.MedicalAlertType;
import com.valronor.stmj.jat.newsstand.amgp.rss.adapter.RssFeedRecyclerAdapter;
import com.valronor.stmj.jat.newsstand.amgp.rss.model.MediaHeaderItem;
import com.valronor.stmj.jat.newsstand.amgp.rss.model.MedicalAlertMediaFeedModel;
import com.valronor.stmj.jat.newsstand.amgp.rss.model.RssFeedInfo;
import com.valronor.stmj.jat.newsstand.amgp.rss.model.RssWebFeedTransferModel;
import com.valronor.stmj.jat.newsstand.amgp.rss.view.RssWebViewActivity;
import com.valronor.stmj.jat.newsstand.amgp.theme.ThemeHelper;
import com.valronor.stmj.jat.newsstand.amgp.theme.model.ThemeModel;
import com.valronor.stmj.jat.newsstand.amgp.utils.AppUtils;
import com.valronor.stmj.jat.newsstand.amgp.utils.UIUtils;

import io.reactivex.MaybeObserver;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import org.apache.commons.lang3.StringUtils;

/**
 * Presenter of the feed screens: the feed central of the app (MultiJournalRssFragment) or of a
 * journal (SingleJournalRssFragment), the media sections reached from them, and the entries of one
 * RSS feed (RssFeedFragment).
 * <p>
 * The feed central comes from the feed services, which store it, and falls back to the stored
 * feeds. The entries of an RSS feed are fetched page by page from the feed entries service, stored
 * in feed_entries, and always shown from there, so a feed read once can be read offline.
 */
public class RssFeedPresenter {

    /**
     * Entries asked for per page of the feed entries service.
     */
    private static final int RSS_FEED_PAGE_SIZE = 20;

    /**
     * latestinsertedtime sent while no entry of the feed is stored, so that every entry counts as
     * newer.
     */
    private static final long NO_ENTRY_INSERTED = -1;

    private int mJournalId;
    /**
     * Blank on the app-level screens, where it selects the app theme and an empty analytics
     * journal info.
     */
    private String mJournalIssn;
    private String mJournalName;
    private String mFeedTitle;

    /**
     * Null until setupViews is called; the entries observer and its snack bar use these views.
     */
    private RecyclerView mRssFeedListView;
    private View mRssFeedEmptyView;
    private View mRssFeedProgressView;

    /**
     * The latestinsertedtime of the feed's first page. Later pages send the same value, so the
     * offsets page through one set of entries.
     */
    private volatile long mLatestInsertedTime = NO_ENTRY_INSERTED;

    public int getJournalId() {
        return mJournalId;
    }

    public void setJournalId(int journalId) {
        this.mJournalId = journalId;
    }

    public String getJournalIssn() {
        return mJournalIssn;
    }

    public void setJournalIssn(String journalIssn) {
        this.mJournalIssn = journalIssn;
    }

    public String getJournalName() {
        return mJournalName;
    }

    public void setJournalName(String journalName) {
        this.mJournalName = journalName;
    }

    public String getmFeedTitle() {
        return mFeedTitle;
    }

    public void setmFeedTitle(String feedTitle) {
        this.mFeedTitle = feedTitle;
    }

    /**
     * A blank ISSN (the app-level screens) gives the app theme, any other the journal's theme.
     */
    public ThemeModel getThemeModel(Context context, String journalIssn) {
        return StringUtils.isBlank(journalIssn) ? ThemeHelper.getInstance().getAppThemeModel()
                : ThemeHelper.getInstance().getThemeModel(journalIssn);
    }

    /**
     * Keeps the views of the entries screen that the observer of {@link #getRssFeedsObserver}
     * switches between: the list, the empty view and the progress.
     */
    public void setupViews(RecyclerView rssFeedListView, View emptyView, View progressView) {
        // Call before subscribing the observer from getRssFeedsObserver, which reads these fields
        // when a result or an error arrives.
        this.mRssFeedListView = rssFeedListView;
        this.mRssFeedEmptyView = emptyView;
        this.mRssFeedProgressView = progressView;
    }

    /*********************************************************************************
     * Entries of one RSS feed
     *********************************************************************************/

    /**
     * Fetches one page of the feed's entries, stores them and emits every stored entry of the
     * feed, newest first.
     * <p>
     * Page 0 asks for the entries inserted after the newest one stored for this feed (all entries
     * when none is stored); later pages keep that time and move the offset by one page each.
     *
     * @param feedId Id of the RSS feed
     * @param page   Page to fetch, 0 for the first
     */
    public void fetchRssFeeds(Context context, SingleObserver<List<MedicalAlertRssEntriesModel>> observer,
                              long feedId, int page) {
        // Only the application context is captured, so the io work holds no Activity.
        final Context appContext = context.getApplicationContext();
        // The callable runs on the io thread because of the subscribeOn below, so page 0's
        // database read and its write of the shared paging time happen off the main thread. The
        // offset is page times 20: page 0 asks for entries 0 to 19 and page 2 for entries 40 to
        // 59, all with the same latestinsertedtime.
        Single.fromCallable(() -> getLatestInsertedTimeForPage(appContext, feedId, page))
                .flatMap(latestInsertedTime -> ContentServiceUtils.getClient(appContext)
                        .getFeedEntries(feedId, RSS_FEED_PAGE_SIZE, page * RSS_FEED_PAGE_SIZE, latestInsertedTime,
                                ContentServiceUtils.getHeaders(appContext)))
                .map(entries -> {
                    // The page is stored and then the whole feed is read back, so the observer
                    // receives every stored entry, not only this page. A page with no entries
                    // still emits what was stored before, and a service error skips both steps and
                    // goes to onError.
                    FeedServiceHelper.insertUpdateFeedEntries(appContext, feedId, entries);
                    return getStoredRssEntries(appContext, feedId);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Emits the stored entries of the feed, newest first, without asking the service.
     */
    public void fetchOfflineRssFeeds(Context context, SingleObserver<List<MedicalAlertRssEntriesModel>> observer,
                                     long feedId) {
        final Context appContext = context.getApplicationContext();
        // Reads only the table; the paging time is left unchanged.
        Single.fromCallable(() -> getStoredRssEntries(appContext, feedId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Observer of {@link #fetchRssFeeds} and {@link #fetchOfflineRssFeeds}: shows the entries in
     * the adapter, or the empty view when there are none. On an error the entries already shown
     * stay and the error message is shown in a snack bar. Nothing is shown once the activity is
     * finishing.
     *
     * @param activity Activity of the entries screen
     * @param adapter  Adapter of the entries list
     */
    public SingleObserver<List<MedicalAlertRssEntriesModel>> getRssFeedsObserver(Activity activity,
                                                                                RssFeedRecyclerAdapter adapter) {
        return new SingleObserver<List<MedicalAlertRssEntriesModel>>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Not kept: the stored entries are wanted even if the screen goes, and the results
                // are dropped then.
            }

            @Override
            public void onSuccess(List<MedicalAlertRssEntriesModel> rssEntries) {
                // A result that arrives after the screen started finishing is dropped, while the
                // entries stay stored.
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                adapter.swapAdapter(rssEntries);
                // An empty list switches to the empty view through showRssFeedList.
                showRssFeedList(!rssEntries.isEmpty());
            }

            @Override
            public void onError(Throwable e) {
                Log.e(RssFeedPresenter.class.getName(), "RxError on getRssFeedsObserver in "
                        + RssFeedPresenter.class.getSimpleName() + " : " + e.getMessage(), e);
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                // The list keeps whatever it showed before the error; if it was empty, the empty
                // view is shown.
                showRssFeedList(adapter.getItemCount() > 0);
                // The colour follows the journal set on the presenter, or the app theme when the
                // ISSN is blank.
                UIUtils.showSnackBar(activity, mRssFeedListView, ErrorHelper.getApiErrorMessage(activity, e), -1,
                        getThemeModel(activity, mJournalIssn).getColorPrimary());
            }
        };
    }

    /**
     * Builds the intent that opens an RSS entry or a web-link feed in {@link RssWebViewActivity}.
     * Without a network the page cannot load: a snack bar says so and null is returned.
     *
     * @param view        View to show the snack bar on
     * @param title       Title shown in the web view's header
     * @param url         Page to load
     * @param description Description of the entry or feed
     * @return the intent, or null when there is no network
     */
    public Intent showMedicalAlertRssInWebView(Context context, View view, String title, String url,
                                               String description) {
        // Callers get null when there is no network and must not start an activity with it.
        if (!AppUtils.checkNetwork(context)) {
            UIUtils.showSnackBar(context, view, context.getString(R.string.error_check_your_connection), -1,
                    getThemeModel(context, mJournalIssn).getColorPrimary());
            return null;
        }
        // The presenter's ISSN goes with the page so the web view can use the journal's theme.
        return RssWebViewActivity.createRssWebViewActivity(context,
                new RssWebFeedTransferModel(title, url, description, mJournalIssn));
    }

    /*********************************************************************************
     * Feed central
     *********************************************************************************/

    /**
     * Fetches and stores the app-level feed central and emits every stored app-level feed.
     *
     * @param societyName Society of the app; the feed service reads the same society from the
     *                    app's configuration
     */
    public void callAppLevelRssFeedService(Context context, MaybeObserver<List<MedicalAlertCentralModel>> observer,
                                           String societyName) {
        // Only the delivery moves to the main thread; where the work itself runs depends on the
        // Maybe that process returns.
        ContentServiceFactory.getFeedAppService()
                .process(context.getApplicationContext())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Fetches and stores the feed central of a journal and emits every stored feed of the
     * journal.
     */
    public void callJournalLevelRssFeedService(Context context, int journalId, String journalIssn,
                                               MaybeObserver<List<MedicalAlertCentralModel>> observer) {
        // Same threading as the app-level call; the journal id and ISSN select the journal's
        // feeds.
        ContentServiceFactory.getFeedJournalService()
                .process(context.getApplicationContext(), journalId, journalIssn)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Emits the stored app-level feeds; an error when none is stored.
     */
    public void fetchAppLevelMedicalAlertFeeds(Context context, SingleObserver<List<RssFeedInfo>> observer) {
        final Context appContext = context.getApplicationContext();
        // Any exception from the read, including the none-stored case, reaches the observer's
        // onError on the main thread.
        Single.fromCallable(() -> FeedServiceHelper.getRssFeedInfoList(appContext))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Emits the stored feeds of a journal; an error when none is stored.
     */
    public void fetchJournalLevelMedicalAlertFeeds(Context context, String journalIssn,
                                                   SingleObserver<List<RssFeedInfo>> observer) {
        final Context appContext = context.getApplicationContext();
        Single.fromCallable(() -> FeedServiceHelper.getJournalLevelRssFeedInfoList(appContext, journalIssn))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Groups the feeds for the feed list: RSS feeds and web links stay one row each, while the
     * audio and video feeds, one per media, become one {@link MediaHeaderItem} per type and
     * sub-category, placed where the first media of the section was. The header keeps that first
     * feed, whose icon, type and sub-category stand for the section.
     *
     * @return rows of {@link RssFeedInfo} and {@link MediaHeaderItem}
     */
    public List<Object> parseMedicalAlertListForTypes(List<RssFeedInfo> rssFeedInfoList) {
        // Output order follows input order, and each header takes the place of its section's first
        // media feed. Example: RSS A, audio "Cardio", video without sub-category, audio "Cardio",
        // web link B, video with an empty sub-category gives A, an audio header "Cardio", a video
        // header and B. The second "Cardio" audio and the empty-sub-category video repeat keys
        // already seen.
        List<Object> items = new ArrayList<>();
        // Keys of the sections that already have a header.
        Set<String> mediaSections = new HashSet<>();
        for (RssFeedInfo rssFeedInfo : rssFeedInfoList) {
            // A null type is neither audio nor video, so such a feed stays a row.
            MedicalAlertType type = rssFeedInfo.getRssFeedType();
            if (type == MedicalAlertType.MEDICAL_ALERT_TYPE_AUDIO || type == MedicalAlertType.MEDICAL_ALERT_TYPE_VIDEO) {
                // The key joins the type's getType() value and the sub-category, with null turned
                // into empty. Null and empty sub-categories therefore share a section, while the
                // same sub-category under audio and video makes two sections.
                String sectionKey = type.getType() + "/" + StringUtils.defaultString(rssFeedInfo.getSubCategory());
                // add returns false for a key already present, so only a section's first feed
                // creates a header and the later feeds of the section are left out of the rows.
                if (mediaSections.add(sectionKey)) {
                    items.add(new MediaHeaderItem(type, rssFeedInfo));
                }
            } else {
                items.add(rssFeedInfo);
            }
        }
        return items;
    }

    /**
     * Title of an audio or video section: its sub-category, or the name of the media type when
     * the feeds have no sub-category.
     */
    public static String getMediaSectionTitle(Context context, MedicalAlertType type, String subCategory) {
        // A whitespace-only sub-category counts as missing.
        if (StringUtils.isNotBlank(subCategory)) {
            return subCategory;
        }
        // Any type other than video, null included, gets the audio name.
        return context.getString(type == MedicalAlertType.MEDICAL_ALERT_TYPE_VIDEO
                ? R.string.rss_media_section_video : R.string.rss_media_section_audio);
    }

    /*********************************************************************************
     * Media sections
     *********************************************************************************/

    /**
     * Emits the stored app-level audio of a sub-category (all app-level audio for a blank one).
     */
    public void getAppLevelAudioList(Context context, String subCategory,
                                     SingleObserver<MedicalAlertMediaFeedModel> observer) {
        final Context appContext = context.getApplicationContext();
        // The section title is worked out now, on the caller's thread with the given context; only
        // the list read waits for the io thread. No view is passed for app-level lists.
        emitMediaFeedModel(() -> FeedServiceHelper.getAppAudioListFromFeedCentral(appContext, subCategory),
                getMediaSectionTitle(context, MedicalAlertType.MEDICAL_ALERT_TYPE_AUDIO, subCategory), null, observer);
    }

    /**
     * Emits the stored app-level videos of a sub-category (all app-level videos for a blank one).
     */
    public void getAppLevelVideoList(Context context, String subCategory,
                                     SingleObserver<MedicalAlertMediaFeedModel> observer) {
        final Context appContext = context.getApplicationContext();
        emitMediaFeedModel(() -> FeedServiceHelper.getAppVideoListFromFeedCentral(appContext, subCategory),
                getMediaSectionTitle(context, MedicalAlertType.MEDICAL_ALERT_TYPE_VIDEO, subCategory), null, observer);
    }

    /**
     * Emits the stored audio of a journal's sub-category, with the tapped view that the media list
     * opens from.
     */
    public void getJournalLevelAudioList(Context context, String journalIssn, String subCategory,
                                         SingleObserver<MedicalAlertMediaFeedModel> observer, View view) {
        final Context appContext = context.getApplicationContext();
        // The journal's ISSN and the sub-category filter the stored audio, and the view goes
        // unchanged into the emitted model.
        emitMediaFeedModel(() -> FeedServiceHelper.getJournalAudioListFromFeedCentral(appContext, journalIssn, subCategory),
                getMediaSectionTitle(context, MedicalAlertType.MEDICAL_ALERT_TYPE_AUDIO, subCategory), view, observer);
    }

    /**
     * Emits the stored videos of a journal's sub-category, with the tapped view that the media list
     * opens from.
     */
    public void getJournalLevelVideoList(Context context, String journalIssn, String subCategory,
                                         SingleObserver<MedicalAlertMediaFeedModel> observer, View view) {
        final Context appContext = context.getApplicationContext();
        emitMediaFeedModel(() -> FeedServiceHelper.getJournalVideoListFromFeedCentral(appContext, journalIssn, subCategory),
                getMediaSectionTitle(context, MedicalAlertType.MEDICAL_ALERT_TYPE_VIDEO, subCategory), view, observer);
    }

    /*********************************************************************************
     * Analytics
     *********************************************************************************/

    /**
     * True when the screen comes to the front, false when it leaves; calls must be paired.
     */
    public void sendAnalyticsForRss(boolean resume) {
        if (resume) {
            // Drives the AnalyticsManager singleton directly; the presenter keeps no state for it.
            AnalyticsManager.getInstance().onResume();
        } else {
            AnalyticsManager.getInstance().onPause();
        }
    }

    /**
     * Tags the feed list screen, with the journal info on a journal's screen.
     */
    public void sendAnalyticsForRss(Context context) {
        // The app and journal feed lists use the same page name resource; only the journal info
        // differs.
        AnalyticsHelper.getInstance().analyticsTagScreen(context.getString(R.string.page_name_feeds),
                createJournalInfo(context));
    }

    /**
     * Tags the entries screen of an RSS feed.
     */
    public void sendAnalyticsForRssFeed(Context context) {
        AnalyticsHelper analyticsHelper = AnalyticsHelper.getInstance();
        // The page type comes from the RSS media type, for the entries of any single feed.
        analyticsHelper.analyticsTagScreen(
                analyticsHelper.getPageTypeForMedicalAlerts(context, MedicalAlertType.MEDICAL_ALERT_TYPE_RSS),
                createJournalInfo(context));
    }

    /*********************************************************************************
     * Helpers
     *********************************************************************************/

    /**
     * The journal info of the journal's screens; empty on the app-level screens.
     */
    private String createJournalInfo(Context context) {
        if (StringUtils.isBlank(mJournalIssn)) {
            return "";
        }
        // A null journal name is sent as an empty string, and the other journal fields are passed
        // as null.
        return AnalyticsHelper.getInstance().createJournalInfo(context, StringUtils.defaultString(mJournalName),
                null, null, mJournalIssn, null, null);
    }

    private long getLatestInsertedTimeForPage(Context context, long feedId, int page) {
        // Only page 0 reads the table and resets the shared time; later pages reuse it. Example:
        // stored insert times 100, 250 and 180 give 250 for page 0. If page 0 then stores entries
        // inserted at 300, page 1 still sends 250, so its offset of 20 counts within the same set
        // of entries. A later page requested before any page 0 on this presenter sends -1.
        if (page == 0) {
            mLatestInsertedTime = getLatestInsertedTime(getStoredRssEntries(context, feedId));
        }
        return mLatestInsertedTime;
    }

    /**
     * @return the newest insert time of the entries, NO_ENTRY_INSERTED for none
     */
    private long getLatestInsertedTime(List<MedicalAlertRssEntriesModel> rssEntries) {
        // Starts at NO_ENTRY_INSERTED, so an empty list gives -1 and any entry with an insert time
        // above -1 replaces it.
        long latestInsertedTime = NO_ENTRY_INSERTED;
        for (MedicalAlertRssEntriesModel entry : rssEntries) {
            latestInsertedTime = Math.max(latestInsertedTime, entry.getInsertDate());
        }
        return latestInsertedTime;
    }

    /**
     * The stored entries of the feed in the order the service sends them: newest insert first.
     */
    private List<MedicalAlertRssEntriesModel> getStoredRssEntries(Context context, long feedId) {
        List<MedicalAlertRssEntriesModel> rssEntries = FeedServiceHelper.getMedicalAlertRssFeedsFromDb(context, feedId);
        // Sorts in place the list the helper returns, newest insert time first. Entries with equal
        // times keep the helper's order, since Collections.sort is stable.
        Collections.sort(rssEntries, (first, second) -> Long.compare(second.getInsertDate(), first.getInsertDate()));
        return rssEntries;
    }

    private void showRssFeedList(boolean hasEntries) {
        // With entries, the progress is turned off through UIUtils.showProgress; without entries,
        // UIUtils.showError is turned on. Both calls take the three views from setupViews.
        if (hasEntries) {
            UIUtils.showProgress(false, mRssFeedListView, mRssFeedEmptyView, mRssFeedProgressView);
        } else {
            UIUtils.showError(true, mRssFeedListView, mRssFeedEmptyView, mRssFeedProgressView);
        }
    }

    /**
     * Reads a media list off the main thread and emits it with its section title and view.
     */
    private void emitMediaFeedModel(Callable<ArrayList<MedicalAlertMediaModel>> mediaListReader,
                                    String sectionTitle, View view,
                                    SingleObserver<MedicalAlertMediaFeedModel> observer) {
        // The reader runs on the io thread, and any exception it throws reaches the observer's
        // onError on the main thread. The title and view go into the model unchanged.
        Single.fromCallable(() -> new MedicalAlertMediaFeedModel(mediaListReader.call(), sectionTitle, view))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
}
