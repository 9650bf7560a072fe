/*
 * Shows a journal's most-read articles in a one-column list and lets the reader download or delete
 * them one at a time or all together. onCreate builds a presenter from the navigation model in the
 * fragment arguments. onCreateView themes the header, creates an empty adapter and asks the
 * presenter for the article list, whose result lands in mArticlesListObserver. Each per-article or
 * all-articles action goes through the presenter, and the result comes back to one of the
 * SingleObserver fields, which updates the adapter rows and then recomputes the download header
 * and the downloaded-size text. Every subscription is added to mCompositeDisposable, which is
 * created in onCreate and disposed in onDestroy, so no request may start before onCreate.
 */
package com.valronor.stmj.jat.newsstand.amgp.mostread.view;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.accesscontrol.AccessParameters;
import com.valronor.stmj.jat.newsstand.amgp.api.ErrorHelper;
import com.valronor.stmj.jat.newsstand.amgp.bean.ArticleInfo;
import com.valronor.stmj.jat.newsstand.amgp.dialog.CustomDialog;
import com.valronor.stmj.jat.newsstand.amgp.issue.toc.view.TocFragment;
import com.valronor.stmj.jat.newsstand.amgp.login.model.LoginNavigationModel;
import com.valronor.stmj.jat.newsstand.amgp.login.view.LoginActivity;
import com.valronor.stmj.jat.newsstand.amgp.mostread.adapter.MostReadRecyclerAdapter;
import com.valronor.stmj.jat.newsstand.amgp.mostread.callback.IMostReadItemInteractionListener;
import com.valronor.stmj.jat.newsstand.amgp.mostread.model.MostReadArticleDeleteModel;
import com.valronor.stmj.jat.newsstand.amgp.mostread.model.MostReadDownloadStatusModel;
import com.valronor.stmj.jat.newsstand.amgp.mostread.model.MostReadNavigationModel;
import com.valronor.stmj.jat.newsstand.amgp.mostread.presenter.MostReadPresenter;
import com.valronor.stmj.jat.newsstand.amgp.theme.model.ThemeModel;
import com.valronor.stmj.jat.newsstand.amgp.utils.AppUtils;
import com.valronor.stmj.jat.newsstand.amgp.utils.UIUtils;
import com.valronor.stmj.jat.newsstand.amgp.view.CircleProgressBar;
import com.valronor.stmj.jat.newsstand.amgp.view.base.GenericBaseFragment;

import io.reactivex.SingleObserver;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Extends GenericBaseFragment, whose mListener field is used here to open an article and whose
 * onSendAnalyticsForScreen hook is overridden below.
 */
public class MostReadFragment extends GenericBaseFragment {

    /**
     * These views are injected by ButterKnife.bind in onCreateView, so they stay null until that
     * call and nothing in onCreate may touch them.
     */
    @BindView(R.id.tv_total_articles_count_with_title)
    TextView mTvTotalArticlesCountWithTitle;

    @BindView(R.id.tv_view_all)
    TextView mTvViewAll;

    @BindView(R.id.rl_empty_view)
    RelativeLayout mRlEmptyView;

    @BindView(R.id.tv_empty_view)
    TextView mTvEmptyView;

    @BindView(R.id.iv_empty_view)
    ImageView mIvEmptyView;

    @BindView(R.id.rv_most_read)
    RecyclerView mRvMostRead;

    @BindView(R.id.pb_most_read_view)
    ProgressBar mPbMostReadView;

    @BindView(R.id.tv_articles_downloading_details)
    TextView mTvArticlesDownloadingDetails;

    @BindView(R.id.tv_articles_downloaded_size)
    TextView mTvArticlesDownloadedSize;

    @BindView(R.id.iv_download_all_articles)
    ImageView mIvDownloadAllArticles;

    @BindView(R.id.iv_delete_all_articles)
    ImageView mIvDeleteAllArticles;

    @BindView(R.id.pb_download_articles)
    CircleProgressBar mPbDownloadArticles;

    @BindView(R.id.iv_cancel_articles_download)
    ImageView mIvCancelArticlesDownload;

    @BindView(R.id.ll_content_view)
    LinearLayout mLlContentView;

    @BindView(R.id.cv_preview_screen_header)
    CardView mCvPreviewScreenHeader;

    @BindView(R.id.cv_download_view)
    CardView mCvDownloadView;

    @BindView(R.id.cv_delete_view)
    CardView mCvDeleteView;

