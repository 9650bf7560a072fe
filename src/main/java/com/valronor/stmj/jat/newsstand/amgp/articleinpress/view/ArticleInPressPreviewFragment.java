/*
 * Shows a preview list of one journal's article-in-press entries, with a header that shows counts
 * and a "view all" link. newInstance stores a navigation model in the arguments, and onCreate
 * hands it to a presenter. onCreateView then binds views, applies the journal theme, builds the
 * adapter and starts the load. The loaded list reaches mArticlesListObserver, which either fills
 * the adapter once the stored total count arrives or shows the empty view. Row actions go from
 * iAipItemInteractionListener to the presenter and come back through the download, access-control
 * and delete observers, which update single rows. Every subscription goes into one
 * CompositeDisposable, which onDestroy disposes.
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
import androidx.core.view.ViewCompat;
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
import com.valronor.stmj.jat.newsstand.amgp.articleinpress.model.AipNavigationModel;
import com.valronor.stmj.jat.newsstand.amgp.articleinpress.presenter.AipPresenter;
import com.valronor.stmj.jat.newsstand.amgp.bean.ArticleInfo;
import com.valronor.stmj.jat.newsstand.amgp.dialog.CustomDialog;
import com.valronor.stmj.jat.newsstand.amgp.issue.toc.view.TocFragment;
import com.valronor.stmj.jat.newsstand.amgp.journal.view.JournalBaseFragment;
import com.valronor.stmj.jat.newsstand.amgp.journal.view.JournalFragment;
import com.valronor.stmj.jat.newsstand.amgp.login.model.LoginNavigationModel;
import com.valronor.stmj.jat.newsstand.amgp.login.view.LoginActivity;
import com.valronor.stmj.jat.newsstand.amgp.theme.model.ThemeModel;
import com.valronor.stmj.jat.newsstand.amgp.utils.AppUtils;
import com.valronor.stmj.jat.newsstand.amgp.utils.UIUtils;

import io.reactivex.SingleObserver;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * The mListener used below is not declared in this class, so it is inherited from
 * JournalBaseFragment and may be null when no host has set it.
 */
public class ArticleInPressPreviewFragment extends JournalBaseFragment {

    /**
     * Key under which newInstance stores the navigation model and onCreate reads it back.
     */
    private static final String ARG_PARAM_AIP_MODEL = "arg_param_aip_model";

    /**
     * ButterKnife fills these view fields in onCreateView, so they are unusable before that call.
     */
    @BindView(R.id.rv_aip_articles)
    RecyclerView mRvAip;

    @BindView(R.id.ll_contentView)
    LinearLayout mLlContentView;

    @BindView(R.id.rl_emptyView)
    RelativeLayout mRlEmptyView;

    @BindView(R.id.iv_empty_view)
    ImageView mIvEmptyView;

    @BindView(R.id.tv_empty_view)
    TextView mTvEmptyView;

    @BindView(R.id.pb_aip_view)
    ProgressBar mPbAipView;

    @BindView(R.id.tv_header_total_articles_count)
    TextView mTvArticlesCount;

    @BindView(R.id.tv_view_all)
    TextView mTvViewAll;

    @BindView(R.id.cv_aip_preview_fragment_header)
    CardView mCvPreviewScreenHeader;

    @BindView(R.id.iv_view_all)
    ImageView mIvViewAll;

    /**
     * Created in onCreate and set to null in onDestroy; every other method dereferences it without
     * a check.
     */
    private AipPresenter mAipPresenter;
    private AipRecyclerAdapter mAipRecyclerAdapter;
    /**
     * Holds the subscriptions from every observer's onSubscribe and from the count, filter and
     * refresh streams, so one dispose in onDestroy cancels them all.
     */
    private io.reactivex.disposables.CompositeDisposable mCompositeDisposable;

    /**
     * Replaced on each configuration change as well as in initAdapter.
     */
    private GridLayoutManager mGridLayoutManager;

    public ArticleInPressPreviewFragment() {
        // Required empty public constructor
    }

