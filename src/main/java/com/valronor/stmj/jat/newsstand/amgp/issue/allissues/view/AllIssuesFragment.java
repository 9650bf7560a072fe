/*
 * Shows one journal's issues, grouped by year, in a vertical list, with a spinner that filters
 * them, and per-issue actions to open, download, cancel or delete. onCreate builds the presenter
 * from the fragment arguments. onCreateView binds the views, creates the adapter, follows a push
 * deep link, tints the views, asks for the filter options and loads the issues. The issues come
 * from the API when online and from the database otherwise. Each async result comes back on the
 * main thread through a SingleObserver field that updates the adapter, the empty view or the count
 * text. Every subscription goes into one CompositeDisposable, which onDestroy disposes.
 */
package com.valronor.stmj.jat.newsstand.amgp.issue.allissues.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DefaultItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnItemSelected;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.accesscontrol.AccessParameters;
import com.valronor.stmj.jat.newsstand.amgp.dialog.CustomDialog;
import com.valronor.stmj.jat.newsstand.amgp.issue.allissues.adapter.AllIssuesFilterAdapter;
import com.valronor.stmj.jat.newsstand.amgp.issue.allissues.adapter.AllIssuesVerticalListAdapter;
import com.valronor.stmj.jat.newsstand.amgp.issue.allissues.callback.OnIssueItemInteractionListener;
import com.valronor.stmj.jat.newsstand.amgp.issue.allissues.model.AllIssuesTransferModel;
import com.valronor.stmj.jat.newsstand.amgp.issue.allissues.model.AllIssuesVerticalItem;
import com.valronor.stmj.jat.newsstand.amgp.issue.allissues.model.IssueDeleteModel;
import com.valronor.stmj.jat.newsstand.amgp.issue.allissues.model.IssueInfo;
import com.valronor.stmj.jat.newsstand.amgp.issue.allissues.presenter.AllIssuesPresenter;
import com.valronor.stmj.jat.newsstand.amgp.login.model.LoginNavigationModel;
import com.valronor.stmj.jat.newsstand.amgp.login.view.LoginActivity;
import com.valronor.stmj.jat.newsstand.amgp.theme.ThemeHelper;
import com.valronor.stmj.jat.newsstand.amgp.theme.model.ThemeModel;
import com.valronor.stmj.jat.newsstand.amgp.utils.AppUtils;
import com.valronor.stmj.jat.newsstand.amgp.utils.UIUtils;
import com.valronor.stmj.jat.newsstand.amgp.view.base.GenericBaseFragment;

import io.reactivex.SingleObserver;
import io.reactivex.functions.Consumer;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * The empty constructor is used when the system recreates the fragment, so all input must come
 * through the arguments Bundle that newInstance fills and onCreate reads back.
 */
public class AllIssuesFragment extends GenericBaseFragment {

    /**
     * This parameter is fragment factory method parameter to get all issues transfer data
     */
    public static final String ARG_PARAM_ALL_ISSUES_TRANSFER_MODEL = "arg_param_all_issues_transfer_model";
    /**
     * Each observer's onSubscribe and each inline subscribe adds to this container, so it must
     * exist before any load starts; onCreate creates it before onCreateView triggers the first
     * subscriptions.
     */
    private io.reactivex.disposables.CompositeDisposable mCompositeDisposable;
    /**
     * Holds the screen state that outlives single calls: the transfer model, theme, ISSN, selected
     * year, first-open flag and the issue waiting for download after login.
     */
    private AllIssuesPresenter mPresenter;
    /**
     * Created in initAdapter during onCreateView, so callbacks that can arrive earlier or later
     * check it for null before use.
     */
    private AllIssuesVerticalListAdapter mAdapter;
    /**
     * The fields below are filled by ButterKnife.bind in onCreateView and are null before the view
     * exists.
     */
    @BindView(R.id.rv_iaf_all_issues)
    RecyclerView mRvAllIssues;
    @BindView(R.id.rv_iaf_all_issues_empty_layout)
    View rlNoIssues;
    @BindView(R.id.tv_iaf_all_issues_empty_msg)
    TextView mTvEmptyView;
    @BindView(R.id.pb_iaf_issue_progress)
    ProgressBar pbIssueProgress;
    @BindView(R.id.spinner_iaf_all_issues_filter)
    Spinner spinnerAllIssuesFilter;
    @BindView(R.id.iv_iaf_all_issues_empty_icon)
    ImageView mIvEmptyView;
    @BindView(R.id.rl_iaf_all_issue_header_root)
    RelativeLayout rlAllIssuesHeaderContainer;
    @BindView(R.id.tv_iaf_all_issues_count)
    TextView tvAllIssuesCount;