    @BindView(R.id.cv_detail_screen_header)
    CardView mCvDetailScreenHeader;

    @BindView(R.id.tv_articles_count)
    TextView mTvArticlesCount;

    /**
     * Bundle key shared by newInstance, which writes the navigation model, and onCreate, which
     * reads it back.
     */
    private static final String ARG_PARAM_MOST_READ_MODEL = "arg_param_most_read_model";

    /**
     * Built in the constructor and handed to the adapter in initAdapter; its handlers turn row
     * taps into presenter calls whose results reach the observers below.
     */
    private IMostReadItemInteractionListener iMostReadItemInteractionListener;
    /**
     * Created in onCreate and set to null in onDestroy, so only onSendAnalyticsForScreen checks it
     * for null before use.
     */
    private MostReadPresenter mMostReadPresenter;
    private GridLayoutManager mGridLayoutManager;
    private MostReadRecyclerAdapter mMostReadRecyclerAdapter;
    /**
     * Holds every Rx subscription made by this fragment. Each observer's onSubscribe adds to it,
     * so it must exist before the first request, which is why onCreate creates it before anything
     * else.
     */
    private io.reactivex.disposables.CompositeDisposable mCompositeDisposable;

    /**
     * Receives the article list requested by loadData and switches the screen to either the list
     * or the empty view.
     */
    private SingleObserver<List<ArticleInfo>> mArticlesListObserver = new SingleObserver<List<ArticleInfo>>() {
        @Override
        public void onSubscribe(io.reactivex.disposables.Disposable d) {
            mCompositeDisposable.add(d);
        }

        @Override
        public void onSuccess(List<ArticleInfo> articleInfoList) {
            // An empty list is shown as an error, with a message built from the most-read tab
            // title, rather than as an empty grid.
            if (articleInfoList.isEmpty()) {
                onDataError(getString(R.string.text_no_articles_available, getString(R.string.text_tab_most_read)));
            } else {
                onDataAvailable(articleInfoList);
            }
        }

        @Override
        public void onError(Throwable e) {
            Log.e(getClass().getName(), "RxError on mArticlesListObserver in " + getClass().getSimpleName() + " : " + e.getMessage(), e);
            // The throwable is turned into a user message by ErrorHelper; when the device is
            // offline, onDataError replaces that message with the connection error anyway.
            MostReadFragment.this.onDataError(ErrorHelper.getApiErrorMessage(getActivity(), e));
        }
    };

    /**
     * Only the existing-member button does anything; any other button id falls through with no
     * action.
     */
    private CustomDialog.OnDialogButtonClickListener onDialogButtonClickListener = new CustomDialog.OnDialogButtonClickListener() {

        @Override
        public void onDialogButtonClicked(CustomDialog dialog, int buttonId) {
            if (buttonId == R.id.d_iao_button_existing_member) {
                // Navigate to Login Screen
                Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                // The login screen gets the journal ISSN from the dialog's access parameters. Its
                // result returns to onActivityResult under REQUEST_LOGIN, where the pending
                // download is retried.
                loginIntent.putExtra(getString(R.string.EXTRA_LOGIN_NAVIGATION_MODEL), new LoginNavigationModel(dialog.getAccessParameters().journalISSN));
                startActivityForResult(loginIntent, getResources().getInteger(R.integer.REQUEST_LOGIN));
            }
        }
    };

