/*
 * Shows one article in an ArticleWebView and routes the page's JavaScript calls, link taps and
 * note dialogs to a presenter and to the hosting activity. newInstance puts the ArticleInfo into
 * the arguments. onAttach requires the host to implement
 * OnArticleDetailFragmentInteractionListener and creates the CompositeDisposable that every
 * observer except the PDF one adds its subscription to, so onAttach must run before any of those
 * subscribe. prepareAndLoadData configures the web view and asks the presenter to load the
 * article; the resulting AccessParameters reach mArticleAccessParameterObserver, which picks
 * abstract, error-and-download or full-text rendering. After each page load ArticleWebViewClient
 * injects scripts, and every URL the page tries to open goes through handleInterceptedHyperLink.
 * Shared state (current article, access parameters, note text, dialog-open flag) lives in
 * mPresenter.
 */
package com.valronor.stmj.jat.newsstand.amgp.articledetail.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.accesscontrol.AccessParameters;
import com.valronor.stmj.jat.newsstand.amgp.activities.LicensePopUpActivity;
import com.valronor.stmj.jat.newsstand.amgp.analytics.AnalyticsManager;
import com.valronor.stmj.jat.newsstand.amgp.api.AppURLs;
import com.valronor.stmj.jat.newsstand.amgp.articledetail.callback.OnArticleDetailFragmentInteractionListener;
import com.valronor.stmj.jat.newsstand.amgp.articledetail.model.ArticleIpBanner;
import com.valronor.stmj.jat.newsstand.amgp.articledetail.model.ArticlePageNameAndType;
import com.valronor.stmj.jat.newsstand.amgp.articledetail.model.InterceptImageViewModel;
import com.valronor.stmj.jat.newsstand.amgp.articledetail.model.InterceptTableViewModel;
import com.valronor.stmj.jat.newsstand.amgp.articledetail.presenter.ArticleDetailFragmentPresenter;
import com.valronor.stmj.jat.newsstand.amgp.bean.ArticleInfo;
import com.valronor.stmj.jat.newsstand.amgp.bean.NotesBean;
import com.valronor.stmj.jat.newsstand.amgp.deeplink.DeepLinkManager;
import com.valronor.stmj.jat.newsstand.amgp.deeplink.bean.DeepLinkInfoModel;
import com.valronor.stmj.jat.newsstand.amgp.deeplink.bean.ReferenceLink;
import com.valronor.stmj.jat.newsstand.amgp.deeplink.ui.ViewInAppViewActivity;
import com.valronor.stmj.jat.newsstand.amgp.deeplink.utils.DeepLinkUtilities;
import com.valronor.stmj.jat.newsstand.amgp.deeplink.utils.ReferenceLinkFactory;
import com.valronor.stmj.jat.newsstand.amgp.dialog.CustomDialog;
import com.valronor.stmj.jat.newsstand.amgp.dialogfragment.WebViewDialogFragment;
import com.valronor.stmj.jat.newsstand.amgp.download.manager.utils.DownloadUtils;
import com.valronor.stmj.jat.newsstand.amgp.imageprocess.Model.ArticleZoomImageModel;
import com.valronor.stmj.jat.newsstand.amgp.imageprocess.view.ArticleZoomImageActivity;
import com.valronor.stmj.jat.newsstand.amgp.ipauth.IPAuthManager;
import com.valronor.stmj.jat.newsstand.amgp.login.model.LoginNavigationModel;
import com.valronor.stmj.jat.newsstand.amgp.login.view.LoginActivity;
import com.valronor.stmj.jat.newsstand.amgp.providers.JBSMSharedPreference;
import com.valronor.stmj.jat.newsstand.amgp.referencelinking.ReferenceLinkViewActivity;
import com.valronor.stmj.jat.newsstand.amgp.utils.AppUtils;
import com.valronor.stmj.jat.newsstand.amgp.utils.UIUtils;
import com.valronor.stmj.jat.newsstand.amgp.view.ArticleWebView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import io.reactivex.SingleObserver;

import java.io.File;
import java.lang.ref.WeakReference;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Build it through newInstance so the ArticleInfo argument exists; onCreate skips all presenter
 * setup when the arguments bundle is null, and later calls that read the current article then have
 * nothing to work with.
 */
public class ArticleDetailFragment extends Fragment {

    private static final String ARG_PARAM_ARTICLE_INFO = "arg_param_article_info";
    /**
     * newInstance never stores a value under this key, so Bundle.getInt returns its default of 0
     * for fragments built through it.
     */
    private static final String ARG_PARAM_ARTICLE_POSITION = "arg_param_article_position";

    /**
     * Request codes for the reference-link and view-in-app screens, passed to
     * startActivityForResult.
     */
    private static final int REQUEST_ACTIVITY_REFERENCE_LINK = 9;
    private static final int REQUEST_ACTIVITY_VIEW_IN_APP = 10;

    @BindView(R.id.ll_article_detail_container)
    View llArticleDetailContainer;

    @BindView(R.id.rl_article_detail_empty)
    View rlArticleDetailEmpty;

    @BindView(R.id.tv_article_detail_empty)
    TextView tvArticleDetailEmpty;

    @BindView(R.id.iv_article_detail_empty)
    ImageView ivArticleDetailEmpty;

    @BindView(R.id.rl_article_detail_progress)
    View rlArticleDetailProgress;

    @BindView(R.id.progress_bar_article_detail)
    ProgressBar progressBarArticleDetail;

    public ArticleDetailFragment() {
        // Required empty public constructor
    }

    /**
     * Created with the fragment rather than with its view, so the article info, access parameters
     * and note state it holds outlive view recreation.
     */
    final ArticleDetailFragmentPresenter mPresenter = new ArticleDetailFragmentPresenter();
    /**
     * A new instance is made in every onAttach because onDetach disposes the old one, and RxJava
     * disposes anything added to an already-disposed composite straight away.
     */
    private io.reactivex.disposables.CompositeDisposable mCompositeDisposable;

    /**
     * Receives the AccessParameters from loadArticle, reloadArticlePage, the login result and the
     * download links. It first refreshes the host's download badge (the cast assumes the host is
     * ArticleDetailActivity) and then hands the parameters to
     * displayArticleBasedOnAccessParameters for rendering.
     */
    private SingleObserver<AccessParameters> mArticleAccessParameterObserver = new SingleObserver<AccessParameters>() {
        @Override
        public void onSubscribe(io.reactivex.disposables.Disposable d) {
            mCompositeDisposable.add(d);
        }

        @Override
        public void onSuccess(AccessParameters parameters) {
            if (getActivity() != null) {
                ((ArticleDetailActivity) getActivity()).handleDownloadBadge();
            }
            displayArticleBasedOnAccessParameters(getActivity().getApplicationContext(), webViewArticleDetail, parameters);
        }

        @Override
        public void onError(Throwable e) {
            UIUtils.showSnackBar(getActivity(), webViewArticleDetail, R.string.error_went_wrong, Snackbar.LENGTH_LONG);
        }
    };

    /**
     * Handles image links found by handleInterceptedHyperLink. That method builds type 1 for .jpg
     * and .png URLs and type 2 for .gif URLs. Type 1 always opens the zoom screen. Type 2 opens
     * the zoom screen only when the model reports the file as available; otherwise the URL is
     * treated as a table, and its short file name is sent to the single-table lookup, whose result
     * arrives in mSingleTableObserver.
     */
    private SingleObserver<InterceptImageViewModel> mImageRetrievingObserver = new SingleObserver<InterceptImageViewModel>() {

        @Override
        public void onSubscribe(io.reactivex.disposables.Disposable d) {
            mCompositeDisposable.add(d);
        }

        @Override
        public void onSuccess(InterceptImageViewModel model) {
            if (model.getType() == 1) { //For images.
                startActivity(ArticleZoomImageActivity.createArticleZoomImageIntent(getActivity(),
                        new ArticleZoomImageModel(getCurrentArticleInfo().getJournalISSN(),
                                mPresenter.getEmailBodyContentForPdfShare(),
                                model.getMediaCaption(), model.getUrl(), model.isShareable())));
            } else if (model.getType() == 2) {

                if (model.isAvailable()) {
                    startActivity(ArticleZoomImageActivity.createArticleZoomImageIntent(getActivity(),
                            new ArticleZoomImageModel(getCurrentArticleInfo().getJournalISSN(),
                                    mPresenter.getEmailBodyContentForPdfShare(),
                                    model.getMediaCaption(), model.getUrl(), model.isShareable())));
                } else {
                    // The short name from AppUtils.getSmallFileName becomes the table name that
                    // mSingleTableObserver later passes to openSingleTableScreen.
                    mPresenter.uriInterceptSingleTable(
                            getActivity().getApplicationContext(),
                            new InterceptTableViewModel(AppUtils.getSmallFileName(model.getUrl())),
                            mSingleTableObserver);
                }

            }
        }

        @Override
        public void onError(Throwable e) {
            UIUtils.showSnackBar(getActivity(),
                    webViewArticleDetail,
                    getString(R.string.error_went_wrong),
                    Snackbar.LENGTH_SHORT,
                    mPresenter.getThemeModel().getColorPrimary());
        }
    };

