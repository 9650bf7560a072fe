/*
 * Shows one journal issue's header (cover, dates, open-access labels, badges, bookmark and notes
 * counts) above an expandable list of its articles, and drives issue and article download, cancel,
 * delete and bookmark or notes filtering through a TocPresenter. onCreate reads the
 * TocTransferModel from the arguments and builds the presenter. onCreateView binds the views,
 * applies the journal theme, builds the adapter and asks the presenter to load the issue into
 * mIssueInfoSingleObserver, whose success then loads the articles into mArticleListObserver. Every
 * RxJava observer here adds its subscription to mCompositeDisposable, which is created in onAttach
 * and disposed in onDetach. Per-article download updates arrive through a listener that is
 * registered in onResume and unregistered in onPause.
 */
package com.valronor.stmj.jat.newsstand.amgp.issue.toc.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.accesscontrol.AccessController;
import com.valronor.stmj.jat.newsstand.amgp.accesscontrol.AccessParameters;
import com.valronor.stmj.jat.newsstand.amgp.bean.ArticleInfo;
import com.valronor.stmj.jat.newsstand.amgp.bean.OAInfo;
import com.valronor.stmj.jat.newsstand.amgp.bean.model.ArticleBean;
import com.valronor.stmj.jat.newsstand.amgp.deeplink.DeepLinkScreenId;
import com.valronor.stmj.jat.newsstand.amgp.deeplink.bean.DeepLinkInfoModel;
import com.valronor.stmj.jat.newsstand.amgp.dialog.CustomDialog;
import com.valronor.stmj.jat.newsstand.amgp.imageprocess.Model.ZoomableImageNavigationModel;
import com.valronor.stmj.jat.newsstand.amgp.issue.adapter.ArticleExpandableRecyclerAdapter;
import com.valronor.stmj.jat.newsstand.amgp.issue.adapter.BaseExpandableAdapter;
import com.valronor.stmj.jat.newsstand.amgp.issue.allissues.model.IssueDeleteModel;
import com.valronor.stmj.jat.newsstand.amgp.issue.allissues.model.IssueInfo;
import com.valronor.stmj.jat.newsstand.amgp.issue.toc.callback.TocArticleItemInteractionListener;
import com.valronor.stmj.jat.newsstand.amgp.issue.toc.model.ArticleDeleteModel;
import com.valronor.stmj.jat.newsstand.amgp.issue.toc.model.ArticleDownloadedMapModel;
import com.valronor.stmj.jat.newsstand.amgp.issue.toc.model.TocTransferModel;
import com.valronor.stmj.jat.newsstand.amgp.issue.toc.presenter.TocPresenter;
import com.valronor.stmj.jat.newsstand.amgp.login.model.LoginNavigationModel;
import com.valronor.stmj.jat.newsstand.amgp.login.view.LoginActivity;
import com.valronor.stmj.jat.newsstand.amgp.theme.ThemeHelper;
import com.valronor.stmj.jat.newsstand.amgp.theme.model.ThemeModel;
import com.valronor.stmj.jat.newsstand.amgp.utils.AppUtils;
import com.valronor.stmj.jat.newsstand.amgp.utils.OaUtils;
import com.valronor.stmj.jat.newsstand.amgp.utils.UIUtils;
import com.valronor.stmj.jat.newsstand.amgp.view.CircleProgressBar;
import com.valronor.stmj.jat.newsstand.amgp.view.anim.ResizeAnimation;
import com.valronor.stmj.jat.newsstand.amgp.view.base.GenericBaseFragment;

import io.reactivex.SingleObserver;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;

public class TocFragment extends GenericBaseFragment {

    /**
     * Bundle key under which newInstance stores the TocTransferModel and onCreate reads it back.
     */
    private static final String ARG_PARAM_TOC_TRANSFER = "arg_param_toc_transfer";
    @BindView(R.id.fragment_toc_rl_article_info_bar)
    View rlArticleInfoBar;
    @BindView(R.id.fragment_toc_iv_no_issue_information)
    ImageView ivNoIssueInformationArticles;
    @BindView(R.id.layout_issue_detail_view_iv_notes)
    ImageView ivIssueNotesButton;
    @BindView(R.id.layout_issue_detail_view_iv_bookmark)
    ImageView ivIssueBookmarkButton;
    @BindView(R.id.fragment_toc_rl_issue_details_empty)
    View mIssueDetailsEmpty;
    @BindView(R.id.fragment_toc_fl_issue_header_progress)
    View mIssueHeaderViewProgress;
    @BindView(R.id.fragment_toc_tv_no_issue_information)
    TextView tvNoIssueInformationView;
    @BindView(R.id.fragment_toc_iv_no_articles)
    ImageView ivNoArticlesAvailable;
    @BindView(R.id.fragment_toc_tv_no_articles)
    TextView tvNoArticlesAvailable;
    @BindView(R.id.fragment_toc_pb_articles)
    ProgressBar mProgressBarArticles;
    @BindView(R.id.fragment_toc_pb_issue_header)
    ProgressBar mProgressBarIssueHeader;
    @BindView(R.id.fragment_toc_rl_progress)
    View rlProgressBar;
    @BindView(R.id.fragment_toc_rl_no_articles)
    View rlNoArticlesAvailable;
    @BindView(R.id.layout_issue_detail_view_rl_image_container)
    View rlIssueImageContainer;
    @BindView(R.id.fragment_toc_cv_issue_card)
    CardView cvIssueCard;
    @BindView(R.id.fragment_toc_fl_issue_detail_container)
    View cvIssueDetailContainer;
    @BindView(R.id.fragment_toc_rl_issue_header)
    View mIssueHeaderView;
    @BindView(R.id.fragment_toc_rv_articles)
    RecyclerView rvTocArticles;
    @BindView(R.id.fragment_toc_tv_article_count)
    TextView tvArticleCount;
    @BindView(R.id.layout_download_action_view_tv_articles_downloading_detail)
    TextView tvArticlesDownloadDetails;
    @BindView(R.id.layout_download_action_view_tv_articles_downloaded_size)
    TextView tvArticlesDownloadedFileSize;
    @BindView(R.id.layout_issue_detail_view_tv_bookmark)
    TextView mTvBookmark;
    @BindView(R.id.layout_issue_detail_view_tv_notes)
    TextView mTvNotes;
    /**
     * Set by mIssueInfoSingleObserver before the article load starts, because mArticleListObserver
     * reads its journal and issue OA identifiers when it fills the adapter.
     */
    private IssueInfo mIssueInfo;
    /**
     * Created in initArticleAdapter. It stays null when onCreateView returns early for a missing
     * transfer model, which is why the handleIssueDownloadView callback checks it.
     */
    private ArticleExpandableRecyclerAdapter mAdapter;
    /**
     * Created in onCreate. It holds the shared state the observers read and change: the issue
     * info, the bookmark and notes counts and filter flags, the first-launch flag and the pending
     * download type.
     */
    private TocPresenter mPresenter;

    /**
     * Receives the issue header loaded in onCreateView. On success the issue is stored in the
     * fragment and in the presenter before the article load starts, so the list observer finds the
     * OA info it needs. The header is then filled, the article progress is shown while the list
     * loads, and TOC analytics are sent.
     */
    private SingleObserver<IssueInfo> mIssueInfoSingleObserver = new SingleObserver<IssueInfo>() {
        @Override
        public void onSubscribe(io.reactivex.disposables.Disposable d) {
            // Registering in the shared composite lets onDetach cancel any load still pending.
            // This callback runs at subscribe time, after onAttach has created the composite.
            mCompositeDisposable.add(d);
        }

        @Override
        public void onSuccess(IssueInfo issueInfo) {
            mIssueInfo = issueInfo;
            mPresenter.setIssueInfo(mIssueInfo);
            mPresenter.handleArticlesDataBasedOnNetworkOrDb(getActivity().getApplicationContext(), mArticleListObserver);
            setUpIssueDataInView(mIssueInfo);
            UIUtils.showProgress(true, getActivity(), rvTocArticles, rlNoArticlesAvailable, rlProgressBar);
            mPresenter.sendAnalyticsForToc(getContext());
        }

        @Override
        public void onError(Throwable e) {
            // The connectivity snackbar appears only when offline. In every failure case the
            // header switches to its empty or error view.
            if (!AppUtils.checkNetwork(getContext())) {
                UIUtils.showSnackBar(getActivity(), rvTocArticles, getActivity().getString(R.string.error_check_your_connection), 0, mPresenter.getThemeModel().getColorPrimary());
            }

            UIUtils.showError(true, getActivity().getApplicationContext(), mIssueHeaderView, mIssueDetailsEmpty, mProgressBarIssueHeader);
        }
    };

