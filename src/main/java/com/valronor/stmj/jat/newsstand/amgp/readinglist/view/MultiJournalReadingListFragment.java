/*
 * Shows bookmarked articles from all journals in a one-column grid and lets the user remove or
 * open them. onCreate creates the CompositeDisposable and the presenter. onCreateView binds the
 * views, themes them, installs an empty adapter and starts the load, and mBookmarkListener then
 * fills the adapter or shows the empty state. A delete tap clears the bookmark flag through the
 * presenter, whose callback removes the row from the adapter. A selection goes to the inherited
 * mMultiJournalInteractionListener. mContext is set only between onAttach and onDetach, and most
 * methods here read it.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DefaultItemAnimator;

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

import io.reactivex.SingleObserver;

import java.util.ArrayList;
import java.util.List;

public class MultiJournalReadingListFragment extends GenericBaseFragment {

    @BindView(R.id.progressBarReadingList)
    ProgressBar progressBarReadingList;

    @BindView(R.id.rvMultiJournalReadingList)
    RecyclerView rvMultiJournalReadingList;

    @BindView(R.id.rlEmptyReadingListContainer)
    View rlEmptyReadingListContainer;

    @BindView(R.id.tvEmptyReadingList)
    TextView tvEmptyReadingList;

    @BindView(R.id.emptyReadingListDesc)
    TextView tvEmptyReadingListDesc;

    @BindView(R.id.emptyReadingListDescArticles)
    TextView tvEmptyReadingListDescArticles;

    /**
     * Created in setupAdapter during onCreateView, so it is null before the view exists;
     * updateReadingListFragment checks for this.
     */
    private ReadingListRecyclerAdapter mReadingListRecyclerAdapter;
    /**
     * Replaced in onConfigurationChanged with a fresh single-column manager.
     */
    GridLayoutManager mGridLayoutManager;
    /**
     * Set in setupViewsBasedOnTheme and read again for the snackbar colour after a deletion.
     */
    private ThemeModel mThemeModel;

    private Context mContext;

    /**
     * Created in onCreate and set to null in onDestroy, so no presenter call is valid after
     * destruction.
     */
    private ReadingListPresenter mPresenter;

    /**
     * Holds the initial-load subscription, added through mBookmarkListener.onSubscribe, and each
     * reload from updateReadingListFragment, so onDestroy can cancel queries still pending.
     */
    private io.reactivex.disposables.CompositeDisposable mCompositeDisposable;

    private void loadData() {
        // The progress state is shown before the fetch starts, because mBookmarkListener hides it
        // again only on a successful, non-empty result.
        UIUtils.showProgress(true, mContext.getApplicationContext(), rvMultiJournalReadingList,
                rlEmptyReadingListContainer, progressBarReadingList);
        mPresenter.fetchReadingListForMultiJournal(mContext, mBookmarkListener);
    }

    public static MultiJournalReadingListFragment newInstance() {
        return new MultiJournalReadingListFragment();
    }

    private void setupAdapter() {
        // A span count of 1 makes the grid lay out as a single column. The adapter starts with an
        // empty list until the load delivers data.
        mGridLayoutManager = new GridLayoutManager(mContext, 1);
        rvMultiJournalReadingList.setLayoutManager(mGridLayoutManager);
        rvMultiJournalReadingList.setHasFixedSize(false);
        mReadingListRecyclerAdapter = new ReadingListRecyclerAdapter(new ArrayList<BookmarkBean>(), mIReadingListItemListener, false);
        rvMultiJournalReadingList.setAdapter(mReadingListRecyclerAdapter);
        rvMultiJournalReadingList.setItemAnimator(new DefaultItemAnimator());
    }

    private void setupViewsBasedOnTheme() {
        mThemeModel = ThemeHelper.getInstance().getAppThemeModel();
        // The indeterminate spinner is tinted with the theme's accent colour using MULTIPLY, so it
        // blends with the drawable's own colours.
        progressBarReadingList.getIndeterminateDrawable().setColorFilter(Color.parseColor(mThemeModel.getColorAccent()), PorterDuff.Mode.MULTIPLY);
        tvEmptyReadingList.setTextColor(androidx.core.content.ContextCompat.getColor(mContext, R.color.colorGenericText));
    }

    /**
     * This Reading List Listener will receive callbacks from the presenter
     * once a bookmark deletion has finished.
     * <p>
     * On successful removal, notify the RecyclerAdapter to remove the item from the list.
     */
    private ReadingListPresenter.IReadingListInteractionListener mIReadingListInteractionListener = new ReadingListPresenter.IReadingListInteractionListener() {
        @Override
        public void onBookmarkDeleted(int position) {
            UIUtils.showSnackBar(getContext(), rvMultiJournalReadingList,
                    getString(R.string.text_message_removed_from_reading_list),
                    -1, mThemeModel.getColorPrimary());
            mReadingListRecyclerAdapter.deleteBookmarkFromList(position);
            if (mReadingListRecyclerAdapter.getItemCount() == 0) {
                UIUtils.showError(true, mContext.getApplicationContext(), rvMultiJournalReadingList,
                        rlEmptyReadingListContainer, progressBarReadingList);
            }

        }

        @Override
        public void onBookmarkDeletionFailed() {

        }
    };

    /**
     * Receives the initial load from fetchReadingListForMultiJournal. onSubscribe relies on
     * mCompositeDisposable, which onCreate creates before onCreateView triggers the load.
     */
    private SingleObserver<List<BookmarkBean>> mBookmarkListener = new SingleObserver<List<BookmarkBean>>() {
        @Override
        public void onSubscribe(io.reactivex.disposables.Disposable d) {
            mCompositeDisposable.add(d);
        }

        @Override
        public void onSuccess(List<BookmarkBean> bookmarkBeans) {

            // An empty result shows the empty-state container instead of the list.
            if (bookmarkBeans.isEmpty()) {
                UIUtils.showError(true, mContext.getApplicationContext(), rvMultiJournalReadingList,
                        rlEmptyReadingListContainer, progressBarReadingList);
            } else {
                // The new data is swapped in first, then the entry animation is applied and the
                // progress indicator is hidden.
                mReadingListRecyclerAdapter.swapAdapter(bookmarkBeans);
                UIUtils.setRecyclerViewItemAnimation(rvMultiJournalReadingList, R.anim.layout_animation_from_bottom);
                UIUtils.showProgress(false, mContext.getApplicationContext(), rvMultiJournalReadingList,
                        rlEmptyReadingListContainer, progressBarReadingList);
            }
        }

        @Override
        public void onError(Throwable e) {
            // Errors are only logged, and this method changes no view state.
            Log.e(MultiJournalReadingListFragment.class.getSimpleName(), "Rx Error on multi journal reading list observer", e);
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The attaching context is kept for adapter setup, theme colours and presenter calls until
        // onDetach clears it.
        this.mContext = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // mContext is null from here on, so code that uses it must run only while the fragment is
        // attached.
        mContext = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: views are bound before setupViewsBasedOnTheme touches them, and the
        // adapter exists before loadData's result is swapped into it.
        View rootView = inflater.inflate(R.layout.fragment_multi_journal_reading_list, container, false);
        ButterKnife.bind(this, rootView);
        setupViewsBasedOnTheme();
        setupAdapter();
        loadData();
        mPresenter.sendAnalyticsForMultiJournalReadingList(mContext);
        return rootView;
    }

    /**
     * The adapter receives this listener in setupAdapter; as an instance field initializer, it is
     * already set when the fragment is constructed.
     */
    private ReadingListRecyclerAdapter.IBookmarkItemListener mIReadingListItemListener = new ReadingListRecyclerAdapter.IBookmarkItemListener() {
        /**
         * This method will be called when user clicks on the bookmark delete button
         *
         * @param bookmarkBean BookmarkBean object used by the recycler adapter.
         */
        @Override
        public void onBookmarkDeleted(BookmarkBean bookmarkBean, int position) {
            final ContentValues contentValues = new ContentValues();
            // The article row is kept; only its is_bookmarked column is set to 0 by the
            // presenter's update.
            contentValues.put("is_bookmarked", 0);
            mPresenter.deleteBookmark(getContext(), position, contentValues,
                    bookmarkBean.getArticlePii(), mIReadingListInteractionListener);

            // The analytics event and the dialog are sent immediately, before the asynchronous
            // deletion result is known.
            ArticleInfo articleInfo = new ArticleInfo(bookmarkBean.getArticlePii());
            articleInfo.setIssuePII(bookmarkBean.getIssuePii());
            articleInfo.setJournalISSN(bookmarkBean.getJournalIssn());
            mPresenter.sendAnalyticsForRemoveArticleBookmark(getContext(), articleInfo);
            new CustomDialog(getContext(), getContext().getResources().getInteger(R.integer.READING_LIST_REMOVE), false, rlEmptyReadingListContainer).showDialog(5, null, null);
        }

        /**
         * This method will be called when user clicks on the bookmark article info view container.
         *
         * @param view         View
         * @param bookmarkBean BookmarkBean object used by the recycler adapter.
         */
        @Override
        public void onBookmarkSelected(View view, BookmarkBean bookmarkBean) {
            // Without a listener to open the article, the tap is ignored.
            if (mMultiJournalInteractionListener == null)
                return;
            ArticleInfo articleInfo = new ArticleInfo(bookmarkBean.getArticlePii());
            articleInfo.setIssuePII(bookmarkBean.getIssuePii());
            articleInfo.setJournalISSN(bookmarkBean.getJournalIssn());

            // Along with the selected article, the listener receives the PII of every item
            // currently in the adapter, in display order.
            mMultiJournalInteractionListener.onOpenArticleDetail(view,
                    4,
                    getString(R.string.reading_list_title),
                    articleInfo,
                    mPresenter.getArticlesPiiList(mReadingListRecyclerAdapter.getReadingListModelList()));
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The pause event is sent before mPresenter is cleared, because the call needs the
        // presenter. Pending queries are then disposed, so their results no longer reach the
        // views.
        mPresenter.sendAnalyticsForReadingList(false);
        mPresenter = null;
        if (mCompositeDisposable != null && !mCompositeDisposable.isDisposed()) {
            mCompositeDisposable.dispose();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A new single-column layout manager is installed, and the list is then reloaded if it
        // already had items.
        mGridLayoutManager = new GridLayoutManager(mContext, 1);
        rvMultiJournalReadingList.setLayoutManager(mGridLayoutManager);
        updateReadingListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both objects must exist before onCreateView, which subscribes through the composite and
        // calls the presenter.
        mCompositeDisposable = new io.reactivex.disposables.CompositeDisposable();
        mPresenter = new ReadingListPresenter();
        mPresenter.sendAnalyticsForReadingList(true);
    }

    /**
     * Reloads the reading list from the database when it already shows items.
     * Also called from onConfigurationChanged, so the adapter is checked for null.
     */
    public void updateReadingListFragment() {
        if (mReadingListRecyclerAdapter != null && !mReadingListRecyclerAdapter.getReadingListModelList().isEmpty()) {
            // The Single has no subscribeOn, so the query runs synchronously on the calling
            // thread, the main thread here, and observeOn then posts the result back to the main
            // thread. A reload that now finds no rows switches to the empty state instead of
            // swapping in an empty list.
            mCompositeDisposable.add(
                    mPresenter.updateMultiJournalReadingListScreen(mContext)
                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(bookmarkBeans -> {
                                if (bookmarkBeans.isEmpty()) {
                                    UIUtils.showError(true, mContext.getApplicationContext(), rvMultiJournalReadingList,
                                            rlEmptyReadingListContainer, progressBarReadingList);
                                } else {
                                    mReadingListRecyclerAdapter.swapAdapter(bookmarkBeans);
                                }
                            }, throwable -> {
                                Log.e(MultiJournalReadingListFragment.class.getSimpleName(), "Rx Error on multi journal reading list observer", throwable);
                            }));
            // The screen analytics event is sent only when a reload was actually started.
            onSendAnalyticsForScreen();
        }
    }

    @Override
    public void onSendAnalyticsForScreen() {
        // Forwards to the presenter, which skips the event when mContext is null.
        mPresenter.sendAnalyticsForMultiJournalReadingList(mContext);
    }
}
