/*
 * Shows the user's notes for one journal, given by the ISSN and display name passed to
 * newInstance, and opens the article behind a tapped note. onCreate reads both arguments and
 * creates the presenter and the disposable container. onCreateView binds the views, tints them
 * from that journal's theme, sets the title, builds the adapter and starts the fetch, and
 * mNotesListener applies the result. updateNotesFragment queries the same journal again when asked
 * and after configuration changes, and onDestroy cancels pending work through the shared
 * CompositeDisposable. Each analytics event carries the journal name and ISSN.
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

public class SingleJournalNotesFragment extends GenericBaseFragment {

    @BindView(R.id.progressBarNotes)
    ProgressBar progressBarNotes;
    @BindView(R.id.rvSingleJournalNotes)
    RecyclerView rvSingleJournalNotes;
    @BindView(R.id.rlEmptyNotesContainer)
    View rlEmptyNotesContainer;
    @BindView(R.id.single_journal_notes_title)
    TextView tvTitle;
    @BindView(R.id.ivInspireNotes)
    ImageView ivInspireNotes;
    @BindView(R.id.tvEmptyNotes)
    TextView tvEmptyNotes;
    /**
     * This is a field because onConfigurationChanged replaces it. Its span count is always 1, so
     * the grid acts as a vertical list.
     */
    GridLayoutManager mGridLayoutManager;

    /**
     * Bundle keys that newInstance writes and onCreate reads back. Both sides must use the same
     * keys.
     */
    private static final String ARG_JOURNAL_ISSN = "journalIssn";
    private static final String ARG_JOURNAL_NAME = "journalName";
    private NotesPresenter mPresenter;
    private NotesRecyclerAdapter mNotesRecyclerAdapter;
    /**
     * Set in onCreate before any view exists. The theme lookup, the fetch, the refresh and
     * analytics all use it.
     */
    private String mJournalIssn;
    private String mJournalName;
    /**
     * Holds the fetch subscription (through onSubscribe) and every refresh, so onDestroy cancels
     * them together. onCreate creates it before loadData can run.
     */
    private io.reactivex.disposables.CompositeDisposable mCompositeDisposable;

    public SingleJournalNotesFragment() {
    }

    /**
     * Callback for the one-shot fetch started by loadData. Its subscription is kept in
     * mCompositeDisposable, so onDestroy cancels it.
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
                UIUtils.showError(true, getActivity().getApplicationContext(), rvSingleJournalNotes,
                        rlEmptyNotesContainer, progressBarNotes);
            } else {
                // Only a non-empty result replaces the adapter contents. The list animation is set
                // after the swap, and the progress bar is hidden last.
                mNotesRecyclerAdapter.swapAdapter(data);
                UIUtils.setRecyclerViewItemAnimation(rvSingleJournalNotes, R.anim.layout_animation_from_bottom);
                UIUtils.showProgress(false, getActivity().getApplicationContext(), rvSingleJournalNotes,
                        rlEmptyNotesContainer, progressBarNotes);
            }
        }

        @Override
        public void onError(Throwable e) {
            // Logged, and the error panel replaces the progress bar shown by loadData.
            Log.e(SingleJournalNotesFragment.class.getSimpleName(), "Rx Error on single journal notes observer", e);
            UIUtils.showError(true, getActivity().getApplicationContext(), rvSingleJournalNotes,
                    rlEmptyNotesContainer, progressBarNotes);
        }
    };

    /**
     * Tap handler given to the adapter. It reports to mListener, and drops the tap when mListener
     * is null.
     */
    private NotesRecyclerAdapter.INotesItemListener mINotesItemListener = ((view, notesBean) -> {
        if(mListener == null) {
            return;
        }

        // Besides the tapped note's journal, issue and article ids, the model gets the article ids
        // that the presenter derives from every note now in the adapter, so the whole list is
        // passed on.
        ArticleDetailTransferModel transferModel = new ArticleDetailTransferModel(2,3, getString(R.string.notes_title),
                notesBean.getJournalIssn(),
                notesBean.getIssuePii(),
                notesBean.getArticlePii(),
                mPresenter.getArticlesPiiList(mNotesRecyclerAdapter.getNotesModelList()));
        transferModel.setNoteSectionId(notesBean.getNotesId());

        mListener.onOpenArticleDetail(view, transferModel
        );
    });

    /**
     * Fetches only the notes of mJournalIssn, which onCreate has already set. It needs the bound
     * views and the adapter, so it runs last in onCreateView.
     */
    private void loadData() {
        UIUtils.showProgress(true, getActivity().getApplicationContext(), rvSingleJournalNotes, rlEmptyNotesContainer, progressBarNotes);
        mPresenter.fetchNotesForSingleJournal(getContext(), mNotesListener, mJournalIssn);
    }

    /**
     * Build the fragment only through this method. onCreate reads its values from getArguments(),
     * which is null for an instance made with the bare constructor, so those reads would throw.
     * Fragment arguments are also kept when the system recreates the fragment.
     */
    public static SingleJournalNotesFragment newInstance(String journalIssn, String journalName) {
        SingleJournalNotesFragment fragment = new SingleJournalNotesFragment();
        Bundle args = new Bundle();
        args.putString(ARG_JOURNAL_ISSN, journalIssn);
        args.putString(ARG_JOURNAL_NAME, journalName);
        fragment.setArguments(args);
        return fragment;
    }

    private void setupAdapter() {
        // A span count of 1 puts one note on each row. The divider below takes its orientation
        // from this manager.
        mGridLayoutManager = new GridLayoutManager(getActivity(), 1);
        rvSingleJournalNotes.setLayoutManager(mGridLayoutManager);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(rvSingleJournalNotes.getContext(), mGridLayoutManager.getOrientation());
        rvSingleJournalNotes.addItemDecoration(dividerItemDecoration);

        rvSingleJournalNotes.setHasFixedSize(false);
        // The adapter starts empty and is filled through swapAdapter. This screen passes true as
        // the last argument, while the all-journal screen passes false.
        mNotesRecyclerAdapter = new NotesRecyclerAdapter(getActivity(), new ArrayList<>(), mINotesItemListener,
                true);
        rvSingleJournalNotes.setAdapter(mNotesRecyclerAdapter);
        // Here the item animator goes through UIUtils.removeItemAnimatorOfRecyclerView, while the
        // all-journal screen sets a DefaultItemAnimator.
        UIUtils.removeItemAnimatorOfRecyclerView(rvSingleJournalNotes);
    }

    private void setupViewsBasedOnTheme() {
        // The theme is looked up by this journal's ISSN, so mJournalIssn must already be set.
        // Color.parseColor throws if the accent string can't be parsed.
        ThemeModel themeModel = ThemeHelper.getInstance().getThemeModel(mJournalIssn);
        progressBarNotes.getIndeterminateDrawable().setColorFilter(Color.parseColor(themeModel.getColorAccent()), PorterDuff.Mode.MULTIPLY);

        tvEmptyNotes.setTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.colorGenericText));
        // mutate() gives this ImageView its own drawable state, so the tint doesn't spread to
        // other users of the same drawable resource.
        androidx.core.graphics.drawable.DrawableCompat.setTint(ivInspireNotes.getDrawable().mutate(),
                androidx.core.content.ContextCompat.getColor(getActivity(), R.color.colorGenericText));
        // The title string resource takes the journal name as its format argument.
        tvTitle.setText(getString(R.string.text_single_journal_notes, mJournalName));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A fresh one-column manager replaces the old one, then the journal's notes are queried
        // again. The divider from setupAdapter stays as it is.
        mGridLayoutManager = new GridLayoutManager(getActivity(), 1);
        rvSingleJournalNotes.setLayoutManager(mGridLayoutManager);
        updateNotesFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before onCreateView calls loadData, because mNotesListener.onSubscribe adds to
        // it.
        mCompositeDisposable = new io.reactivex.disposables.CompositeDisposable();
        mPresenter = new NotesPresenter();
        // Read before any view setup, because the theme, the title, the fetch and analytics all
        // depend on these values.
        mJournalIssn = getArguments().getString(ARG_JOURNAL_ISSN);
        mJournalName = getArguments().getString(ARG_JOURNAL_NAME);
        // The true flag marks the screen as shown. onDestroy sends the same event with false.
        mPresenter.sendAnalyticsForSingleJournalNotes(getContext(), true, mJournalName, mJournalIssn, "", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_single_journal_notes, container, false);
        // Binding must come first, because the theme, title, adapter setup and fetch below all
        // read the bound view fields.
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

        // Sent before the presenter is cleared. From here on mPresenter is null, so
        // onSendAnalyticsForScreen and updateNotesFragment must not run afterwards.
        mPresenter.sendAnalyticsForSingleJournalNotes(getContext(), false, mJournalName, mJournalIssn, "", "");
        mPresenter = null;
        // Disposing cancels the fetch and any refresh still running, so their callbacks no longer
        // reach the views.
        if (mCompositeDisposable != null && !mCompositeDisposable.isDisposed()) {
            mCompositeDisposable.dispose();
        }
    }

    @Override
    public void onSendAnalyticsForScreen() {
        // Sends the shown event again with the same name and ISSN. updateNotesFragment also calls
        // this after each refresh it starts.
        mPresenter.sendAnalyticsForSingleJournalNotes(getContext(), true, mJournalName, mJournalIssn, "", "");
    }

    public void updateNotesFragment() {
        // Refreshes only when the list already holds notes. If the first load was empty, the empty
        // panel stays and no analytics are sent.
        if( mNotesRecyclerAdapter!= null && !mNotesRecyclerAdapter.getNotesModelList().isEmpty() ) {
            // Queries the same journal by ISSN. The work runs on the io scheduler, and the result
            // is handled on the main thread because the handler touches views.
            mCompositeDisposable.add(mPresenter.updateSingleJournalNotesScreen(getContext(), mJournalIssn)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        // Make sure we have data
                        if(result.isEmpty()) {
                            // The empty panel is shown, but the old rows stay in the adapter, so a
                            // later call still passes the non-empty check and refreshes again.
                            UIUtils.showError(true, getActivity().getApplicationContext(), rvSingleJournalNotes,
                                    rlEmptyNotesContainer, progressBarNotes);
                        } else {
                            mNotesRecyclerAdapter.swapAdapter(result);
                        }
                    }, e -> {
                        // A failed refresh is only logged, and the previous list stays on screen.
                        Log.e(SingleJournalNotesFragment.class.getSimpleName(), "Rx Error on single journal notes observer", e);
                    }));

            // Sent as soon as the refresh is subscribed, not when it completes.
            onSendAnalyticsForScreen();
        }
    }
}