    /**
     * The model travels as a Parcelable in the arguments, so it comes back when the system
     * recreates the fragment.
     */
    public static ArticleInPressPreviewFragment newInstance(AipNavigationModel aipNavigationModel) {
        ArticleInPressPreviewFragment fragment = new ArticleInPressPreviewFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM_AIP_MODEL, aipNavigationModel);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before any presenter call, because every observer's onSubscribe adds to this
        // container.
        mCompositeDisposable = new io.reactivex.disposables.CompositeDisposable();
        mAipPresenter = new AipPresenter(getActivity());

        // If there are no arguments or no model, the presenter is never given one, and initAdapter
        // still calls getAipNavigationModel().
        if (getArguments() != null) {
            AipNavigationModel aipNavigationModel = getArguments().getParcelable(ARG_PARAM_AIP_MODEL);
            if (null != aipNavigationModel) {
                mAipPresenter.setAipNavigationModel(aipNavigationModel);
            }
        }

        // Paired with sendAnalytics(false) in onDestroy, so each fragment instance reports both
        // its start and its end.
        mAipPresenter.sendAnalytics(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_article_in_press, container, false);
        // Binding has to come first, because the theme setup, the adapter setup and the loading
        // all use the bound views.
        ButterKnife.bind(this, rootView);

        setupViewsBasedOnJournalTheme();
        initAdapter();
        // initAdapter runs before loadData so the list observer always has an adapter to fill.
        loadData();

        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Reacts only to a successful login that was started by the dialog listener below with the
        // same request code.
        if (requestCode == getResources().getInteger(R.integer.REQUEST_LOGIN) &&
                resultCode == getResources().getInteger(R.integer.LOGIN_SUCCESSFUL)) {

            // The result can arrive after the fragment has been detached, and the code below needs
            // its views and activity.
            if (!isAdded()) {
                return;
            }

            // Retries the access check for the article id that the presenter kept when the login
            // dialog was shown, so the download goes on after login.
            mAipPresenter.requestArticleDownloadWithAccessCheck(mLlContentView, mAipPresenter.getSelectedArticleInfoId(), mArticleAccessControlObserver);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // A fresh one-column manager is attached, then the row data is refreshed from the
        // presenter.
        mGridLayoutManager = new GridLayoutManager(getActivity(), 1);
        mRvAip.setLayoutManager(mGridLayoutManager);
        updateAipScreen();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The guard makes sure dispose runs only once.
        if (!mCompositeDisposable.isDisposed()) {
            mCompositeDisposable.dispose();
        }

        mAipPresenter.sendAnalytics(false);
        // Set to null only after the closing analytics call, which still needs it.
        mAipPresenter = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistered in onPause and registered again in onResume, so download updates reach the
        // adapter only while the fragment is resumed.
        mAipPresenter.unregisterDownloadActionChangeListener(getActivity().getApplicationContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        // mDownloadObserver receives the download status changes.
        mAipPresenter.registerDownloadActionChangeListener(mDownloadObserver);
    }

    @OnClick(R.id.tv_view_all)
    public void onViewAllClick(View view) {
        // Does nothing when no host listener is attached.
        if (mListener != null) {
            // Gives the clicked view the transition name, so the host can animate it into the
            // detail fragment.
            ViewCompat.setTransitionName(view, getString(R.string.transition_string_aip));
            mListener.onOpenAipDetailFragment(view, mAipPresenter.getAipNavigationModel());
        }
    }

    /**
     * Uses a one-column grid and a non-fixed size because the row count changes on load, filter
     * and delete. The adapter starts empty and is filled later by swapAdapter.
     */
    private void initAdapter() {
        mGridLayoutManager = new GridLayoutManager(getActivity(), 1);
        mRvAip.setLayoutManager(mGridLayoutManager);
        mRvAip.setHasFixedSize(false);
        UIUtils.setRecyclerViewItemAnimation(mRvAip, R.anim.layout_animation_from_bottom);

        mAipRecyclerAdapter = new AipRecyclerAdapter(new ArrayList<>(), iAipItemInteractionListener,
                mAipPresenter.getThemeModel(), mAipPresenter.getAipNavigationModel().getJournalName(), true);

        mRvAip.setAdapter(mAipRecyclerAdapter);
    }

    private void loadData() {
        // Shows the progress bar before the request; it is hidden only in
        // getAndSetAipArticlesCountFromDb or replaced by onDataError.
        UIUtils.showProgress(true, getContext(), mLlContentView, mRlEmptyView, mPbAipView);

        // The result goes to mArticlesListObserver, which also registers its subscription for
        // disposal.
        mAipPresenter.getAllAipArticlesForJournal(mArticlesListObserver, "10");
    }

    /**
     * Header and "view all" use different numbers. For example, with 10 loaded articles and 37
     * stored in the database, the header shows 10 and the link shows 37. The stored total is also
     * kept in the presenter for later filtering.
     */
    private void getAndSetAipArticlesCountFromDb(final List<ArticleInfo> articleInfoList) {
        mCompositeDisposable.add(mAipPresenter.getTotalAipArticlesCount()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe((Consumer<Integer>) storedAipArticlesCount -> {

                        mAipPresenter.setStoredTotalCount(storedAipArticlesCount);

                        mTvArticlesCount.setText(getString(R.string.text_header_total_articles_count, articleInfoList.size()));
                        mTvViewAll.setText(getString(R.string.text_header_total_article_count_with_section_name, getString(R.string.text_view_all), storedAipArticlesCount));

                        // The total is set before swapAdapter so the new rows are bound with the
                        // right count.
                        mAipRecyclerAdapter.setTotalArticles(storedAipArticlesCount);
                        mAipRecyclerAdapter.swapAdapter(articleInfoList);

                        // Progress is hidden only after both the list and the count have arrived;
                        // a failed count query only logs and leaves the spinner showing.
                        UIUtils.showProgress(false, getActivity(), mLlContentView, mRlEmptyView, mPbAipView);
                        UIUtils.setRecyclerViewItemAnimation(mRvAip, R.anim.layout_animation_from_bottom);
                }, e -> Log.e(ArticleInPressPreviewFragment.class.getSimpleName(), "Rx error on retrieving aip count, " + e.getMessage(), e)));
    }

    /**
     * Receives clicks from adapter rows and sends them to the host listener or the presenter.
     */
    private IAipItemInteractionListener iAipItemInteractionListener = new IAipItemInteractionListener() {
        @Override
        public void onArticleSelected(int position, View view, ArticleInfo articleInfo) {
            if (mListener != null) {
                // Passes the list built by getAllArticlesPiiList from all current adapter rows
                // along with the chosen article.
                mListener.onOpenArticleDetail(view, 6, mAipPresenter.getAipNavigationModel().getAipTitle(), articleInfo,
                        mAipPresenter.getAllArticlesPiiList(mAipRecyclerAdapter.getArticlesList()));
            }
        }

        @Override
        public void onArticleDownloadRequested(final ArticleInfo articleInfo) {
            mAipPresenter.requestArticleDownloadWithAccessCheck(mLlContentView, articleInfo.getArticleInfoId(), mArticleAccessControlObserver);
        }

        @Override
        public void onViewAllFooterItemClick(View view) {
            // The footer click reuses the header link, so both paths go through onViewAllClick.
            mTvViewAll.performClick();
        }

        @Override
        public void onArticleDeleteRequested(final ArticleInfo articleInfo, final int articlePosition) {
            // Deletion is refused for any article that has notes or a bookmark; a snackbar
            // explains this and nothing is deleted.
            if ((articleInfo.getNotesCount() > 0) || articleInfo.isArticleBookmarked()) {
                UIUtils.showSnackBar(getActivity(), mLlContentView,
                        getString(R.string.issue_delete_on_bookmarked_noted_articles_pending),
                        -1, mAipPresenter.getThemeModel().getColorPrimary());
            } else {
                mAipPresenter.handleArticleDeleteOperation(articleInfo, mArticleDeleteObserver, articlePosition);
            }
        }
    };

    // Receives the aip articles loaded for the selected journal
    private SingleObserver<List<ArticleInfo>> mArticlesListObserver = new SingleObserver<List<ArticleInfo>>() {

        @Override
        public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
            // Stored so that onDestroy can cancel a load still in progress.
            mCompositeDisposable.add(disposable);
        }

        @Override
        public void onSuccess(List<ArticleInfo> articleInfoList) {

            // An empty result is shown like an error: the empty view with the section title.
            if (articleInfoList.isEmpty()) {
                onDataError(getString(R.string.text_no_articles_available,
                        mAipPresenter.getAipNavigationModel().getAipTitle()));
            } else {
                onDataAvailable(articleInfoList);
            }
        }

        @Override
        public void onError(Throwable e) {
            Log.e(getClass().getName(), "RxError on mArticlesListObserver in " + getClass().getSimpleName() + " : " + e.getMessage(), e);

            // The API error text is shown unless onDataError finds the device offline and replaces
            // it.
            ArticleInPressPreviewFragment.this.onDataError(ErrorHelper.getApiErrorMessage(getActivity(), e));
        }
    };

