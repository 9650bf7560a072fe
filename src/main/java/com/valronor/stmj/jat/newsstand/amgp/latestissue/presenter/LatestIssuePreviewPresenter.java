/*
 * Drives the latest-issue preview screen. It keeps the journal and issue identity in a
 * LatestIssuePreviewModel and uses it to load issue and article data, check access, start or
 * cancel downloads, delete content and tag analytics. Most work is wrapped in RxJava Singles that
 * run on a new thread; those that also observe on the Android main thread deliver results to
 * observers supplied by the caller. Download progress comes back through a local broadcast
 * receiver set up by registerDownloadActionChangeListener, which turns completion and cancel
 * events into ArticleInfo values for the stored download observer, so registration must happen
 * before such events are expected. Deletions first ask for confirmation in a themed AlertDialog
 * and run only from its positive button.
 */
package com.valronor.stmj.jat.newsstand.amgp.latestissue.presenter;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Color;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.accesscontrol.AccessController;
import com.valronor.stmj.jat.newsstand.amgp.accesscontrol.AccessParameters;
import com.valronor.stmj.jat.newsstand.amgp.analytics.AnalyticsManager;
import com.valronor.stmj.jat.newsstand.amgp.api.ArticleHelper;
import com.valronor.stmj.jat.newsstand.amgp.api.IssueHelper;
import com.valronor.stmj.jat.newsstand.amgp.api.content.ContentServiceFactory;
import com.valronor.stmj.jat.newsstand.amgp.bean.ArticleAipIssueCountBean;
import com.valronor.stmj.jat.newsstand.amgp.bean.ArticleInfo;
import com.valronor.stmj.jat.newsstand.amgp.dialog.CustomDialog;
import com.valronor.stmj.jat.newsstand.amgp.download.ContentDownloadHelper;
import com.valronor.stmj.jat.newsstand.amgp.download.manager.bean.DownloadInfo;
import com.valronor.stmj.jat.newsstand.amgp.imageprocess.Model.ZoomableImageNavigationModel;
import com.valronor.stmj.jat.newsstand.amgp.issue.allissues.model.IssueDeleteModel;
import com.valronor.stmj.jat.newsstand.amgp.issue.allissues.model.IssueInfo;
import com.valronor.stmj.jat.newsstand.amgp.journal.view.JournalBaseFragment;
import com.valronor.stmj.jat.newsstand.amgp.latestissue.model.LatestIssueArticleDeleteModel;
import com.valronor.stmj.jat.newsstand.amgp.latestissue.model.LatestIssuePreviewModel;
import com.valronor.stmj.jat.newsstand.amgp.receiver.DownloadActionChangeReceiver;
import com.valronor.stmj.jat.newsstand.amgp.theme.ThemeHelper;
import com.valronor.stmj.jat.newsstand.amgp.theme.model.ThemeModel;
import com.valronor.stmj.jat.newsstand.amgp.utils.AppUtils;
import com.valronor.stmj.jat.newsstand.amgp.utils.UIUtils;

import io.reactivex.SingleObserver;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;

/**
 * Holds mutable screen state that all methods share: context, model, theme, issue volume and
 * number, selected article and the issue-download flag. None of it is synchronized, and
 * processArticleDownload writes isIssueDownloadClick from a background thread.
 */
public class LatestIssuePreviewPresenter {

