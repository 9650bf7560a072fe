/*
 * Connects MostReadViewHolder's fields and click handlers to the views of an inflated article row,
 * and undoes that in unbind. The constructor finds each id under source and casts it to the
 * field's type. For four views it also installs a debounced listener that calls the matching
 * holder method. The same View objects are kept in private fields so unbind can remove those
 * listeners. unbind clears every bound field on the holder, detaches the listeners and can run
 * only once.
 */
package com.valronor.stmj.jat.newsstand.amgp.mostread.adapter;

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

public class MostReadRecyclerAdapter$MostReadViewHolder_ViewBinding implements Unbinder {
  private MostReadRecyclerAdapter.MostReadViewHolder target;

  /**
   * Views that carry click listeners, held here only so unbind can detach them after the holder's
   * fields are nulled.
   */
  private View mainClickable;

  private View bookmarkClickable;

  private View downloadClickable;

  private View deleteClickable;

  public MostReadRecyclerAdapter$MostReadViewHolder_ViewBinding(final MostReadRecyclerAdapter.MostReadViewHolder target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws, naming the field, when the id is missing from the row or has
    // a different type, so a layout mismatch shows up as soon as the holder is built rather than
    // as a later null.
    target.tvAipOnlineDate = Utils.findRequiredViewAsType(source, R.id.tvAipOnlineDate, "field 'tvAipOnlineDate'", TextView.class);
    target.tvIssueDisplayDate = Utils.findRequiredViewAsType(source, R.id.tvIssueDisplayDate, "field 'tvIssueDisplayDate'", TextView.class);
    target.tvArticleTitle = Utils.findRequiredViewAsType(source, R.id.tvArticleTitle, "field 'tvArticleTitle'", TextView.class);
    target.tvArticleJournalName = Utils.findRequiredViewAsType(source, R.id.tvArticleJournalName, "field 'tvArticleJournalName'", TextView.class);
    // Clickable views are resolved in two steps, find then cast, because the untyped View is also
    // needed for the listener and for bookmarkClickable.
    view = Utils.findRequiredView(source, R.id.ibArticleBookmark, "field 'ibArticleBookmark' and method 'onArticleBookmarkClick'");
    target.ibArticleBookmark = Utils.castView(view, R.id.ibArticleBookmark, "field 'ibArticleBookmark'", ImageButton.class);
    bookmarkClickable = view;
    // The callback uses the constructor's final target parameter, not this.target, so it keeps
    // reaching the holder on its own; only removing the listener in unbind stops it. Taps arriving
    // in quick succession are collapsed by the debouncing wrapper.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onArticleBookmarkClick(p0);
      }
    });
    // The expandable authors view and the text and button inside it are bound separately, each to
    // its own holder field.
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
    downloadClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onArticleDownloadClick(p0);
      }
    });
    target.pbArticleDownload = Utils.findRequiredViewAsType(source, R.id.progressArticleDownload, "field 'pbArticleDownload'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.ibArticleDelete, "field 'ibArticleDelete' and method 'onArticleDeleteClick'");
    target.ibArticleDelete = Utils.castView(view, R.id.ibArticleDelete, "field 'ibArticleDelete'", ImageButton.class);
    deleteClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onArticleDeleteClick(p0);
      }
    });
    target.llArticlesAudio = Utils.findRequiredViewAsType(source, R.id.llArticleAudio, "field 'llArticlesAudio'", LinearLayout.class);
    target.llArticlesVideo = Utils.findRequiredViewAsType(source, R.id.llArticleVideo, "field 'llArticlesVideo'", LinearLayout.class);
    target.llArticlesNotes = Utils.findRequiredViewAsType(source, R.id.llArticleNotes, "field 'llArticlesNotes'", LinearLayout.class);
    // The whole card body is the tap target that calls onArticleClick.
    view = Utils.findRequiredView(source, R.id.rlArticleMainView, "field 'rlArticleMainView' and method 'onArticleClick'");
    target.rlArticleMainView = Utils.castView(view, R.id.rlArticleMainView, "field 'rlArticleMainView'", RelativeLayout.class);
    mainClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onArticleClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MostReadRecyclerAdapter.MostReadViewHolder target = this.target;
    // Unbinding twice throws instead of passing silently.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // Nulling the holder's fields drops its references to this row's views.
    target.tvAipOnlineDate = null;
    target.tvIssueDisplayDate = null;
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

    // The listeners are removed through the saved views because the holder fields that pointed to
    // the same views were just cleared.
    bookmarkClickable.setOnClickListener(null);
    bookmarkClickable = null;
    downloadClickable.setOnClickListener(null);
    downloadClickable = null;
    deleteClickable.setOnClickListener(null);
    deleteClickable = null;
    mainClickable.setOnClickListener(null);
    mainClickable = null;
  }
}
