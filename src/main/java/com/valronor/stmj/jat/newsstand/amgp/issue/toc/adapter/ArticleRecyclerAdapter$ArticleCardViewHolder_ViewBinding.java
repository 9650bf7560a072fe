/*
 * Binds an article card holder's eleven view fields to views in its row layout. The constructor
 * finds each id in the source view, casts the view to the field's type and assigns it. Unbind
 * nulls the same eleven fields. No listeners are set here, because the adapter attaches clicks on
 * every bind.
 */
package com.valronor.stmj.jat.newsstand.amgp.issue.toc.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.view.ExpandableTextView;

public class ArticleRecyclerAdapter$ArticleCardViewHolder_ViewBinding implements Unbinder {
  private ArticleRecyclerAdapter.ArticleCardViewHolder target;

  public ArticleRecyclerAdapter$ArticleCardViewHolder_ViewBinding(
      ArticleRecyclerAdapter.ArticleCardViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing or the view is of the wrong type, so the card layout
    // must contain all eleven ids with matching view classes.
    target.tvArticleTitle = Utils.findRequiredViewAsType(source, R.id.tvArticleTitle, "field 'tvArticleTitle'", TextView.class);
    target.tvArticleNotesCount = Utils.findRequiredViewAsType(source, R.id.tvArticleNotesCount, "field 'tvArticleNotesCount'", TextView.class);
    target.tvArticleAudioCount = Utils.findRequiredViewAsType(source, R.id.tvArticleAudioCount, "field 'tvArticleAudioCount'", TextView.class);
    target.tvArticleVideoCount = Utils.findRequiredViewAsType(source, R.id.tvArticleVideoCount, "field 'tvArticleVideoCount'", TextView.class);
    target.ibArticleBookmark = Utils.findRequiredViewAsType(source, R.id.ibArticleBookmark, "field 'ibArticleBookmark'", ImageButton.class);
    target.etvAuthorsExpandableTextView = Utils.findRequiredViewAsType(source, R.id.e_list_child_authors_expand_collapse_customview, "field 'etvAuthorsExpandableTextView'", ExpandableTextView.class);
    target.ibArticleDownload = Utils.findRequiredViewAsType(source, R.id.ibArticleDownload, "field 'ibArticleDownload'", ImageButton.class);
    target.ibArticleDelete = Utils.findRequiredViewAsType(source, R.id.ibArticleDelete, "field 'ibArticleDelete'", ImageButton.class);
    target.tvArticlePageNo = Utils.findRequiredViewAsType(source, R.id.tvArticlePageNo, "field 'tvArticlePageNo'", TextView.class);
    target.tvAccessType = Utils.findRequiredViewAsType(source, R.id.e_list_child_textview_access_type, "field 'tvAccessType'", TextView.class);
    // Kept as a plain View with no cast, so any kind of progress widget in the layout fits.
    target.progressArticleDownload = Utils.findRequiredView(source, R.id.progressArticleDownload, "field 'progressArticleDownload'");
  }

  public void unbind() {
    ArticleRecyclerAdapter.ArticleCardViewHolder target = this.target;
    // A second unbind fails here because the target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the holder's fields lets the row's views be released even if the holder object lives
    // on.
    target.tvArticleTitle = null;
    target.tvArticleNotesCount = null;
    target.tvArticleAudioCount = null;
    target.tvArticleVideoCount = null;
    target.ibArticleBookmark = null;
    target.etvAuthorsExpandableTextView = null;
    target.ibArticleDownload = null;
    target.ibArticleDelete = null;
    target.tvArticlePageNo = null;
    target.tvAccessType = null;
    target.progressArticleDownload = null;
  }
}
