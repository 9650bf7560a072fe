/*
 * Shows one tab of search results as a single-column list, loading matches for the navigation
 * model's search text through SearchChildPresenter and letting each row be opened, bookmarked,
 * deleted or downloaded. onCreate must run first: it creates the CompositeDisposable that each
 * observer's onSubscribe adds to, and the presenter that holds the navigation model. onCreateView
 * then themes the views, builds the adapter and starts the load. Download requests pass through an
 * access check whose observer updates the row, shows a login dialog or starts the download, and a
 * successful login comes back through onActivityResult to repeat that check for the remembered
 * article. Progress updates reach mDownloadObserver only between onResume and onPause, and
 * onDestroy disposes pending subscriptions and drops the presenter.
 */
package com.valronor.stmj.jat.newsstand.amgp.search.view;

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

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.accesscontrol.AccessParameters;
import com.valronor.stmj.jat.newsstand.amgp.bean.ArticleInfo;
import com.valronor.stmj.jat.newsstand.amgp.dialog.CustomDialog;
import com.valronor.stmj.jat.newsstand.amgp.issue.toc.view.TocFragment;
import com.valronor.stmj.jat.newsstand.amgp.login.model.LoginNavigationModel;
import com.valronor.stmj.jat.newsstand.amgp.login.view.LoginActivity;
import com.valronor.stmj.jat.newsstand.amgp.search.adapter.SearchChildRecyclerAdapter;
import com.valronor.stmj.jat.newsstand.amgp.search.callback.ISearchChildItemInteractionListener;
import com.valronor.stmj.jat.newsstand.amgp.search.model.SearchArticleDeleteModel;
import com.valronor.stmj.jat.newsstand.amgp.search.model.SearchChildNavigationModel;
import com.valronor.stmj.jat.newsstand.amgp.search.presenter.SearchChildPresenter;
import com.valronor.stmj.jat.newsstand.amgp.theme.model.ThemeModel;
import com.valronor.stmj.jat.newsstand.amgp.utils.AppUtils;
import com.valronor.stmj.jat.newsstand.amgp.utils.UIUtils;

import io.reactivex.SingleObserver;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Holds the view references bound in onCreateView, plus the adapter, presenter and disposable
 * container that the observers and item listener below share.
 */
public class SearchChildFragment extends SearchBaseFragment {
    /**
     * Bundle key under which newInstance stores the navigation model and onCreate reads it back.
     */
    private static final String ARG_PARAM_SEARCH_CHILD_NAVIGATION_MODEL = "arg_param_search_child_navigation_model";