    private DownloadActionChangeReceiver mDownloadActionChangeReceiver;
    private LatestIssuePreviewModel mLatestIssuePreviewModel;
    private Context mContext;
    /**
     * Starts as a blank ThemeModel until setLatestIssuePreviewModel swaps in the journal's theme.
     * Snackbars and dialogs read their primary and accent colours from it.
     */
    private ThemeModel mThemeModel = new ThemeModel();
    private String issueVol, issueNo;
    /**
     * Starts empty. displayLoginDialog sets it to null for the full-issue flow or to the access
     * parameters' articleInfoId for a single article, so null marks the issue case.
     */
    private String mSelectedArticlePiiForDownload = "";
    /**
     * Set only by registerDownloadActionChangeListener. processArticleDownload subscribes it again
     * for every completion or cancel event, so it receives one emission per event.
     */
    private SingleObserver<ArticleInfo> mDownloadObserver;
    /**
     * Cleared by cancelIssueDownload and overwritten by each matching download event from its
     * getIsIssueDownload() value.
     */
    private boolean isIssueDownloadClick = false;
    /**
     * Only completions and cancellations are forwarded, and both go through processArticleDownload
     * in the same way. The observer must read the download status to tell them apart, while info
     * and badge updates are dropped here.
     */
    private DownloadActionChangeReceiver.OnDownloadActionListener mDownloadActionListener = new DownloadActionChangeReceiver.OnDownloadActionListener() {
        @Override
        public void onDownloadCompleted(DownloadInfo downloadInfo) {
            processArticleDownload(downloadInfo);
        }

        @Override
        public void onDownloadInfoUpdated(DownloadInfo downloadInfo) {
        }

        @Override
        public void onDownloadCancel(DownloadInfo downloadInfo) {
            processArticleDownload(downloadInfo);
        }

        @Override
        public void onDownloadingUpdateBadge(int updateType) {
        }
    };

    /**
     * Starts with a fresh model and no theme lookup. The journal theme is loaded only when
     * setLatestIssuePreviewModel is called.
     */
    public LatestIssuePreviewPresenter(Context context) {
        mContext = context;
        mLatestIssuePreviewModel = new LatestIssuePreviewModel();
    }

    /**
     * The passed model must be non-null, because its ISSN is read at once to fetch the matching
     * theme from ThemeHelper, which replaces the current theme.
     */
    public void setLatestIssuePreviewModel(LatestIssuePreviewModel latestIssuePreviewModel) {
        mLatestIssuePreviewModel = latestIssuePreviewModel;
        setThemeModel(ThemeHelper.getInstance().getThemeModel(latestIssuePreviewModel.getJournalIssn()));
    }

    public LatestIssuePreviewModel getLatestIssuePreviewModel() {
        return mLatestIssuePreviewModel;
    }

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public ThemeModel getThemeModel() {
        return mThemeModel;
    }

    public void setThemeModel(ThemeModel themeModel) {
        mThemeModel = themeModel;
    }

    public String getIssueVol() {
        return issueVol;
    }

    public void setIssueVol(String issueVol) {
        this.issueVol = issueVol;
    }

    public String getIssueNo() {
        return issueNo;
    }

    public void setIssueNo(String issueNo) {
        this.issueNo = issueNo;
    }

    public String getSelectedArticlePiiForDownload() {
        return mSelectedArticlePiiForDownload;
    }

    public void setSelectedArticlePiiForDownload(String selectedArticlePiiForDownload) {
        mSelectedArticlePiiForDownload = selectedArticlePiiForDownload;
    }

    /**
     * Clears the issue-download flag before asking the download helper to cancel the current issue
     * PII, using the application context.
     */
    public void cancelIssueDownload() {
        setIssueDownloadClick(false);
        ContentDownloadHelper.getInstance().cancelIssueDownload(mContext.getApplicationContext(), getLatestIssuePreviewModel().getIssuePii());
    }

    /**
     * Returns a cold Single: the database read starts only on subscription and runs on a new
     * thread. With no observeOn, the subscriber's callbacks run on that worker thread unless the
     * caller adds one.
     */
    public Single<IssueInfo> getLatestIssueInfoFromDb() {
        return Single.fromCallable(() -> new IssueHelper().getIssueDataFromDb(mContext.getApplicationContext(),
                getLatestIssuePreviewModel().getJournalId(),
                getLatestIssuePreviewModel().getJournalIssn(),
                getLatestIssuePreviewModel().getIssuePii())).subscribeOn(Schedulers.newThread());
    }

    /**
     * delaySubscription postpones the whole chain, so the counts and file-size query starts about
     * one second after subscribe. Its result then arrives on the main thread. It uses the
     * presenter's stored context.
     */
    public Single<IssueInfo> getUpdatedIssueInfo(IssueInfo issueInfo) {
        return Single.fromCallable(() -> new IssueHelper().getAndSetIssueDownloadArticlesCountBookmarkNotesAndFileSize(getContext(), issueInfo))
                .subscribeOn(Schedulers.newThread())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .delaySubscription(1000L, TimeUnit.MILLISECONDS);
    }

