/*
 * Backs the journal's all-issues screen. It loads the issue list from the local database or from
 * the issue-list service, caches it in mIssueInfoList, and groups it by year into an
 * insertion-ordered map that the adapter items are built from. The cached list is the shared state
 * for the spinner filters, single-issue lookups and download-broadcast refreshes, so those return
 * early or find nothing until a fetch method has run. setAllIssuesTransferModel supplies the ISSN,
 * journal ID and access type used by the database, access and analytics calls.
 * registerDownloadActionChangeListener must run before download broadcasts can refresh issues,
 * because it stores the application context and the observer they use.
 */
package com.valronor.stmj.jat.newsstand.amgp.issue.allissues.presenter;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.annimon.stream.function.Predicate;
import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.accesscontrol.AccessController;
import com.valronor.stmj.jat.newsstand.amgp.accesscontrol.AccessParameters;
import com.valronor.stmj.jat.newsstand.amgp.analytics.AnalyticsManager;
import com.valronor.stmj.jat.newsstand.amgp.api.ArticleHelper;
import com.valronor.stmj.jat.newsstand.amgp.api.IssueHelper;
import com.valronor.stmj.jat.newsstand.amgp.api.JournalHelper;
import com.valronor.stmj.jat.newsstand.amgp.api.content.ContentServiceFactory;
import com.valronor.stmj.jat.newsstand.amgp.bean.ArticleInfo;
import com.valronor.stmj.jat.newsstand.amgp.deeplink.bean.DeepLinkInfoModel;
import com.valronor.stmj.jat.newsstand.amgp.dialog.CustomDialog;
import com.valronor.stmj.jat.newsstand.amgp.download.ContentDownloadHelper;
import com.valronor.stmj.jat.newsstand.amgp.download.manager.bean.DownloadInfo;
import com.valronor.stmj.jat.newsstand.amgp.issue.allissues.adapter.AllIssuesVerticalListAdapter;
import com.valronor.stmj.jat.newsstand.amgp.issue.allissues.model.AllIssuesTransferModel;
import com.valronor.stmj.jat.newsstand.amgp.issue.allissues.model.AllIssuesVerticalItem;
import com.valronor.stmj.jat.newsstand.amgp.issue.allissues.model.IssueDeleteModel;
import com.valronor.stmj.jat.newsstand.amgp.issue.allissues.model.IssueInfo;
import com.valronor.stmj.jat.newsstand.amgp.receiver.DownloadActionChangeReceiver;
import com.valronor.stmj.jat.newsstand.amgp.theme.ThemeHelper;
import com.valronor.stmj.jat.newsstand.amgp.theme.model.ThemeModel;
import com.valronor.stmj.jat.newsstand.amgp.utils.AppUtils;
import com.valronor.stmj.jat.newsstand.amgp.utils.UIUtils;

import io.reactivex.SingleObserver;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;

public class AllIssuesPresenter {

    /**
     * Application context captured by registerDownloadActionChangeListener; null until then, yet
     * processIssueDownload and clearDeepLinkData both pass it on.
     */
    private Context mAppContext;

    /**
     * Journal ISSN used to match download broadcasts, to look up the theme, and as the key for
     * database, download and analytics calls.
     */
    private String mIssn;

    /**
     * Journal ID passed to the database helpers and, converted to a string, to the issue access
     * check.
     */
    private int mJournalId;

    private String mAccessType;

    private String selectedYear;

    /**
     * Kept in step with mDeepLinkInfoModel by setDeepLinkInfoModel: true when a non-null deep-link
     * model is set, false when it is cleared.
     */
    private boolean mIsFromPushNotificationDeepLink = false;

    /**
     * Selects both the spinner string array and the meaning of each spinner position in
     * filterIssuesBasedOnSelection, so the two must agree.
     */
    private boolean mJournalOpenArchive;

    private boolean firstOpen=false;

    private AllIssuesTransferModel mAllIssuesTransferModel;

    private DeepLinkInfoModel mDeepLinkInfoModel;

    private IssueInfo mIssueInfoForDownload;

    /**
     * Receives the refreshed IssueInfo after each matching download broadcast, on the main thread;
     * set only by registerDownloadActionChangeListener.
     */
    private SingleObserver<IssueInfo> mIssueArticleDownloadObserver;