    /**
     * Receives the access check for one article, started from a row's download action or after a
     * successful login.
     */
    private SingleObserver<AccessParameters> mArticleAccessControlObserver = new SingleObserver<AccessParameters>() {
        @Override
        public void onSubscribe(io.reactivex.disposables.Disposable d) {
            mCompositeDisposable.add(d);
        }

        @Override
        public void onSuccess(AccessParameters accessParameters) {
            // Statuses 42, 43 and 44 only refresh that article's row. Any other status goes
            // through the network and login checks and may start a download.
            switch (accessParameters.articleDownloadStatus) {
                case 42:
                case 43:
                case 44:
                    mMostReadRecyclerAdapter.updateArticleDownloadStatus(accessParameters.articleInfoId, accessParameters.articleDownloadStatus);
                    break;
                default:
                    if (AppUtils.checkNetwork(getActivity())) {
                        if (accessParameters.isLoginNeeded) {
                            mMostReadPresenter.displayLoginDialog(getActivity(), mRvMostRead, accessParameters, onDialogButtonClickListener);
                        } else {
                            // The row is set to 42 before the download call so it changes at once.
                            // The selected id and PII are then cleared, so a later successful
                            // login in onActivityResult takes the all-articles branch instead of
                            // retrying this article.
                            accessParameters.articleDownloadStatus = 42;
                            mMostReadRecyclerAdapter.updateArticleDownloadStatus(accessParameters.articleInfoId, accessParameters.articleDownloadStatus);
                            mMostReadPresenter.downloadArticle(accessParameters.issuePii, accessParameters.articleInfoId);
                            handleDownloadStatusForAllArticles();
                            mMostReadPresenter.setSelectedArticleInfoId("");
                            mMostReadPresenter.setSelectedArticleIssuePii("");
                        }
                    } else {
                        UIUtils.showSnackBar(getActivity(), mRvMostRead, R.string.error_check_your_connection, -1);
                    }
                    break;
            }
        }

        @Override
        public void onError(Throwable e) {
            Log.e(TocFragment.class.getSimpleName(), "Rx Error on article access control observer", e);
        }
    };

    /**
     * Receives the access check for the download-all action, started from the header button or
     * after a successful login with no selected article.
     */
    private SingleObserver<AccessParameters> mAllArticleAccessControlObserver = new SingleObserver<AccessParameters>() {
        @Override
        public void onSubscribe(io.reactivex.disposables.Disposable d) {
            mCompositeDisposable.add(d);
        }

        @Override
        public void onSuccess(AccessParameters accessParameters) {
            // For 42, 43 or 44 the header is recomputed and only the rows picked by
            // getDownloadArticlesList are set to the returned status.
            switch (accessParameters.articleDownloadStatus) {
                case 42:
                case 43:
                case 44:
                    handleDownloadStatusForAllArticles();
                    mMostReadRecyclerAdapter.updateArticleDownloadStatusBasedOnList(mMostReadPresenter.getDownloadArticlesList(mMostReadRecyclerAdapter.getArticlesList()), accessParameters.articleDownloadStatus);
                    break;
                default:
                    if (AppUtils.checkNetwork(getActivity())) {
                        if (accessParameters.isLoginNeeded) {
                            mMostReadPresenter.displayLoginDialog(getActivity(), mRvMostRead, accessParameters, onDialogButtonClickListener);
                        } else {
                            // The status is set to 42 locally so that the row update two lines
                            // down uses it. The download request gets the whole adapter list,
                            // while the row update only touches the subset from
                            // getDownloadArticlesList.
                            accessParameters.articleDownloadStatus = 42;
                            mMostReadPresenter.downloadAllArticles(mMostReadRecyclerAdapter.getArticlesList());
                            handleDownloadStatusForAllArticles();
                            mMostReadRecyclerAdapter.updateArticleDownloadStatusBasedOnList(mMostReadPresenter.getDownloadArticlesList(mMostReadRecyclerAdapter.getArticlesList()), accessParameters.articleDownloadStatus);
                        }
                    } else {
                        UIUtils.showSnackBar(getActivity(), mRvMostRead, R.string.error_check_your_connection, -1);
                    }
                    break;
            }

        }

        @Override
        public void onError(Throwable e) {
            Log.e(TocFragment.class.getSimpleName(), "Rx Error on article access control observer", e);
        }
    };

    /**
     * Registered with the presenter in onResume and unregistered in onPause, so per-article
     * download results only reach the screen while the fragment is resumed.
     */
    private SingleObserver<ArticleInfo> mDownloadObserver = new SingleObserver<ArticleInfo>() {
        @Override
        public void onSubscribe(io.reactivex.disposables.Disposable d) {
            mCompositeDisposable.add(d);
        }

        @Override
        public void onSuccess(ArticleInfo articleInfo) {
            // A result with a blank id matches no row, so it is dropped before any header or size
            // work.
            if (StringUtils.isBlank(articleInfo.getArticleInfoId()))
                return;
            mMostReadRecyclerAdapter.updateArticleDownloadStatus(articleInfo.getArticleInfoId(), articleInfo.getDownloadStatus());
            handleDownloadStatusForAllArticles();
            getAndSetDownloadedArticlesFileSize();
        }

        @Override
        public void onError(Throwable e) {
            Log.e(TocFragment.class.getSimpleName(), "Rx error on ArticleDownloadObserver.", e);
        }
    };

