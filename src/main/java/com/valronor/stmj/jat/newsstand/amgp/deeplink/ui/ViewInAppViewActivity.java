/*
 * Shows one article named by a deep link inside a WebView. It loads the article's abstract or
 * downloaded full text from local files, and starts a full-text download when access allows.
 * onCreate reads the link model and themes the screen; setupArticle resolves the journal id;
 * processIssueContent reads the issue date for the button; processArticleContent loads the article
 * from the database. callAccessControlForArticleDisplay then runs an access check whose result
 * picks the abstract, the full text, a login dialog or a download. Database, access and timer work
 * report back on the main thread through chains held in one CompositeDisposable that onDestroy
 * disposes. mParams is set by openAbstract and openFullText and read later by the page-finished
 * hook, the file observer and the download receiver.
 */
package com.valronor.stmj.jat.newsstand.amgp.deeplink.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.FileObserver;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.accesscontrol.AccessController;
import com.valronor.stmj.jat.newsstand.amgp.accesscontrol.AccessParameters;
import com.valronor.stmj.jat.newsstand.amgp.analytics.AnalyticsManager;
import com.valronor.stmj.jat.newsstand.amgp.api.AppURLs;
import com.valronor.stmj.jat.newsstand.amgp.api.ArticleHelper;
import com.valronor.stmj.jat.newsstand.amgp.api.IssueHelper;
import com.valronor.stmj.jat.newsstand.amgp.api.JournalHelper;
import com.valronor.stmj.jat.newsstand.amgp.app.view.AppBaseActivity;
import com.valronor.stmj.jat.newsstand.amgp.bean.ArticleInfo;
import com.valronor.stmj.jat.newsstand.amgp.deeplink.bean.DeepLinkInfoModel;
import com.valronor.stmj.jat.newsstand.amgp.deeplink.callback.IDeepLinkNotificationCallBack;
import com.valronor.stmj.jat.newsstand.amgp.deeplink.utils.DeepLinkUtilities;
import com.valronor.stmj.jat.newsstand.amgp.dialog.CustomDialog;
import com.valronor.stmj.jat.newsstand.amgp.download.ContentDownloadHelper;
import com.valronor.stmj.jat.newsstand.amgp.download.manager.utils.DownloadUtils;
import com.valronor.stmj.jat.newsstand.amgp.login.model.LoginNavigationModel;
import com.valronor.stmj.jat.newsstand.amgp.login.view.LoginActivity;
import com.valronor.stmj.jat.newsstand.amgp.receiver.ArticleDownloadReceiver;
import com.valronor.stmj.jat.newsstand.amgp.theme.ThemeHelper;
import com.valronor.stmj.jat.newsstand.amgp.theme.model.ThemeModel;
import com.valronor.stmj.jat.newsstand.amgp.utils.AppUtils;
import com.valronor.stmj.jat.newsstand.amgp.utils.OaUtils;
import com.valronor.stmj.jat.newsstand.amgp.utils.UIUtils;

import io.reactivex.Completable;
import io.reactivex.functions.Consumer;
import io.reactivex.Single;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Activity for InApp Reference View of article
 */

public class ViewInAppViewActivity extends AppBaseActivity {
    /**
     * Static so the static OnServiceCallbackComplete can reach an activity through it. It is
     * assigned only when the article is missing from the local database, just before the
     * web-service fallback call. While it is null, onComplete does nothing.
     */
    private static OnCallAccessControl mOnCallAccessControl;
    @BindView(R.id.activity_view_in_app_webview)
    WebView mWvViewInApp;
    @BindView(R.id.activity_view_in_app_btn_view_article_in_issue)
    Button mBtnViewArticleInIssue;
    @BindView(R.id.activity_view_in_app_pb_webview_loader)
    ProgressBar mProgressBarWebViewLoader;
    @BindView(R.id.activity_view_in_app_iv_branding_image)
    ImageView mIvBrandingImage;
    @BindView(R.id.activity_view_in_app_rl_content)
    RelativeLayout mRlContent;
    @BindView(R.id.activity_view_in_app_toolbar)
    Toolbar mToolbar;
    @BindView(R.id.activity_view_in_app_fl_article_download_container)
    View mArticleDownloadContentContainer;
    @BindView(R.id.activity_view_in_app_ib_article_download)
    ImageButton ibArticleDetailArticleDownload;
    @BindView(R.id.activity_view_in_app_pb_article_download)
    ProgressBar mProgressArticleDownload;
    private DeepLinkInfoModel mDeepLinkInfoModel;
    /**
     * Starts as a default model so it is never null; setupThemeModel replaces it from the link's
     * ISSN before any view is tinted.
     */
    private ThemeModel mThemeModel = new ThemeModel();
    /**
     * A default empty article, so onPageFinished and loadNoAbstractHtml can read OA info before
     * processArticleContent replaces it with the stored article.
     */
    private ArticleInfo mArticleInfo = new ArticleInfo();
    /**
     * Holds the issue release date read from the database; a blank value keeps the button's plain
     * label.
     */
    private String mIssueReleaseDate;
    /**
     * Access result stored by openAbstract and openFullText; it stays null until one of them runs,
     * which the download listener checks for.
     */
    private AccessParameters mParams;
    /**
     * Cleared on the first access result that needs login. The login dialog therefore appears only
     * from the second such result on, e.g. after a tap on the download button, and not on the
     * automatic first check.
     */
    private boolean isFirstTime = true;
    /**
     * Passed as a string to the access checks. It comes from the link or from the ISSN lookup in
     * setupArticle, and is re-read from the link model after the web-service fallback.
     */
    private int mJournalID;
    private io.reactivex.disposables.CompositeDisposable mCompositeDisposable;
    /**
     * Watches for the abstract file while the generated no-abstract page is shown; it is reused
     * while it targets the same file name.
     */
    private MyFileObserver mFileObserver;
    /**
     * One client serves the activity's whole life, so its alreadyLoaded flag spans every page
     * loaded into the WebView.
     */
    private WebViewReferenceClient mWebViewReferenceClient = new WebViewReferenceClient();
    private ArticleDownloadReceiver mDownloadBroadcastReceiver;
    /**
     * Receives download status broadcasts only while the activity is resumed, because the receiver
     * is registered in onResume and unregistered in onPause.
     */
    private ArticleDownloadReceiver.OnDownloadStatusChangeListener mArticleDownloadStatusChangeListener = updatedArticleInfo -> {
        showArticleDownloadOptions(updatedArticleInfo.getDownloadStatus());

        // Only an update with entry subtype 1212 and status 44 (full text downloaded) switches the
        // view to full text. The status is copied into mParams first, so the next onPageFinished
        // passes false as its last argument. While mParams is null nothing opens, since
        // openFullText reads the ISSN, article id and html file name from it.
        if (updatedArticleInfo.getEntrySubType() == 1212 && updatedArticleInfo.getDownloadStatus() == 44) {
            if (mParams != null) {
                mParams.articleDownloadStatus = updatedArticleInfo.getDownloadStatus();
                openFullText(mParams);
            }
        }

    };

