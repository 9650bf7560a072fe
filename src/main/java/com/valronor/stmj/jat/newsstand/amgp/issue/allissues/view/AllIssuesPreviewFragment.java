/*
 * Shows a preview of a journal's issues and routes the user's actions on them. onCreate builds a
 * presenter from the fragment arguments. onCreateView binds the views, builds the adapter, applies
 * the journal theme and loads issues from the API when online or from the database otherwise;
 * mIssueInteractionObserver then fills the adapter and the counts. Adapter callbacks open the
 * table of contents through the host listener, or send downloads and deletes to the presenter,
 * whose results return through the matching SingleObserver fields. If a download needs a login, a
 * dialog starts LoginActivity and onActivityResult retries the download. Every subscription is
 * collected in a CompositeDisposable that lives from onAttach to onDetach, and the download
 * listener is registered only between onResume and onPause.
 */
package com.valronor.stmj.jat.newsstand.amgp.issue.allissues.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DefaultItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.accesscontrol.AccessParameters;
import com.valronor.stmj.jat.newsstand.amgp.dialog.CustomDialog;
import com.valronor.stmj.jat.newsstand.amgp.issue.allissues.adapter.AllIssuesVerticalListAdapter;
import com.valronor.stmj.jat.newsstand.amgp.issue.allissues.callback.OnIssueItemInteractionListener;
import com.valronor.stmj.jat.newsstand.amgp.issue.allissues.model.AllIssuesVerticalItem;
import com.valronor.stmj.jat.newsstand.amgp.issue.allissues.model.IssueDeleteModel;
import com.valronor.stmj.jat.newsstand.amgp.issue.allissues.model.IssueInfo;
import com.valronor.stmj.jat.newsstand.amgp.issue.allissues.presenter.AllIssuesPresenter;
import com.valronor.stmj.jat.newsstand.amgp.journal.view.JournalBaseFragment;
import com.valronor.stmj.jat.newsstand.amgp.journal.view.JournalFragment;
import com.valronor.stmj.jat.newsstand.amgp.login.model.LoginNavigationModel;
import com.valronor.stmj.jat.newsstand.amgp.login.view.LoginActivity;
import com.valronor.stmj.jat.newsstand.amgp.utils.AppUtils;
import com.valronor.stmj.jat.newsstand.amgp.utils.UIUtils;

import io.reactivex.SingleObserver;

import java.util.List;
import java.util.Map;

public class AllIssuesPreviewFragment extends JournalBaseFragment {
    /**
     * Bundle keys written by newInstance and read back in onCreate; both sides must use the same
     * key for the presenter to receive the value.
     */
    private static final String ARG_PARAM_JOURNAL_ISSN = "arg_param_journal_issn";
    private static final String ARG_PARAM_JOURNAL_ID = "arg_param_journal_id";
    private static final String ARG_PARAM_JOURNAL_ACCESS_TYPE = "arg_param_journal_access_type";

    @BindView(R.id.tvAllIssuesViewAll) TextView tvAllIssuesViewAll;
    @BindView(R.id.tvAllIssuesCount) TextView tvAllIssuesCount;
    @BindView(R.id.fragment_all_issues_rv_year_issues_list) RecyclerView mRvAllIssues;
    @BindView(R.id.ivNoIssues) ImageView mIvEmptyView;
    @BindView(R.id.pbAllIssuesProgress) ProgressBar pbIssueProgress;
    @BindView(R.id.rlNoIssues) View rlNoIssues;
    @BindView(R.id.nsvAllIssuesPreview) View mContentContainer;
    @BindView(R.id.layout_footer_all_issues_tv_footer) TextView tvAllIssuesFooter;
    @BindView(R.id.rlAllIssuesPreviewInfoContainer) View rlAllIssuesPreviewInfoContainer;