    /**
     * Receives the result of deleting one article, requested from a row.
     */
    private SingleObserver<MostReadArticleDeleteModel> mArticleDeleteObserver = new SingleObserver<MostReadArticleDeleteModel>() {
        @Override
        public void onSubscribe(io.reactivex.disposables.Disposable d) {
            mCompositeDisposable.add(d);
        }

        @Override
        public void onSuccess(MostReadArticleDeleteModel mostReadArticleDeleteModel) {
            // Result 1 resets that row to status 0 at the given position, refreshes header and
            // size, shows the success message and sends analytics. Result 2 only shows a warning,
            // and any other value does nothing.
            switch (mostReadArticleDeleteModel.getResult()) {
                case 1:
                    mMostReadRecyclerAdapter.updateArticleDownloadStatus(mostReadArticleDeleteModel.getArticleInfo(), 0, mostReadArticleDeleteModel.getArticlePosition());
                    handleDownloadStatusForAllArticles();
                    getAndSetDownloadedArticlesFileSize();
                    UIUtils.showSnackBar(getActivity(), mLlContentView, getString(R.string.message_article_delete_success), -1, mMostReadPresenter.getThemeModel().getColorPrimary());
                    mMostReadPresenter.sendAnalyticsForArticleDelete(getContext(), mostReadArticleDeleteModel.getArticleInfo());
                    break;
                case 2:
                    UIUtils.showSnackBar(getActivity(), mLlContentView, getString(R.string.message_wrong_on_content_deletion), -1, mMostReadPresenter.getThemeModel().getColorPrimary());
                    break;
            }
        }

        @Override
        public void onError(Throwable e) {
            Log.e(getClass().getName(), "RxError on mArticleDeleteObserver in " + getClass().getSimpleName() + " : " + e.getMessage(), e);
            UIUtils.showSnackBar(getActivity(), mLlContentView, getString(R.string.text_error_article_deletion), -1);
        }
    };

    /**
     * Receives the result of the delete-all action from the header button.
     */
    private SingleObserver<MostReadArticleDeleteModel> mAllArticleDeleteObserver = new SingleObserver<MostReadArticleDeleteModel>() {
        @Override
        public void onSubscribe(io.reactivex.disposables.Disposable d) {
            mCompositeDisposable.add(d);
        }

        @Override
        public void onSuccess(MostReadArticleDeleteModel mostReadArticleDeleteModel) {
            switch (mostReadArticleDeleteModel.getResult()) {
                case 1:
                    mMostReadRecyclerAdapter.updateAllArticleDownloadStatus(0);
                    handleDownloadStatusForAllArticles();
                    getAndSetDownloadedArticlesFileSize();
                    UIUtils.showSnackBar(getActivity(), mLlContentView, getString(R.string.text_message_all_article_delete_success), -1, mMostReadPresenter.getThemeModel().getColorPrimary());
                    break;
                case 2:
                    // For result 2 the message depends on whether the presenter counts any
                    // bookmarked or noted article in the list: a count above zero gives the
                    // bookmarked-or-noted message, zero gives the generic failure.
                    if (mMostReadPresenter.getBookmarkedOrNotedArticlesFromList(mMostReadRecyclerAdapter.getArticlesList()) > 0) {
                        UIUtils.showSnackBar(getActivity(), mLlContentView, getString(R.string.issue_delete_on_bookmarked_noted_articles_pending), -1, mMostReadPresenter.getThemeModel().getColorPrimary());
                    } else {
                        UIUtils.showSnackBar(getActivity(), mLlContentView, getString(R.string.message_wrong_on_content_deletion), -1, mMostReadPresenter.getThemeModel().getColorPrimary());
                    }
                    break;
            }
        }

        @Override
        public void onError(Throwable e) {
            Log.e(getClass().getName(), "RxError on mArticleDeleteObserver in " + getClass().getSimpleName() + " : " + e.getMessage(), e);
            UIUtils.showSnackBar(getActivity(), mLlContentView, getString(R.string.text_error_article_deletion), -1);
        }
    };