    /**
     * The deep-link extra is required: without it the activity finishes before any theme or
     * WebView setup, because every later step reads mDeepLinkInfoModel. Order matters here. The
     * theme model must be chosen before setupThemeBasedOnJournal parses its colors, and the
     * WebView client must be set before setupArticle starts the chain that loads pages.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Allow vector drawables to be loaded from resources
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        setContentView(R.layout.activity_view_in_app);
        ButterKnife.bind(this);
        //Set Support for Action Bar

        AppUtils.setPortraitMode(this);
        // Every Rx chain in this activity is added to this one container, so onDestroy can cancel
        // them together.
        mCompositeDisposable = new io.reactivex.disposables.CompositeDisposable();
        setSupportActionBar(mToolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
        }

        if (getIntent().getParcelableExtra(getString(R.string.EXTRA_DEEP_LINK_INFO)) == null) {
            finish();
            return;
        }
        mDeepLinkInfoModel = getIntent().getParcelableExtra(getString(R.string.EXTRA_DEEP_LINK_INFO));

        setupThemeModel();

        setupThemeBasedOnJournal();

        configureBrandingLogoInToolBar(mIvBrandingImage);

        // setting data for base class
        setAppBaseActivityData();

        setWebViewData();

        setupArticle();
    }

    /**
     * Set up theme color based on the journal of the deep link.
     */
    private void setupThemeModel() {
        // A blank ISSN falls back to the app-wide theme; otherwise the journal's theme is used.
        // configureBrandingLogoInToolBar makes the same choice for the logo.
        mThemeModel = StringUtils.isBlank(mDeepLinkInfoModel.getJournalIssn()) ? ThemeHelper.getInstance().getAppThemeModel() : ThemeHelper.getInstance().getThemeModel(mDeepLinkInfoModel.getJournalIssn());
    }

    /**
     * Tints the loader, button, download icon, download container and download progress. mutate()
     * gives each drawable its own state, so a tint applied here does not change the same drawable
     * shown elsewhere. Color.parseColor throws IllegalArgumentException for a color string it
     * cannot parse.
     */
    private void setupThemeBasedOnJournal() {
        mProgressBarWebViewLoader.getIndeterminateDrawable().setColorFilter(Color.parseColor(mThemeModel.getColorAccent()), PorterDuff.Mode.MULTIPLY);
        mBtnViewArticleInIssue.setBackgroundColor(Color.parseColor(mThemeModel.getColorAccent()));

        androidx.core.graphics.drawable.DrawableCompat.setTint(ibArticleDetailArticleDownload.getDrawable().mutate(), Color.parseColor(mThemeModel.getColorAccent()));

        androidx.core.graphics.drawable.DrawableCompat.setTint(mArticleDownloadContentContainer.getBackground().mutate(), Color.WHITE);

        androidx.core.graphics.drawable.DrawableCompat.setTint(mProgressArticleDownload.getIndeterminateDrawable().mutate(), Color.parseColor(mThemeModel.getColorAccent()));

        // The status bar is colored before the action bar check, so it is set even without an
        // action bar; only the toolbar background depends on that check.
        UIUtils.setStatusBarColor(this, Color.parseColor(mThemeModel.getColorPrimaryDark()));
        if (getSupportActionBar() == null)
            return;

        UIUtils.setToolBarBackground(getSupportActionBar(), this, Color.parseColor(mThemeModel.getColorToolBar()));
    }

