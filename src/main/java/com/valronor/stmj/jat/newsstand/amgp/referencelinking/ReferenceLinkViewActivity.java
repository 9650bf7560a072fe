/*
 * Shows a reference link inside a WebView. The launching intent supplies the link and its theme,
 * and the link type sets the title and any analytics tag. A plain link loads its URL directly. An
 * article link first resolves the journal id and checks whether the article is stored locally,
 * using the deep-link helper (which calls back into onComplete) when it is not. It then runs an
 * access check and shows the full text, the abstract or a no-abstract page. Background steps run
 * on the computation scheduler, return to the main thread and share mJournalID, mReferenceLink and
 * mParams, with subscriptions held in one CompositeDisposable that onDestroy disposes.
 */
package com.valronor.stmj.jat.newsstand.amgp.referencelinking;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.accesscontrol.AccessController;
import com.valronor.stmj.jat.newsstand.amgp.accesscontrol.AccessParameters;
import com.valronor.stmj.jat.newsstand.amgp.analytics.AnalyticsManager;
import com.valronor.stmj.jat.newsstand.amgp.api.AnalyticsHelper;
import com.valronor.stmj.jat.newsstand.amgp.api.ArticleHelper;
import com.valronor.stmj.jat.newsstand.amgp.api.JournalHelper;
import com.valronor.stmj.jat.newsstand.amgp.deeplink.DeepLinkManager;
import com.valronor.stmj.jat.newsstand.amgp.deeplink.DeepLinkScreenId;
import com.valronor.stmj.jat.newsstand.amgp.deeplink.bean.DeepLinkInfoModel;
import com.valronor.stmj.jat.newsstand.amgp.deeplink.bean.ReferenceLink;
import com.valronor.stmj.jat.newsstand.amgp.deeplink.callback.IDeepLinkNotificationCallBack;
import com.valronor.stmj.jat.newsstand.amgp.deeplink.utils.DeepLinkUtilities;
import com.valronor.stmj.jat.newsstand.amgp.dialog.CustomDialog;
import com.valronor.stmj.jat.newsstand.amgp.download.ContentDownloadHelper;
import com.valronor.stmj.jat.newsstand.amgp.download.manager.utils.DownloadUtils;
import com.valronor.stmj.jat.newsstand.amgp.theme.model.ThemeModel;
import com.valronor.stmj.jat.newsstand.amgp.utils.AppUtils;
import com.valronor.stmj.jat.newsstand.amgp.utils.UIUtils;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.Single;

import java.io.File;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Acts as the key listener for dialogs, as the deep-link completion callback and as the
 * CustomDialog button listener, so back presses and helper results come back to this screen.
 */
