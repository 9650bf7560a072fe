/*
 * Lists the issues of one journal with the stored size of each, and lets the user delete an
 * issue's content. newInstance packs the journal id, name and ISSN into the arguments. onCreate
 * reads them and builds the presenter, the theme and a CompositeDisposable. onCreateView binds the
 * views, installs an empty adapter and asks the presenter for sizes, and mIssuesSizeObserver swaps
 * the result into the adapter. Delete taps on a row arrive in onIssueContentDeleted, and a
 * confirmed deletion refetches the list through the same size observer. Every subscription goes
 * into mCompositeDisposable, which onDestroy disposes.
 */
package com.valronor.stmj.jat.newsstand.amgp.usage.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DividerItemDecoration;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.analytics.AnalyticsManager;
import com.valronor.stmj.jat.newsstand.amgp.issue.allissues.model.IssueInfo;
import com.valronor.stmj.jat.newsstand.amgp.theme.model.ThemeModel;
import com.valronor.stmj.jat.newsstand.amgp.usage.adapter.IssuesUsageRecyclerAdapter;
import com.valronor.stmj.jat.newsstand.amgp.usage.model.JournalSizeBean;
import com.valronor.stmj.jat.newsstand.amgp.usage.presenter.UsagePresenter;
import com.valronor.stmj.jat.newsstand.amgp.utils.UIUtils;

import io.reactivex.SingleObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link IssuesUsageFragment}, shows all the individual issue details corresponding to a
 * particular journal and their related data/ multimedia size.
 */
public class IssuesUsageFragment extends Fragment implements IssuesUsageRecyclerAdapter.OnIssueContentDeletedListener {

    /**
     * Bundle keys written by newInstance and read back in onCreate; a key changed in one place
     * only leaves the matching field null.
     */
    private static final String JOURNAL_ISSN = "journalIssn";
    private static final String JOURNAL_NAME = "journalName";
    private static final String JOURNAL_ID = "journalId";

    private String mJournalIssn;
    private String mJournalName;
    private String mJournalId;

    /**
     * Host activity, set in onAttach and reset to null in onDetach.
     */
    private OnIssueUsageScreenOpenedListener mListener;
    private ThemeModel mThemeModel;
    private UsagePresenter mPresenter;
    /**
     * Collects the subscriptions of both observers so that onDestroy can cancel every pending
     * presenter call at once.
     */
    private io.reactivex.disposables.CompositeDisposable mCompositeDisposable;

    @BindView(R.id.usage_title)
    TextView tvIssuesUsageScreenHeader;
    @BindView(R.id.usage_issues_list)
    RecyclerView rvIssueUsageList;
    @BindView(R.id.no_issues_found)
    TextView tvNoIssuesDownloaded;


    private IssuesUsageRecyclerAdapter mAdapter;
    /**
     * Receives the per-issue size list. On error the list is hidden and the "no issues" text is
     * shown; on success the reverse happens and the items go to the adapter as they are.
     */
    private SingleObserver<List<Object>> mIssuesSizeObserver = new SingleObserver<List<Object>>() {
        @Override
        public void onError(Throwable e) {
            rvIssueUsageList.setVisibility(View.GONE);
            tvNoIssuesDownloaded.setVisibility(View.VISIBLE);
        }

        @Override
        public void onSubscribe(io.reactivex.disposables.Disposable d) {
            // mCompositeDisposable exists only after onCreate, so a fetch started earlier would
            // throw a NullPointerException here.
            mCompositeDisposable.add(d);
        }

        @Override
        public void onSuccess(List<Object> objectList) {
            tvNoIssuesDownloaded.setVisibility(View.GONE);
            rvIssueUsageList.setVisibility(View.VISIBLE);
            mAdapter.swapAdapter(objectList);
        }

    };
    /**
     * Receives the result of the deletion confirmation. An error is ignored, so the list keeps its
     * old sizes.
     */
    private SingleObserver<Boolean> mIssueDeletionObserver = new SingleObserver<Boolean>() {
        @Override
        public void onError(Throwable e) {
        }

        @Override
        public void onSubscribe(io.reactivex.disposables.Disposable d) {
            mCompositeDisposable.add(d);
        }

        // After a deletion the sizes are fetched again into mIssuesSizeObserver, so the list shows
        // the reduced totals before the confirmation snackbar appears.
        @Override
        public void onSuccess(Boolean aBoolean) {
            // Track contents deletion analytics
            AnalyticsManager.getInstance().tagGenericDelete(getActivity());
            // Refresh List
            mPresenter.fetchIndividualIssuesFileSizeInfo(getContext(), mJournalId, mIssuesSizeObserver);
            // This snackbar uses the theme's primary colour, while the nothing-to-delete snackbar
            // and the confirmation use the accent colour.
            UIUtils.showSnackBar(getContext(), getView(), getString(R.string.issue_deleted_successfully), -1, mThemeModel.getColorPrimary());
        }

    };

