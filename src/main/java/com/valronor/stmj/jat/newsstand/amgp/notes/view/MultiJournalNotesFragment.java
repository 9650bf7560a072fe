/*
 * Shows the user's notes from all journals in a one-column list and opens the article behind a
 * tapped note. onCreate creates the presenter and the disposable container. onCreateView binds the
 * layout views, tints them from the app-wide theme, builds the adapter and starts the fetch, and
 * mNotesListener then fills the list or shows the empty panel. updateNotesFragment runs the query
 * again when asked and after configuration changes, and onDestroy cancels pending work through the
 * shared CompositeDisposable. Analytics send a shown event on create and on each refresh, and a
 * false-flagged event on destroy.
 */
package com.valronor.stmj.jat.newsstand.amgp.notes.view;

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

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.articledetail.model.ArticleDetailTransferModel;
import com.valronor.stmj.jat.newsstand.amgp.bean.NotesBean;
import com.valronor.stmj.jat.newsstand.amgp.notes.adapter.NotesRecyclerAdapter;
import com.valronor.stmj.jat.newsstand.amgp.notes.presenter.NotesPresenter;
import com.valronor.stmj.jat.newsstand.amgp.theme.ThemeHelper;
import com.valronor.stmj.jat.newsstand.amgp.theme.model.ThemeModel;
import com.valronor.stmj.jat.newsstand.amgp.utils.UIUtils;
import com.valronor.stmj.jat.newsstand.amgp.view.base.GenericBaseFragment;

import io.reactivex.SingleObserver;

import java.util.ArrayList;
import java.util.List;

public class MultiJournalNotesFragment extends GenericBaseFragment {

    @BindView(R.id.progressBarNotes)
    ProgressBar progressBarNotes;
    @BindView(R.id.rvMultiJournalNotes)
    RecyclerView rvMultiJournalNotes;
    @BindView(R.id.rlEmptyNotesContainer)
    View rlEmptyNotesContainer;
    @BindView(R.id.ivInspireNotes)
    ImageView ivInspireNotes;
    @BindView(R.id.tvEmptyNotes)
    TextView tvEmptyNotes;
    /**
     * This is a field because onConfigurationChanged replaces it. Its span count is always 1, so
     * the grid acts as a vertical list.
     */
    GridLayoutManager mGridLayoutManager;

    private NotesPresenter mPresenter;
    private NotesRecyclerAdapter mNotesRecyclerAdapter;
    /**
     * Holds every subscription this fragment starts, both the fetch (through onSubscribe) and the
     * refreshes in updateNotesFragment, so onDestroy can cancel them together. It must exist
     * before loadData runs, and onCreate makes sure of that.
     */
    private io.reactivex.disposables.CompositeDisposable mCompositeDisposable;

    public MultiJournalNotesFragment() {
    }

    /**
     * Callback for the one-shot fetch started by loadData. Its subscription goes into
     * mCompositeDisposable, so it is cancelled together with the fragment.
     */
    private SingleObserver<List<NotesBean>> mNotesListener = new SingleObserver<List<NotesBean>>() {
        @Override
        public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
            mCompositeDisposable.add(disposable);
        }

        @Override
        public void onSuccess(List<NotesBean> data) {
            // An empty list takes the same showError call as a failure in onError, so "no notes"
            // and "load failed" look the same to the user.
            if (data.isEmpty()) {
                UIUtils.showError(true, getActivity().getApplicationContext(), rvMultiJournalNotes,
                        rlEmptyNotesContainer, progressBarNotes);
            } else {
                // Only a non-empty result replaces the adapter contents. The list animation is set
                // after the swap, and the progress bar is hidden last.
                mNotesRecyclerAdapter.swapAdapter(data);
                UIUtils.setRecyclerViewItemAnimation(rvMultiJournalNotes, R.anim.layout_animation_from_bottom);
                UIUtils.showProgress(false, getActivity().getApplicationContext(), rvMultiJournalNotes,
                        rlEmptyNotesContainer, progressBarNotes);
            }
        }

