/*
 * Drives an issue's table-of-contents screen: it loads the issue and its article list, either from
 * the content service when the network is up or from the local database, and regroups the articles
 * into header nodes for display. Background work runs on RxJava new-thread or computation
 * schedulers, and results reach caller-supplied observers on the Android main thread. The instance
 * holds state shared across these calls: the application context captured by
 * handleArticlesDataBasedOnNetworkOrDb, the issue info, the filter selections, the bookmark and
 * note counts, the open-access info, the article id list and a per-article download status map. It
 * also starts downloads and deletions, shows confirmation and login dialogs, tints filter controls
 * from the theme, listens for local download broadcasts and sends analytics tags.
 */
package com.valronor.stmj.jat.newsstand.amgp.issue.toc.presenter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.annimon.stream.function.Function;
import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.accesscontrol.AccessController;
import com.valronor.stmj.jat.newsstand.amgp.accesscontrol.AccessParameters;
import com.valronor.stmj.jat.newsstand.amgp.analytics.AnalyticsManager;
import com.valronor.stmj.jat.newsstand.amgp.api.ArticleHelper;
import com.valronor.stmj.jat.newsstand.amgp.api.IssueHelper;
import com.valronor.stmj.jat.newsstand.amgp.api.JournalHelper;
import com.valronor.stmj.jat.newsstand.amgp.api.content.ContentServiceFactory;
import com.valronor.stmj.jat.newsstand.amgp.bean.ArticleInfo;
import com.valronor.stmj.jat.newsstand.amgp.bean.OAInfo;
import com.valronor.stmj.jat.newsstand.amgp.bean.Subtype;
import com.valronor.stmj.jat.newsstand.amgp.database.DatabaseQueries;
import com.valronor.stmj.jat.newsstand.amgp.dialog.CustomDialog;
import com.valronor.stmj.jat.newsstand.amgp.download.ContentDownloadHelper;
import com.valronor.stmj.jat.newsstand.amgp.download.ContentDownloadManager;
import com.valronor.stmj.jat.newsstand.amgp.download.manager.bean.DownloadInfo;
import com.valronor.stmj.jat.newsstand.amgp.issue.allissues.model.IssueDeleteModel;
import com.valronor.stmj.jat.newsstand.amgp.issue.allissues.model.IssueInfo;
import com.valronor.stmj.jat.newsstand.amgp.issue.model.ArticleHeaderNode;
import com.valronor.stmj.jat.newsstand.amgp.issue.toc.model.ArticleDeleteModel;
import com.valronor.stmj.jat.newsstand.amgp.issue.toc.model.ArticleDownloadedMapModel;
import com.valronor.stmj.jat.newsstand.amgp.issue.toc.model.TocTransferModel;
import com.valronor.stmj.jat.newsstand.amgp.providers.JBSMSharedPreference;
import com.valronor.stmj.jat.newsstand.amgp.receiver.ArticleDownloadReceiver;
import com.valronor.stmj.jat.newsstand.amgp.theme.model.ThemeModel;
import com.valronor.stmj.jat.newsstand.amgp.utils.AppUtils;
import com.valronor.stmj.jat.newsstand.amgp.utils.OaUtils;
import com.valronor.stmj.jat.newsstand.amgp.utils.UIUtils;

import io.reactivex.Completable;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;

/**
 * Callers must call setIssueInfo, setThemeModel and handleArticlesDataBasedOnNetworkOrDb before
 * methods that read the issue, the theme colors or mContext, since those fields start out null.
 */
public class TocPresenter {

    /**
     * Application context, set only by handleArticlesDataBasedOnNetworkOrDb. Deletion, downloads,
     * cancelling, the OA lookups, the SD-card snackbar and the issue delete dialog all read it, so
     * they depend on that call having run first.
     */
    private Context mContext;
    /**
     * Identifies the journal and issue shown and carries the bookmark and notes filter flags; the
     * filter methods write their selections back into it before reloading.
     */
    private TocTransferModel mTocTransferModel;
    /**
     * Size of the last article list passed through the TOC pipeline before grouping, so it counts
     * articles rather than displayed rows or headers.
     */
    private int mTotalArticleCount;

    /**
     * Receiver for article download triggered from system to track
     * progress.
     */
    private ArticleDownloadReceiver mArticleDownloadReceiver;

    /**
     * Listener to receive progress update from
     * {@link ArticleDownloadReceiver}
     */

    private ArticleDownloadReceiver.OnDownloadStatusChangeListener
            mDownloadStatusChangeListener = this::processArticleDownload;

    private boolean mEntitledByIPAuth;
    /**
     * The issue shown. deleteIssueContent, cancelIssueDownload, updateIssueDownloadStatus,
     * downloadIssue and refreshContent dereference it directly, so it must be set before they run.
     */
    private IssueInfo issueInfo;
    private boolean mIssueDownloadRequest;
    private String mSelectedArticleInfoId;

    /**
     * Last known issue download status. downloadIssue sets it to 42 and updateIssueDownloadStatus
     * copies in any value; handleArticlesDataBasedOnNetworkOrDb skips the network fetch while it
     * is 42 or 43.
     */
    private int mIssueDownloadStatus;
    private ThemeModel mThemeModel;
    /**
     * Receives each download broadcast turned into an ArticleInfo; set by
     * registerArticleDownloadListener and subscribed again for every broadcast in
     * processArticleDownload.
     */
    private SingleObserver<ArticleInfo> mArticleDownloadObserver;
    /**
     * Both counts are written twice. They are recounted from the article list during grouping,
     * then replaced by database totals in updateArticleBookmarkAndNotes, and the issue delete
     * dialog picks its message from whichever values are held.
     */
    private int mNotesCount;
    private int mBookmarkCount;
    /**
     * Current selection state of the bookmark and notes filter cards, copied into
     * mTocTransferModel by the filter methods before a reload.
     */
    private boolean mNotesSelected;
    private boolean mBookmarkSelected;
    private boolean mFirstTimeLaunch;
    /**
     * One-shot flags: when set, the next successful updateArticleBookmarkAndNotes selects the
     * matching card and then clears the flag.
     */
    private boolean mFirstTimeBookmarkFiltered;
    private boolean mFirstTimeNotesFiltered;
    /**
     * Open-access info is fetched asynchronously by fetchIssueDetailsFromDb and passed into the
     * database article query. If that query runs before the fetches finish, it receives whatever
     * values are held at the time, which start as null.
     */
    private OAInfo mJournalOaInfo;
    private OAInfo mIssueOaInfo;
    /**
     * Article ids of the last list loaded, in list order. Each load replaces the list rather than
     * appending to it, and clearArticleSet empties it.
     */
    private List<String> mArticleInfoIdSet=new ArrayList<>();
    /**
     * Download status per article id, kept in insertion order; isIssueArticlesDownloaded derives
     * the whole issue's status from its values.
     */
    private Map<String,Integer> mArticlesDownloadStatusMap=new LinkedHashMap<String,Integer>(1);