    @BindView(R.id.fragment_search_child_ll_content)
    LinearLayout mLlContentView;
    @BindView(R.id.fragment_search_child_cv_header)
    CardView mCvScreenHeader;
    @BindView(R.id.fragment_search_child_rl_empty_view)
    RelativeLayout mRlEmptyView;
    @BindView(R.id.fragment_search_child_iv_empty_view)
    ImageView mIvEmptyView;
    @BindView(R.id.fragment_search_child_tv_empty_view)
    TextView mTvEmptyView;
    @BindView(R.id.fragment_search_child_progressbar)
    ProgressBar mPbSearchIssueView;
    @BindView(R.id.fragment_search_child_tv_articles_count)
    TextView mTvArticlesCount;
    @BindView(R.id.fragment_search_child_recycler_view)
    RecyclerView mRvSearchIssue;
    /**
     * Rebuilt in onConfigurationChanged, so it is kept as a field rather than a local in
     * initAdapter.
     */
    private GridLayoutManager mGridLayoutManager;
    private SearchChildRecyclerAdapter mSearchChildRecyclerAdapter;
    private SearchChildPresenter mSearchChildPresenter;
    //  Collects reactive disposable(s) so they can be disposed in onDestroy
    private io.reactivex.disposables.CompositeDisposable mCompositeDisposable;
    /**
     * Observer that is used to get the progress value as ArticleInfo object for specific article and updates the
     * adapter item
     */
    private SingleObserver<ArticleInfo> mDownloadObserver = new SingleObserver<ArticleInfo>() {

        // Errors are only logged, so the row keeps whatever download status it showed before.
        @Override
        public void onError(Throwable e) {
            Log.e(TocFragment.class.getSimpleName(), "Rx error on ArticleDownloadObserver.", e);
        }

        // Adding the disposable lets onDestroy cancel a pending update after the fragment goes
        // away.
        @Override
        public void onSubscribe(io.reactivex.disposables.Disposable d) {
            mCompositeDisposable.add(d);
        }

        @Override
        public void onSuccess(ArticleInfo articleInfo) {
            // An update without an article id cannot be matched to a row, so it is dropped.
            if (StringUtils.isBlank(articleInfo.getArticleInfoId())) return;
            // The adapter looks the row up by article id, so only the matching item changes its
            // status.
            mSearchChildRecyclerAdapter.updateArticleDownloadStatus(articleInfo.getArticleInfoId(), articleInfo.getDownloadStatus());
        }
    };
    /**
     * Observer that is used to handle follow-up operation of article content deletion based on the result
     * of the delete operation in {@link SearchChildPresenter}
     */
    private SingleObserver<SearchArticleDeleteModel> mArticleDeleteObserver = new SingleObserver<SearchArticleDeleteModel>() {
        // On failure the user sees a snackbar, and the row and host are left unchanged.
        @Override
        public void onError(Throwable e) {
            Log.e(getClass().getName(), "RxError on " + "mArticleDeleteObserver" + " in " + getClass().getSimpleName() + " : " +
                    e
                            .getMessage(), e);
            UIUtils.showSnackBar(getActivity(), mLlContentView, getString(R.string.text_error_article_deletion), -1);
        }

        @Override
        public void onSubscribe(io.reactivex.disposables.Disposable d) {
            mCompositeDisposable.add(d);
        }

        @Override
        public void onSuccess(SearchArticleDeleteModel searchArticleDeleteModel) {
            // Only results 1 and 2 are handled; any other result value does nothing.
            switch (searchArticleDeleteModel.getResult()) {
                case 1:
                    // The status is reset on the shared ArticleInfo before it is passed on, so the
                    // host and the adapter both receive the already changed object.
                    searchArticleDeleteModel.getArticleInfo().setDownloadStatus(0);
                    // The host listener is optional; without one, only this list is refreshed.
                    if (mOnSearchFragmentInteractionListener != null)
                        mOnSearchFragmentInteractionListener.onUpdateArticleInfo(searchArticleDeleteModel.getArticleInfo());
                    mSearchChildRecyclerAdapter.updateArticleInfo(searchArticleDeleteModel.getArticleInfo());
                    UIUtils.showSnackBar(getActivity(), mLlContentView, getString(R.string.message_article_delete_success),
                            -1, mSearchChildPresenter.getThemeModel().getColorPrimary());
                    // Analytics is sent last, after the UI already reflects the deletion.
                    mSearchChildPresenter.sendAnalyticsArticleDelete(getContext(), searchArticleDeleteModel.getArticleInfo());
                    break;
                case 2: //  Error
                    UIUtils.showSnackBar(getActivity(), mLlContentView, getString(R.string.message_wrong_on_content_deletion),
                            -1, mSearchChildPresenter.getThemeModel().getColorPrimary());
                    break;
            }
        }
    };
    /**
     * Listener for handling search result item interactions - bookmark, delete, download and selection
     */
    private ISearchChildItemInteractionListener iSearchChildItemInteractionListener;
    /**
     * Listener that is responsible for DIALOGS actions
     */
    private CustomDialog.OnDialogButtonClickListener onDialogButtonClickListener = (dialog, buttonId) -> {
        // Only the existing-member button is handled; every other button id does nothing here.
        switch (buttonId) {
            case R.id.d_iao_button_existing_member:
                // The login screen is opened for a result so that onActivityResult can retry the
                // access check once login succeeds.
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                // The login screen receives the journal ISSN taken from the dialog's access
                // parameters.
                intent.putExtra(getString(R.string.EXTRA_LOGIN_NAVIGATION_MODEL), new LoginNavigationModel(
                        dialog.getAccessParameters().journalISSN));
                startActivityForResult(intent, getResources().getInteger(R.integer.REQUEST_LOGIN));
                break;
        }
    };
    /**
     * Observer that is used to get article access control validation status and - based on that value, decide to start download
     * or show modal dialog to ask user for login
     */
    private SingleObserver<AccessParameters> mArticleAccessControlObserver = new SingleObserver<AccessParameters>() {
        @Override
        public void onError(Throwable e) {
            Log.e(TocFragment.class.getSimpleName(), "Rx Error on article access control observer", e);
        }

        @Override
        public void onSubscribe(io.reactivex.disposables.Disposable d) {
            mCompositeDisposable.add(d);
        }

        @Override
        public void onSuccess(AccessParameters accessParameters) {
            // Statuses 42, 43 and 44 are shown on the row as they are, with no network or login
            // check; every other status goes on to try a download.
            switch (accessParameters.articleDownloadStatus) {
                case 42:
                case 43:
                case 44:
                    mSearchChildRecyclerAdapter.updateArticleDownloadStatus(accessParameters.articleInfoId,
                            accessParameters.articleDownloadStatus);
                    break;
                default:
                    // The network is checked before the login decision, so with no connection
                    // neither the login dialog nor the download starts.
                    if (!AppUtils.checkNetwork(getActivity())) {
                        UIUtils.showSnackBar(getActivity(), mRvSearchIssue, R.string.error_check_your_connection, -1);
                    } else {
                        if (accessParameters.isLoginNeeded) {
                            // The click listener is handed in so that the dialog's existing-member
                            // button leads to the login screen and, from there, back to
                            // onActivityResult.
                            mSearchChildPresenter.displayLoginDialog(getActivity(), mRvSearchIssue, accessParameters, onDialogButtonClickListener);
                        } else {
                            // The row is marked with status 42 before the download call, so the
                            // list shows the change at once instead of waiting for the first
                            // progress event.
                            accessParameters.articleDownloadStatus = 42;
                            mSearchChildRecyclerAdapter.updateArticleDownloadStatus(accessParameters.articleInfoId, accessParameters.articleDownloadStatus);
                            // journalId is a string and has to hold a decimal integer, since
                            // Integer.parseInt throws NumberFormatException otherwise.
                            mSearchChildPresenter.downloadArticle(accessParameters.journalISSN, Integer.parseInt(accessParameters.journalId), accessParameters.issuePii, accessParameters.articleInfoId);
                            // Clears the remembered issue PII and article id that onActivityResult
                            // uses to retry after login, because this article's download has now
                            // started.
                            mSearchChildPresenter.setSelectedArticleInfoId("");
                            mSearchChildPresenter.setSelectedArticleIssuePii("");
                        }
                    }
            }
        }
    };