        @Override
        public void onError(Throwable e) {
            // Logged, and the error panel replaces the progress bar shown by loadData.
            Log.e(MultiJournalNotesFragment.class.getSimpleName(), "Rx Error on multi journal notes observer", e);
            UIUtils.showError(true, getActivity().getApplicationContext(), rvMultiJournalNotes,
                    rlEmptyNotesContainer, progressBarNotes);
        }
    };

    /**
     * Tap handler given to the adapter in setupAdapter. If no interaction listener is set, the tap
     * is dropped.
     */
    private NotesRecyclerAdapter.INotesItemListener mINotesItemListener = ((view, notesBean) -> {
        if(mMultiJournalInteractionListener == null) {
            return;
        }

        // Besides the tapped note's journal, issue and article ids, the model gets the article ids
        // that the presenter derives from every note now in the adapter, so the whole list is
        // passed on, not only the tapped article.
        ArticleDetailTransferModel transferModel = new ArticleDetailTransferModel(2,3, getString(R.string.notes_title),
                notesBean.getJournalIssn(),
                notesBean.getIssuePii(),
                notesBean.getArticlePii(),
                mPresenter.getArticlesPiiList(mNotesRecyclerAdapter.getNotesModelList()));
        transferModel.setNoteSectionId(notesBean.getNotesId());

        mMultiJournalInteractionListener.onOpenArticleDetail(view, transferModel
        );
    });

    /**
     * Shows the progress state first, then asks the presenter to fetch, and the results arrive in
     * mNotesListener. It needs the bound views and the adapter, so it runs last in onCreateView.
     */
    private void loadData() {
        UIUtils.showProgress(true, getActivity().getApplicationContext(), rvMultiJournalNotes, rlEmptyNotesContainer, progressBarNotes);
        mPresenter.fetchNotesForMultiJournal(getContext(), mNotesListener);
    }

    /**
     * Takes no arguments because the all-journal screen needs no journal id.
     */
    public static MultiJournalNotesFragment newInstance() {
        return new MultiJournalNotesFragment();
    }

    private void setupAdapter() {
        // A span count of 1 puts one note on each row. The divider below takes its orientation
        // from this manager.
        mGridLayoutManager = new GridLayoutManager(getActivity(), 1);
        rvMultiJournalNotes.setLayoutManager(mGridLayoutManager);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(rvMultiJournalNotes.getContext(), mGridLayoutManager.getOrientation());
        rvMultiJournalNotes.addItemDecoration(dividerItemDecoration);

        rvMultiJournalNotes.setHasFixedSize(false);
        // The adapter starts empty, and mNotesListener or updateNotesFragment fill it through
        // swapAdapter. This screen passes false as the last argument, while the single-journal
        // screen passes true.
        mNotesRecyclerAdapter = new NotesRecyclerAdapter(getActivity(), new ArrayList<>(), mINotesItemListener, false);
        rvMultiJournalNotes.setAdapter(mNotesRecyclerAdapter);
        rvMultiJournalNotes.setItemAnimator(new DefaultItemAnimator());
    }

    private void setupViewsBasedOnTheme() {
        ThemeModel themeModel = ThemeHelper.getInstance().getAppThemeModel();
        // The accent colour comes from the app-wide theme. Color.parseColor throws
        // IllegalArgumentException if the colour string can't be parsed.
        progressBarNotes.getIndeterminateDrawable().setColorFilter(Color.parseColor(themeModel.getColorAccent()), PorterDuff.Mode.MULTIPLY);

        tvEmptyNotes.setTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.colorGenericText));
        // mutate() gives this ImageView its own drawable state, so the tint doesn't spread to
        // other users of the same drawable resource.
        androidx.core.graphics.drawable.DrawableCompat.setTint(ivInspireNotes.getDrawable().mutate(),
                androidx.core.content.ContextCompat.getColor(getActivity(), R.color.colorGenericText));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A fresh one-column manager replaces the old one, then the list is queried again. The
        // divider added in setupAdapter stays as it is.
        mGridLayoutManager = new GridLayoutManager(getActivity(), 1);
        rvMultiJournalNotes.setLayoutManager(mGridLayoutManager);
        updateNotesFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before onCreateView calls loadData, because mNotesListener.onSubscribe
        // adds to it.
        mCompositeDisposable = new io.reactivex.disposables.CompositeDisposable();
        mPresenter = new NotesPresenter();
        // The true flag marks the screen as shown. onDestroy sends the same event with false.
        mPresenter.sendAnalyticsForMultiJournalNotes(getContext(), true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_multi_journal_notes, container, false);
        // Binding must come first, because the theme setup, the adapter setup and the fetch below
        // all read the bound view fields.
        ButterKnife.bind(this, rootView);
        setupViewsBasedOnTheme();
        setupAdapter();

        loadData();
        // Returning the view
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Analytics go out before the presenter is cleared. From here on mPresenter is null, so
        // onSendAnalyticsForScreen and updateNotesFragment must not run afterwards.
        mPresenter.sendAnalyticsForMultiJournalNotes(getContext(), false);
        mPresenter = null;
        // Disposing cancels the fetch and any refresh still running, so their callbacks no longer
        // reach the views. A disposed CompositeDisposable also disposes anything added to it
        // later, at once.
        if (mCompositeDisposable != null && !mCompositeDisposable.isDisposed()) {
            mCompositeDisposable.dispose();
        }
    }

    @Override
    public void onSendAnalyticsForScreen() {
        // Sends the shown event again. updateNotesFragment also calls this after each refresh it
        // starts.
        mPresenter.sendAnalyticsForMultiJournalNotes(getContext(), true);
    }

    /**
     * Refreshes only when the list already holds notes. Before setupAdapter, or after an empty
     * first load, it does nothing and sends no analytics. For example, if the first fetch returns
     * 0 notes, the empty panel stays until onCreateView runs again.
     */
    public void updateNotesFragment() {
        if( mNotesRecyclerAdapter!= null && !mNotesRecyclerAdapter.getNotesModelList().isEmpty() ) {
            // The query runs on the io scheduler, and the result is handled on the main thread
            // because the handler touches views.
            mCompositeDisposable.add(mPresenter.updateMultiJournalNotesScreen(getContext())
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        // Make sure we have data
                        if(result.isEmpty()) {
                            // The empty panel is shown, but the old rows stay in the adapter, so a
                            // later call still sees a non-empty list and refreshes again.
                            UIUtils.showError(true, getActivity().getApplicationContext(), rvMultiJournalNotes,
                                    rlEmptyNotesContainer, progressBarNotes);
                        } else {
                            mNotesRecyclerAdapter.swapAdapter(result);
                        }
                    }, e -> {
                        // A failed refresh is only logged, and the previous list stays on screen.
                        Log.e(MultiJournalNotesFragment.class.getSimpleName(), "Rx Error on multi journal notes observer", e);
                    }));

            // Sent as soon as the refresh is subscribed, not when it completes.
            onSendAnalyticsForScreen();
        }
    }
}
