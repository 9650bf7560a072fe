/*
 * Drives a journal's most-read article screen. It loads articles from the top-articles service, or
 * from the database when offline, and summarises their download state. It also starts, cancels and
 * deletes downloads, checks access before downloading, and shows confirm dialogs. Most work runs
 * in RxJava Singles on a new thread; some are subscribed here and delivered on the main thread,
 * others are returned for the caller to subscribe. The navigation model passed to
 * setMostReadNavigationModel supplies the journal id and ISSN to most calls and picks the theme,
 * so it should be set first.
 */
package com.valronor.stmj.jat.newsstand.amgp.mostread.presenter;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.annimon.stream.function.Predicate;
import com.annimon.stream.Stream;
import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.accesscontrol.AccessController;
import com.valronor.stmj.jat.newsstand.amgp.accesscontrol.AccessParameters;
import com.valronor.stmj.jat.newsstand.amgp.analytics.AnalyticsManager;
import com.valronor.stmj.jat.newsstand.amgp.api.ArticleHelper;
import com.valronor.stmj.jat.newsstand.amgp.api.content.ContentServiceFactory;
import com.valronor.stmj.jat.newsstand.amgp.bean.ArticleInfo;
import com.valronor.stmj.jat.newsstand.amgp.dialog.CustomDialog;
import com.valronor.stmj.jat.newsstand.amgp.download.ContentDownloadHelper;
import com.valronor.stmj.jat.newsstand.amgp.download.manager.bean.DownloadInfo;
import com.valronor.stmj.jat.newsstand.amgp.mostread.model.MostReadArticleDeleteModel;
import com.valronor.stmj.jat.newsstand.amgp.mostread.model.MostReadDownloadStatusModel;
import com.valronor.stmj.jat.newsstand.amgp.mostread.model.MostReadNavigationModel;
import com.valronor.stmj.jat.newsstand.amgp.receiver.DownloadActionChangeReceiver;
import com.valronor.stmj.jat.newsstand.amgp.theme.ThemeHelper;
import com.valronor.stmj.jat.newsstand.amgp.theme.model.ThemeModel;
import com.valronor.stmj.jat.newsstand.amgp.utils.AppUtils;
import com.valronor.stmj.jat.newsstand.amgp.utils.UIUtils;

