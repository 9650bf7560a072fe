/*
 * Drives an article detail screen: it fetches access parameters for the current article, chooses
 * what an ArticleWebView renders (the saved abstract file, a generated page when the abstract is
 * not usable, or the saved full text), and starts abstract, full-text, supplement and single-media
 * downloads. Most methods read the shared mCurrentArticleInfo and mAccessParameters.
 * mAccessParameters changes only through updateAccessParameters and showError; loadArticle hands
 * fresh parameters to the caller's observer and does not store them. setupViewHandlers must run
 * before any snackbar or dialog, because they read its theme colors. Disk, database and network
 * lookups run on new threads with RxJava, and results come back on the main thread, either to
 * observers the caller passes in or through the listener, which does the screen work. A
 * FileObserver on the abstract file tells the caller when a pending abstract download writes it.
 */
package com.valronor.stmj.jat.newsstand.amgp.articledetail.presenter;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.FileObserver;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.accesscontrol.AccessController;
import com.valronor.stmj.jat.newsstand.amgp.accesscontrol.AccessParameters;
import com.valronor.stmj.jat.newsstand.amgp.analytics.AnalyticsManager;
import com.valronor.stmj.jat.newsstand.amgp.api.AppURLs;
import com.valronor.stmj.jat.newsstand.amgp.api.ArticleHelper;
import com.valronor.stmj.jat.newsstand.amgp.api.content.ContentServiceFactory;
import com.valronor.stmj.jat.newsstand.amgp.articledetail.callback.OnArticleDetailFragmentInteractionListener;
import com.valronor.stmj.jat.newsstand.amgp.articledetail.model.ArticleIpBanner;
import com.valronor.stmj.jat.newsstand.amgp.articledetail.model.ArticlePageNameAndType;
import com.valronor.stmj.jat.newsstand.amgp.articledetail.model.InterceptImageViewModel;
import com.valronor.stmj.jat.newsstand.amgp.articledetail.model.InterceptTableViewModel;
import com.valronor.stmj.jat.newsstand.amgp.bean.ArticleInfo;
import com.valronor.stmj.jat.newsstand.amgp.bean.NotesBean;
import com.valronor.stmj.jat.newsstand.amgp.bean.OAInfo;
import com.valronor.stmj.jat.newsstand.amgp.bean.SingleMediaDownloadModel;
import com.valronor.stmj.jat.newsstand.amgp.database.DBHelper;
import com.valronor.stmj.jat.newsstand.amgp.database.DatabaseQueries;
import com.valronor.stmj.jat.newsstand.amgp.database.JBSMContract;
import com.valronor.stmj.jat.newsstand.amgp.dialog.CustomDialog;
import com.valronor.stmj.jat.newsstand.amgp.download.ContentDownloadHelper;
import com.valronor.stmj.jat.newsstand.amgp.download.manager.utils.DownloadConstants;
import com.valronor.stmj.jat.newsstand.amgp.download.manager.utils.DownloadUtils;
import com.valronor.stmj.jat.newsstand.amgp.ipauth.IPAuthManager;
import com.valronor.stmj.jat.newsstand.amgp.theme.ThemeHelper;
import com.valronor.stmj.jat.newsstand.amgp.theme.model.ThemeModel;
import com.valronor.stmj.jat.newsstand.amgp.utils.AppUtils;
import com.valronor.stmj.jat.newsstand.amgp.utils.DateUtils;
import com.valronor.stmj.jat.newsstand.amgp.utils.LoginUtils;
import com.valronor.stmj.jat.newsstand.amgp.utils.OaUtils;
import com.valronor.stmj.jat.newsstand.amgp.utils.UIUtils;
import com.valronor.stmj.jat.newsstand.amgp.view.ArticleWebView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Completable;
import io.reactivex.SingleObserver;
import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.Single;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;

public class ArticleDetailFragmentPresenter {

    /**
     * Kept apart from AccessParameters.articleDownloadStatus; in this class only its getter and
     * setter touch it.
     */
    private int mArticleDownloadStatus;
    /**
     * Article shown by this presenter; most methods dereference it without a null check, so it
     * must be set before loadArticle, setupViewHandlers and the helpers.
     */
    private ArticleInfo mCurrentArticleInfo;
    private boolean fullTextSupplementDownloadRequested;
    private boolean mNotesDialogOpen;
    /**
     * Created by setFileObserver and reused while it tracks the same file name.
     */
    private MyFileObserver mFileObserver;
    /**
     * Last access parameters handed in; many methods null-check it and return early, while
     * handleBookmark, writeHtmlToSdCard, showIPAccessBanner and the supplement download calls read
     * it directly.
     */
    private AccessParameters mAccessParameters;
    /**
     * Recomputed through LoginUtils right before each login-or-dialog decision, so it reflects the
     * parameters at that moment.
     */
    private boolean mLoginRequired;
    /**
     * Set in setupViewHandlers; every snackbar and most dialogs built here read its colors.
     */
    private ThemeModel mThemeModel;
    /**
     * Passed to each CustomDialog built afterwards, so the fragment receives the button clicks.
     */
    private CustomDialog.OnDialogButtonClickListener mOnDialogButtonClickListener;
    /**
     * Stored by handleStreamDownloadMedia before it opens the download dialog;
     * downloadSingleMediaFile and the dialog code read it back.
     */
    private String mSelectedSingleMediaFileName;
    private boolean mDisplaySingleMediaDownloadDialog;
    /**
     * Database size of the selected media file, filled in openSingleMediaFileDownloadingDialog and
     * copied into the dialog model.
     */
    private int mSingleMediaFileSize;

    /**
     * Note text set by the fragment; saveNotes and shareCurrentSelectedText read it when they run,
     * not when they are called.
     */
    private String mNoteString;

    private SingleObserver<AccessParameters> mAccessParametersSingleObserver;
    /**
     * Stored by openAbstract when the abstract is still missing; MyFileObserver emits true to it
     * for each change of the watched file.
     */
    private SingleObserver<Boolean> mArticleAbstractFileObserver;
    private OnArticleDetailFragmentInteractionListener mListener;
    /**
     * These three views are switched by UIUtils.showProgress, and mContentView also anchors the
     * snackbars.
     */
    private View mContentView;
    private View mProgressView;
    private View mEmptyView;
    private int mCurrentArticlePosition;

    public void setCurrentArticlePosition(int currentArticlePosition) {
        this.mCurrentArticlePosition = currentArticlePosition;
    }

    public int getCurrentArticlePosition() {
        return mCurrentArticlePosition;
    }

    /**
     * Only dialogs built after this call get the new listener; dialogs already built keep the one
     * they were given.
     */
    public void setLoginDialogClickListener(CustomDialog.OnDialogButtonClickListener listener) {
        this.mOnDialogButtonClickListener = listener;
    }



    /**
     * Shows login dialog type 1 when LoginUtils says login is needed; otherwise loads the article
     * with the application context, which loadArticle captures in its background access check.
     */
    public void uriInterceptForDownload(Context context, ArticleWebView view, SingleObserver<AccessParameters> accessParametersSingleObserver, SingleObserver<ArticleIpBanner> articleIpBannerSingleObserver) {
        setLoginRequired(LoginUtils.isLoginRequired(context, getAccessParameters()));

        if (isLoginRequired()) {
            showCustomDialogForLogin(context, getAccessParameters(), 1);
        } else {
            loadArticle(context.getApplicationContext(), view, accessParametersSingleObserver, articleIpBannerSingleObserver);
        }
    }