    /*** onAdapterItemInteractionListener listener is used to handle/relay all the callbacks from adapter*/
    private OnIssueItemInteractionListener onAdapterItemInteractionListener = new OnIssueItemInteractionListener() {
        @Override
        public void onOpenAllIssues(String parentItemYear, View view) {
        }

        @Override
        public void onIssueClicked(int parentPosition, int childPosition, View view, IssueInfo issueInfo) {
            // Both flags false opens the table of contents without jumping to bookmarks or notes.
            openIssueToc(view, issueInfo, false, false);
        }

        @Override
        public void onBookmarkClicked(int parentPosition, int childPosition, View view, IssueInfo issueInfo) {
            openIssueToc(view, issueInfo, true, false);
        }

        @Override
        public void onNotesClicked(int parentPosition, int childPosition, View view, IssueInfo issueInfo) {
            openIssueToc(view, issueInfo, false, true);
        }

        @Override
        public void onDownloadIssueClicked(int parentPosition, int childPosition, View view, IssueInfo issueInfo) {
            // The presenter answers through mIssueAccessParametersObserver, which decides between
            // refreshing the status, asking for login and starting the download.
            mPresenter.handleIssueDownloadOperation(getActivity(), view, issueInfo, mIssueAccessParametersObserver);
        }

        @Override
        public void onCancelIssueDownload(int parentPosition, int childPosition, View view, IssueInfo issueInfo) {
            // The adapter is passed in so the presenter can refresh the cancelled row itself.
            mPresenter.cancelIssueDownload(getActivity(), issueInfo, mAdapter);
        }

        @Override
        public void onDeleteArticlesInIssue(int parentPosition, int childPosition, IssueInfo issueInfo) {
            //Single Delete All Issues Screen
            if (issueInfo.getTotalDownloadArticle() == (issueInfo.getBookmarkCount() + issueInfo.getTotalNotes())) {
                // Deleting is refused when every downloaded article is bookmarked or noted; for
                // example 5 downloaded, 3 bookmarked and 2 noted gives 5 == 5, so only the
                // snackbar is shown and nothing is deleted.
                UIUtils.showSnackBar(getActivity(), mRvAllIssues,
                        R.string.issue_delete_on_bookmarked_noted_articles_pending, 0,
                        mPresenter.getTheme().getColorPrimary());
            } else {
                // The model carries the row positions and the issue, and the presenter reports the
                // outcome in its result field to mIssueDeleteObserver.
                IssueDeleteModel issueDeleteModel = new IssueDeleteModel(parentPosition, childPosition, -1,
                        issueInfo);
                mPresenter.handleIssueDeleteOperation(getActivity(), issueDeleteModel, mIssueDeleteObserver);
            }
        }
    };
    /**
     * This observer is used to handle all issue deletion callbacks
     * UI will be shown or hidden
     * here as per the requirements.
     */
    private SingleObserver<IssueDeleteModel> mIssueDeleteObserver = new SingleObserver<IssueDeleteModel>() {

        // Registering the disposable lets onDestroy cancel a delete that is still running.
        @Override
        public void onSubscribe(Disposable d) {
            mCompositeDisposable.add(d);
        }

        @Override
        public void onSuccess(IssueDeleteModel issueDeleteModel) {
            // Only result 1 (success path) and result 2 (failure message) change the UI; any other
            // value is ignored silently.
            switch (issueDeleteModel.getResult()) {
                case 1:
                    UIUtils.showSnackBar(getActivity(), mRvAllIssues, R.string.issue_deleted_successfully,
                            -1);
                    //update deleted item in list
                    mAdapter.updateItemAtPosition(issueDeleteModel.getIssueInfo());
                    //Re-apply the filter in case the selected filter is the last one (downloaded issues)
                    if (spinnerAllIssuesFilter.getSelectedItemPosition() == (spinnerAllIssuesFilter.getAdapter().getCount() - 1)) {
                        // The list is filtered again only when the last spinner entry is selected.
                        // For example, with 3 entries and position 2 selected, the list is
                        // reloaded so the deleted issue leaves that filtered view.
                        mPresenter.filterIssuesBasedOnSelection(spinnerAllIssuesFilter.getSelectedItemPosition(),
                                mIssueInteractionObserver);
                    }
                    //Send Analytics for deleted issue
                    mPresenter.sendAnalyticsForIssueDelete(getContext(), issueDeleteModel.getIssueInfo().getIssuePII());
                    break;
                case 2:
                    UIUtils.showSnackBar(getActivity(), mRvAllIssues, R.string.message_wrong_on_content_deletion,
                            -1);
                    break;
            }
        }

        @Override
        public void onError(Throwable e) {
            // Any thrown error shows the same fixed text, whatever its cause.
            UIUtils.showSnackBar(getActivity(), mRvAllIssues, "Error on issue deletion.", -1);
        }
    };
    /**
     * This observer is used to handle all issue interactions callbacks
     * UI will be shown or hidden
     * here as per the requirements.
     */
    private SingleObserver<Map<String, List<IssueInfo>>> mIssueInteractionObserver = new SingleObserver<Map<String, List<IssueInfo>>>() {

        @Override
        public void onSubscribe(Disposable d) {
            mCompositeDisposable.add(d);
        }

        @Override
        public void onSuccess(Map<String, List<IssueInfo>> yearWiseIssueInfoMap) {
            // The spinner stays hidden until the first successful load, then remains visible.
            spinnerAllIssuesFilter.setVisibility(View.VISIBLE);
            //Case 1: when issues are not available on UI
            if (yearWiseIssueInfoMap.isEmpty()) {
                /**
                 *  For "Downloaded" || "Open Archive" Filter
                 */
                //setMessage as -> no downloaded issues
                if (spinnerAllIssuesFilter.getSelectedItemPosition() == (spinnerAllIssuesFilter.getCount() - 1)) {
                    // With 3 entries, position 2 gets the no-downloaded text and positions 0 or 1
                    // get the open-archive text. With 2 entries and position 0 selected, neither
                    // branch runs and the text set earlier stays.
                    mTvEmptyView.setText(getString(R.string.text_no_downloaded_issue));
                } else if (spinnerAllIssuesFilter.getCount() > 2 &&
                        spinnerAllIssuesFilter.getSelectedItemPosition() != (spinnerAllIssuesFilter.getCount() - 1)) {
                    mTvEmptyView.setText(getString(R.string.text_no_open_archive_issues));
                }
                // The empty layout replaces the list even though the load itself succeeded.
                UIUtils.showError(true, getContext(), mRvAllIssues, rlNoIssues, pbIssueProgress);
            } else {
                /**
                 * Case 2: Issues available on UI
                 */
                //Bind the data to adapter from Presenter
                setupAllIssuesAdapter(mPresenter.getAllIssuesVerticalItemList(yearWiseIssueInfoMap));
                // The count is read after the presenter has built the vertical items, so it
                // matches the map just shown.
                tvAllIssuesCount.setText(getString(R.string.text_all_issues_count_value,
                        mPresenter.getIssueCount()));
            }
        }

        @Override
        public void onError(Throwable e) {
            // Progress is hidden before the error layout is shown, and the count text goes back to
            // its plain resource so no stale number remains.
            UIUtils.showProgress(false, getContext(), mRvAllIssues, rlNoIssues, pbIssueProgress);
            UIUtils.showError(true, getContext(), mRvAllIssues, rlNoIssues, pbIssueProgress);
            //reset issue count
            tvAllIssuesCount.setText(R.string.text_all_issues_count);
        }
    };
    /**
     * This listener is used to handle issue download change callbacks
     * UI will be shown or hidden
     * here as per the requirements.
     */
    private SingleObserver<IssueInfo> mIssueArticleDownloadObserver = new SingleObserver<IssueInfo>() {
        @Override
        public void onSubscribe(Disposable d) {
            mCompositeDisposable.add(d);
        }

        @Override
        public void onSuccess(IssueInfo issueInfo) {
            // Called by the download change listener registered in onResume; the row is refreshed
            // before analytics are sent for the same issue PII.
            mAdapter.updateItemAtPosition(issueInfo);
            mPresenter.sendAnalyticsForIssueDownload(getContext(), issueInfo.getIssuePII());
        }

        @Override
        public void onError(Throwable e) {
            Log.e(getClass().getName(), "RxError on mIssueArticleDownloadObserver Call: " + e.getMessage(), e);
        }
    };
    /**
     * This observer is used to handle response of Filter Option Query Result
     * UI will be shown or hidden
     * here as per the requirements.
     */
    private SingleObserver<Boolean> mFilterOptionObserver = new SingleObserver<Boolean>() {
        @Override
        public void onSubscribe(Disposable d) {
            mCompositeDisposable.add(d);
        }

        @Override
        public void onSuccess(Boolean aBoolean) {
            // The open-archive flag is stored before the filter adapter is built, because
            // setupFilterAdapter reads its items from the presenter.
            mPresenter.setJournalOpenArchive(aBoolean);
            //Setup Filter options adapter
            setupFilterAdapter();
        }

        @Override
        public void onError(Throwable e) {
            Log.e(getClass().getName(), "RxError on isJournalContainsOpenArchiveIssues Call: " + e.getMessage(), e);
            // On failure the filter is still built, using whatever open-archive flag the presenter
            // already holds, so the spinner is never left without items.
            setupFilterAdapter();
        }
    };
    /**
     * This observer is used to handle the AccessParameters result of an issue:
     * it updates the download view, shows the login dialog if login is needed,
     * or starts the issue download.
     */
    private SingleObserver<AccessParameters> mIssueAccessParametersObserver = new SingleObserver<AccessParameters>() {
        @Override
        public void onSubscribe(Disposable d) {
            mCompositeDisposable.add(d);
        }

        @Override
        public void onSuccess(AccessParameters accessParameters) {
            // Results for an issue that the presenter no longer holds are dropped without any UI
            // change.
            IssueInfo issueInfo = mPresenter.getIssueInfo(accessParameters.issuePii);
            if (issueInfo == null) {
                return;
            }
            switch (accessParameters.issueDownloadStatus) {
                // For these three status codes nothing new is started: the stored issue info is
                // reloaded and the row shows the reported status.
                case 42:
                case 43:
                case 44:
                    handleIssueDownloadView(accessParameters.issuePii);
                    issueInfo.setDownloadStatus(accessParameters.issueDownloadStatus);
                    mAdapter.updateItemAtPosition(issueInfo);
                    break;
                default:
                    // All other statuses need the network, so an offline device stops here with a
                    // snackbar and the row is left unchanged.
                    if (!AppUtils.checkNetwork(getActivity())) {
                        UIUtils.showSnackBar(getActivity(), mRvAllIssues, R.string.error_check_your_connection,
                                -1);
                        return;
                    }
                    if (accessParameters.isLoginNeeded) {
                        //show login dialog
                        mPresenter.setIssueInfoForDownload(issueInfo);
                        mPresenter.displayLoginDialog(getActivity(), mRvAllIssues, accessParameters,
                                onDialogButtonClickListener);
                        return;
                    }
                    //user has access to issue, Start Issue download
                    accessParameters.issueDownloadStatus = 42;
                    mPresenter.downloadIssue(getActivity(), mRvAllIssues, accessParameters.issuePii);
                    issueInfo.setDownloadStatus(42);
                    Log.v("Issue", "mIssueAccessParametersObserver IssuePii: " + issueInfo.getIssuePII() +
                            " -- Download Status:" + issueInfo.getDownloadStatus());
                    mAdapter.updateItemAtPosition(issueInfo);
                    break;
            }
        }

        @Override
        public void onError(Throwable e) {
            Log.e(AllIssuesPreviewFragment.class.getSimpleName(), "Rx error on Issue Access Observer, " + e.getMessage(), e);
        }
    };