    /**
     * loadIssueData and the filter analytics methods check the transfer model for null; the other
     * methods dereference it directly.
     */
    public TocPresenter(TocTransferModel tocTransferModel) {
        this.mTocTransferModel = tocTransferModel;
    }

    public void displayLoginDialog(Context context, View view, AccessParameters accessParameters, CustomDialog.OnDialogButtonClickListener onLoginDialogButtonClickListener) {
        // Without a connection only a snackbar is shown, and the selected article id keeps its
        // earlier value.
        if (!AppUtils.checkNetwork(context)) {
            UIUtils.showSnackBar(context, view, R.string.error_check_your_connection, 0);
            return;
        }
        // Recorded before the dialog opens, so callers can read back through
        // getSelectedArticleInfoId which article triggered it.
        setSelectedArticleInfoId(accessParameters.articleInfoId);
        CustomDialog customDialog = new CustomDialog(context, accessParameters);
        customDialog.setOnDialogButtonClickListener(onLoginDialogButtonClickListener);
        customDialog.showDialog(1, "", "");
    }

    public String getSelectedArticleInfoId() {
        return mSelectedArticleInfoId;
    }

    private void setSelectedArticleInfoId(String selectedArticleInfoId) {
        this.mSelectedArticleInfoId = selectedArticleInfoId;
    }

    public void setIssueRead(Context context) {
        // The write runs only for an issue that is new and not yet read. The in-memory issueInfo
        // is not updated here, so its flags stay as they were.
        if (getIssueInfo() != null && getIssueInfo().isNewIssue() && !getIssueInfo().isIssueRead()) {
            // Runs on a new thread, and no result is passed back to the caller.
            Completable.fromAction(() -> new IssueHelper().setIssueRead(context.getApplicationContext(), getIssueInfo().getIssuePII()))
                    .subscribeOn(Schedulers.newThread())
                    .subscribe(AppUtils.getEmptyObserver());
        }
    }

    public TocTransferModel getTocTransferModel() {
        return mTocTransferModel;
    }

    public boolean isEntitledByIpAuth() {
        return mEntitledByIPAuth;
    }

    public void setEntitledByIpAuth(boolean authenticated) {
        this.mEntitledByIPAuth = authenticated;
    }

    public IssueInfo getIssueInfo() {
        return issueInfo;
    }

    public void setIssueInfo(IssueInfo issueInfo) {
        this.issueInfo = issueInfo;
    }

    public void setIssueTabPiiAndDateInPreference() {
        // Nothing is stored when no issue is set. Otherwise the issue PII and display date are
        // saved to shared preferences through mContext, so handleArticlesDataBasedOnNetworkOrDb
        // must have run.
        if (getIssueInfo() == null) {
            return;
        }
        JBSMSharedPreference.INSTANCE.setSearchTabIssuePii(mContext, getIssueInfo().getIssuePII());
        JBSMSharedPreference.INSTANCE.setSearchTabIssueDate(mContext, getIssueInfo().getDisplayDate());
    }

    private Single<IssueDeleteModel> deleteIssueContent() {
        // Returned unsubscribed and without observeOn; handleIssueDeleteOperation adds the
        // main-thread hop and the subscriber.
        return Single.fromCallable(() -> {
            // Result code is 1 when the helper reports success and 2 otherwise; the other
            // IssueDeleteModel fields are fixed at 0, 0 and null.
            int deleteResult = new ArticleHelper().deleteIssueDownloadedArticlesContent(mContext.getApplicationContext(),
                    getIssueInfo().getJournalIssn(),
                    getIssueInfo().getIssuePII()) ? 1 : 2;
            return new IssueDeleteModel(0, 0, deleteResult, null);
        }).subscribeOn(Schedulers.newThread());
    }

    public void setIssueDownloadRequest(boolean issueDownloadRequest) {
        this.mIssueDownloadRequest = issueDownloadRequest;
    }

    public boolean isIssueDownloadRequest() {
        return mIssueDownloadRequest;
    }

    public void setBookmarkSelected(boolean bookmarkSelected) {
        this.mBookmarkSelected = bookmarkSelected;
    }

    public boolean isBookmarkSelected() {
        return mBookmarkSelected;
    }

    public void setNotesSelected(boolean notesSelected) {
        this.mNotesSelected = notesSelected;
    }

    public boolean isNotesSelected() {
        return mNotesSelected;
    }

    public int getNotesCount() {
        return mNotesCount;
    }

    public int getBookmarkCount() {
        return mBookmarkCount;
    }

    public void cancelIssueDownload(SingleObserver<Boolean> observable) {
        // Emits true once the helper returns. An exception from the helper reaches the observer's
        // onError instead, also on the main thread.
        Single.fromCallable(() -> {
            ContentDownloadHelper.getInstance().cancelIssueDownload(mContext.getApplicationContext(),
                    getIssueInfo().getIssuePII());
            return true;
        })
                .subscribeOn(Schedulers.newThread())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(observable);
    }

    /**
     * Returns AppUtils.isDataLimitExceeded only when an SD card is present and free space is
     * strictly greater than articleSize. Every other case shows the SD-card snackbar through
     * mContext and returns true. For example, 100 MB free with a 120 MB article, or exactly equal
     * sizes, both end in the snackbar and true.
     */
    public boolean checkSizeOfContent(Context context, View v, long articleSize) {
        if (AppUtils.isSDCardPresent()) {
            long availableSize = AppUtils.getAvailableSpaceInBytes();
            if (availableSize > articleSize) {
                return AppUtils.isDataLimitExceeded(context, mTocTransferModel.getJournalIssn());
            }
        }
        UIUtils.showSnackBar(mContext, v, R.string.message_check_sdcard, -1);
        return true;
    }

