/*
 * Binds the article card views of a RecyclerView row holder. The constructor looks up each
 * required child of the inflated row by resource id, casts it and stores it in the holder's
 * fields. It also wires four of those views to the holder's click methods through debouncing
 * listeners. Those four views are kept here as well, so unbind can detach their listeners. unbind
 * may run only once: it nulls the holder's fields, drops the listeners and then rejects any
 * further call.
 */
package com.valronor.stmj.jat.newsstand.amgp.articleinpress.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.view.ExpandableTextView;

public class AipRecyclerAdapter$AipItemViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being filled. unbind sets this to null, which is how a second unbind is detected.
   */
  private AipRecyclerAdapter.AipItemViewHolder target;

  /**
   * Kept apart from the holder's field so that unbind can still clear this view's click listener
   * after the holder's fields are nulled.
   */
  private View ibArticleBookmarkView;

  private View ibArticleDownloadView;

  private View ibArticleDeleteView;

  private View rlArticleMainView;

  @UiThread
  public AipRecyclerAdapter$AipItemViewHolder_ViewBinding(AipRecyclerAdapter.AipItemViewHolder target,
      View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent from the row layout or the found view has
    // another type. The quoted string names the field in that exception message.
    target.tvAipOnlineDate = Utils.findRequiredViewAsType(source, R.id.tvAipOnlineDate, "field 'tvAipOnlineDate'", TextView.class);
    target.tvArticleTitle = Utils.findRequiredViewAsType(source, R.id.tvArticleTitle, "field 'tvArticleTitle'", TextView.class);
    target.tvArticleJournalName = Utils.findRequiredViewAsType(source, R.id.tvArticleJournalName, "field 'tvArticleJournalName'", TextView.class);
    // For a clickable view, the lookup and the cast are split so the same View can be stored
    // locally and given a listener.
    view = Utils.findRequiredView(source, R.id.ibArticleBookmark, "field 'ibArticleBookmark' and method 'onArticleBookmarkClick'");
    target.ibArticleBookmark = Utils.castView(view, R.id.ibArticleBookmark, "field 'ibArticleBookmark'", ImageButton.class);
    ibArticleBookmarkView = view;
    // The debouncing listener drops a tap that arrives before its previous tap has been reset, so
    // a fast double tap reaches onArticleBookmarkClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onArticleBookmarkClick(p0);
      }
    });
    // The author line takes three bindings: the expandable container and, by their own ids, a text
    // view and an image button.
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
    ibArticleDownloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onArticleDownloadClick(p0);
      }
    });
    target.pbArticleDownload = Utils.findRequiredViewAsType(source, R.id.progressArticleDownload, "field 'pbArticleDownload'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.ibArticleDelete, "field 'ibArticleDelete' and method 'onArticleDeleteClick'");
    target.ibArticleDelete = Utils.castView(view, R.id.ibArticleDelete, "field 'ibArticleDelete'", ImageButton.class);
    ibArticleDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onArticleDeleteClick(p0);
      }
    });
    target.llArticlesAudio = Utils.findRequiredViewAsType(source, R.id.llArticleAudio, "field 'llArticlesAudio'", LinearLayout.class);
    target.llArticlesVideo = Utils.findRequiredViewAsType(source, R.id.llArticleVideo, "field 'llArticlesVideo'", LinearLayout.class);
    target.llArticlesNotes = Utils.findRequiredViewAsType(source, R.id.llArticleNotes, "field 'llArticlesNotes'", LinearLayout.class);
    // The whole card area forwards its taps to onArticleClick, the same way the three buttons
    // above forward to their own methods.
    view = Utils.findRequiredView(source, R.id.rlArticleMainView, "field 'rlArticleMainView' and method 'onArticleClick'");
    target.rlArticleMainView = Utils.castView(view, R.id.rlArticleMainView, "field 'rlArticleMainView'", RelativeLayout.class);
    rlArticleMainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onArticleClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is read into a local first so the field can be cleared before the holder's views
    // are released.
    AipRecyclerAdapter.AipItemViewHolder target = this.target;
    // A second unbind on the same binding ends here, because the first call left the target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAipOnlineDate = null;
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

    // The listeners are removed so these retained views no longer reach the holder through the
    // anonymous listener classes.
    ibArticleBookmarkView.setOnClickListener(null);
    ibArticleBookmarkView = null;
    ibArticleDownloadView.setOnClickListener(null);
    ibArticleDownloadView = null;
    ibArticleDeleteView.setOnClickListener(null);
    ibArticleDeleteView = null;
    rlArticleMainView.setOnClickListener(null);
    rlArticleMainView = null;
  }
}
