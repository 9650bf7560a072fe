/*
 * Shows the bookmarked articles of one journal as a single-column list, with a loading state while
 * data is fetched and an empty-state panel when nothing is saved. newInstance stores the journal
 * ISSN and name as arguments, and onCreate reads them back and builds the presenter. onCreateView
 * binds the views, themes them, installs an empty adapter and asks the presenter for bookmarks,
 * which arrive through the mBookmarkListener observer. Tapping a row opens article detail.
 * Deleting a row goes through the presenter, which reports back to
 * mIReadingListInteractionListener so the row is removed. Rx subscriptions share one
 * CompositeDisposable that is disposed in onDestroy.
 */
package com.valronor.stmj.jat.newsstand.amgp.readinglist.view;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.bean.ArticleInfo;
import com.valronor.stmj.jat.newsstand.amgp.bean.model.BookmarkBean;
import com.valronor.stmj.jat.newsstand.amgp.dialog.CustomDialog;
import com.valronor.stmj.jat.newsstand.amgp.readinglist.adapter.ReadingListRecyclerAdapter;
import com.valronor.stmj.jat.newsstand.amgp.readinglist.presenter.ReadingListPresenter;
import com.valronor.stmj.jat.newsstand.amgp.theme.ThemeHelper;
import com.valronor.stmj.jat.newsstand.amgp.theme.model.ThemeModel;
import com.valronor.stmj.jat.newsstand.amgp.utils.UIUtils;
import com.valronor.stmj.jat.newsstand.amgp.view.base.GenericBaseFragment;
import com.google.android.material.snackbar.Snackbar;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class SingleJournalReadingListFragment extends GenericBaseFragment {

    @BindView(R.id.progressBarReadingList)
    ProgressBar progressBarReadingList;

    @BindView(R.id.readingListJournalName)
    TextView tvJournalName;

    /**
     * Bound to the view with id rvMultiJournalReadingList; this is the list that displays the
     * journal's bookmarks.
     */
    @BindView(R.id.rvMultiJournalReadingList)
    RecyclerView rvSingleJournalReadingList;

    /**
     * Parent of the empty-state views; it is also the anchor view handed to the removal dialog in
     * onBookmarkDeleted.
     */
    @BindView(R.id.rlEmptyReadingListContainer)
    View rlEmptyReadingListContainer;

    @BindView(R.id.ivInspireReadingList)
    ImageView ivEmptyReadingListIcon;

    @BindView(R.id.tvEmptyReadingList)
    TextView tvEmptyReadingList;

    @BindView(R.id.emptyReadingListDesc)
    TextView tvEmptyReadingListDesc;

    @BindView(R.id.emptyReadingListDescArticles)
    TextView tvEmptyReadingListDescArticles;

    private String mJournalIssn;
    private String mJournalName;
    /**
     * Always a one-column grid; it is replaced with a fresh instance on each configuration change.
     */
    private GridLayoutManager mGridLayoutManager;
    private ReadingListPresenter mPresenter;
    private ReadingListRecyclerAdapter mReadingListRecyclerAdapter;
    private ThemeModel mThemeModel;
    /**
     * Set in onAttach and cleared in onDetach, so it is null whenever the fragment is not
     * attached; onSendAnalyticsForScreen checks for that before using it.
     */
    private Context mContext;
    /**
     * Holds both the initial fetch subscription and the refresh subscriptions so that onDestroy
     * can cancel them together.
     */
    private CompositeDisposable mCompositeDisposable;

    /**
     * The journal ISSN and name are stored as arguments and read back in onCreate, so the fragment
     * must be created through this method.
     */
    public static SingleJournalReadingListFragment newInstance(String journalIssn, String journalName) {
        SingleJournalReadingListFragment fragment = new SingleJournalReadingListFragment();
        Bundle args = new Bundle();
        args.putString("journalIssn", journalIssn);
        args.putString("journalName", journalName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The container must exist before onCreateView calls loadData, because the observer's
        // onSubscribe adds to it.
        mCompositeDisposable = new CompositeDisposable();
        mPresenter = new ReadingListPresenter();

        // Read from local bundle
        mJournalIssn = getArguments().getString("journalIssn");
        // getArguments() is non-null only when the fragment was built through newInstance; with no
        // arguments the calls above throw a NullPointerException.
        mJournalName = getArguments().getString("journalName");

        // Send analytics call
        mPresenter.sendAnalyticsForReadingList(true);

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_single_journal_reading_list,
                container, /* attachToRoot */ false);

        // The views must be bound before the theme and adapter setup below touches them.
        ButterKnife.bind(this, view);

        // Set text view and progress bar based on theme
        setupViewsBasedOnTheme();

        // Setup adapter & data
        setupAdapter();
        // Runs after setupAdapter, because a successful fetch writes its results into
        // mReadingListRecyclerAdapter.
        loadData();

        // Send analytics call
        mPresenter.sendAnalyticsForSingleJournalReadingList(mContext, mJournalName, mJournalIssn);

        return view;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the one-column layout manager after the configuration change and then refreshes
        // the list from the presenter.
        mGridLayoutManager = new GridLayoutManager(mContext, 1);
        rvSingleJournalReadingList.setLayoutManager(mGridLayoutManager);
        updateReadingListFragment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.sendAnalyticsForReadingList(false);
        mPresenter = null;
        // Disposing cancels any fetch or refresh still pending, so their callbacks are no longer
        // delivered once the fragment is destroyed.
        if (mCompositeDisposable != null && !mCompositeDisposable.isDisposed()) { mCompositeDisposable.dispose(); }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mContext = null;
    }

    private void loadData() {
        // Puts the screen into its loading state before the fetch. Only the success path of
        // mBookmarkListener leaves this state; onError just logs.
        UIUtils.showProgress(true, mContext.getApplicationContext(),
                rvSingleJournalReadingList, rlEmptyReadingListContainer, progressBarReadingList);
        mPresenter.fetchReadingListForSingleJournal(mContext, mBookmarkListener, mJournalIssn);
    }

    private void setupAdapter() {
        // The adapter starts with an empty list and is filled by swapAdapter when the bookmarks
        // arrive.
        mGridLayoutManager = new GridLayoutManager(mContext, 1);
        rvSingleJournalReadingList.setLayoutManager(mGridLayoutManager);
        rvSingleJournalReadingList.setHasFixedSize(/* hasFixedSize */ false);
        mReadingListRecyclerAdapter = new ReadingListRecyclerAdapter(new ArrayList<BookmarkBean>(), mIReadingListItemListener,
                                                                    true);
        rvSingleJournalReadingList.setAdapter(mReadingListRecyclerAdapter);
        UIUtils.removeItemAnimatorOfRecyclerView(rvSingleJournalReadingList);
    }

    private void setupViewsBasedOnTheme() {
        // The theme is looked up by ISSN, so the progress bar takes the journal's accent color.
        // Color.parseColor throws IllegalArgumentException if that string is not a valid color.
        mThemeModel = ThemeHelper.getInstance().getThemeModel(mJournalIssn);
        progressBarReadingList.getIndeterminateDrawable().setColorFilter(Color.parseColor(mThemeModel.getColorAccent()),
                PorterDuff.Mode.MULTIPLY);

        tvEmptyReadingList.setTextColor(ContextCompat.getColor(mContext, R.color.colorGenericText));
        // mutate() gives this ImageView its own drawable state, so the tint does not spread to
        // other views that use the same drawable resource.
        DrawableCompat.setTint(ivEmptyReadingListIcon.getDrawable().mutate(), ContextCompat.getColor(mContext,
                R.color.colorGenericText));

        // When the name is blank, the title keeps whatever text the layout defines.
        if (StringUtils.isNotBlank(mJournalName)) {
            tvJournalName.setText(getResources().getString(R.string.text_single_journal_reading_list_title,
                    mJournalName));
        }
    }

    /**
     * Receives the initial fetch. An empty list switches to the empty-state panel. A non-empty
     * list replaces the adapter data, plays the bottom-up layout animation and hides the progress
     * bar. Errors are only logged.
     */
    private SingleObserver<List<BookmarkBean>> mBookmarkListener = new SingleObserver<List<BookmarkBean>>() {
        @Override
        public void onSubscribe(Disposable d) {
            // Registering the disposable here lets onDestroy cancel a fetch that is still in
            // flight.
            mCompositeDisposable.add(d);
        }

        @Override
        public void onSuccess(List<BookmarkBean> bookmarkBeans) {
            if (bookmarkBeans.isEmpty()) {
                UIUtils.showError(true, mContext.getApplicationContext(),
                        rvSingleJournalReadingList, rlEmptyReadingListContainer, progressBarReadingList);
            } else {
                mReadingListRecyclerAdapter.swapAdapter(bookmarkBeans);
                UIUtils.setRecyclerViewItemAnimation(rvSingleJournalReadingList, R.anim.layout_animation_from_bottom);
                UIUtils.showProgress(false, mContext.getApplicationContext(),
                        rvSingleJournalReadingList, rlEmptyReadingListContainer, progressBarReadingList);
            }
        }

        @Override
        public void onError(Throwable e) {
            Log.e(SingleJournalReadingListFragment.class.getSimpleName(), "Rx Error on single journal reading list observer", e);
        }
    };

    private ReadingListRecyclerAdapter.IBookmarkItemListener mIReadingListItemListener = new ReadingListRecyclerAdapter.IBookmarkItemListener() {
        @Override
        public void onBookmarkSelected(View v, BookmarkBean bookmarkBean) {
            // Opening detail is delegated to mListener, so a tap is ignored while no listener is
            // set.
            if (mListener == null) { return; }
            //Set ArticleInfo for article detail
            ArticleInfo articleInfo = new ArticleInfo(bookmarkBean.getArticlePii());
            articleInfo.setIssuePII(bookmarkBean.getIssuePii());
            articleInfo.setJournalISSN(bookmarkBean.getJournalIssn());
            // Along with the tapped article, this passes the presenter's PII list built from the
            // bookmarks currently held by the adapter.
            mListener.onOpenArticleDetail(v, 4, getString(R.string.reading_list_title),
                    articleInfo, mPresenter.getArticlesPiiList(mReadingListRecyclerAdapter.getReadingListModelList()));
        }

        @Override
        public void onBookmarkDeleted(BookmarkBean bookmarkBean, int position) {
            //Update below one in List and DB
            ContentValues values = new ContentValues();
            // Setting is_bookmarked to 0 is the update the presenter applies for this article. The
            // row itself is removed only when the presenter calls back onBookmarkDeleted with the
            // same position.
            values.put("is_bookmarked", Integer.valueOf(0));

            mPresenter.deleteBookmark(mContext, position, values,  bookmarkBean.getArticlePii(), mIReadingListInteractionListener);

            //Send Analytics when articled is unBookmark from reading list
            ArticleInfo articleInfo = new ArticleInfo(bookmarkBean.getArticlePii());
            articleInfo.setIssuePII(bookmarkBean.getIssuePii());
            articleInfo.setJournalISSN(bookmarkBean.getJournalIssn());
            mPresenter.sendAnalyticsForRemoveArticleBookmark(mContext,
                    articleInfo);

            //Show dialog on delete of Item
            new CustomDialog(mContext, mContext.getResources().getInteger(R.integer.READING_LIST_REMOVE), false,
                    rlEmptyReadingListContainer).showDialog(5, null, null);
        }
    };

    /**
     * Receives the outcome of deleteBookmark; a failure produces no visible change.
     */
    private ReadingListPresenter.IReadingListInteractionListener mIReadingListInteractionListener = new ReadingListPresenter.IReadingListInteractionListener() {
        @Override
        public void onBookmarkDeletionFailed() {
            //Currently, No functionality required
        }

        @Override
        public void onBookmarkDeleted(int itemPosition) {
            UIUtils.showSnackBar(mContext, rvSingleJournalReadingList,
                    getString(R.string.text_message_removed_from_reading_list), Snackbar.LENGTH_SHORT,
                    mThemeModel.getColorPrimary());
            // Removes the row at the position first given to deleteBookmark. Once the last row is
            // gone, the empty-state panel replaces the list.
            mReadingListRecyclerAdapter.deleteBookmarkFromList(itemPosition);
            if (mReadingListRecyclerAdapter.getItemCount() == 0) {
                UIUtils.showError(true,
                        mContext.getApplicationContext(),
                        rvSingleJournalReadingList,
                        rlEmptyReadingListContainer,
                        progressBarReadingList);
            }
        }
    };

    /**
     * Also called at the end of updateReadingListFragment, right after a refresh has been
     * subscribed.
     */
    @Override
    public void onSendAnalyticsForScreen() {
        //mContext is null once the fragment is detached
        if (null == mContext) { return; }
        mPresenter.sendAnalyticsForMultiJournalReadingList(mContext);
    }

    /**
     * Refreshes the list only when the adapter exists and already holds bookmarks; an empty list
     * or a missing adapter is left as it is. An empty result shows the empty-state panel, while a
     * non-empty one replaces the adapter data without the entry animation. Results are moved to
     * the main thread because they update views.
     */
    public void updateReadingListFragment() {
        if (null != mReadingListRecyclerAdapter && !mReadingListRecyclerAdapter.getReadingListModelList().isEmpty()) {
            mCompositeDisposable.add(mPresenter.updateSingleJournalReadingListScreen(mContext, mJournalIssn)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<List<BookmarkBean>>() {
                        @Override
                        public void accept(List<BookmarkBean> bookmarkBeans) throws Exception {
                            if (bookmarkBeans.isEmpty()) {
                                UIUtils.showError(true, mContext.getApplicationContext(),
                                        rvSingleJournalReadingList, rlEmptyReadingListContainer, progressBarReadingList);
                            } else {
                                mReadingListRecyclerAdapter.swapAdapter(bookmarkBeans);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            Log.e(SingleJournalReadingListFragment.class.getSimpleName(), "Rx Error on single journal reading list observer", throwable);
                        }
                    }));
            onSendAnalyticsForScreen();
        }
    }
}