    /**
     * Does the same work as getUpdatedIssueInfo, but with no one-second delay and with the context
     * passed in rather than mContext.
     */
    public Single<IssueInfo> getIssueInfoForNotesAndBookmark(Context context, IssueInfo issueInfo) {
        return Single.fromCallable(() -> new IssueHelper().getAndSetIssueDownloadArticlesCountBookmarkNotesAndFileSize(context, issueInfo))
                .subscribeOn(Schedulers.newThread())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Offline, it falls back to articles cached in the database, read on a new thread. Online, it
     * asks the content service. Either way the observer is called on the main thread, and the same
     * sort key is passed to both paths.
     */
    public void getIssueArticlesForJournal(SingleObserver<List<ArticleInfo>> observable, String sortBy) {
        if (!AppUtils.checkNetwork(mContext.getApplicationContext())) {
            // Get articles from DB
            retrieveIssueArticlesDataFromDb(observable, sortBy);
            return;
        }
        // Fetch articles from the service.
        ContentServiceFactory.getIssueArticleListService()
                .processForLatestIssueArticles(mContext.getApplicationContext(),
                        getLatestIssuePreviewModel().getJournalId(),
                        getLatestIssuePreviewModel().getJournalIssn(),
                        getLatestIssuePreviewModel().getIssuePii(), sortBy)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(observable);
    }

    /**
     * The callable is deferred, so the model's ISSN and issue PII are read when the Single is
     * subscribed, not when it is built.
     */
    private Single<List<ArticleInfo>> getIssueArticlesDataFromDb(String sortBy) {
        return Single.fromCallable(() -> new ArticleHelper()
                .getIssueArticlesFromDb(mContext.getApplicationContext(),
                        getLatestIssuePreviewModel().getJournalIssn(),
                        getLatestIssuePreviewModel().getIssuePii(),
                        sortBy));
    }

    private void retrieveIssueArticlesDataFromDb(SingleObserver<List<ArticleInfo>> observable, String sortBy) {
        getIssueArticlesDataFromDb(sortBy).subscribeOn(Schedulers.newThread()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(observable);
    }

    /**
     * Network state is checked with the passed context, but the snackbar text and theme come from
     * the presenter's own context. The selected article is recorded before the dialog opens, so
     * the button listener can read it through getSelectedArticlePiiForDownload.
     */
    public void displayLoginDialog(Context context, View snackBarRootView, AccessParameters accessParameters, CustomDialog.OnDialogButtonClickListener onDialogButtonClickListener, boolean isFullIssue) {
        if (!AppUtils.checkNetwork(context)) {
            UIUtils.showSnackBar(mContext, snackBarRootView, mContext.getString(R.string.error_check_your_connection), 0, getThemeModel().getColorPrimary());
            return;
        }
        setSelectedArticlePiiForDownload(isFullIssue ? null : accessParameters.articleInfoId);
        CustomDialog customDialog = new CustomDialog(context, accessParameters);
        customDialog.setThemeModel(getThemeModel());
        customDialog.setOnDialogButtonClickListener(onDialogButtonClickListener);
        customDialog.showDialog(1, "", "");
    }

    /**
     * Queues the full-text download, then updates the stored download status for articleInfoId
     * with both flags false. That update runs synchronously on the calling thread.
     */
    public void downloadArticle(String articlePii, String articleInfoId) {
        ContentDownloadHelper.getInstance()
                .startDownloadSelectedArticleFullText(mContext.getApplicationContext(),
                        getLatestIssuePreviewModel().getJournalId(),
                        getLatestIssuePreviewModel().getJournalIssn(),
                        articlePii,
                        articleInfoId);
        new ArticleHelper().updateArticleDownloadStatus(mContext.getApplicationContext(), articleInfoId, false, false);
    }

    /**
     * Offline, it shows the connection snackbar and queues nothing. Online, it announces the
     * download through text to speech before queuing full-text downloads for every article of the
     * issue.
     */
    public void downloadIssue(View snackBarRootView) {
        if (!AppUtils.checkNetwork(mContext.getApplicationContext())) {
            UIUtils.showSnackBar(mContext, snackBarRootView, mContext.getString(R.string.error_check_your_connection), 0, getThemeModel().getColorPrimary());
            return;
        }
        AppUtils.textToSpeech(mContext, mContext.getString(R.string.accessibility_issue_downloading));
        ContentDownloadHelper.getInstance()
                .downloadIssueArticlesFullText(mContext.getApplicationContext(),
                        getLatestIssuePreviewModel().getJournalIssn(),
                        getLatestIssuePreviewModel().getIssuePii());
    }

    /**
     * Unlike the other download entry points, it does nothing at all when offline, with no
     * snackbar and no callback.
     */
    public void startDownloadArticlesAbstract() {
        if (AppUtils.checkNetwork(mContext.getApplicationContext())) {
            ContentDownloadHelper.getInstance()
                    .downloadIssueArticlesAbstract(mContext.getApplicationContext(),
                            getLatestIssuePreviewModel().getJournalIssn(),
                            getLatestIssuePreviewModel().getIssuePii());
        }
    }

    /**
     * Offline, the observer is never subscribed, so it gets no callback. Online, the access check
     * runs on a new thread with the journal id converted from int to String, and the
     * AccessParameters arrive on the main thread.
     */
    public void requestArticleDownloadWithAccessCheck(View snackBarRootView, String selectedArticlePiiForDownload, String articleInfoId, SingleObserver<AccessParameters> observer) {
        if (!AppUtils.checkNetwork(mContext.getApplicationContext())) {
            UIUtils.showSnackBar(mContext, snackBarRootView, mContext.getString(R.string.error_check_your_connection), 0, getThemeModel().getColorPrimary());
            return;
        }
        Single.fromCallable(() -> AccessController.checkAccessForIssueArticle(
                mContext.getApplicationContext(),
                Integer.toString(getLatestIssuePreviewModel().getJournalId()),
                selectedArticlePiiForDownload,
                articleInfoId
        ))
                .subscribeOn(Schedulers.newThread())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Checks access for the whole issue PII in the same way as the article check. When offline,
     * the observer receives nothing.
     */
    public void requestIssueDownloadWithAccessCheck(View snackBarRootView, SingleObserver<AccessParameters> observable) {
        if (!AppUtils.checkNetwork(mContext.getApplicationContext())) {
            UIUtils.showSnackBar(mContext, snackBarRootView, mContext.getString(R.string.error_check_your_connection), 0, getThemeModel().getColorPrimary());
            return;
        }
        Single.fromCallable(() -> AccessController.checkAccessForIssue(mContext.getApplicationContext(),
                Integer.toString(getLatestIssuePreviewModel().getJournalId()),
                getLatestIssuePreviewModel().getIssuePii()))
                .subscribeOn(Schedulers.newThread())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(observable);
    }

    /**
     * Maps the helper's boolean to a status code: 1 when the delete reported success, 2 otherwise.
     * The other constructor arguments are fixed at 0, 0 and null. It is reachable only through the
     * confirmation button in handleIssueDeleteOperation.
     */
    private Single<IssueDeleteModel> deleteIssueContent() {
        return Single.fromCallable(() -> {
            boolean isDeleted = new ArticleHelper().deleteIssueDownloadedArticlesContent(mContext.getApplicationContext(), getLatestIssuePreviewModel().getJournalIssn(), getLatestIssuePreviewModel().getIssuePii());
            int status = isDeleted ? 1 : 2;
            return new IssueDeleteModel(0, 0, status, null);
        })
                .subscribeOn(Schedulers.newThread());
    }

    /**
     * Uses the same 1/2 status mapping as the issue delete, and carries position through so the
     * observer can update that row. It has no observeOn; handleArticleDeleteOperation adds the
     * main thread.
     */
    public Single<LatestIssueArticleDeleteModel> deleteArticleContent(ArticleInfo articleInfo, int position) {
        return Single.fromCallable(() -> {
            boolean isDeleted = new ArticleHelper().deleteArticleContent(mContext.getApplicationContext(), articleInfo);
            int status = isDeleted ? 1 : 2;
            return new LatestIssueArticleDeleteModel(status, position, articleInfo);
        }).subscribeOn(Schedulers.newThread());
    }

    public void sendAnalyticsForArticleDelete(Context context, ArticleInfo articleInfo) {
        AnalyticsManager.getInstance().tagArticleDelete(context, articleInfo);
    }

    /**
     * Sends nothing when the model is null or when the issue PII or ISSN is blank.
     * StringUtils.isBlank treats null, empty and whitespace-only strings as blank.
     */
    public void sendAnalyticsForIssueDelete(Context context) {
        if (mLatestIssuePreviewModel != null && !StringUtils.isBlank(mLatestIssuePreviewModel.getIssuePii()) && !StringUtils.isBlank(mLatestIssuePreviewModel.getJournalIssn())) {
            AnalyticsManager.getInstance().tagIssueDelete(context, mLatestIssuePreviewModel.getJournalIssn(), mLatestIssuePreviewModel.getIssuePii());
        }
    }

    /**
     * Only the ISSN is required here; the file type is passed on unchanged.
     */
    public void sendAnalyticsForIssueDownload(Context context, String fileType) {
        if (mLatestIssuePreviewModel != null && !StringUtils.isBlank(mLatestIssuePreviewModel.getJournalIssn())) {
            AnalyticsManager.getInstance().tagIssuesDownload(context, mLatestIssuePreviewModel.getJournalIssn(), fileType);
        }
    }

    /**
     * true forwards to the analytics resume hook and false to the pause hook.
     */
    public void sendAnalyticsForLatestIssuePreview(boolean isScreenResumed) {
        if (isScreenResumed) {
            AnalyticsManager.getInstance().onResume();
        } else {
            AnalyticsManager.getInstance().onPause();
        }
    }

    /**
     * An article that is bookmarked or has a note gets an informational dialog with no Delete
     * button and an OK button that only dismisses, so it cannot be deleted from here. Otherwise
     * Delete runs deleteArticleContent and delivers the result to the observer on the main thread.
     * Color.parseColor throws IllegalArgumentException if the theme's accent string is not a
     * parsable colour.
     */
    public void handleArticleDeleteOperation(ArticleInfo articleInfo, SingleObserver<LatestIssueArticleDeleteModel> observable, int position) {
        boolean isBookmarked = articleInfo.isArticleBookmarked() || articleInfo.isNoteAdded();
        // instantiate the dialog with the custom Theme
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AppThemeAlertDialog);
        builder.setTitle(isBookmarked ? mContext.getResources().getString(R.string.alert) : mContext.getResources().getString(R.string.cd_title));
        builder.setMessage(isBookmarked ? mContext.getResources().getString(R.string.cd_article_bookmark_note_delete_msg) : mContext.getResources().getString(R.string.cd_message));
        if (!isBookmarked) {
            builder.setPositiveButton(mContext.getString(R.string.delete), (dialog, which) -> deleteArticleContent(articleInfo, position).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(observable));
        }
        builder.setNegativeButton(isBookmarked ? mContext.getString(R.string.ok) : mContext.getString(R.string.cancel),
                (dialog, which) -> dialog.dismiss());

        UIUtils.displayAlertDialogWithThemeButtonTextColor(builder, Color.parseColor(mThemeModel.getColorAccent()));
    }

    /**
     * Always offers Delete and Cancel. Nothing is removed and the observer is never called unless
     * Delete is pressed.
     */
    public void handleIssueDeleteOperation(SingleObserver<IssueDeleteModel> observable) {
        // instantiate the dialog with the custom Theme
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AppThemeAlertDialog);
        builder.setTitle(mContext.getResources().getString(R.string.alert));
        builder.setMessage(mContext.getResources().getString(R.string.text_message_delete_issue));

        builder.setPositiveButton(mContext.getString(R.string.delete), (dialog, which) -> deleteIssueContent().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(observable));
        builder.setNegativeButton(mContext.getString(R.string.cancel), (dialog, which) -> dialog.dismiss());
        UIUtils.displayAlertDialogWithThemeButtonTextColor(builder, Color.parseColor(mThemeModel.getColorAccent()));
    }

    /**
     * The network check is repeated inside requestIssueDownloadWithAccessCheck, so offline the
     * snackbar shows once here and the observer receives nothing.
     */
    public void handleIssueDownloadOperation(View snackBarRootView, SingleObserver<AccessParameters> observable) {
        if (!AppUtils.checkNetwork(mContext.getApplicationContext())) {
            UIUtils.showSnackBar(mContext, snackBarRootView, mContext.getString(R.string.error_check_your_connection), 0, getThemeModel().getColorPrimary());
            return;
        }

        requestIssueDownloadWithAccessCheck(snackBarRootView, observable);
    }

    /**
     * Returns without navigating when the helper cannot build a zoom model for the cover image.
     * Otherwise the fragment listener opens the zoomable image view.
     */
    public void onIssueCoverImageClick(View view, JournalBaseFragment.OnFragmentInteractionListener onFragmentInteractionListener, IssueInfo issueInfo) {
        ZoomableImageNavigationModel zoomableImageNavigationModel = UIUtils.getZoomableImageNavigationModel(mContext, issueInfo.getCoverImage(), issueInfo.getJournalIssn());
        if (zoomableImageNavigationModel == null) {
            return;
        }
        onFragmentInteractionListener.onOpenZoomableImageFragment(view, zoomableImageNavigationModel);
    }

    /**
     * Registers for three download actions in the DEFAULT category on the application-wide
     * LocalBroadcastManager. Each call creates a new receiver and overwrites the field, so
     * unregister can remove only the most recently registered one. The observer is stored after
     * registration.
     */
    public void registerDownloadActionChangeListener(SingleObserver<ArticleInfo> downloadObserver) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.valronor.stmj.jat.newsstand.amgp.ACTION_DOWNLOADINGRECEIVER");
        intentFilter.addAction("com.valronor.stmj.jat.newsstand.amgp.ACTION_DOWNLOAD_DETAILS");
        intentFilter.addAction("com.valronor.stmj.jat.newsstand.amgp.downloadingbroadcast");
        intentFilter.addCategory("android.intent.category.DEFAULT");
        mDownloadActionChangeReceiver = new DownloadActionChangeReceiver();
        mDownloadActionChangeReceiver.setDownloadActionChangeListener(mDownloadActionListener);
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(mContext.getApplicationContext()).registerReceiver(mDownloadActionChangeReceiver, intentFilter);
        mDownloadObserver = downloadObserver;
    }

