/*
 * Loads a journal's article list through AipPresenter, shows it in a one-column RecyclerView, and
 * manages downloading and deleting single articles or all of them, with a header showing download
 * progress and total downloaded size. Presenter results arrive in the SingleObserver fields and
 * lambdas below, and every subscription is collected in one CompositeDisposable that lives from
 * onCreate to onDestroy. onCreate must run first: it builds the presenter and navigation model
 * that onCreateView uses to theme the views, build the adapter and start the load. A download that
 * needs login goes through a dialog and LoginActivity, and onActivityResult repeats the access
 * check after a successful login.
 */
package com.valronor.stmj.jat.newsstand.amgp.articleinpress.view;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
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
import com.valronor.stmj.jat.newsstand.amgp.articleinpress.adapter.AipRecyclerAdapter;
import com.valronor.stmj.jat.newsstand.amgp.articleinpress.callback.IAipItemInteractionListener;
import com.valronor.stmj.jat.newsstand.amgp.articleinpress.model.AipArticleDeleteModel;
import com.valronor.stmj.jat.newsstand.amgp.articleinpress.model.AipDownloadStatusModel;
import com.valronor.stmj.jat.newsstand.amgp.articleinpress.model.AipNavigationModel;
import com.valronor.stmj.jat.newsstand.amgp.articleinpress.presenter.AipPresenter;
import com.valronor.stmj.jat.newsstand.amgp.bean.ArticleInfo;
import com.valronor.stmj.jat.newsstand.amgp.dialog.CustomDialog;
import com.valronor.stmj.jat.newsstand.amgp.issue.toc.view.TocFragment;
import com.valronor.stmj.jat.newsstand.amgp.login.model.LoginNavigationModel;
import com.valronor.stmj.jat.newsstand.amgp.login.view.LoginActivity;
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
 * Fragment class for displaying the 'articles in press' of journal.
 */
public class ArticleInPressFragment extends GenericBaseFragment {

    /**
     * Bundle key used by newInstance to store the navigation model and by onCreate to read it
     * back, so both must use this same constant.
     */
    private static final String ARG_PARAM_AIP_MODEL = "arg_param_aip_model";

    // Empty view along with progress
    @BindView(R.id.pb_aip_view)
    ProgressBar mPbAipView;
    /**
     * The empty view, the content layout and the loading bar are passed together to
     * UIUtils.showProgress and UIUtils.showError, which switch between loading, content and error
     * states.
     */
    @BindView(R.id.rl_empty_view)
    RelativeLayout mRlEmptyView;
    @BindView(R.id.iv_empty_view)
    ImageView mIvEmptyView;
    @BindView(R.id.tv_empty_view)
    TextView mTvEmptyView;

    /**
     * Content container, also used as the snack bar anchor and as the view handed to the
     * presenter's access-check calls.
     */
    @BindView(R.id.ll_content_view)
    LinearLayout mLlContentView;

    // Aip normal screen mode header
    @BindView(R.id.cv_detail_screen_header)
    CardView mCvDetailScreenHeader;
    /**
     * Despite its name, onDataAvailable sets only the Aip title from the navigation model here.
     */
    @BindView(R.id.tv_total_articles_count_with_title)
    TextView mTvTotalArticlesCountWithTitle;
    /**
     * Rewritten by displayViewOnDownloadStatus for every status branch, with either
     * downloaded/total counts or the total alone.
     */
    @BindView(R.id.tv_articles_downloading_details)
    TextView mTvArticlesDownloadingDetails;
    @BindView(R.id.cv_download_view)
    CardView mCvDownloadView;
    @BindView(R.id.cv_delete_view)
    CardView mCvDeleteView;
    /**
     * The download-all, delete-all, circular progress and cancel icons share one header slot, and
     * displayViewOnDownloadStatus sets the visibility of each one for every status.
     */
    @BindView(R.id.iv_download_all_articles)
    ImageView mIvDownloadAllArticles;
    @BindView(R.id.iv_delete_all_articles)
    ImageView mIvDeleteAllArticles;
    @BindView(R.id.pb_download_articles)
    CircleProgressBar mPbDownloadArticles;
    @BindView(R.id.iv_cancel_articles_download)
    ImageView mIvCancelArticlesDownload;

    // Aip preview mode header
    @BindView(R.id.cv_preview_screen_header)
    CardView mCvPreviewScreenHeader;
    /**
     * Preview-mode views: onDataError hides the count and view-all texts, onDataAvailable hides
     * the whole preview header, and the downloaded-size text is filled by
     * getAndSetDownloadedArticlesFileSize.
     */
    @BindView(R.id.tv_articles_count)
    TextView mTvArticlesCount;
    @BindView(R.id.tv_articles_downloaded_size)
    TextView mTvArticlesDownloadedSize;
    @BindView(R.id.tv_view_all)
    TextView mTvViewAll;

