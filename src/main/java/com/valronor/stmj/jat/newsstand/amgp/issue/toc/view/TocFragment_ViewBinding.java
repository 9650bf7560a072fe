/*
 * Connects a TocFragment to the views of its inflated layout when constructed, and disconnects it
 * again in unbind. The constructor looks up each view by id in source and stores it in the
 * fragment's field. For the ten clickable views it also installs a listener that calls a fragment
 * method, and keeps the view here. Every lookup is required, so the layout passed in must contain
 * all of these ids, including those of the included header and download rows. Construct it once
 * the layout is inflated, and call unbind exactly once, before the views are dropped.
 */
package com.valronor.stmj.jat.newsstand.amgp.issue.toc.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.view.CircleProgressBar;

/**
 * Binds the table of contents screen's views: the issue header (layout_issue_detail_view with
 * its download row), the article count bar with expand all and collapse all, and the article list
 * with its progress and empty views; routes their clicks to the fragment. unbind reverses every
 * field and listener set here.
 */
public class TocFragment_ViewBinding implements Unbinder {
    /**
     * The bound fragment. unbind sets it to null, which also marks this binding as cleared.
     */
    private TocFragment target;

    /**
     * Views that got a click listener, kept so unbind can detach the listeners.
     */
    private View ivIssueNotesButtonClickView;
    private View ivIssueBookmarkButtonClickView;
    private View rlIssueImageContainerClickView;
    private View mTvBookmarkClickView;
    private View mTvNotesClickView;
    private View mArticleExpandAllLayoutClickView;
    private View mArticleCollapseAllLayoutClickView;
    private View ivDownloadIssueClickView;
    private View ivCancelIssueDownloadClickView;
    private View ivDeleteIssueClickView;