    /**
     * Receives the mixed list of article rows, as plain Objects, from the first load, from
     * bookmark or notes filtering and from the database reload in processIssueAndArticleOnReturn.
     * An empty list is handled like a failure and shows the no-articles view.
     */
    private SingleObserver<List<Object>> mArticleListObserver = new SingleObserver<List<Object>>() {

        @Override
        public void onSubscribe(io.reactivex.disposables.Disposable d) {
            mCompositeDisposable.add(d);
        }

        @Override
        public void onSuccess(List<Object> articlesList) {
            if (articlesList.size() > 0) {
                int articleCount = mPresenter.getTotalArticleCount();
                tvArticleCount.setText(getString(R.string.text_toc_article_count_value, articleCount));
                // Across the three checks below, a count label is skipped only when the other
                // filter alone is selected. With neither filter on, or both on, both labels are
                // refreshed. With only notes on, only notes is refreshed. With only bookmarks on,
                // only bookmarks is refreshed.
                if (!mPresenter.isNotesSelected()) {
                    updateBookmarkCountInView();
                }

                if (!mPresenter.isBookmarkSelected()) {
                    updateNotesTotalCountInView();
                }

                if (mPresenter.isNotesSelected() && mPresenter.isBookmarkSelected()) {
                    updateNotesTotalCountInView();
                    updateBookmarkCountInView();
                }

                // The initial bookmark and notes state is applied to the cards only for the first
                // non-empty list. The flag is then cleared, so later reloads from filtering or
                // refreshes skip this step.
                if (mPresenter.isFirstTimeLaunch()) {
                    mPresenter.updateArticleBookmarkAndNotes(getActivity().getApplicationContext(), mBookmarkCard, ivIssueBookmarkButton, mNotesCard, ivIssueNotesButton, mTvBookmark, mTvNotes);
                    mPresenter.setFirstTImeLaunch(false);
                }

                // The count is written back into the presenter's issue info because the
                // download-row texts read getTotalArticleCount from it.
                mPresenter.getIssueInfo().setTotalArticleCount(articleCount);

                handleIssueDownloadView(0);
                mAdapter.updateData(articlesList, mIssueInfo.getJournalOaInfo().getOaIdentifier(), mIssueInfo.getIssueOaInfo().getOaIdentifier());
                UIUtils.showProgress(false, getActivity().getApplicationContext(), rvTocArticles, rlNoArticlesAvailable, rlProgressBar);

                // When the activity was opened by a deep link to this TOC screen with the download
                // flag set, the issue download starts through the same access check as the
                // download button. mIssueAccessControlObserver clears the deep-link extras on its
                // normal paths, so a later list reload does not start it again.
                if (getActivity() != null && getActivity().getIntent() != null) {
                    DeepLinkInfoModel deepLinkInfoModel = getActivity().getIntent().getParcelableExtra(getContext().getString(R.string.EXTRA_DEEP_LINK_INFO));
                    if (deepLinkInfoModel != null && deepLinkInfoModel.getDeepLinkScreenId() == DeepLinkScreenId.ISSUE_TOC && deepLinkInfoModel.isDownload()) {
                        mPresenter.requestIssueDownloadWithAccessCheck(getContext().getApplicationContext(), rvTocArticles, mIssueAccessControlObserver);
                    }
                }
            } else {
                if (!AppUtils.checkNetwork(getContext())) {
                    UIUtils.showSnackBar(getActivity(), rvTocArticles, getActivity().getString(R.string.error_check_your_connection), 0, mPresenter.getThemeModel().getColorPrimary());
                }

                // An empty result shows the no-articles view in place of the list, with a
                // connectivity snackbar first when offline.
                UIUtils.showError(true, getActivity().getApplicationContext(), rvTocArticles, rlNoArticlesAvailable, rlProgressBar);
            }
        }

        @Override
        public void onError(Throwable e) {
            if (!AppUtils.checkNetwork(getContext())) {
                UIUtils.showSnackBar(getActivity(), rvTocArticles, getActivity().getString(R.string.error_check_your_connection), 0, mPresenter.getThemeModel().getColorPrimary());
            }

            UIUtils.showError(true, getActivity().getApplicationContext(), rvTocArticles, rlNoArticlesAvailable, rlProgressBar);
        }
    };

    /**
     * Receives per-article download updates while the fragment is resumed. A null update is
     * ignored. Otherwise the matching row gets the new status, and the issue info is re-read after
     * a two-second subscription delay to redraw the download row.
     */
    private SingleObserver<ArticleInfo> mArticleDownloadObserver = new SingleObserver<ArticleInfo>() {
        @Override
        public void onSubscribe(io.reactivex.disposables.Disposable d) {
            mCompositeDisposable.add(d);
        }

        @Override
        public void onSuccess(ArticleInfo articleInfo) {
            if (articleInfo == null) {
                return;
            }

            mAdapter.updateArticleDownloadStatus(articleInfo.getArticleInfoId(), articleInfo.getDownloadStatus());

            handleIssueDownloadView(2000);
        }

        @Override
        public void onError(Throwable e) {
            Log.e(TocFragment.class.getSimpleName(), "Rx error on ArticleDownloadObserver.", e);
        }
    };

    /**
     * Runs after the presenter's delete confirmation completes. The row's status is reset to 0,
     * the download row is refreshed and delete analytics are sent. A failure only shows a
     * snackbar.
     */
    private SingleObserver<ArticleDeleteModel> mArticleDeleteObserver = new SingleObserver<ArticleDeleteModel>() {
        @Override
        public void onSubscribe(io.reactivex.disposables.Disposable d) {
            mCompositeDisposable.add(d);
        }

        @Override
        public void onSuccess(ArticleDeleteModel articleDeleteModel) {
            mAdapter.updateArticleDownloadStatus(articleDeleteModel.getArticleInfo().getArticleInfoId(), 0);
            handleIssueDownloadView(0);
            mPresenter.sendAnalyticsForDeleteArticle(getContext(), articleDeleteModel.getArticleInfo());
        }

        @Override
        public void onError(Throwable e) {
            UIUtils.showSnackBar(getContext(), rvTocArticles, R.string.text_delete_article_failed, -1);
        }
    };