    @BindView(R.id.rv_aip)
    RecyclerView mRvAip;
    /**
     * Replaced by a new one-span instance both in initAdapter and in onConfigurationChanged.
     */
    private GridLayoutManager mGridLayoutManager;

    /**
     * Created in onCreate and set to null at the end of onDestroy; onSendAnalyticsForScreen checks
     * for that null before use.
     */
    private AipPresenter mAipPresenter;
    /**
     * Holds the displayed article list; getArticlesList() is the input for every bulk operation,
     * status recount and size calculation below.
     */
    private AipRecyclerAdapter mAipRecyclerAdapter;
    /**
     * Created in onCreate and disposed in onDestroy, so any observer or subscription below must
     * start after onCreate, or the add call would have no container.
     */
    private io.reactivex.disposables.CompositeDisposable mCompositeDisposable;

    /**
     * Observes article list details and display them accordingly.
     */
    private SingleObserver<List<ArticleInfo>> mArticlesListObserver = new SingleObserver<List<ArticleInfo>>() {
        // Adding the disposable here lets onDestroy cancel a load that is still pending.
        @Override
        public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
            mCompositeDisposable.add(disposable);
        }

        @Override
        public void onSuccess(List<ArticleInfo> articleInfoList) {
            // An empty list is handled as an error, so the user sees the empty view with a message
            // naming the Aip title instead of an empty grid.
            if (articleInfoList.isEmpty()) {
                onDataError(getString(R.string.text_no_articles_available,
                        mAipPresenter.getAipNavigationModel().getAipTitle()));
            } else {
                onDataAvailable(articleInfoList);
            }
        }