    /**
     * source is the root the ids are searched under. target is final so the click listeners below
     * can capture it.
     */
    public TocFragment_ViewBinding(final TocFragment target, View source) {
        this.target = target;

        // Reused for each clickable view: it holds the found view long enough to cast it, keep it
        // for unbind and attach its listener.
        View view;
        // findRequiredView throws an IllegalStateException naming the field when the id is not
        // found. A missing view therefore fails here at bind time rather than as a later
        // NullPointerException.
        target.rlArticleInfoBar = Utils.findRequiredView(source, R.id.fragment_toc_rl_article_info_bar, "field 'rlArticleInfoBar'");
        // findRequiredViewAsType also checks the class, so a view of the wrong type fails here
        // with the given description.
        target.ivNoIssueInformationArticles = Utils.findRequiredViewAsType(source, R.id.fragment_toc_iv_no_issue_information, "field 'ivNoIssueInformationArticles'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.layout_issue_detail_view_iv_notes, "field 'ivIssueNotesButton' and method 'onNotesButtonClickListener'");
        // castView checks the type of the view already found, so one lookup serves both the field
        // and the listener.
        target.ivIssueNotesButton = Utils.castView(view, R.id.layout_issue_detail_view_iv_notes, "field 'ivIssueNotesButton'", ImageView.class);
        ivIssueNotesButtonClickView = view;
        // The debouncing listener drops repeated clicks that arrive before the first one has been
        // handled, so a fast double tap calls the fragment method once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNotesButtonClickListener(p0);
            }
        });
        // The bookmark icon here and the bookmark text further down both call
        // onBookmarkButtonClickListener. The handler receives whichever view was tapped.
        view = Utils.findRequiredView(source, R.id.layout_issue_detail_view_iv_bookmark, "field 'ivIssueBookmarkButton' and method 'onBookmarkButtonClickListener'");
        target.ivIssueBookmarkButton = Utils.castView(view, R.id.layout_issue_detail_view_iv_bookmark, "field 'ivIssueBookmarkButton'", ImageView.class);
        ivIssueBookmarkButtonClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBookmarkButtonClickListener(p0);
            }
        });
        // The empty-details view, the header progress and the no-information views are bound
        // without a type check; the fragment decides which of them shows.
        target.mIssueDetailsEmpty = Utils.findRequiredView(source, R.id.fragment_toc_rl_issue_details_empty, "field 'mIssueDetailsEmpty'");
        target.mIssueHeaderViewProgress = Utils.findRequiredView(source, R.id.fragment_toc_fl_issue_header_progress, "field 'mIssueHeaderViewProgress'");
        target.tvNoIssueInformationView = Utils.findRequiredViewAsType(source, R.id.fragment_toc_tv_no_issue_information, "field 'tvNoIssueInformationView'", TextView.class);
        target.ivNoArticlesAvailable = Utils.findRequiredViewAsType(source, R.id.fragment_toc_iv_no_articles, "field 'ivNoArticlesAvailable'", ImageView.class);
        target.tvNoArticlesAvailable = Utils.findRequiredViewAsType(source, R.id.fragment_toc_tv_no_articles, "field 'tvNoArticlesAvailable'", TextView.class);
        target.mProgressBarArticles = Utils.findRequiredViewAsType(source, R.id.fragment_toc_pb_articles, "field 'mProgressBarArticles'", ProgressBar.class);
        target.mProgressBarIssueHeader = Utils.findRequiredViewAsType(source, R.id.fragment_toc_pb_issue_header, "field 'mProgressBarIssueHeader'", ProgressBar.class);
        target.rlProgressBar = Utils.findRequiredView(source, R.id.fragment_toc_rl_progress, "field 'rlProgressBar'");
        target.rlNoArticlesAvailable = Utils.findRequiredView(source, R.id.fragment_toc_rl_no_articles, "field 'rlNoArticlesAvailable'");
        // Bound as a plain View without a cast, so any view type works for the cover container. A
        // tap on it goes to onIssueCoverImageClick.
        view = Utils.findRequiredView(source, R.id.layout_issue_detail_view_rl_image_container, "field 'rlIssueImageContainer' and method 'onIssueCoverImageClick'");
        target.rlIssueImageContainer = view;
        rlIssueImageContainerClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onIssueCoverImageClick(p0);
            }
        });
        // The card is cast to CardView; a different view class under this id fails the type check.
        target.cvIssueCard = Utils.findRequiredViewAsType(source, R.id.fragment_toc_cv_issue_card, "field 'cvIssueCard'", CardView.class);
        target.cvIssueDetailContainer = Utils.findRequiredView(source, R.id.fragment_toc_fl_issue_detail_container, "field 'cvIssueDetailContainer'");
        target.mIssueHeaderView = Utils.findRequiredView(source, R.id.fragment_toc_rl_issue_header, "field 'mIssueHeaderView'");
        target.rvTocArticles = Utils.findRequiredViewAsType(source, R.id.fragment_toc_rv_articles, "field 'rvTocArticles'", RecyclerView.class);
        target.tvArticleCount = Utils.findRequiredViewAsType(source, R.id.fragment_toc_tv_article_count, "field 'tvArticleCount'", TextView.class);
        // These ids belong to the download action row. They are found through the same search
        // under source, so that row must be inside the layout passed in.
        target.tvArticlesDownloadDetails = Utils.findRequiredViewAsType(source, R.id.layout_download_action_view_tv_articles_downloading_detail, "field 'tvArticlesDownloadDetails'", TextView.class);
        target.tvArticlesDownloadedFileSize = Utils.findRequiredViewAsType(source, R.id.layout_download_action_view_tv_articles_downloaded_size, "field 'tvArticlesDownloadedFileSize'", TextView.class);
        view = Utils.findRequiredView(source, R.id.layout_issue_detail_view_tv_bookmark, "field 'mTvBookmark' and method 'onBookmarkButtonClickListener'");
        target.mTvBookmark = Utils.castView(view, R.id.layout_issue_detail_view_tv_bookmark, "field 'mTvBookmark'", TextView.class);
        mTvBookmarkClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBookmarkButtonClickListener(p0);
            }
        });
        // Like the bookmark pair, the notes text and the notes icon bound earlier both call
        // onNotesButtonClickListener.
        view = Utils.findRequiredView(source, R.id.layout_issue_detail_view_tv_notes, "field 'mTvNotes' and method 'onNotesButtonClickListener'");
        target.mTvNotes = Utils.castView(view, R.id.layout_issue_detail_view_tv_notes, "field 'mTvNotes'", TextView.class);
        mTvNotesClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNotesButtonClickListener(p0);
            }
        });
        // The new and free badges are plain image views. Their visibility is set by the fragment,
        // not here.
        target.mIvNewIssueBadge = Utils.findRequiredViewAsType(source, R.id.layout_issue_detail_view_iv_new_issue, "field 'mIvNewIssueBadge'", ImageView.class);
        target.mIvFreeBadge = Utils.findRequiredViewAsType(source, R.id.layout_issue_detail_view_iv_free, "field 'mIvFreeBadge'", ImageView.class);
        target.mIvIssueCover = Utils.findRequiredViewAsType(source, R.id.layout_issue_detail_view_iv_image, "field 'mIvIssueCover'", ImageView.class);
        target.mTvIssueDetail = Utils.findRequiredViewAsType(source, R.id.layout_issue_detail_view_tv_issue_detail, "field 'mTvIssueDetail'", TextView.class);
        target.mTvIssueDate = Utils.findRequiredViewAsType(source, R.id.layout_issue_detail_view_tv_issue_date, "field 'mTvIssueDate'", TextView.class);
        target.mTvIssueType = Utils.findRequiredViewAsType(source, R.id.layout_issue_detail_view_tv_issue_type, "field 'mTvIssueType'", TextView.class);
        target.mTvIssueDesc = Utils.findRequiredViewAsType(source, R.id.layout_issue_detail_view_tv_issue_desc, "field 'mTvIssueDesc'", TextView.class);
        // The open access texts (since, funded by, label) are bound as TextViews only; what they
        // show is up to the fragment.
        target.mTvIssueOaSince = Utils.findRequiredViewAsType(source, R.id.layout_issue_detail_view_tv_oa_since, "field 'mTvIssueOaSince'", TextView.class);
        target.mTvIssueFundedBy = Utils.findRequiredViewAsType(source, R.id.layout_issue_detail_view_tv_funded_by, "field 'mTvIssueFundedBy'", TextView.class);
        target.mTvIssueOaLabel = Utils.findRequiredViewAsType(source, R.id.layout_issue_detail_view_tv_oa_label, "field 'mTvIssueOaLabel'", TextView.class);
        // The bookmark and notes cards get no listener; only the icon and text inside each pair
        // are clickable through this binding.
        target.mBookmarkCard = Utils.findRequiredViewAsType(source, R.id.layout_issue_detail_view_cv_bookmark, "field 'mBookmarkCard'", CardView.class);
        target.mNotesCard = Utils.findRequiredViewAsType(source, R.id.layout_issue_detail_view_cv_notes, "field 'mNotesCard'", CardView.class);
        // Expand all and collapse all are separate views with separate handlers, both bound as
        // plain Views without a cast.
        view = Utils.findRequiredView(source, R.id.fragment_toc_tv_expand_all, "field 'mArticleExpandAllLayout' and method 'onExpandAllClick'");
        target.mArticleExpandAllLayout = view;
        mArticleExpandAllLayoutClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onExpandAllClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.fragment_toc_tv_collapse_all, "field 'mArticleCollapseAllLayout' and method 'onCollapseAllClick'");
        target.mArticleCollapseAllLayout = view;
        mArticleCollapseAllLayoutClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCollapseAllClick(p0);
            }
        });
        // The download, cancel and delete icons each have their own handler, so the fragment can
        // tell the three actions apart without checking the view id.
        view = Utils.findRequiredView(source, R.id.layout_download_action_view_iv_download, "field 'ivDownloadIssue' and method 'onDownloadIssueClick'");
        target.ivDownloadIssue = Utils.castView(view, R.id.layout_download_action_view_iv_download, "field 'ivDownloadIssue'", ImageView.class);
        ivDownloadIssueClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDownloadIssueClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_download_action_view_iv_cancel, "field 'ivCancelIssueDownload' and method 'onIssueCancelDownloadClickListener'");
        target.ivCancelIssueDownload = Utils.castView(view, R.id.layout_download_action_view_iv_cancel, "field 'ivCancelIssueDownload'", ImageView.class);
        ivCancelIssueDownloadClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onIssueCancelDownloadClickListener(p0);
            }
        });
        // The delete card gets no listener; only the delete icon below is clickable through this
        // binding.
        target.cvDeleteIssue = Utils.findRequiredView(source, R.id.layout_download_action_view_cv_delete, "field 'cvDeleteIssue'");
        view = Utils.findRequiredView(source, R.id.layout_download_action_view_iv_delete, "field 'ivDeleteIssue' and method 'onIssueDeleteClickListener'");
        target.ivDeleteIssue = Utils.castView(view, R.id.layout_download_action_view_iv_delete, "field 'ivDeleteIssue'", ImageView.class);
        ivDeleteIssueClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onIssueDeleteClickListener(p0);
            }
        });
        // Cast to CircleProgressBar, so a plain ProgressBar under this id would fail the type
        // check.
        target.pbIssueDownloading = Utils.findRequiredViewAsType(source, R.id.layout_download_action_view_pb_content, "field 'pbIssueDownloading'", CircleProgressBar.class);
    }

    @Override
    public void unbind() {
        // The local copy lets the fields be cleared through it after this.target has been set to
        // null.
        TocFragment target = this.target;
        // A second unbind is rejected, so this object may be unbound only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this the fragment holds no views. Any fragment code that runs later must expect
        // these fields to be null.
        target.rlArticleInfoBar = null;
        target.ivNoIssueInformationArticles = null;
        target.ivIssueNotesButton = null;
        target.ivIssueBookmarkButton = null;
        target.mIssueDetailsEmpty = null;
        target.mIssueHeaderViewProgress = null;
        target.tvNoIssueInformationView = null;
        target.ivNoArticlesAvailable = null;
        target.tvNoArticlesAvailable = null;
        target.mProgressBarArticles = null;
        target.mProgressBarIssueHeader = null;
        target.rlProgressBar = null;
        target.rlNoArticlesAvailable = null;
        target.rlIssueImageContainer = null;
        target.cvIssueCard = null;
        target.cvIssueDetailContainer = null;
        target.mIssueHeaderView = null;
        target.rvTocArticles = null;
        target.tvArticleCount = null;
        target.tvArticlesDownloadDetails = null;
        target.tvArticlesDownloadedFileSize = null;
        target.mTvBookmark = null;
        target.mTvNotes = null;
        target.mIvNewIssueBadge = null;
        target.mIvFreeBadge = null;
        target.mIvIssueCover = null;
        target.mTvIssueDetail = null;
        target.mTvIssueDate = null;
        target.mTvIssueType = null;
        target.mTvIssueDesc = null;
        target.mTvIssueOaSince = null;
        target.mTvIssueFundedBy = null;
        target.mTvIssueOaLabel = null;
        target.mBookmarkCard = null;
        target.mNotesCard = null;
        target.mArticleExpandAllLayout = null;
        target.mArticleCollapseAllLayout = null;
        target.ivDownloadIssue = null;
        target.ivCancelIssueDownload = null;
        target.cvDeleteIssue = null;
        target.ivDeleteIssue = null;
        target.pbIssueDownloading = null;

        // Listeners are detached through the views kept here, because the fragment's fields were
        // just cleared. Each listener captures the fragment, so a view that outlives this binding
        // no longer reaches it.
        ivIssueNotesButtonClickView.setOnClickListener(null);
        ivIssueNotesButtonClickView = null;
        ivIssueBookmarkButtonClickView.setOnClickListener(null);
        ivIssueBookmarkButtonClickView = null;
        rlIssueImageContainerClickView.setOnClickListener(null);
        rlIssueImageContainerClickView = null;
        mTvBookmarkClickView.setOnClickListener(null);
        mTvBookmarkClickView = null;
        mTvNotesClickView.setOnClickListener(null);
        mTvNotesClickView = null;
        mArticleExpandAllLayoutClickView.setOnClickListener(null);
        mArticleExpandAllLayoutClickView = null;
        mArticleCollapseAllLayoutClickView.setOnClickListener(null);
        mArticleCollapseAllLayoutClickView = null;
        ivDownloadIssueClickView.setOnClickListener(null);
        ivDownloadIssueClickView = null;
        ivCancelIssueDownloadClickView.setOnClickListener(null);
        ivCancelIssueDownloadClickView = null;
        ivDeleteIssueClickView.setOnClickListener(null);
        ivDeleteIssueClickView = null;
    }
}