    /**
     * Final step of the table path started in mImageRetrievingObserver: it opens the table screen
     * when the table exists and shows a generic error snackbar when it does not.
     */
    private SingleObserver<InterceptTableViewModel> mSingleTableObserver = new SingleObserver<InterceptTableViewModel>() {

        @Override
        public void onSubscribe(io.reactivex.disposables.Disposable d) {
            mCompositeDisposable.add(d);
        }

        @Override
        public void onSuccess(InterceptTableViewModel model) {
            if (model.isAvailable()) {
                mPresenter.openSingleTableScreen(model.getTableName());
            } else {
                UIUtils.showSnackBar(getContext(),
                        webViewArticleDetail,
                        getString(R.string.error_went_wrong),
                        Snackbar.LENGTH_SHORT,
                        mPresenter.getThemeModel().getColorPrimary());
            }
        }

        @Override
        public void onError(Throwable e) {
            UIUtils.showSnackBar(getActivity(),
                    webViewArticleDetail,
                    getString(R.string.error_went_wrong),
                    Snackbar.LENGTH_SHORT,
                    mPresenter.getThemeModel().getColorPrimary());
        }
    };

    /**
     * Result of downloadPdf. The subscription goes into the activity's composite, not this
     * fragment's, so onDetach here does not dispose it. Both callbacks check isAdded because the
     * result can arrive after the fragment has left its activity.
     */
    private SingleObserver<File> mArticlePdfModelObserver = new SingleObserver<File>() {
        @Override
        public void onSubscribe(io.reactivex.disposables.Disposable d) {
            mPresenter.getArticleActivityListener().getArticlePdfCompositeDisposable().add(d);
        }

        @Override
        public void onSuccess(File file) {
            if (isAdded()) {
                // The order is analytics, then the host's pdfDownloaded flag, then the snackbar,
                // and only after that the delayed viewer launch.
                mPresenter.sendAnalyticsForPdfDownload(getActivity(), getCurrentArticleInfo());
                mPresenter.getArticleActivityListener().pdfDownloaded(true);
                UIUtils.showSnackBar(getContext(),
                        webViewArticleDetail,
                        getString(R.string.text_article_detail_option_opening_pdf),
                        Snackbar.LENGTH_SHORT,
                        mPresenter.getThemeModel().getColorPrimary());

                // The one-second delay leaves time for the "opening PDF" snackbar to be seen.
                // openArticlePdfViaIntent checks isAdded again because the fragment may detach
                // during the delay.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(() -> openArticlePdfViaIntent(file), 1000L);
            }
        }

        @Override
        public void onError(Throwable e) {
            if (isAdded()) {
                mPresenter.getArticleActivityListener().pdfDownloaded(false);
                Log.e("ERROR-STACKTRACE", e.getMessage(), e);
                UIUtils.showSnackBar(getActivity(),
                        webViewArticleDetail,
                        e.getMessage() + " " + getString(R.string.error_went_wrong),
                        Snackbar.LENGTH_SHORT,
                        mPresenter.getThemeModel().getColorPrimary());
            }
        }
    };

    /**
     * Completes an abstract file download started by openAbstract. The Boolean value is not read;
     * any success runs setAbstractFileDownloaded.
     */
    private SingleObserver<Boolean> mArticleAbstractFileObserver = new SingleObserver<Boolean>() {

        @Override
        public void onSubscribe(io.reactivex.disposables.Disposable d) {
            mCompositeDisposable.add(d);
        }

        @Override
        public void onSuccess(Boolean downloadStatus) {
            if (isAdded()) {
                setAbstractFileDownloaded(getActivity().getApplicationContext(), webViewArticleDetail);
            }
        }

        @Override
        public void onError(Throwable e) {
            Log.e(ArticleDetailFragment.class.getSimpleName(), "Rx error on ArticleAbstractFileObserver: " + e.getMessage(), e);
        }
    };

    /**
     * The only place the article argument is set; the presenter reads it back in onCreate.
     */
    public static ArticleDetailFragment newInstance(ArticleInfo articleInfo) {
        ArticleDetailFragment fragment = new ArticleDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM_ARTICLE_INFO, articleInfo);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Bound by ButterKnife in onCreateView, so it is null before that call. It is public so the
     * host can reach the web view directly.
     */
    @BindView(R.id.webViewArticleDetail)
    public ArticleWebView webViewArticleDetail;

    /**
     * Shared by the create and edit note dialogs. Each dialog overwrites both fields when it
     * opens, so only the most recent dialog is reachable through them.
     */
    private TextInputEditText mNotesEditText;
    private androidx.appcompat.app.AlertDialog mNoteDialog;

    /**
     * Bridges text selection in ArticleWebView to the pager. startSelection turns paging off so
     * dragging a selection does not swipe to the next article, and endSelection turns it back on.
     * Both return the current article id to the web view.
     */
    private ArticleWebView.NoteEventListener mNoteEventListener = new ArticleWebView.NoteEventListener() {
        @Override
        public void showSaveNoteDialog(ActionMode actionModeNotes) {
            createNotesDialog(actionModeNotes);
        }

        @Override
        public String startSelection() {
            mPresenter.getArticleActivityListener().setPagingEnabled(false);
            return mPresenter.getCurrentArticleInfo().getArticleInfoId();
        }

        @Override
        public String endSelection() {
            mPresenter.getArticleActivityListener().setPagingEnabled(true);
            return mPresenter.getCurrentArticleInfo().getArticleInfoId();
        }
    };