    /**
     * The item listener is built here so it already exists when initAdapter passes it to the
     * adapter.
     */
    public SearchChildFragment() {
        // Required empty public constructor
        iSearchChildItemInteractionListener = new ISearchChildItemInteractionListener() {
            @Override
            public void onArticleBookmarked(ArticleInfo articleInfo) {
                // A bookmark change is only forwarded to the host; the row itself is not redrawn
                // here.
                if (mOnSearchFragmentInteractionListener != null)
                    mOnSearchFragmentInteractionListener.onUpdateArticleInfo(articleInfo);
            }

            @Override
            public void onArticleDeleteRequested(ArticleInfo articleInfo, int position) {
                // The delete result comes back through mArticleDeleteObserver, which resets the
                // status and updates the host and the row.
                mSearchChildPresenter.handleArticleDeleteOperation(articleInfo, mArticleDeleteObserver, position);
            }

            @Override
            public void onArticleDownloadRequested(ArticleInfo articleInfo) {
                // The journal id is stored in the presenter first, because the access check itself
                // receives only the issue PII and the article id.
                mSearchChildPresenter.setSelectedJournalId(articleInfo.getJournalId());
                mSearchChildPresenter.requestArticleDownloadWithAccessCheck(mLlContentView, articleInfo.getIssuePII(),
                        articleInfo.getArticleInfoId(), mArticleAccessControlObserver);
            }

            @Override
            public void onArticleSelected(int position, View view, ArticleInfo articleInfo) {
                // Analytics is recorded even when no listener is set to open the article.
                mSearchChildPresenter.sendAnalyticsSearchItemClicked(getActivity(), position, articleInfo);
                // The single-journal listener takes precedence when both are set; with neither
                // set, a tap opens nothing.
                if (mListener != null) {
                    mListener.onOpenArticleDetail(view, 8, getString(R.string.search_title),
                            articleInfo, mSearchChildPresenter.getAllArticlesPiiList(mSearchChildRecyclerAdapter.getArticlesList
                                    ()));
                } else if (mMultiJournalInteractionListener != null) {
                    // The PII list is built from every article currently in the adapter, not just
                    // the tapped one.
                    mMultiJournalInteractionListener.onOpenArticleDetail(view, 2, getString(R.string.search_title),
                            articleInfo, mSearchChildPresenter.getAllArticlesPiiList(mSearchChildRecyclerAdapter.getArticlesList
                                    ()));
                }
            }
        };
    }

