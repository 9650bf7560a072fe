/*
 * Shows every journal with its content size and passes the selected journal to the host activity.
 * onCreate reads the ISSN argument and builds the presenter and the CompositeDisposable.
 * onCreateView binds the list, creates the adapter with the theme for that ISSN and asks the
 * presenter for per-journal sizes, which mJournalSizeListener swaps into the adapter. Tapping a
 * row sets a shared-element transition name and calls the host's onJournalUsageScreenOpened. The
 * sizes are fetched again whenever the fragment is shown after being hidden.
 */
package com.valronor.stmj.jat.newsstand.amgp.usage.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DividerItemDecoration;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.usage.adapter.UsageRecyclerAdapter;
import com.valronor.stmj.jat.newsstand.amgp.usage.model.JournalSizeBean;
import com.valronor.stmj.jat.newsstand.amgp.usage.presenter.UsagePresenter;

import io.reactivex.SingleObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link MultiJournalUsageFragment} creates the usage list screen.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class MultiJournalUsageFragment extends Fragment implements IssuesUsageFragment.OnIssueUsageScreenOpenedListener {

    /**
     * Bundle key written by newInstance and read in onCreate.
     */
    private static final String JOURNAL_ISSN = "journalIssn";

    private UsagePresenter mPresenter;
    private io.reactivex.disposables.CompositeDisposable mCompositeDisposable;
    private String mJournalIssn;
    private OnJournalUsageScreenOpenedListener mListener;

    @BindView(R.id.usage_journals_list)
    RecyclerView rvUsageJournals;

    private UsageRecyclerAdapter mAdapter;
    /**
     * An error is only logged, so the list keeps its previous contents, which are empty on the
     * first load.
     */
    private SingleObserver<List<JournalSizeBean>> mJournalSizeListener = new SingleObserver<List<JournalSizeBean>>() {

        @Override
        public void onError(Throwable e) {
            Log.e(MultiJournalUsageFragment.class.getSimpleName(), "Rx Error on multi journal content size observer", e);
        }

        @Override
        public void onSubscribe(io.reactivex.disposables.Disposable d) {
            // Registered for disposal in onDestroy; this needs mCompositeDisposable from onCreate.
            mCompositeDisposable.add(d);
        }

        @Override
        public void onSuccess(List<JournalSizeBean> journalSizeBeanList) {
            mAdapter.swapAdapter(journalSizeBeanList);
        }

    };

    private UsageRecyclerAdapter.UsageJournalListener mJournalListener = new UsageRecyclerAdapter.UsageJournalListener() {
        @Override
        public void onJournalSelected(View view, JournalSizeBean journalSizeBean) {
            // The transition name is set on the tapped view just before it goes to the host, so
            // the host can use it as the shared element.
            ViewCompat.setTransitionName(view, getString(R.string.transition_string_single_journal_usage));
            mListener.onJournalUsageScreenOpened(view, journalSizeBean);
        }

    };

    public MultiJournalUsageFragment() {
        // Required empty public constructor
    }

    public static MultiJournalUsageFragment newInstance(String journalIssn) {
        MultiJournalUsageFragment fragment = new MultiJournalUsageFragment();
        Bundle args = new Bundle();
        args.putString(JOURNAL_ISSN, journalIssn);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement OnJournalUsageScreenOpenedListener fails the cast, and
        // the exception is rethrown with a message naming the required interface.
        try {
            mListener = (OnJournalUsageScreenOpenedListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnJournalUsageScreenOpenedListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mJournalIssn = getArguments().getString(JOURNAL_ISSN);
        }
        mCompositeDisposable = new io.reactivex.disposables.CompositeDisposable();
        mPresenter = new UsagePresenter();
        mPresenter.sendAnalytics(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_multi_journal_usage, container, false);
        ButterKnife.bind(this, view);
        setUpAdapter();
        mPresenter.fetchJournalFilesizeInfo(getContext(), mJournalSizeListener);
        // Passes null ISSN and name with false, while the issues screen passes its journal's ISSN
        // and name with true.
        mPresenter.sendAnalytics(getActivity(), null, null, false);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.sendAnalytics(false);
        // Checks first whether the disposable is already disposed; disposing it cancels any size
        // fetch still running.
        if (!mCompositeDisposable.isDisposed()) {
            mCompositeDisposable.dispose();
        }
        // Clearing the presenter makes onHiddenChanged skip the fetch if it runs after
        // destruction.
        mPresenter = null;
    }

    @Override
    public void onIssueUsageScreenOpened(View view, JournalSizeBean journalSizeBean) {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // isHidden() is checked instead of the argument, and the fetch runs only when the fragment
        // is visible again and the presenter still exists. This brings the sizes up to date with
        // changes made while hidden.
        if (!isHidden()) {
            if (mPresenter != null) {
                mPresenter.fetchJournalFilesizeInfo(getContext(), mJournalSizeListener);
            }
        }
    }

    /**
     * Sets up the recycler view with journals list.
     */
    private void setUpAdapter() {
        rvUsageJournals.setLayoutManager(new LinearLayoutManager(getContext()));
        DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(getContext(),
                LinearLayoutManager.VERTICAL);
        rvUsageJournals.addItemDecoration(mDividerItemDecoration);
        // The theme comes from the presenter, which onCreate has already built by the time
        // onCreateView calls this.
        mAdapter = new UsageRecyclerAdapter(getContext(), new ArrayList<>(), mJournalIssn, mJournalListener,
                mPresenter.getThemeModel(getContext(), mJournalIssn));

        rvUsageJournals.setAdapter(mAdapter);
    }

    /**
     * Interface for this fragment for communicating with the host activity.
     */
    public interface OnJournalUsageScreenOpenedListener {
        /**
         * Called when this fragment is opened.
         *
         * @param view            view object that needs to be used in shared element transition
         * @param journalSizeBean journal size bean object for the journal that was selected for
         *                        showing contents usage details
         */
        void onJournalUsageScreenOpened(View view, JournalSizeBean journalSizeBean);
    }
}
