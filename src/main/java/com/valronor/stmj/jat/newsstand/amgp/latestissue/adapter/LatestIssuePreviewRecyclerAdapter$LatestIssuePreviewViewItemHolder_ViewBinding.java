/*
 * Connects each field of the article card holder to its view in the article card layout, and sends
 * taps on four views to the holder: bookmark, download, delete, and the card body for selection.
 * The constructor runs every lookup once and throws if an id is missing or has the wrong type.
 * Each clickable view is also kept privately, so unbind can remove its listener after it has
 * nulled the holder's fields. unbind may run only once.
 */
package com.valronor.stmj.jat.newsstand.amgp.latestissue.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.view.ExpandableTextView;

public class LatestIssuePreviewRecyclerAdapter$LatestIssuePreviewViewItemHolder_ViewBinding implements Unbinder {
  /**
   * unbind clears this reference, so a null here marks the binding as already released.
   */
  private LatestIssuePreviewRecyclerAdapter.LatestIssuePreviewViewItemHolder target;

  /**
   * This view is kept apart from the holder field so its listener can still be removed once unbind
   * has nulled that field.
   */
  private View ibArticleBookmarkClickView;

  private View ibArticleDownloadClickView;

  private View ibArticleDeleteClickView;

  private View rlArticleMainViewClickView;

  public LatestIssuePreviewRecyclerAdapter$LatestIssuePreviewViewItemHolder_ViewBinding(
      final LatestIssuePreviewRecyclerAdapter.LatestIssuePreviewViewItemHolder target,
      View source) {
    this.target = target;

    View view;
    target.tvArticleTitle = Utils.findRequiredViewAsType(source, R.id.tvArticleTitle, "field 'tvArticleTitle'", TextView.class);
    target.tvArticleJournalName = Utils.findRequiredViewAsType(source, R.id.tvArticleJournalName, "field 'tvArticleJournalName'", TextView.class);
    // The view is fetched as a plain View first, so the same object is cast into ibArticleBookmark
    // and also given the click listener.
    view = Utils.findRequiredView(source, R.id.ibArticleBookmark, "field 'ibArticleBookmark' and method 'onArticleBookmarkClick'");
    target.ibArticleBookmark = Utils.castView(view, R.id.ibArticleBookmark, "field 'ibArticleBookmark'", ImageButton.class);
    ibArticleBookmarkClickView = view;
    // Bookmark taps go to onArticleBookmarkClick. That method toggles the bookmark inside the
    // adapter itself and does not go through the interaction listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onArticleBookmarkClick(p0);
      }
    });
    // The authors widget, its inner text and its toggle button are bound separately by id. The
    // adapter sends the author text through eTvAuthors and tints the toggle button.
    target.eTvAuthors = Utils.findRequiredViewAsType(source, R.id.e_list_child_authors_expand_collapse_customview, "field 'eTvAuthors'", ExpandableTextView.class);
    target.tvAuthors = Utils.findRequiredViewAsType(source, R.id.expandable_text, "field 'tvAuthors'", TextView.class);
    target.ivAuthorsExpandCollapse = Utils.findRequiredViewAsType(source, R.id.expand_collapse, "field 'ivAuthorsExpandCollapse'", ImageButton.class);
    target.tvArticlePageNo = Utils.findRequiredViewAsType(source, R.id.tvArticlePageNo, "field 'tvArticlePageNo'", TextView.class);
    target.tvAccessType = Utils.findRequiredViewAsType(source, R.id.e_list_child_textview_access_type, "field 'tvAccessType'", TextView.class);
    target.tvArticleNotesCount = Utils.findRequiredViewAsType(source, R.id.tvArticleNotesCount, "field 'tvArticleNotesCount'", TextView.class);
    target.tvArticleAudioCount = Utils.findRequiredViewAsType(source, R.id.tvArticleAudioCount, "field 'tvArticleAudioCount'", TextView.class);
    target.tvArticleVideoCount = Utils.findRequiredViewAsType(source, R.id.tvArticleVideoCount, "field 'tvArticleVideoCount'", TextView.class);
    // Download taps reach onArticleDownloadClick, which hands the article at the row's list index
    // to the interaction listener.
    view = Utils.findRequiredView(source, R.id.ibArticleDownload, "field 'ibArticleDownload' and method 'onArticleDownloadClick'");
    target.ibArticleDownload = Utils.castView(view, R.id.ibArticleDownload, "field 'ibArticleDownload'", ImageButton.class);
    ibArticleDownloadClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onArticleDownloadClick(p0);
      }
    });
    target.pbArticleDownload = Utils.findRequiredViewAsType(source, R.id.progressArticleDownload, "field 'pbArticleDownload'", ProgressBar.class);
    // Delete taps reach onArticleDeleteClick, which passes the article and its list index to the
    // listener.
    view = Utils.findRequiredView(source, R.id.ibArticleDelete, "field 'ibArticleDelete' and method 'onArticleDeleteClick'");
    target.ibArticleDelete = Utils.castView(view, R.id.ibArticleDelete, "field 'ibArticleDelete'", ImageButton.class);
    ibArticleDeleteClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onArticleDeleteClick(p0);
      }
    });
    target.llArticlesAudio = Utils.findRequiredViewAsType(source, R.id.llArticleAudio, "field 'llArticlesAudio'", LinearLayout.class);
    target.llArticlesVideo = Utils.findRequiredViewAsType(source, R.id.llArticleVideo, "field 'llArticlesVideo'", LinearLayout.class);
    target.llArticlesNotes = Utils.findRequiredViewAsType(source, R.id.llArticleNotes, "field 'llArticlesNotes'", LinearLayout.class);
    // Taps anywhere on the card body select the article through onArticleSelect.
    view = Utils.findRequiredView(source, R.id.rlArticleMainView, "field 'rlArticleMainView' and method 'onArticleSelect'");
    target.rlArticleMainView = Utils.castView(view, R.id.rlArticleMainView, "field 'rlArticleMainView'", RelativeLayout.class);
    rlArticleMainViewClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onArticleSelect(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is kept in a local so its fields can be cleared after the binding's own reference
    // has been dropped.
    LatestIssuePreviewRecyclerAdapter.LatestIssuePreviewViewItemHolder target = this.target;
    // A second call throws, because each binding may be unbound only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All holder view fields are nulled, so the holder does not point at views from a released
    // layout.
    target.tvArticleTitle = null;
    target.tvArticleJournalName = null;
    target.ibArticleBookmark = null;
    target.eTvAuthors = null;
    target.tvAuthors = null;
    target.ivAuthorsExpandCollapse = null;
    target.tvArticlePageNo = null;
    target.tvAccessType = null;
    target.tvArticleNotesCount = null;
    target.tvArticleAudioCount = null;
    target.tvArticleVideoCount = null;
    target.ibArticleDownload = null;
    target.pbArticleDownload = null;
    target.ibArticleDelete = null;
    target.llArticlesAudio = null;
    target.llArticlesVideo = null;
    target.llArticlesNotes = null;
    target.rlArticleMainView = null;

    // Listeners are detached through the saved views, because the holder fields that held the same
    // views are already null.
    ibArticleBookmarkClickView.setOnClickListener(null);
    ibArticleBookmarkClickView = null;
    ibArticleDownloadClickView.setOnClickListener(null);
    ibArticleDownloadClickView = null;
    ibArticleDeleteClickView.setOnClickListener(null);
    ibArticleDeleteClickView = null;
    rlArticleMainViewClickView.setOnClickListener(null);
    rlArticleMainViewClickView = null;
  }
}
