/*
 * Shows every journal as a card, or only the favourites while the filter switch is on, and opens a
 * journal's home screen when one is picked. The presenter is created in onAttach and is used from
 * onCreateView onward, for theme colours, analytics and the bookmarked-journal count. loadData
 * reads the journals on a background thread, stores them in mJournalUiModelList and calls
 * showJournals, then reads the new-issue flags in a second pass. The filter flag and the full list
 * are the shared state: showJournals derives what the adapter shows from both each time, and the
 * item listener keeps the favourite count in step after a star is toggled.
 */
package com.valronor.stmj.jat.newsstand.amgp.multijournal.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.api.JournalHelper;
import com.valronor.stmj.jat.newsstand.amgp.journal.model.JournalNavigationModel;
import com.valronor.stmj.jat.newsstand.amgp.journal.view.JournalHomeScreenActivity;
import com.valronor.stmj.jat.newsstand.amgp.multijournal.adapter.MultiJournalRecyclerAdapter;
import com.valronor.stmj.jat.newsstand.amgp.multijournal.model.JournalUiModel;
import com.valronor.stmj.jat.newsstand.amgp.multijournal.presenter.MultiJournalPresenter;
import com.valronor.stmj.jat.newsstand.amgp.theme.model.ThemeModel;
import com.valronor.stmj.jat.newsstand.amgp.utils.AppUtils;
import com.valronor.stmj.jat.newsstand.amgp.utils.UIUtils;
import com.valronor.stmj.jat.newsstand.amgp.view.base.GenericBaseFragment;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

/**
 * The journals tab of the multi-journal home: one card per journal with its latest issue, open
 * access details and favourite star, optionally filtered to the favourites. Picking a journal
 * opens its own home screen; its result (favourites, issues read) reloads the list.
 */
public class MultiJournalHomeScreenFragment extends GenericBaseFragment {

    @BindView(R.id.switch_multi_journal_favorites_filter)
    SwitchCompat mSwitchFavoritesFilter;
    @BindView(R.id.rv_multi_journal_list)
    RecyclerView mRvJournals;
    @BindView(R.id.tv_multi_journal_empty_list)
    TextView mTvEmptyList;
    @BindView(R.id.pb_multi_journal_list)
    ProgressBar mPbJournals;

    /**
     * Created in onAttach, so it exists before onCreateView asks it for the theme.
     */
    private MultiJournalPresenter mPresenter;
    private MultiJournalRecyclerAdapter mAdapter;
    /**
     * Every journal as last read from the database; the favourites filter shows a part of it. The
     * adapter changes the favourite flags of these same models.
     */
    private List<JournalUiModel> mJournalUiModelList = new ArrayList<>();
    /**
     * Set only by the switch. Both showJournals and the item listener read it to choose the list
     * and the empty message.
     */
    private boolean isFavoritesFilterApplied;

    private final MultiJournalRecyclerAdapter.IMultiJournalItemInteractionListener mJournalItemListener =
            new MultiJournalRecyclerAdapter.IMultiJournalItemInteractionListener() {
                @Override
                public void onJournalSelected(int position, View view, String journalIssn) {
                    // The fragment may already be detached when a click arrives, and then there is
                    // no activity to start from.
                    if (getActivity() == null) {
                        return;
                    }
                    // Opened as the splash opens a journal; the result reloads this list.
                    Intent intent = new Intent(getActivity(), JournalHomeScreenActivity.class);
                    intent.putExtra(getString(R.string.EXTRA_JOURNAL_NAVIGATION_MODEL), new JournalNavigationModel(journalIssn));
                    // The activity starts the journal home for its own result, so the result goes
                    // to the activity, not to this fragment.
                    getActivity().startActivityForResult(intent, getResources().getInteger(R.integer.REQUEST_CODE_JOURNAL_HOME));
                }

                @Override
                public void onFavoriteJournalClick() {
                    // The count is taken again from the full list, whose favourite flags the
                    // adapter has just changed on the same models.
                    mPresenter.setBookmarkedJournalCount(getFavoriteJournals().size());
                    // A favourite removed from the filtered list may leave it empty.
                    if (isFavoritesFilterApplied && mAdapter.getItemCount() == 0) {
                        showEmptyList(R.string.text_multi_journal_no_favorites);
                    }
                }
            };

    public MultiJournalHomeScreenFragment() {
        // Required empty public constructor
    }

    public static MultiJournalHomeScreenFragment newInstance() {
        return new MultiJournalHomeScreenFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Built from the attaching context, because getContext is only non-null from here on.
        mPresenter = new MultiJournalPresenter(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_multi_journal_home_screen, container, false);
        // Binding must come first, since the theme and adapter setup both use the bound views.
        ButterKnife.bind(this, view);
        setupViewsBasedOnTheme();
        setupAdapter();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Data and analytics start once the view exists, because loadData touches the progress bar
        // and the empty text.
        loadData();
        onSendAnalyticsForScreen();
    }

    @Override
    public void onSendAnalyticsForScreen() {
        if (getActivity() != null) {
            mPresenter.sendMultiJournalScreenAnalytics(getActivity().getApplicationContext());
        }
    }

    /**
     * Reloads the journals, for example after a journal's home was closed.
     */
    public void updateMultiJournalFragment() {
        // The adapter is null before onCreateView and the context is null after detach, and
        // loadData needs both.
        if (mAdapter == null || getContext() == null) {
            return;
        }
        loadData();
    }

