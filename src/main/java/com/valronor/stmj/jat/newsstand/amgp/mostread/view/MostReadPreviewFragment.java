/*
 * Shows a preview list of the most-read articles for one journal and handles download, delete,
 * access-check and login flows for its rows. onCreate builds the presenter and a shared
 * CompositeDisposable from the parcelable navigation model, and onCreateView binds views, applies
 * theme colours, creates an empty adapter and requests the list. Each RxJava observer adds its
 * Disposable to that composite, which onDestroy disposes, so pending results stop reaching views.
 * Row callbacks from the adapter call the presenter, and its results come back through the
 * observers, which update rows in the adapter. The download-status observer is registered in
 * onResume and unregistered in onPause, so status changes only arrive while the fragment is
 * resumed.
 */
package com.valronor.stmj.jat.newsstand.amgp.mostread.view;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import androidx.core.view.ViewCompat;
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
import com.valronor.stmj.jat.newsstand.amgp.journal.view.JournalBaseFragment;
import com.valronor.stmj.jat.newsstand.amgp.journal.view.JournalFragment;
import com.valronor.stmj.jat.newsstand.amgp.login.model.LoginNavigationModel;
import com.valronor.stmj.jat.newsstand.amgp.login.view.LoginActivity;
import com.valronor.stmj.jat.newsstand.amgp.mostread.adapter.MostReadRecyclerAdapter;
import com.valronor.stmj.jat.newsstand.amgp.mostread.callback.IMostReadItemInteractionListener;
import com.valronor.stmj.jat.newsstand.amgp.mostread.model.MostReadArticleDeleteModel;
import com.valronor.stmj.jat.newsstand.amgp.mostread.model.MostReadNavigationModel;
import com.valronor.stmj.jat.newsstand.amgp.mostread.presenter.MostReadPresenter;
import com.valronor.stmj.jat.newsstand.amgp.theme.model.ThemeModel;
import com.valronor.stmj.jat.newsstand.amgp.utils.AppUtils;
import com.valronor.stmj.jat.newsstand.amgp.utils.UIUtils;
import com.google.android.material.snackbar.Snackbar;