    /**
     * Click handler that onCreate registers with the presenter, so buttons in presenter-built
     * dialogs land here. The download cases do nothing until access parameters exist, and they
     * need a network connection. The login case sends a login request whose result
     * onActivityResult handles.
     */
    private CustomDialog.OnDialogButtonClickListener onDialogButtonClickListener =
            (dialog, whichButton) -> {
                switch (whichButton) {
                    // The OK button falls through to the all-multimedia button, so both start the
                    // same full supplement download.
                    case R.id.d_da_button_ok:
                    case R.id.d_download_media_options_btn_all_multimedia: {
                        if (mPresenter.getAccessParameters() == null) {
                            return;
                        } else {
                            if (AppUtils.checkNetwork(getContext())) {
                                // isAIP chooses between the AIP and the issue supplement download.
                                // Either way the request is recorded as a full-text supplement
                                // download and the progress-bar script is injected into the page.
                                if (mPresenter.getAccessParameters().isAIP) {
                                    mPresenter.downloadAipSupplements(getActivity().getApplicationContext());
                                } else {
                                    mPresenter.downloadIssueSupplements(getActivity().getApplicationContext());
                                }
                                setFullTextSupplementDownload(true);
                                mPresenter.displayProgressBarScriptForArticleAllMedia(getActivity(), webViewArticleDetail);
                                UIUtils.showSnackBar(getContext(),
                                        webViewArticleDetail,
                                        getString(R.string.supplement_downloading),
                                        Snackbar.LENGTH_SHORT,
                                        mPresenter.getThemeModel().getColorPrimary());
                            } else {
                                UIUtils.showSnackBar(getContext(),
                                        webViewArticleDetail,
                                        getString(R.string.msg_network_error),
                                        Snackbar.LENGTH_SHORT,
                                        mPresenter.getThemeModel().getColorPrimary());
                            }
                        }
                    }
                    break;
                    case R.id.d_download_media_options_btn_single_media: {
                        if (mPresenter.getAccessParameters() == null) {
                            return;
                        } else {
                            if (AppUtils.checkNetwork(getContext())) {
                                mPresenter.downloadSingleMediaFile(getActivity(), webViewArticleDetail);
                            } else {
                                UIUtils.showSnackBar(getContext(),
                                        webViewArticleDetail,
                                        getString(R.string.msg_network_error),
                                        Snackbar.LENGTH_SHORT,
                                        mPresenter.getThemeModel().getColorPrimary());
                            }
                        }
                    }
                    break;
                    case R.id.d_iao_button_existing_member: {
                        Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                        LoginNavigationModel loginNavigationModel =
                                new LoginNavigationModel(dialog.getAccessParameters().journalISSN);
                        loginIntent.putExtra(getString(R.string.EXTRA_LOGIN_NAVIGATION_MODEL), loginNavigationModel);
                        // Dialog type 1 uses REQUEST_LOGIN, which reloads the article on success.
                        // Every other type uses REQUEST_LOGIN_FOR_SUPPLEMENT, which opens the
                        // single-media download dialog instead.
                        if (dialog.getDialogType() == 1) {
                            startActivityForResult(loginIntent, getResources().getInteger(R.integer.REQUEST_LOGIN));
                        } else {
                            startActivityForResult(loginIntent, getResources().getInteger(R.integer.REQUEST_LOGIN_FOR_SUPPLEMENT));
                        }
                    }
                    break;
                }
            };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The same ArticleInfo instance is kept in the presenter, so later changes to it
            // through getCurrentArticleInfo, such as setArticleDownloaded, act on this object.
            mPresenter.setCurrentArticleInfo((ArticleInfo) getArguments().getSerializable(ARG_PARAM_ARTICLE_INFO));
            mPresenter.setCurrentArticlePosition(getArguments().getInt(ARG_PARAM_ARTICLE_POSITION));
            mPresenter.setArticleTitle();
            mPresenter.setLoginDialogClickListener(onDialogButtonClickListener);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_article_detail, container, false);
        // After binding, every @BindView field is usable; methods that touch the web view must not
        // run before this.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loads only when the fragment is visible and the host confirms that this article is the
        // one currently shown. Otherwise nothing loads here, and prepareAndLoadData, which is
        // public, has to be called later.
        if (getUserVisibleHint() &&
                mPresenter.getArticleActivityListener().isSameArticle(mPresenter.getCurrentArticleInfo().getArticleInfoId())) {
            prepareAndLoadData();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener fails fast with a RuntimeException, because
        // nearly every presenter callback goes through that listener.
        if (context instanceof OnArticleDetailFragmentInteractionListener) {
            mPresenter.setArticleActivityListener((OnArticleDetailFragmentInteractionListener) context);
            mCompositeDisposable = new io.reactivex.disposables.CompositeDisposable();
        } else {
            throw new RuntimeException("Activity must attach OnArticleDetailFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Disposing here cancels pending note, image, table, access-parameter, abstract and
        // IP-banner results, so their callbacks do not run against a detached fragment.
        if (null != mCompositeDisposable && !mCompositeDisposable.isDisposed()) {
            mCompositeDisposable.dispose();
        }
        // After this, getArticleActivityListener() returns null. The gesture listener checks for
        // that, and other callbacks assume the fragment is still attached.
        mPresenter.setArticleActivityListener(null);
    }

    /**
     * Must run before any page load. JavaScript has to be on for the injected scripts and for the
     * bridge object, and caching is off so a reload always reads the current article HTML. The
     * note listener reaches the host only on Android M and above, while the web view always gets
     * it.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void setupArticleDetailWebViewSetting() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mPresenter.getArticleActivityListener().setArticleNoteEventListener(mNoteEventListener);
        }
        WebSettings webSettings = webViewArticleDetail.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        AppUtils.setWebViewDebugging(getActivity());
        webViewArticleDetail.setNoteEventListener(mNoteEventListener);
        // The bridge name must match the name page scripts use; deleteNote's script calls
        // window.MyJavaScriptInterface.writeHtmlToSdCard.
        webViewArticleDetail.addJavascriptInterface(new MyJavaScriptInterface(), "MyJavaScriptInterface");
        webViewArticleDetail.setWebViewClient(new ArticleWebViewClient(this));
        webViewArticleDetail.registerCustomGestureListener(getActivity(), webViewArticleDetail, mArticleWebViewGestureListener);
        // In accessibility mode a long press opens the host's accessibility dialog and consumes
        // the event, instead of starting text selection.
        if (mPresenter.getArticleActivityListener().isInAccessibilityMode()) {
            webViewArticleDetail.setFocusable(true);
            setLongClickable(true);
            webViewArticleDetail.setOnLongClickListener(v -> {
                mPresenter.getArticleActivityListener().showAccessibilityDialog();
                return true;
            });
        }
    }

    /**
     * Order matters: web view settings, client and bridge are set before loadArticle, and view
     * handlers and theme colors before the presenter can switch between the container, empty and
     * progress views.
     */
    public void prepareAndLoadData() {
        setupArticleDetailWebViewSetting();
        mPresenter.setupViewHandlers(llArticleDetailContainer, rlArticleDetailEmpty, rlArticleDetailProgress);
        mPresenter.setThemeColorsForCommonViews(progressBarArticleDetail, tvArticleDetailEmpty, ivArticleDetailEmpty);
        mPresenter.loadArticle(getActivity().getApplicationContext(),
                webViewArticleDetail, mArticleAccessParameterObserver, mIpBannerCheckObserver);
    }

    /**
     * Asks the host to show or hide its reading chrome when ArticleWebView reports a gesture. The
     * null check covers gestures that arrive after onDetach.
     */
    private ArticleWebView.GestureListener mArticleWebViewGestureListener = new ArticleWebView.GestureListener() {
        @Override
        public void showViews(boolean show) {
            if (mPresenter.getArticleActivityListener() != null) {
                mPresenter.getArticleActivityListener().prepareUiForReadingArticle(show);
            }
        }
    };


    /**
     * Copies the newer download flags from the given ArticleInfo onto the existing
     * AccessParameters and loads again. isAbstractDownloaded() returns an int, where 1 maps to
     * true and anything else to false. Nothing happens before the first AccessParameters arrive or
     * while the fragment is detached.
     */
    public void reloadArticlePage(ArticleInfo articleInfo) {
        if (isAdded() && mPresenter.getAccessParameters() != null) {
            mPresenter.getAccessParameters().articleDownloadStatus = articleInfo.getDownloadStatus();
            mPresenter.getAccessParameters().isSupplementDownloaded = articleInfo.getSupplementStatus();
            mPresenter.getAccessParameters().isAbstractDownloaded = articleInfo.isAbstractDownloaded() == 1 ? true : false;
            mPresenter.getAccessParameters().isAbstractSupplementDownlaoded = articleInfo.isAbsSupplDownloaded();

            mPresenter.loadArticle(getActivity().getApplicationContext(), webViewArticleDetail,
                    mArticleAccessParameterObserver, mIpBannerCheckObserver);
        }
    }

    /**
     * The result, a File, arrives in mArticlePdfModelObserver, which opens the viewer after a
     * short delay.
     */
    public void downloadPdf() {
        mPresenter.viewArticlePdf(getActivity().getApplicationContext(), mArticlePdfModelObserver);
    }

    public void openPdf(File pdf) {
        openArticlePdfViaIntent(pdf);
    }

    public void clearNotesSelection() {
        webViewArticleDetail.loadUrl("javascript:clearSelection();");
    }

    /**
     * These three note entry points work only when full text is loaded; otherwise they show the
     * "download to add note" snackbar and do nothing else.
     */
    public void endSelection() {
        if (isFullTextAvailable()) {
            mNoteEventListener.endSelection();
        } else {
            UIUtils.showSnackBar(getActivity(), webViewArticleDetail,
                    getString(R.string.text_error_download_to_add_note),
                    Snackbar.LENGTH_LONG,
                    mPresenter.getThemeModel().getColorPrimary());
        }
    }

    public void startSelection() {
        if (isFullTextAvailable()) {
            mNoteEventListener.startSelection();
        } else {
            UIUtils.showSnackBar(getActivity(), webViewArticleDetail,
                    getString(R.string.text_error_download_to_add_note),
                    Snackbar.LENGTH_LONG,
                    mPresenter.getThemeModel().getColorPrimary());
        }
    }

    public void showSaveNoteDialog(ActionMode actionModeNotes) {
        if (isFullTextAvailable()) {
            mNoteEventListener.showSaveNoteDialog(actionModeNotes);
        } else {
            UIUtils.showSnackBar(getActivity(), webViewArticleDetail,
                    getString(R.string.text_error_download_to_add_note),
                    Snackbar.LENGTH_LONG,
                    mPresenter.getThemeModel().getColorPrimary());
        }
    }

    /**
     * Builds the add-note dialog. It is not cancelable, so only its buttons close it. The
     * notes-dialog-open flag set here blocks highlight taps from opening the edit dialog until the
     * dismiss listener clears it.
     */
    public void createNotesDialog(ActionMode actionModeNotes) {
        if (getActivity() != null) {
            UIUtils.showKeyboard(getActivity());
            mPresenter.sendAnalytics(getActivity(), new ArticlePageNameAndType(9));
        }

        mPresenter.setNotesDialogOpen(true);
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity(), R.style.AppThemeAlertDialog);
        builder.setCancelable(false);
        builder.setTitle(R.string.text_article_add_notes);
        builder.setIcon(R.drawable.ic_action_create_notes_on_focus);
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_article_notes_dialog, null);
        mNotesEditText = (TextInputEditText) dialogView.findViewById(R.id.etArticleNote);
        mNotesEditText.setTextColor(Color.parseColor(mPresenter.getThemeModel().getColorPrimary()));
        TextInputLayout tilArticleNote = dialogView.findViewById(R.id.tilArticleNote);
        UIUtils.setTextInputAndInputEditTextLayoutTheme(tilArticleNote, mNotesEditText,
                mPresenter.getThemeModel().getColorPrimary(),
                getActivity().getTheme());
        final Button buttonCancel = (Button) dialogView.findViewById(R.id.buttonCancel);
        buttonCancel.setTextColor(Color.parseColor(mPresenter.getThemeModel().getColorPrimary()));
        final Button buttonEmail = (Button) dialogView.findViewById(R.id.buttonEmail);
        final Button buttonSave = (Button) dialogView.findViewById(R.id.buttonSave);
        buttonSave.setTextColor(Color.parseColor(mPresenter.getThemeModel().getColorPrimary()));
        // Email starts disabled and in the secondary color. The watcher below enables it and gives
        // it the primary color once the trimmed text is not empty; "   " still counts as empty.
        buttonEmail.setEnabled(false);
        buttonEmail.setTextColor(Color.parseColor(mPresenter.getThemeModel().getColorSecondary()));
        mNotesEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                if (mNotesEditText.getText().toString().trim().length() > 0) {
                    buttonEmail.setEnabled(true);
                    buttonEmail.setTextColor(Color.parseColor(mPresenter.getThemeModel().getColorPrimary()));
                } else {
                    buttonEmail.setEnabled(false);
                    buttonEmail.setTextColor(Color.parseColor(mPresenter.getThemeModel().getColorSecondary()));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        builder.setView(dialogView);
        mNoteDialog = builder.create();
        mNoteDialog.show();
        buttonCancel.setOnClickListener(v -> {
            UIUtils.hideKeyboard(mNotesEditText);
            mNoteDialog.dismiss();
        });

        mNoteDialog.setOnDismissListener(dialog -> mPresenter.setNotesDialogOpen(false));

        // Records analytics with the downloaded flag (status 44) set on the article, stores the
        // trimmed note in the presenter and asks the page for the selected text.
        // MyJavaScriptInterface.selectedText later combines that stored note string with the HTML
        // it receives.
        buttonEmail.setOnClickListener(v -> {
            UIUtils.hideKeyboard(mNotesEditText);
            ArticleInfo articleInfo = mPresenter.getCurrentArticleInfo();
            articleInfo.setArticleDownloaded(mPresenter.getAccessParameters().articleDownloadStatus == 44);
            AnalyticsManager.getInstance().tagEmailNote(getContext(), articleInfo);

            mPresenter.setNoteString(mNotesEditText.getText().toString().trim());
            if (buttonEmail.isEnabled()) {
                if (StringUtils.isNotBlank(mPresenter.getNoteString())) {
                    mNoteDialog.dismiss();
                    webViewArticleDetail.loadUrl("javascript:getSelectedText();");
                } else {
                    Toast.makeText(getActivity(), R.string.text_article_add_some_text, Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Save needs non-blank text. It then highlights the selection in the page, turns paging
        // back on (startSelection turned it off) and finishes the action mode so the selection UI
        // closes.
        buttonSave.setOnClickListener(v -> {
            AnalyticsManager.getInstance().tagAddNote(getActivity(), getCurrentArticleInfo());
            mPresenter.setNoteString(mNotesEditText.getText().toString().trim());
            if (StringUtils.isNotBlank(mPresenter.getNoteString())) {
                UIUtils.hideKeyboard(mNotesEditText);
                mNoteDialog.dismiss();
                highLightText();
                mPresenter.getArticleActivityListener().setPagingEnabled(true);
                actionModeNotes.finish();
            } else {
                Toast.makeText(getActivity(), R.string.text_article_nothing_to_save, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The two scripts run in this order: highlight the selection first, then wrap notes and add
     * their icons.
     */
    private void highLightText() {
        webViewArticleDetail.loadUrl("javascript:highlightsText();");
        webViewArticleDetail.loadUrl("javascript:wrapNotesAndAddNotesIcon();");
    }

    /**
     * Removes the note from storage, then removes its tag from the page. Only after that is the
     * page's HTML posted back through writeHtmlToSdCard, so the saved copy no longer contains the
     * note, and that bridge method reloads the web view.
     */
    public void deleteNote(String noteId) {
        mPresenter.deleteNote(getContext().getApplicationContext(), noteId);
        webViewArticleDetail.loadUrl("javascript:deleteTagValue(" + noteId + ");");
        webViewArticleDetail.loadUrl("javascript:window.MyJavaScriptInterface.writeHtmlToSdCard('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');");
        UIUtils.showSnackBar(getContext(),
                webViewArticleDetail,
                getString(R.string.text_article_note_deleted),
                Snackbar.LENGTH_SHORT,
                mPresenter.getThemeModel().getColorPrimary());
    }

    private class MyJavaScriptInterface {

        @JavascriptInterface
        public void selectedText(final String htmlText) {
            // An empty or blank email body means no chooser is shown. The subject is the article
            // title with its HTML markup removed, after a fixed prefix.
            String body = mPresenter.createEmailContent(mPresenter.getNoteString(), htmlText);
            if (StringUtils.isNotBlank(body)) {
                String subject = "My Notes from: " + AppUtils.fromHtml(
                        mPresenter.getCurrentArticleInfo().getTitle());
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/html");
                intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                intent.putExtra(Intent.EXTRA_TEXT, AppUtils.fromHtml(body));
                startActivity(Intent.createChooser(intent, "Email:"));
            }
        }

        @JavascriptInterface
        public void saveNoteId(final String selectedText, final String notesId, final String noteId) {
            // Stores the selected text under notesId; the third argument is not passed to the
            // presenter.
            mPresenter.saveNotes(getActivity().getApplicationContext(), selectedText, notesId);
        }

        @JavascriptInterface
        public void writeHtmlToSdCard(final String htmlText) {
            // The reload is posted to the UI thread because WebView methods must be called there,
            // and this bridge method runs on a background thread.
            mPresenter.writeHtmlToSdCard(getActivity().getApplicationContext(), htmlText);
            getActivity().runOnUiThread(() -> webViewArticleDetail.reload());
        }

        @JavascriptInterface
        public void invalidSelection() {
            UIUtils.showSnackBar(getActivity(),
                    webViewArticleDetail,
                    "Invalid Selection",
                    Snackbar.LENGTH_SHORT,
                    mPresenter.getThemeModel().getColorPrimary());
        }

        @JavascriptInterface
        public void resetOAInfoUpdateFlag(boolean updateFlag) {
            mPresenter.resetOaInfo(getActivity().getApplicationContext());
        }

        @JavascriptInterface
        public void onTableClickedUp() {
            // Paging is turned off while a table is being handled and back on afterwards, so
            // horizontal table scrolling does not swipe to another article.
            mPresenter.getArticleActivityListener().setPagingEnabled(false);
        }

        @JavascriptInterface
        public void onTableClickedDown() {
            mPresenter.getArticleActivityListener().setPagingEnabled(true);
        }

        @JavascriptInterface
        public void onRefPopupOpen() {
            // Long press is turned off while a reference popup is open and turned back on when it
            // closes.
            setLongClickable(false);
        }

        @JavascriptInterface
        public void onRefPopupClose() {
            setLongClickable(true);
        }


        @JavascriptInterface
        public void onCloseBanner(String clientSessionHash) {
            // Stores false for this session hash in IPAuthManager's shared banner map.
            IPAuthManager.getInstance().getBannerSessionHash().put(clientSessionHash, false);
        }
    }

    /**
     * Reaches the activity through a weak reference to the fragment. The URL overrides return
     * false, letting the WebView load the URL itself, when that activity is gone.
     */
    private class ArticleWebViewClient extends WebViewClient {

        private final WeakReference<ArticleDetailFragment> mWeakReference;

        ArticleWebViewClient(ArticleDetailFragment fragment) {
            this.mWeakReference = new WeakReference<>(fragment);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        /**
         * Runs after every page load. Status 44 marks the page as full text: it checks the IP
         * banner, enables long press and passes isAbstract false. The article-info script takes
         * the escaped OA HTML, which stays empty when none is set, plus the updated and abstract
         * flags. Example: no OA info, isUpdated false, status 44 gives
         * populateArticleInfoHtmlForAndroid("",false,false).
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Context context = mWeakReference.get().getActivity();
            String oaInfoHtml = "";
            boolean isAbstract = true;
            if (mPresenter.getAccessParameters().articleDownloadStatus == 44) {
                isAbstract = false;
                if (context != null) {
                    mPresenter.showIPAccessBanner(context.getApplicationContext(), mIpBannerCheckObserver);
                }
                setLongClickable(true);
            }
            if (mPresenter.getCurrentArticleInfo().getOaInfo() != null && StringUtils.isNotBlank(mPresenter.getCurrentArticleInfo().getOaInfo().getOaInfoHtml())) {
                oaInfoHtml = mPresenter.getCurrentArticleInfo().getOaInfo().getOaInfoHtml();
            }

            if (StringUtils.isNotBlank(mPresenter.getCurrentArticleInfo().getLancetArticleColorName())) {
                AppUtils.handleInlineScript(AppUtils.scriptToApplyTabColor(mPresenter.getCurrentArticleInfo().getLancetArticleColorName()),
                        webViewArticleDetail);
            }

            // Font size is reapplied on every load because each reload builds a new page.
            mPresenter.refreshFontSize();

            // oaInfoHtml is escaped for JS before it goes inside a double-quoted JS string
            // literal, so quotes and line breaks in it stay part of the string.
            String script = "javascript:populateArticleInfoHtmlForAndroid(\""
                    + StringEscapeUtils.escapeEcmaScript(oaInfoHtml)
                    + "\","
                    + mPresenter.getCurrentArticleInfo().isUpdated()
                    + ","
                    + isAbstract
                    + ")";
            AppUtils.handleInlineScript(script, webViewArticleDetail);

            AppUtils.handleInlineScript(AppUtils.scriptToApplyNewJsChanges(mPresenter.getThemeModel().getColorPrimary(), mPresenter.getThemeModel().getColorSecondary()), webViewArticleDetail);
            // The theme scripts above need no activity; resizing the app bar and making
            // content-body scroll both need the host, so they are skipped once it is gone.
            if (context == null) return;
            ((ArticleDetailActivity) context).setAppBarLayoutHeight();
            webViewArticleDetail.loadUrl("javascript:(function() { var element = " + "document.getElementById('content-body');" + "element.style['overflow-y']=\"scroll\"" + "})()");
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // WebResourceError.getDescription only exists from Android M on, so older versions log
            // a generic message.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Log.e(ArticleDetailFragmentPresenter.class.getSimpleName(), "URL - " + request.getUrl() + " Error:" +
                        error.getDescription());
            } else {
                Log.e(ArticleDetailFragmentPresenter.class.getSimpleName(), "Error in loading page.");
            }
        }

        /**
         * The request-based overload is used on newer Android versions and the String overload
         * below on older ones. Both send the URL through the same router.
         */
        @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Context context = mWeakReference.get().getActivity();
            if (context != null) {
                return handleInterceptedHyperLink(context, view, request.getUrl().toString());
            } else {
                return false;
            }

        }

        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Context context = mWeakReference.get().getActivity();
            if (context != null) {
                return handleInterceptedHyperLink(context, view, url);
            } else {
                return false;
            }
        }
    }

    /**
     * The checks run top to bottom and the first match wins. A URL ending in .jpg that also
     * contains the HTTP scheme string is caught by the browser branch and never reaches the image
     * branch. Every branch returns true, so the WebView never navigates by itself. Only an
     * exception returns false, which lets the WebView load the URL.
     */
    private boolean handleInterceptedHyperLink(Context context, WebView view, String url) {
        try {
            // Both download endings need a network connection. The non-open-access one goes
            // through uriInterceptForDownload, the open-access one simply loads the article again,
            // and each result reaches mArticleAccessParameterObserver.
            if (url.endsWith(context.getString(R.string.uri_end_start_downloading))) { // Host Not open access
                if (AppUtils.checkNetwork(context)) {
                    mPresenter.uriInterceptForDownload(context, webViewArticleDetail, mArticleAccessParameterObserver,
                            mIpBannerCheckObserver);
                } else {
                    UIUtils.showSnackBar(context, view, context.getString(R.string.error_check_your_connection), Snackbar.LENGTH_LONG,
                            mPresenter.getThemeModel().getColorPrimary());
                }
                return true;
            } else if (url.endsWith(context.getString(R.string.uri_end_open_access_downloading))) { // Host open access
                if (AppUtils.checkNetwork(context)) {
                    mPresenter.loadArticle(
                            context.getApplicationContext(), webViewArticleDetail,
                            mArticleAccessParameterObserver, mIpBannerCheckObserver);
                } else {
                    UIUtils.showSnackBar(context, view, context.getString(R.string.error_check_your_connection), Snackbar.LENGTH_LONG,
                            mPresenter.getThemeModel().getColorPrimary());
                }
                return true;

            } else if (AppURLs.isReferenceLinkUrl(context, url)) {
                if (AppUtils.checkNetwork(context)) {
                    uriInterceptForReferenceLink(url, ReferenceLinkFactory.ReferenceLinkType.REFERENCE_LINK_TYPE_URL);
                } else {
                    UIUtils.showSnackBar(context, view, context.getString(R.string.error_check_your_connection), Snackbar.LENGTH_LONG,
                            mPresenter.getThemeModel().getColorPrimary());
                }
                return true;

            } else if (AppURLs.isViewInArticleLinkUrl(context, url)) {
                if (AppUtils.checkNetwork(context)) {
                    uriInterceptForViewInApp(url);
                } else {
                    UIUtils.showSnackBar(context, view, context.getString(R.string.error_check_your_connection), Snackbar.LENGTH_LONG,
                            mPresenter.getThemeModel().getColorPrimary());
                }
                return true;

            } else if ((AppURLs.isCrossReferenceUrl(context, url))
                    || (AppURLs.isScopusUrl(context, url))
                    || (AppURLs.isPubmedUrl(context, url))) {


                if (AppUtils.checkNetwork(context)) {
                    uriInterceptForReferenceLink(url, ReferenceLinkFactory.ReferenceLinkType.REFERENCE_LINK_TYPE_CROSSREF_SCOPUS_PUBMED);
                } else {
                    UIUtils.showSnackBar(context, view, context.getString(R.string.error_check_your_connection), Snackbar.LENGTH_LONG,
                            mPresenter.getThemeModel().getColorPrimary());
                }
                return true;
            } else if (AppURLs.isCrossmarkLinkUrl(context, url)) {

                if (AppUtils.checkNetwork(context)) {
                    uriInterceptForReferenceLink(url, ReferenceLinkFactory.ReferenceLinkType.REFERENCE_LINK_TYPE_CROSSMARK);
                } else {
                    UIUtils.showSnackBar(context, view, context.getString(R.string.error_check_your_connection), Snackbar.LENGTH_LONG,
                            mPresenter.getThemeModel().getColorPrimary());
                }
                return true;

            } else if ((url.contains("/show/")) && (!(url.toLowerCase().startsWith(context.getString(R
                    .string.scheme_http))) && !(url.toLowerCase().startsWith("www.")))
                    ) {
                String value = url.substring((url.lastIndexOf("/") + 1));
                launchLicensePopUpActivity(value);
                return true;
            } else if (url.contains(context.getString(R.string.scheme_http))) {
                Uri uri = Uri.parse(url);
                if (uri != null && StringUtils.isNotBlank(uri.getPath()) && uri.getPath().equals
                        (context.getString(R.string.uri_ci_path))) {
                    return uriInterceptCI(url);
                } else {
                    // open url in browser
                    AppUtils.openBrowser(getActivity(), url);
                    return true;
                }
            } else if (url.contains("@") && url.startsWith(context.getString(R.string.uri_mail))) {

                // Removes the mail scheme prefix and sends the rest as the single recipient of a
                // send intent.
                String emailAddress = url.replace(context.getString(R.string.uri_mail), "").trim();
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{emailAddress});
                emailIntent.setType("message/rfc822");
                startActivity(emailIntent);
                return true;
            } else if (url.startsWith(context.getString(R.string.uri_telephone))) {
                Intent callIntent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse(url));
                startActivity(callIntent);
                return true;
            } else if (url.endsWith(context.getString(R.string.media_extension_jpg)) ||
                    url.endsWith(context.getString(R.string.media_extension_png))) {

                InterceptImageViewModel model = new InterceptImageViewModel(1, url);
                mPresenter.uriInterceptImages(getActivity().getApplicationContext(), model, mImageRetrievingObserver);
                return true;

            } else if (url.endsWith(context.getString(R.string.media_extension_gif))) {

                InterceptImageViewModel model = new InterceptImageViewModel(2, url);
                mPresenter.uriInterceptImages(getActivity().getApplicationContext(), model, mImageRetrievingObserver);
                return true;
            } else if (StringUtils.isNotBlank(url) && (url.contains(mPresenter.getAccessParameters()
                    .articleInfoId + context.getString(R.string.ext_supplements))
                    || url.contains(mPresenter.getAccessParameters().articleInfoId + context.getString
                    (R.string.ext_abs_supplements)))) {
                Uri uri = Uri.parse(url);
                String fileName = uri.getLastPathSegment();
                File supplementFolder = DownloadUtils.getPathFolderJournalSupplements(context,
                        mPresenter.getAccessParameters().journalISSN);
                String supplementFilePath = mPresenter.getAccessParameters().articleInfoId + "/" + context.getString(R.string.ext_supplements) + "" + "/" + fileName;
                File supplementFile = new File(supplementFolder, supplementFilePath);

                // The "request" query parameter tells whether the media is streamed, downloaded or a plain file
                String queryRequest = uri.getQueryParameter("request");

                // request=stream streams the file and request=download downloads it, with the
                // comparison ignoring case. Any other value, or no request parameter at all, goes
                // to handleOtherFiles.
                if (StringUtils.isNotBlank(queryRequest)) {
                    if (queryRequest.equalsIgnoreCase(context.getString(R
                            .string.media_action_type_stream))) {

                        mPresenter.handleStreamDownloadMedia(getActivity(), fileName, supplementFile, true);
                        return true;
                    } else if (queryRequest.equalsIgnoreCase(context.getString(R
                            .string.media_action_type_download))) {

                        mPresenter.handleStreamDownloadMedia(getActivity(), fileName, supplementFile, false);
                        return true;
                    }
                    mPresenter.handleOtherFiles(getActivity(), supplementFile.getAbsolutePath(), fileName);
                } else {
                    mPresenter.handleOtherFiles(getActivity(), supplementFile.getAbsolutePath(), fileName);
                }
                return true;
            } else {
                // Any URL not matched above is consumed. Only highlight links do something: they
                // open the edit dialog for that note id, unless a note dialog is already open.
                if (url.contains(context.getString(R.string.uri_highlight))) {
                    String uid = url.replace("highlight:", "");
                    if (!mPresenter.isNotesDialogOpen()) {
                        prepareEditNote(uid);
                    }
                }
                return true;
            }
        } catch (Exception ex) {
            Log.e(ArticleDetailFragmentPresenter.class.getSimpleName(), ex.getMessage(),
                    ex);
            UIUtils.showSnackBar(context,
                    view,
                    context.getString(R.string.error_went_wrong),
                    Snackbar.LENGTH_SHORT,
                    mPresenter.getThemeModel().getColorPrimary());
            return false;
        }
    }

    /**
     * Opens the reference viewer for a parsed link. The callers here pass the URL, the
     * cross-reference/Scopus/PubMed and the Crossmark types. Each case sets the title that is
     * later announced to accessibility services.
     */
    private void uriInterceptForReferenceLink(String url, ReferenceLinkFactory.ReferenceLinkType type) {
        if (StringUtils.isNotBlank(url)) {
            Uri uri = Uri.parse(url);

            Intent intentReferenceLink = new Intent(getActivity(), ReferenceLinkViewActivity.class);
            intentReferenceLink.putExtra(getString(R.string.EXTRA_THEME_MODEL), mPresenter.getThemeModel());
            ReferenceLink referenceLink = DeepLinkManager.getInstance().parseReferenceLink(getActivity(), uri,
                    type);
            String text = null;
            switch (type) {
                case REFERENCE_LINK_TYPE_ARTICLE:
                    intentReferenceLink.putExtra(getString(R.string.EXTRA_REFERENCE_LINK), referenceLink);
                    intentReferenceLink.putExtra(getString(R.string.EXTRA_REFERENCE_LINK_SAME_ISSUE),
                            mPresenter.getCurrentArticleInfo().getIssuePII().equalsIgnoreCase(referenceLink.getIssuePii()));
                    AnalyticsManager.getInstance().tagReferenceLinkB(getContext(), getCurrentArticleInfo());
                    text = getString(R.string.title_activity_reference_link_view);
                    break;

                case REFERENCE_LINK_TYPE_URL:
                    AnalyticsManager.getInstance().tagExternalLink(getContext(), getCurrentArticleInfo().getJournalISSN(), referenceLink.getTitle(),
                            referenceLink.getReferenceLinkUrl());
                    intentReferenceLink.putExtra(getString(R.string.EXTRA_REFERENCE_LINK), referenceLink);
                    text = getString(R.string.title_activity_reference_link_view);
                    break;

                case REFERENCE_LINK_TYPE_CROSSREF_SCOPUS_PUBMED:
                    intentReferenceLink.putExtra(getString(R.string.EXTRA_REFERENCE_LINK), referenceLink);
                    text = referenceLink.getTitle();
                    break;

                // Crossmark fills in a missing article PII with the current article id, sets the
                // ISSN and rebuilds the link URL. On tablets it shows a dialog fragment and
                // returns early, which skips the activity start, the announcement and the
                // transition.
                case REFERENCE_LINK_TYPE_CROSSMARK:
                    AnalyticsManager.getInstance().
                            tagExternalLink(getContext(), getCurrentArticleInfo().
                                            getJournalISSN(),
                                    getString
                                            (R.string.title_activity_crossmark_link_view),
                                    AppURLs.getCrossmarkLinkUrl(getActivity(),
                                            mPresenter.getCurrentArticleInfo().getJournalISSN(),
                                            referenceLink.getArticlePii())
                            );
                    referenceLink.setArticlePii(StringUtils.isBlank(referenceLink.getArticlePii())
                            ? mPresenter.getCurrentArticleInfo().getArticleInfoId() : referenceLink.getArticlePii());
                    referenceLink.setJournalIssn(mPresenter.getCurrentArticleInfo().getJournalISSN());
                    referenceLink.setReferenceLinkUrl(AppURLs.getCrossmarkLinkUrl(getActivity(), mPresenter
                                    .getCurrentArticleInfo().getJournalISSN(),
                            referenceLink.getArticlePii()));
                    if (AppUtils.isTablet(getActivity())) {
                        WebViewDialogFragment.newInstance(referenceLink.getReferenceLinkUrl(),
                                getString(R.string.title_activity_crossmark_link_view),
                                mPresenter.getThemeModel())
                                .show(getActivity().getSupportFragmentManager(),
                                        getActivity().getClass().getSimpleName());
                        return;
                    } else {
                        intentReferenceLink.putExtra(getString(R.string.EXTRA_REFERENCE_LINK), referenceLink);
                        text = getString(R.string.title_activity_crossmark_link_view);
                        break;
                    }

            }
            startActivityForResult(intentReferenceLink, REQUEST_ACTIVITY_REFERENCE_LINK);

            // getIdentifier returns 0 when the system has no such id, so the announcement happens
            // only when the action bar container exists.
            int id = Resources.getSystem().getIdentifier("action_bar_container", "id", "android");
            if (id > 0) {
                View header = getActivity().findViewById(id);
                if (header != null) {
                    AppUtils.announceForAccessibility(header, text + " " + JBSMSharedPreference
                            .INSTANCE.getSelectedJournalName(getActivity()));

                }
            }

            if (isAdded()) {
                getActivity().overridePendingTransition(android.R.anim.slide_in_left, android.R
                        .anim.slide_out_right);
            }
        }
    }


    /**
     * Parses the deep link and opens the in-app viewer with a shared-element transition from the
     * web view. Because it starts through ActivityCompat with the activity, the result goes to the
     * activity's onActivityResult, not this fragment's.
     */
    private void uriInterceptForViewInApp(String url) {
        if (StringUtils.isNotBlank(url)) {
            Uri uri = Uri.parse(url);

            DeepLinkInfoModel deepLinkInfoModel = DeepLinkUtilities.getInstance().parseDeepLink(getContext(), uri);
            Intent intentViewInApp = new Intent(getActivity(), ViewInAppViewActivity.class);
            intentViewInApp.putExtra(getString(R.string.EXTRA_DEEP_LINK_INFO), deepLinkInfoModel);
            intentViewInApp.putExtra(getString(R.string.EXTRA_THEME_MODEL), mPresenter.getThemeModel());
            String viewInApp = getString(R.string.text_view_in_app);
            androidx.core.app.ActivityOptionsCompat options = androidx.core.app.ActivityOptionsCompat
                    .makeSceneTransitionAnimation(getActivity(),
                            webViewArticleDetail, viewInApp);

            androidx.core.app.ActivityCompat.startActivityForResult(getActivity(),
                    intentViewInApp, REQUEST_ACTIVITY_VIEW_IN_APP, options.toBundle());
        }
    }

    /**
     * Always returns true, so the URL is consumed. The host is asked to show the content only when
     * the title parameter is not blank.
     */
    private boolean uriInterceptCI(String url) {
        if (StringUtils.isBlank(url)) return true;
        String title = AppUtils.getParamsFromUrl(url, getString(R.string.KEY_ESLIDE_CI_TITLE));
        if (!StringUtils.isBlank(title)) {
            mPresenter.getArticleActivityListener().showContentInnovation(title, url);
        }
        return true;
    }

    private void launchLicensePopUpActivity(String fileName) {
        if (StringUtils.isNotBlank(fileName)) {
            Intent intent = new Intent(getActivity(), LicensePopUpActivity.class);
            intent.putExtra(getResources().getString(R.string.EXTRA_LICENSE_POPUP_NAME), fileName);
            intent.putExtra(getString(R.string.EXTRA_THEME_MODEL), mPresenter.getThemeModel());
            // The ISSN extra is added only when an article is set; the license name and theme are
            // always added.
            if (mPresenter.getCurrentArticleInfo() != null) {
                intent.putExtra(getString(R.string.EXTRA_JOURNAL_ISSN),
                        mPresenter.getCurrentArticleInfo().getJournalISSN());
            }
            startActivity(intent);
        } else {
            UIUtils.showSnackBar(getActivity(), webViewArticleDetail, getString(R.string.error_went_wrong), Snackbar.LENGTH_SHORT,
                    mPresenter.getThemeModel().getColorPrimary());
        }
    }

    /**
     * Fetches the stored note; its result goes to mNotesBeanSingleObserver, which opens the edit
     * dialog.
     */
    public void prepareEditNote(String notesId) {
        mPresenter.getNote(getActivity().getApplicationContext(), notesId)
                .subscribe(mNotesBeanSingleObserver);
    }

    public ArticleInfo getCurrentArticleInfo() {
        return mPresenter.getCurrentArticleInfo();
    }

    public AccessParameters getAccessParameters() {
        return mPresenter.getAccessParameters();
    }

    public String getEmailBodyContentForPdfShare() {
        return mPresenter.getEmailBodyContentForPdfShare();
    }

    /**
     * The HTML format type is set before tagging, so the analytics event records it.
     */
    public void shareArticle(ArticleInfo info) {
        info.setType(getString(R.string.content_value_format_html));
        AnalyticsManager.getInstance().tagShareArticle(getContext(), info);
        startActivity(mPresenter.getArticleShareIntent(getActivity(), info));
    }

    public int getPdfSize() {
        return mPresenter.getAccessParameters().pdfSize;
    }

    /**
     * A loaded note opens the edit dialog; on error it only logs, so a highlight tap then has no
     * visible effect.
     */
    private SingleObserver<NotesBean> mNotesBeanSingleObserver = new SingleObserver<NotesBean>() {
        @Override
        public void onSubscribe(io.reactivex.disposables.Disposable d) {
            mCompositeDisposable.add(d);
        }

        @Override
        public void onSuccess(NotesBean notesBean) {
            showEditNoteDialog(notesBean);
        }

        @Override
        public void onError(Throwable e) {
            Log.e(ArticleDetailFragment.class.getSimpleName(), "Rx error on Notes Bean Observer, " + e.getMessage(), e);
        }
    };

    /**
     * Builds the edit dialog, much like createNotesDialog but with update and delete buttons. The
     * text watcher is added before setText, so filling in a non-blank existing note fires
     * onTextChanged and enables Email at once.
     */
    public void showEditNoteDialog(NotesBean notesBean) {
        mPresenter.sendAnalytics(getActivity(), new ArticlePageNameAndType(9));
        mPresenter.setNotesDialogOpen(true);
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity(), R.style.AppThemeAlertDialog);
        builder.setCancelable(false);
        builder.setTitle(R.string.text_article_edit_notes);
        builder.setIcon(R.drawable.ic_action_create_notes_on_focus);
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_article_notes_edit_dialog, null);
        mNotesEditText = (TextInputEditText) dialogView.findViewById(R.id.etArticleNote);
        mNotesEditText.setTextColor(Color.parseColor(mPresenter.getThemeModel().getColorPrimary()));
        mNotesEditText.setHint(R.string.text_article_edit_notes);
        TextInputLayout tilArticleNote = dialogView.findViewById(R.id.tilArticleNote);
        UIUtils.setTextInputAndInputEditTextLayoutTheme(tilArticleNote, mNotesEditText,
                mPresenter.getThemeModel().getColorPrimary(),
                getActivity().getTheme());
        final Button buttonCancel = (Button) dialogView.findViewById(R.id.buttonCancel);
        buttonCancel.setTextColor(Color.parseColor(mPresenter.getThemeModel().getColorPrimary()));
        final Button buttonEmail = (Button) dialogView.findViewById(R.id.buttonEmail);
        buttonEmail.setEnabled(false);
        buttonEmail.setTextColor(Color.parseColor(mPresenter.getThemeModel().getColorSecondary()));
        final Button buttonUpdate = (Button) dialogView.findViewById(R.id.buttonUpdate);
        buttonUpdate.setTextColor(Color.parseColor(mPresenter.getThemeModel().getColorPrimary()));
        final Button buttonDelete = (Button) dialogView.findViewById(R.id.buttonDelete);
        buttonDelete.setTextColor(Color.parseColor(mPresenter.getThemeModel().getColorPrimary()));
        mNotesEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                if (mNotesEditText.getText().toString().trim().length() > 0) {
                    buttonEmail.setEnabled(true);
                    buttonEmail.setTextColor(Color.parseColor(mPresenter.getThemeModel().getColorPrimary()));
                } else {
                    buttonEmail.setEnabled(false);
                    buttonEmail.setTextColor(Color.parseColor(mPresenter.getThemeModel().getColorSecondary()));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mNotesEditText.setText(notesBean.getNoteText());
        builder.setView(dialogView);
        // builder.show() creates and shows the dialog in one call, so listeners are set on a
        // dialog that is already visible.
        mNoteDialog = builder.show();
        buttonCancel.setOnClickListener(v -> {
            mNoteDialog.dismiss();
        });

        mNoteDialog.setOnDismissListener(dialog -> {
            mPresenter.setNotesDialogOpen(false);
        });

        buttonEmail.setOnClickListener(v -> {
            ArticleInfo articleInfo = mPresenter.getCurrentArticleInfo();
            articleInfo.setArticleDownloaded(mPresenter.getAccessParameters().articleDownloadStatus == 44);
            AnalyticsManager.getInstance().tagEmailNote(getContext(), articleInfo);

            mPresenter.setNoteString(mNotesEditText.getText().toString().trim());
            if (buttonEmail.isEnabled()) {
                if (StringUtils.isNotBlank(mPresenter.getNoteString())) {
                    mNoteDialog.dismiss();
                    // The presenter builds the send intent from the stored note; when it returns
                    // null a toast is shown instead.
                    Intent sendNoteMail = mPresenter.shareCurrentSelectedText(notesBean);
                    if (sendNoteMail != null) {
                        startActivity(sendNoteMail);
                    } else {
                        Toast.makeText(getActivity(), R.string.text_error_unable_to_send_note, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), R.string.text_article_add_some_text, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Deletes through deleteNote, which updates storage and page and reloads, then asks the
        // host to refresh the notes section for this article.
        buttonDelete.setOnClickListener(v -> {
            AnalyticsManager.getInstance().tagDeleteNote(getContext(), getCurrentArticleInfo());

            deleteNote(notesBean.getNotesId());
            mPresenter.getArticleActivityListener().updateNoteBottomNavSection(getCurrentArticleInfo().getJournalISSN(),
                    getCurrentArticleInfo().getArticleInfoId());
            mNoteDialog.dismiss();
        });

        // Updating re-highlights and saves under the note's existing id and selected text, after
        // the new trimmed text has been stored in the presenter.
        buttonUpdate.setOnClickListener(v -> {
            AnalyticsManager.getInstance().tagAddNote(getContext(), getCurrentArticleInfo());

            mPresenter.setNoteString(mNotesEditText.getText().toString().trim());
            if (StringUtils.isNotBlank(mPresenter.getNoteString())) {
                mNoteDialog.dismiss();
                highLightText();
                mPresenter.saveNotes(getContext(), notesBean.getNotesId(), notesBean.getSelectedText());
                mPresenter.getArticleActivityListener().setPagingEnabled(true);
            } else {
                Toast.makeText(getActivity(), R.string.text_article_nothing_to_save, Toast.LENGTH_SHORT).show();
            }

        });
    }

    public void requestArticleDownload() {
        if (AppUtils.checkNetwork(getActivity().getApplicationContext())) {
            mPresenter.uriInterceptForDownload(getActivity(), webViewArticleDetail, mArticleAccessParameterObserver,
                    mIpBannerCheckObserver);
        } else {
            UIUtils.showSnackBar(getActivity(),
                    webViewArticleDetail,
                    getActivity().getString(R.string.error_check_your_connection),
                    Snackbar.LENGTH_LONG,
                    mPresenter.getThemeModel().getColorPrimary());
        }
    }

    /**
     * Stores the parameters, then branches on articleDownloadStatus. 42 and 43 show an error,
     * starting a download only when the issue status is also 42 or 43; 44 opens full text; both
     * return at once. 0 and 41 open the abstract and then break, so they also reach the network
     * block below. Example: status 41, network on, no login needed leads to abstract shown, status
     * set to 42 and a download started.
     */
    public void displayArticleBasedOnAccessParameters(Context context,
                                                      ArticleWebView webView,
                                                      AccessParameters parameters) {
        if (!isAdded()) return;
        mPresenter.updateAccessParameters(parameters);
        switch (parameters.articleDownloadStatus) {
            case 0:
            case 41: {
                mPresenter.openAbstract(context, webView, parameters, mArticleAbstractFileObserver);
                mPresenter.displayBannerAd(true, mPresenter.getCurrentArticleInfo());
                mPresenter.sendAnalytics(context, new ArticlePageNameAndType(1));
            }
            break;
            case 42:
            case 43: {
                if (parameters.issueDownloadStatus == 42
                        || parameters.issueDownloadStatus == 43) {
                    mPresenter.startArticleDownload(context, webView, parameters);
                }
                mPresenter.showError(context, webView, parameters);
                mPresenter.displayBannerAd(true, mPresenter.getCurrentArticleInfo());
            }
            return;
            case 44: {
                mPresenter.openFullText(context, webView, parameters);
                mPresenter.displayBannerAd(false, mPresenter.getCurrentArticleInfo());
                mPresenter.sendAnalytics(context, new ArticlePageNameAndType(2));
            }
            return;

        }
        if (AppUtils.checkNetwork(context)) {
            // When login is needed the presenter is only flagged; otherwise status 42 is recorded
            // before the download starts.
            if (parameters.isLoginNeeded) {
                mPresenter.setLoginRequired(true);
            } else {
                mPresenter.setArticleDownloadStatus(42);
                mPresenter.startArticleDownload(context, webView, parameters);
            }
        } else {
            UIUtils.showSnackBar(context,
                    webView,
                    R.string.msg_network_error,
                    Snackbar.LENGTH_LONG);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful plain login reloads the article. A successful supplement login reopens the
        // single-media download dialog. Any other result is ignored.
        if (requestCode == getResources().getInteger(R.integer.REQUEST_LOGIN)
                && resultCode == getResources().getInteger(R.integer.LOGIN_SUCCESSFUL)) {
            if (!isAdded()) return;
            mPresenter.loadArticle(getActivity().getApplicationContext(), webViewArticleDetail,
                    mArticleAccessParameterObserver, mIpBannerCheckObserver);
        } else if (requestCode == getResources().getInteger(R.integer.REQUEST_LOGIN_FOR_SUPPLEMENT)
                && resultCode == getResources().getInteger(R.integer.LOGIN_SUCCESSFUL)) {
            mPresenter.openSingleMediaFileDownloadingDialog(getActivity());
        }
    }

    public String getArticleCitation() {
        return mPresenter.getCurrentArticleInfo().getCitationText();
    }

    public String getCurrentArticleInfoId() {
        return mPresenter.getCurrentArticleInfo().getArticleInfoId();
    }

    public boolean isFullTextAvailable() {
        return mPresenter.isFullTextAvailable();
    }

    /**
     * A size of 0 or less means no PDF.
     */
    public boolean isPdfAvailableForArticle() {
        return mPresenter.getAccessParameters().pdfSize > 0;
    }

    public boolean handleBookmark(View view) {
        return mPresenter.handleBookmark(getActivity(), view);
    }

    public void showSupplementaryDialog() {
        mPresenter.showSupplementaryDialog(getActivity());
    }

    public void setFullTextSupplementDownload(boolean full_text_supplement_download) {
        mPresenter.setFullTextSupplementDownloadRequested(full_text_supplement_download);
    }

    public boolean isFullTextSupplementDownload() {
        return mPresenter.isFullTextSupplementDownloadRequested();
    }

    private void setLongClickable(boolean isLongClickable) {
        webViewArticleDetail.setLongClickable(isLongClickable);
    }

    /**
     * Marks the abstract as downloaded after stopping the file observer. Since the flag was just
     * set to true, the first condition reduces to isAbstractPresent; otherwise the abstract file
     * on disk decides. When either holds, the CI widget and media scripts run.
     */
    private void setAbstractFileDownloaded(Context context, ArticleWebView articleWebView) {
        mPresenter.stopFileObserver();
        mPresenter.getAccessParameters().isAbstractDownloaded = true;
        if ((mPresenter.getAccessParameters().isAbstractPresent && mPresenter.getAccessParameters()
                .isAbstractDownloaded) || DownloadUtils.isArticleAbstractFileAvailable(context,
                mPresenter.getAccessParameters().journalISSN,
                mPresenter.getAccessParameters().articleInfoId)) {
            mPresenter.performCIWidgetCallAndArticleMediaInScript(context, articleWebView, mPresenter
                    .getAccessParameters());
        }
    }

    /**
     * Closes the in-page IP info block first, then shows the host's native banner with the given
     * text or hides it.
     */
    private SingleObserver<ArticleIpBanner> mIpBannerCheckObserver = new SingleObserver<ArticleIpBanner>() {

        @Override
        public void onSubscribe(io.reactivex.disposables.Disposable d) {
            mCompositeDisposable.add(d);
        }

        @Override
        public void onSuccess(ArticleIpBanner articleIpBanner) {
            webViewArticleDetail.loadUrl("javascript:closeIPInfoWithoutTitleAndroid();");

            if (articleIpBanner.isShowBanner()) {
                mPresenter.getArticleActivityListener().showIpBanner(articleIpBanner.getBannerText());
            } else {
                mPresenter.getArticleActivityListener().hideIpBanner();
            }

        }

        @Override
        public void onError(Throwable e) {
            Log.e(ArticleDetailFragmentPresenter.class.getSimpleName(), "Rx error on IP Disposable single observer", e);
        }
    };

    /**
     * The FileProvider authority must match the provider declared for the app, or getUriForFile
     * throws. The read grant lets the chosen viewer open the content URI, and NO_HISTORY keeps the
     * viewer out of the back stack.
     */
    public void openArticlePdfViaIntent(File file) {
        if (isAdded()) {
            mPresenter.getArticleActivityListener().reportUsageAnalytics(getString(R.string.FORMAT_PDF),
                    getCurrentArticleInfo(), mPresenter.getAccessParameters());
            mPresenter.sendAnalyticsPdf(getContext(), new ArticlePageNameAndType(2));
            Intent target = new Intent(Intent.ACTION_VIEW);
            target.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri fileUri = FileProvider.getUriForFile(getActivity(),
                    "com.valronor.stmj.jat.newsstand.amgp.provider", file);
            target.setDataAndType(fileUri, "application/pdf");
            if (fileUri != null) {
                target.putExtra(Intent.EXTRA_STREAM, fileUri);
            }
            Intent pdfViewerIntent = Intent.createChooser(target, "Open in");
            startActivity(pdfViewerIntent);
        }
    }

    /**
     * Adds offsetLeft and offsetTop up the offsetParent chain to get page coordinates; for
     * example, an element 20px inside a parent at 300px gives y = 320. If the id is not found the
     * loop never runs and the page scrolls to 0,0.
     */
    public void goToOutlineItem(String containerId) {
        String javascript = "javascript: " + "( function () { var elem = document.getElementById(\"" + containerId + "\");" +
                "var x = 0;" +
                "var y = 0;" +
                "while (elem != null) {" +
                "x += elem.offsetLeft;" +
                "y += elem.offsetTop;" +
                "elem = elem.offsetParent;" +
                "}" +
                "window.scrollTo(x,y); } ) ()";
        webViewArticleDetail.loadUrl(javascript);
    }

    public void updateArticleFontSize(int fontSize) {
        // Passes the size straight to the page's zoomIn function.
        webViewArticleDetail.loadUrl("javascript:zoomIn(" + fontSize + ");");
    }


}