    /**
     * Settings webview properties
     */
    private void setWebViewData() {
        // JavaScript is required because the pages are driven by javascript: URLs.
        // populateArticleInfoHtmlForAndroid runs after each load, and handleReferenceLinks and
        // attachTableEvents run after the full text loads.
        mWvViewInApp.getSettings().setJavaScriptEnabled(true);
        // LOAD_NO_CACHE tells the WebView not to serve these loads from its cache.
        mWvViewInApp.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Keep Only Link Navigation in WebView - after restrict code for Url Navigation
        mWvViewInApp.setWebViewClient(mWebViewReferenceClient);

        mWvViewInApp.setWebChromeClient(new WebChromeClient());
    }

    /**
     * Resolves the journal id first, because the access checks need it. A zero id in the link is
     * looked up by ISSN on a new thread and written back into the link model. Either branch then
     * hides the WebView, sets the loader to 20 and starts the issue and article chain with article
     * processing enabled.
     */
    private void setupArticle() {
        // Get Journal Info from Db if not exist
        if (mDeepLinkInfoModel.getJournalId() == 0) {

            // If the lookup fails, only a log line is written, and no issue or article is
            // processed.
            mCompositeDisposable.add(
                    Single.fromCallable(() -> new JournalHelper().getJournalId(ViewInAppViewActivity.this, mDeepLinkInfoModel.getJournalIssn()))
                            .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(journalId -> {

                                mJournalID = journalId;
                                // Written back so OnCallAccessControl, which re-reads the id from
                                // the link model, sees the looked-up value.
                                mDeepLinkInfoModel.setJournalId(mJournalID);

                                // Update UI, Loading UI in Background
                                mWvViewInApp.setVisibility(View.GONE);
                                mProgressBarWebViewLoader.setProgress(20);

                                processIssueContent(mDeepLinkInfoModel.getIssuePii(), true);
                            }, e -> Log.e(this.getClass().getName(), "RxError on setupArticle get journal id from db Call: " + e.getMessage(), e))
            );

        } else {
            mJournalID = mDeepLinkInfoModel.getJournalId();
            mWvViewInApp.setVisibility(View.GONE);
            mProgressBarWebViewLoader.setProgress(20);
            processIssueContent(mDeepLinkInfoModel.getIssuePii(), true);
        }
    }

    /**
     * The navigation dialog receives the whole link model. This button becomes visible in
     * onPageFinished.
     */
    @OnClick(R.id.activity_view_in_app_btn_view_article_in_issue)
    public void onViewArticleInIssueClick(View v) {
        DeepLinkUtilities.getInstance().showViewInAppNavigationDialog(ViewInAppViewActivity.this, mDeepLinkInfoModel);
    }

    /**
     * Keeps navigation inside the article's own files. Both override hooks return true, so the
     * WebView never follows a link by itself; loadUrlInView decides whether to load the URL or
     * show the navigation dialog.
     */
    private class WebViewReferenceClient extends WebViewClient {
        /**
         * Set on the first page start and never cleared, so only the first load shows the loader
         * and hides the content.
         */
        private boolean alreadyLoaded = false;

        /**
         * Older-API hook: a non-blank URL is filtered by loadUrlInView, and a blank one opens the
         * navigation dialog.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Dialog navigator in case any error happened, url is blank in some cases
            if (StringUtils.isNotBlank(url))
                loadUrlInView(view, url);
            else {
                DeepLinkUtilities.getInstance().showViewInAppNavigationDialog(ViewInAppViewActivity.this, mDeepLinkInfoModel);
            }

            return true;
        }

        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public boolean shouldOverrideUrlLoading(WebView view,
                                                WebResourceRequest request) {
            // A request without a URL is dropped: nothing loads and no dialog appears.
            if (request.getUrl() != null) {
                loadUrlInView(view, request.getUrl().toString());
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Later loads skip the loader and the super call, so the content stays visible while
            // they load, e.g. when the abstract replaces the no-abstract page.
            if (alreadyLoaded) {
                return;
            }

            super.onPageStarted(view, url, favicon);
            mProgressBarWebViewLoader.setVisibility(View.VISIBLE);
            mRlContent.setVisibility(View.GONE);

            alreadyLoaded = true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Runs on every finished load, the first included, so each page gets the theme script
            // and the OA info.
            super.onPageFinished(view, url);
            mProgressBarWebViewLoader.setVisibility(View.GONE);
            mRlContent.setVisibility(View.VISIBLE);

            AppUtils.handleInlineScript(AppUtils.scriptToApplyNewJsChanges(mThemeModel.getColorPrimary(), mThemeModel.getColorSecondary()), mWvViewInApp);

            // Passes the OA HTML, escaped for JS, inside a double quoted JS string. The last
            // argument is true unless the full text is downloaded (44). mParams must already be set here, as openAbstract and
            // openFullText do before loading.
            view.loadUrl("javascript:populateArticleInfoHtmlForAndroid(\"" + ((mArticleInfo.getOaInfo() != null && mArticleInfo.getOaInfo().getOaInfoHtml() != null) ? StringEscapeUtils.escapeEcmaScript(mArticleInfo.getOaInfo().getOaInfoHtml()) : "") + "\"," + mArticleInfo.isUpdated() + "," + (mParams.articleDownloadStatus != 44) + ")");

            // The navigation button becomes visible only after a page has finished loading.
            mBtnViewArticleInIssue.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
            // Keys go to the WebView; a key loads nothing.
            return false;
        }
    }

    /**
     * Loads only URLs whose end matches the abstract or full-text HTML file name, such as a link
     * between the article's own pages. Anything else, blank included, opens the navigation dialog
     * instead.
     */
    private void loadUrlInView(WebView view, String url) {
        if (StringUtils.isNotBlank(url) && (url.endsWith(getString(R.string.file_name_abs_html)) ||
                (url.endsWith(getString(R.string.file_name_fulltext_html))))) {
            view.loadUrl(url);
        } else {
            DeepLinkUtilities.getInstance().showViewInAppNavigationDialog(ViewInAppViewActivity.this, mDeepLinkInfoModel);
        }
    }