import io.reactivex.SingleObserver;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class MostReadPreviewFragment extends JournalBaseFragment {

    /**
     * Bundle key that newInstance writes and onCreate reads; both must use this same constant or
     * the navigation model is lost.
     */
    private static final String ARG_PARAM_MOST_READ_MODEL = "arg_param_most_read_model";
    /**
     * Created in onCreate and disposed in onDestroy; every observer and direct subscription adds
     * to it, and under RxJava rules anything added after disposal is disposed at once.
     */
    private io.reactivex.disposables.CompositeDisposable mCompositeDisposable;
    @BindView(R.id.cv_preview_screen_header)
    CardView mCvPreviewScreenHeader;
    @BindView(R.id.cv_detail_screen_header)
    CardView mCvDetailScreenHeader;
    @BindView(R.id.rv_most_read)
    RecyclerView mRvMostRead;
    @BindView(R.id.ll_content_view)
    LinearLayout mLlContentView;
    @BindView(R.id.rl_empty_view)
    RelativeLayout mRlEmptyView;
    @BindView(R.id.tv_empty_view)
    TextView mTvEmptyView;
    @BindView(R.id.iv_empty_view)
    ImageView mIvEmptyView;
    @BindView(R.id.pb_most_read_view)
    ProgressBar mPbMostReadView;
    @BindView(R.id.tv_view_all)
    TextView mTvViewAll;
    @BindView(R.id.iv_view_all)
    ImageView mIvViewAll;
    @BindView(R.id.tv_articles_count)
    TextView mTvArticlesCount;

    /**
     * Recreated in onConfigurationChanged; the span count is 1 in both places, so the list is
     * always a single column.
     */
    private GridLayoutManager mGridLayoutManager;
    private MostReadPresenter mMostReadPresenter;
    private MostReadRecyclerAdapter mMostReadRecyclerAdapter;
    /**
     * Receives the result of the list request made in loadData; an empty list is sent to
     * onDataError, so the empty view shows a message instead of a blank list.
     */
    private SingleObserver<List<ArticleInfo>> mArticlesListObserver = new SingleObserver<List<ArticleInfo>>() {
        @Override
        public void onError(Throwable e) {
            String tag = getClass().getName();
            Log.e(tag, "RxError on mArticlesListObserver in " + getClass().getSimpleName() + " : " +
                    e.getMessage(), e);
            // ErrorHelper supplies the message, but onDataError replaces it with the connection
            // message when the device is offline.
            onDataError(ErrorHelper.getApiErrorMessage(getActivity(), e));
        }

        @Override
        public void onSubscribe(io.reactivex.disposables.Disposable d) {
            mCompositeDisposable.add(d);
        }

        @Override
        public void onSuccess(List<ArticleInfo> articlesList) {
            if (articlesList.isEmpty()) {
                onDataError(getString(R.string.text_no_articles_available,
                        getString(R.string.text_tab_most_read)));
            } else {
                onDataAvailable(articlesList);
            }
        }
    };

    /**
     * Gets per-article status changes through registerDownloadActionChangeListener, which is only
     * active between onResume and onPause.
     */
    private SingleObserver<ArticleInfo> mDownloadObserver = new SingleObserver<ArticleInfo>() {
        @Override
        public void onError(Throwable e) {
            Log.e(TocFragment.class.getSimpleName(), "Rx error on ArticleDownloadObserver.", e);
        }

        @Override
        public void onSubscribe(io.reactivex.disposables.Disposable d) {
            mCompositeDisposable.add(d);
        }

        @Override
        public void onSuccess(ArticleInfo articleInfo) {
            // A blank id cannot identify a row, so such updates are dropped before reaching the
            // adapter.
            if (StringUtils.isBlank(articleInfo.getArticleInfoId())) {
                return;
            }
            mMostReadRecyclerAdapter.updateArticleDownloadStatus(articleInfo.getArticleInfoId(),
                    articleInfo.getDownloadStatus());
        }
    };

    /**
     * Only the existing-member button does anything: it starts login for the journal's ISSN, and a
     * successful result returns in onActivityResult, which retries the pending download.
     */
    private CustomDialog.OnDialogButtonClickListener onDialogButtonClickListener = (dialogInterface, buttonId) -> {
        if (buttonId == R.id.d_iao_button_existing_member) {
            Intent loginIntent = new Intent
                    (getActivity(), LoginActivity.class);
            loginIntent.putExtra(getString(R.string.EXTRA_LOGIN_NAVIGATION_MODEL),
                    new LoginNavigationModel(dialogInterface
                            .getAccessParameters().journalISSN));
            startActivityForResult(loginIntent, getResources().getInteger(R.integer.REQUEST_LOGIN));
        }
    };

    /**
     * Receives the outcome of handleArticleDeleteOperation, started from onArticleDeleteRequested.
     */
    private SingleObserver<MostReadArticleDeleteModel> mArticleDeleteObserver = new SingleObserver<MostReadArticleDeleteModel>() {
        @Override
        public void onError(Throwable e) {
            String tag = getClass().getName();
            Log.e(tag, "RxError on mArticleDeleteObserver in " + getClass().getSimpleName() + " : " +
                    e.getMessage(), e);
            UIUtils.showSnackBar(getActivity(), mLlContentView,
                    getString(R.string.text_error_article_deletion),
                    Snackbar.LENGTH_SHORT, mMostReadPresenter.getThemeModel().getColorPrimary());
        }

        @Override
        public void onSubscribe(io.reactivex.disposables.Disposable d) {
            mCompositeDisposable.add(d);
        }

        @Override
        public void onSuccess(MostReadArticleDeleteModel articleDeleteObserverModel) {
            // Result 1 resets the row and reports success, result 2 reports failure, and any other
            // value is ignored without feedback.
            switch (articleDeleteObserverModel.getResult()) {
                case 1: // successfully deleted content files
                    // The status is set to 0 for the row at the position the delete request
                    // carried, and then sibling fragments in the parent JournalFragment are
                    // refreshed so they show the deletion too.
                    mMostReadRecyclerAdapter.updateArticleDownloadStatus(articleDeleteObserverModel.getArticleInfo(),
                            0, articleDeleteObserverModel.getArticlePosition());
                    updateChildFragments();
                    UIUtils.showSnackBar(getActivity(), mLlContentView,
                            getString(R.string.message_article_delete_success),
                            Snackbar.LENGTH_SHORT, mMostReadPresenter.getThemeModel().getColorPrimary());
                    mMostReadPresenter.sendAnalyticsForArticleDelete(getContext(), articleDeleteObserverModel.getArticleInfo());
                    break;
                case 2: // unable to complete operation
                    UIUtils.showSnackBar(getActivity(), mLlContentView,
                            getString(R.string.message_wrong_on_content_deletion),
                            Snackbar.LENGTH_SHORT, mMostReadPresenter.getThemeModel().getColorPrimary());
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Receives the access-check result that comes before a download, from both row taps and the
     * retry after login.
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
            // Statuses 42, 43 and 44 are only pushed to the row and end the flow, so for them no
            // network check, login dialog or download happens.
            switch (accessParameters.articleDownloadStatus) {
                case 42:
                case 43:
                case 44:
                    mMostReadRecyclerAdapter.updateArticleDownloadStatus(accessParameters.articleInfoId,
                            accessParameters.articleDownloadStatus);
                    return;
            }

            // Because this check comes after the status switch, rows in those three statuses still
            // update while offline.
            if (!AppUtils.checkNetwork(getActivity())) {
                UIUtils.showSnackBar(getActivity(), mRvMostRead,
                        R.string.error_check_your_connection, Snackbar.LENGTH_SHORT,
                        mMostReadPresenter.getThemeModel().getColorPrimary());
                return;
            }
            // The login dialog's buttons go to onDialogButtonClickListener; only when no login is
            // needed does the download start here.
            if (accessParameters.isLoginNeeded) {
                mMostReadPresenter.displayLoginDialog(getActivity(), mRvMostRead,
                        accessParameters, onDialogButtonClickListener);
            } else {
                // Setting 42 before calling downloadArticle makes the row show that status at
                // once; it is the same value the switch above treats as a stopping case.
                accessParameters.articleDownloadStatus = 42;
                mMostReadRecyclerAdapter.updateArticleDownloadStatus(accessParameters.articleInfoId,
                        accessParameters.articleDownloadStatus);
                mMostReadPresenter.downloadArticle(accessParameters.issuePii, accessParameters.articleInfoId);
            }
        }
    };
    /**
     * Row-level callbacks from the adapter; each one forwards to the presenter or the host
     * listener and never edits the list directly.
     */
    private IMostReadItemInteractionListener iMostReadItemInteractionListener = new
            IMostReadItemInteractionListener() {

                @Override
                public void onArticleDeleteRequested(ArticleInfo articleInfo, int position) {
                    // Articles with notes or a bookmark are refused, and the presenter is never
                    // asked to delete them; for example notesCount 2 with no bookmark still shows
                    // the pending-content snackbar.
                    if (articleInfo.getNotesCount() > 0 || articleInfo.isArticleBookmarked()) {
                        UIUtils.showSnackBar(getActivity(), mLlContentView,
                                getString(R.string.issue_delete_on_bookmarked_noted_articles_pending),
                                Snackbar.LENGTH_SHORT, mMostReadPresenter.getThemeModel().getColorPrimary());
                        return;
                    }
                    mMostReadPresenter.handleArticleDeleteOperation(articleInfo, mArticleDeleteObserver, position);
                }

                @Override
                public void onArticleDownloadRequested(ArticleInfo articleInfo) {
                    // The download is not started here; it goes through the access check, and the
                    // result arrives in mArticleAccessControlObserver.
                    mMostReadPresenter.requestArticleDownloadWithAccessCheck(mLlContentView,
                            articleInfo.getIssuePII(), articleInfo.getArticleInfoId(), mArticleAccessControlObserver);
                }

                @Override
                public void onArticleSelected(int position, View sharedElement, ArticleInfo articleInfo) {
                    // When no host listener is attached, a tap does nothing; otherwise the PII
                    // list built from every article now in the adapter is passed along, not just
                    // the tapped one.
                    if (mListener != null) {
                        String sharedElementTransitionName = getString(R.string.most_read);
                        mListener.onOpenArticleDetail(sharedElement,
                                5, sharedElementTransitionName, articleInfo,
                                mMostReadPresenter.getAllArticlesPiiList(mMostReadRecyclerAdapter
                                        .getArticlesList()));
                    }
                }

                @Override
                public void onViewAllFooterItemClick(View view) {
                    // Reuses the header's click path by simulating a click on mTvViewAll, so
                    // footer and header both end up in onViewAllClick.
                    mTvViewAll.performClick();
                }
            };

    public MostReadPreviewFragment() {
        // Required empty public constructor
    }

    /**
     * Gets the total count from the database, then on the main thread fills the adapter with the
     * preview list and sets the header texts; for example 10 listed articles and a total of 37 put
     * 10 in the count header and 37 in the view-all text.
     */
    private void getAndSetMostReadArticlesCountFromDb(final List<ArticleInfo> articleInfoList) {
        mCompositeDisposable.add(mMostReadPresenter.getTotalMostReadArticlesCount().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @SuppressLint("StringFormatMatches")
                    @Override
                    public void accept(final Integer articlesCount) {
                        mMostReadRecyclerAdapter.setTotalArticles(articlesCount);
                        mMostReadRecyclerAdapter.swapAdapter(articleInfoList);
                        // The fragment may have lost its activity by the time the count arrives,
                        // so the progress toggle that needs it is skipped; the other steps only
                        // touch views that are already bound.
                        if (getActivity() != null) {
                            UIUtils.showProgress(false, getActivity(), mLlContentView,
                                    mRlEmptyView, mPbMostReadView);
                        }
                        UIUtils.setRecyclerViewItemAnimation(mRvMostRead,
                                R.anim.layout_animation_from_bottom);
                        // The preview header is shown and the detail header hidden each time data
                        // arrives, so the layout's two headers never both show here.
                        mCvPreviewScreenHeader.setVisibility(View.VISIBLE);
                        mCvDetailScreenHeader.setVisibility(View.GONE);
                        mTvArticlesCount.setText(getString(R.string.text_header_total_articles_count,
                                articleInfoList.size()));
                        mTvViewAll.setText(getString(R.string.text_header_total_article_count_with_section_name,
                                getString(R.string.text_view_all), articlesCount));
                    }
                }));
    }

    /**
     * This method initializes adapter for most read screen.
     */
    private void initAdapter() {
        mGridLayoutManager = new GridLayoutManager(getActivity(), 1);
        mRvMostRead.setLayoutManager(mGridLayoutManager);
        mRvMostRead.setHasFixedSize(false);
        UIUtils.setRecyclerViewItemAnimation(mRvMostRead, R.anim.layout_animation_from_bottom);
        // The adapter starts empty and is filled later by swapAdapter; its journal name comes from
        // the navigation model that onCreate set from the arguments.
        mMostReadRecyclerAdapter = new MostReadRecyclerAdapter(new ArrayList<>(),
                iMostReadItemInteractionListener, mMostReadPresenter.getThemeModel(),
                mMostReadPresenter.getMostReadNavigationModel().getJournalName(), true);
        mRvMostRead.setAdapter(mMostReadRecyclerAdapter);
    }

    private void loadData() {
        // Progress is shown before the request so the content and empty views stay hidden until
        // mArticlesListObserver calls back.
        UIUtils.showProgress(true, getContext(),
                mLlContentView, mRlEmptyView, mPbMostReadView);
        // "10" is passed to the presenter as a string; the list arrives in mArticlesListObserver.
        mMostReadPresenter.getAllMostReadArticlesForJournal(mArticlesListObserver, "10");
    }

    /**
     * Fragments are recreated by the framework through the empty constructor with their arguments
     * restored, so the model must go in the arguments rather than a field.
     */
    public static MostReadPreviewFragment newInstance(MostReadNavigationModel
                                                              mostReadNavigationModel) {
        MostReadPreviewFragment fragment = new MostReadPreviewFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM_MOST_READ_MODEL, mostReadNavigationModel);
        fragment.setArguments(args);
        return fragment;
    }

    private void onDataAvailable(List<ArticleInfo> articlesList) {
        // Abstract downloading starts before the count query; the list itself is only shown once
        // that count arrives.
        mMostReadPresenter.startDownloadArticlesAbstract();
        getAndSetMostReadArticlesCountFromDb(articlesList);
    }

    /**
     * Hides both header views and shows the empty view; when offline, the given message is
     * replaced by the connection message and the offline icon.
     */
    private void onDataError(String errorMessage) {
        //Hide the header views.
        mTvArticlesCount.setVisibility(View.GONE);
        mTvViewAll.setVisibility(View.GONE);
        mRlEmptyView.setVisibility(View.VISIBLE);
        if (!AppUtils.checkNetwork(getActivity().getApplicationContext())) {
            mTvEmptyView.setText(getString(R.string.error_check_your_connection));
            mIvEmptyView.setImageResource(R.drawable.ic_offline_72dp);
        } else {
            mTvEmptyView.setText(errorMessage);
            mIvEmptyView.setImageResource(R.drawable.ic_most_read_72dp);
        }
        // mutate gives this view its own drawable state, so tinting does not change other users of
        // the same drawable resource.
        Drawable emptyViewDrawable = mIvEmptyView.getDrawable().mutate();
        androidx.core.graphics.drawable.DrawableCompat.setTint(emptyViewDrawable,
                androidx.core.content.ContextCompat.getColor(getActivity(), R.color.colorGenericText));
        UIUtils.showError(true, getActivity(), mLlContentView, mRlEmptyView, mPbMostReadView);
    }

    /**
     * Needs bound views, so it runs after ButterKnife.bind; the theme colours are strings parsed
     * by Color.parseColor, which throws IllegalArgumentException on a malformed value.
     */
    private void setupViewsBasedOnJournalTheme() {
        ThemeModel themeModel = mMostReadPresenter.getThemeModel();
        // MULTIPLY blends the accent colour into the spinner drawable rather than replacing its
        // pixels.
        mPbMostReadView.getIndeterminateDrawable().setColorFilter(Color.parseColor(
                themeModel.getColorAccent()), PorterDuff.Mode.MULTIPLY);
        mTvEmptyView.setTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.colorGenericText));
        mCvPreviewScreenHeader.setBackgroundColor(Color.parseColor(themeModel.getColorPrimary()));
        androidx.core.graphics.drawable.DrawableCompat.setTint(mIvEmptyView.getDrawable().mutate(),
                androidx.core.content.ContextCompat.getColor(getActivity(), R.color.colorGenericText));
        androidx.core.graphics.drawable.DrawableCompat.setTint(mIvViewAll.getDrawable().mutate(), Color.WHITE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful login for this request code continues; any other result leaves the
        // pending download unattempted.
        if (requestCode == getResources().getInteger(R.integer.REQUEST_LOGIN) &&
                resultCode == getResources().getInteger(R.integer.LOGIN_SUCCESSFUL)) {
            //invoke the pending download request to proceed
            if (!isAdded()) {
                return;
            }
            // Retries with the issue PII and article id that the presenter kept as selected,
            // sending the result through the same access-check observer as a row tap.
            mMostReadPresenter.requestArticleDownloadWithAccessCheck(mLlContentView,
                    mMostReadPresenter.getSelectedArticleIssuePii(),
                    mMostReadPresenter.getSelectedArticleInfoId(), mArticleAccessControlObserver);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A fresh single-column layout manager is set, then the rows are refreshed from the
        // presenter so their data matches the current state.
        mGridLayoutManager = new GridLayoutManager(getActivity(), 1);
        mRvMostRead.setLayoutManager(mGridLayoutManager);
        updateMostReadScreen();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before anything subscribes; every observer's onSubscribe adds to this instance.
        mCompositeDisposable = new io.reactivex.disposables.CompositeDisposable();
        mMostReadPresenter = new MostReadPresenter(getActivity());
        if (getArguments() != null) {
            MostReadNavigationModel mostReadNavigationModel = getArguments()
                    .getParcelable(ARG_PARAM_MOST_READ_MODEL);
            if (mostReadNavigationModel != null) {
                mMostReadPresenter.setMostReadNavigationModel(mostReadNavigationModel);
                // Sends the opening analytics event, paired with the closing event sent in
                // onDestroy; it is sent only when a navigation model was supplied.
                mMostReadPresenter.sendAnalyticsForMostRead(true);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The order below matters: theming and the adapter need bound views, and loadData needs
        // the adapter because its results are swapped into it.
        View rootView = inflater.inflate(
                R.layout.fragment_most_read, container, false);
        ButterKnife.bind(this, rootView);
        setupViewsBasedOnJournalTheme();
        initAdapter();
        loadData();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The closing analytics call must come before the presenter is set to null below.
        mMostReadPresenter.sendAnalyticsForMostRead(false);
        // Disposal cancels every pending subscription, so no callback reaches views or the
        // presenter after this point.
        if (!mCompositeDisposable.isDisposed()) {
            mCompositeDisposable.dispose();
        }
        mMostReadPresenter = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so download status changes stop arriving while
        // the fragment is not resumed.
        mMostReadPresenter.unregisterDownloadActionChangeListener(getActivity().getApplicationContext());
    }

    @OnClick({R.id.tv_view_all, R.id.iv_view_all})
    public void onViewAllClick(View view) {
        if (mListener != null) {
            // The clicked view gets the most-read transition name before being handed on as the
            // shared element for the detail screen.
            ViewCompat.setTransitionName(view, getString(R.string.transition_string_most_read));
            mListener.onOpenMostReadDetailFragment(view,
                    mMostReadPresenter.getMostReadNavigationModel());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers mDownloadObserver on each resume; onPause removes it again.
        mMostReadPresenter.registerDownloadActionChangeListener(mDownloadObserver);
    }

    private void updateChildFragments() {
        // Only a JournalFragment parent is refreshed; instanceof is false for null, so a missing
        // parent is skipped.
        if (getParentFragment() != null && getParentFragment() instanceof JournalFragment) {
            JournalFragment journalFragment = (JournalFragment) getParentFragment();
            journalFragment.updateJournalScreenFragments();
        }
    }

    public void updateMostReadScreen() {
        // Does nothing before initAdapter has run or while the list is empty, so it is safe to
        // call from the parent at any time.
        if (mMostReadRecyclerAdapter == null || mMostReadRecyclerAdapter
                .getArticlesList().isEmpty()) {
            return;
        }

        // The presenter returns a map of updated article data for the current list; an empty map
        // leaves every row as it was.
        mCompositeDisposable.add(mMostReadPresenter.updateMostReadScreen(mMostReadRecyclerAdapter
                        .getArticlesList())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(articlesMap -> {
                    if (mMostReadRecyclerAdapter != null && !articlesMap.isEmpty()) {
                        mMostReadRecyclerAdapter.updateArticleInfo(articlesMap);
                    }
                }, e -> {
                    String tag = getClass().getName();
                    Log.e(tag, "RxError on updateMostReadScreen in " + getClass().getSimpleName() + " : " +
                            e.getMessage(), e);
                }));
    }
}