    /**
     * The listener is created here rather than in onCreate, but its handlers use the presenter and
     * adapter, so they only work once onCreate and onCreateView have run. The footer click does
     * nothing.
     */
    public MostReadFragment() {
        iMostReadItemInteractionListener = new IMostReadItemInteractionListener() {
            @Override
            public void onViewAllFooterItemClick(View v) {
            }

            @Override
            public void onArticleDownloadRequested(ArticleInfo articleInfo) {
                mMostReadPresenter.requestArticleDownloadWithAccessCheck(mLlContentView, articleInfo.getIssuePII(), articleInfo.getArticleInfoId(),
                        mArticleAccessControlObserver);
            }

            @Override
            public void onArticleDeleteRequested(ArticleInfo articleInfo, int position) {
                // Articles with notes or a bookmark are never sent for deletion; for example,
                // notesCount 2 with no bookmark only shows the pending-notes message.
                if (articleInfo.getNotesCount() > 0 || articleInfo.isArticleBookmarked()) {
                    UIUtils.showSnackBar(getActivity(), mLlContentView, getString(R.string.issue_delete_on_bookmarked_noted_articles_pending), -1,
                            mMostReadPresenter.getThemeModel().getColorPrimary());
                } else {
                    mMostReadPresenter.handleArticleDeleteOperation(articleInfo, mArticleDeleteObserver, position);
                }
            }

            @Override
            public void onArticleSelected(int position, View v, ArticleInfo articleInfo) {
                // Nothing happens when no host listener is set. Otherwise the tapped article is
                // opened together with the PII list of every article now in the adapter.
                if (mListener != null)
                    mListener.onOpenArticleDetail(v, 5, getString(R.string.text_tab_most_read), articleInfo, mMostReadPresenter.getAllArticlesPiiList(mMostReadRecyclerAdapter.getArticlesList()));
            }
        };
    }

    /**
     * Stores the navigation model as a Parcelable argument, which the framework keeps across
     * fragment recreation, so onCreate can read it back.
     */
    public static MostReadFragment newInstance(MostReadNavigationModel navigationModel) {
        MostReadFragment mostReadFragment = new MostReadFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM_MOST_READ_MODEL, navigationModel);
        mostReadFragment.setArguments(args);
        return mostReadFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both objects must exist before onCreateView, which reads the presenter's theme and
        // navigation model and starts the first subscription.
        mCompositeDisposable = new io.reactivex.disposables.CompositeDisposable();
        mMostReadPresenter = new MostReadPresenter(getActivity());

        // When arguments or the model are missing, the presenter keeps whatever navigation model
        // it started with, and initAdapter still reads the journal name from it.
        if (getArguments() != null) {
            MostReadNavigationModel mostReadNavigationModel = getArguments().getParcelable(ARG_PARAM_MOST_READ_MODEL);
            if (mostReadNavigationModel != null)
                mMostReadPresenter.setMostReadNavigationModel(mostReadNavigationModel);
        }