    /**
     * Created in onCreate. It holds the journal ISSN, id, access type, theme and issue lookups
     * used by every observer below.
     */
    private AllIssuesPresenter mPresenter;
    private AllIssuesVerticalListAdapter mAdapter;
    /**
     * Each observer's onSubscribe adds its Disposable here, so pending work ends when onDetach
     * disposes it. A disposed CompositeDisposable also disposes anything added to it later.
     */
    private io.reactivex.disposables.CompositeDisposable mCompositeDisposable;
    /**
     * Receives the issues produced by loadData, a list of IssueInfo per string key, and turns them
     * into the preview list.
     */
    private SingleObserver<Map<String, List<IssueInfo>>> mIssueInteractionObserver =
            new SingleObserver<Map<String, List<IssueInfo>>>() {

            /**
             * UI thread
             */
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {
                mCompositeDisposable.add(d);
            }

            /**
             * UI thread
             */
            @Override
            public void onSuccess(Map<String, List<IssueInfo>> result) {
                // The presenter converts the map into the preview's section items.
                // setupAllIssuesAdapter stores them and hides the progress view.
                setupAllIssuesAdapter(mPresenter.getAllIssuesVerticalItemListForPreviewScreen(result));
                // The count is the size of the first section's issue list, and get(0) assumes at
                // least one section exists. For example, 6 issues in that section format the count
                // text with 6.
                tvAllIssuesCount.setText(getString(R.string.text_all_issues_count_value,
                        mAdapter.getAllIssuesVerticalItemList().get(0).getIssueInfoList().size()));
                // The view-all link and the footer both show the presenter's total issue count
                // rather than the preview count.
                tvAllIssuesViewAll.setText(getString(R.string.text_all_issues_view_all_count,
                        mPresenter.getIssueCount()));
                tvAllIssuesFooter.setText(getString(R.string.text_all_issues_view_all_count,
                        mPresenter.getIssueCount()));
            }

            /**
             * UI thread
             */
            @Override
            public void onError(Throwable e) {
                // Switches the same three views that loadData passed to showProgress into the
                // error state.
                UIUtils.showError(true, getContext(),
                        mContentContainer,
                        rlNoIssues,
                        pbIssueProgress);
            }
        };

    /**
     * The issue, bookmark and notes taps go through openIssueToc with tab flags. Download and
     * cancel go to the presenter, and delete is checked first.
     */
    private OnIssueItemInteractionListener onAdapterItemInteractionListener = new OnIssueItemInteractionListener() {
        @Override
        public void onIssueClicked(int sectionPosition, int itemPosition, View v, IssueInfo issueInfo) {
            openIssueToc(v, issueInfo, false, false);
        }

        @Override
        public void onBookmarkClicked(int sectionPosition, int itemPosition, View v, IssueInfo issueInfo) {
            openIssueToc(v, issueInfo, true, false);
        }

        @Override
        public void onNotesClicked(int sectionPosition, int itemPosition, View v, IssueInfo issueInfo) {
            openIssueToc(v, issueInfo, false, true);
        }

        @Override
        public void onCancelIssueDownload(int sectionPosition, int itemPosition, View v, IssueInfo issueInfo) {
            mPresenter.cancelIssueDownload(getActivity(), issueInfo, mAdapter);
        }

        @Override
        public void onDownloadIssueClicked(int sectionPosition, int itemPosition, View v, IssueInfo issueInfo) {
            mPresenter.handleIssueDownloadOperation(getActivity(), v, issueInfo, mIssueAccessParametersObserver);
        }

        @Override
        public void onDeleteArticlesInIssue(int sectionPosition, int itemPosition, IssueInfo issueInfo) {
            // Deletion is refused when every downloaded article is bookmarked or noted. For
            // example, 5 downloaded with 3 bookmarks and 2 notes gives 5 == 3 + 2, so only a
            // snackbar in the theme's primary color appears. Otherwise the delete result comes
            // back through mIssueDeleteObserver.
            if (issueInfo.getTotalDownloadArticle() == issueInfo.getBookmarkCount() + issueInfo.getTotalNotes()) {
                UIUtils.showSnackBar(getActivity(),
                        mContentContainer,
                        getString(R.string.issue_delete_on_bookmarked_noted_articles_pending),
                        -1,
                        mPresenter.getTheme().getColorPrimary());
            } else {
                IssueDeleteModel model = new IssueDeleteModel(sectionPosition,
                        itemPosition,
                        -1,
                        issueInfo);
                mPresenter.handleIssueDeleteOperation(getActivity(), model, mIssueDeleteObserver);
            }
        }

        @Override
        public void onOpenAllIssues(String header, View v) {
            // Without a host listener the tap is ignored. The transition name is set on the view
            // before it is handed over, so the shared-element transition can find it.
            if (mListener == null) return;
            ViewCompat.setTransitionName(v, getString(R.string.transition_string_all_issues));
            mListener.onOpenAllIssuesFragment(header, v);
        }
    };

    /**
     * The flags choose the tab to open: an issue tap passes both false, a bookmark tap sets the
     * first and a notes tap sets the second.
     */
    private void openIssueToc(View v, IssueInfo issueInfo, boolean isBookmarksTab, boolean isNotesTab) {
        if (mListener == null)
            return;
        ViewCompat.setTransitionName(v, getString(R.string.transition_string_issue_toc));
        mListener.onOpenTocFragment(v, issueInfo, isBookmarksTab, isNotesTab);
    }