    private void onDataAvailable(List<ArticleInfo> articleInfoList) {
        // The abstract download is started before the count query, so it does not wait for the
        // header to fill.
        mAipPresenter.startDownloadArticlesAbstract();

        //Getting total aip Articles count from database.
        getAndSetAipArticlesCountFromDb(articleInfoList);
    }

    /**
     * Hides both header texts and shows the empty view. With no network the offline text and icon
     * win over the given message.
     */
    private void onDataError(String errorMessage) {
        mTvArticlesCount.setVisibility(View.GONE);
        mTvViewAll.setVisibility(View.GONE);
        mRlEmptyView.setVisibility(View.VISIBLE);

        if (!AppUtils.checkNetwork(getActivity().getApplicationContext())) {
            mTvEmptyView.setText(getString(R.string.error_check_your_connection));
            mIvEmptyView.setImageResource(R.drawable.ic_offline_72dp);
        } else {
            mTvEmptyView.setText(errorMessage);
            mIvEmptyView.setImageResource(R.drawable.ic_aip_72dp);
        }

        // The tint is applied after setImageResource because that call replaces the drawable.
        // mutate keeps the tint off other users of the same resource.
        androidx.core.graphics.drawable.DrawableCompat.setTint(mIvEmptyView.getDrawable().mutate(),
                androidx.core.content.ContextCompat.getColor(getActivity(), R.color.colorGenericText));

        UIUtils.showError(true, getActivity(), mLlContentView, mRlEmptyView, mPbAipView);
    }