    /**
     * Process content for display
     */
    private void processIssueContent(String rLinkIssue, boolean needToProcessArticleInfo) {
        // Reads the issue release date on a new thread and refreshes the button label. An error
        // keeps the previous date and still continues, so a missing issue never blocks the
        // article. With needToProcessArticleInfo false, as when called from the access result,
        // only the label is refreshed.
        mCompositeDisposable.add(Single.fromCallable(() -> getIssueTitleFromDb(rLinkIssue))
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(issueTitleFromDb -> {
                    // Only a non-null date reaches this branch: RxJava 2 turns a null returned
                    // from fromCallable into an error, which the second handler treats like a
                    // failed read.
                    mIssueReleaseDate = issueTitleFromDb;
                    setupTitleAndNavigationButton();
                    if (needToProcessArticleInfo) {
                        processArticleContent();
                    }
                }, e -> {
                    // Displaying of Issue tittle is not a mandatory step, its a feature to navigate user to appropriate issue date
                    // Ignoring this error makes article view still visible to user
                    setupTitleAndNavigationButton();
                    if (needToProcessArticleInfo) {
                        processArticleContent();
                    }
                    Log.e(this.getClass().getName(), "RxError on processIssueContent Call: " + e.getMessage(), e);

                }));
    }

    /**
     * Process Article for Display
     */
    private void processArticleContent() {
        // A link to a journal, an issue or the news names no article to show here: it is offered
        // for opening at once.
        if (StringUtils.isBlank(mDeepLinkInfoModel.getArticleInfoId())) {
            DeepLinkUtilities.getInstance().showViewInAppNavigationDialog(this, mDeepLinkInfoModel);
            return;
        }

        // Loads the article on a new thread, passing OA info for the journal, issue and article
        // (each with defaults) and the top-article flag. These extra lookups are evaluated inside
        // the callable, so they also run off the main thread.
        mCompositeDisposable.add(
                Single.fromCallable(() -> new ArticleHelper().getArticleInfoDetails(ViewInAppViewActivity.this, mDeepLinkInfoModel.getArticleInfoId(), mDeepLinkInfoModel.getJournalIssn(),
                        OaUtils.getOaInfoWithDefault(getApplicationContext(), mDeepLinkInfoModel.getJournalIssn()),
                        OaUtils.getOaInfoWithDefault(getApplicationContext(), mDeepLinkInfoModel.getIssuePii()),
                        OaUtils.getOaInfoWithDefault(getApplicationContext(), mDeepLinkInfoModel.getArticleInfoId()),
                        new ArticleHelper().isTopArticleExist(getApplicationContext(), mDeepLinkInfoModel.getArticleInfoId())
                ))
                        .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(articleInfo -> {

                            // A blank id in the result means the article is not stored locally;
                            // the error handler below takes the same fallback. The fallback asks
                            // the web service for the section, and OnServiceCallbackComplete then
                            // reruns analytics and the access check through mOnCallAccessControl.
                            if (StringUtils.isBlank(articleInfo.getArticleInfoId())) {

                                // Article can be not available in offline db because of DB corruption or failed to save
                                // To handle this case we need Nullable reference of CallAccess Control listener
                                mOnCallAccessControl = new ViewInAppViewActivity.OnCallAccessControl();

                                DeepLinkUtilities.getInstance().handleDeepLinkSectionWsCall(getApplicationContext(), mDeepLinkInfoModel, new OnServiceCallbackComplete());
                                return;
                            } else {
                                // Only a found article replaces the default model, and the
                                // download controls are set to its stored status.
                                mArticleInfo = articleInfo;
                                showArticleDownloadOptions(mArticleInfo.getDownloadStatus());
                            }
                            //Process data for content, analytics and display article content
                            processAnalytics();
                            // Analytics is tagged before the access check, in the same order as
                            // OnCallAccessControl.onCallAccessControl uses.
                            callAccessControlForArticleDisplay();

                        }, e -> {
                            Log.e(this.getClass().getName(), "RxError on processArticleContent Call: " + e.getMessage(), e);

                            // Article can be not available in offline db because of DB corruption or failed to save
                            // To handle this case we need Nullable reference of CallAccess Control listener
                            mOnCallAccessControl = new ViewInAppViewActivity.OnCallAccessControl();

                            DeepLinkUtilities.getInstance().handleDeepLinkSectionWsCall(getApplicationContext(), mDeepLinkInfoModel, new OnServiceCallbackComplete());
                        })
        );
    }

