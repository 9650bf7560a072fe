/*
 * Shows a preview of a journal's latest issue: a themed header with article counts, an issue tile
 * with download, delete, bookmark and notes actions, and a list of article tiles that can each be
 * opened, downloaded or deleted. onCreate builds the presenter and the CompositeDisposable that
 * every subscription below is added to. onCreateView binds the views, themes them, creates the
 * adapter and starts loading. The loaded list flows through mArticlesListObserver into either the
 * empty/error view or getAndSetIssueArticlesCountFromDb. Taps on tiles arrive through the item
 * listener and go to the presenter, whose results return on the SingleObserver fields and update
 * the adapter in place.
 */
package com.valronor.stmj.jat.newsstand.amgp.latestissue.view;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.accesscontrol.AccessParameters;
import com.valronor.stmj.jat.newsstand.amgp.api.ErrorHelper;
import com.valronor.stmj.jat.newsstand.amgp.bean.ArticleAipIssueCountBean;
import com.valronor.stmj.jat.newsstand.amgp.bean.ArticleInfo;
import com.valronor.stmj.jat.newsstand.amgp.dialog.CustomDialog;
import com.valronor.stmj.jat.newsstand.amgp.issue.allissues.model.IssueDeleteModel;
import com.valronor.stmj.jat.newsstand.amgp.issue.allissues.model.IssueInfo;
import com.valronor.stmj.jat.newsstand.amgp.issue.toc.view.TocFragment;
import com.valronor.stmj.jat.newsstand.amgp.journal.view.JournalBaseFragment;
import com.valronor.stmj.jat.newsstand.amgp.journal.view.JournalFragment;
import com.valronor.stmj.jat.newsstand.amgp.latestissue.adapter.LatestIssuePreviewRecyclerAdapter;
import com.valronor.stmj.jat.newsstand.amgp.latestissue.callback.ILatestIssueItemInteractionListener;
import com.valronor.stmj.jat.newsstand.amgp.latestissue.model.LatestIssueArticleDeleteModel;
import com.valronor.stmj.jat.newsstand.amgp.latestissue.model.LatestIssuePreviewModel;
import com.valronor.stmj.jat.newsstand.amgp.latestissue.presenter.LatestIssuePreviewPresenter;
import com.valronor.stmj.jat.newsstand.amgp.login.model.LoginNavigationModel;
import com.valronor.stmj.jat.newsstand.amgp.login.view.LoginActivity;
import com.valronor.stmj.jat.newsstand.amgp.theme.model.ThemeModel;
import com.valronor.stmj.jat.newsstand.amgp.utils.AppUtils;
import com.valronor.stmj.jat.newsstand.amgp.utils.UIUtils;

import io.reactivex.SingleObserver;
import io.reactivex.functions.Consumer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Fragment whose adapter holds the screen state (issue info and article list) and whose presenter
 * holds the issue number, volume, the selected article for download and the issue-download-click
 * flag. Download events are received only between onResume and onPause, and the presenter is null
 * after onDestroy.
 */
public class LatestIssuePreviewFragment extends JournalBaseFragment {
    /**
     * Bundle key written by newInstance and read back in onCreate to restore the preview model
     * into the presenter.
     */
    private static final String ARG_PARAM_LATEST_ISSUE_PREVIEW_MODEL = "arg_param_latest_issue_preview_model";
    /**
     * Collects every subscription made by the observers and helper methods. It is created in
     * onCreate, so nothing may subscribe before that, and it is disposed once in onDestroy so no
     * late result touches the views.
     */
    io.reactivex.disposables.CompositeDisposable mCompositeDisposable;

    /**
     * These views are bound by ButterKnife in onCreateView and stay null until then. Every
     * observer that updates the UI relies on that binding having happened.
     */
    @BindView(R.id.rv_latest_issue)
    RecyclerView mRvLatestIssue;
    @BindView(R.id.rl_empty_view)
    RelativeLayout mRlEmptyView;
    @BindView(R.id.pb_latest_issue_view)
    ProgressBar mPbLatestIssueView;
    @BindView(R.id.ll_content_view)
    LinearLayout mLlContentView;
    @BindView(R.id.cl_content_view)
    CoordinatorLayout mClContentView;
    @BindView(R.id.iv_empty_view)
    ImageView mIvEmptyView;
    @BindView(R.id.tv_empty_view)
    TextView mTvEmptyView;
    @BindView(R.id.tv_header_total_articles_count)
    TextView mTvHeaderTotalArticlesCount;
    @BindView(R.id.tv_view_all)
    TextView mTvViewAll;
    @BindView(R.id.cv_header)
    CardView mCvHeader;

    /**
     * Handles data access, downloads, access checks, analytics and the journal theme. It is set to
     * null in onDestroy, which is why getIssueNo and getIssueVol check it.
     */
    LatestIssuePreviewPresenter mLatestIssuePreviewPresenter;
    /**
     * Owns the issue info and the article list. All observers change the screen by updating this
     * adapter rather than rebuilding the list.
     */
    LatestIssuePreviewRecyclerAdapter mLatestIssuePreviewRecyclerAdapter;
    /**
     * Replaced in onConfigurationChanged with a new single-span manager, so the list always stays
     * one column wide.
     */
    private GridLayoutManager mGridLayoutManager;