    /**
     * Only the existing-member button acts here; it opens the login screen for a result, carrying
     * the journal ISSN from the dialog's access parameters, and other buttons do nothing in this
     * listener.
     */
    private CustomDialog.OnDialogButtonClickListener onDialogButtonClickListener =
            (dialog, viewId) -> {
                if (viewId == R.id.d_iao_button_existing_member) {
                    Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                    LoginNavigationModel navigationModel = new LoginNavigationModel(
                            dialog.getAccessParameters().journalISSN);
                    loginIntent.putExtra(getString(R.string.EXTRA_LOGIN_NAVIGATION_MODEL), navigationModel);
                    // The request code comes from a resource integer, and onActivityResult
                    // compares against the same resource.
                    startActivityForResult(loginIntent, getResources().getInteger(R.integer.REQUEST_LOGIN));
                }
            };

    public AllIssuesFragment() {
        // Required empty public constructor
    }

    /**
     * When the screen was opened from a push notification deep link, it jumps straight to the
     * linked table of contents; nothing happens if the base-class listener is not set.
     */
    private void handleDeepLink() {
        if (mPresenter.isFromPushNotificationDeepLink()) {
            if (mListener != null) {
                mListener.onOpenTocFragment(mRvAllIssues, mPresenter.getDeepLinkInfoModel().getTocTransferModel());
            }
        }
    }