    /**
     * Process Analytics
     */
    private void processAnalytics() {
        // Tags the reference-link view with whatever mArticleInfo holds at call time; in the
        // web-service fallback that is still the model held before the fallback.
        AnalyticsManager.getInstance().tagReferenceLinkB(getApplicationContext(), mArticleInfo);
    }

    /**
     * Wraps the issue-article check in a Single, so nothing runs until subscription, and it runs
     * on the thread the subscriber chooses.
     */
    private Single<AccessParameters> getIssueArticleAccessController(Context context, String journalId, String rLinkIssue, String rLinkArticle) {
        return Single.fromCallable(() -> AccessController.checkAccessForIssueArticle(context, journalId, rLinkIssue, rLinkArticle));
    }

    /**
     * get aipArticle access params
     */
    private Single<AccessParameters> getAipArticleAccessController(Context context, String journalId, String rLinkArticle) {
        // Same deferral as the issue variant, but without an issue PII, for AIP articles.
        return Single.fromCallable(() -> AccessController.checkAccessForAipArticle(context, journalId, rLinkArticle));
    }

    /**
     * getting issue date from db
     */
    private String getIssueTitleFromDb(String rLinkIssue) {
        // Returns the issue's release date, which the navigation button label shows.
        return new IssueHelper().getIssueReleaseDateBasedOnResolution(getApplicationContext(), rLinkIssue);
    }

    private void setupTitleAndNavigationButton() {
        // A blank date gives the plain label; otherwise the date is formatted into
        // title_go_to_view_with_title.
        if (StringUtils.isBlank(mIssueReleaseDate)) {
            mBtnViewArticleInIssue.setText(R.string.title_go_to_view);
        } else {
            mBtnViewArticleInIssue.setText(getString(R.string.title_go_to_view_with_title, mIssueReleaseDate));

        }
    }

    /**
     * Used only by the web-service fallback. It loads the article's OA info on a new thread into
     * the current model, then runs the access check; an error only logs, so no access check
     * follows.
     */
    private void processArticleOaInfoFromDb(String rLinkArticle) {
        mCompositeDisposable.add(
                Single.fromCallable(() -> OaUtils.getOaInfoWithDefault(ViewInAppViewActivity.this, rLinkArticle))
                        .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(oaInfo -> {
                            mArticleInfo.setOaInfo(oaInfo);
                            callAccessControlForArticleDisplay();
                        }, e -> Log.e(this.getClass().getName(), "RxError on processArticleOaInfoFromDb Call: " + e.getMessage(), e))
        );
    }

    /**
     * Also bound to the download button, so a tap reruns the whole access check. A login-needed
     * result then shows the login dialog, because isFirstTime is already cleared, and a result
     * granting access starts the full-text download.
     */
    @OnClick(R.id.activity_view_in_app_ib_article_download)
    public void callAccessControlForArticleDisplay() {
        // An article fetched for the link is not read back, so a link naming no issue tells an
        // article in press.
        if (mArticleInfo.isAip() || StringUtils.isBlank(mDeepLinkInfoModel.getIssuePii()))
            mCompositeDisposable.add(
                    getAipArticleAccessController(getApplicationContext(), String.valueOf(mJournalID), mDeepLinkInfoModel.getArticleInfoId())
                            .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(getArticleAccessControllerObserver(getApplicationContext()))
            );

        else
            mCompositeDisposable.add(
                    getIssueArticleAccessController(getApplicationContext(), String.valueOf(mJournalID), mDeepLinkInfoModel.getIssuePii(), mDeepLinkInfoModel.getArticleInfoId())
                            .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(getArticleAccessControllerObserver(getApplicationContext()))
            );

    }