    private SingleObserver<List<ArticleInfo>> mArticlesListObserver = new SingleObserver<List<ArticleInfo>>() {

        @Override
        public void onSubscribe(Disposable disposable) {
            // Registering the subscription lets onDestroy cancel a load that is still pending.
            mCompositeDisposable.add(disposable);
        }

        @Override
        public void onSuccess(List<ArticleInfo> list) {
            // An empty result is shown as an error whose message names the latest-issue tab. It
            // never reaches onDataAvailable, so no abstracts download or count query starts.
            if(list.isEmpty()){
                onDataError(getString(R.string.text_no_articles_available,getString(R.string.text_tab_latest_issue)));
                return;
            }

            onDataAvailable(list);
        }

        @Override
        public void onError(Throwable e) {
            Log.e(getClass().getName(),"RxError on mArticlesListObserver in "+getClass().getSimpleName() +" : "+e.getMessage(), e);
            // ErrorHelper turns the throwable into a user-facing message. onDataError still
            // replaces it with the offline text when there is no network.
            onDataError(ErrorHelper.getApiErrorMessage(getActivity(),e));
        }
    };
    /**
     * This observer is responsible for updating download status
     * of article based on bulk download process for all articles
     * of an Issue.
     */
    private SingleObserver<ArticleInfo> mArticleDownloadObserver = new SingleObserver<ArticleInfo>() {

        @Override
        public void onSubscribe(Disposable disposable) {
            mCompositeDisposable.add(disposable);
        }

        @Override
        public void onSuccess(ArticleInfo articleInfo) {
            // The adapter finds the tile by article id, so an event without an id is dropped
            // before any update.
            if (StringUtils.isBlank(articleInfo.getArticleInfoId())) return;

            // After one tile changes, the issue-level status is recomputed, because a single
            // article finishing or failing can change what the issue tile shows.
            mLatestIssuePreviewRecyclerAdapter.updateArticleDownloadStatus(articleInfo.getArticleInfoId(),
                  articleInfo.getDownloadStatus());

            // Update Issue download status
            handleIssueDownloadView();
        }

        @Override
        public void onError(Throwable e) {
            Log.e(TocFragment.class.getSimpleName(), "Rx error on ArticleDownloadObserver.", e);
        }
    };

    /**
     * Handles the result of deleting a single article.
     */
    SingleObserver<LatestIssueArticleDeleteModel> mArticleDeleteObserver = new SingleObserver<LatestIssueArticleDeleteModel>() {

        @Override
        public void onSubscribe(Disposable disposable) {
            mCompositeDisposable.add(disposable);
        }

        @Override
        public void onSuccess(LatestIssueArticleDeleteModel lastArticleDeleteModel) {
            // Only results 1 and 2 are handled. Any other value leaves the screen unchanged and
            // shows no message.
            switch (lastArticleDeleteModel.getResult()) {
                // Result 1 resets the tile at the stored position to status 0, refreshes the issue
                // tile and the parent's screens, shows a themed confirmation and sends analytics
                // for that article.
                case 1:
                    //Update UI by notifying the position of the deleted item
                    mLatestIssuePreviewRecyclerAdapter.updateArticleDownloadStatus(lastArticleDeleteModel.getArticleInfo(),
                          0,
                          lastArticleDeleteModel.getArticlePosition());

                    //Issue download button status
                    handleIssueDownloadView();
                    // Lets the other screens of the parent JournalFragment reflect the deletion.
                    // If the parent is not a JournalFragment, nothing happens.
                    updateChildFragments();

                    //Show snackBar message
                    UIUtils.showSnackBar(getActivity(), mLlContentView, getString(R.string.message_article_delete_success),
                          -1, mLatestIssuePreviewPresenter.getThemeModel().getColorPrimary());

                    //Send Analytics
                    mLatestIssuePreviewPresenter.sendAnalyticsForArticleDelete(getContext(),
                          lastArticleDeleteModel.getArticleInfo());
                    break;

                // Result 2 only shows a themed error message. The adapter is left as it was.
                case 2:
                    //Show error
                    UIUtils.showSnackBar(getActivity(), mLlContentView, getString(R.string.message_wrong_on_content_deletion),
                          -1, mLatestIssuePreviewPresenter.getThemeModel().getColorPrimary());
                    break;
            }
        }

        @Override
        public void onError(Throwable e) {
            Log.e(getClass().getName(), "RxError on mArticleDeleteObserver in " + getClass().getSimpleName() + " : " + e.getMessage(), e);
            // This snackbar is shown without the theme colour, unlike the result-2 message.
            UIUtils.showSnackBar(getActivity(), mLlContentView, getString(R.string.text_error_article_deletion), -1);
        }
    };