    /**
     * @param searchChildNavigationModel contains informations for child search screen to load appropriate data
     * @return A new instance of fragment SearchChildFragment.
     */
    public static SearchChildFragment newInstance(SearchChildNavigationModel searchChildNavigationModel) {
        // Arguments are passed in a Bundle rather than through a constructor, so the model is
        // still there when the system re-creates the fragment and onCreate reads it again.
        SearchChildFragment fragment = new SearchChildFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM_SEARCH_CHILD_NAVIGATION_MODEL, searchChildNavigationModel);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Hides the header and content views when search text is blank so that no data change on adapter is rendered on screen
     */
    private void hideViewOnBlankSearchText() {
        // Both the header and the content are hidden, so swapping the adapter later does not show
        // a stale list.
        mCvScreenHeader.setVisibility(View.GONE);
        mLlContentView.setVisibility(View.GONE);
    }

    private void initAdapter() {
        // A span count of 1 gives a plain single-column list.
        mGridLayoutManager = new GridLayoutManager(getActivity(), 1);
        mRvSearchIssue.setLayoutManager(mGridLayoutManager);
        // The item count changes with every search, so a fixed size is not declared.
        mRvSearchIssue.setHasFixedSize(false);
        UIUtils.setRecyclerViewItemAnimation(mRvSearchIssue, R.anim.layout_animation_from_bottom);
        // The adapter starts with an empty list; loadData fills it later through swapAdapter. It
        // also takes the theme and the tab id from the navigation model.
        mSearchChildRecyclerAdapter = new SearchChildRecyclerAdapter(new ArrayList<ArticleInfo>(), iSearchChildItemInteractionListener, mSearchChildPresenter.getThemeModel(), mSearchChildPresenter.getSearchChildNavigationModel
                ().getTabId(), false);
        mRvSearchIssue.setAdapter(mSearchChildRecyclerAdapter);
    }

    /**
     * Loads the search results from the database and fills the adapter, or shows the error view when there are none
     */
    private void loadData() {
        // Blank text, for example "   ", hides the views and runs no query at all.
        if (StringUtils.isBlank(mSearchChildPresenter.getSearchChildNavigationModel().getSearchText())) {
            hideViewOnBlankSearchText();
            return;
        }
        // The progress bar is shown before the query is subscribed, and it is hidden again in
        // onDataAvailable or replaced by the error view in onDataError.
        UIUtils.showProgress(true, getContext(), mLlContentView, mRlEmptyView, mPbSearchIssueView);
        // Results are observed on the main thread because the callbacks change views, and the
        // disposable is kept so onDestroy can cancel a query still in flight.
        mCompositeDisposable.add(mSearchChildPresenter.getSearchDataFromDb()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(articleInfos -> {
                            // Analytics gets the result count before the empty check, so searches
                            // with zero results are recorded too.
                            mSearchChildPresenter.sendAnalyticsSearchOccurred(getActivity(), mSearchChildPresenter.getSearchChildNavigationModel()
                                    .getSearchText(), articleInfos.size());
                            // An empty result and a failed query both show the same no-results
                            // message.
                            if (articleInfos.isEmpty()) {
                                onDataError(getString(R.string.text_no_results_available));
                                return;
                            }
                            onDataAvailable(articleInfos);
                        },
                        throwable -> {
                            // A failure is logged and then shown to the user as "no results", not
                            // as a separate error.
                            Log.e(getClass().getName(), "RxError on loadData in " + getClass().getSimpleName() + " : "
                                    + throwable.getMessage(), throwable);
                            onDataError(getString(R.string.text_no_results_available));
                        }));
    }