    /**
     * Receives access-check results both for taps on the download button and for the retry after
     * login in onActivityResult.
     */
    private SingleObserver<AccessParameters> mIssueAccessParametersObserver = new SingleObserver<AccessParameters>() {
        @Override
        public void onSubscribe(io.reactivex.disposables.Disposable d) {
            mCompositeDisposable.add(d);
        }

        @Override
        public void onSuccess(final AccessParameters accessParameters) {
            // The issue is found again by its PII, and one the presenter no longer returns ends
            // the handling.
            IssueInfo issueInfo = mPresenter.getIssueInfo(accessParameters.issuePii);
            if (issueInfo == null) return;
            // Statuses 42, 43 and 44 only refresh the issue's info and its row with the reported
            // status. Any other status goes through the network and login checks below.
            switch (accessParameters.issueDownloadStatus) {
                case 42:
                case 43:
                case 44: {
                    handleIssueDownloadView(accessParameters.issuePii);
                    issueInfo.setDownloadStatus(accessParameters.issueDownloadStatus);
                    mAdapter.updateItemAtPosition(issueInfo);
                }
                break;

                default: {
                    // Without a network connection only a snackbar is shown, and the issue's
                    // status is left unchanged.
                    if (!AppUtils.checkNetwork(getActivity())) {
                        UIUtils.showSnackBar(getActivity(),
                                mContentContainer,
                                R.string.error_check_your_connection,
                                -1);
                    } else {
                        if (accessParameters.isLoginNeeded) {
                            // The issue is stored in the presenter before the dialog opens, so
                            // that onActivityResult can get it back with getIssueInfoForDownload
                            // after a successful login.
                            mPresenter.setIssueInfoForDownload(issueInfo);
                            mPresenter.displayLoginDialog(getActivity(),
                                    mRvAllIssues,
                                    accessParameters,
                                    onDialogButtonClickListener);
                        } else {
                            // The status is set to 42 and copied onto the issue so the row changes
                            // as soon as the download is requested.
                            accessParameters.issueDownloadStatus = 42;
                            mPresenter.downloadIssue(getActivity(), mRvAllIssues, accessParameters.issuePii);

                            issueInfo.setDownloadStatus(accessParameters.issueDownloadStatus);
                            mAdapter.updateItemAtPosition(issueInfo);
                        }
                    }
                }
                break;
            }
        }

        @Override
        public void onError(Throwable e) {
            // Errors are only logged, and the row keeps its current state.
            Log.e(AllIssuesPreviewFragment.class.getSimpleName(),
                    "Rx error on Issue Access Observer, " + e.getMessage(), e);
        }
    };

    /**
     * Only the existing-member button acts. It starts LoginActivity for a result, carrying the
     * ISSN from the dialog's access parameters. The result arrives in onActivityResult under
     * REQUEST_LOGIN, and any other button does nothing.
     */
    private CustomDialog.OnDialogButtonClickListener onDialogButtonClickListener =
            (customDialog, whichButton) -> {
        switch (whichButton){
            case R.id.d_iao_button_existing_member:{

                Intent loginActivityIntent = new Intent(getActivity(),
                        LoginActivity.class);

                LoginNavigationModel model = new LoginNavigationModel(
                        customDialog.getAccessParameters().journalISSN);
                loginActivityIntent.putExtra(getString(R.string.EXTRA_LOGIN_NAVIGATION_MODEL), model);

                startActivityForResult(loginActivityIntent,
                        getResources().getInteger(R.integer.REQUEST_LOGIN));
            }
            break;
        }
    };

    /**
     * Result 1 shows success, refreshes the row, asks a parent JournalFragment to update and sends
     * analytics. Result 2 shows a failure snackbar, and any other result is ignored.
     */
    private SingleObserver<IssueDeleteModel> mIssueDeleteObserver = new SingleObserver<IssueDeleteModel>() {
        @Override
        public void onSubscribe(io.reactivex.disposables.Disposable d) {
            mCompositeDisposable.add(d);
        }

        @Override
        public void onSuccess(IssueDeleteModel issueDeleteModel) {
            switch (issueDeleteModel.getResult()) {
                case 1: {
                    UIUtils.showSnackBar(getActivity(),
                            mContentContainer,
                            R.string.issue_deleted_successfully,
                            -1);
                    mAdapter.updateItemAtPosition(issueDeleteModel.getIssueInfo());
                    updateChildFragments();
                    mPresenter.sendAnalyticsForIssueDelete(getContext(),
                            issueDeleteModel.getIssueInfo().getIssuePII());
                }
                break;
                case 2: {
                    UIUtils.showSnackBar(getActivity(),
                            mContentContainer,
                            R.string.message_wrong_on_content_deletion,
                            -1);
                }
                break;
            }
        }

        @Override
        public void onError(Throwable e) {
            UIUtils.showSnackBar(getActivity(),
                    mContentContainer,
                    "Error on issue deletion.",
                    -1);
        }
    };