import io.reactivex.SingleObserver;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class MostReadPresenter {

    private Context mContext;
    /**
     * Receives each article rebuilt by processArticleDownload. It is null until
     * registerDownloadActionChangeListener stores it.
     */
    private SingleObserver<ArticleInfo> mDownloadObserver;
    private DownloadActionChangeReceiver mDownloadActionChangeReceiver;
    /**
     * Default theme until setMostReadNavigationModel replaces it with the theme for the journal's
     * ISSN. Snackbars and dialogs take their colours from it.
     */
    private ThemeModel mThemeModel = new ThemeModel();
    private MostReadNavigationModel mMostReadNavigationModel = new MostReadNavigationModel();
    /**
     * Together with the next field, this holds the article and issue of the last login dialog
     * shown. They are set only by displayLoginDialog or the setters, so callers can read them back
     * afterwards.
     */
    private String mSelectedArticleIssuePii;
    private String mSelectedArticleInfoId;

    public MostReadPresenter(Context context) {
        mContext = context;
    }

    /**
     * Only cancel and complete events are acted on. Both go through processArticleDownload, so the
     * observer sees the article's new status either way.
     */
    private DownloadActionChangeReceiver.OnDownloadActionListener mDownloadActionListener =
            new DownloadActionChangeReceiver.OnDownloadActionListener() {

                @Override
                public void onDownloadingUpdateBadge(int badgeCount) {

                }

                @Override
                public void onDownloadInfoUpdated(DownloadInfo downloadInfo) {
                    // No need to use onDownloadInfoUpdated()
                }

                @Override
                public void onDownloadCancel(DownloadInfo downloadInfo) {
                    processArticleDownload(downloadInfo);
                }

                @Override
                public void onDownloadCompleted(DownloadInfo downloadInfo) {
                    processArticleDownload(downloadInfo);
                }
            };

    /**
     * Deletes downloaded content for the whole list in one helper call on a new thread. The model
     * carries only the result code; its position stays 0 and its article is a fresh empty
     * ArticleInfo.
     */
    private Single<MostReadArticleDeleteModel> deleteAllArticleContent(List<ArticleInfo> articlesList) {
        return Single.fromCallable(() -> {
            int result = new ArticleHelper().deleteAllMostReadDownloadedArticlesContent(mContext.getApplicationContext(), articlesList)
                    ? MostReadArticleDeleteModel.ARTICLE_CONTENT_DELETION_SUCCESS : MostReadArticleDeleteModel.ARTICLE_CONTENT_DELETION_FAIL;
            return new MostReadArticleDeleteModel(result);
        })
                .subscribeOn(Schedulers.newThread());
    }

    /**
     * Collects the ids of articles whose status is exactly 42. These are what
     * handleCancelArticlesDownloadOperation passes to cancelArticlesDownload.
     */
    private List<String> getCancelArticlesDownloadingList(List<ArticleInfo> articlesList) {
        if (articlesList.isEmpty()) {
            return Collections.emptyList();
        }
        List<String> cancelArticlesDownloadingList = new ArrayList<>();
        for (ArticleInfo articleInfo : articlesList) {
            if (articleInfo.getDownloadStatus() == 42) {
                cancelArticlesDownloadingList.add(articleInfo.getArticleInfoId());
            }
        }
        return cancelArticlesDownloadingList;
    }

    /**
     * Collects the ids of articles with status 44. Only these are sized by
     * getTotalDownloadedArticlesSize.
     */
    private List<String> getDownloadedArticlesList(List<ArticleInfo> articleList) {
        if (articleList.isEmpty()) {
            return Collections.emptyList();
        }
        List<String> downloadedArticlesList = new ArrayList<>();
        for (ArticleInfo articleInfo : articleList) {
            if (articleInfo.getDownloadStatus() == 44) {
                downloadedArticlesList.add(articleInfo.getArticleInfoId());
            }
        }
        return downloadedArticlesList;
    }

    /**
     * The callable reads the navigation model when it is subscribed, not when the Single is built,
     * so it uses the current journal.
     */
    private Single<List<ArticleInfo>> getMostReadArticlesDataFromDb(String timeRequest) {
        return Single.fromCallable(() -> new ArticleHelper().getMostReadArticlesFromDb(mContext.getApplicationContext(),
                getMostReadNavigationModel().getJournalIssn(), getMostReadNavigationModel().getJournalId(), timeRequest));
    }

    /**
     * Combines the statuses of all articles. Any 42 makes the whole list 42; otherwise the list is
     * 44 only if none of 0, 41 or 45 appear; in every other case it is 0. Example: statuses {44,
     * 44} give (44, 2, 2), {44, 41} give (0, 1, 2), and {44, 42} give (42, 1, 2).
     */
    private MostReadDownloadStatusModel getMostReadArticlesDownloadStatus(List<ArticleInfo> articlesList) {
        if (articlesList.isEmpty()) {
            return new MostReadDownloadStatusModel(0, 0, 0);
        }
        // A set keeps each distinct status once, so the checks below test for presence rather than
        // counts.
        Set<Integer> statusReference = new HashSet<>(articlesList.size());
        int completedArticlesCount = 0;
        for (ArticleInfo articleInfo : articlesList) {
            statusReference.add(articleInfo.getDownloadStatus());
            if (articleInfo.getDownloadStatus() == 44) {
                completedArticlesCount++;
            }
        }
        int downloadStatus = 0;
        if (!statusReference.isEmpty()) {
            if (statusReference.contains(42)) {
                downloadStatus = 42;
            } else if (!(statusReference.contains(0) || statusReference.contains(41) || statusReference.contains(45))) {
                downloadStatus = 44;
            }
        }
        return new MostReadDownloadStatusModel(downloadStatus, completedArticlesCount, articlesList.size());
    }

    private void processArticleDownload(DownloadInfo downloadInfo) {
        Single<ArticleInfo> downloadArticleData = Single.fromCallable(() -> {
            // Only entries of type 1222 with a non-blank article id become a real article carrying
            // the new status. Anything else yields an empty ArticleInfo, which the observer still
            // receives.
            if (downloadInfo.getDownloadEntryType() == 1222 && !StringUtils.isBlank(downloadInfo.getArticleInfoId())) {
                ArticleInfo articleInfo = new ArticleInfo(downloadInfo.getArticleInfoId());
                articleInfo.setDownloadStatus(downloadInfo.getDownloadStatus());
                return articleInfo;
            }
            return new ArticleInfo();
        });
        // Each event subscribes the same stored observer again, with delivery on the main thread.
        downloadArticleData.subscribeOn(Schedulers.newThread())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(mDownloadObserver);
    }

    /**
     * Offline path of getAllMostReadArticlesForJournal. It delivers the database rows on the main
     * thread to the same observer the network path uses.
     */
    private void retrieveMostReadArticlesDataFromDb(SingleObserver<List<ArticleInfo>> observable, String timeRequest) {
        getMostReadArticlesDataFromDb(timeRequest)
                .subscribeOn(Schedulers.newThread())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(observable);
    }

    private void setThemeModel(String issn) {
        mThemeModel = ThemeHelper.getInstance().getThemeModel(issn);
    }

    /**
     * The result echoes articlePosition and articleInfo back to the subscriber. Only the work
     * thread is set here; handleArticleDeleteOperation adds main-thread delivery.
     */
    public Single<MostReadArticleDeleteModel> deleteArticleContent(ArticleInfo articleInfo, int articlePosition) {
        return Single.fromCallable(() -> {
            int result = new ArticleHelper().deleteArticleContent(mContext.getApplicationContext(), articleInfo) ?
                    MostReadArticleDeleteModel.ARTICLE_CONTENT_DELETION_SUCCESS : MostReadArticleDeleteModel.ARTICLE_CONTENT_DELETION_FAIL;
            return new MostReadArticleDeleteModel(result, articlePosition, articleInfo);
        })
                .subscribeOn(Schedulers.newThread());
    }

    /**
     * Uses the passed context for the network check, the snackbar and the dialog. When offline it
     * shows only a snackbar and leaves the selected ids unchanged. When online it stores the
     * article id and issue id before showing the dialog.
     */
    public void displayLoginDialog(Context mContext, View rootView, AccessParameters accessParameters, CustomDialog.OnDialogButtonClickListener dialogButtonListener) {
        if (!AppUtils.checkNetwork(mContext)) {
            UIUtils.showSnackBar(mContext, rootView, R.string.error_check_your_connection, 0, getThemeModel().getColorPrimary());
        } else {
            setSelectedArticleInfoId(accessParameters.articleInfoId);
            setSelectedArticleIssuePii(accessParameters.issuePii);

            CustomDialog mCustomDialog = new CustomDialog(mContext, accessParameters);
            mCustomDialog.setThemeModel(getThemeModel());
            mCustomDialog.setOnDialogButtonClickListener(dialogButtonListener);
            mCustomDialog.showDialog(1, StringUtils.EMPTY, StringUtils.EMPTY);
        }
    }

    public void downloadAllArticles(List<ArticleInfo> articleList) {
        ContentDownloadHelper.getInstance().startDownloadAllListArticlesFullText(mContext.getApplicationContext(), articleList);
    }

    /**
     * Queues the full text of this article under the current journal id and ISSN. It then calls
     * updateArticleDownloadStatus for the article with both flags false.
     */
    public void downloadArticle(String issuePii, String articleInfoId) {
        ContentDownloadHelper.getInstance().startDownloadSelectedArticleFullText(mContext.getApplicationContext(),
                getMostReadNavigationModel().getJournalId(), getMostReadNavigationModel().getJournalIssn(),
                issuePii, articleInfoId);

        ArticleHelper articleHelper = new ArticleHelper();
        articleHelper.updateArticleDownloadStatus(mContext.getApplicationContext(), articleInfoId, false, false);
    }

    /**
     * Returns each article's info id in list order, with one entry per article.
     * updateMostReadScreen uses these ids for its lookup.
     */
    public List<String> getAllArticlesPiiList(List<ArticleInfo> articleList) {
        if (articleList.isEmpty()) {
            return Collections.emptyList();
        }
        List<String> piiList = new ArrayList<>();
        for (ArticleInfo articleInfo : articleList) {
            piiList.add(articleInfo.getArticleInfoId());
        }
        return piiList;
    }

    /**
     * Runs the status summary on a new thread; the caller chooses where to observe the result.
     */
    public Single<MostReadDownloadStatusModel> getAllMostReadArticlesDownloadStatus(List<ArticleInfo> articlesList) {
        return Single.fromCallable(() -> getMostReadArticlesDownloadStatus(articlesList))
                .subscribeOn(Schedulers.newThread());
    }

    /**
     * When offline it reads the database. When online, the top-articles service result is observed
     * on the main thread; no subscribeOn is applied here.
     */
    public void getAllMostReadArticlesForJournal(SingleObserver<List<ArticleInfo>> observable, String timeRequest) {
        if (!AppUtils.checkNetwork(mContext.getApplicationContext())) {
            retrieveMostReadArticlesDataFromDb(observable, timeRequest);
            return;
        }
        ContentServiceFactory.getTopArticlesService()
                .process(mContext.getApplicationContext(), getMostReadNavigationModel().getJournalId(), getMostReadNavigationModel().getJournalIssn(), timeRequest)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(observable);
    }

    /**
     * Counts articles that are bookmarked or have a note count above zero. An empty list gives 0.
     */
    public long getBookmarkedOrNotedArticlesFromList(List<ArticleInfo> articlesList) {
        return Stream.of(articlesList)
                .filter((Predicate<ArticleInfo>) articleInfo -> articleInfo.isArticleBookmarked() || articleInfo.getNotesCount() > 0)
                .count();
    }

    /**
     * Skips articles whose status is 44 or 42 and queues every other status, including 0. Example:
     * statuses 44, 42, 0 and 41 yield the ids of the last two.
     */
    public List<String> getDownloadArticlesList(List<ArticleInfo> articlesList) {
        if (articlesList.isEmpty()) {
            return Collections.emptyList();
        }
        List<String> downloadArticleList = new ArrayList<>();
        for (ArticleInfo articleInfo : articlesList) {
            // Check if the article has already been downloaded [or being in download queue] or not.
            // If not, then add it to the download list.
            if (articleInfo.getDownloadStatus() != 44
                    && articleInfo.getDownloadStatus() != 42) {
                downloadArticleList.add(articleInfo.getArticleInfoId());
            }
        }
        return downloadArticleList;
    }

    public MostReadNavigationModel getMostReadNavigationModel() {
        return mMostReadNavigationModel;
    }

    public String getSelectedArticleInfoId() {
        return mSelectedArticleInfoId;
    }

    public String getSelectedArticleIssuePii() {
        return mSelectedArticleIssuePii;
    }

    public ThemeModel getThemeModel() {
        return mThemeModel;
    }

    /**
     * Totals only the articles with status 44, on a new thread. The result is the helper's string.
     */
    public Single<String> getTotalDownloadedArticlesSize(List<ArticleInfo> articlesList) {
        return Single.fromCallable(() -> new ArticleHelper().getDownloadedArticlesFileSize(mContext.getApplicationContext(), getDownloadedArticlesList(articlesList)))
                .subscribeOn(Schedulers.newThread());
    }

    /**
     * Counts the most-read rows in the database for the current journal id; the ISSN is not
     * passed.
     */
    public Single<Integer> getTotalMostReadArticlesCount() {
        return Single.fromCallable(() -> new ArticleHelper().getMostReadTotalArticlesCountFromDb(mContext.getApplicationContext(), getMostReadNavigationModel().getJournalId()))
                .subscribeOn(Schedulers.newThread());
    }

    /**
     * Deletion runs only after the user confirms; cancel just dismisses the dialog. The theme's
     * accent colour must be a string that Color.parseColor accepts, or it throws.
     */
    public void handleAllArticleDeleteOperation(List<ArticleInfo> articlesList, SingleObserver<MostReadArticleDeleteModel> observable) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext, R.style.AppThemeAlertDialog);
        alertDialog.setTitle(mContext.getResources().getString(R.string.alert));
        alertDialog.setMessage(mContext.getResources().getString(R.string.text_message_delete_all_articles, mContext.getString(R.string.text_tab_most_read)));

        alertDialog.setPositiveButton(mContext.getString(R.string.delete), (dialog, which) -> deleteAllArticleContent(articlesList)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(observable));

        alertDialog.setNegativeButton(mContext.getString(R.string.cancel), (dialog, which) -> dialog.dismiss());
        UIUtils.displayAlertDialogWithThemeButtonTextColor(alertDialog, Color.parseColor(mThemeModel.getColorAccent()));
    }

    /**
     * The network is checked here and again in requestAllArticlesDownloadWithAccessCheck. The list
     * passed on excludes statuses 44 and 42, so access is checked only for articles still to
     * download.
     */
    public void handleAllArticlesDownloadOperation(View rootView, List<ArticleInfo> articlesList, SingleObserver<AccessParameters> observable) {
        if (!AppUtils.checkNetwork(mContext.getApplicationContext())) {
            UIUtils.showSnackBar(mContext, rootView, R.string.error_check_your_connection, 0, getThemeModel().getColorPrimary());
        } else {
            List<String> downloadArticleList = getDownloadArticlesList(articlesList);
            requestAllArticlesDownloadWithAccessCheck(rootView, downloadArticleList, observable);
        }
    }

    /**
     * A bookmarked or noted article gets an alert with only an OK button and is not deleted here.
     * Any other article gets a confirm dialog whose delete button runs deleteArticleContent and
     * delivers the result on the main thread.
     */
    public void handleArticleDeleteOperation(ArticleInfo articleInfo, SingleObserver<MostReadArticleDeleteModel> observable, int articlePosition) {
        boolean hasBookmarkOrNote = articleInfo.isArticleBookmarked() || articleInfo.isNoteAdded();

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext, R.style.AppThemeAlertDialog);
        alertDialog.setTitle(hasBookmarkOrNote ? mContext.getResources().getString(R.string.alert) : mContext.getResources().getString(R.string.cd_title));
        alertDialog.setMessage(hasBookmarkOrNote ? mContext.getResources().getString(R.string.cd_article_bookmark_note_delete_msg) : mContext.getResources().getString(R.string.cd_message));

        if (!hasBookmarkOrNote) {
            alertDialog.setPositiveButton(mContext.getString(R.string.delete), (dialog, which) -> deleteArticleContent(articleInfo, articlePosition)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(observable));
        }
        alertDialog.setNegativeButton(hasBookmarkOrNote ? mContext.getString(R.string.ok) : mContext.getString(R.string.cancel), (dialog, which) -> dialog.dismiss());
        UIUtils.displayAlertDialogWithThemeButtonTextColor(alertDialog, Color.parseColor(mThemeModel.getColorAccent()));
    }

    /**
     * Cancels only the articles with status 42. If none match, an empty list still reaches the
     * helper.
     */
    public void handleCancelArticlesDownloadOperation(List<ArticleInfo> articlesList) {
        List<String> cancelAllArticlesDownloadingList = getCancelArticlesDownloadingList(articlesList);

        ContentDownloadHelper.getInstance().cancelArticlesDownload(mContext.getApplicationContext(), cancelAllArticlesDownloadingList);
    }

    /**
     * Listens on three local broadcast actions. Each call creates a new receiver and overwrites
     * the stored one, so unregister before registering again. The observer is stored last;
     * processArticleDownload subscribes it on each cancel or complete event.
     */
    public void registerDownloadActionChangeListener(SingleObserver<ArticleInfo> observable) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.valronor.stmj.jat.newsstand.amgp.ACTION_DOWNLOADINGRECEIVER");
        intentFilter.addAction("com.valronor.stmj.jat.newsstand.amgp.ACTION_DOWNLOAD_DETAILS");
        intentFilter.addAction("com.valronor.stmj.jat.newsstand.amgp.downloadingbroadcast");
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        mDownloadActionChangeReceiver = new DownloadActionChangeReceiver();
        mDownloadActionChangeReceiver.setDownloadActionChangeListener(mDownloadActionListener);
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(mContext.getApplicationContext())
                .registerReceiver(mDownloadActionChangeReceiver, intentFilter);

        this.mDownloadObserver = observable;
    }

    /**
     * Checks access for the whole id list on a new thread and delivers the AccessParameters on the
     * main thread. When offline it shows a snackbar and the observer gets nothing.
     */
    public void requestAllArticlesDownloadWithAccessCheck(View rootView, List<String> downloadArticleList, SingleObserver<AccessParameters> observable) {
        if (!AppUtils.checkNetwork(mContext.getApplicationContext())) {
            UIUtils.showSnackBar(mContext, rootView, R.string.error_check_your_connection, 0, getThemeModel().getColorPrimary());
        } else {
            Single.fromCallable(() -> AccessController.checkAccessForArticleList(mContext.getApplicationContext(),
                    Integer.toString(getMostReadNavigationModel().getJournalId()), downloadArticleList))
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(observable);
        }
    }


    /**
     * A blank issue id or the string "0" selects the checkAccessForAipArticle path, which uses
     * only the article id. Any other value checks access for the article within that issue.
     */
    public void requestArticleDownloadWithAccessCheck(View rootView, String issuePii, String articleInfoId, SingleObserver<AccessParameters> observable) {
        if (!AppUtils.checkNetwork(mContext.getApplicationContext())) {
            UIUtils.showSnackBar(mContext, rootView, R.string.error_check_your_connection, 0, getThemeModel().getColorPrimary());
        } else {
            if (StringUtils.isBlank(issuePii) || issuePii.equals("0")) {
                Single.fromCallable(() -> AccessController.checkAccessForAipArticle(mContext.getApplicationContext(),
                        Integer.toString(getMostReadNavigationModel().getJournalId()), articleInfoId))
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(observable);
            } else {
                Single.fromCallable(() -> AccessController.checkAccessForIssueArticle(mContext.getApplicationContext(),
                        Integer.toString(getMostReadNavigationModel().getJournalId()), issuePii, articleInfoId))
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(observable);
            }
        }
    }

    public void sendAnalyticsForArticleDelete(Context mContext, ArticleInfo articleInfo) {
        AnalyticsManager.getInstance().tagArticleDelete(mContext, articleInfo);
    }

    public void sendAnalyticsForMostRead(Context mContext) {
        AnalyticsManager.getInstance().tagMostReadScreen(mContext, mMostReadNavigationModel.getJournalName(), mMostReadNavigationModel.getJournalIssn());
    }

    /**
     * True reports a resume to analytics; false reports a pause.
     */
    public void sendAnalyticsForMostRead(boolean isFragmentVisible) {
        if (isFragmentVisible) {
            AnalyticsManager.getInstance().onResume();
        } else {
            AnalyticsManager.getInstance().onPause();
        }
    }

    /**
     * Also reloads the theme from the new ISSN, so the model passed in must not be null.
     */
    public void setMostReadNavigationModel(MostReadNavigationModel mostReadNavigationData) {
        mMostReadNavigationModel = mostReadNavigationData;
        setThemeModel(mostReadNavigationData.getJournalIssn());
    }

    public void setSelectedArticleInfoId(String mSelectedArticleInfoId) {
        this.mSelectedArticleInfoId = mSelectedArticleInfoId;
    }

    public void setSelectedArticleIssuePii(String mSelectedArticleIssuePii) {
        this.mSelectedArticleIssuePii = mSelectedArticleIssuePii;
    }

    /**
     * Does nothing when offline, and no callback reports the outcome.
     */
    public void startDownloadArticlesAbstract() {
        if (AppUtils.checkNetwork(mContext.getApplicationContext())) {
            ContentDownloadHelper.getInstance().downloadMostReadArticlesAbstract(mContext.getApplicationContext(), getMostReadNavigationModel().getJournalIssn(), getMostReadNavigationModel().getJournalId());
        }
    }

    /**
     * Unregisters the receiver from the most recent register call, using the passed context's
     * LocalBroadcastManager.
     */
    public void unregisterDownloadActionChangeListener(Context mContext) {
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mDownloadActionChangeReceiver);
    }

    /**
     * Looks up fresh download status, note counts and bookmark counts for all the article ids on a
     * new thread. It returns them as a map with string keys.
     */
    public Single<Map<String, ArticleInfo>> updateMostReadScreen(List<ArticleInfo> articlesList) {
        return Single.fromCallable(() -> new ArticleHelper().getArticlesDownloadStatusNotesAndBookmarkCountUpdates(mContext.getApplicationContext(),
                getAllArticlesPiiList(articlesList)))
                .subscribeOn(Schedulers.newThread());
    }
}