    /**
     * Expects a non-empty list from loadData; it starts the abstract downloads, replaces the
     * adapter content and shows the header with the count.
     */
    private void onDataAvailable(List<ArticleInfo> articleInfos) {
        if (!articleInfos.isEmpty())
            mSearchChildPresenter.startDownloadArticlesAbstract(articleInfos);

        // Replaces the whole list, so a new search never mixes with rows from the previous one.
        mSearchChildRecyclerAdapter.swapAdapter(articleInfos);
        mCvScreenHeader.setVisibility(View.VISIBLE);
        mTvArticlesCount.setVisibility(View.VISIBLE);
        // The header text is formatted with the list size, so 5 results give the count 5.
        mTvArticlesCount.setText(getString(R.string.text_header_total_articles_count, articleInfos.size()));
        UIUtils.showProgress(false, getActivity(), mLlContentView, mRlEmptyView, mPbSearchIssueView);
        // The layout animation is applied again so the new rows animate in.
        UIUtils.setRecyclerViewItemAnimation(mRvSearchIssue, R.anim.layout_animation_from_bottom);
    }

    private void onDataError(String message) {
        // The header and count are hidden, so an error never shows a count left over from an
        // earlier search.
        mCvScreenHeader.setVisibility(View.GONE);
        mTvArticlesCount.setVisibility(View.GONE);
//        Show the given error message in the empty view
        mRlEmptyView.setVisibility(View.VISIBLE);
        mTvEmptyView.setText(message);
        // mutate() gives the drawable its own state, so the tint does not change other users of
        // the same image resource.
        androidx.core.graphics.drawable.DrawableCompat.setTint(mIvEmptyView.getDrawable().mutate(),
                androidx.core.content.ContextCompat.getColor(getActivity(), R.color.colorGenericText));
        // Switches the screen from content or progress to the empty view.
        UIUtils.showError(true, getActivity(), mLlContentView, mRlEmptyView, mPbSearchIssueView);
    }