public class ReferenceLinkViewActivity extends Activity implements DialogInterface.OnKeyListener,
        IDeepLinkNotificationCallBack, CustomDialog.OnDialogButtonClickListener {

    // region variables

    // region private variables
    private int mJournalID;
    /**
     * Colours for the progress bar, status bar and injected page script; onCreate sets a default
     * instance, which setDataBasedOnReferenceLinkType replaces with the intent's theme extra.
     */
    private ThemeModel mThemeModel;
    /**
     * One client instance is created in onCreate and attached in setWebviewData, so every page
     * load and in-page link goes through it.
     */
    private WebViewReferenceClient mWebViewReferenceClient;
    /**
     * Read from the intent; after the null guard in setDataBasedOnReferenceLinkType, every later
     * step assumes it is set.
     */
    private ReferenceLink mReferenceLink;
    /**
     * True only for the article link type; it makes setWebviewData run the lookup and access check
     * instead of loading the link URL directly.
     */
    private boolean isArticleReferenceLink;
    private CompositeDisposable mCompositeDisposable;
    /**
     * Last access result that was acted on; the delayed footer scripts read this field when they
     * run, not when they are scheduled.
     */
    private AccessParameters mParams;
    /**
     * Intent flag, false when absent; when true, a missing full-text file also starts a download
     * of that article.
     */
    private boolean isSameIssue;
    // endregion

    // region UI elements

    @BindView(R.id.activity_reference_link_view_pb_content)
    ProgressBar mProgressBarWebViewLoader;
    @BindView(R.id.activity_reference_link_view_webview)
    WebView webViewReferenceLink;
    @BindView(R.id.activity_reference_link_view_tv_title)
    TextView mTvTitle;

    // endregion

    // endregion

    // region lifecycle and callback

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: views are bound and the disposable is created before
        // setDataBasedOnReferenceLinkType, which writes to the views and may add subscriptions.
        super.onCreate(savedInstanceState);

        mWebViewReferenceClient = new WebViewReferenceClient();
        mThemeModel = new ThemeModel();
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        setContentView(R.layout.activity_reference_link_view);
        // Fills the three annotated view fields; any code that touches them must run after this
        // call.
        ButterKnife.bind(this);
        AppUtils.setPortraitMode(ReferenceLinkViewActivity.this);
        // Must exist before setDataBasedOnReferenceLinkType, because processReferenceLink adds to
        // it right away.
        mCompositeDisposable = new CompositeDisposable();
        setDataBasedOnReferenceLinkType();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Disposing cancels pending lookups and access checks so that their main-thread callbacks
        // do not touch this screen's views after it is destroyed.
        if (mCompositeDisposable != null && !mCompositeDisposable.isDisposed()) {
            mCompositeDisposable.dispose();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

        // Back from a dialog is handled the same way as back on the screen; any other key goes to
        // the activity's normal key handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onBackPressed() {

        // Back first walks the WebView history; only when there is no history does the screen
        // close with the slide-out animation.
        if (webViewReferenceLink.canGoBack()) {
            webViewReferenceLink.goBack();
        } else {
            closeAndFinish();
            super.onBackPressed();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onComplete(Context mContext, DeepLinkInfoModel pModel) {
        // Reached once the deep-link helper finishes for an article that was not found locally; it
        // reuses the mJournalID stored by processReferenceLink.
        callAccessControlForArticleDisplay();
    }

    @Override
    public void onDialogButtonClicked(CustomDialog dialog, int whichButton) {

    }

    // endregion

    // region helper method

    private void setupThemeBasedOnJournal() {

        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so the
        // theme colours must be valid colour strings; MULTIPLY tints the spinner with the accent
        // colour.
        mProgressBarWebViewLoader.getIndeterminateDrawable().setColorFilter(Color.parseColor(mThemeModel.
                getColorAccent()), PorterDuff.Mode.MULTIPLY); // themed progress bar
        UIUtils.setStatusBarColor(this, Color.parseColor(mThemeModel.getColorPrimaryDark()));
    }

    private void setDataBasedOnReferenceLinkType() {

        // Two guards close the screen: a missing link extra and a null link value. The return
        // matters because finish does not stop this method.
        if (!getIntent().hasExtra(getString(R.string.EXTRA_REFERENCE_LINK))) {
            closeAndFinish();
            return;
        }

        mThemeModel = (ThemeModel) getIntent().getSerializableExtra(getString(R.string.EXTRA_THEME_MODEL));
        mReferenceLink = (ReferenceLink) getIntent().getSerializableExtra(getString(R.string.EXTRA_REFERENCE_LINK));
        isSameIssue = getIntent().getBooleanExtra(getString(R.string.EXTRA_REFERENCE_LINK_SAME_ISSUE), false);

        if (mReferenceLink == null) {
            closeAndFinish();
            return;
        }

        // Runs only after the guards, because the theme comes from the same intent.
        setupThemeBasedOnJournal();

        // Only the article type sets isArticleReferenceLink. URL links add an analytics tag, and
        // Crossref/Scopus/PubMed links use the link's own title and record it as an external link.
        // Any other type keeps the layout title.
        switch (mReferenceLink.getReferenceLinkType()) {

            case REFERENCE_LINK_TYPE_ARTICLE:
                isArticleReferenceLink = true;
                mTvTitle.setText(getString(R.string.title_activity_reference_link_view));
                break;

            case REFERENCE_LINK_TYPE_URL:
                mTvTitle.setText(getString(R.string.title_activity_reference_link_view));
                AnalyticsHelper.getInstance().analyticsTagAction(getApplicationContext(), AnalyticsHelper.ContentAction.CONTENT_ACTION_REFERENCE_LINK_B, null);
                break;

            case REFERENCE_LINK_TYPE_CROSSMARK:
                mTvTitle.setText(getString(R.string.title_activity_crossmark_link_view));
                break;

            case REFERENCE_LINK_TYPE_CROSSREF_SCOPUS_PUBMED:
                mTvTitle.setText(mReferenceLink.getTitle());
                AnalyticsManager.getInstance().tagExternalLink(getApplicationContext(), mReferenceLink.getJournalIssn(),
                        mReferenceLink.getTitle(), mReferenceLink.getReferenceLinkUrl());
                break;

            default:
                break;
        }

        // Both article and URL-style types end here; the flag set above decides which branch runs.
        setWebviewData();
    }

    private void setWebviewData() {
        // Pages get scripts injected after they load (the theme colours and the footer layout), so
        // JavaScript must be on.
        webViewReferenceLink.getSettings().setJavaScriptEnabled(true);
        webViewReferenceLink.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); // always load fresh
        // With this client attached, links tapped in the page are routed through loadUrlInView and
        // stay in this WebView.
        webViewReferenceLink.setWebViewClient(mWebViewReferenceClient);
        webViewReferenceLink.setWebChromeClient(new WebChromeClient());

        if (isArticleReferenceLink) {
            processReferenceLink();
        } else {
            loadUrlInView(webViewReferenceLink, mReferenceLink.getReferenceLinkUrl());
        }
    }

    private void processReferenceLink() {

        // Resolves the journal id from the link's ISSN off the main thread. On success it stores
        // the id and moves on to the local article check; on failure it only logs, and no further
        // step runs.
        mCompositeDisposable.add(
                Single.fromCallable(() -> new JournalHelper().getJournalId(ReferenceLinkViewActivity.this,
                        mReferenceLink.getJournalIssn()))
                        .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(journalID -> {
                            mJournalID = journalID;
                            // The WebView stays hidden until openAbstract or openFullText makes it
                            // visible again.
                            webViewReferenceLink.setVisibility(View.GONE);
                            checkArticleExistInDbAndProcessReferenceLink();
                        }, throwable -> Log.e(ReferenceLinkViewActivity.this.getClass().getName(), "RxError on processReferenceLink in "
                                + ReferenceLinkViewActivity.this.getClass().getSimpleName() + " : " + throwable.getMessage(), throwable)));
    }

    private void checkArticleExistInDbAndProcessReferenceLink() {

        // Looks up the article PII in local storage. When it is found, the access check runs at
        // once; when it is not, the deep-link helper is called instead.
        mCompositeDisposable.add(
                Single.fromCallable(() -> new ArticleHelper().isArticleExist(ReferenceLinkViewActivity.this, mReferenceLink.getArticlePii()))
                        .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(aBoolean -> {
                            if (aBoolean) {
                                callAccessControlForArticleDisplay();
                            } else {
                                // A blank issue PII picks the AIP screen id and any other value
                                // picks the issue article. The helper reports back through
                                // onComplete.
                                DeepLinkScreenId deepLinkScreenId = StringUtils.isBlank(mReferenceLink.getIssuePii()) ?
                                        DeepLinkScreenId.AIP_ARTICLE : DeepLinkScreenId.ISSUE_ARTICLE;

                                DeepLinkInfoModel deepLinkInfoModel = DeepLinkUtilities.getInstance().fetchInfo(mReferenceLink, deepLinkScreenId);
                                DeepLinkUtilities.getInstance().handleDeepLinkSectionWsCall(getApplicationContext(), deepLinkInfoModel, ReferenceLinkViewActivity.this);
                            }
                        }, throwable -> Log.e(ReferenceLinkViewActivity.this.getClass().getName(), "RxError on checkArticleExistInDbAndProcessReferenceLink in "
                                + ReferenceLinkViewActivity.this.getClass().getSimpleName() + " : " + throwable.getMessage(), throwable)));
    }


    /**
     * Picks one of two access checks by the issue PII. The subscription is not added here; the
     * observer's onSubscribe puts it into mCompositeDisposable.
     */
    private void callAccessControlForArticleDisplay() {
        Single<AccessParameters> accessParametersZ;

        // AIP articles are checked by journal and article only. Issue articles also need the issue
        // PII, which an AIP link does not carry (mParams is set only once an article is shown).
        if (StringUtils.isBlank(mReferenceLink.getIssuePii())) {
            accessParametersZ = getAipArticleAccessController(getApplicationContext(), String.valueOf(mJournalID), mReferenceLink.getArticlePii());
        } else {
            accessParametersZ = getIssueArticleAccessController(getApplicationContext(), String.valueOf(mJournalID), mReferenceLink.getIssuePii(),
                    mReferenceLink.getArticlePii());
        }

        // The access lookup runs on the computation scheduler and its result is handled on the
        // main thread, where the WebView can be used.
        accessParametersZ
                .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(getArticleAccessControllerObserver(getApplicationContext()));
    }

    private Single<AccessParameters> getAipArticleAccessController(Context context, String mJournalId, String articleInfoId) {
        return Single.fromCallable(() -> AccessController.checkAccessForAipArticle(context, mJournalId, articleInfoId));
    }

    private Single<AccessParameters> getIssueArticleAccessController(Context context, String mJournalId, String issuePii, String articleInfoId) {
        return Single.fromCallable(() -> AccessController.checkAccessForIssueArticle(context, mJournalId, issuePii, articleInfoId));
    }

    /**
     * Handles the access result on the main thread and decides what the WebView shows.
     */
    private SingleObserver<AccessParameters> getArticleAccessControllerObserver(final Context context) {
        return new SingleObserver<AccessParameters>() {
            @Override
            public void onSubscribe(Disposable d) {
                mCompositeDisposable.add(d);
            }

            @Override
            public void onSuccess(AccessParameters value) {
                // Statuses 42 and 43 stop with nothing new shown, and 44 opens the full text and
                // stops. Statuses 0 and 41 load the abstract and then, like any unlisted status,
                // continue to the network and login checks below.
                int articleDownloadStatus = value.articleDownloadStatus;
                switch (articleDownloadStatus) {
                    case 0:
                    case 41:
                        openAbstract(value);
                        break;
                    case 42:
                    case 43:
                        return;
                    case 44:
                        openFullText(value);
                        return;
                    default:
                        break;
                }

                // don't show dialog if no network connectivity
                if (!AppUtils.checkNetwork(context)) {
                    return;
                }

                // When a network is available, a result that needs login opens the dialog.
                // Otherwise the no-abstract page is loaded, which replaces an abstract already
                // loaded for statuses 0 and 41.
                if (value.isLoginNeeded) {
                    startLogin(value);
                } else {
                    openAbstractNoHtml(value);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Errors are only logged, so the screen keeps whatever it was showing.
                Log.e(getClass().getName(), "RxError on AccessObserver Call: " + e.getMessage(), e);
            }
        };
    }

    /**
     * The parameter shadows the field of the same name, so the passed result, not the stored one,
     * drives the page that AppUtils builds.
     */
    private void loadNoAbstractHtml(AccessParameters mParams) {

        // abstract exists but is not downloaded yet
        boolean downloadAbstract = mParams.isAbstractPresent && !mParams.isAbstractDownloaded;
        File fileNoAbstract = AppUtils.getNoAbstractHtml(this, "", mParams, downloadAbstract, null);
        // The page is a local file turned into a URL for the WebView.
        webViewReferenceLink.loadUrl(AppUtils.getUrlForView(fileNoAbstract));
    }

    /**
     * overridePendingTransition is called after finish so that the slide-out animation applies to
     * this closing screen.
     */
    private void closeAndFinish() {
        finish();
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_right);
    }

    /**
     * Builds a deep link to the issue table of contents for this link's journal, issue and
     * article, with download off, and hands it to DeepLinkManager; this screen is not finished.
     */
    private void uriInterceptForFullToc() {
        DeepLinkInfoModel deepLinkInfo = new DeepLinkInfoModel();
        deepLinkInfo.setIssuePii(AppUtils.getFormattedIssnIssueAndArticlePii(mReferenceLink.getIssuePii()));
        deepLinkInfo.setJournalIssn(AppUtils.getFormattedIssnIssueAndArticlePii(mReferenceLink.getJournalIssn()));
        deepLinkInfo.setArticleInfoId(AppUtils.getFormattedIssnIssueAndArticlePii(mReferenceLink.getArticlePii()));
        deepLinkInfo.setDeepLinkScreenId(DeepLinkScreenId.ISSUE_TOC.getValue());
        deepLinkInfo.setDownload(false);
        DeepLinkManager.getInstance().navigateToDestination(ReferenceLinkViewActivity.this, deepLinkInfo);
    }

    /**
     * Stores the result with the reference-link flag set, then shows CustomDialog with this
     * activity as its button listener.
     */
    private void startLogin(AccessParameters params) {

        mParams = params;
        mParams.isReferenceLink = true;

        CustomDialog customDialog = new CustomDialog(ReferenceLinkViewActivity.this, params);
        customDialog.setOnDialogButtonClickListener(ReferenceLinkViewActivity.this);
        customDialog.showDialog(1, "9.99", "111.00");
    }

    /**
     * Loads the full-text file named by params.html from the article's full-text folder. If the
     * file is missing, it shows the abstract instead and, only when isSameIssue is set, starts
     * downloading the full text.
     */
    public void openFullText(AccessParameters params) {

        mParams = params;
        mParams.isReferenceLink = true;

        File baseFileDir = DownloadUtils.getPathFolderArticleFullText(getApplicationContext(), params.journalISSN, params.articleInfoId);
        webViewReferenceLink.setVisibility(View.VISIBLE);
        File fileMainFT = new File(baseFileDir, params.html);

        if (fileMainFT.exists()) {

            try {
                webViewReferenceLink.loadUrl(fileMainFT.toURI().toURL().toExternalForm());
                // pause to allow doc to load
                Handler handler = new Handler();
                // After a 1000 ms delay the footer script is applied, built from the field mParams
                // as it is at that moment, so a newer access result within that second changes
                // which parameters it uses.
                handler.postDelayed(() -> {
                    webViewReferenceLink.loadUrl(AppUtils.applyJavaScriptForFooterLayout(mParams));
                }, 1000);
            } catch (MalformedURLException e) {
                // A malformed file URL is only logged; the WebView is already visible but receives
                // no new page.
                Log.e(getClass().getName(), e.getMessage(), e);
            }
        } else {

            if (isSameIssue) {
                ContentDownloadHelper.getInstance().startDownloadSelectedArticleFullText(this,
                        params.journalISSN, params.issuePii, params.articleInfoId);
            }

            openAbstract(params);
        }
    }

    /**
     * Shows main_abs.html from the article's abstract folder when it exists, without the footer
     * script. Otherwise it shows the no-abstract page and applies the footer script after 1000 ms.
     */
    private void openAbstract(AccessParameters params) {

        // load abstract
        mParams = params;
        mParams.isReferenceLink = true;
        webViewReferenceLink.setVisibility(View.VISIBLE);
        File filePathArticle = DownloadUtils.getPathFolderArticleAbstract(getApplicationContext(), params.journalISSN, params.articleInfoId);
        File fileMainAbstract = new File(filePathArticle, "main_abs.html");
        if (fileMainAbstract.exists()) {
            webViewReferenceLink.loadUrl(AppUtils.getUrlForView(fileMainAbstract));
        } else {
            loadNoAbstractHtml(params);
            // pause to allow doc to load
            Handler handler = new Handler();
            handler.postDelayed(() -> {
                webViewReferenceLink.loadUrl(AppUtils.applyJavaScriptForFooterLayout(mParams));
            }, 1000);
        }
    }

    /**
     * Unlike openAbstract, this does not make the WebView visible itself; onPageFinished does that
     * when the page loads.
     */
    private void openAbstractNoHtml(AccessParameters params) {

        // load only the no-abstract html
        mParams = params;
        mParams.isReferenceLink = true;
        loadNoAbstractHtml(params);
    }

    // endregion

    // region inner classes

    /**
     * WebViewClient for the reference link screen
     */
    private class WebViewReferenceClient extends WebViewClient {

        /**
         * Back is passed to the activity; any other key loads nothing. Returning false still lets
         * the WebView handle the key.
         */
        @Override
        public boolean shouldOverrideKeyEvent(WebView view, KeyEvent key) {

            if (key.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                onBackPressed();
            }

            return false;
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

            // Newer-API variant. A non-blank URL is loaded again through loadUrlInView, and
            // returning true stops the WebView from loading it a second time; a null or blank URL
            // loads nothing.
            if ((request.getUrl() != null)) {
                String url = request.getUrl().toString();

                if (StringUtils.isNotBlank(url)) {
                    loadUrlInView(view, url);
                }
            }

            return true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            if (StringUtils.isNotBlank(url)) {
                loadUrlInView(view, url);
            }

            return true;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onPageFinished(android.webkit.WebView view, String url) {
            // Every finished load hides the spinner, shows the page and injects the theme colours.
            super.onPageFinished(view, url);
            mProgressBarWebViewLoader.setVisibility(View.GONE);
            view.setVisibility(View.VISIBLE);
            // inject the theme colours script
            AppUtils.handleInlineScript(AppUtils.scriptToApplyNewJsChanges(
                    mThemeModel.getColorPrimary(),
                    mThemeModel.getColorSecondary()), webViewReferenceLink
            );
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Every load, including those started by loadUrlInView, hides the WebView and shows
            // the spinner until onPageFinished reverses it.
            mProgressBarWebViewLoader.setVisibility(View.VISIBLE);
            view.setVisibility(View.GONE);
        }
    }

    /**
     * A URL ending with the full-TOC marker string opens the issue table of contents instead of a
     * page. Other URLs load by link type, and an unlisted type loads nothing.
     */
    private void loadUrlInView(WebView webView, String url) {

        if (url.endsWith(getString(R.string.uri_full_toc))) {
            uriInterceptForFullToc();
        } else {
            switch (mReferenceLink.getReferenceLinkType()) {

                case REFERENCE_LINK_TYPE_ARTICLE:
                case REFERENCE_LINK_TYPE_URL:
                    webView.loadUrl(url);
                    break;

                case REFERENCE_LINK_TYPE_CROSSMARK:
                case REFERENCE_LINK_TYPE_CROSSREF_SCOPUS_PUBMED:
                    // Crossmark and Crossref/Scopus/PubMed URLs are requested with a consumerid
                    // header taken from a string resource; article and URL types send no extra
                    // header.
                    Map<String, String> extraHeaders = new HashMap<>();
                    extraHeaders.put("consumerid", getString(R.string.content_consumer_id));
                    webView.loadUrl(url, extraHeaders);
                    break;

                default:
                    break;

            }
        }
    }

    // endregion

}