    /**
     * Size of the last list loaded by either fetch method.
     */
    private int mIssueCount;

    /**
     * Cached issue list, replaced as a whole by fetchAllIssuesFromDb and callAllIssuesMetadataApi;
     * while it is empty, filtering and bulk refresh do nothing and lookups by PII find no match.
     */
    private List<IssueInfo> mIssueInfoList = new ArrayList<>(1);

    private DownloadActionChangeReceiver mDownloadActionChangeReceiver;

    /**
     * Completion, progress-info updates and cancellation all route to the same per-issue refresh;
     * the badge count is ignored.
     */
    private DownloadActionChangeReceiver.OnDownloadActionListener mDownloadActionListener
            = new DownloadActionChangeReceiver.OnDownloadActionListener() {
        @Override
        public void onDownloadCompleted(DownloadInfo downloadInfo) {
            processIssueDownload(downloadInfo);
        }

        @Override
        public void onDownloadingUpdateBadge(int count) {
            /* NOT IMPLEMENTED */
        }

        @Override
        public void onDownloadInfoUpdated(DownloadInfo downloadInfo) {
            processIssueDownload(downloadInfo);
        }

        @Override
        public void onDownloadCancel(DownloadInfo downloadInfo) {
            processIssueDownload(downloadInfo);
        }
    };

    /**
     * Ignores broadcasts that carry no issue PII or belong to another journal. The ISSN check is
     * case-insensitive, so "x" and "X" endings match. The issue must also already be in the cached
     * list, otherwise nothing is refreshed.
     */
    private void processIssueDownload(DownloadInfo downloadInfo) {
        if (StringUtils.isBlank(downloadInfo.getIssuePii())
                || !StringUtils.equalsIgnoreCase(downloadInfo.getJournalISSN(), getIssn())) {
            return;
        }
        IssueInfo issueInfo = getIssueInfo(downloadInfo.getIssuePii());
        if (issueInfo == null) return;
        // The refreshed counts are read from the database off the main thread and handed to the
        // registered observer; getUpdatedIssueInfo itself delays the work by 300 ms.
        getUpdatedIssueInfo(mAppContext, issueInfo)
                .subscribeOn(Schedulers.newThread())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(mIssueArticleDownloadObserver);
    }

    /**
     * Finds the cached entry equal to a probe IssueInfo built from the PII, so the match follows
     * IssueInfo equality; returns null when the PII is not cached.
     */
    public IssueInfo getIssueInfo(String issuePii) {
        int index = mIssueInfoList.indexOf(new IssueInfo(issuePii));
        if (index != -1 && index <= mIssueInfoList.size()) {
            return mIssueInfoList.get(mIssueInfoList.indexOf(new IssueInfo(issuePii)));
        } else {
            return null;
        }
    }

    private boolean isJournalOpenArchive() {
        return mJournalOpenArchive;
    }

