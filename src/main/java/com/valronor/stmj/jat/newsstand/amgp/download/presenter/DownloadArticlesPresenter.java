/*
 * Supplies the article downloads for one issue and passes download broadcasts to the screen that
 * shows them. The navigation model holds the issue PII used to query the download table, and also
 * the theme, which setArticlesDownloadNavigationModel copies into the presenter. Broadcast
 * handling follows a fixed order: register an observer, receive cancel, completion and progress
 * events through processDownload, then unregister. The cancel dialog always treats the entry as an
 * article or multimedia download.
 */
package com.valronor.stmj.jat.newsstand.amgp.download.presenter;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.download.ContentDownloadHelper;
import com.valronor.stmj.jat.newsstand.amgp.download.ContentDownloadUtility;
import com.valronor.stmj.jat.newsstand.amgp.download.manager.bean.DownloadInfo;
import com.valronor.stmj.jat.newsstand.amgp.download.model.ArticlesDownloadNavigationModel;
import com.valronor.stmj.jat.newsstand.amgp.receiver.DownloadActionChangeReceiver;
import com.valronor.stmj.jat.newsstand.amgp.theme.model.ThemeModel;
import com.valronor.stmj.jat.newsstand.amgp.utils.UIUtils;

import io.reactivex.SingleObserver;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Single;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class DownloadArticlesPresenter {

    private Context mContext;
    private SingleObserver<DownloadInfo> mDownloadObserver;
    /**
     * Starts empty. getDownloadsList reads its issue PII, so set it before loading the list.
     */
    private ArticlesDownloadNavigationModel articlesDownloadNavigationModel = new ArticlesDownloadNavigationModel();
    private ThemeModel mThemeModel = new ThemeModel();
    /**
     * Cancel, completion and info updates all forward to processDownload. Badge updates are
     * ignored.
     */
    private DownloadActionChangeReceiver.OnDownloadActionListener mDownloadActionListener =
            new DownloadActionChangeReceiver.OnDownloadActionListener() {
                @Override
                public void onDownloadCancel(DownloadInfo downloadInfo) {
                    processDownload(downloadInfo);
                }

                @Override
                public void onDownloadCompleted(DownloadInfo downloadInfo) {
                    processDownload(downloadInfo);
                }

                @Override
                public void onDownloadingUpdateBadge(int downloadingCount) {
                }

                @Override
                public void onDownloadInfoUpdated(DownloadInfo downloadInfo) {
                    processDownload(downloadInfo);
                }
            };
    private DownloadActionChangeReceiver mDownloadActionChangeReceiver;

    public DownloadArticlesPresenter(Context context) {
        setContext(context);
    }

    /**
     * Emits synchronously on the calling thread to the observer stored at registration.
     */
    private void processDownload(DownloadInfo downloadInfo) {
        Single.just(downloadInfo).subscribe(mDownloadObserver);
    }

    public ArticlesDownloadNavigationModel getArticlesDownloadNavigationModel() {
        return articlesDownloadNavigationModel;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Queries the download table with the fixed entry-type filter and binds the issue PII to the
     * placeholder. The work runs on a new thread at subscription.
     */
    public Single<List<DownloadInfo>> getDownloadsList() {
        return Single.fromCallable(() -> ContentDownloadUtility.getInstance().retrieveDownloadListFromDownloadTable(
                getContext(),
                "entry_type=1222 AND issue_pii=?",
                new String[]{getArticlesDownloadNavigationModel().getIssuePii()
                })).subscribeOn(Schedulers.newThread());
    }

    /**
     * Emits the list size two seconds after subscription, read at that moment.
     */
    public Single<Integer> getDownloadsListSize(List<DownloadInfo> downloadInfoList) {
        return Single.fromCallable(() -> downloadInfoList.size())
                .subscribeOn(Schedulers.newThread())
                .delaySubscription(2000L, TimeUnit.MILLISECONDS);
    }

    public ThemeModel getThemeModel() {
        return mThemeModel;
    }

    /**
     * Yes cancels by article info id and entry sub type, and No only dismisses. The buttons take
     * the theme accent colour, which must parse as a colour.
     */
    public void handleCancelDownloadOperation(DownloadInfo downloadInfo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AppThemeAlertDialog);
        builder.setTitle(mContext.getResources().getString(R.string.alert));
        builder.setMessage(mContext.getResources().getString(R.string.text_message_cancel_article_download));
        builder.setPositiveButton(mContext.getString(android.R.string.yes),
                (dialogInterface, i) -> ContentDownloadHelper.getInstance().cancelArticleOrMultimediaDownload(
                        mContext.getApplicationContext(),
                        downloadInfo.getArticleInfoId(),
                        downloadInfo.getEntrySubType()));
        builder.setNegativeButton(mContext.getString(android.R.string.no), (dialogInterface, i) -> dialogInterface.dismiss());

        UIUtils.displayAlertDialogWithThemeButtonTextColor(builder,
                Color.parseColor(mThemeModel.getColorAccent()));
    }

    /**
     * Pops synchronously, so the previous back-stack state is restored before this returns. The
     * boolean result is ignored.
     */
    public void popBackStackFragment(FragmentManager fragmentManager) {
        fragmentManager.popBackStackImmediate();
    }

    /**
     * Each call registers a new receiver for the three actions and replaces the stored one, so
     * pair each call with one unregister.
     */
    public void registerDownloadActionChangeListener(SingleObserver<DownloadInfo> downloadObserver) {

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.valronor.stmj.jat.newsstand.amgp.ACTION_DOWNLOADINGRECEIVER");
        filter.addAction("com.valronor.stmj.jat.newsstand.amgp.ACTION_DOWNLOAD_DETAILS");
        filter.addAction("com.valronor.stmj.jat.newsstand.amgp.downloadingbroadcast");
        filter.addCategory(Intent.CATEGORY_DEFAULT);

        mDownloadActionChangeReceiver = new DownloadActionChangeReceiver();
        mDownloadActionChangeReceiver.setDownloadActionChangeListener(mDownloadActionListener);
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(mContext.getApplicationContext())
                .registerReceiver(mDownloadActionChangeReceiver, filter);

        mDownloadObserver = downloadObserver;
    }

    /**
     * The presenter's theme always follows the theme carried by the navigation model.
     */
    public void setArticlesDownloadNavigationModel(ArticlesDownloadNavigationModel articlesDownloadNavigationModel) {
        this.articlesDownloadNavigationModel = articlesDownloadNavigationModel;
        setThemeModel(this.articlesDownloadNavigationModel.getThemeModel());
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public void setThemeModel(ThemeModel themeModel) {
        mThemeModel = themeModel;
    }

    public void unregisterDownloadActionChangeListener(Context context) {
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).unregisterReceiver(mDownloadActionChangeReceiver);
    }

}