    /**
     * Looks the issue up by PII, then reloads its info through the presenter. The result is
     * delivered on the main thread and written into the adapter row, and errors are only logged.
     */
    private void handleIssueDownloadView(final String issuePii) {
        IssueInfo issueInfo = mPresenter.getIssueInfo(issuePii);
        if (issueInfo == null) {
            return;
        }
        mCompositeDisposable.add(
                mPresenter.getUpdatedIssueInfo(getContext().getApplicationContext(), issueInfo)
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe((Consumer<IssueInfo>) info -> {
                            if (mAdapter == null) {
                                return;
                            }
                            mAdapter.updateItemAtPosition(info);
                        }, e -> Log.e(AllIssuesFragment.class.getSimpleName(),
                                "Rx error on issue info update, " + e.getMessage(), e)));

    }

    private void initAdapter() {
        // A vertical, non-reversed layout, so the year groups appear in the order the presenter
        // lists them.
        LinearLayoutManager llm = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        mRvAllIssues.setLayoutManager(llm);
        mRvAllIssues.setItemAnimator(new DefaultItemAnimator());
        mRvAllIssues.setHasFixedSize(false);
        mAdapter = new AllIssuesVerticalListAdapter(mPresenter.getTheme(),
                onAdapterItemInteractionListener, false);
        mRvAllIssues.setAdapter(mAdapter);
    }