    /**
     * Handles the result of deleting all articles of the issue.
     */
    SingleObserver<IssueDeleteModel> mIssueDeleteObserver = new SingleObserver<IssueDeleteModel>() {

        @Override
        public void onSubscribe(Disposable disposable) {
            mCompositeDisposable.add(disposable);
        }

        @Override
        public void onSuccess(IssueDeleteModel issueDeleteModel) {
            // Same result convention as the single-article delete: 1 updates the screen, 2 shows
            // an error, and other values do nothing.
            switch (issueDeleteModel.getResult()) {
                // Every tile is reset to status 0 in one call instead of position by position. A
                // spoken accessibility announcement then follows the snackbar.
                case 1:
                    //Mark all articles as not downloaded
                    mLatestIssuePreviewRecyclerAdapter.updateAllArticleDownloadStatus(0);

                    //Issue download button status
                    handleIssueDownloadView();
                    updateChildFragments();

                    //Show snackBar message
                    UIUtils.showSnackBar(getActivity(), mLlContentView, getString(R.string.text_message_all_article_delete_success),
                          -1, mLatestIssuePreviewPresenter.getThemeModel().getColorPrimary());

                    // Accessibility announcement
                    AppUtils.textToSpeech(getContext(), getContext().getString(R.string.accessibility_issue_deleted));

                    //Send Analytics
                    mLatestIssuePreviewPresenter.sendAnalyticsForIssueDelete(getContext());
                    break;

                case 2:
                    //Show error
                    UIUtils.showSnackBar(getActivity(), mLlContentView, getString(R.string.message_wrong_on_content_deletion),
                          -1, mLatestIssuePreviewPresenter.getThemeModel().getColorPrimary());
                    break;
            }
        }

        @Override
        public void onError(Throwable e) {
            Log.e(getClass().getName(), "RxError on mArticleDeleteObserver in " + getClass().getSimpleName() + " : " + e.getMessage(), e);
            UIUtils.showSnackBar(getActivity(), mLlContentView, getString(R.string.text_error_article_deletion), -1);
        }
    };