    private SingleObserver<ArticleInfo> mDownloadObserver = new SingleObserver<ArticleInfo>() {

        @Override
        public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
            mCompositeDisposable.add(disposable);
        }

        @Override
        public void onSuccess(ArticleInfo articleInfo) {
            // Updates with a blank article id are ignored, since no row could match them.
            if (StringUtils.isBlank(articleInfo.getArticleInfoId())) {
                return;
            }
            // The adapter looks up the row by article id.
            mAipRecyclerAdapter.updateArticleDownloadStatus(articleInfo.getArticleInfoId(), articleInfo.getDownloadStatus());
        }

        @Override
        public void onError(Throwable e) {
            Log.e(TocFragment.class.getSimpleName(), "Rx error on ArticleDownloadObserver.", e);
        }
    };

    private void setupViewsBasedOnJournalTheme() {
        ThemeModel themeModel = mAipPresenter.getThemeModel();

        // Color.parseColor throws IllegalArgumentException if a theme color string cannot be
        // parsed, so the theme must supply valid color strings.
        mPbAipView.getIndeterminateDrawable().setColorFilter(
                Color.parseColor(themeModel.getColorAccent()), PorterDuff.Mode.MULTIPLY);
        mTvEmptyView.setTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.colorGenericText));
        mCvPreviewScreenHeader.setBackgroundColor(Color.parseColor(themeModel.getColorPrimary()));

        // Sets the tint for the drawable from the layout; onDataError sets it again after it swaps
        // the image.
        androidx.core.graphics.drawable.DrawableCompat.setTint(mIvEmptyView.getDrawable().mutate(),
                androidx.core.content.ContextCompat.getColor(getActivity(), R.color.colorGenericText));
        androidx.core.graphics.drawable.DrawableCompat.setTint(mIvViewAll.getDrawable().mutate(), -1);
    }

    // Login observer for article access control.
    private SingleObserver<AccessParameters> mArticleAccessControlObserver = new SingleObserver<AccessParameters>() {

        @Override
        public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
            mCompositeDisposable.add(disposable);
        }

        @Override
        public void onSuccess(AccessParameters accessParameters) {
            // Statuses 42, 43 and 44 are only written to the row. Any other status goes on to the
            // network and login checks.
            switch (accessParameters.articleDownloadStatus) {
                case 42:
                case 43:
                case 44: {
                    mAipRecyclerAdapter.updateArticleDownloadStatus(accessParameters.articleInfoId,
                            accessParameters.articleDownloadStatus);
                }
                break;
                default: {
                    // The connection check comes before login, so an offline user never sees the
                    // login dialog.
                    if (!AppUtils.checkNetwork(getActivity())) {
                        UIUtils.showSnackBar(getActivity(), mRvAip, R.string.error_check_your_connection,
                                -1, mAipPresenter.getThemeModel().getColorPrimary());
                    } else {
                        // Ask for login first, otherwise queue the download right away.
                        if (accessParameters.isLoginNeeded) {
                            // The dialog reports button clicks to onDialogButtonClickListener,
                            // which can start LoginActivity.
                            mAipPresenter.displayLoginDialog(getActivity(), mRvAip, accessParameters, onDialogButtonClickListener);
                        } else {
                            // The row is set to status 42 before the download is queued, so it
                            // changes at once, the same as when the access check itself returns
                            // 42.
                            accessParameters.articleDownloadStatus = 42;
                            mAipRecyclerAdapter.updateArticleDownloadStatus(accessParameters.articleInfoId,
                                    accessParameters.articleDownloadStatus);
                            mAipPresenter.downloadArticle(accessParameters.articleInfoId);
                        }
                    }
                }
            }
        }

        @Override
        public void onError(Throwable e) {
            Log.e(TocFragment.class.getSimpleName(), "Rx Error on article access control observer", e);
        }
    };

    // Listener for dialog buttons from DialogFragment
    private CustomDialog.OnDialogButtonClickListener onDialogButtonClickListener = (customDialog, dialogType) -> {
        // Only the existing-member button is handled; any other dialog button does nothing here.
        switch (dialogType) {
            case R.id.d_iao_button_existing_member:
                Intent loginScreenIntent = new Intent(getActivity(), LoginActivity.class);
                // The journal ISSN comes from the dialog's access parameters. The login result
                // comes back to onActivityResult under the same request code.
                LoginNavigationModel model = new LoginNavigationModel(customDialog.getAccessParameters().journalISSN);
                loginScreenIntent.putExtra(getString(R.string.EXTRA_LOGIN_NAVIGATION_MODEL), model);
                startActivityForResult(loginScreenIntent, getResources().getInteger(R.integer.REQUEST_LOGIN));
                break;
            default:
                break;
        }
    };

    private SingleObserver<AipArticleDeleteModel> mArticleDeleteObserver = new SingleObserver<AipArticleDeleteModel>() {
        @Override
        public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
            mCompositeDisposable.add(disposable);
        }

        @Override
        public void onSuccess(AipArticleDeleteModel aipArticleDeleteModel) {
            // Result 1 resets the row at its position to status 0, refreshes the parent screens,
            // shows a success snackbar and sends analytics. Result 2 shows a failure snackbar, and
            // any other result is ignored.
            switch (aipArticleDeleteModel.getResult()) {
                case 1:
                    // Mark the deleted article as not downloaded
                    mAipRecyclerAdapter.updateArticleDownloadStatus(
                            aipArticleDeleteModel.getArticleInfo(), 0,
                            aipArticleDeleteModel.getArticlePosition()
                    );

                    // The parent is refreshed so sibling screens also show that the article was
                    // deleted.
                    updateChildFragments();
                    UIUtils.showSnackBar(getActivity(), mLlContentView,
                            getString(R.string.message_article_delete_success),
                            -1, mAipPresenter.getThemeModel().getColorPrimary());

                    mAipPresenter.sendAnalyticsForArticleDelete(getContext(), aipArticleDeleteModel.getArticleInfo());
                    break;
                case 2:
                    UIUtils.showSnackBar(getActivity(), mLlContentView,
                            getString(R.string.message_wrong_on_content_deletion),
                            -1, mAipPresenter.getThemeModel().getColorPrimary());

                    break;
            }
        }

        @Override
        public void onError(Throwable e) {
            // A stream error gets its own generic deletion message, separate from the result-2
            // message.
            Log.e(getClass().getName(), "RxError on mArticleDeleteObserver in " + getClass().getSimpleName() + " : " + e.getMessage(), e);
            UIUtils.showSnackBar(getActivity(), mLlContentView,
                    getString(R.string.text_error_article_deletion), -1, mAipPresenter.getThemeModel().getColorPrimary());
        }
    };

    /**
     * Asks the parent {@link JournalFragment} to refresh its screens after an
     * article has been deleted.
     */
    private void updateChildFragments() {
        // Does nothing when there is no parent fragment or it is not a JournalFragment.
        if ((null != getParentFragment()) && (getParentFragment() instanceof JournalFragment)) {
            ((JournalFragment) getParentFragment()).updateJournalScreenFragments();
        }
    }

    /**
     * Removes the given article ids from the shown list. It returns early before the adapter
     * exists, when the list is empty, or when no ids are given.
     */
    public void removeAipArticlesFromList(List<String> articleInfoIdList) {
        if (null == mAipRecyclerAdapter ||
                mAipRecyclerAdapter.getArticlesList().isEmpty() ||
                articleInfoIdList.isEmpty()) {
            return;
        }

        mCompositeDisposable.add(mAipPresenter.getFilteredArticleInfoList(mAipRecyclerAdapter.getArticlesList(), articleInfoIdList)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                        filteredList -> {
                            // If every shown article was removed, the empty view replaces the
                            // list.
                            if (filteredList.isEmpty()) {
                                onDataError(getString(R.string.text_no_articles_available,
                                        mAipPresenter.getAipNavigationModel().getAipTitle()));
                            } else {

                                //Updating the view all text view in articles header
                                int searchCount = mAipPresenter.getStoredTotalCount() - (mAipRecyclerAdapter.getArticlesList().size() - filteredList.size());
                                mAipPresenter.setStoredTotalCount(searchCount);
                                mTvViewAll.setText(getString(R.string.text_header_total_article_count_with_section_name, getString(R.string.text_view_all), searchCount));
                                mTvArticlesCount.setText(getString(R.string.text_header_total_articles_count, filteredList.size()));

                                // Here the adapter total becomes the size of the filtered list,
                                // not the stored total.
                                mAipRecyclerAdapter.setTotalArticles(filteredList.size());
                                mAipRecyclerAdapter.swapAdapter(filteredList);
                            }
                        },
                        e -> Log.e(ArticleInPressPreviewFragment.class.getSimpleName(),
                                "Rx error on removeAipArticlesFromList from list. " + e.getMessage(), e)
                )
        );
    }

    /**
     * Refreshes the data of the rows already shown, without reloading the list. It is also called
     * after a configuration change and does nothing when no rows are shown.
     */
    public void updateAipScreen() {
        if (null == mAipRecyclerAdapter || mAipRecyclerAdapter.getArticlesList().isEmpty()) {
            return;
        }

        mCompositeDisposable.add(mAipPresenter.updateAipScreen(mAipRecyclerAdapter.getArticlesList())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                        recentArticlesInfoMap -> {
                            // The adapter is checked again because this callback runs later on the
                            // main thread; an empty map leaves the rows as they are.
                            if (null != mAipRecyclerAdapter && !recentArticlesInfoMap.isEmpty()) {
                                mAipRecyclerAdapter.updateArticleInfo(recentArticlesInfoMap);
                            }
                        },
                        e -> Log.e(getClass().getName(), "RxError on updateAipScreen in " + getClass().getSimpleName() + " : " + e.getMessage(), e)
                )
        );
    }
}