    /**
     * Factory method to create AllIssuesFragment instance.
     *
     * @param allIssuesTransferModel transfer data model
     * @return fragment instance
     */
    public static AllIssuesFragment newInstance(AllIssuesTransferModel allIssuesTransferModel) {
        // The transfer model is stored as a Parcelable so it survives fragment recreation;
        // onCreate reads it back under the same key.
        AllIssuesFragment fragment = new AllIssuesFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM_ALL_ISSUES_TRANSFER_MODEL, allIssuesTransferModel);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * This method loads all issues data
     * based on network
     */
    private void loadData() {
        // Progress is shown first. The network check then chooses between the metadata API and the
        // local database for the same journal, ISSN and access type. Both return a single that
        // mIssueInteractionObserver handles on the main thread.
        UIUtils.showProgress(true, getContext(), mRvAllIssues, rlNoIssues, pbIssueProgress);
        (AppUtils.checkNetwork(getContext())
                ? mPresenter.callAllIssuesMetadataApi(getActivity().getApplicationContext())
                : mPresenter.fetchAllIssuesFromDb(getActivity().getApplicationContext(),
                mPresenter.getJournalId(), mPresenter.getIssn(), mPresenter.getAccessType()))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(mIssueInteractionObserver);
    }

    /**
     * Does nothing without the base-class listener. The transition name is set on the tapped view
     * before navigation so the table of contents screen can use it as a shared element.
     */
    private void openIssueToc(View view, IssueInfo issueInfo, boolean openBookmarks, boolean openNotes) {
        if (mListener == null)
            return;
        ViewCompat.setTransitionName(view, getString(R.string.transition_string_issue_toc));
        mListener.onOpenTocFragment(view, issueInfo, openBookmarks, openNotes);
    }