        // Paired with the false call in onDestroy.
        mMostReadPresenter.sendAnalyticsForMostRead(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Order matters: views are bound before they are themed, and the adapter must exist before
        // loadData, whose observer writes into it.
        View view = inflater.inflate(R.layout.fragment_most_read, container, false);
        ButterKnife.bind(this, view);

        setupViewsBasedOnJournalTheme();
        initAdapter();
        loadData();
        mMostReadPresenter.sendAnalyticsForMostRead(getContext());

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Screen analytics are sent again on every result; only a successful login goes on to
        // retry a download.
        onSendAnalyticsForScreen();

        if (requestCode == getResources().getInteger(R.integer.REQUEST_LOGIN) && resultCode == getResources().getInteger(R.integer.LOGIN_SUCCESSFUL)) {
            // Returns when the fragment is no longer attached, since getString and getResources on
            // a detached fragment throw.
            if (!isAdded()) {
                return;
            }

            // A blank selected article id means the login was for the download-all path, so all
            // downloadable articles are checked again. Otherwise the single stored article is
            // retried.
            if (StringUtils.isBlank(mMostReadPresenter.getSelectedArticleInfoId())) {
                mMostReadPresenter.requestAllArticlesDownloadWithAccessCheck(mLlContentView, mMostReadPresenter.getDownloadArticlesList(mMostReadRecyclerAdapter.getArticlesList()),
                        mAllArticleAccessControlObserver);
            } else {
                mMostReadPresenter.requestArticleDownloadWithAccessCheck(mLlContentView, mMostReadPresenter.getSelectedArticleIssuePii(),
                        mMostReadPresenter.getSelectedArticleInfoId(), mArticleAccessControlObserver);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // The list is refreshed each time the fragment becomes visible again, not when it is
        // hidden.
        if(!this.isHidden())
            updateMostReadScreen();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Disposing stops pending callbacks from touching views after destroy; the presenter is
        // nulled only after its final analytics call.
        if (!mCompositeDisposable.isDisposed()) mCompositeDisposable.dispose();
        mMostReadPresenter.sendAnalyticsForMostRead(false);
        mMostReadPresenter = null;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Matches the registration in onResume, so the download observer is attached only between
        // onResume and onPause.
        mMostReadPresenter.unregisterDownloadActionChangeListener(getActivity().getApplicationContext());
    }

    @Override
    public void onResume() {
        super.onResume();

        mMostReadPresenter.registerDownloadActionChangeListener(mDownloadObserver);
    }

    @Override
    public void onSendAnalyticsForScreen() {
        // The presenter is null after onDestroy, so a late call here does nothing.
        if (mMostReadPresenter != null) {
            mMostReadPresenter.sendAnalyticsForMostRead(getActivity());
        }
    }

    @OnClick(R.id.iv_download_all_articles)
    public void onAllArticlesDownloadButtonClick() {
        // The presenter decides how to handle the whole list; its access result returns to
        // mAllArticleAccessControlObserver.
        mMostReadPresenter.handleAllArticlesDownloadOperation(mLlContentView, mMostReadRecyclerAdapter.getArticlesList(), mAllArticleAccessControlObserver);
    }

    @OnClick(R.id.iv_cancel_articles_download)
    public void onCancelArticlesDownloadButtonClick() {
        // Cancel uses the full adapter list; the header changes later, through the download
        // observer.
        mMostReadPresenter.handleCancelArticlesDownloadOperation(mMostReadRecyclerAdapter.getArticlesList());
    }

    @OnClick(R.id.iv_delete_all_articles)
    public void onAllArticlesDeleteButtonClick() {
        // Its result returns to mAllArticleDeleteObserver.
        mMostReadPresenter.handleAllArticleDeleteOperation(mMostReadRecyclerAdapter.getArticlesList(), mAllArticleDeleteObserver);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // A fresh single-column manager is set after a configuration change, so the list stays one
        // column in every orientation, and the rows are then refreshed.
        mGridLayoutManager = new GridLayoutManager(getActivity(), 1);
        mRvMostRead.setLayoutManager(mGridLayoutManager);
        updateMostReadScreen();
    }

    /**
     * The adapter starts with an empty list and is filled later by swapAdapter in onDataAvailable.
     */
    private void initAdapter() {
        mGridLayoutManager = new GridLayoutManager(getActivity(), 1);
        mRvMostRead.setLayoutManager(mGridLayoutManager);
        mRvMostRead.setHasFixedSize(false);
        UIUtils.setRecyclerViewItemAnimation(mRvMostRead, R.anim.layout_animation_from_bottom);
        mMostReadRecyclerAdapter = new MostReadRecyclerAdapter(new ArrayList<>(), iMostReadItemInteractionListener, mMostReadPresenter.getThemeModel(),
                mMostReadPresenter.getMostReadNavigationModel().getJournalName(), false);
        mRvMostRead.setAdapter(mMostReadRecyclerAdapter);
    }

    private void loadData() {
        // The progress bar stays up until onDataAvailable or onDataError swaps it out.
        UIUtils.showProgress(true, getContext(), mLlContentView, mRlEmptyView, mPbMostReadView);
        mMostReadPresenter.getAllMostReadArticlesForJournal(mArticlesListObserver, null);
    }

    /**
     * Fills the list and switches from the preview header to the detail header.
     */
    private void onDataAvailable(List<ArticleInfo> mostReadArticles) {
        mMostReadPresenter.startDownloadArticlesAbstract();
        mTvTotalArticlesCountWithTitle.setText(getString(R.string.text_tab_most_read));
        // The adapter is filled before the header and size are recomputed, because both read the
        // adapter's list.
        mMostReadRecyclerAdapter.swapAdapter(mostReadArticles);
        handleDownloadStatusForAllArticles();
        getAndSetDownloadedArticlesFileSize();
        UIUtils.showProgress(false, getActivity(), mLlContentView, mRlEmptyView, mPbMostReadView);
        UIUtils.setRecyclerViewItemAnimation(mRvMostRead, R.anim.layout_animation_from_bottom);
        mCvPreviewScreenHeader.setVisibility(View.GONE);
        mCvDetailScreenHeader.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the count and view-all texts and shows the empty view with either the connection error
     * or the given message.
     */
    private void onDataError(String message) {
        mTvArticlesCount.setVisibility(View.GONE);
        mTvViewAll.setVisibility(View.GONE);
        mRlEmptyView.setVisibility(View.VISIBLE);

        // Offline always wins: the connection text and offline icon replace whatever message was
        // passed in.
        if (!AppUtils.checkNetwork(getActivity().getApplicationContext())) {
            mTvEmptyView.setText(getString(R.string.error_check_your_connection));
            mIvEmptyView.setImageResource(R.drawable.ic_offline_72dp);
        } else {
            mTvEmptyView.setText(message);
            mIvEmptyView.setImageResource(R.drawable.ic_most_read_72dp);
        }
        // The icon is tinted again because setImageResource just replaced the drawable set up in
        // setupViewsBasedOnJournalTheme.
        Drawable drawable = mIvEmptyView.getDrawable();
        androidx.core.graphics.drawable.DrawableCompat.setTint(
                drawable.mutate(),
                androidx.core.content.ContextCompat.getColor(getActivity(), R.color.colorGenericText)
        );


        UIUtils.showError(true, getActivity(), mLlContentView, mRlEmptyView, mPbMostReadView);
    }

    /**
     * Public so callers can refresh the rows. It returns early before initAdapter or while the
     * list is empty.
     */
    public void updateMostReadScreen() {
        if (mMostReadRecyclerAdapter == null || mMostReadRecyclerAdapter.getArticlesList().isEmpty()) return;

        mCompositeDisposable.add(mMostReadPresenter.updateMostReadScreen(mMostReadRecyclerAdapter.getArticlesList())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(updatedArticleInfoMap -> {
                    // An empty map means nothing changed, so the header and size are not
                    // recomputed.
                    if (mMostReadRecyclerAdapter == null || updatedArticleInfoMap.isEmpty()) return;
                    mMostReadRecyclerAdapter.updateArticleInfo(updatedArticleInfoMap);
                    handleDownloadStatusForAllArticles();
                    getAndSetDownloadedArticlesFileSize();
                }, e -> Log.e(this.getClass().getName(), "RxError on updateMostReadScreen in " + this.getClass().getSimpleName() + " : " + e.getMessage(), e)));
    }

    /**
     * Colours the progress views, the detail text and the header icons with the theme's accent
     * colour. Color.parseColor throws IllegalArgumentException for a string it cannot parse.
     */
    private void setupViewsBasedOnJournalTheme() {
        ThemeModel themeModel = mMostReadPresenter.getThemeModel();

        mPbMostReadView.getIndeterminateDrawable().setColorFilter(Color.parseColor(themeModel.getColorAccent()), PorterDuff.Mode.MULTIPLY);
        mPbDownloadArticles.setColor(Color.parseColor(themeModel.getColorAccent()));
        mTvEmptyView.setTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.colorGenericText));
        mTvArticlesDownloadingDetails.setTextColor(Color.parseColor(themeModel.getColorAccent()));
        mCvDownloadView.setBackgroundColor(Color.TRANSPARENT);
        mCvDownloadView.setCardElevation(0);
        mCvDeleteView.setBackgroundColor(Color.TRANSPARENT);
        mCvDeleteView.setCardElevation(0);

        // mutate() gives each drawable its own state, so tinting here does not change other views
        // that share the same resource.
        Drawable drawable = mIvEmptyView.getDrawable();
        androidx.core.graphics.drawable.DrawableCompat.setTint(
                drawable.mutate(),
                androidx.core.content.ContextCompat.getColor(getActivity(), R.color.colorGenericText)
        );

        drawable = mIvDownloadAllArticles.getDrawable();
        androidx.core.graphics.drawable.DrawableCompat.setTintList(
                drawable.mutate(),
                ColorStateList.valueOf(Color.parseColor(themeModel.getColorAccent()))
        );

        drawable = mIvDeleteAllArticles.getDrawable();
        androidx.core.graphics.drawable.DrawableCompat.setTintList(
                drawable.mutate(),
                ColorStateList.valueOf(Color.parseColor(themeModel.getColorAccent()))
        );

        drawable = mIvCancelArticlesDownload.getDrawable();
        androidx.core.graphics.drawable.DrawableCompat.setTintList(
                drawable.mutate(),
                ColorStateList.valueOf(Color.parseColor(themeModel.getColorAccent()))
        );
    }

    /**
     * Called after every change to row statuses; each call adds a new subscription and recomputes
     * the header from the adapter's current list.
     */
    private void handleDownloadStatusForAllArticles() {
        // Results are observed on the Android main thread, because the handler touches views. Errors
        // are only logged, so the header keeps its last state.
        mCompositeDisposable.add(mMostReadPresenter.getAllMostReadArticlesDownloadStatus(mMostReadRecyclerAdapter.getArticlesList())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe((Consumer<MostReadDownloadStatusModel>) mostReadDownloadStatusModel -> displayViewOnDownloadStatus(mostReadDownloadStatusModel),
                        e -> Log.e(getClass().getName(), "RxError on handleDownloadStatusForAllArticles in " + getClass().getSimpleName() + " : " + e.getMessage(), e)));
    }

    /**
     * Switches the header between three states: in progress with a cancel button, complete with a
     * delete button, or idle with download and an optional delete button.
     */
    private void displayViewOnDownloadStatus(MostReadDownloadStatusModel mostReadDownloadStatusModel) {
        switch (mostReadDownloadStatusModel.getAllArticlesDownloadStatus()) {

            case 42:
            case 43:
                // The percent uses integer division: 3 of 12 downloaded gives 100*3/12 = 25, and 1
                // of 3 gives 33. Math.max keeps a total of 0 from dividing by zero.
                if (mostReadDownloadStatusModel.getDownloadedArticles() == 0)
                    mPbDownloadArticles.setProgress(0);
                else
                    mPbDownloadArticles.setProgressWithAnimation(100 * mostReadDownloadStatusModel.getDownloadedArticles() / Math.max(1, mostReadDownloadStatusModel.getTotalArticles()));

                mTvArticlesDownloadingDetails.setText(getString(R.string.text_articles_downloading_state, mostReadDownloadStatusModel.getDownloadedArticles(), mostReadDownloadStatusModel.getTotalArticles()));
                mTvArticlesDownloadingDetails.setVisibility(View.VISIBLE);
                mIvDownloadAllArticles.setVisibility(View.GONE);
                mIvDeleteAllArticles.setVisibility(View.GONE);
                mPbDownloadArticles.setVisibility(View.VISIBLE);
                mIvCancelArticlesDownload.setVisibility(View.VISIBLE);
                break;
            case 44:
                // In the complete state the text shows only the total count, and the progress ring
                // is reset and hidden.
                mPbDownloadArticles.setProgress(0);
                mTvArticlesDownloadingDetails.setText(getString(R.string.text_articles_downloaded_state, mostReadDownloadStatusModel.getTotalArticles()));
                mTvArticlesDownloadingDetails.setVisibility(View.VISIBLE);
                mIvDownloadAllArticles.setVisibility(View.GONE);
                mIvDeleteAllArticles.setVisibility(View.VISIBLE);
                mPbDownloadArticles.setVisibility(View.GONE);
                mIvCancelArticlesDownload.setVisibility(View.GONE);
                break;
            default:
                mTvArticlesDownloadingDetails.setText(getString(R.string.text_articles_download_state, mostReadDownloadStatusModel.getDownloadedArticles(), mostReadDownloadStatusModel.getTotalArticles()));
                mIvDownloadAllArticles.setVisibility(View.VISIBLE);
                mPbDownloadArticles.setVisibility(View.GONE);
                mTvArticlesDownloadingDetails.setVisibility(View.VISIBLE);
                // In the idle state delete-all is offered only when at least one article is
                // already downloaded; for example, 0 of 12 hides it.
                mIvDeleteAllArticles.setVisibility(mostReadDownloadStatusModel.getDownloadedArticles() > 0 ? View.VISIBLE : View.GONE);
                mIvCancelArticlesDownload.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * The presenter builds the size string from the adapter's list, and it is placed into the
     * downloaded-size text on the main thread.
     */
    private void getAndSetDownloadedArticlesFileSize() {
        mCompositeDisposable.add(
                mMostReadPresenter.getTotalDownloadedArticlesSize(mMostReadRecyclerAdapter.getArticlesList())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(
                                (String totalFileSize) -> mTvArticlesDownloadedSize.setText(getString(R.string.text_articles_downloaded_file_size, totalFileSize)),
                                e -> Log.e(getClass().getName(), "RxError on getAndSetDownloadedArticlesFileSize in " + getClass().getSimpleName() + " : " + e.getMessage(), e)
                        ));
    }
}