    /**
     * Returns the handler for the access result, which runs on the main thread. It first refreshes
     * the issue label from the result's issue PII without processing the article again.
     */
    private Consumer<AccessParameters> getArticleAccessControllerObserver(Context context) {
        return accessParameters -> {

            // Refresh issue title
            processIssueContent(accessParameters.issuePii, false);

            // get status of article download
            // 0 = not downloaded
            // 41 = abstract downloading in progress
            // 43 = abstract has been downloaded
            // 42 = full text downloading in progress
            // 44 = full text has been downloaded
            switch (accessParameters.articleDownloadStatus) {

                // Cases 0 and 41 open the abstract and fall through to the network and login
                // checks below, so they may start a download. Cases 42 and 43 open the abstract
                // and stop, and 44 shows the full text and stops. Any other status opens nothing
                // here but still reaches the checks.
                case 0:
                    openAbstract(accessParameters);
                    break;

                case 41:
                    // download of abstract in progress so show go to abstarct only
                    openAbstract(accessParameters);
                    break;

                case 42:
                    // download of full text in progress so show go to abstarct only
                case 43:
                    openAbstract(accessParameters);
                    return;

                case 44:
                    openFullText(accessParameters);
                    handleDownloadBadge();
                    return;
                default:
                    break;
            }

            // Without a network, neither the login dialog nor a download is offered; any abstract
            // opened by the switch stays.
            if (!AppUtils.checkNetwork(context)) {
                //not required to show any dialog here
                return;
            }

            //CheckAccess
            if (accessParameters.isLoginNeeded) {
                // Opens the abstract with these parameters, also for statuses the switch did not
                // open.
                openAbstract(accessParameters);

                if (!isFirstTime) {
                    // Dialog type 1 makes the existing-member button use REQUEST_LOGIN, and a
                    // successful result for that request reruns this check in onActivityResult.
                    CustomDialog dialog = new CustomDialog(ViewInAppViewActivity.this, accessParameters);
                    dialog.setThemeModel(mThemeModel);
                    dialog.setOnDialogButtonClickListener(onDialogButtonClickListener);
                    dialog.showDialog(1, "", "");
                }
                isFirstTime = false;
            } else {
                // triggering offline Download of Article Full Text
                mParams.articleDownloadStatus = 42;
                showArticleDownloadOptions(mParams.articleDownloadStatus);

                // A journalId string that is not a number makes Integer.parseInt throw
                // NumberFormatException.
                ContentDownloadHelper.getInstance().startDownloadSelectedArticleFullText(getApplicationContext(), Integer.parseInt(accessParameters.journalId), accessParameters.journalISSN, accessParameters.issuePii, accessParameters.articleInfoId);
                handleDownloadBadge();
            }
        };
    }

    /**
     * Show hide options for article download
     */
    private void showArticleDownloadOptions(int articleDownloadStatus) {
        // Maps a status to the download controls. Status 42 shows the progress bar in place of the
        // icon, 44 fades the whole container out, and anything else, 0 included, shows the icon
        // without progress.
        switch (articleDownloadStatus) {
            // in case of download in progress show hide download icon and show download progress
            case 42:
                mArticleDownloadContentContainer.setVisibility(View.VISIBLE);
                mProgressArticleDownload.setVisibility(View.VISIBLE);
                ibArticleDetailArticleDownload.setVisibility(View.GONE);
                break;
            // A 10 ms fade rather than an instant hide; the listener then removes the container
            // from the layout.
            case 44: {
                // in case download completed hide download container
                mArticleDownloadContentContainer.animate()
                        .alpha(0.0f)
                        .setDuration(10)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                mArticleDownloadContentContainer.setVisibility(View.GONE);
                                // Alpha is reset after hiding, so a later status that shows the
                                // container again makes it visible rather than transparent.
                                mArticleDownloadContentContainer.setAlpha(1f);
                            }

                            @Override
                            public void onAnimationStart(Animator animation) {
                                super.onAnimationStart(animation);
                            }
                        });
                break;
            }
            default:
                // in case none of download has been initiated yet
                mArticleDownloadContentContainer.setVisibility(View.VISIBLE);
                mProgressArticleDownload.setVisibility(View.GONE);
                ibArticleDetailArticleDownload.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Stores the parameters as the shared mParams, marked as a reference link, before loading,
     * because onPageFinished and the file observer read them. It loads the stored abstract file if
     * it exists in the article's abstract folder, and a generated no-abstract page otherwise.
     */
    private void openAbstract(AccessParameters accessParameter) {
        mParams = accessParameter;
        mParams.isReferenceLink = true;

        mWvViewInApp.setVisibility(View.VISIBLE);

        // check if the abstract file exists, and load the file into the webview
        File folderAbs = DownloadUtils.getPathFolderArticleAbstract(this, accessParameter.journalISSN, accessParameter.articleInfoId);
        File fileAbstractHTML = new File(folderAbs.getAbsolutePath(), getString(R.string.file_name_abs_html));


        if (fileAbstractHTML.exists()) {

            // load file into webview
            String absolutePathWI = AppUtils.getUrlForView(fileAbstractHTML);
            mWvViewInApp.loadUrl(absolutePathWI);
        } else {
            // load no abstract info html into webview
            loadNoAbstractHtml(mParams);
        }
    }

    /**
     * isObserver is true when the abstract is reported present but not yet downloaded and no
     * full-text download is running. For example, isAbstractPresent true, isAbstractDownloaded
     * false and status 0 give true, while status 42 gives false. The abstract file is watched only
     * when login is also needed, so it can replace this page once it is written.
     */
    private void loadNoAbstractHtml(final AccessParameters params) {

        boolean isObserver = false;
        if (params.isAbstractPresent && !params.isAbstractDownloaded
                && params.articleDownloadStatus != 42) {
            isObserver = true;
            if (params.isLoginNeeded) {
                File folderPath = DownloadUtils.getPathFolderArticleAbstract(ViewInAppViewActivity.this, params.journalISSN, params.articleInfoId);
                String parentPath = folderPath.getAbsolutePath();
                File fileAbstractHtml = new File(parentPath, getString(R.string.file_name_abs_html));
                setFileObserver(fileAbstractHtml);
            }
        }

        // A missing model or OA HTML gives empty strings to the generated page.
        String lancetColorName = mArticleInfo == null ? "" : mArticleInfo.getLancetArticleColorName();
        String oastText = (mArticleInfo != null && mArticleInfo.getOaInfo() != null && mArticleInfo.getOaInfo().getOaInfoHtml() != null) ? mArticleInfo.getOaInfo().getOaInfoHtml() : "";

        // The generated file gets the same getUrlForView conversion as a stored abstract before
        // loading.
        File noAbsHtmlFileName = AppUtils.getNoAbstractHtml(ViewInAppViewActivity.this, lancetColorName, params, isObserver, oastText);
        String noAbsHtmlPath = AppUtils.getUrlForView(noAbsHtmlFileName);

        // load into webview
        mWvViewInApp.loadUrl(noAbsHtmlPath);
    }