    /**
     * Handles only the existing-member button of the login dialog. It opens LoginActivity with the
     * journal ISSN from the dialog's access parameters, for a result that onActivityResult matches
     * against REQUEST_LOGIN.
     */
    private CustomDialog.OnDialogButtonClickListener onDialogButtonClickListener = (dialog, buttonId) -> {
        switch (buttonId) {
            case R.id.d_iao_button_existing_member:
                Intent loginIntent = new Intent(TocFragment.this.getActivity(), LoginActivity.class);
                loginIntent.putExtra(getString(R.string.EXTRA_LOGIN_NAVIGATION_MODEL), new LoginNavigationModel(dialog.getAccessParameters().journalISSN));
                TocFragment.this.startActivityForResult(loginIntent, getResources().getInteger(R.integer.REQUEST_LOGIN));
                break;
        }
    };
    /**
     * Created in onAttach and disposed in onDetach. RxJava disposes anything added to an
     * already-disposed CompositeDisposable at once, so late subscriptions after detach do not run.
     */
    private io.reactivex.disposables.CompositeDisposable mCompositeDisposable;
    @BindView(R.id.layout_issue_detail_view_iv_new_issue)
    ImageView mIvNewIssueBadge;
    @BindView(R.id.layout_issue_detail_view_iv_free)
    ImageView mIvFreeBadge;
    @BindView(R.id.layout_issue_detail_view_iv_image)
    ImageView mIvIssueCover;
    @BindView(R.id.layout_issue_detail_view_tv_issue_detail)
    TextView mTvIssueDetail;
    @BindView(R.id.layout_issue_detail_view_tv_issue_date)
    TextView mTvIssueDate;
    @BindView(R.id.layout_issue_detail_view_tv_issue_type)
    TextView mTvIssueType;
    @BindView(R.id.layout_issue_detail_view_tv_issue_desc)
    TextView mTvIssueDesc;
    @BindView(R.id.layout_issue_detail_view_tv_oa_since)
    TextView mTvIssueOaSince;
    @BindView(R.id.layout_issue_detail_view_tv_funded_by)
    TextView mTvIssueFundedBy;
    @BindView(R.id.layout_issue_detail_view_tv_oa_label)
    TextView mTvIssueOaLabel;
    @BindView(R.id.layout_issue_detail_view_cv_bookmark)
    CardView mBookmarkCard;
    @BindView(R.id.layout_issue_detail_view_cv_notes)
    CardView mNotesCard;
    @BindView(R.id.fragment_toc_tv_expand_all)
    View mArticleExpandAllLayout;
    @BindView(R.id.fragment_toc_tv_collapse_all)
    View mArticleCollapseAllLayout;
    @BindView(R.id.layout_download_action_view_iv_download)
    ImageView ivDownloadIssue;
    @BindView(R.id.layout_download_action_view_iv_cancel)
    ImageView ivCancelIssueDownload;
    @BindView(R.id.layout_download_action_view_cv_delete)
    View cvDeleteIssue;
    @BindView(R.id.layout_download_action_view_iv_delete)
    ImageView ivDeleteIssue;
    @BindView(R.id.layout_download_action_view_pb_content)
    CircleProgressBar pbIssueDownloading;
    /**
     * Kept as a field so the scroll listener can ask for the first completely visible position.
     */
    private LinearLayoutManager mLayoutManager;
    /**
     * Null when no arguments were given. onCreateView then shows both error views and skips
     * adapter setup.
     */
    private TocTransferModel mTocTransferModel;
    /**
     * Keeps the Expand all and Collapse all controls in step with single-row toggles. The controls
     * are swapped only once every parent reaches the same state. A partial expand or collapse
     * leaves them unchanged.
     */
    private BaseExpandableAdapter.ExpandCollapseListener mExpandCollapseListener = new BaseExpandableAdapter.ExpandCollapseListener() {
        @Override
        public void onListItemExpanded(int position, boolean isAllParentExpanded) {
            if (isAllParentExpanded) {
                mArticleExpandAllLayout.setVisibility(View.GONE);
                mArticleCollapseAllLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onListItemCollapsed(int position, boolean isAllParentCollapsed) {
            if (isAllParentCollapsed) {
                mArticleCollapseAllLayout.setVisibility(View.GONE);
                mArticleExpandAllLayout.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Handles the access check for a single article. When the article already has status 42, 43 or
     * 44, that status is copied into the issue info and the row, and nothing starts. Otherwise it
     * may stop offline with a snackbar, or show the login dialog. If neither applies, it marks the
     * article 42, announces it by speech, starts the download and redraws the issue row.
     */
    private SingleObserver<AccessParameters> mArticleAccessControlObserver = new SingleObserver<AccessParameters>() {

        @Override
        public void onSubscribe(io.reactivex.disposables.Disposable d) {
            mCompositeDisposable.add(d);
        }

        @Override
        public void onSuccess(AccessParameters accessParameters) {

            switch (accessParameters.articleDownloadStatus) {
                case 44:
                case 43:
                case 42:
                    mPresenter.getIssueInfo().setDownloadStatus(accessParameters.articleDownloadStatus);
                    mAdapter.updateArticleDownloadStatus(accessParameters.articleInfoId, accessParameters.articleDownloadStatus);

                    break;
                default:
                    if (!AppUtils.checkNetwork(getActivity())) {
                        UIUtils.showSnackBar(getActivity(), rvTocArticles, R.string.error_check_your_connection, -1);
                        return;
                    }

                    if (accessParameters.isLoginNeeded) {
                        // False records that the pending request is for an article. After a
                        // successful login, onActivityResult therefore re-runs the article access
                        // check for the presenter's selected article, not the issue download.
                        mPresenter.setIssueDownloadRequest(false);
                        mPresenter.displayLoginDialog(getActivity(), rvTocArticles, accessParameters, onDialogButtonClickListener);
                        return;
                    }

                    // The status is set to 42 locally before the download call. This lets the row
                    // and the issue row switch at once to the progress and cancel layout that
                    // handleIssueDownloadButtonBasedOnDownloadStatus shows for 42.
                    accessParameters.articleDownloadStatus = 42;

                    AppUtils.textToSpeech(getContext(), getString(R.string.accessibility_issue_downloading));
                    mAdapter.updateArticleDownloadStatus(accessParameters.articleInfoId, accessParameters.articleDownloadStatus);
                    mPresenter.getIssueInfo().setDownloadStatus(accessParameters.articleDownloadStatus);
                    mPresenter.downloadArticle(getActivity().getApplicationContext(), accessParameters.articleInfoId);
                    handleIssueDownloadButtonBasedOnDownloadStatus(mPresenter.getIssueInfo());

                    break;
            }
        }

        @Override
        public void onError(Throwable e) {
            Log.e(TocFragment.class.getSimpleName(), "Rx Error on article access control observer", e);
        }
    };

    /**
     * Receives refreshContent results, which are requested after returning from article details,
     * after a cancelled download, on a configuration change and when the fragment is shown again.
     * Success reconciles the rows and counts; failure shows a generic snackbar.
     */
    private SingleObserver<ArticleDownloadedMapModel> mArticleNotesBookmarkDownloadSingleObserver = new SingleObserver<ArticleDownloadedMapModel>() {

        @Override
        public void onSubscribe(io.reactivex.disposables.Disposable d) {
            mCompositeDisposable.add(d);
        }

        @Override
        public void onSuccess(ArticleDownloadedMapModel articleDownloadedMapModel) {
            processIssueAndArticleOnReturn(articleDownloadedMapModel);
        }

        @Override
        public void onError(Throwable e) {
            Log.e(getClass().getName(), "RxError on mArticleNotesBookmarkDownloadSingleObserver in " + getClass().getSimpleName() + " : " + e.getMessage(), e);
            UIUtils.showSnackBar(getActivity(), rvTocArticles, getString(R.string.error_went_wrong), -1);
        }
    };
    /**
     * Row callbacks from the adapter, covering opening, deleting, downloading and bookmarking an
     * article.
     */
    private TocArticleItemInteractionListener mTocArticleItemInteractionListener = new TocArticleItemInteractionListener() {

        @Override
        public void onViewArticleDetails(int adapterPosition, View view, ArticleInfo articleInfo) {
            // mListener is the host callback. Without one, taps on article rows are ignored.
            if (mListener == null) {
                return;
            }

            mListener.onOpenArticleDetail(view, 1, mPresenter.getTocTransferModel().getIssueReleaseDate(), articleInfo, mPresenter.getArticleInfoSet());
        }

        @Override
        public void onDeleteDownloadedArticle(int adapterPosition, View view, ArticleInfo articleInfo) {
            mPresenter.deleteArticleConfirmation(getActivity(), adapterPosition, view, articleInfo, mArticleDeleteObserver);
            // The download row is refreshed right away, before the user answers the confirmation.
            // mArticleDeleteObserver refreshes it again once the delete succeeds.
            handleIssueDownloadView(0);
        }

        @Override
        public void onDownloadArticle(int adapterPosition, View view, ArticleInfo articleInfo) {
            mPresenter.requestArticleDownloadWithAccessCheck(getActivity().getApplicationContext(), view, articleInfo.getArticleInfoId(), mArticleAccessControlObserver);
        }

        // The toggled row is redrawn and the presenter's count moves by one, for example from 3 to
        // 4 on bookmarking. The label is updated and the list is requested again through
        // processBookmarkFiltering, so an active bookmark filter reflects the change.
        @Override
        public void onArticleBookmarked(int adapterPosition, boolean bookmarked) {
            mAdapter.notifyItemChanged(adapterPosition);
            if (bookmarked) {
                mPresenter.increaseBookmarkCount();
            } else {
                mPresenter.decreaseBookmarkCount();
            }

            updateBookmarkCountInView();

            mPresenter.processBookmarkFiltering(getActivity(), mArticleListObserver);
        }
    };
    /**
     * Handles the access check for the whole issue. Statuses 42, 43 and 44 only clear the
     * deep-link extras and start nothing. Otherwise it checks, in order, for no network, a
     * required login and the content size. It then starts the issue download, marks every row and
     * redraws the issue row.
     */
    private SingleObserver<AccessParameters> mIssueAccessControlObserver = new SingleObserver<AccessParameters>() {
        @Override
        public void onSubscribe(io.reactivex.disposables.Disposable d) {
            mCompositeDisposable.add(d);
        }

        @Override
        public void onSuccess(AccessParameters accessParameters) {

            switch (accessParameters.issueDownloadStatus) {
                case 44:
                case 43:
                case 42:
                    AppUtils.clearDeepLinkIntentData(getContext(), getActivity().getIntent());
                    break;
                default:
                    if (!AppUtils.checkNetwork(getContext())) {
                        UIUtils.showSnackBar(getActivity(), rvTocArticles, R.string.error_check_your_connection, -1);
                        return;
                    }

                    if (accessParameters.isLoginNeeded) {
                        // A login-blocked download that came from a deep link shows no dialog; the
                        // deep-link extras are just cleared. A user tap instead records a pending
                        // issue request and shows the login dialog, so onActivityResult can start
                        // the download after login.
                        DeepLinkInfoModel deepLinkInfoModel = getActivity().getIntent().getParcelableExtra(getContext().getString(R.string.EXTRA_DEEP_LINK_INFO));
                        if (deepLinkInfoModel != null && deepLinkInfoModel.isDownload()) {
                            AppUtils.clearDeepLinkIntentData(getContext(), getActivity().getIntent());
                        } else {
                            mPresenter.setIssueDownloadRequest(true);
                            mPresenter.displayLoginDialog(getActivity(), rvTocArticles, accessParameters, onDialogButtonClickListener);
                        }
                        return;
                    }

                    // A true result from checkSizeOfContent ends the flow before anything is
                    // cleared or downloaded.
                    if (mPresenter.checkSizeOfContent(getActivity(), rvTocArticles, accessParameters.fullTextSize))
                        return;

                    mPresenter.setEntitledByIpAuth(accessParameters.isEntitledByIPAuth);
                    // The deep-link extras are cleared before the download starts. Otherwise every
                    // later list reload would find the download flag still in the intent and
                    // request the issue download again.
                    AppUtils.clearDeepLinkIntentData(getContext(), getActivity().getIntent());
                    mPresenter.downloadIssue();

                    mAdapter.updateArticleStatusForIssueDownload();
                    AppUtils.textToSpeech(getContext(), getString(R.string.accessibility_issue_downloading));
                    handleIssueDownloadButtonBasedOnDownloadStatus(mPresenter.getIssueInfo());

                    mPresenter.sendAnalyticsForIssueDownload(getContext(), mPresenter.getIssueInfo().getIssuePII());
                    break;
            }
        }

        @Override
        public void onError(Throwable e) {
            Log.e(getClass().getName(), "RxError on AccessObserver Call: " + e.getMessage(), e);
        }
    };
    /**
     * Handles the result of deleting the issue's content. Result 1 resets every row to status 0,
     * refreshes the download row and confirms with a snackbar. Result 2 shows one of two messages,
     * depending on whether any bookmarks or notes exist. Any other result is ignored.
     */
    private SingleObserver<IssueDeleteModel> mIssueDeleteObserver = new SingleObserver<IssueDeleteModel>() {
        @Override
        public void onSubscribe(io.reactivex.disposables.Disposable d) {
            mCompositeDisposable.add(d);
        }

        @Override
        public void onSuccess(IssueDeleteModel issueDeleteModel) {
            int msgId;
            switch (issueDeleteModel.getResult()) {
                case 1:
                    mAdapter.updateArticleStatusForIssueDownload(0);
                    handleIssueDownloadView(0);
                    msgId = R.string.text_message_all_article_delete_success;
                    UIUtils.showSnackBar(getActivity(), rvTocArticles, getString(msgId), -1, mPresenter.getThemeModel().getColorPrimary());
                    break;
                case 2:
                    // One or more article is bookmarked/noted.
                    if (mPresenter.getBookmarkCount() > 0 || mPresenter.getNotesCount() > 0) {
                        UIUtils.showSnackBar(getActivity(), rvTocArticles, getString(R.string.issue_delete_on_bookmarked_noted_articles_pending), -1, mPresenter.getThemeModel().getColorPrimary());
                        break;
                    }
                    msgId = R.string.message_wrong_on_content_deletion;
                    UIUtils.showSnackBar(getActivity(), rvTocArticles, getString(msgId), -1, mPresenter.getThemeModel().getColorPrimary());
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onError(Throwable e) {
            Log.e(getClass().getName(), "RxError on " + "mArticleDeleteObserver in " + getClass().getSimpleName() + " : " + e.getMessage(), e);
            UIUtils.showSnackBar(getActivity(), rvTocArticles, getString(R.string.text_error_issue_deletion), -1);
        }
    };
    /**
     * A true result refreshes the download row and asks for refreshed content after a two-second
     * delay. A false result or an error shows the cancel-failed snackbar.
     */
    private SingleObserver<Boolean> mIssueCancelObserver = new SingleObserver<Boolean>() {
        @Override
        public void onSubscribe(io.reactivex.disposables.Disposable d) {
            mCompositeDisposable.add(d);
        }

        @Override
        public void onSuccess(Boolean cancelled) {
            if (cancelled) {
                handleIssueDownloadView(0);
                mPresenter.refreshContent(getContext(), mArticleNotesBookmarkDownloadSingleObserver, 2000);
            } else {
                UIUtils.showSnackBar(getActivity(), rvTocArticles, getString(R.string.text_error_cancel_download), -1);
            }
        }

        @Override
        public void onError(Throwable e) {
            Log.e(getClass().getName(), "RxError on " + "mArticleDeleteObserver in " + getClass().getSimpleName() + " : " + e.getMessage(), e);
            UIUtils.showSnackBar(getActivity(), rvTocArticles, getString(R.string.text_error_cancel_download), -1);
        }
    };

    /**
     * Lays out the download action row from the issue's status. Status 44 hides the download,
     * progress and cancel controls and shows delete. 42 and 43 show the progress ring and cancel.
     * Every other status shows the download button, and shows delete only when at least one
     * article is downloaded.
     */
    private void handleIssueDownloadButtonBasedOnDownloadStatus(IssueInfo issueInfo) {

        switch (issueInfo.getDownloadStatus()) {
            case 44:
                // The spoken announcement is suppressed while the first non-empty list has not yet
                // arrived, so opening an already-downloaded issue stays silent.
                if (!mPresenter.isFirstTimeLaunch()) {
                    AppUtils.textToSpeech(getContext(), getString(R.string.accessibility_issue_downloaded));
                }
                pbIssueDownloading.setProgress(0);
                tvArticlesDownloadDetails.setText(getString(R.string.text_articles_downloaded_state, issueInfo.getTotalArticleCount()));
                // A null or blank size becomes an empty string, so the formatted text never
                // contains the word null.
                tvArticlesDownloadedFileSize.setText(getString(R.string.text_articles_downloaded_file_size, StringUtils.isBlank(issueInfo.getTotalSize()) ? "" : issueInfo.getTotalSize()));
                tvArticlesDownloadDetails.setVisibility(View.VISIBLE);
                ivDownloadIssue.setVisibility(View.GONE);
                cvDeleteIssue.setVisibility(View.VISIBLE);
                ivDeleteIssue.setVisibility(View.VISIBLE);
                pbIssueDownloading.setVisibility(View.GONE);
                ivCancelIssueDownload.setVisibility(View.GONE);
                break;
            case 42:
            case 43:

                // When nothing is downloaded yet, the ring is reset without animation.
                if (issueInfo.getTotalDownloadArticle() == 0) {
                    pbIssueDownloading.setProgress(0);
                } else {
                    // Integer percentage, truncated. For example, 3 of 12 articles gives 3*100/12
                    // = 25, and 1 of 3 gives 33. Math.max keeps a zero article total from dividing
                    // by zero: 2 of 0 gives 2*100/1 = 200.
                    pbIssueDownloading.setProgressWithAnimation(issueInfo.getTotalDownloadArticle() * 100 / Math.max(1, issueInfo.getTotalArticleCount()));
                }

                tvArticlesDownloadDetails.setText(getString(R.string.text_articles_downloading_state, issueInfo.getTotalDownloadArticle(), issueInfo.getTotalArticleCount()));
                tvArticlesDownloadedFileSize.setText(getString(R.string.text_articles_downloaded_file_size, StringUtils.isBlank(issueInfo.getTotalSize()) ? "" : issueInfo.getTotalSize()));
                tvArticlesDownloadDetails.setVisibility(View.VISIBLE);
                ivDownloadIssue.setVisibility(View.GONE);
                cvDeleteIssue.setVisibility(View.GONE);
                ivDeleteIssue.setVisibility(View.GONE);
                pbIssueDownloading.setVisibility(View.VISIBLE);
                ivCancelIssueDownload.setVisibility(View.VISIBLE);
                break;
            default:
                // The total shown is at least 1, so an issue with no counted articles reads as 0
                // of 1.
                tvArticlesDownloadDetails.setText(getString(R.string.text_articles_download_state, issueInfo.getTotalDownloadArticle(), Math.max(1, issueInfo.getTotalArticleCount())));
                tvArticlesDownloadedFileSize.setText(getString(R.string.text_articles_downloaded_file_size, StringUtils.isBlank(issueInfo.getTotalSize()) ? "" : issueInfo.getTotalSize()));

                ivDownloadIssue.setVisibility(View.VISIBLE);
                ivCancelIssueDownload.setVisibility(View.GONE);
                pbIssueDownloading.setVisibility(View.GONE);
                tvArticlesDownloadDetails.setVisibility(View.VISIBLE);
                cvDeleteIssue.setVisibility(issueInfo.getTotalDownloadArticle() > 0 ? View.VISIBLE : View.GONE);
                ivDeleteIssue.setVisibility(issueInfo.getTotalDownloadArticle() > 0 ? View.VISIBLE : View.GONE);
                break;
        }
    }

    /**
     * Reloads the issue info through the presenter and redraws the download row on the main
     * thread. The delay, in milliseconds, postpones the subscription itself. Nothing happens
     * before the presenter holds an issue. The subscription joins the composite, so detaching
     * cancels a pending delayed refresh.
     */
    private void handleIssueDownloadView(int delay) {
        IssueInfo issueInfo = mPresenter.getIssueInfo();

        if (issueInfo == null) {
            return;
        }

        // The fragment reference lets the callback skip the redraw when no adapter was ever
        // created.
        TocFragment con = TocFragment.this;

        // Observe on the main thread, delayed by the given milliseconds
        mCompositeDisposable.add(mPresenter.getUpdatedIssueInfo(getContext().getApplicationContext(), issueInfo).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).delaySubscription(delay, TimeUnit.MILLISECONDS).subscribe(
                issueInfo1 -> {

                    if (con.mAdapter == null) return;

                    handleIssueDownloadButtonBasedOnDownloadStatus(issueInfo);
                    // The header progress is hidden on success and on error alike, so the header
                    // never stays in its loading state.
                    UIUtils.showProgress(false, getActivity().getApplicationContext(), mIssueHeaderView, mIssueDetailsEmpty, mProgressBarIssueHeader);
                }, error -> {

                    Log.e(getClass().getName(), "RxError on " + "handleIssueDownloadView in " + getClass().getSimpleName() + " : " + error.getMessage(), error);
                    UIUtils.showProgress(false, getActivity().getApplicationContext(), mIssueHeaderView, mIssueDetailsEmpty, mProgressBarIssueHeader);

                }));
    }

    /**
     * Builds the adapter with an empty list; rows arrive later through updateData. It needs
     * mTocTransferModel to be set and the presenter's theme already chosen, which onCreateView
     * ensures by running setupThemeBasedOnJournal first.
     */
    private void initArticleAdapter() {
        mAdapter = new ArticleExpandableRecyclerAdapter(getActivity(), mTocArticleItemInteractionListener, mTocTransferModel.getJournalIssn(), mTocTransferModel.getIssuePii(), new ArrayList<Object>(), mPresenter.getThemeModel());
        mAdapter.setExpandCollapseListener(mExpandCollapseListener);

        // Vertical orientation
        mLayoutManager = new LinearLayoutManager(getActivity(), 1, false);
        rvTocArticles.setLayoutManager(mLayoutManager);
        rvTocArticles.setHasFixedSize(false);
        rvTocArticles.setAdapter(mAdapter);
        UIUtils.addItemDividerDecorationToRecyclerView(rvTocArticles, mLayoutManager);

        // The scroll listener reads mLayoutManager, so it is attached only after the layout
        // manager is set.
        setupScrollChangeListenerForArticleRecyclerView();
    }

    /**
     * Builds the fragment with the transfer model in its arguments. The framework keeps arguments
     * across recreation, so onCreate can read the model back.
     */
    public static TocFragment newInstance(TocTransferModel tocTransferModel) {
        TocFragment fragment = new TocFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM_TOC_TRANSFER, tocTransferModel);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reconciles the shown rows with the map from refreshContent, keyed by article PII. Matching
     * rows take the status, notes count and bookmark flag from the map and push the status to the
     * presenter. Rows missing from the map, or mapped to null, keep their state. Issue totals are
     * then reset, the counts rebuilt, the issue status checked asynchronously and the list
     * reloaded from the database.
     */
    private void processIssueAndArticleOnReturn(ArticleDownloadedMapModel articleDownloadedMapModel) {
        Map<String, ArticleInfo> articleInfoMap = articleDownloadedMapModel.getArticleInfoMap();
        int totalArticlesDownloaded = 0;

        // Only ArticleInfo entries are reconciled; other item types in the mixed list are skipped.
        for (Object dataObject : mAdapter.getDataList()) {
            if (!(dataObject instanceof ArticleInfo)) continue;

            ArticleInfo articleInfo = (ArticleInfo) dataObject;
            ArticleBean articleBean = articleInfo.getArticleBean();
            if (!articleInfoMap.containsKey(articleBean.getArticlePii())) continue;

            ArticleInfo articleInMap = articleInfoMap.get(articleBean.getArticlePii());
            if (articleInMap == null) continue;

            articleInfo.setDownloadStatus(articleInMap.getDownloadStatus());

            // Only status 44 counts as downloaded here. Matched rows with statuses 44, 42 and 44
            // give a total of 2.
            if (articleInfo.getDownloadStatus() == 44)
                totalArticlesDownloaded++;
            articleInfo.setNotesCount(articleInMap.getNotesCount());
            articleInfo.setArticleBookmarked(articleInMap.isArticleBookmarked());

            mPresenter.updateArticleDownloadStatusInArticlesDownloadMap(articleInfo.getArticleInfoId(), articleInfo.getDownloadStatus());
            mAdapter.notifyDataSetChanged();
        }

        mPresenter.getIssueInfo().setTotalDownloadArticle(totalArticlesDownloaded);
        mPresenter.getIssueInfo().setTotalSize(articleDownloadedMapModel.getTotalArticlesDownloadedSize());

        // The counts are reset before being rebuilt from every article in the map. This keeps
        // repeated refreshes from piling up counts, and it still counts articles that the current
        // filter hides from the list.
        mPresenter.resetBookmarkCount();
        mPresenter.resetNotesCount();

        for (ArticleInfo articleInfo : articleInfoMap.values()) {
            if (articleInfo.isArticleBookmarked()) mPresenter.increaseBookmarkCount();
            if (articleInfo.getNotesCount() > 0) mPresenter.increaseNotesCount();
        }

        handleIssueDownloadButtonBasedOnDownloadStatus(mPresenter.getIssueInfo());

        // The observer disposes itself in finally after its single result, and in onError too. The
        // isAdded check avoids touching views once the fragment is gone. A result of 0 re-reads
        // the issue info. Any other value is stored as the issue status and the row is redrawn.
        mPresenter.updateIssueDownloadStatusOnArticleDownloadInView(new DisposableSingleObserver<Integer>() {
            @Override
            public void onSuccess(Integer isArticleDownloaded) {
                try {
                    if (!isAdded()) return;
                    if (isArticleDownloaded == 0) {
                        TocFragment.this.handleIssueDownloadView(0);
                    } else {
                        mPresenter.updateIssueDownloadStatus(isArticleDownloaded);
                        Log.v("Issue Downloaded:", "" + isArticleDownloaded);
                        handleIssueDownloadButtonBasedOnDownloadStatus(mPresenter.getIssueInfo());
                    }
                } finally {
                    // To manually terminate the stream
                    dispose();
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.e(getClass().getName(), "RxError on isIssueArticlesDownloaded Call: " + e.getMessage(), e);
                dispose();
            }
        });

        // A filter stays on only if a selected filter still has matches; otherwise both flags are
        // cleared. Bookmarks on with 0 bookmarks and notes off clears both flags. Bookmarks on
        // with 0 bookmarks and notes on with 2 notes keeps both flags.
        if ((mPresenter.isBookmarkSelected() && mPresenter.getBookmarkCount() > 0) || (mPresenter.isNotesSelected() && mPresenter.getNotesCount() > 0)) {
        } else {
            mPresenter.setBookmarkSelected(false);
            mPresenter.setNotesSelected(false);
        }

        // Reloads the rows from the database with the current filter flags, and delivers them to
        // mArticleListObserver.
        mPresenter.processIssueArticlesDataFromDb(getActivity().getApplicationContext(), mTocTransferModel.getJournalIssn(), mTocTransferModel.getIssuePii(), mTocTransferModel.getJournalAccessType(), mPresenter.isNotesSelected(), mPresenter.isBookmarkSelected(), mArticleListObserver);
    }

    /**
     * Fills the issue header from the loaded issue and then refreshes the counts and the download
     * row.
     */
    private void setUpIssueDataInView(IssueInfo issueInfo) {
        mPresenter.setIssueTabPiiAndDateInPreference();
        TocTransferModel tocTransferModel = mPresenter.getTocTransferModel();
        UIUtils.setIssueCoverImage(getContext().getApplicationContext(), mIvIssueCover, issueInfo.getJournalIssn(), issueInfo.getCoverImage());

        OAInfo issueOaInfo = issueInfo.getIssueOaInfo();

        // The free badge is hidden when the journal's access type needs a login to download and
        // the issue is not free. Otherwise it shows only when the issue's OA identifier is 0. The
        // check further down can still hide it.
        if (AccessController.isLoginNeededToDownload(tocTransferModel.getJournalAccessType()) && !issueInfo.isFree()) {
            mIvFreeBadge.setVisibility(View.GONE);
        } else {
            mIvFreeBadge.setVisibility(issueOaInfo != null && issueOaInfo.getOaIdentifier() == 0 ? View.VISIBLE : View.GONE);
        }

        mTvIssueDetail.setText(issueInfo.getIssueLabelDisplay());
        mTvIssueDate.setText(issueInfo.getDisplayDate());

        mTvIssueType.setText(issueInfo.getType());

        if (StringUtils.isBlank(issueInfo.getTitle())) {
            mTvIssueDesc.setVisibility(View.GONE);
        } else {
            mTvIssueDesc.setVisibility(View.VISIBLE);
            mTvIssueDesc.setText(issueInfo.getTitle());
        }

        if (issueInfo.getIssueOaInfo() == null || StringUtils.isBlank(issueInfo.getIssueOaInfo().getOaStatusDisplay())) {
            mTvIssueOaLabel.setVisibility(View.GONE);
        } else {
            mTvIssueOaLabel.setVisibility(View.VISIBLE);
            mTvIssueOaLabel.setText(issueInfo.getIssueOaInfo().getOaStatusDisplay());
        }

        if (issueInfo.getIssueOaInfo() == null || StringUtils.isBlank(issueInfo.getIssueOaInfo().getOaDisplaySponsorName())) {
            mTvIssueFundedBy.setVisibility(View.GONE);
        } else {
            mTvIssueFundedBy.setVisibility(View.VISIBLE);
            mTvIssueFundedBy.setText(issueInfo.getIssueOaInfo().getOaDisplaySponsorName());
        }

        // The OA-since date is shown only when both OA infos exist and OaUtils accepts the journal
        // and issue identifier pair.
        if (issueInfo.getIssueOaInfo() == null || issueInfo.getJournalOaInfo() == null || !OaUtils.isDisplayOaSinceDate(issueInfo.getJournalOaInfo().getOaIdentifier(), issueInfo.getIssueOaInfo().getOaIdentifier())) {
            mTvIssueOaSince.setVisibility(View.GONE);
        } else {
            mTvIssueOaSince.setVisibility(View.VISIBLE);
            mTvIssueOaSince.setText(issueInfo.getIssueOaInfo().getOaSinceDate());
        }

        // A journal OA identifier of 1, or an issue OA identifier of 1 or 7, always hides the free
        // badge, overriding the earlier choice.
        if (issueInfo.getJournalOaInfo().getOaIdentifier() == 1 || (issueOaInfo != null && (issueOaInfo.getOaIdentifier() == 1 || issueOaInfo.getOaIdentifier() == 7))) {
            mIvFreeBadge.setVisibility(View.GONE);
        }

        mTvBookmark.setContentDescription(getString(R.string.reading_list_filter_lbl));
        updateBookmarkCountInView();

        mTvNotes.setContentDescription(getString(R.string.note_filter_lbl));
        updateNotesTotalCountInView();

        handleIssueDownloadView(0);

        // The new badge shows only for a new issue that has not been read yet. onPause marks the
        // issue read through the presenter.
        mIvNewIssueBadge.setVisibility(!issueInfo.isNewIssue() || issueInfo.isIssueRead() ? View.GONE : View.VISIBLE);
    }

    /**
     * Collapses or restores the issue header when scrolling stops. scrollUp records whether the
     * last scroll had a positive dy. completelyVisible holds the first fully visible position,
     * which is 0 when the top row is fully shown.
     */
    private void setupScrollChangeListenerForArticleRecyclerView() {
        rvTocArticles.addOnScrollListener(new RecyclerView.OnScrollListener() {

            boolean scrollUp = false;
            boolean previousScrollUp = false;
            int completelyVisible = 0;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Idle or settling
                if (newState == 0 || newState == 2) {

                    // The header is left alone when the direction is unchanged, unless both of
                    // these hold: the top row is fully shown and the cover is hidden.
                    if (previousScrollUp == scrollUp && (completelyVisible != 0 || rlIssueImageContainer.getVisibility() == View.VISIBLE)) {
                        return;
                    }

                    boolean showToolbarOptions;

                    // This assignment stores the current direction as the previous one and tests
                    // it. Positive dy collapses the header. Otherwise the header is restored only
                    // at the top. For example, scrolling down from the top with the header shown
                    // gives true here, and the header collapses.
                    if (previousScrollUp = scrollUp) {
                        showToolbarOptions = false;
                    } else if (completelyVisible == 0) {
                        showToolbarOptions = true;
                    } else {
                        return;
                    }


                    showTocToolbarOptions(showToolbarOptions);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                completelyVisible = mLayoutManager.findFirstCompletelyVisibleItemPosition();
                scrollUp = dy > 0;
            }
        });
    }

    /**
     * Picks the theme for the journal ISSN and stores it in the presenter, which the adapter and
     * the snackbars read. It then colours the labels, progress bars and icons. Each drawable is
     * mutated before tinting, so drawables shared from resources elsewhere keep their colour.
     */
    private void setupThemeBasedOnJournal() {
        ThemeModel themeModel = ThemeHelper.getInstance().getThemeModel(mTocTransferModel.getJournalIssn());
        mPresenter.setThemeModel(themeModel);
        mTvIssueType.setTextColor(Color.parseColor(themeModel.getColorAccent()));
        rlArticleInfoBar.setBackgroundColor(Color.parseColor(themeModel.getColorPrimary()));

        androidx.core.graphics.drawable.DrawableCompat.setTint(ivNoIssueInformationArticles.getDrawable().mutate(), Color.parseColor(themeModel.getColorAccent()));
        androidx.core.graphics.drawable.DrawableCompat.setTint(ivNoArticlesAvailable.getDrawable().mutate(), Color.parseColor(themeModel.getColorAccent()));

        mProgressBarIssueHeader.getIndeterminateDrawable().setColorFilter(Color.parseColor(themeModel.getColorAccent()), PorterDuff.Mode.MULTIPLY);
        mProgressBarArticles.getIndeterminateDrawable().setColorFilter(Color.parseColor(themeModel.getColorAccent()), PorterDuff.Mode.MULTIPLY);

        tvNoIssueInformationView.setTextColor(Color.parseColor(themeModel.getColorAccent()));
        tvNoArticlesAvailable.setTextColor(Color.parseColor(themeModel.getColorAccent()));

        androidx.core.graphics.drawable.DrawableCompat.setTint(ivIssueNotesButton.getDrawable().mutate(), Color.parseColor(themeModel.getColorAccent()));
        androidx.core.graphics.drawable.DrawableCompat.setTint(ivIssueBookmarkButton.getDrawable().mutate(), Color.parseColor(themeModel.getColorAccent()));

        tvArticlesDownloadDetails.setTextColor(Color.parseColor(themeModel.getColorAccent()));
        androidx.core.graphics.drawable.DrawableCompat.setTint(ivDownloadIssue.getDrawable().mutate(), Color.parseColor(themeModel.getColorAccent()));
        androidx.core.graphics.drawable.DrawableCompat.setTint(ivDeleteIssue.getDrawable().mutate(), Color.parseColor(themeModel.getColorAccent()));

        androidx.core.graphics.drawable.DrawableCompat.setTint(ivCancelIssueDownload.getDrawable().mutate(), Color.parseColor(themeModel.getColorAccent()));
        pbIssueDownloading.setColor(Color.parseColor(themeModel.getColorAccent()));
    }

    /**
     * Animates the detail container between the cover height and the shrunk height. Showing
     * resizes first and fades the cover in afterwards. Hiding fades the cover out first, then
     * resizes and sets it GONE. This order keeps the cover from being visible while the container
     * is short.
     */
    private void showTocToolbarOptions(final boolean showOptions) {
        int shortAnimationDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);
        int mediumAnimationDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);
        ResizeAnimation resizeAnimation = new ResizeAnimation(cvIssueDetailContainer);
        resizeAnimation.setDuration(shortAnimationDuration);

        // The defaults describe a collapse; showing swaps the two heights.
        int fromHeight = (int) getResources().getDimension(R.dimen.journal_issue_cover_image_height);
        int toHeight = (int) getResources().getDimension(R.dimen.toc_shrink_anim_height);

        if (showOptions) {
            fromHeight = (int) getResources().getDimension(R.dimen.toc_shrink_anim_height);
            toHeight = (int) getResources().getDimension(R.dimen.journal_issue_cover_image_height);
        }

        resizeAnimation.setParams(fromHeight, toHeight);

        if (showOptions) {
            cvIssueDetailContainer.startAnimation(resizeAnimation);

            resizeAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationEnd(Animation animation) {
                    rlIssueImageContainer.animate().alpha(1f).setDuration(mediumAnimationDuration).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            rlIssueImageContainer.setVisibility(View.VISIBLE);
                        }
                    });
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationStart(Animation animation) {

                }
            });
        } else {
            rlIssueImageContainer.animate().alpha(0f).setDuration(mediumAnimationDuration).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    cvIssueDetailContainer.startAnimation(resizeAnimation);
                    rlIssueImageContainer.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Writes the presenter's bookmark count into the label and styles the card. With no bookmarks,
     * the button is disabled. If the bookmark filter was on, it is also turned off and the list is
     * filtered again, so the list is not left filtered on nothing.
     */
    private void updateBookmarkCountInView() {
        String count = mPresenter.getBookmarkCount() + "";
        mTvBookmark.setText(count);

        mPresenter.setSelectedCardBackground(mPresenter.isBookmarkSelected(), mBookmarkCard, ivIssueBookmarkButton, mTvBookmark, mPresenter.getBookmarkCount() > 0);

        if (mPresenter.getBookmarkCount() < 1) {
            mPresenter.toggleFilterButtonEnabled(mTvBookmark, ivIssueBookmarkButton, false, mPresenter.isBookmarkSelected());

            if (!mPresenter.isBookmarkSelected())
                return;

            mPresenter.setBookmarkSelected(false);

            mPresenter.setSelectedCardBackground(mPresenter.isBookmarkSelected(), mBookmarkCard, ivIssueBookmarkButton, mTvBookmark, false);

            mPresenter.processBookmarkFiltering(getActivity(), mArticleListObserver);
        } else {
            mPresenter.toggleFilterButtonEnabled(mTvBookmark, ivIssueBookmarkButton, true, mPresenter.isBookmarkSelected());
        }
    }

    /**
     * Same rules as for bookmarks, applied to the notes count, card and notes filter.
     */
    private void updateNotesTotalCountInView() {
        String count = mPresenter.getNotesCount() + "";
        mTvNotes.setText(count);

        mPresenter.setSelectedCardBackground(mPresenter.isNotesSelected(), mNotesCard, ivIssueNotesButton, mTvNotes, mPresenter.getNotesCount() > 0);

        if (mPresenter.getNotesCount() < 1) {
            mPresenter.toggleFilterButtonEnabled(mTvNotes, ivIssueNotesButton, false, mPresenter.isNotesSelected());

            if (!mPresenter.isNotesSelected())
                return;

            mPresenter.setNotesSelected(false);

            mPresenter.setSelectedCardBackground(mPresenter.isNotesSelected(), mNotesCard, ivIssueNotesButton, mTvNotes, false);

            mPresenter.processNotesFiltering(getActivity(), mArticleListObserver);
        } else {
            mPresenter.toggleFilterButtonEnabled(mTvNotes, ivIssueNotesButton, true, mPresenter.isNotesSelected());
        }
    }

    /**
     * Screen analytics are sent for every result. After a successful login, the pending request
     * chosen in the access observers is resumed. The issue is downloaded directly, without a
     * second access check, or the article access check runs again. Returning from article details
     * refreshes the row and the content with no delay.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        onSendAnalyticsForScreen();
        if (requestCode == getResources().getInteger(R.integer.REQUEST_LOGIN) && resultCode == getResources().getInteger(R.integer.LOGIN_SUCCESSFUL)) {
            if (!isAdded())
                return;

            if (mPresenter.isIssueDownloadRequest()) {
                mPresenter.downloadIssue();
                mAdapter.updateArticleStatusForIssueDownload();
            } else {
                mPresenter.requestArticleDownloadWithAccessCheck(getActivity().getApplicationContext(), rvTocArticles, mPresenter.getSelectedArticleInfoId(), mArticleAccessControlObserver);
            }
        } else if (requestCode == getResources().getInteger(R.integer.REQUEST_CODE_ARTICLE_DETAILS)) {
            handleIssueDownloadView(0);
            mPresenter.refreshContent(getContext(), mArticleNotesBookmarkDownloadSingleObserver, 0);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Created here, before any subscription made in onCreate or onCreateView, and created
        // again on each attach.
        mCompositeDisposable = new io.reactivex.disposables.CompositeDisposable();
    }

    /**
     * The count is taken from the label text when it is not blank, and from the presenter
     * otherwise. Below 1, the tap is ignored. Otherwise the bookmark filter is toggled, the card
     * restyled, the list filtered again and analytics sent.
     */
    @OnClick({R.id.layout_issue_detail_view_tv_bookmark, R.id.layout_issue_detail_view_iv_bookmark})
    public void onBookmarkButtonClickListener(View view) {
        int bookmarksCount = mPresenter.getBookmarkCount();
        if ((StringUtils.isNotBlank(mTvBookmark.getText()) ? Integer.parseInt(mTvBookmark.getText().toString()) : bookmarksCount) < 1) {
            return;
        }

        mPresenter.setBookmarkSelected(!mPresenter.isBookmarkSelected());
        mPresenter.setSelectedCardBackground(mPresenter.isBookmarkSelected(), mBookmarkCard, ivIssueBookmarkButton, mTvBookmark, true);

        mPresenter.processBookmarkFiltering(getActivity(), mArticleListObserver);

        mPresenter.sendAnalyticsForIssueBokmarkFilter(getActivity(), mPresenter.getIssueInfo().getIssuePII());
    }

    @OnClick(R.id.fragment_toc_tv_collapse_all)
    public void onCollapseAllClick(View collapseAllView) {
        mAdapter.collapseAllParents();
        mArticleExpandAllLayout.setVisibility(View.VISIBLE);
        mArticleCollapseAllLayout.setVisibility(View.GONE);

        mPresenter.sendAnalyticsForExpandCollapse(getActivity(), false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reloads content after a configuration change, through the same path as showing the
        // fragment again.
        updateTocScreen();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mTocTransferModel = getArguments().getParcelable(ARG_PARAM_TOC_TRANSFER);
        }

        // The presenter is created even without a transfer model; onCreateView then shows the
        // error views.
        mPresenter = new TocPresenter(mTocTransferModel);
        // Starts true so the first non-empty list applies the initial bookmark and notes state and
        // the download announcement stays silent.
        mPresenter.setFirstTImeLaunch(true);

        if (mTocTransferModel != null) {
            // The initial filter states come from the transfer model when there is one.
            mPresenter.setFirstTimeBookmarkFiltered(mTocTransferModel.isBookmarkFiltered());
            mPresenter.setFirstTimeNotesFiltered(mTocTransferModel.isNotesFiltered());
        }

        mPresenter.sendAnalyticsForToc(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_toc, container, false);
        // Views must be bound before the theme is applied, because setupThemeBasedOnJournal
        // colours bound views.
        ButterKnife.bind(this, view);

        setupThemeBasedOnJournal();

        // Without a transfer model, both the header and the list show their error views, and no
        // adapter or load is started.
        if (mPresenter.getTocTransferModel() == null) {

            UIUtils.showError(true, getActivity().getApplicationContext(), mIssueHeaderView, mIssueDetailsEmpty, mProgressBarIssueHeader);
            UIUtils.showError(true, getActivity().getApplicationContext(), rvTocArticles, rlNoArticlesAvailable, rlProgressBar);
            return view;
        }

        initArticleAdapter();

        // Starts the issue header load; the result arrives in mIssueInfoSingleObserver, which then
        // loads the articles.
        mPresenter.loadIssueData(getActivity().getApplicationContext(), mIssueHeaderView, mIssueDetailsEmpty, mProgressBarIssueHeader, mIssueInfoSingleObserver);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The presenter is checked before sending the closing TOC analytics.
        if (mPresenter == null)
            return;

        mPresenter.sendAnalyticsForToc(false);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Clears the presenter's article set and cancels every subscription still pending in the
        // composite.
        mPresenter.clearArticleSet();
        if (mCompositeDisposable != null && !mCompositeDisposable.isDisposed()) {
            mCompositeDisposable.dispose();
        }
    }

    @OnClick(R.id.layout_download_action_view_iv_download)
    public void onDownloadIssueClick(View view) {
        // Starts the issue access check; mIssueAccessControlObserver decides whether to download,
        // ask for login or stop.
        mPresenter.requestIssueDownloadWithAccessCheck(getContext().getApplicationContext(), view, mIssueAccessControlObserver);
    }

    @OnClick(R.id.fragment_toc_tv_expand_all)
    public void onExpandAllClick(View expendAllView) {

        // Expands every parent row and swaps the controls directly.
        mAdapter.expandAllParents();

        mArticleExpandAllLayout.setVisibility(View.GONE);
        mArticleCollapseAllLayout.setVisibility(View.VISIBLE);
        mPresenter.sendAnalyticsForExpandCollapse(getActivity(), false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Content is refreshed only when the fragment becomes visible. Screen analytics are sent
        // on every visibility change.
        if (!hidden) {
            updateTocScreen();
        }

        onSendAnalyticsForScreen();
    }

    @OnClick(R.id.layout_download_action_view_iv_cancel)
    public void onIssueCancelDownloadClickListener(View view) {
        // The result arrives in mIssueCancelObserver.
        mPresenter.cancelIssueDownload(mIssueCancelObserver);
    }

    @OnClick(R.id.layout_issue_detail_view_rl_image_container)
    public void onIssueCoverImageClick(View view) {
        // Opens the cover in a zoomable view through the host. Nothing happens without a host or
        // when no navigation model can be built. The transition name is set before handing the
        // view over.
        if (mListener == null) {
            return;
        }

        ZoomableImageNavigationModel zoomableImageNavigationModel = UIUtils.getZoomableImageNavigationModel(getContext(), mPresenter.getIssueInfo().getCoverImage(), mPresenter.getTocTransferModel().getJournalIssn());

        if (zoomableImageNavigationModel == null) return;

        ViewCompat.setTransitionName(view, getString(R.string.transition_string_zoomable_image));
        mListener.onOpenZoomableImageFragment(view, zoomableImageNavigationModel);
    }

    /**
     * Requests fresh content into mArticleNotesBookmarkDownloadSingleObserver. Nothing happens
     * when the fragment is not added or the presenter is missing.
     */
    public void updateTocScreen() {
        if (!isAdded() || mPresenter == null || mArticleNotesBookmarkDownloadSingleObserver == null) return;

        mPresenter.refreshContent(getContext(), mArticleNotesBookmarkDownloadSingleObserver, 0);
    }

    @OnClick(R.id.layout_download_action_view_iv_delete)
    public void onIssueDeleteClickListener(View view) {
        // The presenter runs the delete flow; the result arrives in mIssueDeleteObserver.
        mPresenter.handleIssueDeleteOperation(getActivity(), mIssueDeleteObserver);
    }

    @OnClick({R.id.layout_issue_detail_view_tv_notes, R.id.layout_issue_detail_view_iv_notes})
    public void onNotesButtonClickListener(View view) {
        int notesCount = mPresenter.getNotesCount();
        if ((StringUtils.isNotBlank(mTvNotes.getText()) ? Integer.parseInt(mTvNotes.getText().toString()) : notesCount) < 1) {
            return;
        }

        mPresenter.setNotesSelected(!mPresenter.isNotesSelected());
        mPresenter.setSelectedCardBackground(mPresenter.isNotesSelected(), mNotesCard, ivIssueNotesButton, mTvNotes, true);

        mPresenter.processNotesFiltering(getActivity(), mArticleListObserver);

        mPresenter.sendAnalyticsForIssueNotesFilter(getActivity(), mPresenter.getIssueInfo().getIssuePII());
    }

    @Override
    public void onPause() {
        super.onPause();

        // Marks the issue read and stops per-article download updates, the counterpart of
        // onResume.
        if (mPresenter == null) return;

        mPresenter.setIssueRead(getActivity().getApplicationContext());
        mPresenter.unregisterArticleDownloadListener(getActivity().getApplicationContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Download updates reach mArticleDownloadObserver only between this registration and the
        // unregistration in onPause.
        mPresenter.registerArticleDownloadListener(getActivity().getApplicationContext(), mArticleDownloadObserver);
    }

    @Override
    public void onSendAnalyticsForScreen() {
        // Screen analytics are sent only once the presenter exists.
        if (mPresenter != null)
            mPresenter.sendAnalyticsForToc(getActivity());
    }

}