    /**
     * Fed by the download listener registered in onResume. Each emitted issue refreshes its row
     * and sends download analytics.
     */
    private SingleObserver<IssueInfo> mIssueArticleDownloadObserver = new SingleObserver<IssueInfo>() {
        @Override
        public void onSubscribe(io.reactivex.disposables.Disposable d) {
            mCompositeDisposable.add(d);
        }

        @Override
        public void onSuccess(IssueInfo issueInfo) {
            mAdapter.updateItemAtPosition(issueInfo);
            mPresenter.sendAnalyticsForIssueDownload(getContext(), issueInfo.getIssuePII());
        }

        @Override
        public void onError(Throwable e) {

        }
    };

    /**
     * Asks the presenter for fresh issue info and refreshes the row on the main thread. The
     * subscription is tracked so it ends on detach, and the adapter check covers a callback that
     * arrives without an adapter.
     */
    private void handleIssueDownloadView(String issuePii) {
        IssueInfo issueInfo = mPresenter.getIssueInfo(issuePii);
        if (issueInfo == null) return;
        mCompositeDisposable.add(
                mPresenter.getUpdatedIssueInfo(getContext().getApplicationContext(), issueInfo)
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe((IssueInfo info) -> {
                            if (mAdapter == null) return;
                            mAdapter.updateItemAtPosition(issueInfo);
                        }, e -> Log.e(AllIssuesPreviewFragment.class.getSimpleName(),
                                "Rx error on issue info update, " + e.getMessage(), e))
        );
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful login for REQUEST_LOGIN continues. The issue stored by the
        // login-needed branch is then access-checked again, with the result going back through
        // mIssueAccessParametersObserver.
        if (requestCode == getResources().getInteger(R.integer.REQUEST_LOGIN) &&
                resultCode == getResources().getInteger(R.integer.LOGIN_SUCCESSFUL)) {

            // The retry needs the fragment's activity, so it stops when the fragment is no longer
            // added.
            if (!isAdded()) return;
            mPresenter.requestIssueDownloadWithAccessCheck(getActivity(),
                    mRvAllIssues,
                    mPresenter.getIssueInfoForDownload(),
                    mIssueAccessParametersObserver);
        }
    }

    public AllIssuesPreviewFragment() {
        // Required empty public constructor
    }

