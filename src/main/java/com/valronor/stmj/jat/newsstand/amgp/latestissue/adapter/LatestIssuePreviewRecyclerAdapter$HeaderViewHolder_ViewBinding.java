/*
 * Connects every field of the issue header holder to its view in the issue-detail and
 * download-action layouts, and sends eight clickable views to the holder's click methods. The
 * constructor looks each view up once and stores it on the holder. For each clickable view it also
 * keeps the raw view in a private field, so unbind can remove that listener later. The bookmark
 * text and icon share onIssueBookmarkClick, and the notes text and icon share onIssueNotesClick.
 * unbind nulls every holder field, then detaches and drops each listener view, and it works only
 * once per binding.
 */
package com.valronor.stmj.jat.newsstand.amgp.latestissue.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.view.CircleProgressBar;

public class LatestIssuePreviewRecyclerAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  /**
   * This is the holder being filled. unbind sets it to null, which is how a second unbind is
   * detected.
   */
  private LatestIssuePreviewRecyclerAdapter.HeaderViewHolder target;

  /**
   * Each *ClickView field keeps the view that got a listener in the constructor. unbind needs
   * these fields because it nulls the holder's own field for that view before it removes the
   * listeners.
   */
  private View tvBookmarkClickView;

  private View tvNotesClickView;

  private View ivBookmarkClickView;

  private View ivNotesClickView;

  private View rlIssueImageContainerClickView;

  private View ivCancelIssueDownloadClickView;

  private View ivDownloadIssueClickView;

  private View ivDeleteIssueClickView;

  public LatestIssuePreviewRecyclerAdapter$HeaderViewHolder_ViewBinding(
      final LatestIssuePreviewRecyclerAdapter.HeaderViewHolder target, View source) {
    this.target = target;

    // This variable is reused for each clickable view. findRequiredView fetches the view untyped,
    // so the same object can be cast into the holder field and also given the click listener.
    View view;
    target.tvIssueType = Utils.findRequiredViewAsType(source, R.id.layout_issue_detail_view_tv_issue_type, "field 'tvIssueType'", TextView.class);
    target.tvIssueDate = Utils.findRequiredViewAsType(source, R.id.layout_issue_detail_view_tv_issue_date, "field 'tvIssueDate'", TextView.class);
    target.tvIssueDesc = Utils.findRequiredViewAsType(source, R.id.layout_issue_detail_view_tv_issue_desc, "field 'tvIssueDesc'", TextView.class);
    target.tvIssueDetail = Utils.findRequiredViewAsType(source, R.id.layout_issue_detail_view_tv_issue_detail, "field 'tvIssueDetail'", TextView.class);
    target.tvIssueOaLabel = Utils.findRequiredViewAsType(source, R.id.layout_issue_detail_view_tv_oa_label, "field 'tvIssueOaLabel'", TextView.class);
    target.tvIssueOaSince = Utils.findRequiredViewAsType(source, R.id.layout_issue_detail_view_tv_oa_since, "field 'tvIssueOaSince'", TextView.class);
    target.tvIssueFundedBy = Utils.findRequiredViewAsType(source, R.id.layout_issue_detail_view_tv_funded_by, "field 'tvIssueFundedBy'", TextView.class);
    // The description string passed with each lookup only feeds the exception message raised when
    // the id is missing or has the wrong type.
    view = Utils.findRequiredView(source, R.id.layout_issue_detail_view_tv_bookmark, "field 'tvBookmark' and method 'onIssueBookmarkClick'");
    target.tvBookmark = Utils.castView(view, R.id.layout_issue_detail_view_tv_bookmark, "field 'tvBookmark'", TextView.class);
    tvBookmarkClickView = view;
    // ButterKnife's DebouncingOnClickListener drops rapid repeat clicks before calling doClick.
    // Here the tap reaches the holder's bookmark handler, which opens the issue bookmarks or falls
    // back to the view-all action.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIssueBookmarkClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_issue_detail_view_tv_notes, "field 'tvNotes' and method 'onIssueNotesClick'");
    target.tvNotes = Utils.castView(view, R.id.layout_issue_detail_view_tv_notes, "field 'tvNotes'", TextView.class);
    tvNotesClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIssueNotesClick(p0);
      }
    });
    // The bookmark icon is a second view for the same action. The icon and the count text both
    // call onIssueBookmarkClick, so tapping either one behaves the same.
    view = Utils.findRequiredView(source, R.id.layout_issue_detail_view_iv_bookmark, "field 'ivBookmark' and method 'onIssueBookmarkClick'");
    target.ivBookmark = Utils.castView(view, R.id.layout_issue_detail_view_iv_bookmark, "field 'ivBookmark'", ImageView.class);
    ivBookmarkClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIssueBookmarkClick(p0);
      }
    });
    // In the same way, the notes icon shares onIssueNotesClick with the notes count text.
    view = Utils.findRequiredView(source, R.id.layout_issue_detail_view_iv_notes, "field 'ivNotes' and method 'onIssueNotesClick'");
    target.ivNotes = Utils.castView(view, R.id.layout_issue_detail_view_iv_notes, "field 'ivNotes'", ImageView.class);
    ivNotesClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIssueNotesClick(p0);
      }
    });
    target.cvBookmark = Utils.findRequiredViewAsType(source, R.id.layout_issue_detail_view_cv_bookmark, "field 'cvBookmark'", CardView.class);
    target.cvNotes = Utils.findRequiredViewAsType(source, R.id.layout_issue_detail_view_cv_notes, "field 'cvNotes'", CardView.class);
    target.ivIssueCover = Utils.findRequiredViewAsType(source, R.id.layout_issue_detail_view_iv_image, "field 'ivIssueCover'", ImageView.class);
    target.ivNewIssueBadge = Utils.findRequiredViewAsType(source, R.id.layout_issue_detail_view_iv_new_issue, "field 'ivNewIssueBadge'", ImageView.class);
    target.ivFreeBadge = Utils.findRequiredViewAsType(source, R.id.layout_issue_detail_view_iv_free, "field 'ivFreeBadge'", ImageView.class);
    target.rlIssueMainView = Utils.findRequiredViewAsType(source, R.id.layout_issue_detail_view_rl_content, "field 'rlIssueMainView'", RelativeLayout.class);
    // Among the issue-detail views, only the two counters and this cover container take clicks.
    // Cover taps reach onIssueImageClick, which forwards the issue only when both a listener and
    // an issue are present.
    view = Utils.findRequiredView(source, R.id.layout_issue_detail_view_rl_image_container, "field 'rlIssueImageContainer' and method 'onIssueImageClick'");
    target.rlIssueImageContainer = Utils.castView(view, R.id.layout_issue_detail_view_rl_image_container, "field 'rlIssueImageContainer'", RelativeLayout.class);
    rlIssueImageContainerClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIssueImageClick(p0);
      }
    });
    target.llNotes = Utils.findRequiredViewAsType(source, R.id.layout_issue_detail_view_ll_notes, "field 'llNotes'", LinearLayout.class);
    target.llBookmark = Utils.findRequiredViewAsType(source, R.id.layout_issue_detail_view_ll_bookmark, "field 'llBookmark'", LinearLayout.class);
    // From here on the ids come from the download-action layout: the circular progress bar and the
    // cancel, download and delete controls. The adapter shows or hides these by download status.
    target.pbIssueDownloading = Utils.findRequiredViewAsType(source, R.id.layout_download_action_view_pb_content, "field 'pbIssueDownloading'", CircleProgressBar.class);
    view = Utils.findRequiredView(source, R.id.layout_download_action_view_iv_cancel, "field 'ivCancelIssueDownload' and method 'onCancelIssueClick'");
    target.ivCancelIssueDownload = Utils.castView(view, R.id.layout_download_action_view_iv_cancel, "field 'ivCancelIssueDownload'", ImageView.class);
    ivCancelIssueDownloadClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelIssueClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_download_action_view_iv_download, "field 'ivDownloadIssue' and method 'onDownloadIssueClick'");
    target.ivDownloadIssue = Utils.castView(view, R.id.layout_download_action_view_iv_download, "field 'ivDownloadIssue'", ImageView.class);
    ivDownloadIssueClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDownloadIssueClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_download_action_view_iv_delete, "field 'ivDeleteIssue' and method 'onDeleteIssueClick'");
    target.ivDeleteIssue = Utils.castView(view, R.id.layout_download_action_view_iv_delete, "field 'ivDeleteIssue'", ImageView.class);
    ivDeleteIssueClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteIssueClick(p0);
      }
    });
    target.tvArticlesDownloadDetails = Utils.findRequiredViewAsType(source, R.id.layout_download_action_view_tv_articles_downloading_detail, "field 'tvArticlesDownloadDetails'", TextView.class);
    target.tvArticlesDownloadedFileSize = Utils.findRequiredViewAsType(source, R.id.layout_download_action_view_tv_articles_downloaded_size, "field 'tvArticlesDownloadedFileSize'", TextView.class);
    // cvDeleteIssue is bound as a plain View with no type check, so any view type under that id is
    // accepted.
    target.cvDeleteIssue = Utils.findRequiredView(source, R.id.layout_download_action_view_cv_delete, "field 'cvDeleteIssue'");
  }

  @Override
  public void unbind() {
    // The target is copied to a local before the field is cleared, so its view fields can still be
    // nulled after this.target is gone.
    LatestIssuePreviewRecyclerAdapter.HeaderViewHolder target = this.target;
    // A second unbind finds the target null and throws, so each binding may be unbound at most
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every holder view field is nulled, so the holder no longer points at views from the released
    // layout.
    target.tvIssueType = null;
    target.tvIssueDate = null;
    target.tvIssueDesc = null;
    target.tvIssueDetail = null;
    target.tvIssueOaLabel = null;
    target.tvIssueOaSince = null;
    target.tvIssueFundedBy = null;
    target.tvBookmark = null;
    target.tvNotes = null;
    target.ivBookmark = null;
    target.ivNotes = null;
    target.cvBookmark = null;
    target.cvNotes = null;
    target.ivIssueCover = null;
    target.ivNewIssueBadge = null;
    target.ivFreeBadge = null;
    target.rlIssueMainView = null;
    target.rlIssueImageContainer = null;
    target.llNotes = null;
    target.llBookmark = null;
    target.pbIssueDownloading = null;
    target.ivCancelIssueDownload = null;
    target.ivDownloadIssue = null;
    target.ivDeleteIssue = null;
    target.tvArticlesDownloadDetails = null;
    target.tvArticlesDownloadedFileSize = null;
    target.cvDeleteIssue = null;

    // Listeners are removed through the saved click views, because the matching holder fields were
    // just cleared. Each saved view is then dropped as well.
    tvBookmarkClickView.setOnClickListener(null);
    tvBookmarkClickView = null;
    tvNotesClickView.setOnClickListener(null);
    tvNotesClickView = null;
    ivBookmarkClickView.setOnClickListener(null);
    ivBookmarkClickView = null;
    ivNotesClickView.setOnClickListener(null);
    ivNotesClickView = null;
    rlIssueImageContainerClickView.setOnClickListener(null);
    rlIssueImageContainerClickView = null;
    ivCancelIssueDownloadClickView.setOnClickListener(null);
    ivCancelIssueDownloadClickView = null;
    ivDownloadIssueClickView.setOnClickListener(null);
    ivDownloadIssueClickView = null;
    ivDeleteIssueClickView.setOnClickListener(null);
    ivDeleteIssueClickView = null;
  }
}