    @OnCheckedChanged(R.id.switch_multi_journal_favorites_filter)
    void onFavoritesFilterChanged(SwitchCompat switchCompat, boolean isChecked) {
        // The flag is stored before showJournals, which reads it to choose the list.
        isFavoritesFilterApplied = isChecked;
        mPresenter.sendJournalFavorite(getContext(), isChecked);
        showJournals();
    }

    private List<JournalUiModel> getFavoriteJournals() {
        List<JournalUiModel> favoriteJournals = new ArrayList<>();
        for (JournalUiModel journalUiModel : mJournalUiModelList) {
            if (journalUiModel.isFavorite()) {
                favoriteJournals.add(journalUiModel);
            }
        }
        return favoriteJournals;
    }

    /**
     * Reads the journals, then the new-issue flags of their latest issues.
     */
    private void loadData() {
        final Context context = getContext().getApplicationContext();
        final boolean isTablet = AppUtils.isTablet(context);
        // The progress bar replaces the list while loading, and any old empty message is hidden.
        UIUtils.showProgress(true, context, mRvJournals, mPbJournals);
        mTvEmptyList.setVisibility(View.GONE);

        // Tablets show the long release date of the issue.
        mCompositeDisposable.add(Single.fromCallable(() -> new JournalHelper().getJournalUiModelList(context, isTablet))
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(journalUiModels -> {
                    UIUtils.showProgress(false, context, mRvJournals, mPbJournals);
                    // The new list replaces the old one completely. The filtered list is derived
                    // from it in showJournals.
                    mJournalUiModelList = journalUiModels;
                    mPresenter.setBookmarkedJournalCount(getFavoriteJournals().size());
                    showJournals();
                    // Flags are fetched only after the cards are shown, so the adapter already
                    // holds the journals the ISSN map refers to.
                    loadNewIssueFlags(context);
                }, throwable -> {
                    Log.e(getClass().getName(), "RxError on loadData in " + getClass().getSimpleName() + " : "
                            + throwable.getMessage(), throwable);
                    UIUtils.showProgress(false, context, mRvJournals, mPbJournals);
                    // On failure the list becomes empty, so showJournals shows the no-journals
                    // message, or the no-favourites one while the filter is on.
                    mJournalUiModelList = new ArrayList<>();
                    showJournals();
                }));
    }

    private void loadNewIssueFlags(Context context) {
        // A failure here is only logged. The cards stay as they are, without the new-issue marks.
        mCompositeDisposable.add(Single.fromCallable(() -> new JournalHelper().getJournalIssnWithNewIssueFlag(context))
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(issnNewIssueMap -> mAdapter.updateAdapterForIssueNewFlag(issnNewIssueMap),
                        throwable -> Log.e(getClass().getName(), "RxError on loadNewIssueFlags in "
                                + getClass().getSimpleName() + " : " + throwable.getMessage(), throwable)));
    }

    private void setupAdapter() {
        // Two cards a row on tablets, one on phones.
        mRvJournals.setLayoutManager(new GridLayoutManager(getContext(), AppUtils.isTablet(getContext()) ? 2 : 1));
        // The number of cards can change with each load and filter switch, so the list's size is
        // not fixed.
        mRvJournals.setHasFixedSize(false);
        mRvJournals.setItemAnimator(new DefaultItemAnimator());
        // The adapter starts with an empty list. showJournals fills it once the data is loaded.
        mAdapter = new MultiJournalRecyclerAdapter(getContext(), new ArrayList<>(), mJournalItemListener, false);
        mRvJournals.setAdapter(mAdapter);
    }

    private void setupViewsBasedOnTheme() {
        ThemeModel themeModel = mPresenter.getAppThemeModel();
        // The accent colour is blended into the spinner's drawable with MULTIPLY.
        mPbJournals.getIndeterminateDrawable().setColorFilter(Color.parseColor(themeModel.getColorAccent()), PorterDuff.Mode.MULTIPLY);
        // The first colour array ends with the accent colour and the second with the secondary
        // colour. Both go to the switch helper together.
        UIUtils.setUpThemeForSwitchUiComponent(new int[]{
                Color.LTGRAY, Color.GRAY, Color.parseColor(themeModel.getColorAccent())
        }, new int[]{
                Color.WHITE, Color.LTGRAY, Color.parseColor(themeModel.getColorSecondary())
        }, mSwitchFavoritesFilter);
    }

    private void showEmptyList(int messageId) {
        // The list is hidden rather than left showing no rows, so only the message is visible.
        mRvJournals.setVisibility(View.GONE);
        mTvEmptyList.setText(messageId);
        mTvEmptyList.setVisibility(View.VISIBLE);
    }

    /**
     * Shows every journal, or the favourites while the filter is on. The filtered list is a copy,
     * so the adapter removing an unstarred journal from it leaves the full list intact.
     */
    private void showJournals() {
        // With the filter off the adapter gets the full list itself. With it on, it gets a fresh
        // copy holding only the favourites.
        List<JournalUiModel> journals = isFavoritesFilterApplied ? getFavoriteJournals() : mJournalUiModelList;
        mAdapter.swapAdapter(journals, isFavoritesFilterApplied);

        // For example, with the filter on and no starred journal the favourites copy is empty, so
        // the no-favourites message replaces the list.
        if (journals.isEmpty()) {
            showEmptyList(isFavoritesFilterApplied ? R.string.text_multi_journal_no_favorites
                    : R.string.text_multi_journal_no_journals);
        } else {
            mTvEmptyList.setVisibility(View.GONE);
            mRvJournals.setVisibility(View.VISIBLE);
        }
    }
}