    /**
     * The values are stored in the arguments Bundle, which Android keeps when it re-creates the
     * fragment, and onCreate copies them into the presenter.
     */
    public static AllIssuesPreviewFragment newInstance(int journalId, String issn, String journalAccessType) {
        AllIssuesPreviewFragment fragment = new AllIssuesPreviewFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM_JOURNAL_ISSN, issn);
        args.putInt(ARG_PARAM_JOURNAL_ID, journalId);
        args.putString(ARG_PARAM_JOURNAL_ACCESS_TYPE, journalAccessType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A new container is needed on each attach, because onDetach disposed the previous one.
        mCompositeDisposable = new io.reactivex.disposables.CompositeDisposable();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter must exist before onCreateView, where initAdapter and
        // setupThemeBasedOnJournal read its theme. Without arguments the presenter keeps its own
        // defaults.
        mPresenter = new AllIssuesPresenter();

        if (getArguments() != null) {
            mPresenter.setIssn(getArguments().getString(ARG_PARAM_JOURNAL_ISSN));
            mPresenter.setJournalId(getArguments().getInt(ARG_PARAM_JOURNAL_ID));
            mPresenter.setAccessType(getArguments().getString(ARG_PARAM_JOURNAL_ACCESS_TYPE));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_allissues_preview, container, false);
        // Views must be bound before the following calls touch them, and the adapter must exist
        // before loadData, whose observer fills mAdapter.
        ButterKnife.bind(this, rootView);
        initAdapter();
        setupThemeBasedOnJournal();
        loadData();
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mCompositeDisposable != null && !mCompositeDisposable.isDisposed())
            mCompositeDisposable.dispose();
    }

    private void initAdapter() {
        LinearLayoutManager verticalLinearLayoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false);
        mRvAllIssues.setLayoutManager(verticalLinearLayoutManager);
        mRvAllIssues.setItemAnimator(new DefaultItemAnimator());
        mRvAllIssues.setHasFixedSize(false);
        // The adapter reports taps to onAdapterItemInteractionListener and is colored with the
        // presenter's theme.
        mAdapter = new AllIssuesVerticalListAdapter(mPresenter.getTheme(),
                onAdapterItemInteractionListener,
                true);
        mRvAllIssues.setAdapter(mAdapter);
    }

    private void loadData() {
        // Progress is shown first. It is hidden by setupAllIssuesAdapter on success or replaced by
        // the error state in onError.
        UIUtils.showProgress(true,
                getContext(),
                mContentContainer,
                rlNoIssues,
                pbIssueProgress);

        // Fetch from the API when online, otherwise from the local database
        (AppUtils.checkNetwork(getContext()) ?
                mPresenter.callAllIssuesMetadataApi(getActivity().getApplicationContext()) :
                mPresenter.fetchAllIssuesFromDb(getActivity().getApplicationContext(),
                        mPresenter.getJournalId(),
                        mPresenter.getIssn(),
                        mPresenter.getAccessType()))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(mIssueInteractionObserver);
    }

    /**
     * The data is set before progress is hidden, so the list is never shown empty between the two
     * calls.
     */
    private void setupAllIssuesAdapter(List<AllIssuesVerticalItem> items) {
        mAdapter.setData(items);
        UIUtils.showProgress(false,
                getContext(),
                mContentContainer,
                rlNoIssues,
                pbIssueProgress);
    }

    /**
     * The view-all text, the footer and the icon all open the full list with an empty header. The
     * adapter's onOpenAllIssues passes its own header instead.
     */
    @OnClick({R.id.tvAllIssuesViewAll, R.id.layout_footer_all_issues_tv_footer, R.id.ivAllIssuesViewAll})
    public void onIssueClicked(View view) {
        if (mListener == null) return;
        ViewCompat.setTransitionName(view, getString(R.string.transition_string_all_issues));
        mListener.onOpenAllIssuesFragment("", view);
    }

    private void setupThemeBasedOnJournal() {

        // The theme colors are strings parsed by Color.parseColor, which throws
        // IllegalArgumentException for text it cannot parse.
        rlAllIssuesPreviewInfoContainer.setBackgroundColor(Color.parseColor(mPresenter.getTheme().getColorPrimary()));


        // mutate() gives this view its own drawable state, so the tint does not change other users
        // of the same drawable resource.
        androidx.core.graphics.drawable.DrawableCompat.setTint(mIvEmptyView.getDrawable().mutate(),
                androidx.core.content.ContextCompat.getColor(getActivity(), R.color.colorGenericText));

        tvAllIssuesFooter.setTextColor(Color.parseColor(mPresenter.getTheme().getColorAccent()));
    }

    /**
     * Called from outside to refresh the preview. The presenter re-derives items from the
     * adapter's current list, and a null or empty result leaves the list as it is. Nothing runs
     * unless the fragment is added and has an activity.
     */
    public void updateAllIssuesPreviewScreen() {
        if (isAdded() && (getActivity() != null))
            mCompositeDisposable.add(
                    mPresenter.updateAllIssuesScreen(getActivity(), mAdapter.getAllIssuesVerticalItemList())
                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(rvItems -> {
                                        if (mAdapter != null && rvItems != null && !rvItems.isEmpty())
                                            mAdapter.updateAllIssueItems(rvItems);
                                    },
                                    e -> Log.e(getClass().getName(),
                                            "RxError on updateAllIssuesPreviewScreen in " +
                                                    getClass().getSimpleName() + " : " + e.getMessage(), e)));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so download events reach
        // mIssueArticleDownloadObserver only while the fragment is resumed.
        mPresenter.unregisterDownloadActionChangeListener(getActivity().getApplicationContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.registerDownloadActionChangeListener(getActivity().getApplicationContext(), mIssueArticleDownloadObserver);
    }

    private void updateChildFragments() {
        // Only a parent that is a JournalFragment is asked to update its screen fragments; this is
        // called after a successful delete.
        if (getParentFragment() != null && getParentFragment() instanceof JournalFragment) {
            ((JournalFragment) getParentFragment()).updateJournalScreenFragments();
        }
    }
}