    /**
     * Picks the supplement size to offer from the download status and the download flags, then
     * shows login dialog type 8 or size dialog type 6. Example: status 44, not AIP and
     * articleSupplementSize 2048 gives a type 6 dialog showing the string
     * AppUtils.convertBytesToString makes from 2048.
     */
    private void showSupplementaryDownloadDialog(Context context) {

        if (getAccessParameters() == null) {
            return;
        }
        int size;
        // Status 44 uses the full-text supplement sizes; any other status uses the abstract
        // supplement size.
        if (getAccessParameters().articleDownloadStatus == 44) {
            // A flag of 42, as downloadAipSupplements and downloadIssueSupplements set it, ends
            // with a snackbar and no dialog.
            if (getAccessParameters().isSupplementDownloaded == 42) {
                UIUtils.showSnackBar(context, mContentView, context.getString(R.string.supplement_downloading), -1, mThemeModel.getColorPrimary());
                return;
            } else if (getAccessParameters().isAIP) {
                size = getAccessParameters().supplementSize;
            } else {
                size = getAccessParameters().articleSupplementSize;
            }
        } else {
            if (getAccessParameters().isAbstractSupplementDownlaoded == 42) {
                UIUtils.showSnackBar(context, mContentView, context.getString(R.string.supplement_downloading), -1, mThemeModel.getColorPrimary());
                return;
            } else {
                size = getAccessParameters().abstractSupplementSize;
            }
        }
        setLoginRequired(LoginUtils.isLoginRequired(context, getAccessParameters()));

        if (isLoginRequired()) {

            setDisplaySingleMediaDownloadDialog(false);
            showCustomDialogForLogin(context, getAccessParameters(), 8);
        } else {

            CustomDialog customDialog = new CustomDialog(context, getAccessParameters());
            customDialog.setThemeModel(getThemeModel());
            customDialog.setOnDialogButtonClickListener(mOnDialogButtonClickListener);
            customDialog.showDialog(6, AppUtils.convertBytesToString(size), "Article");
        }
    }

    /**
     * Builds a login dialog with empty texts; the caller chooses the type, 1 from
     * uriInterceptForDownload and 8 from the supplement and media paths.
     */
    private void showCustomDialogForLogin(Context context, AccessParameters accessParameters, int dialogType) {
        CustomDialog customDialog = new CustomDialog(context, accessParameters);
        customDialog.setThemeModel(getThemeModel());
        customDialog.setOnDialogButtonClickListener(mOnDialogButtonClickListener);
        customDialog.showDialog(dialogType, "", "");
    }

    /**
     * Sets the supplement flag to 42 right after starting, so while the status is 44 the
     * supplement dialogs show the in-progress snackbar instead of opening again.
     */
    public void downloadAipSupplements(Context context) {
        ContentDownloadHelper.getInstance().startAipSupplementDownload(context, getAccessParameters());
        getAccessParameters().isSupplementDownloaded = 42;
    }

    /**
     * Same as downloadAipSupplements but for an issue article; both need access parameters to be
     * set.
     */
    public void downloadIssueSupplements(Context context) {
        ContentDownloadHelper.getInstance().startIssueSupplementDownload(context, getAccessParameters());
        getAccessParameters().isSupplementDownloaded = 42;
    }

    /**
     * Does nothing when no media file is selected or the network is down. Otherwise it starts the
     * download and tells the page to show that file as downloading. The script call runs on the main
     * thread.
     */
    public void downloadSingleMediaFile(Context context, ArticleWebView mWebView) {

        if (getAccessParameters() != null) {

            if (StringUtils.isBlank(getSelectedSingleMediaFileName())) {
                return;
            }

            if (!AppUtils.checkNetwork(context.getApplicationContext())) {
                UIUtils.showSnackBar(context, mContentView, context.getString(R.string.error_check_your_connection), -1, mThemeModel.getColorPrimary());
                return;
            }

            ContentDownloadHelper.getInstance().startDownloadSingleMedia(context, getSelectedSingleMediaFileName(), getAccessParameters());

            // fromAction defers the script until subscription; both schedulers are the main thread
            // because WebView calls must run there.
            Completable.fromAction(() -> {
                AppUtils.handleInlineScript(AppUtils.scriptToUpdateMediaStatus(getSelectedSingleMediaFileName(), AppUtils.MEDIA_STATUS_DOWNLOADING), mWebView);
            }).subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(AppUtils.getEmptyObserver());
        }
    }

    /**
     * Removes the first ip_info block from the full-text HTML and saves the rest in UTF-8 under
     * the full-text folder, using the file name in AccessParameters.html. Example: '<p>a</p><div
     * id="ip_info">x</div><p>b</p>' is written as '<p>a</p><p>b</p>'.
     */
    public void writeHtmlToSdCard(Context context, String fullTextHtml) {

        int indexOfIpInfo = fullTextHtml.indexOf("<div id=\"ip_info\">");

        if (indexOfIpInfo != -1) {
            // The block ends at the first closing div after the marker; String.replace then
            // removes every copy of that exact text.
            int nearestIndexOfDivInEnd = fullTextHtml.indexOf("</div>", indexOfIpInfo);
            StringBuilder sb = new StringBuilder(fullTextHtml.substring(indexOfIpInfo, nearestIndexOfDivInEnd));
            sb.append("</div>");
            fullTextHtml = fullTextHtml.replace(String.valueOf(sb), "");
        }

        File destinationFolder = DownloadUtils.getPathFolderArticleFullText(context, getAccessParameters().journalISSN, getAccessParameters().articleInfoId);
        File htmlFile = new File(destinationFolder, getAccessParameters().html);
        // A failed write is only logged, and the caller gets no signal.
        try {
            FileUtils.write(htmlFile, fullTextHtml, "UTF-8");
        } catch (IOException e) {
            Log.e("ERROR-STACKTRACE", e.getMessage(), e);
        }
    }

    /**
     * Renders any locally available abstract at once. It then asks AccessController for fresh
     * parameters on a new thread and hands them to the caller's observer on the main thread, and
     * any error goes to that observer's onError.
     */
    public void loadArticle(Context context, ArticleWebView mWebView, SingleObserver<AccessParameters> accessParametersSingleObserver, SingleObserver<ArticleIpBanner> articleIpBannerSingleObserver) {

        mAccessParametersSingleObserver = accessParametersSingleObserver;

        boolean showProgressBar = true;
        AccessParameters articleAccessParameters = getAccessParameters();
        String journalId = getCurrentArticleInfo().getJournalId();
        String articleId = getCurrentArticleInfo().getArticleInfoId();
        Single<AccessParameters> observable;

        // With cached parameters at status 42, the abstract file or the generated page is shown
        // now, so the spinner stays hidden while the access check runs.
        if (articleAccessParameters != null && getAccessParameters().articleDownloadStatus == 42) {
            if (articleAccessParameters.isAbstractPresent) {
                loadAbstractHtml(context, mWebView, articleAccessParameters);
            } else {
                loadNoAbstractHtml(context, mWebView, articleAccessParameters);
            }
            showProgressBar = false;
        }
        // Show progress
        UIUtils.showProgress(showProgressBar, context, mContentView, mEmptyView, mProgressView);

        // Set Pdf, Supplementary and Notes option
        if (mListener != null && getAccessParameters() != null) {
            mListener.showArticleDownloadOption(getAccessParameters().articleDownloadStatus);
        }

        // At status 44 the IP banner is checked in the background and HTML analytics are reported;
        // the listener must be set on this path.
        if (getAccessParameters() != null && getAccessParameters().articleDownloadStatus == 44) {
            checkIpBannerForClosing(context, articleIpBannerSingleObserver);

            //  Prepare analytics for Html full text
            getArticleActivityListener().reportUsageAnalytics(context.getString(R.string.FORMAT_HTML), getCurrentArticleInfo(), getAccessParameters());
        }

        //  Invoke call for the access parameter
        if (getCurrentArticleInfo().isAip()) {

            // AIP articles are checked by journal id and article id only; issue articles also pass
            // the issue PII read below.
            observable = Single.fromCallable(() -> {
                return AccessController.checkAccessForAipArticle(context, journalId, articleId);
            });
        } else {
            String issuePii = getCurrentArticleInfo().getIssuePII();

            observable = Single.fromCallable(() -> {
                return AccessController.checkAccessForIssueArticle(context, journalId, issuePii, articleId);
            });
        }

        observable.subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(accessParametersSingleObserver);
    }