    public void handleArticlesDataBasedOnNetworkOrDb(Context ctx, SingleObserver<List<Object>> observer) {
        // Captures the application context here, and only here, for the many methods that later
        // read mContext.
        mContext = ctx.getApplicationContext();
        boolean isNetworkAvailable = AppUtils.checkNetwork(ctx.getApplicationContext());
        // The network path is taken only when online and the issue status is neither 42, which
        // downloadIssue sets, nor 43, which isIssueArticlesDownloaded reports while any article is
        // at 42. Otherwise the list comes from the database.
        if (isNetworkAvailable && mIssueDownloadStatus != 42 && mIssueDownloadStatus != 43) {
            // The service call carries the current filter flags. Its list then goes through the
            // same steps as the database path: ids recorded, count set, abstract downloads started
            // and grouping applied on the computation scheduler, with the result delivered on the
            // main thread.
            ContentServiceFactory.getIssueArticleListService().processForIssueToc(
                    ctx.getApplicationContext(), mTocTransferModel.getJournalId(), mTocTransferModel.getJournalIssn(),
                    mTocTransferModel.getJournalType(), mTocTransferModel.getIssuePii(),mTocTransferModel.isBookmarkFiltered(), mTocTransferModel.isNotesFiltered()).observeOn(Schedulers.computation()).flatMap(
                    new io.reactivex.functions.Function<List<ArticleInfo>, SingleSource<List<Object>>>() {
                        @Override
                        public SingleSource<List<Object>> apply(List<ArticleInfo> articleInfoList) throws Exception {
                            // These side effects run on the computation thread before the grouped
                            // list is emitted, so getArticleInfoSet and getTotalArticleCount
                            // reflect this load only once the observer fires.
                            mArticleInfoIdSet = com.annimon.stream.Stream.of(articleInfoList)
                                    .map((Function<ArticleInfo, String>) ArticleInfo::getArticleInfoId).toList();
                            setTotalArticleCount(articleInfoList.size());
                            startAbstractDownloading(ctx.getApplicationContext(), articleInfoList);
                            return Single.just(transformArticleInfoListToHeaderBasedListForIssueToc(articleInfoList));
                        }
                    }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(observer);
        } else {
            // The database method takes notes before bookmark in its parameters, which is why the
            // flags are passed in that order; the journal access type fills its journalType slot.
            processIssueArticlesDataFromDb(ctx.getApplicationContext(), mTocTransferModel.getJournalIssn(),
                    mTocTransferModel.getIssuePii(), mTocTransferModel.getJournalAccessType(),mTocTransferModel.isNotesFiltered(),mTocTransferModel.isBookmarkFiltered(), observer);
        }
    }

    private void setTotalArticleCount(int mTotalArticleCount) {
        this.mTotalArticleCount = mTotalArticleCount;
    }

    public int getTotalArticleCount() {
        return mTotalArticleCount;
    }

    /**
     * Hands the whole list to the download manager together with the journal and issue ids; this
     * runs on every load, from the network or the database.
     */
    private void startAbstractDownloading(Context context, List<ArticleInfo> articleInfoList) {
        ContentDownloadManager contentDownloadManager = ContentDownloadManager.getInstance();
        contentDownloadManager.startAbstractArticleDownload(context, mTocTransferModel.getJournalIssn(),
                mTocTransferModel.getJournalId(), mTocTransferModel.getIssuePii(), articleInfoList);
    }

    public void processIssueArticlesDataFromDb(Context context, String journalIssn, String issuePii, String journalType,
                                               boolean isNote, boolean isBookmark, SingleObserver<List<Object>> observer) {
        // With a blank ISSN or PII the method returns without ever calling the observer, so a
        // caller waiting on it gets neither success nor error.
        if (StringUtils.isBlank(journalIssn) || StringUtils.isBlank(issuePii)) {
            return;
        }
        // The helper takes bookmark before notes, the reverse of this method's parameters. Both OA
        // info fields are read when the query actually runs on the new thread.
        Single.fromCallable(() ->
                new ArticleHelper().getAllArticlesForAnIssueFromDbForToc(
                        context, journalIssn, issuePii, journalType, isBookmark, isNote, mJournalOaInfo, mIssueOaInfo))
                .subscribeOn(Schedulers.newThread())
                .observeOn(Schedulers.computation())
                .flatMap(new io.reactivex.functions.Function<List<ArticleInfo>, SingleSource<List<Object>>>() {
                    @Override
                    public SingleSource<List<Object>> apply(List<ArticleInfo> articleInfoList) throws Exception {
                        // Mirrors the network path, so both sources leave the same id list, count
                        // and abstract downloads behind.
                        mArticleInfoIdSet = com.annimon.stream.Stream.of(articleInfoList)
                                .map((Function<ArticleInfo, String>) ArticleInfo::getArticleInfoId).toList();
                        setTotalArticleCount(articleInfoList.size());
                        startAbstractDownloading(context.getApplicationContext(), articleInfoList);
                        return Single.just(transformArticleInfoListToHeaderBasedListForIssueToc(articleInfoList));
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public void sendAnalyticsForIssueBokmarkFilter(Context context, String issuePii) {
        // Tagged only when an ISSN is known; the PII comes from the caller, not from the transfer
        // model.
        if (mTocTransferModel != null && !StringUtils.isBlank(mTocTransferModel.getJournalIssn())) {
            AnalyticsManager.getInstance().tagIssueBookmarkFilter(context, mTocTransferModel.getJournalIssn(),
                    issuePii);
        }
    }

    public void sendAnalyticsForToc(boolean isStart) {
        // true maps to the analytics manager's resume call and false to its pause call.
        if (isStart) {
            AnalyticsManager.getInstance().onResume();
        } else {
            AnalyticsManager.getInstance().onPause();
        }
    }

    public void sendAnalyticsForToc(Context context) {
        // The screen tag needs both the PII and the ISSN from issueInfo; with either blank, or
        // with no issue set, nothing is sent.
        if (getIssueInfo() != null && !StringUtils.isBlank(getIssueInfo().getIssuePII()) &&
                !StringUtils.isBlank(getIssueInfo().getJournalIssn())) {
            AnalyticsManager.getInstance().tagTocScreen(context, getIssueInfo().getJournalIssn(),
                    getIssueInfo().getIssuePII());
        }
    }

    public void sendAnalyticsForExpandCollapse(Context context, boolean expandCollapse) {
        // Same guard as the screen tag; the expand or collapse flag is passed through unchanged.
        if (getIssueInfo() != null && !StringUtils.isBlank(getIssueInfo().getIssuePII()) &&
                !StringUtils.isBlank(getIssueInfo().getJournalIssn())) {
            AnalyticsManager.getInstance().tagIssueExpandCollapse(context, getIssueInfo().getJournalIssn(),
                    getIssueInfo().getIssuePII(), expandCollapse);
        }
    }

    public void sendAnalyticsForIssueNotesFilter(Context context, String issuePii) {
        // Sent only when the transfer model has a non-blank ISSN.
        if (mTocTransferModel != null && !StringUtils.isBlank(mTocTransferModel.getJournalIssn())) {
            AnalyticsManager.getInstance().tagIssueNotesFilter(context, mTocTransferModel.getJournalIssn(), issuePii);
        }
    }

    public void sendAnalyticsForIssueDownload(Context context, String issuePii) {
        // Sent only when the transfer model has a non-blank ISSN; the issue PII comes from the
        // caller.
        if (mTocTransferModel != null && !StringUtils.isBlank(mTocTransferModel.getJournalIssn())) {
            AnalyticsManager.getInstance().tagIssuesDownload(context, mTocTransferModel.getJournalIssn(),
                    issuePii);
        }
    }

    public void sendAnalyticsForDeleteArticle(Context context, ArticleInfo articleInfo) {
        AnalyticsManager.getInstance().tagArticleDelete(context, articleInfo);
    }

    /**
     * Groups consecutive articles with the same non-blank type under one expanded
     * ArticleHeaderNode holding them as children, while articles with a blank type go directly
     * into the result. Runs are consecutive, so a type that returns after another type opens a new
     * header. Example with types A, A, B, blank, A: the result is header A with 2 children, header
     * B with 1, the blank-typed article, then header A with 1.
     */
    private List<Object> transformArticleInfoListToHeaderBasedListForIssueToc(List<ArticleInfo> originalArticleInfoList) {
        // Null or empty input yields a fresh empty list and leaves the bookmark and notes counts
        // untouched.
        if (originalArticleInfoList == null || originalArticleInfoList.isEmpty()) {
            return new ArrayList<>(1);
        }
        List<Object> transformedList = new ArrayList<>();
        // Types in the order their headers were opened, possibly repeated. It is used to detect a
        // type change and to skip subtype parts that equal a header name.
        List<String> headerList = new ArrayList<>();
        List<Object> nodeArticleInfoList = new ArrayList<>();
        Set<String> allsubtype = new LinkedHashSet<>();
        // Color source when a run is closed: the article seen just before the current one.
        ArticleInfo prevArticleInfo = originalArticleInfoList.get(0);
        // Starting value compared only in the blank-type branch, so a first article with a blank
        // type opens a header.
        String prevType = "-1";
        ArticleHeaderNode articleHeaderNode = null;
        // Counts are recomputed from this list alone, so a filtered list gives filtered counts
        // until updateArticleBookmarkAndNotes overwrites them.
        resetBookmarkCount();
        resetNotesCount();

        for (int i = 0; i < originalArticleInfoList.size(); i++) {
            ArticleInfo currentArticleInfo = originalArticleInfoList.get(i);
            if (currentArticleInfo.isArticleBookmarked()) {
                increaseBookmarkCount();
            }
            if (currentArticleInfo.getNotesCount() > 0) {
                increaseNotesCount();
            }
            String currentType = currentArticleInfo.getType();
            if (StringUtils.isNotBlank(currentType)) {
                boolean flag;
                // A new header opens when none exists yet or when the last opened header's type
                // differs from this article's type.
                flag = (headerList.isEmpty() || !headerList.get(headerList.size() - 1).equals(currentType));
                if (flag) {
                    // The run being closed gets its children and the section color of the previous
                    // article, which here is the run's last article.
                    if (!nodeArticleInfoList.isEmpty() && articleHeaderNode != null) {
                        articleHeaderNode.setChildren(nodeArticleInfoList);
                        articleHeaderNode.setExpanded(true);
                        articleHeaderNode.setSectionColor(prevArticleInfo.getSectionColor());
                        transformedList.add(articleHeaderNode);
                    }
                    articleHeaderNode = new ArticleHeaderNode(currentArticleInfo.getType());
                    headerList.add(currentType);
                    nodeArticleInfoList = new ArrayList<>();
                }

                // For a non-blank subtype, the article's subtype list is seeded with its own type
                // when empty. Each part of the type joined to the subtype by the separator that is
                // not already a header name is then appended with its index. Example: type
                // Research with subtype Oncology splits into Research and Oncology; Research is a
                // header, so only Oncology is added, at index 1.
                if (StringUtils.isNotBlank(currentArticleInfo.getSubType())) {
                    if (currentArticleInfo.getSubTypesList() == null || currentArticleInfo.getSubTypesList().isEmpty()) {
                        currentArticleInfo.setSubTypesList(new ArrayList<>());
                        currentArticleInfo.getSubTypesList().add(new Subtype(currentType, true));
                    }
                    String subtypeStr = (currentArticleInfo.getType() + ((currentArticleInfo.getSubType() != null)
                            ? ("####" + currentArticleInfo.getSubType())
                            : ""));
                    // A subtype that itself contains the separator yields more than two parts, and
                    // each part is handled separately.
                    String[] subtypeArr = subtypeStr.split("####");
                    if (subtypeArr.length > 0) {
                        for (int j = 0; j < subtypeArr.length; j++) {
                            // The current type is always in headerList at this point, so index 0
                            // is added only when the type string itself contains the separator.
                            if (!headerList.contains(subtypeArr[j])) {
                                allsubtype.add(subtypeArr[j]);
                                Subtype subtype = new Subtype(subtypeArr[j], true, j);
                                // Appended every time this runs, including for articles whose
                                // subtype list already had entries before the call.
                                currentArticleInfo.getSubTypesList().add(subtype);
                            }
                        }
                    }
                } else {
                    // Without a subtype, the list gets just the article's own type, unless it
                    // already had entries.
                    if (currentArticleInfo.getSubTypesList() == null || currentArticleInfo.getSubTypesList().isEmpty()) {
                        currentArticleInfo.setSubTypesList(new ArrayList<>());
                        currentArticleInfo.getSubTypesList().add(new Subtype(currentType, true));
                    }
                }

                // Typed articles go only into the pending header's children, never directly into
                // the result.
                nodeArticleInfoList.add(currentArticleInfo);
                // The last article closes the open run here, since no later type change will. Its
                // color comes from prevArticleInfo, which at this point is the article before the
                // last one.
                if (originalArticleInfoList.size() == (i + 1) && !nodeArticleInfoList.isEmpty() && articleHeaderNode != null) {
                    articleHeaderNode.setChildren(nodeArticleInfoList);
                    articleHeaderNode.setExpanded(true);
                    articleHeaderNode.setSectionColor(prevArticleInfo.getSectionColor());
                    transformedList.add(articleHeaderNode);
                }
            } else {
                // For blank-typed articles, a change from the previous type closes any pending
                // run, this time colored from the current article. It also opens a header for the
                // blank type; that header never receives children, so it is never added to the
                // result.
                if (!prevType.equals(currentType)) {
                    if (!nodeArticleInfoList.isEmpty() && articleHeaderNode != null) {
                        articleHeaderNode.setChildren(nodeArticleInfoList);
                        articleHeaderNode.setExpanded(true);
                        articleHeaderNode.setSectionColor(currentArticleInfo.getSectionColor());
                        transformedList.add(articleHeaderNode);
                    }
                    articleHeaderNode = new ArticleHeaderNode(currentArticleInfo.getType());
                    headerList.add(currentType);
                    nodeArticleInfoList = new ArrayList<>();
                }
                // Added straight to the result in list order, between the headers around it.
                transformedList.add(currentArticleInfo);
            }
            prevType = currentType;
            prevArticleInfo = currentArticleInfo;
        }
        headerList.clear();
        return transformedList;
    }

    /**
     * A null transfer model shows the error state and stops; the observer is never called in that
     * case.
     */
    public void loadIssueData(Context context, View emptyView, View errorView, View progressView, SingleObserver<IssueInfo> observer) {
        if (getTocTransferModel() == null) {
            UIUtils.showError(true, context, emptyView, errorView, progressView);
        } else {
            // Filter selections start from the transfer model's flags, and each active filter is
            // tagged once per load.
            setBookmarkSelected(mTocTransferModel.isBookmarkFiltered());
            if (isBookmarkSelected()) {
                sendAnalyticsForIssueBokmarkFilter(context, mTocTransferModel.getIssuePii());
            }
            setNotesSelected(mTocTransferModel.isNotesFiltered());
            if (isNotesSelected()) {
                sendAnalyticsForIssueNotesFilter(context, mTocTransferModel.getIssuePii());
            }
            // This class only turns the progress view on; hiding it is left to whoever handles the
            // observer's result.
            UIUtils.showProgress(true, context, emptyView, errorView, progressView);
            fetchIssueDetailsFromDb(context.getApplicationContext(), mTocTransferModel.getJournalIssn(),
                    mTocTransferModel.getIssuePii(), mTocTransferModel.getJournalAccessType(),
                    observer);
        }
    }

    /**
     * Without a network, a snackbar is shown and the observer is never called.
     */
    public void requestIssueDownloadWithAccessCheck(Context context, View view, SingleObserver<AccessParameters> observer) {
        if (!AppUtils.checkNetwork(context)) {
            UIUtils.showSnackBar(context, view, R.string.error_check_your_connection, 0);
            return;
        }
        // The access check runs on a new thread with the numeric journal id converted to a string,
        // and its AccessParameters reach the observer on the main thread.
        Single.fromCallable(() -> {
            String journalId = Integer.toString(mTocTransferModel.getJournalId());
            return AccessController.checkAccessForIssue(context, journalId, mTocTransferModel.getIssuePii());
        })
                .subscribeOn(Schedulers.newThread())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public void requestArticleDownloadWithAccessCheck(Context context, View view, String articleInfoId,
                                                      SingleObserver<AccessParameters> observer) {
        if (!AppUtils.checkNetwork(context)) {
            UIUtils.showSnackBar(context, view, R.string.error_check_your_connection, 0);
            return;
        }
        // Same flow as the issue check, but the check is narrowed to one article id.
        Single.fromCallable(() -> {
            String journalId = Integer.toString(mTocTransferModel.getJournalId());
            return AccessController.checkAccessForIssueArticle(context, journalId, mTocTransferModel.getIssuePii(), articleInfoId);
        })
                .subscribeOn(Schedulers.newThread())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public ThemeModel getThemeModel() {
        return mThemeModel;
    }

    public void setThemeModel(ThemeModel themeModel) {
        this.mThemeModel = themeModel;
    }

    public void processBookmarkFiltering(Context context, SingleObserver<List<Object>> fiterObserver) {
        // Copies the current bookmark selection into the transfer model, then reloads from the
        // database only, even when online, passing both filter flags.
        mTocTransferModel.setBookmarkFiltered(isBookmarkSelected());
        processIssueArticlesDataFromDb(context, mTocTransferModel.getJournalIssn(), mTocTransferModel.getIssuePii(),
                mTocTransferModel.getJournalAccessType(), mTocTransferModel.isNotesFiltered(),
                mTocTransferModel.isBookmarkFiltered(), fiterObserver);
    }

    public void setSelectedCardBackground(boolean isChecked, CardView cardView, ImageView imageBackground, TextView textViewCount
            , boolean isEnabled) {
        // A disabled card is always white with a light-grey icon and count, whatever isChecked
        // says.
        if (!isEnabled) {
            cardView.setCardBackgroundColor(Color.WHITE);
            androidx.core.graphics.drawable.DrawableCompat.setTint(imageBackground.getDrawable().mutate(), Color.LTGRAY);
            textViewCount.setTextColor(Color.LTGRAY);
            return;
        }
        // When enabled, a checked card is filled with the theme accent and shows a white icon and
        // count, while an unchecked card is white with an accent icon and count. The accent string
        // goes through Color.parseColor, which throws on an unparsable value, and mThemeModel must
        // already be set.
        cardView.setCardBackgroundColor(isChecked ? Color.parseColor(mThemeModel.getColorAccent()) : Color.WHITE);
        // mutate keeps the tint from reaching other views that share the drawable's state. A tint
        // list is set and then a single tint color, both with the same color for the default
        // state.
        androidx.core.graphics.drawable.DrawableCompat.setTintList(imageBackground.getDrawable().mutate(), isChecked ? ColorStateList.valueOf(Color.WHITE) :
                ColorStateList.valueOf(Color.parseColor(getThemeModel().getColorAccent())));
        androidx.core.graphics.drawable.DrawableCompat.setTint(imageBackground.getDrawable().mutate(), isChecked ? Color.WHITE :
                Color.parseColor(getThemeModel().getColorAccent()));
        textViewCount.setTextColor(isChecked ? Color.WHITE : Color.parseColor(getThemeModel().getColorAccent()));

    }

    public void updateArticleBookmarkAndNotes(Context ctx, CardView cardViewBookmark, ImageView imageViewBookmark,
                                              CardView cardViewNotes, ImageView imageViewNotes, TextView textCountBookmark,
                                              TextView textCountNotes) {
        // Reads the issue's stored counts and size on a new thread. On the main thread, the
        // database totals then replace the counts computed during grouping and are written to the
        // two labels.
        Single.fromCallable(() -> new IssueHelper().getAndSetIssueDownloadArticlesCountBookmarkNotesAndFileSize(ctx, getIssueInfo()))
                .subscribeOn(Schedulers.newThread())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new DisposableSingleObserver<IssueInfo>() {
                    @Override
                    public void onSuccess(IssueInfo issueInfo) {
                        try {
                            mBookmarkCount = issueInfo.getBookmarkCount();
                            // Formatted with the default locale, so the digits follow the device's
                            // number style.
                            textCountBookmark.setText(String.format(Locale.getDefault(), "%1$d", mBookmarkCount));
                            mNotesCount = issueInfo.getTotalNotes();
                            textCountNotes.setText(String.format(Locale.getDefault(), "%1$d", mNotesCount));

                            // Each first-time flag selects its card once and is then cleared; the
                            // card is drawn enabled only when its count is above zero. Example: a
                            // first bookmark filter with 0 bookmarks leaves the card selected but
                            // drawn in the disabled white and grey.
                            if (isFirstTimeBookmarkFiltered()) {
                                setBookmarkSelected(true);
                                setSelectedCardBackground(true, cardViewBookmark, imageViewBookmark, textCountBookmark, mBookmarkCount > 0);
                                setFirstTimeBookmarkFiltered(false);
                            }
                            if (isFirstTimeNotesFiltered()) {
                                setNotesSelected(true);
                                setSelectedCardBackground(true, cardViewNotes, imageViewNotes, textCountNotes, mNotesCount > 0);
                                setFirstTimeNotesFiltered(false);
                            }
                        } finally {
                            // Disposed in finally, so the subscription ends even if a view update
                            // throws.
                            dispose();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged; the labels and counts keep their previous
                        // values.
                        Log.e(TocPresenter.class.getSimpleName(),
                                "Rx error on updateArticleBookmarkAndNotes, " + e.getMessage(), e);
                        dispose();
                    }
                });
    }

    public void increaseNotesCount() {
        mNotesCount++;
    }

    public void resetNotesCount() {
        mNotesCount = 0;
    }

    public void increaseBookmarkCount() {
        mBookmarkCount++;
    }

    /**
     * Has no lower bound, so the count can drop below zero.
     */
    public void decreaseBookmarkCount() {
        mBookmarkCount--;
    }

    public void resetBookmarkCount() {
        mBookmarkCount = 0;
    }

    public boolean isFirstTimeLaunch() {
        return mFirstTimeLaunch;
    }

    public void setFirstTImeLaunch(boolean firstTImeLaunch) {
        this.mFirstTimeLaunch = firstTImeLaunch;
    }

    public boolean isFirstTimeBookmarkFiltered() {
        return mFirstTimeBookmarkFiltered;
    }

    public void setFirstTimeBookmarkFiltered(boolean firstTimeBookmarkFiltered) {
        this.mFirstTimeBookmarkFiltered = firstTimeBookmarkFiltered;
    }

    public boolean isFirstTimeNotesFiltered() {
        return mFirstTimeNotesFiltered;
    }

    public void setFirstTimeNotesFiltered(boolean firstTimeNotesFiltered) {
        this.mFirstTimeNotesFiltered = firstTimeNotesFiltered;
    }

    public void processNotesFiltering(Context context, SingleObserver<List<Object>> fiterObserver) {
        // Copies the current notes selection into the transfer model, then reloads from the
        // database only with both filter flags.
        mTocTransferModel.setNotesFiltered(isNotesSelected());
        processIssueArticlesDataFromDb(context, mTocTransferModel.getJournalIssn(), mTocTransferModel.getIssuePii(),
                mTocTransferModel.getJournalAccessType(), mTocTransferModel.isNotesFiltered(),
                mTocTransferModel.isBookmarkFiltered(), fiterObserver);
    }

    public void deleteArticleConfirmation(Context context, int position, View view, ArticleInfo articleInfo,
                                          SingleObserver<ArticleDeleteModel> observer) {

        // An article with a bookmark or a note gets no delete action from this dialog: it shows an
        // explanatory message and a single OK button that only dismisses.
        boolean isBookmarkedOrNotesAvailable = false;
        if (articleInfo.isArticleBookmarked() || articleInfo.isNoteAdded()) {
            isBookmarkedOrNotesAvailable = true;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppThemeAlertDialog);
        String msg = "";
        String buttonText = "";
        String title = "";
        if (isBookmarkedOrNotesAvailable) {
            msg = context.getString(R.string.cd_article_bookmark_note_delete_msg);
            buttonText = context.getString(R.string.ok);
            title = context.getResources().getString(R.string.cd_article_bookmark_title);
        } else {
            // Otherwise the dialog offers Delete and Cancel. Delete starts the deletion with the
            // position and view bundled into the model handed to the observer.
            msg = context.getResources().getString(R.string.cd_message);
            buttonText = context.getString(R.string.cancel);
            title = context.getResources().getString(R.string.cd_title);
            builder.setPositiveButton(context.getString(R.string.delete),
                    (dialog, id) -> {
                        processContentDeletionForArticle(new ArticleDeleteModel(position, view, articleInfo), observer);
                    });
        }
        builder.setTitle(title);
        builder.setMessage(msg);
        // The negative button only dismisses; its label is OK or Cancel depending on which case
        // applied.
        builder.setNegativeButton(buttonText,
                (dialog, id) -> dialog.dismiss());
        // The button text color is parsed from the theme accent, so mThemeModel must be set.
        UIUtils.displayAlertDialogWithThemeButtonTextColor(builder, Color.parseColor(getThemeModel().getColorAccent()));
    }

    private void processContentDeletionForArticle(ArticleDeleteModel articleDeleteModel, SingleObserver<ArticleDeleteModel> observer) {
        Single.fromCallable(() -> {
            // Runs with mContext on a new thread. The result is 1 when the helper reports success
            // and 2 otherwise, stored on the same model that carries the position and view back to
            // the observer on the main thread.
            int result = new ArticleHelper().deleteArticleContent(mContext, articleDeleteModel.getArticleInfo()) ? 1 : 2;
            articleDeleteModel.setResult(result);
            return articleDeleteModel;
        })
                .subscribeOn(Schedulers.newThread())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Updates ids already present in the map. Ids not yet in the map are added through
     * insertDownloadStatusInArticlesDownloadMap.
     */
    public void updateArticleDownloadStatusInArticlesDownloadMap(String articleInfoId,int downloadStatus){
        // Both branches end in the same put; an id not yet present is added at the end of the
        // insertion order.
        if(!mArticlesDownloadStatusMap.containsKey(articleInfoId)){
            insertDownloadStatusInArticlesDownloadMap(articleInfoId,downloadStatus);
            return;
        }
        mArticlesDownloadStatusMap.put(articleInfoId,downloadStatus);
    }

    private void insertDownloadStatusInArticlesDownloadMap(String articleInfoId,int downloadStatus){
        mArticlesDownloadStatusMap.put(articleInfoId,downloadStatus);
    }

    public void updateIssueDownloadStatus(int issueDownloadStatus) {
        // The status is mirrored onto issueInfo, which must be set, so the field and the issue
        // stay in step.
        this.mIssueDownloadStatus = issueDownloadStatus;
        getIssueInfo().setDownloadStatus(mIssueDownloadStatus);
    }

    public void downloadIssue() {
        // Setting 42 before the download starts also makes handleArticlesDataBasedOnNetworkOrDb
        // use the database path from now on; issueInfo and mContext must both be set.
        mIssueDownloadStatus = 42;
        issueInfo.setDownloadStatus(mIssueDownloadStatus);
        ContentDownloadHelper.getInstance().downloadAllArticlesFullTextForIssue(mContext.getApplicationContext(),
                mTocTransferModel.getIssuePii(), mTocTransferModel.getJournalIssn());
    }

    public void handleIssueDeleteOperation(Context context, SingleObserver<IssueDeleteModel> listener) {
        // The caller's context styles the dialog, but every resource string below comes from
        // mContext.
        AlertDialog.Builder builder = new AlertDialog.Builder(context,
                R.style.AppThemeAlertDialog);
        // set title
        builder.setTitle(mContext.getResources().getString(R.string.alert));

        // set dialog message
        if (getBookmarkCount() > 0 || getNotesCount() > 0) {
            // The warning mentions notes and bookmarks when either count is above zero. Those
            // counts come from the last grouping or from updateArticleBookmarkAndNotes, whichever
            // ran last.
            builder.setMessage(mContext.getResources()
                    .getString(R.string.text_message_delete_issue_with_notes_bookmarks));
        } else {
            builder.setMessage(mContext.getResources().getString(R.string.text_message_delete_issue));
        }

        builder.setPositiveButton(mContext.getString(R.string.delete),
                (dialog, id) -> {
                    // Deletion starts only from the positive button, and its result is observed on
                    // the main thread.
                    deleteIssueContent()
                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(listener);
                });
        builder.setNegativeButton(mContext.getString(R.string.cancel),
                (dialog, id) -> dialog.dismiss());

        UIUtils.displayAlertDialogWithThemeButtonTextColor(builder, Color.parseColor(mThemeModel.getColorAccent()));
    }

    public void registerArticleDownloadListener(Context context, SingleObserver<ArticleInfo> downloadObserver) {
        // Listens only on the in-process LocalBroadcastManager, for this action with the default
        // category.
        IntentFilter intentFilter = new IntentFilter("com.valronor.stmj.jat.newsstand.amgp.intent.action.GET_DOWNLOADED_ARTICLE_STATUS");
        intentFilter.addCategory("android.intent.category.DEFAULT");
        mArticleDownloadReceiver = new ArticleDownloadReceiver();
        // The receiver forwards each status change to processArticleDownload through the listener
        // field.
        mArticleDownloadReceiver.setDownloadStatusChangeListener(mDownloadStatusChangeListener);
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).registerReceiver(mArticleDownloadReceiver, intentFilter);
        // Every broadcast received after this point is delivered to this observer.
        this.mArticleDownloadObserver = downloadObserver;
    }

    public void unregisterArticleDownloadListener(Context context) {
        // Removes the receiver created by the last registerArticleDownloadListener call, so it
        // must follow that call.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).unregisterReceiver(mArticleDownloadReceiver);
    }

    /*
     * Checks the DownloadStatus of each article within the issue to derive the issue download status.
     * */
    private int isIssueArticlesDownloaded() {
        // Priority order: an empty map gives 0, any article at 42 gives 43, otherwise any article
        // at 0 gives 0, and everything else gives 44. Example: statuses 42, 0, 7 give 43; statuses
        // 0, 7 give 0; statuses 7, 7 give 44.
        int isIssueDownloaded = 0;
        if (mArticlesDownloadStatusMap.isEmpty()) {
            return isIssueDownloaded;
        }
        if (mArticlesDownloadStatusMap.values().contains(42)) {
            return 43;
        }
        isIssueDownloaded = (mArticlesDownloadStatusMap.values().contains(0)) ? 0 :
                44;
        return isIssueDownloaded;
    }

    private void processArticleDownload(DownloadInfo downloadInfo) {
        Single.fromCallable(() -> {
            ArticleInfo articleInfo = null;
            // Only entries of type 1222 with a non-blank article id become an ArticleInfo carrying
            // the new status. For anything else the callable returns null, which RxJava 2 reports
            // to the observer's onError as a NullPointerException.
            if ((downloadInfo.getDownloadEntryType() == 1222)
                    && !StringUtils.isBlank(downloadInfo.getArticleInfoId())) {
                articleInfo = new ArticleInfo(downloadInfo.getArticleInfoId());
                articleInfo.setDownloadStatus(downloadInfo.getDownloadStatus());
            }
            return articleInfo;
        })
                .subscribeOn(Schedulers.newThread())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(mArticleDownloadObserver);
    }

    public void downloadArticle(Context context, String articleInfoId) {
        // Starts the full-text download for one article, then updates that article's stored
        // download status through the helper; both calls run on the calling thread.
        ContentDownloadHelper.getInstance().startDownloadSelectedArticleFullText(context.getApplicationContext(),
                mTocTransferModel.getJournalId(), mTocTransferModel.getJournalIssn(), mTocTransferModel.getIssuePii(),
                articleInfoId);
        ArticleHelper articleHelper = new ArticleHelper();
        articleHelper.updateArticleDownloadStatus(context, articleInfoId, false, false);
    }

    public void refreshContent(Context context,SingleObserver<ArticleDownloadedMapModel> observer,int delay){
        // Queries per-article status, notes and bookmark counts for the current issue, then the
        // total file size of exactly those articles, and emits both together. delaySubscription
        // postpones the whole query, so a delay of 500 starts the database read half a second
        // after subscribe.
        Single.fromCallable(()->{
            String issuePii=getIssueInfo().getIssuePII();
            Map<String,ArticleInfo>articlesDownloadStatusMap=DatabaseQueries.getArticleDownloadStatusNotesAndBookmarkCountUpdates(
                    context,issuePii);
            String currentSize=new ArticleHelper().getDownloadedArticlesFileSize(context,new ArrayList<>(articlesDownloadStatusMap
            .keySet()));
            return new ArticleDownloadedMapModel(currentSize,articlesDownloadStatusMap);
        })
                .subscribeOn(Schedulers.newThread())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .delaySubscription(delay, TimeUnit.MILLISECONDS)
                .subscribe(observer);
    }

    private void fetchIssueDetailsFromDb(Context context, String journalISSN, String issuePii, String journalAccessType, SingleObserver<IssueInfo> observer) {
        // The OA lookups start here but are not awaited; they fill their fields on the main thread
        // whenever they finish.
        fetchOaInfoForJournal(journalISSN);
        fetchOaInfoForIssue(issuePii);
        Single.fromCallable(() -> {
            IssueHelper issueHelper = new IssueHelper();
            IssueInfo issueInfo = issueHelper.getIssueDataFromDb(context, issuePii, journalISSN, journalAccessType);
            JournalHelper journalHelper = new JournalHelper();
            String latestIssuePii = issueHelper.getLatestIssuePiiOfJournal(context,
                    journalHelper.getJournalId(context, journalISSN));
            // The type is replaced with the latest-issue label text only when both PIIs are
            // non-blank and match ignoring case.
            if (!StringUtils.isBlank(latestIssuePii) && !StringUtils.isBlank(issueInfo.getIssuePII()) &&
                    StringUtils.equalsIgnoreCase(issueInfo.getIssuePII(), latestIssuePii)) {
                issueInfo.setType(context.getString(R.string.text_tab_latest_issue));
            }
            return issueInfo;
        })
                .subscribeOn(Schedulers.newThread())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    private void fetchOaInfoForJournal(String journalISSN) {
        // Stores the journal OA info on the main thread; on error it is only logged and the field
        // keeps its old value.
        Single.fromCallable(() -> OaUtils.getOaInfoWithDefault(mContext, journalISSN))
                .subscribeOn(Schedulers.newThread())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new DisposableSingleObserver<OAInfo>() {
                    @Override
                    public void onSuccess(OAInfo oaInfo) {
                        try {
                            mJournalOaInfo = oaInfo;
                        } finally {
                            dispose();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(getClass().getName(), "RxError on OA info Call for journal: " + e.getMessage(), e);
                        dispose();
                    }
                });
    }

    private void fetchOaInfoForIssue(String issuePii) {
        // Same flow as the journal lookup, but keyed by the issue PII and stored in mIssueOaInfo.
        Single.fromCallable(() -> OaUtils.getOaInfoWithDefault(mContext, issuePii))
                .subscribeOn(Schedulers.newThread())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new DisposableSingleObserver<OAInfo>() {
                    @Override
                    public void onSuccess(OAInfo oaInfo) {
                        try {
                            mIssueOaInfo = oaInfo;
                        } finally {
                            dispose();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(getClass().getName(), "RxError on OA info Call for issue: " + e.getMessage(), e);
                        dispose();
                    }
                });
    }

    public void toggleFilterButtonEnabled(TextView textView, ImageView imageView, boolean isSelected, boolean skipToggle) {
        // skipToggle leaves the text and icon colors unchanged.
        if (skipToggle) {
            return;
        }

        // Selected shows the theme accent and unselected shows light grey; the drawable is mutated
        // first so the tint stays on this view.
        if (isSelected) {
            textView.setTextColor(Color.parseColor(getThemeModel().getColorAccent()));
            androidx.core.graphics.drawable.DrawableCompat.setTint(imageView.getDrawable().mutate(),
                    Color.parseColor(getThemeModel().getColorAccent()));
        } else {
            textView.setTextColor(Color.LTGRAY);
            androidx.core.graphics.drawable.DrawableCompat.setTint(imageView.getDrawable().mutate(), Color.LTGRAY);
        }
    }

    public void updateIssueDownloadStatusOnArticleDownloadInView(DisposableSingleObserver<Integer> observer) {
        // Computes the issue status from the map on a new thread and hands the number to the
        // observer on the main thread.
        Single.fromCallable(()-> isIssueArticlesDownloaded())
                .subscribeOn(Schedulers.newThread())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public List<String> getArticleInfoSet(){
        // Returns the field's list itself, so clearArticleSet empties what a caller holds; the
        // next load swaps in a new list and leaves the old one as it was.
        return mArticleInfoIdSet;
    }

    /**
     * Reads the issue's download status, counts and size again from the database and sets them
     * on the given issue, which is then emitted.
     */
    public Single<IssueInfo> getUpdatedIssueInfo(Context context, IssueInfo issueInfo) {
        // Uses the journal-id form of getIssueDataFromDb and copies only the status, article
        // counts and size onto the passed issue, which is changed in place and emitted. It is
        // subscribed on a new thread with no observeOn, so callers choose where the result
        // arrives.
        return Single.fromCallable(() -> {
            IssueInfo storedIssueInfo = new IssueHelper().getIssueDataFromDb(context,
                    mTocTransferModel.getJournalId(), mTocTransferModel.getJournalIssn(), issueInfo.getIssuePII());
            issueInfo.setDownloadStatus(storedIssueInfo.getDownloadStatus());
            issueInfo.setTotalArticleCount(storedIssueInfo.getTotalArticleCount());
            issueInfo.setTotalDownloadArticle(storedIssueInfo.getTotalDownloadArticle());
            issueInfo.setTotalSize(storedIssueInfo.getTotalSize());
            return issueInfo;
        }).subscribeOn(Schedulers.newThread());
    }

    /**
     * Forgets the article ids of the issue shown, when the screen goes away.
     */
    public void clearArticleSet() {
        // Empties the list in place; a load finishing later assigns a fresh list anyway.
        mArticleInfoIdSet.clear();
    }


}