    public IssuesUsageFragment() {
        // Required empty public constructor
    }

    /**
     * Stores all three values as arguments, so the fragment can be rebuilt through the empty
     * constructor and still find its journal.
     */
    public static IssuesUsageFragment newInstance(String journalId, String journalName, String journalIssn) {
        IssuesUsageFragment fragment = new IssuesUsageFragment();
        Bundle args = new Bundle();
        args.putString(JOURNAL_ID, journalId);
        args.putString(JOURNAL_NAME, journalName);
        args.putString(JOURNAL_ISSN, journalIssn);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnIssueUsageScreenOpenedListener; any other context makes
        // attaching fail at once with a RuntimeException.
        if (context instanceof OnIssueUsageScreenOpenedListener) {
            mListener = (OnIssueUsageScreenOpenedListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the three fields stay null, and the presenter then receives a null
        // journal id and ISSN.
        if (getArguments() != null) {
            mJournalId = getArguments().getString(JOURNAL_ID);
            mJournalName = getArguments().getString(JOURNAL_NAME);
            mJournalIssn = getArguments().getString(JOURNAL_ISSN);
        }
        // Built here, before onCreateView starts the first fetch, because both observers add their
        // subscriptions to it.
        mCompositeDisposable = new io.reactivex.disposables.CompositeDisposable();
        mPresenter = new UsagePresenter();
        // The theme is looked up by ISSN, so this line must follow the argument reading above.
        mThemeModel = mPresenter.getThemeModel(getContext(), mJournalIssn);
        mPresenter.sendAnalytics(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_issues_usage, container, false);
        // Binding has to come first, because setUpViews and setUpAdapter use the bound views.
        ButterKnife.bind(this, view);
        setUpViews();
        setUpAdapter();
        // The fetch starts only after setUpAdapter, so mAdapter is non-null when onSuccess swaps
        // data into it.
        mPresenter.fetchIndividualIssuesFileSizeInfo(getContext(), mJournalId, mIssuesSizeObserver);
        mPresenter.sendAnalytics(getActivity(), mJournalIssn, mJournalName, true);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels pending fetches and deletions, so that their observers no longer touch views or
        // call getString after destruction.
        mCompositeDisposable.dispose();
        mPresenter.sendAnalytics(false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    private void setUpViews() {
        tvIssuesUsageScreenHeader.setText(mJournalName);
    }

    /**
     * Initializes the list of all issues with their respective content size and sets the
     * delete listener.
     */
    private void setUpAdapter() {
        rvIssueUsageList.setLayoutManager(new LinearLayoutManager(getContext()));
        DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(getContext(),
                LinearLayoutManager.VERTICAL);
        // Replaces the default divider with the list_divider_line drawable.
        mDividerItemDecoration.setDrawable(androidx.core.content.ContextCompat.getDrawable(getContext(), R.drawable.list_divider_line));
        rvIssueUsageList.addItemDecoration(mDividerItemDecoration);

        // The adapter starts with an empty list and is filled by swapAdapter. Passing this makes
        // the row delete actions call onIssueContentDeleted.
        mAdapter = new IssuesUsageRecyclerAdapter(new ArrayList<>(), mThemeModel, this);
        rvIssueUsageList.setAdapter(mAdapter);
    }

    /**
     * Listener which gets called when some content is deleted for a particular issue
     *
     * @param contentLayout view that was on the screen when the content was deleted
     * @param issueInfo     issue info which was deleted
     */
    @Override
    public void onIssueContentDeleted(View contentLayout, IssueInfo issueInfo) {
        // Show Snack bar if there is nothing to delete
        if (Long.parseLong(issueInfo.getTotalSize()) == 0) {
            // totalSize is a string parsed as a long. For example "0" shows this snackbar on the
            // tapped row, while a string that is not a number throws NumberFormatException.
            UIUtils.showSnackBar(getContext(), contentLayout, getString(R.string.alert_nothing_to_delete), -1, mThemeModel.getColorAccent());
        } else {
            // A size above zero hands off to the presenter's confirmation, and its outcome reaches
            // mIssueDeletionObserver.
            mPresenter.showIssueDeletionConfirmation(getContext(), mJournalId, issueInfo, mThemeModel.getColorAccent(), mIssueDeletionObserver);
        }
    }

    /**
     * Interface for this fragment for communicating with the host activity.
     */
    public interface OnIssueUsageScreenOpenedListener {
        /**
         * Called when this fragment is opened.
         *
         * @param view           view object that needs to be used in shared element transition
         * @param journalSizeBean journal size bean object for the journal that was selected for
         *                       showing contents usage details
         */
        void onIssueUsageScreenOpened(View view, JournalSizeBean journalSizeBean);
    }
}