    /**
     * Method used to get all issues vertical item list and add data to adapter
     *
     * @param allIssuesVerticalItemList list of vertical items to show
     */
    private void setupAllIssuesAdapter(List<AllIssuesVerticalItem> allIssuesVerticalItemList) {
        // The adapter receives the data before progress is hidden, so the list never shows empty
        // between the two steps.
        mAdapter.setData(allIssuesVerticalItemList);
        // Update the views
        UIUtils.showProgress(false, getContext(), mRvAllIssues, rlNoIssues, pbIssueProgress);
        //Scroll Recycler view to a particular position
        if (StringUtils.isNotBlank(mPresenter.getSelectedYear())) {
            // A probe item that holds only the selected year is searched for with indexOf, which
            // relies on the item's equals. A result of -1 means no row matched, and no scroll
            // happens.
            AllIssuesVerticalItem denotesItem = new AllIssuesVerticalItem();
            denotesItem.setIssueYear(mPresenter.getSelectedYear());
            int position = allIssuesVerticalItemList.indexOf(denotesItem);
            if (position >= 0 && position <= allIssuesVerticalItemList.size()) {
                mRvAllIssues.scrollToPosition(position);
            }
        }
    }

    /**
     * Set data to the spinner filter
     */
    private void setupFilterAdapter() {
        // The spinner items come from the presenter and depend on the open-archive flag set
        // earlier. The tint colour is the theme's secondary colour string, and Color.parseColor
        // throws IllegalArgumentException if that string cannot be parsed.
        AllIssuesFilterAdapter adapter = new AllIssuesFilterAdapter(
                mPresenter.getSpinnerItemFilters(getActivity().getApplicationContext()),
                Color.parseColor(mPresenter.getTheme().getColorSecondary()));
        spinnerAllIssuesFilter.setAdapter(adapter);
    }

    private void setupFilterOption() {
        // The result reaches mFilterOptionObserver on the main thread, and only then is the
        // spinner adapter created.
        mPresenter.setupFilterOption(getContext(), mPresenter.getIssn())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(mFilterOptionObserver);
    }

    /**
     * Helper method to setup issue empty icon tint and colors
     * based on Theme (Affects Empty Icons)
     */
    private void setupViewsBasedOnJournalTheme() {
        //Set issue empty list icon according to journal theme
        ThemeModel tm = ThemeHelper.getInstance().getThemeModel(mPresenter.getIssn());
        // The empty icon's drawable is mutated before tinting so the tint stays on this view and
        // does not change other users of the same drawable; the theme is fetched by the
        // presenter's ISSN.
        androidx.core.graphics.drawable.DrawableCompat.setTint(mIvEmptyView.getDrawable().mutate(),
                androidx.core.content.ContextCompat.getColor(getActivity(), R.color.colorGenericText));
        //Spinner spinner background according to Theme
        androidx.core.graphics.drawable.DrawableCompat.setTint(spinnerAllIssuesFilter.getBackground(),
                Color.parseColor(tm.getColorAccent()));
        spinnerAllIssuesFilter.getBackground().mutate();
    }

    /**
     * Runs only while the fragment is attached to an activity. Deep link data is cleared first so
     * the link is not followed again. The adapter's current list is then handed to the presenter,
     * and a non-empty result replaces the adapter items, while a null or empty result leaves the
     * list unchanged.
     */
    public void updateAllIssuesScreen() {
        if (!isAdded() || getActivity() == null) return;
        //Clear deep link data
        mPresenter.clearDeepLinkData(getArguments());
        mCompositeDisposable.add(
                mPresenter.updateAllIssuesScreen(getActivity(), mAdapter.getAllIssuesVerticalItemList())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(allIssueItems -> {
                                    if (mAdapter == null || allIssueItems == null || allIssueItems.isEmpty())
                                        return;
                                    mAdapter.updateAllIssueItems(allIssueItems);
                                }
                                ,
                                e -> {
                                    Log.e(AllIssuesFragment.this.getClass().getName(),
                                            "RxError on updateAllIssuesScreen in " + getClass().getSimpleName() +
                                                    " : " + e.getMessage(), e);
                                })
        );
    }