    /**
     * Forwards to the listener, which must be set.
     */
    public void displayBannerAd(boolean bannerAdEnabled, ArticleInfo articleInfo) {
        mListener.showBannerAd(bannerAdEnabled, articleInfo);
    }

    /**
     * After a one-second delayed subscription, reads the article's media file names in the
     * background and marks each as downloading in the page, last name first. An empty list does
     * nothing, and the observer disposes itself after either outcome.
     */
    public void displayProgressBarScriptForArticleAllMedia(Context context, ArticleWebView mWebView) {
        if (getAccessParameters() == null){
            return;
        }
        Single.fromCallable(() -> {
            ArticleHelper articleHelper = new ArticleHelper();
            return articleHelper.getArticleMediaFileNamesList(context.getApplicationContext(), getAccessParameters().articleInfoId);
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .delaySubscription(1000L, TimeUnit.MILLISECONDS)
                .subscribe(new DisposableSingleObserver<List<String>>() {
                    @Override
                    public void onSuccess(List<String> mediaFileNames) {
                        try {
                            if (mediaFileNames.isEmpty()){
                                return;
                            }
                            for (int i=mediaFileNames.size()-1;i>=0; i--) {
                                AppUtils.handleInlineScript(AppUtils.scriptToUpdateMediaStatus(mediaFileNames.get(i), AppUtils.MEDIA_STATUS_DOWNLOADING), mWebView);
                            }
                        } finally {
                            dispose();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(getClass().getName(), "RxError on displayProgressBarScriptForArticleAllMedia in "+ getClass().getSimpleName()+" : "+ e.getMessage(), e);
                        dispose();
                    }
                });
    }

    /**
     * Renders the generated page used when the abstract file is not usable. isAbstractDownloading
     * is true only when the abstract exists but is not downloaded; the file watch and the download
     * start only when login is also needed.
     */
    private void loadNoAbstractHtml(Context context, ArticleWebView mWebView, AccessParameters articleAccessParameters) {

        // Load no abstract html
        boolean isAbstractDownloading = false;

        if (articleAccessParameters.isAbstractPresent && !articleAccessParameters.isAbstractDownloaded) {
            isAbstractDownloading = true;

            if (articleAccessParameters.isLoginNeeded) {

                File destinationFolder = DownloadUtils.getPathFolderArticleAbstract(context, articleAccessParameters.journalISSN, articleAccessParameters.articleInfoId);
                String primaryFileName = context.getString(R.string.file_name_abs_html);
                String filePath = destinationFolder.getAbsolutePath();
                File abstractHtmlFile = new File(filePath, primaryFileName);
                // The watch starts before the download so that an early write of the abstract file
                // is still seen.
                setFileObserver(abstractHtmlFile);

                startAbstractDownload(context, articleAccessParameters);
            }
        }


        OAInfo oaInfo = getCurrentArticleInfo().getOaInfo();
        // Cached OA HTML lets the page load at once; otherwise loadAbstractWithOaCall fetches OA
        // info in the background first.
        if (getCurrentArticleInfo().getOaInfo() != null && StringUtils.isNotBlank(oaInfo.oaInfoHtml)) {
            mWebView.loadUrl(AppUtils.getUrlForView(AppUtils.getNoAbstractHtml(context, getCurrentArticleInfo().getLancetArticleColorName(), articleAccessParameters, isAbstractDownloading, getCurrentArticleInfo().getOaInfo().oaInfoHtml)));
            UIUtils.showProgress(false, context, mContentView, mEmptyView, mProgressView);
            mListener.showAccessibilityDialog();
        } else {
            loadAbstractWithOaCall(context, mWebView, articleAccessParameters, isAbstractDownloading);
        }


        // Refresh Bookmark Status
        if (mListener.isSameArticle(articleAccessParameters.articleInfoId)) {
            // The bookmark icon is refreshed only while the listener still shows this article.
            refreshBookmarkStatus(articleAccessParameters.isArticleBookmarked);
        }
    }

    /**
     * Shows the abstract file when its flag is set or the file is found on disk. Otherwise it
     * keeps the observer for MyFileObserver and shows the generated page, which may start the
     * download.
     */
    public void openAbstract(Context context, ArticleWebView mWebView, AccessParameters articleAccessParameters, SingleObserver<Boolean> articleAbstractFileObserver) {

        //  Refresh menu as per requirement
        if (mListener != null && getAccessParameters() != null) {
            mListener.showArticleDownloadOption(getAccessParameters().articleDownloadStatus);
        }

        // Abstract Check
        if (articleAccessParameters.isAbstractPresent && (articleAccessParameters.isAbstractDownloaded || DownloadUtils.isArticleAbstractFileAvailable(context, articleAccessParameters.journalISSN, articleAccessParameters.articleInfoId))) {
            performCIWidgetCallAndArticleMediaInScript(context, mWebView, articleAccessParameters);

            return;
        }

        mArticleAbstractFileObserver = articleAbstractFileObserver;
        loadNoAbstractHtml(context, mWebView, articleAccessParameters);
    }

    /**
     * Loads the saved full-text HTML at status 44. Any other status falls back to openAbstract,
     * with the observer kept from an earlier call, and shows a snackbar.
     */
    public void openFullText(Context context, ArticleWebView mWebView, AccessParameters articleAccessParameters) {

        // Full text not downloaded yet, show the abstract
        if (articleAccessParameters.articleDownloadStatus != 44) {
            openAbstract(context, mWebView, articleAccessParameters, mArticleAbstractFileObserver);
            UIUtils.showSnackBar(context, mWebView, R.string.text_article_will_load_shortly, 0);
            return;
        }

        // This folder and file name are the ones writeHtmlToSdCard writes to.
        File destinationFolder = DownloadUtils.getPathFolderArticleFullText(context, articleAccessParameters.journalISSN, articleAccessParameters.articleInfoId);
        File destinationFile = new File(destinationFolder, articleAccessParameters.html);

        // Load HTML
        String url = AppUtils.getUrlForView(destinationFile);
        mWebView.loadUrl(url);

        // Set Pdf, Supplementary and Notes option
        if (mListener != null && getAccessParameters() != null) {
            mListener.showArticleDownloadOption(getAccessParameters().articleDownloadStatus);

            // Make CI Widget Call
            mListener.makeCiWidgetCall(articleAccessParameters.journalISSN, articleAccessParameters.articleInfoId, true);

            // Set Supplement Download Click Listener
            mListener.handleSupplementFab(getCurrentArticleInfo());
            mListener.refreshNotes();

            // Prepare media files in Script
            mListener.prepareArticleMediaInScript(getCurrentArticleInfo());

            // Prepare analytics for Html full text
            mListener.reportUsageAnalytics(context.getString(R.string.FORMAT_HTML), getCurrentArticleInfo(), articleAccessParameters);
        }

        // Two seconds after the load, sends handleReferenceLinks with the cross-reference URL and
        // consumer id, then attachTableEvents. The timer runs on the computation scheduler and the
        // script calls on the main thread; errors are only logged, and the disposable is not kept,
        // so the calls cannot be cancelled.
        Completable.timer(2000L, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onComplete() {
                        String scriptString = "javascript:handleReferenceLinks('" + AppURLs.getCrossReferenceUrl(context, articleAccessParameters.journalISSN, articleAccessParameters.articleInfoId) + "','" + context.getString(R.string.content_consumer_id) + "');";
                        mWebView.loadUrl(scriptString);
                        mWebView.loadUrl("javascript: attachTableEvents();");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(getClass().getName(), "RxError on openFullText Call: " + e.getMessage(), e);
                    }
                });

        UIUtils.showProgress(false, context, mContentView, mEmptyView, mProgressView);

        // Refresh Bookmark Status
        if (mListener.isSameArticle(articleAccessParameters.articleInfoId)) {
            refreshBookmarkStatus(articleAccessParameters.isArticleBookmarked);
        }

        mListener.dismissAccessibilityDialog();
        mListener.showAccessibilityDialog();
    }

    /**
     * Reuses the observer when it already tracks a file of the same name, comparing the name only.
     * Otherwise it creates one on the parent folder, creating that folder first because a missing
     * directory cannot be watched; startWatching does nothing while a watch is already running.
     */
    private void setFileObserver(File abstractHtmlFile) {

        if (mFileObserver == null || !mFileObserver.getFileName().equals(abstractHtmlFile.getName())) {

            if (!abstractHtmlFile.getParentFile().exists()) {
                abstractHtmlFile.getParentFile().mkdirs();
            }
            mFileObserver = new MyFileObserver(abstractHtmlFile.getParent(), abstractHtmlFile.getName());
        }
        mFileObserver.startWatching();
    }

    /**
     * Stops the watch if one is running; setFileObserver must have created the observer first.
     */
    public void stopFileObserver() {

        if (mFileObserver.isWatching) {
            mFileObserver.stopWatching();
        }
    }

    public ArticleInfo getCurrentArticleInfo() {
        return mCurrentArticleInfo;
    }

    public void setCurrentArticleInfo(ArticleInfo currentArticleInfo) {
        mCurrentArticleInfo = currentArticleInfo;
    }

    public AccessParameters getAccessParameters() {
        return mAccessParameters;
    }

    public void updateAccessParameters(AccessParameters accessParameters) {
        mAccessParameters = accessParameters;
    }

    public void setArticleActivityListener(OnArticleDetailFragmentInteractionListener articleActivityListener) {
        mListener = articleActivityListener;
    }

    public OnArticleDetailFragmentInteractionListener getArticleActivityListener() {
        return mListener;
    }

    private void refreshBookmarkStatus(boolean isArticleBookmarked) {
        mListener.refreshBookmarkStatus(isArticleBookmarked);
    }

    /**
     * Builds the banner model from the authentication table on a new thread and delivers it to the
     * caller's observer on the main thread.
     */
    private void checkIpBannerForClosing(Context context, SingleObserver<ArticleIpBanner> articleIpBannerSingleObserver) {
        Single.fromCallable(() -> getArticleIpBanner(context))
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(articleIpBannerSingleObserver);
    }

    public void openSingleTableScreen(String tableFileName) {
        mListener.openSingleTableActivity(tableFileName, getCurrentArticleInfo());
    }

    /**
     * Call this method after the current article info has been set
     */
    public void setupViewHandlers(View contentView, View emptyLayout, View progressBar) {
        mContentView = contentView;
        mEmptyView = emptyLayout;
        mProgressView = progressBar;
        // mThemeModel stays null until this runs, and the snackbars and dialogs here read its
        // colors.
        mThemeModel = ThemeHelper.getInstance().getThemeModel(getCurrentArticleInfo().getJournalISSN());
    }

    /**
     * Does nothing when no article is set; otherwise the listener sets the title.
     */
    public void setArticleTitle() {
        if (getCurrentArticleInfo() == null) {
            return;
        }
        mListener.setupArticleTitle(getCurrentArticleInfo());
    }

    /**
     * Fetches OA info in the background, stores it on the current article and loads the generated
     * page with its OA HTML. Progress is hidden in every success case, but the accessibility
     * dialog appears only if the listener is still set; errors are logged.
     */
    private void loadAbstractWithOaCall(Context context, ArticleWebView mWebView, AccessParameters articleAccessParameters, boolean isAbstractDownloading) {
        Single.fromCallable(() -> OaUtils.getOaInfoWithDefault(context, articleAccessParameters.articleInfoId))
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSingleObserver<OAInfo>() {
                    @Override
                    public void onSuccess(OAInfo oaInfo) {
                        try {
                            getCurrentArticleInfo().setOaInfo(oaInfo);
                            File noAbstractHtml = AppUtils.getNoAbstractHtml(context, getCurrentArticleInfo().getLancetArticleColorName(), articleAccessParameters, isAbstractDownloading, getCurrentArticleInfo().getOaInfo().oaInfoHtml);
                            mWebView.loadUrl(AppUtils.getUrlForView(noAbstractHtml));
                            // Hide progress
                            UIUtils.showProgress(false, context, mContentView, mEmptyView, mProgressView);
                            if (mListener == null) {
                                return;
                            }
                            mListener.showAccessibilityDialog();
                        } finally {
                            dispose();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(ArticleDetailFragmentPresenter.class.getSimpleName(), "Rx Error on retrieving OA info for html.", e);
                        dispose();
                    }
                });
    }

    /**
     * Copies the abstract flags onto the article as 1 or 0 before the article goes to the download
     * helper. AIP articles use the multi-article path with a one-item list; issue articles need
     * journalId as a decimal integer, or Integer.parseInt throws NumberFormatException.
     */
    private void startAbstractDownload(Context context, AccessParameters articleAccessParameters) {
        getCurrentArticleInfo().setIsAbstractDownloaded(articleAccessParameters.isAbstractDownloaded ? 1 : 0);
        getCurrentArticleInfo().setIsAbstractPresent(articleAccessParameters.isAbstractPresent ? 1 : 0);

        if (articleAccessParameters.isAIP) {
            ArrayList<ArticleInfo> articleInfos = new ArrayList<>();
            articleInfos.add(getCurrentArticleInfo());

            ContentDownloadHelper.getInstance().startDownloadAbstractOfSelectedArticles(context, articleInfos);
        } else {
            ContentDownloadHelper.getInstance().startAbstractDownloadForSingleIssueArticle(context, articleAccessParameters.journalISSN, Integer.parseInt(articleAccessParameters.journalId), articleAccessParameters.issuePii, getCurrentArticleInfo());
        }
    }

    /**
     * Loads the saved abstract HTML without checking that the file exists, then hides progress
     * through the overload that takes no context.
     */
    public void loadAbstractHtml(Context context, ArticleWebView mWebView, AccessParameters articleAccessParameters) {
        File destinationFolder = DownloadUtils.getPathFolderArticleAbstract(context, articleAccessParameters.journalISSN, articleAccessParameters.articleInfoId);
        File destinationFile = new File(destinationFolder, context.getString(R.string.file_name_abs_html));

        // Load HTML
        String url = AppUtils.getUrlForView(destinationFile);
        mWebView.loadUrl(url);

        // Refresh Bookmark Status
        if (mListener.isSameArticle(articleAccessParameters.articleInfoId)) {
            refreshBookmarkStatus(articleAccessParameters.isArticleBookmarked);
        }

        // Hide progress
        UIUtils.showProgress(false, mContentView, mEmptyView, mProgressView);
        mListener.showAccessibilityDialog();
    }

    /**
     * Without a listener it returns and loads nothing; the CI widget call passes false here, where
     * openFullText passes true.
     */
    public void performCIWidgetCallAndArticleMediaInScript(Context context, ArticleWebView mWebView, AccessParameters articleAccessParameters) {
        if (mListener == null) {
            return;
        }
        mListener.makeCiWidgetCall(articleAccessParameters.journalISSN, articleAccessParameters.articleInfoId, false);
        mListener.prepareArticleMediaInScript(getCurrentArticleInfo());
        loadAbstractHtml(context, mWebView, articleAccessParameters);
    }

    public void refreshFontSize() {
        if (mListener == null) {
            return;
        }
        mListener.refreshFontSize();
    }

    /**
     * Without network it shows a snackbar and changes nothing. Otherwise status 42 is set on the
     * article and on the menu before the download starts, and the article table is then updated
     * with two false flags; journalId must parse as an integer.
     */
    public void startArticleDownload(Context context, ArticleWebView mWebView, AccessParameters articleAccessParameters) {
        boolean isNetworkAvailable = AppUtils.checkNetwork(context);

        if (!isNetworkAvailable) {
            UIUtils.showSnackBar(context, mWebView, context.getString(R.string.msg_network_error), 0, mThemeModel.getColorPrimary());
            return;
        }

        getCurrentArticleInfo().setDownloadStatus(42);
        getArticleActivityListener().showArticleDownloadOption(42);
        ContentDownloadHelper.getInstance().startDownloadSelectedArticleFullText(context, Integer.parseInt(articleAccessParameters.journalId), articleAccessParameters.journalISSN, articleAccessParameters.issuePii, articleAccessParameters.articleInfoId);

        // Update Download Status in article Table
        ArticleHelper articleHelper = new ArticleHelper();
        articleHelper.updateArticleDownloadStatus(context, articleAccessParameters.articleInfoId, false, false);
    }

    /**
     * Reads the status on ArticleInfo, not on the access parameters.
     */
    public boolean isFullTextAvailable() {
        return getCurrentArticleInfo().getDownloadStatus() == 44;
    }

    public int getArticleDownloadStatus() {
        return mArticleDownloadStatus;
    }

    public void setArticleDownloadStatus(int articleDownloadStatus) {
        mArticleDownloadStatus = articleDownloadStatus;
    }

    /**
     * Flips the bookmark in the database, on the article and on the access parameters, tags
     * analytics, shows dialog type 5 with the add or remove resource, and returns the new state.
     * The database update runs on the calling thread.
     */
    public boolean handleBookmark(Context context, View contentView) {
        boolean isBookmarkSelected = getAccessParameters().isArticleBookmarked;
        int downloadStatus = getAccessParameters().articleDownloadStatus;

        int addToReadingList = context.getResources().getInteger(R.integer.READING_LIST_ADD);
        int removeFromReadingList = context.getResources().getInteger(R.integer.READING_LIST_REMOVE);

        ArticleHelper articleHelper = new ArticleHelper();
        articleHelper.updateArticleBookmarkStatus(context.getApplicationContext(), !isBookmarkSelected, getCurrentArticleInfo().getArticleInfoId());

        getCurrentArticleInfo().setArticleBookmarked(!isBookmarkSelected);
        CustomDialog customDialog = null;

        if (!isBookmarkSelected) {
            // Prepare Analytics for add to bookmarks
            AnalyticsManager.getInstance().tagAddToReadingList(context, getCurrentArticleInfo());
            customDialog = new CustomDialog(context, addToReadingList, false, contentView, mThemeModel);
        } else {
            // Prepare Analytics for remove from bookmarks
            AnalyticsManager.getInstance().tagRemoveFromReadingList(context, getCurrentArticleInfo());
            customDialog = new CustomDialog(context, removeFromReadingList, false, contentView, mThemeModel);
        }
        customDialog.setThemeModel(getThemeModel());
        customDialog.showDialog(5, null, null);
        getAccessParameters().isArticleBookmarked = !isBookmarkSelected;

        return !isBookmarkSelected;
    }

    public String getSupplementaryPath(Context context) {
        return DownloadUtils.getPathFolderArticleSupplements(context, getCurrentArticleInfo().getJournalISSN(), getCurrentArticleInfo().getArticleInfoId()).getAbsolutePath();
    }

    /**
     * The Single is cold: nothing runs until the caller subscribes, and then the lookup by block
     * id and article id runs on a new thread.
     */
    public Single<NotesBean> getNote(Context context, String selectedTextBlockId) {

        return Single.fromCallable(() -> {
            ArticleHelper articleHelper = new ArticleHelper();
            return articleHelper.getNoteBeanBasedOnNoteId(context, selectedTextBlockId, getCurrentArticleInfo().getArticleInfoId());
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public void setNotesDialogOpen(boolean isNotesDialogOpen) {
        mNotesDialogOpen = isNotesDialogOpen;
    }

    public boolean isNotesDialogOpen() {
        return mNotesDialogOpen;
    }

    public String getAbstractGraphics(String imageInfoStr) {
        String fileName = Uri.parse(imageInfoStr).getLastPathSegment();

        if (fileName != null && fileName.contains("_lrg")) {
            String fileNamePath = imageInfoStr.replace("file://", "");
            if (!new File(fileNamePath).exists()) {
                String smallImageName = fileName.replace("_lrg", "");
                imageInfoStr = imageInfoStr.substring(0, imageInfoStr.lastIndexOf("/")) + "/" + smallImageName;
            }
        } else if (fileName != null) {
            // Only the first two dot-separated parts are used, so a.b.jpg is tried as a_lrg.b.
            String[] parseImageName = fileName.split("\\.");
            String fileNamePath = imageInfoStr.substring(0, imageInfoStr.lastIndexOf("/")) + "/" + parseImageName[0] + "_lrg" + "." + parseImageName[1];
            fileNamePath = fileNamePath.replace("file://", "");

            if (new File(fileNamePath).exists()) {
                imageInfoStr = "file://" + fileNamePath;
            }
        }
        return imageInfoStr;
    }

    /**
     * Inserts one highlight row in the background with the current note text, the formatted save
     * time, and the article, journal and issue ids; note_position is always "0". The snackbar and
     * the listener update run inside the same background action.
     */
    public void saveNotes(Context context, String selectedTextBlockId, String selectedText) {

        Completable.fromAction(() -> {
            long savedOnDate = System.currentTimeMillis();
            String strSavedOnDate = DateUtils.INSTANCE.getFormatWithMonths().format(new Date(savedOnDate));

            ContentValues contentValues = new ContentValues();
            contentValues.put("_id", selectedTextBlockId);
            contentValues.put("note", getNoteString());
            contentValues.put("select_text", selectedText);
            contentValues.put("saved_on_date", strSavedOnDate);
            contentValues.put("selected_article_info_id", getCurrentArticleInfo().getArticleInfoId());
            contentValues.put("note_position", "0");
            contentValues.put("journal_id", getCurrentArticleInfo().getJournalId());
            contentValues.put("issue_pii", getCurrentArticleInfo().getIssuePII());

            context.getContentResolver().insert(JBSMContract.HighLightObjectTable.CONTENT_URI, contentValues);
            UIUtils.showSnackBar(context, mContentView, context.getString(R.string.text_article_note_saved), -1, mThemeModel.getColorPrimary());

            getArticleActivityListener().updateNoteBottomNavSection(getCurrentArticleInfo().getJournalISSN(), getCurrentArticleInfo().getArticleInfoId());

        }).subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(AppUtils.getEmptyObserver());
    }

    /**
     * The delete runs in the background, the snackbar on the main thread, and any error is logged.
     */
    public void deleteNote(Context context, String selectedTextBlockId) {
        Completable.fromAction(() -> {
            // The row is deleted by _id directly through the database helper, while saveNotes
            // inserts through the content provider.
            DBHelper.getInstance(context).getWritableDatabase().delete("highlight_object", "_id=?", new String[]{selectedTextBlockId});
        }).subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> UIUtils.showSnackBar(context, mContentView, context.getString(R.string.text_article_note_deleted), -1, mThemeModel.getColorPrimary()),
                        e -> Log.e(ArticleDetailFragmentPresenter.class.getSimpleName(), "Rx Error on deleting note.", e));
    }

    public String getEmailBodyContentForPdfShare() {
        String citationText = "<br>";

        if (StringUtils.isNotBlank(getCurrentArticleInfo().getTitle()) && StringUtils.isBlank(getCurrentArticleInfo().getCitationText())) {
            citationText = "<b>Article Title </b>" + "<br>" + getCurrentArticleInfo().getTitle() + "<br><br>";
        }

        if (StringUtils.isNotBlank(getCurrentArticleInfo().getCitationText())) {
            citationText = citationText + "<b>Article Citation</b>" + "<br><br>";

            citationText += getCurrentArticleInfo().getCitationText() + "<br>";
        }

        if (StringUtils.isNotBlank(getCurrentArticleInfo().getIssuePII())) {
            // This replaces citationText: it adds '<br><b>' in front of the text built so far and
            // closes the bold after the issue number.
            citationText = "<br><b>" + citationText + getCurrentArticleInfo().getReleaseDateDisplay() + " | Volume " + getCurrentArticleInfo().getIssueVol() + " | Issue " + getCurrentArticleInfo().getIssueNo() + "</b><br>";
        }

        citationText += "<br><b>DOI: </b>" + getCurrentArticleInfo().getDoiLink() + "<br><br>" + getCurrentArticleInfo().getCopyrightInformation();

        return citationText;
    }

    /**
     * Returns a chooser whose base intent is an rfc822 message, with each app that handles a
     * text/plain send added as a labeled choice. Email and Gmail packages get the HTML citation
     * body; other apps get only the DOI link.
     */
    public Intent getArticleShareIntent(Context context, ArticleInfo articleInfo) {
        Intent intent = new Intent();

        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.share_subject, articleInfo.getJournalName()));
        intent.setType(context.getString(R.string.mime_type_message_rfc822));
        PackageManager pm = context.getPackageManager();
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType(context.getString(R.string.mime_type_text_plain));

        Intent openInChooser = Intent.createChooser(intent, context.getString(R.string.share_title));
        List<ResolveInfo> resInfo = pm.queryIntentActivities(sendIntent, 0);
        List<LabeledIntent> intentList = new ArrayList<>();

        for (int i = 0; i < resInfo.size(); i++) {
            ResolveInfo ri = resInfo.get(i);
            String packageName = ri.activityInfo.packageName;

            if (packageName.contains("android.email") || packageName.contains("com.google.android.gm")) {
                intent.setPackage(packageName);
                intent.putExtra(Intent.EXTRA_TEXT, AppUtils.fromHtml(getEmailBodyContentForPdfShare()));
                intent.putExtra(Intent.EXTRA_HTML_TEXT, getEmailBodyContentForPdfShare());
                intentList.add(new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));
            } else {
                Intent targetedShareIntent = new Intent();
                targetedShareIntent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                targetedShareIntent.setAction(Intent.ACTION_SEND);
                targetedShareIntent.setType(context.getString(R.string.mime_type_text_plain));
                targetedShareIntent.putExtra(Intent.EXTRA_TEXT, articleInfo.getDoiLink());
                intentList.add(new LabeledIntent(targetedShareIntent, packageName, ri.loadLabel(pm), ri.icon));
            }
        }

        openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new LabeledIntent[intentList.size()]));
        return openInChooser;
    }

    /**
     * Sets the type of the shared current article to the PDF format string before tagging.
     */
    public void sendAnalyticsPdf(Context context, ArticlePageNameAndType pageNameAndType) {
        ArticleInfo articleInfo = getCurrentArticleInfo();
        articleInfo.setType(context.getString(R.string.content_value_format_pdf));
        AnalyticsManager.getInstance().tagArticleContent(context, pageNameAndType, articleInfo);
    }

    public void sendAnalyticsForPdfDownload(Context context, ArticleInfo articleInfo) {
        articleInfo.setType(context.getString(R.string.content_value_format_pdf));
        // Prepare Analytics for Downloaded Pdf full text
        AnalyticsManager.getInstance().tagArticleDownload(context, articleInfo);
    }

    /**
     * Same as sendAnalyticsPdf, but with the HTML format string.
     */
    public void sendAnalytics(Context context, ArticlePageNameAndType pageNameAndType) {
        ArticleInfo articleInfo = getCurrentArticleInfo();
        articleInfo.setType(context.getString(R.string.content_value_format_html));
        AnalyticsManager.getInstance().tagArticleContent(context, pageNameAndType, articleInfo);
    }

    /**
     * Picks the page from the parameters held before the swap: if they lack the abstract or its
     * download, the generated page; otherwise, or when none were held, the abstract file. Either
     * way the new parameters replace mAccessParameters, and null input does nothing.
     */
    public void showError(Context mContext, ArticleWebView mAbstractWebView, AccessParameters accessParameters) {
        if (accessParameters == null) {
            return;
        }

        if (getAccessParameters() != null && (!(getAccessParameters().isAbstractPresent) || !(getAccessParameters().isAbstractDownloaded))) {
            mAccessParameters = accessParameters;
            loadNoAbstractHtml(mContext, mAbstractWebView, accessParameters);
            return;
        }
        mAccessParameters = accessParameters;
        loadAbstractHtml(mContext, mAbstractWebView, accessParameters);
    }

    /**
     * Skips the lookup when AccessController maps the access type to 1; otherwise works like
     * checkIpBannerForClosing.
     */
    public void showIPAccessBanner(Context context, SingleObserver<ArticleIpBanner> articleIpBannerSingleObserver) {

        if (AccessController.getAccessType(getAccessParameters().accessType) == 1) {
            return;
        }

        Single.fromCallable(() -> getArticleIpBanner(context))
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(articleIpBannerSingleObserver);
    }

    /**
     * Sets Is_Updated to 0 on this article's row in the background; results go to the empty
     * observer.
     */
    public void resetOaInfo(Context context) {
        Completable.fromAction(() -> {
            ContentValues contentValues = new ContentValues();
            contentValues.put("Is_Updated", 0);
            context.getContentResolver().update(JBSMContract.ArticleTable.CONTENT_URI, contentValues, "article_info_id=?", new String[]{getCurrentArticleInfo().getArticleInfoId()});
        }).subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(AppUtils.getEmptyObserver());
    }

    private boolean isLoginRequired() {
        return mLoginRequired;
    }

    public void setLoginRequired(boolean loginRequired) {
        mLoginRequired = loginRequired;
    }

    public boolean isFullTextSupplementDownloadRequested() {
        return fullTextSupplementDownloadRequested;
    }

    public void setFullTextSupplementDownloadRequested(boolean fullTextSupplementDownloadRequested) {
        this.fullTextSupplementDownloadRequested = fullTextSupplementDownloadRequested;
    }

    public String getNoteString() {
        return mNoteString;
    }

    public void setNoteString(String noteString) {
        mNoteString = noteString;
    }

    /**
     * Example: citation C, highlight H, note N and DOI D give '<BR><b>Article
     * Citation</b><BR>C<B>HighLighted Text: </B>H<BR><BR><B>Note: </B>N<BR><BR><B>DOI: </B><a
     * href="D">D</a><BR><BR>'.
     */
    public String createEmailContent(String message, String questionText) {

        String msgBody = "<BR><b>Article Citation</b><BR>" + getCurrentArticleInfo().getCitationText();
        msgBody = msgBody + "<B>HighLighted Text: </B>" + questionText + "<BR><BR>";
        msgBody = msgBody + "<B>Note: </B>" + message + "<BR><BR>";
        String DOIRef = getCurrentArticleInfo().getDoiLink();
        msgBody = msgBody + "<B>DOI: </B><a href=\"" + DOIRef + "\">" + DOIRef + "</a><BR><BR>";

        return msgBody;
    }

    /**
     * Builds a text/html send with a subject made from the title passed through AppUtils.fromHtml
     * and with the rendered body as its text. The body starts with a fixed heading, so the blank
     * check always passes.
     */
    public Intent shareCurrentSelectedText(NotesBean currentSelectedNote) {

        String emailContent = createEmailContent(getNoteString(), currentSelectedNote.getSelectedText());

        if (StringUtils.isNotBlank(emailContent)) {
            String subject = "My Notes from: " + AppUtils.fromHtml(getCurrentArticleInfo().getTitle());

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/html");
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            intent.putExtra(Intent.EXTRA_TEXT, AppUtils.fromHtml(emailContent));

            return Intent.createChooser(intent, "Email:");
        }
        return null;
    }

    /**
     * A blank path, or a blank URL for an existing file, does nothing. An existing mp3 or mp4,
     * judged by the URL ending, opens the media player; other existing files go to an external
     * viewer; a missing file leads to the supplement download dialog.
     */
    public void handleOtherFiles(Context context, String filePath, String fileUrl) {

        if (StringUtils.isBlank(filePath)) {
            return;
        }

        File file = new File(filePath);

        if (file.exists()) {
            if (StringUtils.isBlank(fileUrl)) {
                return;
            }

            boolean isMp3File = fileUrl.endsWith(context.getString(R.string.media_extension_mp3));
            boolean isMp4File = fileUrl.endsWith(context.getString(R.string.media_extension_mp4));


            if (isMp3File || isMp4File) {
                AppUtils.startMediaPlayerActivity(context, filePath, getCurrentArticleInfo().getArticleInfoId(), null);
            } else {
                AppUtils.openSupplIn(context, Uri.fromFile(new File(filePath)), AppUtils.getMimeType(filePath), "Open in");
            }
        } else {
            showSupplementaryDownloadDialog(context);
        }
    }

    /**
     * When no access parameters are set, the size and the media file count are 0. Media type 2 is
     * mp3 and 1 is mp4. Other extensions leave it unset.
     */
    public void openSingleMediaFileDownloadingDialog(Context context) {

        // Without network it returns with no message.
        if (!AppUtils.checkNetwork(context)){
            return;
        }
        int size;
        if (getAccessParameters() != null) {
            // The size is looked up before the branches, so it is stored even when a snackbar ends
            // the method early.
            mSingleMediaFileSize = DatabaseQueries.getSelectedSingleMediaFileSize(context, getSelectedSingleMediaFileName(), getAccessParameters().articleInfoId);

            if (getAccessParameters().articleDownloadStatus == 44) {
                if (getAccessParameters().isSupplementDownloaded == 42) {
                    UIUtils.showSnackBar(context, mContentView, context.getString(R.string.supplement_downloading), -1, mThemeModel.getColorPrimary());
                    return;
                } else if (getAccessParameters().isAIP) {
                    size = getAccessParameters().supplementSize;
                } else {
                    size = getAccessParameters().articleSupplementSize;
                }
            } else {
                if (getAccessParameters().isAbstractSupplementDownlaoded == 42) {
                    UIUtils.showSnackBar(context, mContentView, context.getString(R.string.supplement_downloading), -1, mThemeModel.getColorPrimary());
                    return;
                } else {
                    size = getAccessParameters().abstractSupplementSize;
                }
            }
        } else {
            size = 0;
        }
        // When the access parameters are null, LoginUtils receives null and decides on that.
        setLoginRequired(LoginUtils.isLoginRequired(context, getAccessParameters()));
        if (isLoginRequired()) {
            setDisplaySingleMediaDownloadDialog(false);
            showCustomDialogForLogin(context, getAccessParameters(), 8);
        } else {

            SingleMediaDownloadModel singleMediaDownloadModel = new SingleMediaDownloadModel();
            singleMediaDownloadModel.setDialogType(9);
            singleMediaDownloadModel.setAllMultiMediaSize(size);
            singleMediaDownloadModel.setSingleMediaSize(getSingleMediaFileSize());

            int noOfArticleMediaFiles;
            if (getAccessParameters() == null) {
                noOfArticleMediaFiles = 0;
            } else if (getAccessParameters().articleDownloadStatus == 44) {
                // The last argument is 1 at status 44 and 0 otherwise.
                noOfArticleMediaFiles = DatabaseQueries.getNoOfArticleMediaFiles(context, getAccessParameters().articleInfoId, 1);
            } else {
                noOfArticleMediaFiles = DatabaseQueries.getNoOfArticleMediaFiles(context, getAccessParameters().articleInfoId, 0);
            }

            singleMediaDownloadModel.setNoOfArticleMediaFiles(noOfArticleMediaFiles);

            if (StringUtils.isNotBlank(getSelectedSingleMediaFileName())) {
                if (getSelectedSingleMediaFileName().endsWith(context.getString(R.string.media_extension_mp3))) {
                    singleMediaDownloadModel.setMediaType(2);
                } else if (getSelectedSingleMediaFileName().endsWith(context.getString(R.string.media_extension_mp4))) {
                    singleMediaDownloadModel.setMediaType(1);
                }
            }

            CustomDialog customDialog = new CustomDialog(context, getAccessParameters());
            customDialog.setThemeModel(getThemeModel());
            customDialog.setOnDialogButtonClickListener(mOnDialogButtonClickListener);
            customDialog.showDialog(singleMediaDownloadModel);
        }
    }

    /**
     * Opens the local file only when the database marks it downloaded and it exists on disk.
     * Otherwise, with network, streaming plays a stream URL built with the abstract flag from the
     * database, while downloading stores the name and opens the download dialog; errors show a
     * generic snackbar.
     */
    public void handleStreamDownloadMedia(Context mContext, String mediaFileName, File mediaFileToOpen, boolean streaming) {
        Single.fromCallable(() -> {
            boolean isMediaFileAvailable = DatabaseQueries.checkMediaFileDownloaded(mContext.getApplicationContext(), mediaFileName, getCurrentArticleInfo().getArticleInfoId());
            return isMediaFileAvailable && mediaFileToOpen.exists();
        }).subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSingleObserver<Boolean>() {
                    @Override
                    public void onError(Throwable throwable) {
                        UIUtils.showSnackBar(mContext, mContentView, mContext.getString(R.string.error_went_wrong), -1, mThemeModel.getColorPrimary());
                    }

                    @Override
                    public void onSuccess(Boolean isDownloaded) {
                        if (isDownloaded) {
                            AppUtils.startMediaPlayerActivity(mContext, mediaFileToOpen.getAbsolutePath(), getCurrentArticleInfo().getArticleInfoId(), null);
                        } else {
                            if (!AppUtils.checkNetwork(mContext.getApplicationContext())) {
                                UIUtils.showSnackBar(mContext, mContentView, mContext.getString(R.string.error_check_your_connection), -1, mThemeModel.getColorPrimary());
                                return;
                            }
                            if (streaming) {
                                if (getAccessParameters() == null) {
                                    return;
                                }
                                boolean isAbstractSingleResource = DatabaseQueries.isAbstractSingleSupplement(mContext, mediaFileName, getAccessParameters().articleInfoId);
                                String mediaStreamUrl = AppURLs.createMediaStreamUrl(mContext, getAccessParameters().journalISSN, getAccessParameters().articleInfoId, mediaFileName, isAbstractSingleResource);
                                AppUtils.startMediaPlayerActivity(mContext, mediaStreamUrl, getCurrentArticleInfo().getArticleInfoId(), null);
                            } else {
                                mSelectedSingleMediaFileName = mediaFileName;
                                openSingleMediaFileDownloadingDialog(mContext);
                            }
                        }
                    }
                });
    }

    private String getSelectedSingleMediaFileName() {
        return mSelectedSingleMediaFileName;
    }

    private boolean isDisplaySingleMediaDownloadDialog() {
        return mDisplaySingleMediaDownloadDialog;
    }

    private void setDisplaySingleMediaDownloadDialog(boolean displaySingleMediaDownloadDialog) {
        mDisplaySingleMediaDownloadDialog = displaySingleMediaDownloadDialog;
    }

    private int getSingleMediaFileSize() {
        return mSingleMediaFileSize;
    }

    /**
     * Reads the first row for this article, and no row means no banner. The IPAuthManager session
     * hash decides: an IP mapped to false hides the banner, and a missing or true entry shows it
     * with the row's text when articleOAIdentifier is 0 or 7, else the containsKey result stands.
     * Example: an IP mapped to true with identifier 3 gives showBanner true and no text.
     */
    private ArticleIpBanner getArticleIpBanner(Context context) {

        ArticleIpBanner articleIpBanner = new ArticleIpBanner();
        // try-with-resources closes the cursor and accepts a null cursor without calling close.
        try (Cursor cursor = context.getContentResolver().query(JBSMContract.AuthenticationTable.CONTENT_URI, new String[]{"banner_text", "authenticated_ip_address"}, "article_info_id = ?", new String[]{getAccessParameters().articleInfoId}, null)) {

            if (cursor == null || cursor.getCount() == 0) {
                articleIpBanner.setShowBanner(false);
            } else {
                cursor.moveToFirst();
                String ipAddress = cursor.getString(1);
                Boolean isAutoCall = IPAuthManager.getInstance().getBannerSessionHash().get(ipAddress);

                articleIpBanner.setAuthIpAddress(ipAddress);

                if (IPAuthManager.getInstance().getBannerSessionHash() == null || IPAuthManager.getInstance().getBannerSessionHash().isEmpty()) {
                    articleIpBanner.setShowBanner(false);

                } else if (IPAuthManager.getInstance().getBannerSessionHash().containsKey(ipAddress)) {
                    articleIpBanner.setShowBanner(true);
                } else {
                    articleIpBanner.setShowBanner(false);
                }

                if (isAutoCall == null || isAutoCall) {

                    if (getAccessParameters().articleOAIdentifier == 0 || getAccessParameters().articleOAIdentifier == 7) {
                        articleIpBanner.setBannerText(cursor.getString(0));
                        articleIpBanner.setShowBanner(true);
                    }
                } else {
                    articleIpBanner.setShowBanner(false);
                }
            }
        }
        return articleIpBanner;
    }

    /**
     * Uses the same size choice as showSupplementaryDownloadDialog, but these dialogs get no theme
     * model, and the login dialog gets fixed text arguments.
     */
    public void showSupplementaryDialog(Context context) {

        if (getAccessParameters() == null) {
            return;
        }
        int size;

        if (getAccessParameters().articleDownloadStatus == 44) {
            if (getAccessParameters().isSupplementDownloaded == 42) {
                UIUtils.showSnackBar(context, mContentView, R.string.supplement_downloading, 0, mThemeModel.getColorPrimary());
                return;
            } else if (getAccessParameters().isAIP) {
                size = getAccessParameters().supplementSize;
            } else {
                size = getAccessParameters().articleSupplementSize;
            }
        } else {

            if (getAccessParameters().isAbstractSupplementDownlaoded == 42) {
                UIUtils.showSnackBar(context, mContentView, R.string.supplement_downloading, 0, mThemeModel.getColorPrimary());
                return;
            } else {
                size = getAccessParameters().abstractSupplementSize;
            }
        }
        setLoginRequired(LoginUtils.isLoginRequired(context, getAccessParameters()));

        if (isLoginRequired()) {
            setDisplaySingleMediaDownloadDialog(false);
            CustomDialog customDialog = new CustomDialog(context, getAccessParameters());
            customDialog.setOnDialogButtonClickListener(mOnDialogButtonClickListener);
            customDialog.showDialog(8, "9.99", "111.00");
        } else {
            CustomDialog customDialog = new CustomDialog(context, getAccessParameters());
            customDialog.setOnDialogButtonClickListener(mOnDialogButtonClickListener);
            customDialog.showDialog(6, AppUtils.convertBytesToString(size), "Article");
        }
    }

    /**
     * Looks up the table model in the background by article id and journal ISSN and delivers it on
     * the main thread; access parameters must be set.
     */
    public void uriInterceptSingleTable(Context context, InterceptTableViewModel interceptTableViewModel, SingleObserver<InterceptTableViewModel> tableViewModelSingleObserver) {
        Single.fromCallable(() -> {
            ArticleHelper articleHelper = new ArticleHelper();
            return articleHelper.getArticleTableViewModel(context, interceptTableViewModel, getCurrentArticleInfo().getArticleInfoId(), getAccessParameters().journalISSN);
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tableViewModelSingleObserver);
    }

    /**
     * Type 2 asks for a GIF model keyed by the small file name; any other type asks for a PNG
     * model keyed by the last path segment, with _lrg removed and trimmed. Example:
     * .../fig2_lrg.png becomes fig2.png.
     */
    public void uriInterceptImages(Context context, InterceptImageViewModel imageViewModel, SingleObserver<InterceptImageViewModel> imageViewModelObserver) {
        Callable<InterceptImageViewModel> callable;
        String absoluteFileName = imageViewModel.getUrl();
        if (imageViewModel.getType() == 2) {
            String smallFileName = AppUtils.getSmallFileName(absoluteFileName);
            callable = () -> {
                ArticleHelper articleHelper = new ArticleHelper();
                return articleHelper.getArticleImageViewModelForGif(context, imageViewModel, getCurrentArticleInfo().getArticleInfoId(), smallFileName);
            };
        } else {
            String fileNameWithExt = absoluteFileName.substring(absoluteFileName.lastIndexOf("/") + 1, absoluteFileName.length()).replace("_lrg", "");
            callable = () -> {
                ArticleHelper articleHelper = new ArticleHelper();
                return articleHelper.getArticleImageViewModelForPng(context, imageViewModel, getCurrentArticleInfo().getArticleInfoId(), fileNameWithExt.trim());
            };
        }
        Single.fromCallable(callable)
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(imageViewModelObserver);
    }

    /**
     * Sets the theme colors on the progress bar, the title and the back button.
     */
    public void setThemeColorsForCommonViews(ProgressBar mSeekbar, TextView mTvArticleTitle, ImageView ivBackButton) {
        mSeekbar.getIndeterminateDrawable().setColorFilter(Color.parseColor(mThemeModel.getColorAccent()), PorterDuff.Mode.MULTIPLY);
        mTvArticleTitle.setTextColor(Color.parseColor(mThemeModel.getColorAccent()));

        // mutate gives the back icon its own drawable state, so the tint stays off other views
        // that share the drawable.
        androidx.core.graphics.drawable.DrawableCompat.setTintList(ivBackButton.getDrawable().mutate(), ColorStateList.valueOf(Color.parseColor(mThemeModel.getColorSecondary())));

    }

    public ThemeModel getThemeModel() {
        return mThemeModel;
    }

    /**
     * With network, asks the PDF service to download into '<default download dir>/.<ISSN>/<pdf
     * folder>' and delivers the file on the main thread; which thread the download uses is up to
     * the service's Single. Without network, it only shows a snackbar.
     */
    public void viewArticlePdf(Context context, SingleObserver<File> fileSingleObserver) {
        if (AppUtils.checkNetwork(context)) {
            String pdfDirectoryPath = new File(DownloadConstants.getDefaultDownloadDirectory(context), "." + getAccessParameters().journalISSN + "/" + context.getString(R.string.folder_pdf)).toString();

            Single<File> fileSingle = ContentServiceFactory.getDownloadArticlePdfService().process(context, getAccessParameters().journalISSN, getCurrentArticleInfo().getArticleInfoId(), pdfDirectoryPath);
            fileSingle
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(fileSingleObserver);
        } else {
            UIUtils.showSnackBar(context, mContentView, context.getString(R.string.msg_network_error), -1, getThemeModel().getColorPrimary());
        }
    }

    /**
     * Watches the abstract folder for MODIFY events and pushes true to
     * mArticleAbstractFileObserver for each change of the tracked file name. With no observer set,
     * it stops itself; isWatching prevents a second start.
     */
    private class MyFileObserver extends FileObserver {

        private String mFileName;
        private boolean isWatching;

        private MyFileObserver(String path, String name) {
            super(path, FileObserver.MODIFY);
            mFileName = name;
        }

        private String getFileName() {
            return mFileName;
        }

        @Override
        public void onEvent(int event, String path) {

            // FileObserver calls onEvent on its own thread with a path relative to the watched
            // folder, so it is compared with the bare file name, and the result is moved to the
            // main thread.
            if (event == FileObserver.MODIFY && mFileName.equals(path)) {

                if (mArticleAbstractFileObserver == null) {
                    Log.v(ArticleDetailActivityPresenter.class.getSimpleName(), "File Observer is empty.");
                    stopFileObserver();
                    return;
                }
                Single.just(Boolean.valueOf(true))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(mArticleAbstractFileObserver);
            }
        }

        @Override
        public void startWatching() {
            if (!isWatching) {
                super.startWatching();
                isWatching = true;
            }
        }

        @Override
        public void stopWatching() {
            super.stopWatching();
            isWatching = false;
        }
    }
}