    /**
     * Opens the login screen when the existing member button of the access dialog is clicked.
     */
    private CustomDialog.OnDialogButtonClickListener onDialogButtonClickListener
          = (dialog, clickedButtonId) -> {
        // Only the existing-member button acts. The login screen receives the journal ISSN taken
        // from the dialog's access parameters, and onActivityResult resumes the pending download
        // after a successful login.
        if (clickedButtonId == R.id.d_iao_button_existing_member) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            intent.putExtra(getString(R.string.EXTRA_LOGIN_NAVIGATION_MODEL), new LoginNavigationModel(dialog.getAccessParameters().journalISSN));
            // The request code comes from resources, and onActivityResult compares against that
            // same integer.
            startActivityForResult(intent, getResources().getInteger(R.integer.REQUEST_LOGIN));
        }
    };

    /**
     * Receives the outcome of the access check for a single article requested in
     * onArticleDownloadRequested or after login.
     */
    SingleObserver<AccessParameters> mArticleAccessControlObserver = new SingleObserver<AccessParameters>() {

        @Override
        public void onSubscribe(Disposable d) {
            mCompositeDisposable.add(d);
        }

        @Override
        public void onError(Throwable e) {
            Log.e(TocFragment.class.getSimpleName(), "Rx Error on article access control observer", e);
        }

        @Override
        public void onSuccess(AccessParameters result) {
            // Statuses 42, 43 and 44 share one branch, which only copies the reported status into
            // the issue info and the article tile without starting anything. Every other status
            // goes through the network check, the login check and then a new download.
            switch (result.articleDownloadStatus) {

                case 42://Deliberate Fall through
                case 43://Deliberate Fall through
                case 44:
                    mLatestIssuePreviewRecyclerAdapter.updateIssueInfoWithDownloadDetails(result.articleDownloadStatus);
                    mLatestIssuePreviewRecyclerAdapter.updateArticleDownloadStatus(result.articleInfoId, result.articleDownloadStatus);
                    break;

                default:
                    // When offline, the method warns and returns before any status is changed, so
                    // the tile keeps its previous state.
                    if (!AppUtils.checkNetwork(getActivity())) {
                        UIUtils.showSnackBar(getActivity(), mRvLatestIssue, R.string.error_check_your_connection, -1);
                        return;
                    }

                    // Login required before download
                    if (result.isLoginNeeded) {
                        // The final false marks this as an article request. The issue observer
                        // passes true to the same call.
                        mLatestIssuePreviewPresenter.displayLoginDialog(getActivity(), mRvLatestIssue, result, onDialogButtonClickListener, false);
                    } else {
                        // The status is written into the result first, so the tile and the issue
                        // info both get the same value before the presenter starts the download of
                        // that article in that issue.
                        result.articleDownloadStatus = 42;
                        mLatestIssuePreviewRecyclerAdapter.updateArticleDownloadStatus(result.articleInfoId, result.articleDownloadStatus);
                        mLatestIssuePreviewRecyclerAdapter.updateIssueInfoWithDownloadDetails(result.articleDownloadStatus);

                        //Article Download
                        mLatestIssuePreviewPresenter.downloadArticle(result.issuePii, result.articleInfoId);
                    }
                    break;
            }
        }
    };

    /**
     * Receives the outcome of the access check for downloading the whole issue, requested from the
     * issue tile or after login.
     */
    SingleObserver<AccessParameters> mIssueAccessControlObserver = new SingleObserver<AccessParameters>() {

        @Override
        public void onSubscribe(Disposable d) {
            mCompositeDisposable.add(d);
        }

        @Override
        public void onError(Throwable e) {
            Log.e(TocFragment.class.getSimpleName(), "Rx Error on article access control observer", e);
        }

        @Override
        public void onSuccess(AccessParameters result) {
            // For statuses 42, 43 and 44 no new download is started. The issue tile is refreshed,
            // and the tiles of the articles that getDownloadArticlesList picks from the adapter's
            // list get the reported article status.
            switch (result.issueDownloadStatus) {
                case 42:

                case 43:

                case 44:
                    /*
                     * The same issue is already being downloaded.
                     */

                    // Show journal status, Issue download button
                    handleIssueDownloadView();
                    // Update the download status on article tile levels.
                    mLatestIssuePreviewRecyclerAdapter.updateArticleDownloadStatusBasedOnList(
                          mLatestIssuePreviewPresenter.getDownloadArticlesList(mLatestIssuePreviewRecyclerAdapter.getArticlesList()),
                          result.articleDownloadStatus);
                    break;
                default:
                    // When offline, nothing is marked or started.
                    if (!AppUtils.checkNetwork(getActivity())) {
                        UIUtils.showSnackBar(getActivity(), mRvLatestIssue, R.string.error_check_your_connection, -1);
                        return;
                    }

                    // Login required before download
                    if (result.isLoginNeeded) {
                        mLatestIssuePreviewPresenter.displayLoginDialog(getActivity(), mRvLatestIssue, result, onDialogButtonClickListener, true);
                    } else {
                        // This branch starts the issue download through the presenter and sets the
                        // click flag. It then updates the adapter's issue info to 42 and redraws
                        // it, and finally sets every article selected by getDownloadArticlesList
                        // to 42. The flag set here is what handleIssueDownloadView later passes
                        // back to the adapter.
                        result.issueDownloadStatus = 42;
                        mLatestIssuePreviewPresenter.downloadIssue(mLlContentView);
                        mLatestIssuePreviewPresenter.setIssueDownloadClick(true);
                        mLatestIssuePreviewRecyclerAdapter.getIssueInfo().setDownloadStatus(42);
                        mLatestIssuePreviewRecyclerAdapter.updateIssueInfoWithDownloadDetails(mLatestIssuePreviewRecyclerAdapter.getIssueInfo(), true);
                        mLatestIssuePreviewRecyclerAdapter.updateArticleDownloadStatusBasedOnList(
                              mLatestIssuePreviewPresenter.getDownloadArticlesList(mLatestIssuePreviewRecyclerAdapter.getArticlesList()),
                              42);
                        mLatestIssuePreviewPresenter.sendAnalyticsForIssueDownload(getContext(), result.issuePii);
                    }
                    break;
            }
        }
    };

    /**
     * Bridges taps inside the adapter's tiles to the presenter, the parent listener and the
     * observers above.
     */
    private ILatestIssueItemInteractionListener iLatestIssueItemInteractionListener = new ILatestIssueItemInteractionListener() {
        /**
         * Call made when the view(item tile) at a specific position is clicked.
         *
         * @param view        The view at the selected position.
         * @param articleInfo The article info of the selected article.
         */
        @Override
        public void onArticleSelected(final int articlePosition, final View view,ArticleInfo articleInfo) {
                // Opening an article needs the parent listener, so nothing happens while mListener
                // is null.
                if (mListener != null){
                    // The PII list of every article in the issue is loaded first and delivered on
                    // the main thread. It is then passed to the listener together with the tapped
                    // article and the issue display date. An empty list aborts, and errors are
                    // only logged.
                    mCompositeDisposable.add(mLatestIssuePreviewPresenter
                            .getIssueAllArticlesPiiList()
                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(articlePiiList -> {
                                if (articlePiiList.isEmpty()) return;
                                    mListener.onOpenArticleDetail(view,
                                            1,
                                            mLatestIssuePreviewPresenter.getLatestIssuePreviewModel().getIssueDisplayDate(), articleInfo, articlePiiList);},
                                    throwable -> Log.e(TocFragment.class.getSimpleName(), "Rx Error on onArticleSelected", throwable)));
                }

        }

        /**
         * Call made when the downloadArticle button is clicked at a specific position in the
         * adapter view.
         *
         * @param articleInfo The article info of the selected article for downloadArticle.
         */
        @Override
        public void onArticleDownloadRequested(ArticleInfo articleInfo) {
            // Download is never started directly: the presenter checks access first and reports to
            // mArticleAccessControlObserver, which decides between a login dialog and a download.
            mLatestIssuePreviewPresenter.requestArticleDownloadWithAccessCheck(
                  mLlContentView,
                  articleInfo.getIssuePII(),
                  articleInfo.getArticleInfoId(), mArticleAccessControlObserver);
        }

        /**
         * Call to delete the selected article from
         * device's storage.
         *
         * @param articleInfo The article info of the selected article for deletion.
         * @param aipPosition The position of the article to delete.
         */
        @Override
        public void onArticleDeleteRequested(ArticleInfo articleInfo, int aipPosition) {
            // Deletion is allowed only for an article with no notes that is not bookmarked. For
            // example, a notes count of 2, or a bookmarked article with 0 notes, shows the
            // pending-bookmarks message instead.
            if(articleInfo.getNotesCount()<=0 && !articleInfo.isArticleBookmarked()){
                mLatestIssuePreviewPresenter.handleArticleDeleteOperation(articleInfo, mArticleDeleteObserver, aipPosition);
            }else {
                UIUtils.showSnackBar(getActivity(),
                        mLlContentView,
                        getString(R.string.issue_delete_on_bookmarked_noted_articles_pending),
                        -1,
                        mLatestIssuePreviewPresenter.getThemeModel().getColorPrimary());
            }
        }

        /**
         * Informs the listener that the view all button is clicked.
         *
         * @param view The View that is clicked.
         */
        @Override
        public void onViewAllFooterItemClick(View view) {
            // The footer tile reuses the header's view-all handler, so both open the table of
            // contents the same way.
            onViewAllClick(view);
        }

        /**
         * Informs the listener that the cancel button for issue download is clicked.
         */
        @Override
        public void onIssueCancelButtonClick(View view) {
            mLatestIssuePreviewPresenter.cancelIssueDownload();
        }

        /**
         * Informs the listener that the download button for the issue download is clicked.
         */
        @Override
        public void onIssueDownloadButtonClick(View view) {
            // The presenter runs the access check and reports to mIssueAccessControlObserver.
            mLatestIssuePreviewPresenter.handleIssueDownloadOperation(mLlContentView, mIssueAccessControlObserver);
        }

        /**
         * Informs the listener that the delete button of the issue is clicked.
         *
         */
        @Override
        public void onIssueDeleteButtonClick(View view) {
            // Deletion is refused when all downloaded articles are bookmarked or noted.
            if (mLatestIssuePreviewRecyclerAdapter.getIssueInfo().getTotalDownloadArticle() ==
                  mLatestIssuePreviewRecyclerAdapter.getIssueInfo().getBookmarkCount() +
                        mLatestIssuePreviewRecyclerAdapter.getIssueInfo().getTotalNotes()) {

                // For example, with 5 downloaded articles, 3 bookmarks and 2 notes the counts are
                // equal (5 == 3 + 2), so deletion is refused. With 6 downloaded articles the
                // delete goes ahead.
                UIUtils.showSnackBar(getActivity(),
                      mLlContentView,
                      getString(R.string.issue_delete_on_bookmarked_noted_articles_pending),
                      -1,
                      mLatestIssuePreviewPresenter.getThemeModel().getColorPrimary());
                return;
            }

            //Delete all the articles of the issue
            mLatestIssuePreviewPresenter.handleIssueDeleteOperation(mIssueDeleteObserver);

        }

        /**
         * Informs the listener that the bookmark button of the issue has been clicked.
         *
         * @param view         The view that was clicked.
         * @param selectedIssueInfo The {@link IssueInfo} on which click has occurred.
         */
        @Override
        public void onIssueBookmarkButtonClick(View view, IssueInfo selectedIssueInfo) {
            // The transition name is set before navigating so the shared-element transition can
            // match this view. The bookmark entry point passes true in the third flag, while the
            // notes entry point passes true in the fourth.
            if (mListener == null) return;
            //Set transition name on view
            ViewCompat.setTransitionName(view, getString(R.string.transition_string_issue_toc));
            mListener.onOpenTocFragment(view, selectedIssueInfo, true, false);
        }

        /**
         * Informs the listener that the notes button of the issue has been clicked.
         */
        @Override
        public void onIssueNotesButtonClick(View view, IssueInfo selectedIssueInfo) {
            if (mListener == null) return;
            //Set transition name on view
            ViewCompat.setTransitionName(view, getString(R.string.transition_string_issue_toc));
            mListener.onOpenTocFragment(view, selectedIssueInfo, false, true);
        }

        @Override
        public void onIssueCoverImageClick(View view, IssueInfo selectedIssueInfo) {
            if (mListener == null) return;
            //Set transition name on view
            ViewCompat.setTransitionName(view, getString(R.string.transition_string_zoomable_image));
            // The cover uses the zoomable-image transition name, and the presenter performs the
            // navigation with the listener.
            mLatestIssuePreviewPresenter.onIssueCoverImageClick(view, mListener, selectedIssueInfo);
        }
    };

    /**
     * Android recreates fragments through this no-argument constructor. Arguments therefore travel
     * only through the bundle set in newInstance.
     */
    public LatestIssuePreviewFragment() {
        // Required empty public constructor
    }

    /**
     * Shows the article counts and fills the adapter with the given articles.
     */
    private void getAndSetIssueArticlesCountFromDb(List<ArticleInfo> articlesList) {

        // Queries the total and AIP counts, then on the main thread fills the header. The header
        // shows the size of the loaded list, while the view-all text and the adapter get the
        // database total. For example, 10 loaded articles out of 25 show 10 in the header and 25
        // on view-all. Swapping in the list and hiding the progress bar happen only when mListener
        // is set.
        mCompositeDisposable.add(mLatestIssuePreviewPresenter.getTotalIssueArticleWithAipListCount()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe((Consumer<ArticleAipIssueCountBean>) articleAipIssueCountBean -> {
                            mTvHeaderTotalArticlesCount.setText(getString(R.string.text_header_total_articles_count,articlesList.size()));
                            mTvViewAll.setText(getString(R.string.text_header_total_article_count_with_section_name, getString(R.string.text_view_all), articleAipIssueCountBean.getTotalArticleCount()));
                            mLatestIssuePreviewRecyclerAdapter.setTotalIssueArticles(articleAipIssueCountBean.getTotalArticleCount());

                            if (mListener != null){

                                //Update bookmark and notes count in issue info present in adapter.
                                if(articleAipIssueCountBean.getAipArticleSet()!=null && !articleAipIssueCountBean.getAipArticleSet().isEmpty() && getActivity()!=null && mLatestIssuePreviewRecyclerAdapter!=null && mLatestIssuePreviewRecyclerAdapter.getIssueInfo()!=null ){
                                    mCompositeDisposable.add(mLatestIssuePreviewPresenter.getIssueInfoForNotesAndBookmark(getActivity(),mLatestIssuePreviewRecyclerAdapter.getIssueInfo()).subscribe(issueInfo -> {
                                        mLatestIssuePreviewRecyclerAdapter.updateIssueInfo(issueInfo);
                                        mListener.refreshAipList(articleAipIssueCountBean.getAipArticleSet());
                                    }, throwable -> Log.e(LatestIssuePreviewFragment.class.getSimpleName(), "Rx error on retrieving bookmark and notes count, "+throwable.getMessage(),throwable)));
                                    mListener.refreshAipList(articleAipIssueCountBean.getAipArticleSet());
                                }

                                //Swap the adapter
                                mLatestIssuePreviewRecyclerAdapter.swapAdapter(articlesList);

                                // Hide ProgressBar
                                UIUtils.showProgress(false, getActivity(), mLlContentView, mRlEmptyView, mPbLatestIssueView);

                                // Setup Animation
                                UIUtils.setRecyclerViewItemAnimation(mRvLatestIssue, R.anim.layout_animation_from_bottom);
                            }

                        },
                        throwable -> Log.e(LatestIssuePreviewFragment.class.getSimpleName(), "Rx error on retrieving article and aip count, " + throwable.getMessage(), throwable)
                ));
    }

    /**
     * Redraws the issue tile's download state. It returns early if loadIssueData has not yet given
     * the adapter an issue.
     */
    private void handleIssueDownloadView() {

        final IssueInfo finalTempIssueInfo = mLatestIssuePreviewRecyclerAdapter.getIssueInfo();
        if (finalTempIssueInfo == null) return;

        // Update the download status for the
        // current issue.
        mCompositeDisposable.add(mLatestIssuePreviewPresenter
                .getUpdatedIssueInfo(finalTempIssueInfo)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe((Consumer<IssueInfo>) updatedIssueInfo1 -> {

                    // The adapter is checked again because this runs asynchronously.
                    if (mLatestIssuePreviewRecyclerAdapter == null) return;

                    mLatestIssuePreviewRecyclerAdapter.updateIssueInfoWithDownloadDetails(
                            finalTempIssueInfo,
                            mLatestIssuePreviewPresenter.isIssueDownloadClick());
                }, throwable -> Log.e(LatestIssuePreviewFragment.class.getSimpleName(), "Rx error on retrieving updated issue info, " + throwable.getMessage(), throwable)));
    }

    /**
     * Must run before loadData, because every observer writes into the adapter created here. The
     * adapter starts with an empty list, which swapAdapter fills later.
     */
    private void initAdapter() {
        // Single span layout manager
        mGridLayoutManager = new GridLayoutManager(getActivity(), 1);
        mRvLatestIssue.setLayoutManager(mGridLayoutManager);
        // The RecyclerView is not declared fixed-size, since its content size changes as tiles
        // load and update.
        mRvLatestIssue.setHasFixedSize(false);

        // Setup container view animation
        UIUtils.setRecyclerViewItemAnimation(mRvLatestIssue, R.anim.layout_animation_from_bottom);

        // Initialize adapter
        mLatestIssuePreviewRecyclerAdapter = new LatestIssuePreviewRecyclerAdapter(new ArrayList<>(),
                iLatestIssueItemInteractionListener, mLatestIssuePreviewPresenter.getThemeModel());
        mRvLatestIssue.setAdapter(mLatestIssuePreviewRecyclerAdapter);
    }

    /**
     * The issue metadata and the article list are requested separately and complete independently.
     * The adapter's issue info may therefore arrive before or after the list.
     */
    private void loadData() {

        // Show ProgressBar
        UIUtils.showProgress(true, getContext(), mLlContentView, mRlEmptyView, mPbLatestIssueView);

        // Load latest issue meta data.
        loadIssueData();

        mLatestIssuePreviewPresenter.getIssueArticlesForJournal(mArticlesListObserver,"10");
    }

    /**
     * Stores the issue number and volume on the presenter, where getIssueNo and getIssueVol read
     * them, and gives the adapter the issue info. The download view and the issue delete check
     * depend on that issue info.
     */
    private void loadIssueData() {
        mCompositeDisposable.add(mLatestIssuePreviewPresenter.getLatestIssueInfoFromDb()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(issueInfo -> {
                    mLatestIssuePreviewPresenter.setIssueNo(issueInfo.getIssueNo());
                    mLatestIssuePreviewPresenter.setIssueVol(issueInfo.getVol());
                    mLatestIssuePreviewRecyclerAdapter.setIssueInfo(issueInfo);
                },e->{
                    Log.e(getClass().getName(), "RxError on loadIssueData in " + getClass().getSimpleName() + " : " + e.getMessage(), e);
                    // A failure here shows the no-issue-data message in the empty view, whatever
                    // happens to the article list request.
                    onDataError(getString(R.string.text_no_issue_data_available));
                }));
    }

    /**
     * Passes the model through the arguments bundle so it survives the fragment being recreated.
     * It is restored in onCreate.
     */
    public static LatestIssuePreviewFragment newInstance(LatestIssuePreviewModel latestIssuePreviewModel) {
        LatestIssuePreviewFragment fragment = new LatestIssuePreviewFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM_LATEST_ISSUE_PREVIEW_MODEL, latestIssuePreviewModel);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Starts the abstracts download through the presenter, then fills the counts and the list. A
     * non-empty list is guaranteed by mArticlesListObserver.
     */
    private void onDataAvailable(List<ArticleInfo> articlesList) {

        mLatestIssuePreviewPresenter.startDownloadArticlesAbstract();

        getAndSetIssueArticlesCountFromDb(articlesList);
    }

    /**
     * Hides the header and view-all and shows the empty view. Lack of network overrides the given
     * message with the offline text and icon.
     */
    private void onDataError(String errorMessage) {

        mCvHeader.setVisibility(View.GONE);
        mTvViewAll.setVisibility(View.GONE);

        mRlEmptyView.setVisibility(View.VISIBLE);
        if (!AppUtils.checkNetwork(getActivity().getApplicationContext())) {
            mTvEmptyView.setText(getString(R.string.error_check_your_connection));
            mIvEmptyView.setImageResource(R.drawable.ic_offline_72dp);
        } else {
            mTvEmptyView.setText(errorMessage);
            mIvEmptyView.setImageResource(R.drawable.ic_latest_issue_72dp);
        }
        // mutate() gives this ImageView its own drawable state, so the tint does not spread to
        // other users of the same drawable.
        androidx.core.graphics.drawable.DrawableCompat.setTint(mIvEmptyView.getDrawable().mutate(), androidx.core.content.ContextCompat.getColor(getActivity(), R.color.colorGenericText));
        UIUtils.showError(true, getActivity(), mLlContentView, mRlEmptyView, mPbLatestIssueView);
    }

    /**
     * Color.parseColor throws IllegalArgumentException for strings it cannot parse, so the theme's
     * accent and primary values must be valid colour strings.
     */
    private void setupViewsBasedOnJournalTheme() {
        ThemeModel themeModel = mLatestIssuePreviewPresenter.getThemeModel();

        // Update progress bar color
        mPbLatestIssueView.getIndeterminateDrawable().setColorFilter(Color.parseColor(themeModel.getColorAccent()),
                PorterDuff.Mode.MULTIPLY);

        // Header
        mCvHeader.setBackgroundColor(Color.parseColor(themeModel.getColorPrimary()));

        // Update color for empty image view
        androidx.core.graphics.drawable.DrawableCompat.setTint(mIvEmptyView.getDrawable().mutate(), androidx.core.content.ContextCompat.getColor(getActivity(), R.color.colorGenericText));

    }

    /**
     * Asks the parent journal fragment to refresh its screens.
     */
    private void updateChildFragments() {
        // Lets the parent JournalFragment refresh its screens after a deletion. It does nothing
        // when there is no such parent.
        if (getParentFragment() != null && getParentFragment() instanceof JournalFragment) {
            ((JournalFragment) getParentFragment()).updateJournalScreenFragments();
        }
    }

    // Provide Issue No. and issue volume for issue changing purpose
    public String getIssueNo() {
        // Returns an empty string before onCreate or after onDestroy has cleared the presenter.
        if(mLatestIssuePreviewPresenter == null) return "";
        return mLatestIssuePreviewPresenter.getIssueNo();
    }

    /**
     * Same fallback as getIssueNo: an empty string when there is no presenter.
     */
    public String getIssueVol() {
        if(mLatestIssuePreviewPresenter == null) return "";
        return mLatestIssuePreviewPresenter.getIssueVol();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful login result resumes work, and only while the fragment is still added,
        // since the observers update bound views.
        if (requestCode == getResources().getInteger(R.integer.REQUEST_LOGIN)) {
            if (resultCode == getResources().getInteger(R.integer.LOGIN_SUCCESSFUL)) {
                if (!isAdded()) return;

                // A blank selected article PII means the login was started from the issue
                // download. Otherwise the stored article is checked again using the preview
                // model's issue PII.
                if (StringUtils.isBlank(mLatestIssuePreviewPresenter.getSelectedArticlePiiForDownload())) {
                    // Request Issue download
                    mLatestIssuePreviewPresenter.requestIssueDownloadWithAccessCheck(mLlContentView, mIssueAccessControlObserver);
                } else {
                    //Request Article download
                    mLatestIssuePreviewPresenter.requestArticleDownloadWithAccessCheck(
                            mLlContentView,
                            mLatestIssuePreviewPresenter.getLatestIssuePreviewModel().getIssuePii(),
                            mLatestIssuePreviewPresenter.getSelectedArticlePiiForDownload(),
                            mArticleAccessControlObserver);
                }
            }
        }
    }

    /**
     * A new single-span manager is installed after the configuration change, then the screen is
     * refreshed from the current adapter contents.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Single span layout manager
        mGridLayoutManager = new GridLayoutManager(getActivity(), 1);
        mRvLatestIssue.setLayoutManager(mGridLayoutManager);

        updateLatestIssueScreen();
    }

    /**
     * Order matters here: the disposable must exist before anything subscribes, and the presenter
     * must exist before the model is stored. The analytics call with true is paired with the call
     * with false in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCompositeDisposable=new io.reactivex.disposables.CompositeDisposable();

        mLatestIssuePreviewPresenter=new LatestIssuePreviewPresenter(getActivity());

        if (getArguments() != null) {
            LatestIssuePreviewModel receivedLatestIssuePreviewModel = getArguments().getParcelable(ARG_PARAM_LATEST_ISSUE_PREVIEW_MODEL);
            if (receivedLatestIssuePreviewModel != null) {
                mLatestIssuePreviewPresenter.setLatestIssuePreviewModel(receivedLatestIssuePreviewModel);
            }
        }

        //Send analytics
        mLatestIssuePreviewPresenter.sendAnalyticsForLatestIssuePreview(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_latest_issue_preview, container, false);

        // Views are bound before theming and loading, because both touch the bound fields.
        ButterKnife.bind(this,rootView);

        setupViewsBasedOnJournalTheme();

        // The adapter has to exist before loadData starts the requests whose observers write into
        // it.
        initAdapter();
        loadData();

        return rootView;
    }

    /**
     * Analytics is sent before the presenter is cleared. All pending subscriptions are then
     * disposed, so no callback runs against a destroyed view.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        //Send analytics
        mLatestIssuePreviewPresenter.sendAnalyticsForLatestIssuePreview(false);

        if (!mCompositeDisposable.isDisposed())
            mCompositeDisposable.dispose();

        mLatestIssuePreviewPresenter =null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Uses the application context for unregistering. Download events stop reaching
        // mArticleDownloadObserver while paused.
        mLatestIssuePreviewPresenter.unregisterDownloadActionChangeListener(getActivity().getApplicationContext());
    }


    @Override
    public void onResume() {
        super.onResume();
        // Registered on every resume, so per-article download progress only arrives while the
        // fragment is in the foreground.
        mLatestIssuePreviewPresenter.registerDownloadActionChangeListener(mArticleDownloadObserver);

    }


    /**
     * Opens the table of contents for the adapter's issue with both flags false, unlike the
     * bookmark and notes entry points.
     */
    @OnClick(R.id.tv_view_all)
    public void onViewAllClick(View view) {
        if (mListener == null) return;

        //Set transition string on view
        ViewCompat.setTransitionName(view, getString(R.string.transition_string_issue_toc));
        mListener.onOpenTocFragment(view,mLatestIssuePreviewRecyclerAdapter.getIssueInfo(),false,false);
    }

    /**
     * Refreshes the screen after configuration changes or external updates. It returns when there
     * is no adapter or no articles yet, because the presenter recalculates from the current list.
     */
    public void updateLatestIssueScreen() {
        if (mLatestIssuePreviewRecyclerAdapter == null ||
                mLatestIssuePreviewRecyclerAdapter.getArticlesList().isEmpty()) { return; } //Boundary value

        // Update Issue download status
        handleIssueDownloadView();

        // The presenter recomputes the given articles, and a non-empty result replaces the
        // adapter's article info on the main thread. An empty result leaves the tiles untouched.
        mCompositeDisposable.add(mLatestIssuePreviewPresenter.updateLatestIssueScreen(mLatestIssuePreviewRecyclerAdapter.getArticlesList())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(result -> {

                    // Update latest issue screen
                    if (mLatestIssuePreviewRecyclerAdapter == null || result.isEmpty()) return;

                    mLatestIssuePreviewRecyclerAdapter.updateArticleInfo(result);
                },throwable ->  Log.e(getClass().getName(), "RxError on updateLatestIssueScreen in " + getClass().getSimpleName() + " : " + throwable.getMessage(), throwable)));

    }

}