    /**
     * Keeps the existing observer when its file name matches, and otherwise builds a new one for
     * the file's folder.
     */
    private void setFileObserver(File fileAbstractHtml) {
        // create and schedule new file observer.
        if (mFileObserver == null || !mFileObserver.getFileName().equals(fileAbstractHtml.getName())) {
            File pathFolder = fileAbstractHtml.getParentFile();
            // The folder is created first because the observer watches the folder rather than the
            // file, and a path that does not exist cannot be watched.
            if (!pathFolder.exists()) {
                pathFolder.mkdirs();
            }
            mFileObserver = new MyFileObserver(pathFolder.getAbsolutePath(), fileAbstractHtml.getName());
        }
        // A repeat call does nothing while the observer is already watching, thanks to its
        // isWatching flag.
        mFileObserver.startWatching();
    }

    /**
     * Watches one folder for MODIFY events and reacts only to the named file.
     */
    private class MyFileObserver extends FileObserver {

        private String mFileName;
        /**
         * Tracks whether watching is active, so startWatching does not start twice and
         * setAbstractFileDownloaded stops only an active observer.
         */
        private boolean isWatching;

        MyFileObserver(String pathDir, String name) {
            super(pathDir, FileObserver.MODIFY);
            this.mFileName = name;
        }

        private String getFileName() {
            return mFileName;
        }