        @Override
        public void onError(Throwable throwable) {
            Log.e(getClass().getName(), "RxError on mArticlesListObserver in "
                    + getClass().getSimpleName() + " : " + throwable.getMessage(), throwable);
            // ErrorHelper turns the throwable into a display message; onDataError still swaps in
            // the connection message when the device is offline.
            onDataError(ErrorHelper.getApiErrorMessage(getActivity(), throwable));
        }
    };

    /**
     * Observes about article downloaded and deleted event along with update corresponding
     * updated value refresh.
     */
    private SingleObserver<ArticleInfo> mDownloadObserver = new SingleObserver<ArticleInfo>() {
        @Override
        public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
            // Registered through registerDownloadActionChangeListener in onResume, so this
            // subscription is also cancelled in onDestroy.
            mCompositeDisposable.add(disposable);
        }

        @Override
        public void onSuccess(ArticleInfo articleInfo) {
            // ignore events without an article id
            if (StringUtils.isBlank(articleInfo.getArticleInfoId())) {
                return;
            }
            // The row is updated first because the header recount and the size calculation that
            // follow both read the adapter's list, so they pick up this change.
            mAipRecyclerAdapter.updateArticleDownloadStatus(articleInfo.getArticleInfoId(),
                    articleInfo.getDownloadStatus());
            handleDownloadStatusForAllArticles();
            getAndSetDownloadedArticlesFileSize();
        }

        @Override
        public void onError(Throwable throwable) {
            Log.e(TocFragment.class.getSimpleName(), "Rx error on ArticleDownloadObserver.", throwable);
        }
    };

    /**
     * Observer on these events:
     * 1. User clicks on download all articles
     * 2. User returns from a successful login
     */
    private SingleObserver<AccessParameters> mAllArticleAccessControlObserver = new SingleObserver<AccessParameters>() {

        @Override
        public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
            mCompositeDisposable.add(disposable);
        }

        @Override
        public void onSuccess(AccessParameters accessParameters) {
            // A status of 42, 43 or 44 only refreshes the header and rows; any other value goes
            // through the network and login checks before a download starts.
            switch (accessParameters.articleDownloadStatus) {
                case 42:
                case 43:
                case 44:
                    // show the status immediately without waiting update from aip table.
                    handleDownloadStatusForAllArticles();
                    // The status is applied to the subset returned by getDownloadArticlesList, not
                    // to every article in the adapter.
                    mAipRecyclerAdapter.updateArticleDownloadStatusBasedOnList(
                            mAipPresenter.getDownloadArticlesList(mAipRecyclerAdapter.getArticlesList()),
                            accessParameters.articleDownloadStatus);
                    break;
                default:
                    // When offline, a snack bar is shown and neither the login dialog nor a
                    // download is started.
                    if (!AppUtils.checkNetwork(getActivity())) {
                        UIUtils.showSnackBar(getActivity(), mRvAip, R.string.error_check_your_connection, -1);
                    } else {
                        // The dialog's existing-member button starts LoginActivity through
                        // onDialogButtonClickListener, and a successful login brings control back
                        // through onActivityResult to repeat this access check.
                        if (accessParameters.isLoginNeeded) {
                            // show login dialog if user not logged in .
                            mAipPresenter.displayLoginDialog(getActivity(), mRvAip, accessParameters,
                                    onDialogButtonClickListener);
                        } else {
                            // Example: status 0, online, no login needed: the status becomes 42,
                            // downloadAllArticles starts, the header is recounted, and the rows
                            // from getDownloadArticlesList are marked 42 right away, using the
                            // same AccessParameters object.
                            accessParameters.articleDownloadStatus = 42;
                            // download all articles and update the status immediately without waiting for aip table update
                            mAipPresenter.downloadAllArticles(mAipRecyclerAdapter.getArticlesList());
                            handleDownloadStatusForAllArticles();
                            mAipRecyclerAdapter.updateArticleDownloadStatusBasedOnList(
                                    mAipPresenter.getDownloadArticlesList(mAipRecyclerAdapter.getArticlesList()),
                                    accessParameters.articleDownloadStatus);
                        }
                    }
                    break;
            }
        }

        @Override
        public void onError(Throwable throwable) {
            Log.e(TocFragment.class.getSimpleName(), "Rx Error on article access control observer", throwable);
        }
    };

    /**
     * Observer which observes on single article updates...
     * 1. User clicks on single download icon
     * 2. User returns from a successful login
     */
    private SingleObserver<AccessParameters> mArticleAccessControlObserver = new SingleObserver<AccessParameters>() {
        @Override
        public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
            mCompositeDisposable.add(disposable);
        }

        @Override
        public void onSuccess(AccessParameters accessParameters) {
            // Checks whether user is logged in or not and based on the condition check open dialog accordingly
            switch (accessParameters.articleDownloadStatus) {
                // Statuses 42, 43 and 44 only redraw the single row identified by articleInfoId
                // and leave the header alone.
                case 42:
                case 43:
                case 44:
                    // show the status immediately without waiting update from aip table.
                    mAipRecyclerAdapter.updateArticleDownloadStatus(accessParameters.articleInfoId,
                            accessParameters.articleDownloadStatus);
                    break;
                default:
                    if (!AppUtils.checkNetwork(getActivity())) {
                        UIUtils.showSnackBar(getActivity(), mRvAip, R.string.error_check_your_connection, -1);
                    } else {
                        if (accessParameters.isLoginNeeded) {
                            // show login dialog if user not logged in .
                            mAipPresenter.displayLoginDialog(getActivity(), mRvAip, accessParameters,
                                    onDialogButtonClickListener);
                        } else {
                            // In this single-article path the row is marked 42 before
                            // downloadArticle is called, and the header recount runs last.
                            accessParameters.articleDownloadStatus = 42;
                            // we can download directly
                            mAipRecyclerAdapter.updateArticleDownloadStatus(accessParameters.articleInfoId,
                                    accessParameters.articleDownloadStatus);
                            mAipPresenter.downloadArticle(accessParameters.articleInfoId);
                            // update the status immediately without waiting for aip table update
                            handleDownloadStatusForAllArticles();
                        }
                    }
                    break;
            }
        }

        @Override
        public void onError(Throwable throwable) {
            Log.e(TocFragment.class.getSimpleName(), "Rx Error on article access control observer", throwable);
        }
    };

    /**
     * Observer updates user prompt execute actions on single article delete...
     */
    private SingleObserver<AipArticleDeleteModel> mArticleDeleteObserver = new SingleObserver<AipArticleDeleteModel>() {
        @Override
        public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
            mCompositeDisposable.add(disposable);
        }

        @Override
        public void onSuccess(AipArticleDeleteModel articleDeleteModel) {
            switch (articleDeleteModel.getResult()) {

                // Result 1 resets the row at the stored position to status 0, refreshes the header
                // and size, shows a themed success snack bar and records analytics for the deleted
                // article.
                case 1:
                    // 1. update the status immediately without waiting for aip table update
                    mAipRecyclerAdapter.updateArticleDownloadStatus(articleDeleteModel.getArticleInfo(),
                            0, articleDeleteModel.getArticlePosition());
                    handleDownloadStatusForAllArticles();

                    // 2. update the download size of all articles
                    getAndSetDownloadedArticlesFileSize();

                    // 3. show the message success
                    UIUtils.showSnackBar(getActivity(), mLlContentView, getString(R.string.message_article_delete_success),
                            -1, mAipPresenter.getThemeModel().getColorPrimary());

                    // 4. Send analytics for successful delete
                    mAipPresenter.sendAnalyticsForArticleDelete(getContext(), articleDeleteModel.getArticleInfo());
                    break;

                // Result 2 only shows a failure message; any other result is ignored without
                // feedback.
                case 2:
                    UIUtils.showSnackBar(getActivity(), mLlContentView, getString(R.string.message_wrong_on_content_deletion),
                            -1, mAipPresenter.getThemeModel().getColorPrimary());
                    break;

                default:
                    break;
            }
        }

        @Override
        public void onError(Throwable throwable) {
            Log.e(getClass().getName(), "RxError on mArticleDeleteObserver in "
                    + getClass().getSimpleName() + " : " + throwable.getMessage(), throwable);
            // Stream errors get an unthemed snack bar, unlike the themed ones in onSuccess.
            UIUtils.showSnackBar(getActivity(), mLlContentView, getString(R.string.text_error_article_deletion),
                    -1);
        }
    };

    /**
     * Observer updates user prompt execute actions on all article delete...
     */
    private SingleObserver<AipArticleDeleteModel> mAllArticleDeleteObserver = new SingleObserver<AipArticleDeleteModel>() {
        @Override
        public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
            mCompositeDisposable.add(disposable);
        }

        @Override
        public void onSuccess(AipArticleDeleteModel articleDeleteModel) {

            switch (articleDeleteModel.getResult()) {

                case 1:
                    // 1. update the status immediately without waiting for aip table update
                    mAipRecyclerAdapter.updateAllArticleDownloadStatus(0);
                    handleDownloadStatusForAllArticles();

                    // 2. update the article size of all articles
                    getAndSetDownloadedArticlesFileSize();

                    // 3. show the message success
                    UIUtils.showSnackBar(getActivity(), mLlContentView, getString(R.string.text_message_all_article_delete_success),
                            -1, mAipPresenter.getThemeModel().getColorPrimary());
                    break;

                case 2:

                    // Counts the bookmarked or noted articles in the list; a count above zero
                    // selects the bookmarked/noted message, and zero selects the generic failure
                    // message.
                    if (mAipPresenter.getBookmarkedOrNotedArticlesFromList(mAipRecyclerAdapter.getArticlesList()) > 0) {
                        // We have bookmarked/noted articles
                        UIUtils.showSnackBar(getActivity(), mLlContentView,
                                getString(R.string.issue_delete_on_bookmarked_noted_articles_pending), -1,
                                mAipPresenter.getThemeModel().getColorPrimary());
                    } else {
                        UIUtils.showSnackBar(getActivity(), mLlContentView,
                                getString(R.string.message_wrong_on_content_deletion),
                                -1, mAipPresenter.getThemeModel().getColorPrimary());
                    }
                    break;

                default:
                    break;
            }
        }

        @Override
        public void onError(Throwable throwable) {
            Log.e(getClass().getName(), "RxError on mAllArticleDeleteObserver in "
                    + getClass().getSimpleName() + " : " + throwable.getMessage(), throwable);
            UIUtils.showSnackBar(getActivity(), mLlContentView, getString(R.string.text_error_article_deletion),
                    -1);
        }
    };

    /**
     * Only the existing-member button acts: it builds a LoginNavigationModel from the dialog's
     * journalISSN and starts LoginActivity with the REQUEST_LOGIN code, whose result arrives in
     * onActivityResult. Other buttons do nothing here.
     */
    private CustomDialog.OnDialogButtonClickListener onDialogButtonClickListener = (dialog, buttonId) -> {
        // handle login
        if (buttonId == R.id.d_iao_button_existing_member) {
            Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
            loginIntent.putExtra(getString(R.string.EXTRA_LOGIN_NAVIGATION_MODEL),
                    new LoginNavigationModel(dialog.getAccessParameters().journalISSN));
            startActivityForResult(loginIntent, getResources().getInteger(R.integer.REQUEST_LOGIN));
        }
    };

    private IAipItemInteractionListener iAipItemInteractionListener = new IAipItemInteractionListener() {
        @Override
        public void onArticleDeleteRequested(ArticleInfo articleInfo, int position) {

            // Bookmarked or noted articles are not deleted
            if (articleInfo.getNotesCount() > 0 || articleInfo.isArticleBookmarked()) {
                // Articles with notes or a bookmark are refused here, before the presenter is
                // called, so they never reach the delete flow.
                UIUtils.showSnackBar(getActivity(), mLlContentView,
                        getString(R.string.issue_delete_on_bookmarked_noted_articles_pending), -1,
                        mAipPresenter.getThemeModel().getColorPrimary());
            } else {
                // The row position goes with the request, and mArticleDeleteObserver reads it back
                // through getArticlePosition to update that row.
                mAipPresenter.handleArticleDeleteOperation(articleInfo, mArticleDeleteObserver, position);
            }
        }

        @Override
        public void onArticleDownloadRequested(ArticleInfo articleInfo) {
            // Checks article level access before download
            mAipPresenter.requestArticleDownloadWithAccessCheck(mLlContentView, articleInfo.getArticleInfoId(),
                    mArticleAccessControlObserver);
        }

        @Override
        public void onArticleSelected(int itemViewType, View itemView, ArticleInfo articleInfo) {
            // Opens the article detail screen
            if (mListener != null) {
                // If no listener is attached the tap is ignored; otherwise the detail screen gets
                // the Aip title, the tapped article and an identifier list built from the whole
                // adapter list.
                mListener.onOpenArticleDetail(itemView, 6,
                        mAipPresenter.getAipNavigationModel().getAipTitle(), articleInfo,
                        mAipPresenter.getAllArticlesPiiList(mAipRecyclerAdapter.getArticlesList()));
            }
        }

        @Override
        public void onViewAllFooterItemClick(View v) {
            // this is not used in aip screen
        }
    };

    /**
     * The framework re-creates fragments through this no-argument constructor, so arguments must
     * be passed through newInstance.
     */
    public ArticleInPressFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the navigation model as a Parcelable argument, so it survives fragment re-creation
     * and onCreate can read it back.
     */
    public static ArticleInPressFragment newInstance(AipNavigationModel aipNavigationModel) {
        ArticleInPressFragment articleInPressFragment = new ArticleInPressFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM_AIP_MODEL, aipNavigationModel);
        articleInPressFragment.setArguments(args);
        return articleInPressFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The disposable container and the presenter are created here, before onCreateView,
        // because view setup and every observer depend on them.
        mCompositeDisposable = new io.reactivex.disposables.CompositeDisposable();
        mAipPresenter = new AipPresenter(getActivity());

        if (getArguments() != null) {
            // Without arguments the presenter never receives a navigation model, and later calls
            // read whatever getAipNavigationModel returns.
            mAipPresenter.setAipNavigationModel((AipNavigationModel) getArguments().getParcelable(ARG_PARAM_AIP_MODEL));
        }

        // sends initial screen load in analytics
        mAipPresenter.sendAnalytics(true);
        mAipPresenter.sendAnalytics(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_article_in_press, container, false);
        // Views must be bound before theming and adapter setup, and the adapter must exist before
        // loadData, because the load observer writes into it.
        ButterKnife.bind(this, rootView);
        setupViewsBasedOnJournalTheme();
        initAdapter();
        // loads the articles list
        loadData();
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Screen analytics are sent for every activity result, whatever the request or result
        // code.
        onSendAnalyticsForScreen();
        // Only a successful return from the login request continues; the presenter's selected
        // article id then decides between the single-article and the all-articles access check.
        if ((requestCode == getResources().getInteger(R.integer.REQUEST_LOGIN)) &&
                resultCode == getResources().getInteger(R.integer.LOGIN_SUCCESSFUL)) {
            // Checks whether fragment is attached with activity or not and based on the condition
            // request the download
            if (!isAdded()) {
                // A detached fragment cannot show snack bars or dialogs, so the repeated access
                // check is skipped.
                return;
            }
            // No single article selected, so request the download of all articles
            if (StringUtils.isBlank(mAipPresenter.getSelectedArticleInfoId())) {
                // "All articles download" access control check
                mAipPresenter.requestAllArticlesDownloadWithAccessCheck(mLlContentView,
                        mAipPresenter.getDownloadArticlesList(mAipRecyclerAdapter.getArticlesList()), mAllArticleAccessControlObserver);
            } else {
                // A selected id means the login was triggered from a single row, so only that
                // article is checked again.
                mAipPresenter.requestArticleDownloadWithAccessCheck(mLlContentView,
                        mAipPresenter.getSelectedArticleInfoId(), mArticleAccessControlObserver);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing cancels every pending subscription, so no observer touches views after
        // destruction; the presenter is cleared last because the analytics call still needs it.
        if (!mCompositeDisposable.isDisposed()) {
            mCompositeDisposable.dispose();
        }
        // sends screen un-load in analytics
        mAipPresenter.sendAnalytics(false);
        mAipPresenter = null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A new one-span layout manager is set, and updateAipScreen then reloads changed article
        // data from the presenter.
        mGridLayoutManager = new GridLayoutManager(getActivity(), 1);
        mRvAip.setLayoutManager(mGridLayoutManager);
        updateAipScreen();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Whenever the fragment gets visible, updates the aip screen
        if (!isHidden()) {
            updateAipScreen();
        }
    }

    @Override
    public void onPause() {
        // Pairs with registerDownloadActionChangeListener in onResume, so download events reach
        // mDownloadObserver only while the fragment is resumed.
        super.onPause();
        // Handling observer for AIP
        mAipPresenter.unregisterDownloadActionChangeListener(getActivity().getApplicationContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Handling observer for AIP
        mAipPresenter.registerDownloadActionChangeListener(mDownloadObserver);
    }

    /*
     * This method send only screen change information, not the app loading progress information
     */
    @Override
    public void onSendAnalyticsForScreen() {
        // onActivityResult calls this method too, and the presenter is null once onDestroy has
        // run, hence the check.
        if (mAipPresenter != null) {
            mAipPresenter.sendAnalytics(getActivity());
        }
    }

    @OnClick(R.id.iv_download_all_articles)
    public void onAllArticlesDownloadButtonClick() {
        // The presenter performs the access check and reports to mAllArticleAccessControlObserver,
        // which starts the download or shows login.
        mAipPresenter.handleAllArticlesDownloadOperation(mLlContentView, mAipRecyclerAdapter.getArticlesList(),
                mAllArticleAccessControlObserver);
    }

    @OnClick(R.id.iv_delete_all_articles)
    public void onAllArticlesDeleteButtonClick() {
        // Results arrive in mAllArticleDeleteObserver, which resets the rows or explains the
        // failure.
        mAipPresenter.handleAllArticleDeleteOperation(mAipRecyclerAdapter.getArticlesList(), mAllArticleDeleteObserver);
    }

    @OnClick(R.id.iv_cancel_articles_download)
    public void onCancelArticlesDownloadButtonClick() {
        // No observer is passed, so rows and header change only through later events on
        // mDownloadObserver or a call to updateAipScreen.
        mAipPresenter.handleCancelArticlesDownloadOperation(mAipRecyclerAdapter.getArticlesList());
    }

    /**
     * Chooses the header layout from the overall status: 42 or 43 shows progress with cancel, 44
     * shows the total with delete-all, and any other value shows download-all.
     */
    private void displayViewOnDownloadStatus(AipDownloadStatusModel statusModel) {
        switch (statusModel.getAllArticlesDownloadStatus()) {
            case 42:
            case 43: {
                // show circle progressbar for all articles download.
                if (statusModel.getDownloadedArticles() == 0) {
                    mPbDownloadArticles.setProgress(0);
                } else {
                    // Integer percentage, for example 3 of 8 downloaded gives 300 / 8 = 37;
                    // Math.max(1, ...) keeps a zero total from dividing by zero, and zero
                    // downloads sets progress to 0 without animation.
                    mPbDownloadArticles.setProgressWithAnimation((statusModel.getDownloadedArticles() * 100)
                            / Math.max(1, statusModel.getTotalArticles()));
                }
                mTvArticlesDownloadingDetails.setText(
                        getString(R.string.text_articles_downloading_state, statusModel.getDownloadedArticles(),
                                statusModel.getTotalArticles()));
                mTvArticlesDownloadingDetails.setVisibility(View.VISIBLE);
                mIvDownloadAllArticles.setVisibility(View.GONE);
                mIvDeleteAllArticles.setVisibility(View.GONE);
                mPbDownloadArticles.setVisibility(View.VISIBLE);
                mIvCancelArticlesDownload.setVisibility(View.VISIBLE);
                break;
            }
            case 44: {
                // since total downloaded in all articles, set progress to zero
                mPbDownloadArticles.setProgress(0);
                // Status 44 text uses only the total count, and the progress bar is reset to 0
                // even though it is then hidden.
                mTvArticlesDownloadingDetails.setText(
                        getString(R.string.text_articles_downloaded_state,
                                statusModel.getTotalArticles()));
                mTvArticlesDownloadingDetails.setVisibility(View.VISIBLE);
                mIvDownloadAllArticles.setVisibility(View.GONE);
                mIvDeleteAllArticles.setVisibility(View.VISIBLE);
                mPbDownloadArticles.setVisibility(View.GONE);
                mIvCancelArticlesDownload.setVisibility(View.GONE);
                break;
            }
            default: {
                // any article not downloaded to show context information
                mTvArticlesDownloadingDetails.setText(
                        getString(R.string.text_articles_download_state, statusModel.getDownloadedArticles(),
                                statusModel.getTotalArticles()));
                // Delete-all appears only when at least one article is downloaded, and the
                // download icon is tinted again with the theme accent.
                mIvDownloadAllArticles.setVisibility(View.VISIBLE);
                mPbDownloadArticles.setVisibility(View.GONE);
                mTvArticlesDownloadingDetails.setVisibility(View.VISIBLE);
                mIvDeleteAllArticles.setVisibility(statusModel.getDownloadedArticles() > 0? View.VISIBLE: View.GONE);
                mIvCancelArticlesDownload.setVisibility(View.GONE);
                androidx.core.graphics.drawable.DrawableCompat.setTint(mIvDownloadAllArticles.getDrawable().mutate(),
                        Color.parseColor(mAipPresenter.getThemeModel().getColorAccent()));
                break;
            }
        }
    }

    /**
     * Download status is changed and update the view based on the change.
     */
    private void handleDownloadStatusForAllArticles() {
        // We already have the articles list, now we just checking the total/downloaded
        // articles number for AIP.
        mCompositeDisposable.add(mAipPresenter.getAllAipArticlesDownloadStatus(mAipRecyclerAdapter.getArticlesList())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe((Consumer<AipDownloadStatusModel>) statusModel -> {
                    // Results are moved to the main thread because they change views; the
                    // subscription is stored so onDestroy can cancel it.
                    displayViewOnDownloadStatus(statusModel);
                }, e -> Log.e(getClass().getName(), "RxError on handleDownloadStatusForAllArticles in " + getClass().getSimpleName() + " : " + e.getMessage(), e)));
    }

    /**
     * Loads the articles in press of the journal.
     */
    private void loadData() {
        // The loading state is shown before the request; mArticlesListObserver then switches to
        // content or to the error view.
        UIUtils.showProgress(true, getContext(), mLlContentView, mRlEmptyView, mPbAipView);
        mAipPresenter.getAllAipArticlesForJournal(mArticlesListObserver, null);
    }

    /**
     * Initialise adapter with grid layout.
     */
    private void initAdapter() {
        // The adapter starts with an empty list that onDataAvailable replaces through swapAdapter;
        // until then the bulk operations see no articles.
        mGridLayoutManager = new GridLayoutManager(getActivity(), 1);
        mRvAip.setLayoutManager(mGridLayoutManager);
        mRvAip.setHasFixedSize(false);
        UIUtils.setRecyclerViewItemAnimation(mRvAip, R.anim.layout_animation_from_bottom);
        mAipRecyclerAdapter = new AipRecyclerAdapter(new ArrayList<>(), iAipItemInteractionListener,
                mAipPresenter.getThemeModel(), mAipPresenter.getAipNavigationModel().getJournalName(),false);
        mRvAip.setAdapter(mAipRecyclerAdapter);
    }

    private void onDataAvailable(List<ArticleInfo> articleInfoList) {
        // 1. initiates download articles abstract
        mAipPresenter.startDownloadArticlesAbstract();

        // 2. update title
        mTvTotalArticlesCountWithTitle.setText(mAipPresenter.getAipNavigationModel().getAipTitle());
        // 3. swap the recycler view adapter data
        mAipRecyclerAdapter.swapAdapter(articleInfoList);
        // 4. Since we have the real data, so we can calculate the total downloaded articles
        handleDownloadStatusForAllArticles();
        // 5. update the article size of all articles
        getAndSetDownloadedArticlesFileSize();
        // 6. Hide the error view
        UIUtils.showProgress(false, getActivity(), mLlContentView, mRlEmptyView, mPbAipView);
        // The item animation is applied again so the newly swapped rows animate in.
        UIUtils.setRecyclerViewItemAnimation(mRvAip, R.anim.layout_animation_from_bottom);

        // Change UI to normal
        mCvPreviewScreenHeader.setVisibility(View.GONE);
        // Switches from the preview header to the full header with the download and delete
        // controls.
        mCvDetailScreenHeader.setVisibility(View.VISIBLE);
    }

    private void onDataError(String errorMsg) {
        // since we have error, hide the count view
        mTvArticlesCount.setVisibility(View.GONE);
        mTvViewAll.setVisibility(View.GONE);
        mRlEmptyView.setVisibility(View.VISIBLE);
        // Offline state takes priority over the given message and uses the offline icon.
        if (!AppUtils.checkNetwork(getActivity().getApplicationContext())) {
            mTvEmptyView.setText(getString(R.string.error_check_your_connection));
            mIvEmptyView.setImageResource(R.drawable.ic_offline_72dp);
        } else {
            mTvEmptyView.setText(errorMsg);
            mIvEmptyView.setImageResource(R.drawable.ic_aip_72dp);
        }
        // The image resource may have just changed, so the new drawable is mutated and tinted
        // again.
        androidx.core.graphics.drawable.DrawableCompat.setTint(mIvEmptyView.getDrawable().mutate(),
                androidx.core.content.ContextCompat.getColor(getActivity(), R.color.colorGenericText));
        // show the error view and hide the loading view
        UIUtils.showError(true, getActivity(), mLlContentView, mRlEmptyView, mPbAipView);
    }

    /**
     * Loads and set downloaded articles overall size details.
     */
    private void getAndSetDownloadedArticlesFileSize() {
        // Runs for the current adapter list, with the size text set on the main thread; errors are
        // only logged, so the previous text stays.
        mCompositeDisposable.add(
                mAipPresenter.getTotalDownloadedArticlesSize(mAipRecyclerAdapter.getArticlesList())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(size
                                -> mTvArticlesDownloadedSize.setText(getString(R.string.text_articles_downloaded_file_size, size)),
                                throwable -> Log.e(getClass().getName(), "RxError on getAndSetDownloadedArticlesFileSize in "
                                        + getClass().getSimpleName() + " : " + throwable.getMessage(), throwable)));
    }

    /**
     * Update the aip screen based on recent changes of the articles.
     * For example..
     * 1. single article download/delete event.
     * 2. all articles download/delete event.
     * 3. user tapped on bookmark or created some notes.
     */
    public void updateAipScreen() {
        // Skips work before data has loaded, since an empty list has nothing to refresh.
        if (mAipRecyclerAdapter != null && !mAipRecyclerAdapter.getArticlesList().isEmpty()) {
            mCompositeDisposable.add(mAipPresenter.updateAipScreen(mAipRecyclerAdapter.getArticlesList())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(articleInfoMap -> {
                                // An empty map means nothing changed, so the rows and header are
                                // left as they are.
                                if (mAipRecyclerAdapter != null && !articleInfoMap.isEmpty()) {
                                    mAipRecyclerAdapter.updateArticleInfo(articleInfoMap);
                                    // since articles downloaded/deleted we updated this information
                                    handleDownloadStatusForAllArticles();
                                }
                            },
                            throwable -> Log.e(getClass().getName(), "RxError on updateAipScreen in "
                                    + getClass().getSimpleName() + " : " + throwable.getMessage(), throwable)));
        }
    }

    private void setupViewsBasedOnJournalTheme() {
        // Theme colors are strings that go through Color.parseColor, which throws
        // IllegalArgumentException for an unparseable value.
        ThemeModel themeModel = mAipPresenter.getThemeModel();

        // Tints the indeterminate loading drawable with the accent color.
        mPbAipView.getIndeterminateDrawable()
                .setColorFilter(Color.parseColor(themeModel.getColorAccent()), PorterDuff.Mode.MULTIPLY);
        mPbDownloadArticles.setColor(Color.parseColor(themeModel.getColorAccent()));

        mTvEmptyView.setTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.colorGenericText));
        mTvArticlesDownloadingDetails.setTextColor(Color.parseColor(themeModel.getColorAccent()));
        // The download and delete cards get a transparent background with no elevation, so only
        // their icons show.
        mCvDownloadView.setBackgroundColor(Color.TRANSPARENT);
        mCvDownloadView.setCardElevation(0);
        mCvDeleteView.setBackgroundColor(Color.TRANSPARENT);
        mCvDeleteView.setCardElevation(0);

        // mutate() gives each drawable its own state, so tinting it does not change other views
        // that share the same resource.
        androidx.core.graphics.drawable.DrawableCompat.setTint(mIvEmptyView.getDrawable().mutate(),
                androidx.core.content.ContextCompat.getColor(getActivity(), R.color.colorGenericText));

        androidx.core.graphics.drawable.DrawableCompat.setTint(mIvDownloadAllArticles.getDrawable().mutate(),
                Color.parseColor(themeModel.getColorAccent()));

        androidx.core.graphics.drawable.DrawableCompat.setTint(mIvDeleteAllArticles.getDrawable().mutate(),
                Color.parseColor(themeModel.getColorAccent()));

        androidx.core.graphics.drawable.DrawableCompat.setTint(mIvCancelArticlesDownload.getDrawable().mutate(),
                Color.parseColor(themeModel.getColorAccent()));
    }
}
