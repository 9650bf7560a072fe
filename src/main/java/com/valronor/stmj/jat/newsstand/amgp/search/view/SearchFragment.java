package com.valronor.stmj.jat.newsstand.amgp.search.view;

import android.animation.Animator;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.bean.ArticleInfo;
import com.valronor.stmj.jat.newsstand.amgp.search.adapter.SearchFragmentViewPagerAdapter;
import com.valronor.stmj.jat.newsstand.amgp.search.adapter.SearchHistoryRecyclerAdapter;
import com.valronor.stmj.jat.newsstand.amgp.search.callback.ISearchHistoryItemInteractionListener;
import com.valronor.stmj.jat.newsstand.amgp.search.model.SearchHistoryModel;
import com.valronor.stmj.jat.newsstand.amgp.search.model.SearchNavigationModel;
import com.valronor.stmj.jat.newsstand.amgp.search.model.SearchTabFragmentsModel;
import com.valronor.stmj.jat.newsstand.amgp.search.presenter.SearchPresenter;
import com.valronor.stmj.jat.newsstand.amgp.theme.model.ThemeModel;
import com.valronor.stmj.jat.newsstand.amgp.utils.AppUtils;
import com.valronor.stmj.jat.newsstand.amgp.utils.UIUtils;
import com.valronor.stmj.jat.newsstand.amgp.view.button.LoadingButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * A {@link Fragment} implementation to handle search related and user initiated events including search
 * history, search queries and their results shown in tabs.
 * <p>
 * Use the {@link SearchFragment#newInstance(SearchNavigationModel)}
 * factory method to create an instance of this fragment.
 */
public class SearchFragment extends Fragment implements SearchBaseFragment.OnSearchFragmentInteractionListener {

    // Argument added to {@link Bundle} in {@link SearchFragment#newInstance(SearchNavigationModel)} and then
    // retrieved in {@link SearchFragment#onCreate(Bundle)}
    private static final String ARG_PARAM_SEARCH_NAVIGATION_MODEL = "arg_param_search_navigation_model";

    @BindView(R.id.fragment_search_rl_history)
    RelativeLayout mRlSearchHistory;

    @BindView(R.id.fragment_search_cv_search)
    CardView mCvSearchView;

    @BindView(R.id.fragment_search_et_search)
    EditText mEtSearch;

    @BindView(R.id.fragment_search_rv_search_history)
    RecyclerView mRvSearchHistory;

    @BindView(R.id.fragment_search_fl_content_container)
    FrameLayout mFlSearchContent;

    @BindView(R.id.fragment_search_rl_no_content)
    RelativeLayout mRlNoContent;

    @BindView(R.id.fragment_search_view_pager)
    ViewPager mPager;

    @BindView(R.id.fragment_search_tab_layout)
    TabLayout mTabLayout;

    @BindView(R.id.fragment_search_iv_search_clear_input)
    ImageView mIvClearSearchInput;

    @BindView(R.id.fragment_search_iv_no_content)
    ImageView mIvNoContent;

    @BindView(R.id.fragment_search_iv_search_icon)
    ImageView mIvSearchIcon;

    @BindView(R.id.fragment_search_tv_no_content)
    TextView mTvNoContent;

    @BindView(R.id.fragment_search_btn_clear_search_history)
    LoadingButton mBtnClearSearchHistory;

    @BindView(R.id.fragment_search_progressbar)
    ProgressBar mPbSearch;

    @BindView(R.id.activity_login_animate_view)
    View mAnimateView;

    private SearchHistoryRecyclerAdapter mSearchHistoryRecyclerAdapter;

    /**
     * Provider that interfaces between view and model. In this case for {@link SearchFragment}, it will get the
     * {@link SearchNavigationModel} object set onto {@link SearchPresenter} when the {@link SearchFragment} is
     * created, performs business logic and provides the data which is then used in {@link SearchFragment}.
     * <p>
     * {@link SearchNavigationModel} object will be passed via arguments when the fragment is instantiated. After it is
     * received it will be set on the presenter.
     */
    private SearchPresenter mSearchPresenter;

    // on below line we are handling item click of search history list item
    private ISearchHistoryItemInteractionListener mISearchHistoryItemInteractionListener =
            new ISearchHistoryItemInteractionListener() {

                @Override
                public void onSearchItemClick(int position, View view, SearchHistoryModel searchHistoryModel) {
                    // on below line we are hiding keyboard first and updating search view text,
                    // placing cursor at end and performing search
                    UIUtils.hideKeyboard(mEtSearch);
                    mEtSearch.setText(searchHistoryModel.getTitle());
                    // The cursor is moved to the end of the restored text. Because setText leaves
                    // a non-empty field, the text watcher does not trigger a history reload here.
                    mEtSearch.setSelection(mEtSearch.getText().length());
                    // A search started from a history item is not written back to the db. Only the
                    // keyboard search action calls insertOrUpdateSearchTextInDb.
                    performSearch(searchHistoryModel.getTitle());
                }
            };

    // Composite reference object for handling Rx subscriptions
    private io.reactivex.disposables.CompositeDisposable mCompositeDisposable;

    // This is set in {@link SearchFragment#initAdapter()} and {@link SearchFragment#onConfigurationChanged(Configuration)}
    private LinearLayoutManager mLinearLayoutManager;

    private TextView.OnEditorActionListener mOnSearchEditorActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(final TextView textView, int actionId, final KeyEvent keyEvent) {
            switch (actionId) {
                case EditorInfo.IME_ACTION_SEARCH:
                    // Blank input, including whitespace only, is rejected with a snackbar instead
                    // of being searched. Returning true consumes the action either way.
                    if (StringUtils.isBlank(mEtSearch.getText())) {
                        // on below line we are hiding keyboard and showing snackbar with
                        // message of empty search field
                        UIUtils.hideKeyboard(mEtSearch);
                        UIUtils.showSnackBar(getActivity(), mFlSearchContent,
                                getString(R.string.text_enter_search_input), Snackbar.LENGTH_SHORT,
                                mSearchPresenter.getThemeModel().getColorPrimary());
                        return true;
                    } else {
                        // on below line we are performing search and inserting search text into db
                        UIUtils.hideKeyboard(mEtSearch);
                        // The search runs first, and only then is the same text stored in the
                        // search history.
                        performSearch(mEtSearch.getText().toString());
                        mSearchPresenter.insertOrUpdateSearchTextInDb(mEtSearch.getText().toString());
                        return true;
                    }
                default:
                    // Other editor actions return false, so the default handling still applies.
                    return false;
            }
        }
    };

    private TextWatcher mSearchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // on below line we are managing visibility of cross button that allows user to clear search field
            // text and make it empty
            mIvClearSearchInput.setVisibility(charSequence.length() > 0 ?
                    View.VISIBLE : View.GONE);
            // on below line we are reloading search history when the search field becomes empty
            if (charSequence.length() == 0) {
                // This reloads history only when the field becomes empty, for example through the
                // clear icon or manual deletion. It passes a limit of 1000, whereas the other
                // reloads pass 0. The false flag keeps the result from switching to the search
                // pager.
                getSearchHistoryFromDb(1000, false);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    private ViewPager.OnPageChangeListener mSearchPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int position) {
            // on below line we are tracking analytics on search scope change
            mSearchPresenter.trackAnalyticsForSearchScopeChanged(getActivity());
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param searchNavigationModel The {@link SearchNavigationModel} instance
     * @return A new instance of fragment {@link SearchFragment}.
     */
    public static SearchFragment newInstance(SearchNavigationModel searchNavigationModel) {
        // create an instance of search fragment and then set arguments to it and return the instance
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM_SEARCH_NAVIGATION_MODEL, searchNavigationModel);
        SearchFragment fragment = new SearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        // initialize linear layout manager for recycler view and set to recycler view
        mLinearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        // A new layout manager is created and attached after a configuration change. This replaces
        // the one set in initAdapter() before the superclass handles the change.
        mRvSearchHistory.setLayoutManager(mLinearLayoutManager);
        super.onConfigurationChanged(configuration);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The presenter is created here before onCreateView uses it for theme, content description
        // and adapter setup. onCreateView therefore depends on this running first.
        super.onCreate(savedInstanceState);
        // on below line we are initializing the composite disposable which is used to hold Disposable objects
        mCompositeDisposable = new io.reactivex.disposables.CompositeDisposable();
        // Search fragment does not extend mvp wrapper fragment so we need to manually instantiate
        // {@link SearchPresenter} and initialize it with required data to perform operation.
        mSearchPresenter = new SearchPresenter(getActivity());
        // If arguments or the model are missing, the presenter is left without a navigation model.
        // onCreateView reads getJournalName() from it regardless.
        if (getArguments() != null) {
            SearchNavigationModel searchNavigationModel =
                    getArguments().getParcelable(ARG_PARAM_SEARCH_NAVIGATION_MODEL);
            if (searchNavigationModel != null) {
                // set search navigation model on search presenter which is passed to search fragment
                // via argument bundle
                mSearchPresenter.setSearchNavigationModel(searchNavigationModel);
            }
        }
        // on below line we are starting analytics tracking
        mSearchPresenter.startAnalyticsTracking(getActivity(), true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        // bind all annotated variables using butterknife
        ButterKnife.bind(SearchFragment.this, view);
        setupViewsBasedOnTheme();

        mEtSearch.setOnEditorActionListener(mOnSearchEditorActionListener);
        mEtSearch.addTextChangedListener(mSearchTextWatcher);
        mEtSearch.setContentDescription(getString(R.string.accessibility_search_box,
                mSearchPresenter.getSearchNavigationModel().getJournalName()));

        // The adapter must exist before loadData(), because the history callback swaps data into
        // it and reads its item count.
        initAdapter();
        loadData();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // All pending Rx work is disposed here. This prevents callbacks from touching views or the
        // presenter after they are released.
        if (mCompositeDisposable != null && !mCompositeDisposable.isDisposed()) {
            mCompositeDisposable.dispose();
        }
        mSearchPresenter.startAnalyticsTracking(getActivity(), false);
        // The presenter is cleared after the last analytics call. onUpdateSearchChildFragment
        // guards against this null, but the other methods do not.
        mSearchPresenter = null;
    }

    @Override
    public void onUpdateArticleInfo(ArticleInfo articleInfo) {
        // The tab currently on screen is skipped on purpose, so only the other tabs' lists receive
        // the updated article info. The visible tab is left as it is.
        if (mPager == null || mPager.getAdapter() == null || mPager.getAdapter().getCount() < 1) {
            return;
        }
        for (int count = 0; count < mPager.getAdapter().getCount(); count++) {
            if (count != mPager.getCurrentItem()) {
                SearchChildFragment searchChildFragment = (SearchChildFragment)
                        ((SearchFragmentViewPagerAdapter) mPager.getAdapter()).getItem(count);
                if (searchChildFragment != null) {
                    searchChildFragment.updateArticleInfoInList(articleInfo);
                }
            }
        }
    }

    /**
     * This refreshes every tab, including the visible one. It then reports the screen view only
     * while the presenter still exists.
     */
    public void onUpdateSearchChildFragment() {
        if (mPager == null || mPager.getAdapter() == null || mPager.getAdapter().getCount() < 1) {
            return;
        }
        for (int count = 0; count < mPager.getAdapter().getCount(); count++) {
            SearchChildFragment searchChildFragment = (SearchChildFragment)
                    ((SearchFragmentViewPagerAdapter) mPager.getAdapter()).getItem(count);
            if (searchChildFragment != null) {
                searchChildFragment.updateSearchChildFragment();
            }
        }
        // on below line we are sending analytics for search screen
        if (mSearchPresenter != null) {
            mSearchPresenter.sendAnalyticsForScreen(getActivity());
        }
    }

    /**
     * Called on click of "Clear History" button
     */
    @SuppressWarnings("unused")
    @OnClick(R.id.fragment_search_btn_clear_search_history)
    void clearSearchHistory() {
        // on below line we are tracking search history clear analytics
        mSearchPresenter.trackAnalyticsSearchHistoryCleared(getActivity());
        // The keyboard is hidden first so the button animation and the following snackbar are not
        // covered.
        UIUtils.hideKeyboard(mEtSearch);
        // on below line we are starting loading animation on the button and then deleting search history from db
        handleClearSearchHistoryButton(true);
        // The button is already in its loading state at this point. Each outcome below must end
        // that state: success leads to the success animation, while false or an error leads to
        // loadingFailed and a reset.
        mCompositeDisposable.add(mSearchPresenter.deleteSearchHistory()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(isDeleteSuccessful -> {
                            if (isDeleteSuccessful) {
                                // on below line we are signalling animation success to the clear history button
                                mBtnClearSearchHistory.loadingSuccessful();
                                // The end listener is set after loadingSuccessful(). It runs the
                                // reveal, or the plain follow-up, once the button animation
                                // finishes.
                                mBtnClearSearchHistory.setAnimationEndListener
                                        (new LoadingButton.OnAnimationEndListener() {
                                            @Override
                                            public void onAnimationEnd(int type) {
                                                // on below line we are setting clear search history button
                                                // animation after the loading animation was successful
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                                    // on below line we are showing circular reveal animation
                                                    // on Lollipop and above
                                                    handleClearSearchHistoryAnimation();
                                                } else {
                                                    // on below line we are setting button clear search history
                                                    // after the loading animation
                                                    handleClearSearchHistoryButtonAfterAnim();
                                                }
                                            }
                                        });
                            } else {
                                // on below line, if nothing is deleted we are signalling animation
                                // failure to the clear history button
                                handleClearSearchHistoryButton(false);
                            }
                        },
                        throwable -> {
                            // on below line we are signalling animation failure to the clear
                            // history button in case of any error
                            handleClearSearchHistoryButton(false);
                            // Failures only restore the button and log. The history list is left
                            // unchanged.
                            Log.e(SearchFragment.this.getClass().getName(), "RxError on " +
                                    "clearSearchHistory in " + SearchFragment.this.getClass().getSimpleName() +
                                    " : " + throwable.getMessage(), throwable);
                        }
                ));
    }

    /**
     * Called on click of "Clear" icon on search view
     */
    @SuppressWarnings("unused")
    @OnClick(R.id.fragment_search_iv_search_clear_input)
    void clearSearchViewText() {
        // on below line, we are hiding keyboard and setting empty text to search view
        UIUtils.hideKeyboard(mEtSearch);
        // Clearing the text triggers the text watcher with length 0. That hides the clear icon and
        // reloads history.
        mEtSearch.setText(StringUtils.EMPTY);
    }

    /**
     * @param limit with which the search history can be fetched from db
     */
    private void getSearchHistoryFromDb(int limit, final boolean isPerformingSearch) {
        // on below line, we are getting search history list from db and then
        // updating adapter with new data
        mCompositeDisposable.add(mSearchPresenter.getSearchHistoryFromDb(limit)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(filteredSearchHistoryModelList -> {
                            // on below line we are handling progress for search and setting data to the
                            // adapter and updating clear search history button
                            UIUtils.showProgress(false, getActivity().getApplicationContext(),
                                    mFlSearchContent, mRlNoContent, mPbSearch);
                            // The adapter data is replaced first, because
                            // handleContentContainerVisibility reads the adapter's item count
                            // afterwards.
                            mSearchHistoryRecyclerAdapter.swapAdapter(filteredSearchHistoryModelList);
                            // The button is reset out of any loading or finished state. It is then
                            // hidden when there is no history to clear.
                            mBtnClearSearchHistory.reset();
                            mBtnClearSearchHistory.setVisibility(filteredSearchHistoryModelList.isEmpty() ?
                                    View.GONE : View.VISIBLE);

                            handleContentContainerVisibility(isPerformingSearch);
                        },
                        throwable -> {
                            // On a history load error, the no-content view is shown with the "no
                            // search history" message.
                            onSearchHistoryDataError(getString(R.string.text_no_search_history_available));
                            Log.e(SearchFragment.this.getClass().getName(), "RxError on " +
                                    "getSearchHistoryFromDb in " + SearchFragment.this.getClass().getSimpleName() +
                                    " : " + throwable.getMessage(), throwable);
                        }
                ));
    }

    /**
     * Business logic of setting up tabs and corresponding {@link SearchChildFragment} for each of
     * the {@link SearchTabFragmentsModel}
     */
    private void getSearchTabs() {
        // on below line, we are generating list of tab fragments that we need to set up and then setting up tabs
        mCompositeDisposable.add(mSearchPresenter.getSearchFragmentsListForTabsAndPager
                (getActivity().getApplicationContext(), this)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(searchTabFragmentsModels -> {
                            // Tabs are set up and the progress bar is shown. The history load that
                            // follows turns the progress off again.
                            setUpTabsAndPager(searchTabFragmentsModels);
                            // on below line we are handling progress bar for search
                            UIUtils.showProgress(true, getActivity().getApplicationContext(),
                                    mFlSearchContent, mRlNoContent, mPbSearch);
                            getSearchHistoryFromDb(0, false);
                        },
                        throwable -> {
                            // on below line, in case of any error we are still getting search history from db
                            getSearchHistoryFromDb(0, false);
                            Log.e(SearchFragment.this.getClass().getName(), "RxError on " +
                                    "getSearchTabs in " + SearchFragment.this.getClass().getSimpleName() + " : "
                                    + throwable.getMessage(), throwable);
                        }
                ));
    }

    private void handleContentContainerVisibility(boolean isPerformingSearch) {
        if (isPerformingSearch) {
            // on below line, we are handling progress bar for search and showing content based on performing
            // search or fetching search history data
            UIUtils.showProgress(false, getActivity().getApplicationContext(),
                    mFlSearchContent, mRlNoContent, mPbSearch);
            // on below line we are making content which is being used for search visible and hiding
            // "Search history" list
            mPager.bringToFront();
            mRvSearchHistory.setVisibility(View.INVISIBLE);
            mPager.setVisibility(View.VISIBLE);
        } else {
            // When not searching and the field holds text, nothing changes. The current results
            // stay visible.
            if (StringUtils.isBlank(mEtSearch.getText().toString())) {
                // on below line we are checking if there is any search history to show
                if (mRvSearchHistory.getAdapter().getItemCount() < 1) {
                    // on below line we are setting up views if search history is unavailable
                    mRvSearchHistory.setVisibility(View.INVISIBLE);
                    mPager.setVisibility(View.INVISIBLE);
                    mBtnClearSearchHistory.setVisibility(View.INVISIBLE);
                    onSearchHistoryDataError(getString(R.string.text_no_search_history_available));
                } else {
                    // on below line, we are making "Search history" layout visible and hiding content
                    // that is being used for search
                    mBtnClearSearchHistory.setVisibility(View.VISIBLE);
                    mRvSearchHistory.setVisibility(View.VISIBLE);
                    mPager.setVisibility(View.INVISIBLE);
                    // The history layout is brought to the front so it draws above the pager,
                    // which is only made invisible.
                    mRlSearchHistory.bringToFront();
                }
            }
        }
    }

    private void handleClearSearchHistoryButton(boolean isStartAnimation) {
        if (isStartAnimation) {
            // A color int of 0 is fully transparent. It clears the button background while the
            // loading animation runs.
            mBtnClearSearchHistory.setBackgroundColor(0);
            mBtnClearSearchHistory.startLoading();
        } else {
            mBtnClearSearchHistory.loadingFailed();
            // After the failure animation, the button is reset so it can be pressed again.
            mBtnClearSearchHistory.setAnimationEndListener(new LoadingButton.OnAnimationEndListener() {
                @Override
                public void onAnimationEnd(int type) {
                    // on below line, we are resetting button animation
                    mBtnClearSearchHistory.reset();
                }
            });
        }
    }

    private void handleClearSearchHistoryAnimation() {
        // The reveal starts at the button's centre, using coordinates relative to its parent. For
        // example, left 100 and right 300 give cx 200.
        int cx = (mBtnClearSearchHistory.getLeft() + mBtnClearSearchHistory.getRight()) / 2;
        int cy = (mBtnClearSearchHistory.getTop() + mBtnClearSearchHistory.getBottom()) / 2;

        // The end radius is 1.2 times the screen height, so the reveal covers the whole view. For
        // example, 1920 px gives a radius of 2304 px.
        Animator animator = ViewAnimationUtils.createCircularReveal(mAnimateView, cx, cy, 0.0F,
                getResources().getDisplayMetrics().heightPixels * 1.2F);
        animator.setDuration(500);
        animator.setInterpolator(new AccelerateInterpolator());
        // The view must be visible for the reveal to show. handleClearSearchHistoryButtonAfterAnim
        // hides it again.
        mAnimateView.setVisibility(View.VISIBLE);
        animator.start();
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            // Only the natural end of the animation continues the flow. A cancelled reveal leaves
            // the overlay visible and history is not reloaded.
            @Override
            public void onAnimationEnd(Animator animator) {
                // on below line we are handling clear search button after animation was ended
                handleClearSearchHistoryButtonAfterAnim();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    private void handleClearSearchHistoryButtonAfterAnim() {
        // The overlay is hidden first, and then history is reloaded so the emptied list and hidden
        // button are shown.
        mAnimateView.setVisibility(View.GONE);
        // on below line, we are showing that the history was cleared and reloading search history
        UIUtils.showSnackBar(getActivity(), mFlSearchContent,
                getString(R.string.text_search_history_cleared), Snackbar.LENGTH_SHORT,
                mSearchPresenter.getThemeModel().getColorPrimary());
        getSearchHistoryFromDb(0, false);
    }

    private void initAdapter() {
        // on below line we are initializing recycler view and search history adapter
        mLinearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRvSearchHistory.setLayoutManager(mLinearLayoutManager);
        mRvSearchHistory.setHasFixedSize(false);
        UIUtils.addItemDividerDecorationToRecyclerView(mRvSearchHistory, mLinearLayoutManager);
        UIUtils.setRecyclerViewItemAnimation(mRvSearchHistory, R.anim.layout_animation_from_bottom);
        // The adapter starts with an empty list. Data arrives later through swapAdapter from the
        // db callback.
        mSearchHistoryRecyclerAdapter =
                new SearchHistoryRecyclerAdapter(new ArrayList<SearchHistoryModel>(),
                        mISearchHistoryItemInteractionListener, mSearchPresenter.getThemeModel());
        mRvSearchHistory.setAdapter(mSearchHistoryRecyclerAdapter);
    }

    private void loadData() {
        // on below line we are setting up tabs for search and adding search child fragments to each
        // of the tabs
        getSearchTabs();
    }

    private void onSearchHistoryDataError(String error) {
        mPager.setVisibility(View.INVISIBLE);
        mPbSearch.setVisibility(View.GONE);
        mRlNoContent.setVisibility(View.VISIBLE);
        mBtnClearSearchHistory.setVisibility(View.GONE);
        mTvNoContent.setText(error);
        // mutate() keeps the tint from spreading to other users of the same drawable resource.
        androidx.core.graphics.drawable.DrawableCompat.setTint(mIvNoContent.getDrawable().mutate(),
                androidx.core.content.ContextCompat.getColor(getActivity(), R.color.colorGenericText));
        // on below line we are showing 'No content view' for error
        UIUtils.showError(true, getActivity().getApplicationContext(), mFlSearchContent, mRlNoContent, mPbSearch);
    }

    private void performSearch(String searchText) {
        // Searches are ignored until the tab pager has been set up with at least one page.
        if (mPager != null && mPager.getAdapter() != null && mPager.getAdapter().getCount() >= 1) {
            // for loop here to get all the child fragments of viewpager and update search text and perform search
            for (int count = 0; count < mPager.getAdapter().getCount(); count++) {
                SearchChildFragment searchChildFragment = (SearchChildFragment)
                        ((SearchFragmentViewPagerAdapter) mPager.getAdapter()).getItem(count);
                if (searchChildFragment != null) {
                    // Every tab receives the same text and runs its own search, including tabs not
                    // currently shown.
                    searchChildFragment.updateSearchChildNavigationModelAndPerformSearch(searchText);
                }
            }
            // on below line we are starting logic for handling contents based on search and search history
            // and updating view accordingly
            handleContentContainerVisibility(true);
        }
    }

    private void setUpTabsAndPager(List<SearchTabFragmentsModel> searchTabFragmentModelList) {
        // Both branches use fixed tabs. Phones stretch the tabs to fill the width, and tablets
        // centre them.
        if (!AppUtils.isTablet(getActivity())) {
            mTabLayout.setTabMode(TabLayout.MODE_FIXED);
            mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        } else {
            mTabLayout.setTabMode(TabLayout.MODE_FIXED);
            mTabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        }
        // The offscreen limit equals the number of tabs. Every tab's page therefore stays retained
        // instead of being torn down when scrolled away. With 3 tabs, the limit is 3.
        mPager.setOffscreenPageLimit(searchTabFragmentModelList.size());

        // on below line we are applying theme based color for text of tab layout for various selection states
        ThemeModel themeModel = mSearchPresenter.getThemeModel();
        // The first color is used for unselected tab text and the second for selected tab text.
        // Both are parsed from theme strings.
        mTabLayout.setTabTextColors(Color.parseColor(themeModel.getColorSecondary()),
                Color.parseColor(themeModel.getColorPrimary()));

        // on below line, we are applying theme based color for tab layout selection indicator
        mTabLayout.setSelectedTabIndicatorColor(
                Color.parseColor(mSearchPresenter.getThemeModel().getColorAccent()));

        mPager.setAdapter(new SearchFragmentViewPagerAdapter(getChildFragmentManager(),
                searchTabFragmentModelList));
        mTabLayout.setupWithViewPager(mPager);
        // Page 0 is selected before the page change listener is attached. That first selection is
        // not reported as a search scope change. Only later user switches reach
        // trackAnalyticsForSearchScopeChanged.
        mPager.setCurrentItem(0, true);
        mPager.addOnPageChangeListener(mSearchPageChangeListener);
    }

    private void setupViewsBasedOnTheme() {
        // on below line, we are getting theme model from the presenter and setting various parameters
        // for the search fragment views
        ThemeModel themeModel = mSearchPresenter.getThemeModel();
        // MULTIPLY blends the accent color into the progress drawable instead of replacing its
        // pixels.
        mPbSearch.getIndeterminateDrawable().setColorFilter(Color.parseColor(themeModel.getColorAccent()),
                PorterDuff.Mode.MULTIPLY);
        mTvNoContent.setTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.colorGenericText));
        androidx.core.graphics.drawable.DrawableCompat.setTint(mIvNoContent.getDrawable().mutate(),
                androidx.core.content.ContextCompat.getColor(getActivity(), R.color.colorGenericText));
        androidx.core.graphics.drawable.DrawableCompat.setTint(mIvSearchIcon.getDrawable().mutate(),
                androidx.core.content.ContextCompat.getColor(getActivity(), R.color.colorGenericText));
        mBtnClearSearchHistory.setButtonTheme(Color.parseColor(themeModel.getColorAccent()));
        UIUtils.setCursorDrawableColor(mEtSearch, Color.parseColor(themeModel.getColorAccent()), getActivity().getTheme());
        UIUtils.setEditTextColor(mEtSearch, androidx.core.content.ContextCompat.getColor(getActivity(), android.R.color.transparent));
        mCvSearchView.setBackgroundColor(Color.parseColor(themeModel.getColorToolBar()));
        // The card's elevation is removed so the toolbar-colored search card sits flat against the
        // toolbar.
        mCvSearchView.setCardElevation(0.0F);
        // The reveal overlay uses the secondary theme color.
        mAnimateView.setBackgroundColor(Color.parseColor(themeModel.getColorSecondary()));
    }
}
