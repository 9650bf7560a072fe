/*
 * Connects a SearchChildViewHolder to its inflated article card. The constructor looks up each
 * required view by id, casts it and stores it in the holder's matching field, then wires four of
 * those views to the holder's click methods. The four clickable views are also kept here so unbind
 * can detach their listeners. unbind may run once: it nulls every holder field and listener
 * reference, and a second call throws IllegalStateException.
 */
package com.valronor.stmj.jat.newsstand.amgp.search.adapter;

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

public class SearchChildRecyclerAdapter$SearchChildViewHolder_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; a null value marks the bindings as already cleared.
   */
  private SearchChildRecyclerAdapter.SearchChildViewHolder target;

  /**
   * Each of these four fields holds a view that received a click listener below, kept only so
   * unbind can remove that listener.
   */
  private View viewBookmark;

  private View viewDownload;

  private View viewDelete;

  private View viewMainView;

  public SearchChildRecyclerAdapter$SearchChildViewHolder_ViewBinding(
      final SearchChildRecyclerAdapter.SearchChildViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException when the id is absent from source or the
    // view is not of the given class, so the layout must contain every id used here.
    target.tvAipOnlineDate = Utils.findRequiredViewAsType(source, R.id.tvAipOnlineDate, "field 'tvAipOnlineDate'", TextView.class);
    target.tvIssueDisplayDateWithVolDetail = Utils.findRequiredViewAsType(source, R.id.tvIssueDisplayDate, "field 'tvIssueDisplayDateWithVolDetail'", TextView.class);
    target.tvArticleTitle = Utils.findRequiredViewAsType(source, R.id.tvArticleTitle, "field 'tvArticleTitle'", TextView.class);
    target.tvArticleJournalName = Utils.findRequiredViewAsType(source, R.id.tvArticleJournalName, "field 'tvArticleJournalName'", TextView.class);
    View view;
    // Clickable views are found once; the cast result goes into the holder field and the same
    // reference is kept for unbind.
    view = Utils.findRequiredView(source, R.id.ibArticleBookmark, "field 'ibArticleBookmark' and method 'onArticleBookmarkClick'");
    target.ibArticleBookmark = Utils.castView(view, R.id.ibArticleBookmark, "field 'ibArticleBookmark'", ImageButton.class);
    viewBookmark = view;
    // DebouncingOnClickListener shares one enabled flag across all its instances and re-enables it
    // on the next main-thread post, so a second tap landing before then, on this or any other
    // debounced button, is dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // target here is the final constructor parameter captured by the listener, so it still
        // reaches the holder after this.target is nulled; unbind removes the listener to end that.
        target.onArticleBookmarkClick(p0);
      }
    });
    target.eTvAuthors = Utils.findRequiredViewAsType(source, R.id.e_list_child_authors_expand_collapse_customview, "field 'eTvAuthors'", ExpandableTextView.class);
    target.tvAuthors = Utils.findRequiredViewAsType(source, R.id.expandable_text, "field 'tvAuthors'", TextView.class);
    target.ivAuthorsExpandCollapse = Utils.findRequiredViewAsType(source, R.id.expand_collapse, "field 'ivAuthorsExpandCollapse'", ImageButton.class);
    target.tvArticlePageNo = Utils.findRequiredViewAsType(source, R.id.tvArticlePageNo, "field 'tvArticlePageNo'", TextView.class);
    target.tvAccessType = Utils.findRequiredViewAsType(source, R.id.e_list_child_textview_access_type, "field 'tvAccessType'", TextView.class);
    target.tvArticleNotesCount = Utils.findRequiredViewAsType(source, R.id.tvArticleNotesCount, "field 'tvArticleNotesCount'", TextView.class);
    target.tvArticleAudioCount = Utils.findRequiredViewAsType(source, R.id.tvArticleAudioCount, "field 'tvArticleAudioCount'", TextView.class);
    target.tvArticleVideoCount = Utils.findRequiredViewAsType(source, R.id.tvArticleVideoCount, "field 'tvArticleVideoCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ibArticleDownload, "field 'ibArticleDownload' and method 'onArticleDownloadClick'");
    target.ibArticleDownload = Utils.castView(view, R.id.ibArticleDownload, "field 'ibArticleDownload'", ImageButton.class);
    viewDownload = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onArticleDownloadClick(p0);
      }
    });
    target.pbArticleDownload = Utils.findRequiredViewAsType(source, R.id.progressArticleDownload, "field 'pbArticleDownload'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.ibArticleDelete, "field 'ibArticleDelete' and method 'onArticleDeleteClick'");
    target.ibArticleDelete = Utils.castView(view, R.id.ibArticleDelete, "field 'ibArticleDelete'", ImageButton.class);
    viewDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onArticleDeleteClick(p0);
      }
    });
    target.llArticlesAudio = Utils.findRequiredViewAsType(source, R.id.llArticleAudio, "field 'llArticlesAudio'", LinearLayout.class);
    target.llArticlesVideo = Utils.findRequiredViewAsType(source, R.id.llArticleVideo, "field 'llArticlesVideo'", LinearLayout.class);
    target.llArticlesNotes = Utils.findRequiredViewAsType(source, R.id.llArticleNotes, "field 'llArticlesNotes'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.rlArticleMainView, "field 'rlArticleMainView' and method 'onArticleClick'");
    target.rlArticleMainView = Utils.castView(view, R.id.rlArticleMainView, "field 'rlArticleMainView'", RelativeLayout.class);
    viewMainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onArticleClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Reads the field into a local and nulls it before clearing anything, so the check-and-clear
    // runs once per instance.
    SearchChildRecyclerAdapter.SearchChildViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAipOnlineDate = null;
    target.tvIssueDisplayDateWithVolDetail = null;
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

    // Detaching the listeners drops the views' references to the holder held through the anonymous
    // listener classes.
    viewBookmark.setOnClickListener(null);
    viewBookmark = null;
    viewDownload.setOnClickListener(null);
    viewDownload = null;
    viewDelete.setOnClickListener(null);
    viewDelete = null;
    viewMainView.setOnClickListener(null);
    viewMainView = null;
  }
}