    /**
     * Removes the receiver stored by the latest registration. The passed context selects the
     * LocalBroadcastManager instance.
     */
    public void unregisterDownloadActionChangeListener(Context context) {
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).unregisterReceiver(mDownloadActionChangeReceiver);
    }

    private void processArticleDownload(DownloadInfo downloadInfo) {
        // Runs on the io scheduler (Schedulers.newThread()) and delivers the result to mDownloadObserver on the
        // main thread. Only entries of type 1222 with a non-blank article info id yield a
        // populated ArticleInfo; any other download event still emits an empty ArticleInfo, so the
        // observer must tolerate entries with no id.
        Single.fromCallable(() -> {
            // Example: an event of type 1222 with id "a1" and getIsIssueDownload() == 1 sets the
            // issue flag to true and emits ArticleInfo("a1") carrying the event's download status.
            // A blank id skips the flag update entirely.
            if (downloadInfo.getDownloadEntryType() == 1222
                    && !StringUtils.isBlank(downloadInfo.getArticleInfoId())) {
                setIssueDownloadClick(downloadInfo.getIsIssueDownload() == 1);
                ArticleInfo articleInfo = new ArticleInfo(downloadInfo.getArticleInfoId());
                articleInfo.setDownloadStatus(downloadInfo.getDownloadStatus());
                return articleInfo;
            }
            return new ArticleInfo();
        }).subscribeOn(Schedulers.newThread()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(mDownloadObserver);
    }

    /**
     * The article ids are collected from the given list inside the callable, so on the worker
     * thread at subscription time. The result has no observeOn, so callbacks stay on that thread.
     */
    public Single<Map<String, ArticleInfo>> updateLatestIssueScreen(List<ArticleInfo> issueArticlesList) {
        return Single.fromCallable(() -> new ArticleHelper().getArticlesDownloadStatusNotesAndBookmarkCountUpdates(mContext.getApplicationContext(), getAllArticlesPiiList(issueArticlesList))).subscribeOn(Schedulers.newThread());
    }

    /**
     * Returns list of Article PII which contains issues articles
     *
     * @return list of article piis
     */
    public Single<List<String>> getIssueAllArticlesPiiList() {
        // Copies the helper's Set into a list, so it has no duplicates. The order follows the
        // set's iteration order, which this code does not fix.
        return Single.<List<String>>fromCallable(() -> {
            Set<String> articlePiiSetOfIssue = new ArticleHelper().getArticlePiiSetOfIssue(mContext.getApplicationContext(), getLatestIssuePreviewModel().getIssuePii());
            return new ArrayList<>(articlePiiSetOfIssue);
        }).subscribeOn(Schedulers.newThread());
    }

    /**
     * Returns list of Article InfoId which contains issues articles
     *
     * @return list of article info id
     */
    public List<String> getAllArticlesPiiList(List<ArticleInfo> issueArticlesList) {
        // Despite its name, it collects getArticleInfoId values, one per article in input order,
        // with duplicates and nulls kept. Empty input returns the shared immutable empty list, and
        // a null list throws NullPointerException.
        if (issueArticlesList.isEmpty()) {
            return Collections.emptyList();
        }
        List<String> articlesPiiList = new ArrayList<>();
        for (ArticleInfo infoData : issueArticlesList) {
            articlesPiiList.add(infoData.getArticleInfoId());
        }
        return articlesPiiList;
    }

    /**
     * Keeps ids of articles whose status is neither 44 nor 42. For example, statuses [44, 10, 42]
     * yield only the middle article's id. Empty input returns the immutable empty list.
     */
    public List<String> getDownloadArticlesList(List<ArticleInfo> issueArticlesList) {
        if (issueArticlesList.isEmpty()) {
            return Collections.emptyList();
        }
        List<String> downloadArticlesList = new ArrayList<>();
        for (ArticleInfo infoData : issueArticlesList) {
            // skip articles whose download status is 44 or 42
            if (infoData.getDownloadStatus() != 44
                    && infoData.getDownloadStatus() != 42)
                downloadArticlesList.add(infoData.getArticleInfoId());
        }
        return downloadArticlesList;
    }

    /**
     * Returns Article Info ID List for those articles which were AIP.
     *
     * @param issueArticlesList Issue Articles List.
     * @return List of AIP Articles Info IDs.
     */
    public Single<List<String>> getArticleInfoIdListForAip(List<ArticleInfo> issueArticlesList) {
        // Filters to articles whose wasAip() is true, preserving input order, and toList emits
        // them once as a single list on the main thread. Empty input emits an empty list.
        return Observable.fromIterable(issueArticlesList)
                .filter(ArticleInfo::wasAip)
                .map(ArticleInfo::getArticleInfoId)
                .toList().subscribeOn(Schedulers.newThread()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Counts the issue's articles, including the AIP set, from the database on a new thread.
     * Without observeOn, the caller must switch threads before touching views.
     */
    public Single<ArticleAipIssueCountBean> getTotalIssueArticleWithAipListCount() {
        return Single.fromCallable(() -> new ArticleHelper().getIssueArticleCountWithAipSetFromDb(mContext.getApplicationContext(), getLatestIssuePreviewModel().getIssuePii())).subscribeOn(Schedulers.newThread());
    }

    /**
     * Read by the screen to tell issue-wide downloads from single-article ones. The value may have
     * been written on a background thread by processArticleDownload.
     */
    public boolean isIssueDownloadClick() {
        return isIssueDownloadClick;
    }

    public void setIssueDownloadClick(boolean issueDownloadClick) {
        isIssueDownloadClick = issueDownloadClick;
    }

}