        /**
         * FileObserver delivers events on its own background thread, with the path relative to the
         * watched folder. The path is therefore compared with the bare file name, and the UI work
         * is posted to the main thread.
         */
        @Override
        public void onEvent(int event, String path) {
            if (event == FileObserver.MODIFY && mFileName.equals(path)) {
                runOnUiThread(() -> {
                    setAbstractFileDownloaded();
                });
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

    /**
     * Stops watching first, so further writes to the file do not reopen the page, then marks the
     * abstract downloaded. openAbstract now finds the file and loads it instead of the generated
     * page.
     */
    private void setAbstractFileDownloaded() {
        if (mFileObserver.isWatching) {
            mFileObserver.stopWatching();
        }
        mParams.isAbstractDownloaded = true;
        openAbstract(mParams);
    }

    /**
     * Load full text of the article if it has been downloaded
     */
    private void openFullText(AccessParameters accessParameters) {
        // Stores the shared parameters as openAbstract does. The full-text file is the one named
        // by accessParameters.html inside the article's full-text folder; if it does not exist,
        // nothing new is loaded.
        mParams = accessParameters;
        mParams.isReferenceLink = true;

        mWvViewInApp.setVisibility(View.VISIBLE);

        //Loading Full Text
        File fullTextPathFolder = DownloadUtils.getPathFolderArticleFullText(getApplicationContext(), accessParameters.journalISSN, accessParameters.articleInfoId);
        File fullTextPath = new File(fullTextPathFolder, accessParameters.html);

        if (fullTextPath.exists()) {
            String absolutePathWI = AppUtils.getUrlForView(fullTextPath);
            mWvViewInApp.loadUrl(absolutePathWI);

            // The reference and table scripts run after a fixed 2000 ms delay from the load call,
            // not from onPageFinished. The timer sits in the disposable set so onDestroy cancels
            // it, and the isDestroyed check covers a destroy between firing and running.
            mCompositeDisposable.add(Completable
                    .timer(2000, TimeUnit.MILLISECONDS)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(() -> {
                        if (ViewInAppViewActivity.this.isDestroyed()) {
                            return;
                        }

                        String crossRefUrl = AppURLs.getCrossReferenceUrl(ViewInAppViewActivity.this, accessParameters.journalISSN, accessParameters.articleInfoId);
                        // Passes the cross-reference URL and the consumer id string as
                        // single-quoted JavaScript arguments.
                        String javaScriptUrl = "javascript:handleReferenceLinks('" + crossRefUrl + "','" + getString(R.string.content_consumer_id) + "');";
                        mWvViewInApp.loadUrl(javaScriptUrl);
                        String loadJavaTableScriptUrl = "javascript: attachTableEvents();";
                        mWvViewInApp.loadUrl(loadJavaTableScriptUrl);
                    }));

        }


    }

    /**
     * Static, so it holds no reference to an activity. It reaches one only through the static
     * mOnCallAccessControl and skips both steps while that is null.
     */
    private static class OnServiceCallbackComplete implements IDeepLinkNotificationCallBack {
        @Override
        public void onComplete(Context context, DeepLinkInfoModel deepLinkInfoModel) {
            //Call on complete callback for ViewInApp
            if (mOnCallAccessControl != null) {
                // Update Issue Title View
                mOnCallAccessControl.onCallSetupIssueTitle();

                // Call Access Control for access to view article
                mOnCallAccessControl.onCallAccessControl();
            }
        }
    }

    /**
     * A non-static inner class, so each instance calls back into the activity that created it. It
     * refreshes the label when a date is known, then reruns the journal id, analytics, OA info and
     * access check.
     */
    private class OnCallAccessControl {

        void onCallSetupIssueTitle() {
            if (StringUtils.isNotBlank(mIssueReleaseDate))
                setupTitleAndNavigationButton();
        }

        /**
         * Re-reads the journal id from the link model before the access check converts it to a
         * string.
         */
        void onCallAccessControl() {
            mJournalID = mDeepLinkInfoModel.getJournalId();
            processAnalytics();
            processArticleOaInfoFromDb(mDeepLinkInfoModel.getArticleInfoId());
        }

    }

    /**
     * Only the existing-member button acts; other button ids do nothing here. The request code
     * depends on the dialog type: type 1, the one this activity shows, uses REQUEST_LOGIN, and any
     * other type uses REQUEST_LOGIN_FOR_SUPPLEMENT.
     */
    private CustomDialog.OnDialogButtonClickListener onDialogButtonClickListener = (dialog, id) -> {
        int existingMemberBtn = R.id.d_iao_button_existing_member;
        if (id == existingMemberBtn) {
            Intent loginIntent = new Intent(ViewInAppViewActivity.this, LoginActivity.class);
            loginIntent.putExtra(getString(R.string.EXTRA_LOGIN_NAVIGATION_MODEL), new LoginNavigationModel(dialog.getAccessParameters().journalISSN));
            startActivityForResult(loginIntent, dialog.getDialogType() == 1 ?
                    getResources().getInteger(R.integer.REQUEST_LOGIN) : getResources().getInteger(R.integer.REQUEST_LOGIN_FOR_SUPPLEMENT));
        }

    };

    /**
     * A blank ISSN shows the app branding; otherwise the journal's branding is shown.
     */
    public void configureBrandingLogoInToolBar(ImageView ibBrandingIconInToolBar) {
        if (StringUtils.isBlank(mDeepLinkInfoModel.getJournalIssn())) {
            UIUtils.setAppBrandingImageInToolBar(getApplicationContext(), ibBrandingIconInToolBar);
        } else {
            UIUtils.setBrandingImageInToolBar(getApplicationContext(), ibBrandingIconInToolBar, mDeepLinkInfoModel.getJournalIssn());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for REQUEST_LOGIN reruns the access check. Every other result,
        // REQUEST_LOGIN_FOR_SUPPLEMENT included, only gets the base-data refresh below.
        if (requestCode != getResources().getInteger(R.integer.REQUEST_LOGIN) || resultCode != getResources().getInteger(R.integer.LOGIN_SUCCESSFUL)) {

        } else {
            callAccessControlForArticleDisplay();
        }

        // setting data for base class
        setAppBaseActivityData();

    }

    // method to set valuse for base activity and handle download badges
    private void setAppBaseActivityData() {
        // Passes the link's ISSN and the theme's toolbar menu color to the base class; it runs at
        // creation and again after each returned result.
        setAppBaseActivityDataToDisplayDownloadBadge(mDeepLinkInfoModel.getJournalIssn(), mThemeModel.getColorToolBarMenuItem());
    }

    @Override
    public void onBackPressed() {
        // Back goes through closeAndFinish so the slide-out animation is used.
        closeAndFinish();
    }

    private void closeAndFinish() {
        finish();
        // overridePendingTransition is called right after finish so the exit uses these animations
        // instead of the default ones.
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_right);
    }

    @Override
    protected void onDestroy() {
        // Disposing cancels pending database, access and timer chains, so none of their callbacks
        // touch views after destroy. A disposed CompositeDisposable also disposes any chain added
        // to it later.
        if (mCompositeDisposable != null && !mCompositeDisposable.isDisposed())
            mCompositeDisposable.dispose();
        super.onDestroy();
    }

    /**
     * We don't want to receive any broadcast when we arenot in foreground
     */
    private void registerUnregisterDownloadReceiver(boolean shouldRegister) {
        // Registered through LocalBroadcastManager, so only broadcasts sent inside this app's
        // process arrive. A new receiver is created on each resume, and the following pause
        // unregisters that same instance.
        if (shouldRegister) {
            IntentFilter filter = new IntentFilter("com.valronor.stmj.jat.newsstand.amgp.intent.action.GET_DOWNLOADED_ARTICLE_STATUS");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            mDownloadBroadcastReceiver = new ArticleDownloadReceiver();
            mDownloadBroadcastReceiver.setDownloadStatusChangeListener(mArticleDownloadStatusChangeListener);
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).registerReceiver(mDownloadBroadcastReceiver, filter);
        } else {
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).unregisterReceiver(mDownloadBroadcastReceiver);
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        registerUnregisterDownloadReceiver(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        registerUnregisterDownloadReceiver(false);
    }
}