    /**
     * Android's Spinner also reports a selection when its adapter is first set. That first call
     * filters and refreshes like any other, but the first-open flag set in onCreate skips its
     * filter analytics; later selections send them.
     */
    @OnItemSelected(R.id.spinner_iaf_all_issues_filter)
    public void onIssueFilterItemSelected(Spinner spinner, int selectionPosition) {
        //Filter based selection from dropdown view
        mPresenter.filterIssuesBasedOnSelection(selectionPosition, mIssueInteractionObserver);
        //Update Issue Screen
        updateAllIssuesScreen();

        // After this first call the flag stays false for the rest of the fragment's life.
        if (mPresenter.isFirstOpen()) {
            mPresenter.setFirstOpen(false);
        } else {
            mPresenter.sendAnalyticsAllIssuesFilter(getContext());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Screen analytics are sent for every result. Only a successful login with the login
        // request code restarts the remembered download, and only while the fragment is still
        // attached.
        super.onActivityResult(requestCode, resultCode, data);
        onSendAnalyticsForScreen();
        if (requestCode == getResources().getInteger(R.integer.REQUEST_LOGIN)
                && resultCode == getResources().getInteger(R.integer.LOGIN_SUCCESSFUL)) {
            if (!isAdded())
                return;
            // No issue was remembered, so there is nothing to resume after login.
            if (mPresenter.getIssueInfoForDownload() == null) {
                return;
            }
            mPresenter.handleIssueDownloadOperation(getActivity(), mRvAllIssues,
                    mPresenter.getIssueInfoForDownload(), mIssueAccessParametersObserver);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The disposable container and presenter are created before any view work, and the
        // transfer model is set only when arguments exist.
        super.onCreate(savedInstanceState);
        mCompositeDisposable = new io.reactivex.disposables.CompositeDisposable();
        mPresenter = new AllIssuesPresenter();
        if (getArguments() != null) {
            mPresenter.setAllIssuesTransferModel(getArguments().getParcelable(ARG_PARAM_ALL_ISSUES_TRANSFER_MODEL));
        }
        //Send Analytics for start
        mPresenter.sendAnalytics(true);
        mPresenter.sendAnalytics(getContext());
        //Flag for Filter option first onSelection
        mPresenter.setFirstOpen(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views must be bound before initAdapter, because it configures mRvAllIssues. The
        // adapter must exist before loadData, whose observer writes into it. setupFilterOption
        // starts before loadData, but the two results can arrive in either order.
        View view = inflater.inflate(R.layout.fragment_allissues, container, false);
        ButterKnife.bind(this, view);

        // init adapter
        initAdapter();
        //Handle Deeplink on the most top container to avoid multiple unnecessary View draws
        handleDeepLink();
        setupViewsBasedOnJournalTheme();
        //setup filter options
        setupFilterOption();
        loadData();

        return view;
    }

    @Override
    public void onDestroy() {
        // Completion analytics are sent first. Disposing then cancels every pending subscription
        // so no observer touches views after destruction, and the guard skips a second dispose.
        super.onDestroy();
        //Send Analytics for completion
        mPresenter.sendAnalytics(false);
        if (mCompositeDisposable == null || mCompositeDisposable.isDisposed())
            return;
        mCompositeDisposable.dispose();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // isHidden() is read rather than the parameter; both reflect the new state, and the screen
        // is refreshed each time it is shown again.
        if (!isHidden()) {
            /*
             * Update All Issues screen whenever it becomes visible again.
             */
            updateAllIssuesScreen();
        }
    }

    @Override
    public void onPause() {
        // Registration is paired with onResume, so download change events reach
        // mIssueArticleDownloadObserver only while the fragment is in the foreground.
        super.onPause();
        //UnRegister content change listener
        mPresenter.unregisterDownloadActionChangeListener(getActivity().getApplicationContext());
    }

    @Override
    public void onResume() {
        // Registered in onResume each time the fragment comes back into view, so downloads that
        // finish while it is paused are picked up by later refreshes rather than by this listener.
        super.onResume();
        //Register content change listener
        mPresenter.registerDownloadActionChangeListener(getActivity().getApplicationContext(),
                mIssueArticleDownloadObserver);
    }

    @Override
    public void onSendAnalyticsForScreen() {
        if (mPresenter != null)
            mPresenter.sendAnalytics(getActivity());
    }
}