    /**
     * Listens on the app-local broadcast manager for the two download actions in the default
     * category; pair each call with unregisterDownloadActionChangeListener so the receiver is not
     * left registered.
     */
    public void registerDownloadActionChangeListener(@NonNull Context context,
                                                     @NonNull SingleObserver<IssueInfo> observer) {
        mAppContext = context.getApplicationContext();
        IntentFilter downloadActionReceiver = new IntentFilter();
        downloadActionReceiver.addAction("com.valronor.stmj.jat.newsstand.amgp.ACTION_DOWNLOADINGRECEIVER");
        downloadActionReceiver.addAction("com.valronor.stmj.jat.newsstand.amgp.ACTION_DOWNLOAD_DETAILS");
        downloadActionReceiver.addCategory(Intent.CATEGORY_DEFAULT);
        mDownloadActionChangeReceiver = new DownloadActionChangeReceiver();
        mDownloadActionChangeReceiver.setDownloadActionChangeListener(mDownloadActionListener);
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context.getApplicationContext()).registerReceiver(mDownloadActionChangeReceiver,
                downloadActionReceiver);
        mIssueArticleDownloadObserver = observer;
    }

    public void unregisterDownloadActionChangeListener(Context context) {
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context)
                .unregisterReceiver(mDownloadActionChangeReceiver);
    }

    /**
     * Forwards the screen's resume or pause to the analytics session.
     */
    public void sendAnalytics(boolean isResumeCall) {
        if (isResumeCall) {
            AnalyticsManager.getInstance().onResume();
        } else {
            AnalyticsManager.getInstance().onPause();
        }
    }

    /**
     * Tags the screen view only when a transfer model with a non-blank ISSN has been set.
     */
    public void sendAnalytics(Context context) {
        if (getAllIssuesTransferModel() != null
                && !StringUtils.isBlank(getAllIssuesTransferModel().getJournalIssn())) {
            AnalyticsManager.getInstance().tagAllIssueScreen(context,
                    getAllIssuesTransferModel().getJournalTitle(),
                    getAllIssuesTransferModel().getJournalIssn());
        }
    }

    /**
     * Checks on a new thread whether the journal has open-archive issues; there is no observeOn,
     * so the caller gets the result on that worker thread.
     */
    public Single<Boolean> setupFilterOption(Context context, String issn) {
        return Single.fromCallable(() -> new JournalHelper().isJournalContainsOpenArchiveIssues(context, issn))
                .subscribeOn(Schedulers.newThread());
    }

    public void setIssueInfoForDownload(IssueInfo issueInfoForDownload) {
        mIssueInfoForDownload = issueInfoForDownload;
    }

    /**
     * The observer is called synchronously on the caller's thread. With open archive, positions 0,
     * 1 and 2 mean all, open archive and downloaded; without it, 0 and 1 mean all and downloaded.
     * Any other position, or an empty cache, produces no callback at all.
     */
    public void filterIssuesBasedOnSelection(int spinnerSelection,
                                             SingleObserver<Map<String, List<IssueInfo>>> observer) {
        if (mIssueInfoList.isEmpty()) return;
        if (isJournalOpenArchive()) {
            switch (spinnerSelection) {
                // ALL ISSUES
                case 0:
                    observer.onSuccess(getYearToAllIssuesListMap(mIssueInfoList));
                    break;
                // OPEN ARCHIVE ISSUES
                case 1:
                    processIssueFilterListForOpenArchiveIssues(observer);
                    break;
                // DOWNLOADED ISSUES
                case 2:
                    processIssueFilterListForDownloadedIssues(observer);
                    break;
            }
        } else {
            switch (spinnerSelection) {
                // ALL ISSUES
                case 0:
                    observer.onSuccess(getYearToAllIssuesListMap(mIssueInfoList));
                    break;
                // DOWNLOADED ISSUES
                case 1:
                    processIssueFilterListForDownloadedIssues(observer);
                    break;
            }
        }
    }

    private void processIssueFilterListForDownloadedIssues(
            SingleObserver<Map<String, List<IssueInfo>>> observer) {
        // Keeps issues with at least one downloaded article; for counts 0 and 3 only the second
        // issue survives, and years without a survivor drop out of the map.
        List<IssueInfo> fillterList = Stream.of(mIssueInfoList)
                .filter((Predicate<IssueInfo>) issueInfo -> issueInfo.getTotalDownloadArticle() > 0)
                .toList();
        Map<String, List<IssueInfo>> yearMap = getYearToAllIssuesListMap(fillterList);
        observer.onSuccess(yearMap);
    }

    private void processIssueFilterListForOpenArchiveIssues(
            SingleObserver<Map<String, List<IssueInfo>>> observer) {
        // Keeps only issues whose open-access identifier equals 7; the issue's OA info must be
        // non-null for this comparison.
        List<IssueInfo> fillterList = Stream.of(mIssueInfoList)
                .filter((Predicate<IssueInfo>) issueInfo -> issueInfo
                        .getIssueOaInfo().getOaIdentifier() == 7)
                .toList();
        Map<String, List<IssueInfo>> yearMap = getYearToAllIssuesListMap(fillterList);
        observer.onSuccess(yearMap);
    }

    /**
     * The two string arrays must list their entries in the same order as the positions handled by
     * filterIssuesBasedOnSelection.
     */
    public List<String> getSpinnerItemFilters(Context context) {
        String[] mArrayFilters;
        if (mJournalOpenArchive) {
            mArrayFilters = context.getResources()
                    .getStringArray(R.array.text_all_issues_filter_list_open_archive);
        } else {
            mArrayFilters = context.getResources().
                    getStringArray(R.array.text_all_issues_filter_list);
        }
        return Arrays.asList(mArrayFilters);
    }

    /**
     * Refreshes download status, note and bookmark counts, file size and OA info for the whole
     * cached list on a new thread; failures are only logged, and the observer disposes itself.
     */
    public void updateIssueArticlesBookmarkNotesCountAndOaInfoFromDb(
            Context context,
            int journalId,
            String issn) {
        if (mIssueInfoList.isEmpty()) return;
        Single.fromCallable(() -> new IssueHelper()
                .getAndSetIssueArticlesDownloadStatusNotesBookmarkCountFileSizeAndOaInfo(
                        context,
                        issn,
                        journalId,
                        mIssueInfoList))
                .subscribeOn(Schedulers.newThread())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.observers.DisposableSingleObserver<List<IssueInfo>>() {
                    @Override
                    public void onSuccess(List<IssueInfo> issueInfoList1) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(this.getClass().getName(),
                                "RxError on updateIssueArticlesBookmarkNotesCountAndOaInfoFromDb Call: "
                                        + e.getMessage(), e);
                        dispose();
                    }
                });
    }

    /**
     * One vertical item per year, in the map's iteration order, each carrying its full issue list.
     */
    public List<AllIssuesVerticalItem> getAllIssuesVerticalItemList(
            @NonNull Map<String, List<IssueInfo>> yearToIssueListMap) {
        List<AllIssuesVerticalItem> allIssuesVerticalItemList = new ArrayList<>();
        for (Map.Entry<String, List<IssueInfo>> entry : yearToIssueListMap.entrySet()) {
            AllIssuesVerticalItem allIssuesVerticalItem =
                    new AllIssuesVerticalItem(entry.getKey(), entry.getValue());
            allIssuesVerticalItemList.add(allIssuesVerticalItem);
        }
        return allIssuesVerticalItemList;
    }

    /**
     * For the preview screen only the first year keeps its issue list, so it shows expanded; later
     * years carry just the year. With years Y1 then Y2, the result is Y1 with its issues and Y2
     * with none.
     */
    public List<AllIssuesVerticalItem> getAllIssuesVerticalItemListForPreviewScreen(
            @NonNull Map<String, List<IssueInfo>> yearToIssueListMap) {
        List<AllIssuesVerticalItem> allIssuesVerticalItemList = new ArrayList<>();
        // Flag check to expand issue list by default
        // It is required only for first entry
        boolean isRequired = true;
        for (Map.Entry<String, List<IssueInfo>> entry : yearToIssueListMap.entrySet()) {
            AllIssuesVerticalItem allIssuesVerticalItem = new AllIssuesVerticalItem();
            if (isRequired) {
                allIssuesVerticalItem.setIssueInfoList(entry.getValue());
                isRequired = false;
            }
            allIssuesVerticalItem.setIssueYear(entry.getKey());
            allIssuesVerticalItemList.add(allIssuesVerticalItem);
        }
        return allIssuesVerticalItemList;
    }

    /**
     * Returns an empty list at once for empty input. Otherwise it refreshes each item's issues
     * from the database on a new thread and concatenates them in item order. Items without issues,
     * such as the collapsed preview years, are skipped.
     */
    public Single<List<IssueInfo>> updateAllIssuesScreen(@NonNull Context context,
                                                    @NonNull List<AllIssuesVerticalItem> issuesVerticalItemList) {

        if (issuesVerticalItemList == null || issuesVerticalItemList.isEmpty() || context == null)
            return Single
                    .just(new ArrayList<>(1));

        return Single.fromCallable(() -> {
            List<IssueInfo> updatedAllIssueData = new ArrayList<>();
            for (AllIssuesVerticalItem allIssuesVerticalItem : issuesVerticalItemList) {
                if (allIssuesVerticalItem.getIssueInfoList() != null
                        && !allIssuesVerticalItem.getIssueInfoList().isEmpty()) {
                    updatedAllIssueData.addAll(new IssueHelper()
                            .getAndSetIssueArticlesDownloadStatusNotesBookmarkCountFileSizeAndOaInfo(
                                    context.getApplicationContext(),
                                    getIssn(),
                                    getJournalId(),
                                    allIssuesVerticalItem.getIssueInfoList()));
                }
            }
            return updatedAllIssueData;
        })
                .subscribeOn(Schedulers.newThread());
    }

    public void sendAnalyticsForIssueDownload(@NonNull Context context,
                                              String journalTitle) {
        if (mAllIssuesTransferModel != null
                && !StringUtils.isBlank(mAllIssuesTransferModel.getJournalIssn())) {
            AnalyticsManager.getInstance().tagIssuesDownload(context,
                    mAllIssuesTransferModel.getJournalIssn(), journalTitle);
        }
    }

    /**
     * Checks connectivity first and shows a themed snackbar when offline; otherwise it hands over
     * to the access check.
     */
    public void handleIssueDownloadOperation(@NonNull Context context,
                                             @NonNull View activityView,
                                             @NonNull IssueInfo issueInfo,
                                             @NonNull SingleObserver<AccessParameters>
                                                     observer) {
        if (!AppUtils.checkNetwork(context.getApplicationContext())) {
            UIUtils.showSnackBar(context,
                    activityView,
                    context.getString(R.string.error_check_your_connection),
                    0,
                    getTheme().getColorPrimary());
            return;
        }
        requestIssueDownloadWithAccessCheck(context, activityView, issueInfo, observer);
    }

    /**
     * Deletion runs only from the confirm button. It works on a background thread and delivers the
     * result model to the observer on the main thread; cancel just dismisses. The button colour
     * comes from parsing the theme's accent string.
     */
    public void handleIssueDeleteOperation(@NonNull Context context,
                                           @NonNull IssueDeleteModel issueDeleteModel,
                                           @NonNull SingleObserver<IssueDeleteModel> observer) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppThemeAlertDialog);
        builder.setTitle(context.getResources().getString(R.string.alert));
        builder.setMessage(context.getResources().getString(R.string.text_message_delete_issue));
        builder.setPositiveButton(context.getString(R.string.delete),
                (dialog, which) ->
                        deleteIssueContent(context, issueDeleteModel)
                                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                .subscribe(observer));
        builder.setNegativeButton(context.getString(R.string.cancel), (dialog, which) -> dialog.dismiss());
        UIUtils.displayAlertDialogWithThemeButtonTextColor(builder,
                Color.parseColor(getTheme().getColorAccent()));
    }

    /**
     * Deletes the issue's downloaded articles off the main thread. On success it re-reads the
     * issue's counts from the database, resets its download status to 0, and recounts downloaded
     * articles and their total file size from the issue's stored article list.
     */
    private Single<IssueDeleteModel> deleteIssueContent(Context context,
                                                   IssueDeleteModel
                                                           issueDeleteModel) {

        return Single.fromCallable(() -> {
            boolean isArticleDeleted = new ArticleHelper().deleteIssueDownloadedArticlesContent(context.getApplicationContext(),
                    issueDeleteModel.getIssueInfo().getJournalIssn(),
                    issueDeleteModel.getIssueInfo().getIssuePII());
            if (isArticleDeleted) {
                // get actual article count from db
                IssueInfo localIssueInfo = new IssueHelper()
                        .getAndSetIssueDownloadArticlesCountBookmarkNotesAndFileSize(
                                context,
                                issueDeleteModel.getIssueInfo());
                localIssueInfo.setDownloadStatus(0);
                // update total download article count after delete
                List<ArticleInfo> articleInfoList = new ArticleHelper()
                        .getIssueArticlesFromDb(context,
                                localIssueInfo.getJournalIssn(), localIssueInfo.getIssuePII(),
                                null);
                // Counts articles whose download status equals 44; the stream count is a long and
                // is narrowed to int.
                localIssueInfo.setTotalDownloadArticle((int)
                        Stream.of(articleInfoList)
                                .filter((Predicate<ArticleInfo>) articleInfo ->
                                        articleInfo.getDownloadStatus() == 44)
                                .count());
                // update total download size
                localIssueInfo.setTotalSize(
                        new ArticleHelper()
                                .getDownloadedArticlesFileSize(context,
                                        Stream.of(articleInfoList)
                                                .map((com.annimon.stream.function.Function<ArticleInfo, String>) ArticleInfo::getArticleInfoId)
                                                .collect(Collectors.toCollection(ArrayList::new))));
            }
            // The result code is 1 when the article content was deleted and 2 otherwise; the model
            // carries the issue info from the request.
            return new IssueDeleteModel(0, 0,
                    (isArticleDeleted) ? 1 : 2,
                    issueDeleteModel.getIssueInfo());
        }).subscribeOn(Schedulers.newThread());
    }

    /**
     * Offline, this shows the connection snackbar instead of the dialog; otherwise it shows the
     * themed login dialog wired to the caller's button listener.
     */
    public void displayLoginDialog(Context context, View activityView, AccessParameters
            mAccessParams, CustomDialog.OnDialogButtonClickListener buttonClickListener) {
        if (!AppUtils.checkNetwork(context)) {
            UIUtils.showSnackBar(context, activityView,
                    context.getString(R.string.error_check_your_connection),
                    0, getTheme().getColorPrimary());
            return;
        }
        CustomDialog customDialog = new CustomDialog(context, mAccessParams);
        customDialog.setThemeModel(getTheme());
        customDialog.setOnDialogButtonClickListener(buttonClickListener);
        customDialog.showDialog(1, "", "");
    }

    /**
     * Cancels by issue PII through the shared download helper, using the application context.
     */
    public void cancelIssueDownload(Context context, IssueInfo issueInfo, AllIssuesVerticalListAdapter
            allIssuesVerticalListAdapter) {
        ContentDownloadHelper.getInstance()
                .cancelIssueDownload(context.getApplicationContext(), issueInfo.getIssuePII());
    }

    /**
     * Starts a full-text download of the issue's articles under the current journal ISSN, but only
     * when the network check passes.
     */
    public void downloadIssue(Context context, View view, String issuePii) {
        if (!AppUtils.checkNetwork(context.getApplicationContext())) {
            UIUtils.showSnackBar(context,
                    view,
                    context.getString(R.string.error_check_your_connection),
                    0,
                    getTheme().getColorPrimary());
            return;
        }
        ContentDownloadHelper.getInstance().downloadIssueArticlesFullText(context.getApplicationContext(),
                getIssn(), issuePii);
    }

    /**
     * Deletes all downloaded content for the issue on a new thread. On success it zeroes the
     * download count, records 1 or 2 on the same model, and delivers it on the main thread.
     */
    private void processContentDeletionForIssue(Context context,
                                                IssueDeleteModel model,
                                                boolean isIssueDownloaded,
                                                SingleObserver<IssueDeleteModel> observer) {
        Single.fromCallable(() -> {
            boolean isContentDeleted = new IssueHelper()
                    .deleteAllDownloadedContentForIssue(context,
                            getIssn(),
                            getJournalId(),
                            isIssueDownloaded,
                            model.getIssueInfo());
            if (isContentDeleted) {
                model.getIssueInfo().setTotalDownloadArticle(0);
            }
            model.setResult((isContentDeleted) ? 1 : 2);
            return model;
        })
                .subscribeOn(Schedulers.newThread())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Tags the filter use only when the presenter's own ISSN is set; the issue-delete tag below
     * uses the transfer model's ISSN instead.
     */
    public void sendAnalyticsAllIssuesFilter(Context context) {
        if (StringUtils.isBlank(mIssn)) return;
        AnalyticsManager.getInstance().tagAllIssuesFilter(context, mIssn);
    }

    public void sendAnalyticsForIssueDelete(Context context, String issuePii) {
        if (mAllIssuesTransferModel == null
                || StringUtils.isBlank(mAllIssuesTransferModel.getJournalIssn())) {
            return;
        }
        AnalyticsManager.getInstance().tagIssueDelete(context, mAllIssuesTransferModel.getJournalIssn(), issuePii);
    }

    /**
     * Subscription is delayed by 300 ms before the database read starts on a new thread; the
     * caller receives the updated issue on the main thread.
     */
    public Single<IssueInfo> getUpdatedIssueInfo(@NonNull Context context,
                                            @NonNull IssueInfo issueInfo) {
        return Single.fromCallable(() ->
                new IssueHelper().getAndSetIssueDownloadArticlesCountBookmarkNotesAndFileSize(
                        context,
                        issueInfo))
                .subscribeOn(Schedulers.newThread())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .delaySubscription(300L, TimeUnit.MILLISECONDS);
    }

    /**
     * Needs setAllIssuesTransferModel to have been called first. The intent bundle is cleared only
     * when present. Resetting the deep-link model also turns the push-notification flag off.
     */
    public void clearDeepLinkData(final Bundle mBundle) {
        if (mBundle != null) {
            AppUtils.clearDeepLinkIntentdata(mAppContext, mBundle);
        }
        getAllIssuesTransferModel().setDeepLinkInfoModel(null);
        setDeepLinkInfoModel(null);
    }

    /**
     * Repeats the connectivity check, then asks the access controller about this issue off the
     * main thread, passing the journal ID as a string; the access result reaches the observer on
     * the main thread.
     */
    public void requestIssueDownloadWithAccessCheck(@NonNull Context context,
                                                    @NonNull View activityView,
                                                    @NonNull IssueInfo issueInfoForDownload,
                                                    @NonNull SingleObserver<AccessParameters>
                                                            observer) {
        if (!AppUtils.checkNetwork(context.getApplicationContext())) {
            UIUtils.showSnackBar(context, activityView,
                    context.getString(R.string.error_check_your_connection),
                    0, getTheme().getColorPrimary());
            return;
        }
        Single.fromCallable(() -> AccessController.checkAccessForIssue(
                context.getApplicationContext(),
                Integer.toString(getJournalId()),
                issueInfoForDownload.getIssuePII()))
                .subscribeOn(Schedulers.newThread())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * @param allIssueData - Local issue list fetched from db
     * @return - returns year mapped issue list
     */
    private Map<String, List<IssueInfo>> getYearToAllIssuesListMap(
            @NonNull List<IssueInfo> allIssueData) {
        // An empty input gives an empty map rather than an error.
        if (allIssueData.isEmpty()) return new LinkedHashMap<>(1);

        // Insertion order of this map becomes the order of the year sections.
        Map<String, List<IssueInfo>> allIssueHashMap = new LinkedHashMap<>();
        for (IssueInfo issueInfo : allIssueData) {
            String currentIteratedYear = issueInfo.getYear();
            List<IssueInfo> issueInfoList;
            if (allIssueHashMap.containsKey(currentIteratedYear)) {
                issueInfoList = allIssueHashMap.get(currentIteratedYear);
            } else {
                issueInfoList = new ArrayList<>();
            }
            issueInfoList.add(issueInfo);
            // Removing and re-putting the key moves the year to the end, so sections follow each
            // year's last occurrence. Years A, B, A give the order B then A, with A holding the
            // first and third issues.
            allIssueHashMap.remove(currentIteratedYear);
            allIssueHashMap.put(currentIteratedYear, issueInfoList);
        }
        return allIssueHashMap;
    }

    /**
     * This will fetch all the issues for the given journal issn, and map the year to the issue
     * list of the particular year
     *
     * @param context    - Activity context
     * @param journalId  - ID of the journal for which issues has to be fetched
     * @param issn       - ISSN of the journal for with issues needs to be returned
     * @param accessType - journal access type
     * @return - returns the Map of year to its corresponding issue list
     */
    public Single<Map<String, List<IssueInfo>>> fetchAllIssuesFromDb(Context context,
                                                                int journalId,
                                                                String issn,
                                                                String accessType) {
        // Reads issues from the database on a new thread and groups them on the computation
        // scheduler, where the result is also delivered. A null or empty result becomes an error.
        // Otherwise it replaces the cached list and issue count before grouping.
        return Single.fromCallable(() -> new IssueHelper()
                .getAllIssuesData(context,
                        issn, journalId, accessType))
                .subscribeOn(Schedulers.newThread())
                .observeOn(Schedulers.computation())
                .flatMap(issueInfoList -> {
                    if (issueInfoList == null || issueInfoList.isEmpty()) {
                        throw new RuntimeException("issueInfoList from Db should not be empty");
                    }
                    mIssueInfoList = issueInfoList;
                    mIssueCount=issueInfoList.size();
                    return Single
                            .just(AllIssuesPresenter.this
                                    .getYearToAllIssuesListMap(issueInfoList));
                });
    }

    /**
     * Same flow as fetchAllIssuesFromDb, but the issues come from the issue-list service for the
     * current journal ID, ISSN and access type. An empty response also fails and leaves the
     * previous cache in place.
     */
    public Single<Map<String, List<IssueInfo>>> callAllIssuesMetadataApi(Context context) {
      return   ContentServiceFactory.getIssueListService()
                .process(context, getJournalId(), getIssn(), getAccessType())
                .subscribeOn(Schedulers.newThread())
                .observeOn(Schedulers.computation())
                .flatMap(issueInfoList -> {
                    if (issueInfoList == null || issueInfoList.isEmpty()) {
                        throw new RuntimeException("issueInfoList from Db should not be empty");
                    }
                    mIssueInfoList = issueInfoList;
                    mIssueCount=issueInfoList.size();
                    return Single
                            .just(AllIssuesPresenter.this
                                    .getYearToAllIssuesListMap(issueInfoList));
                });

    }

    public void setIssn(String issn) {
        this.mIssn = issn;
    }

    public void setJournalId(int mJournalId) {
        this.mJournalId = mJournalId;
    }

    public void setAccessType(String mAccessType) {
        this.mAccessType = mAccessType;
    }

    public void setSelectedYear(String selectedYear) {
        this.selectedYear = selectedYear;
    }

    public String getSelectedYear() {
        return selectedYear;
    }

    public String getAccessType() {
        return mAccessType;
    }

    public String getIssn() {
        return mIssn;
    }

    public int getJournalId() {
        return mJournalId;
    }

    public IssueInfo getIssueInfoForDownload() {
        return mIssueInfoForDownload;
    }

    public void setJournalOpenArchive(boolean journalOpenArchive) {
        mJournalOpenArchive = journalOpenArchive;
    }

    public int getIssueCount() {
        return mIssueCount;
    }

    /**
     * Theme is looked up on every call by the current ISSN, so it follows whichever journal was
     * last set.
     */
    public ThemeModel getTheme() {
        return ThemeHelper.getInstance().getThemeModel(getIssn());
    }


    /**
     * The model must be non-null. Its access type, ISSN, deep-link model, journal ID and selected
     * year are copied into the presenter, so setting it also sets the push-notification flag.
     */
    public void setAllIssuesTransferModel(AllIssuesTransferModel mAllIssuesTransferModel) {
        this.mAllIssuesTransferModel = mAllIssuesTransferModel;
        setAccessType(this.mAllIssuesTransferModel.getJournalAccessType());
        setIssn(this.mAllIssuesTransferModel.getJournalIssn());
        setDeepLinkInfoModel(this.mAllIssuesTransferModel.getDeepLinkInfoModel());
        setJournalId(this.mAllIssuesTransferModel.getJournalId());
        setSelectedYear(this.mAllIssuesTransferModel.getSelectedYear());
    }

    public AllIssuesTransferModel getAllIssuesTransferModel() {
        return mAllIssuesTransferModel;
    }

    public void setDeepLinkInfoModel(DeepLinkInfoModel deepLinkInfoModel) {
        mDeepLinkInfoModel = deepLinkInfoModel;
        setFromPushNotificationDeepLink(deepLinkInfoModel != null);
    }

    public DeepLinkInfoModel getDeepLinkInfoModel() {
        return mDeepLinkInfoModel;
    }

    public void setFromPushNotificationDeepLink(boolean fromPushNotificationDeepLink) {
        mIsFromPushNotificationDeepLink = fromPushNotificationDeepLink;
    }

    public boolean isFromPushNotificationDeepLink() {
        return mIsFromPushNotificationDeepLink;
    }
    /**
     * Unlike getIssueInfo, a missing PII yields a new IssueInfo with an empty PII instead of null.
     */
    private IssueInfo retrieveIssueInfoFromList(String issuePii) {
        if (mIssueInfoList.isEmpty()) return new IssueInfo("");
        int index = mIssueInfoList.indexOf(new IssueInfo(issuePii));
        if (index == -1) return new IssueInfo("");
        return mIssueInfoList.get(index);
    }

    public boolean isFirstOpen() {
        return firstOpen;
    }

    public void setFirstOpen(boolean firstOpen) {
        this.firstOpen = firstOpen;
    }
}