    private void setupViewsBasedOnJournalTheme() {
        ThemeModel themeModel = mSearchChildPresenter.getThemeModel();

        // Color.parseColor throws IllegalArgumentException unless the theme colours are colour
        // strings such as "#RRGGBB"; MULTIPLY tints the spinner with the accent colour.
        mPbSearchIssueView.getIndeterminateDrawable().setColorFilter(Color.parseColor(themeModel.getColorAccent()), PorterDuff.Mode.MULTIPLY);

        mTvEmptyView.setTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.colorGenericText));
        androidx.core.graphics.drawable.DrawableCompat.setTint(mIvEmptyView.getDrawable().mutate(), androidx.core.content.ContextCompat.getColor(getActivity(),
                R.color.colorGenericText));
        // The header background uses the theme's primary colour, which is also passed to the
        // snackbars above.
        mCvScreenHeader.setBackgroundColor(Color.parseColor(themeModel.getColorPrimary()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a login request that returns with the successful-login code triggers a retry; a
        // cancelled or failed login does nothing.
        if (requestCode == getResources().getInteger(R.integer.REQUEST_LOGIN) && resultCode == getResources().getInteger(R.integer.LOGIN_SUCCESSFUL)) {
            // The result can arrive after the fragment is detached, and then the views and
            // activity the retry needs are missing.
            if (!isAdded()) return;
            // The retry uses the issue PII and article id remembered in the presenter, so the same
            // article is checked again and downloaded if access now allows it.
            mSearchChildPresenter.requestArticleDownloadWithAccessCheck(mLlContentView, mSearchChildPresenter.getSelectedArticleIssuePii(),
                    mSearchChildPresenter.getSelectedArticleInfoId(), mArticleAccessControlObserver);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A new single-column layout manager is set, and the item states are refreshed from the
        // presenter afterwards.
        mGridLayoutManager = new GridLayoutManager(getActivity(), 1);
        mRvSearchIssue.setLayoutManager(mGridLayoutManager);
        updateSearchChildFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any view or subscription exists, because each observer's onSubscribe adds
        // to it.
        mCompositeDisposable = new io.reactivex.disposables.CompositeDisposable();
        mSearchChildPresenter = new SearchChildPresenter(getActivity());
        // The navigation model is set only when both the arguments and the parcelable are present;
        // otherwise the presenter keeps its own value.
        if (getArguments() != null) {
            SearchChildNavigationModel searchChildNavigationModel = getArguments().getParcelable(ARG_PARAM_SEARCH_CHILD_NAVIGATION_MODEL);
            if (searchChildNavigationModel != null)
                mSearchChildPresenter.setSearchChildNavigationModel(searchChildNavigationModel);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_search_child, container, false);
        // Bind all the views
        ButterKnife.bind(this, view);

        // Order matters: the views are themed first, and the adapter must exist before loadData,
        // whose callbacks call swapAdapter on it.
        setupViewsBasedOnJournalTheme();
        initAdapter();
        loadData();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing cancels pending queries, access checks and delete results, so none of their
        // callbacks touch views after the fragment is destroyed.
        if (!mCompositeDisposable.isDisposed()) mCompositeDisposable.dispose();
        // The presenter is set to null after disposal;
        // updateSearchChildNavigationModelAndPerformSearch checks for this and returns early.
        mSearchChildPresenter = null;
    }

    /**
     * Remove download listener
     */
    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so progress updates reach mDownloadObserver
        // only while the fragment is resumed.
        mSearchChildPresenter.unregisterDownloadActionChangeListener(getActivity().getApplicationContext());
    }

    /**
     * Register download listener to get progress values for downloading articles
     */
    @Override
    public void onResume() {
        super.onResume();
        // mDownloadObserver then receives ArticleInfo progress values and updates the matching row
        // by id.
        mSearchChildPresenter.registerDownloadActionChangeListener(mDownloadObserver);
    }

    /**
     * This method can be used to update single list item with status e.g. b/w BOOKMARKED and NOT_BOOKMARKED
     */
    public void updateArticleInfoInList(ArticleInfo articleInfo) {
        // Calls that arrive before onCreateView has built the adapter are ignored.
        if (mSearchChildRecyclerAdapter == null) return;
        mSearchChildRecyclerAdapter.updateArticleInfo(articleInfo);
    }

    public void updateSearchChildFragment() {
        // With no adapter or an empty list there is nothing to refresh, so the presenter is not
        // called.
        if (mSearchChildRecyclerAdapter == null || mSearchChildRecyclerAdapter.getArticlesList().isEmpty()) return;
        mCompositeDisposable.add(mSearchChildPresenter.updateSearchChildScreen(mSearchChildRecyclerAdapter.getArticlesList())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(map -> {
                            // An empty map or a missing adapter leaves the list unchanged.
                            if (mSearchChildRecyclerAdapter == null || map.isEmpty()) return;
                            mSearchChildRecyclerAdapter.updateArticleInfo(map);
                        },
                        throwable -> Log.e(getClass().getName(), "RxError on updateSearchChildFragment in " + getClass().getSimpleName()
                                + " : " + throwable.getMessage(), throwable)));
    }

    /**
     * Updates the search text in the {@link SearchChildNavigationModel} object and performs the search again
     */
    public void updateSearchChildNavigationModelAndPerformSearch(String searchText) {
        // After onDestroy the presenter is null, so a late search request is ignored.
        if (mSearchChildPresenter == null) return;
        // The shared navigation model is changed in place, so loadData reads the new text; blank
        // text hides the views instead of searching.
        mSearchChildPresenter.getSearchChildNavigationModel().setSearchText(searchText);
        loadData();
    }

}
