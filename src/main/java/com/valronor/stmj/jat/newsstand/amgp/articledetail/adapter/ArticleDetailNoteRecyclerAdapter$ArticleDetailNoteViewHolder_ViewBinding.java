/*
 * Attaches the six child views of one note row to the fields of the note view holder, and later
 * detaches them. The constructor looks up each id in the source view and casts the result to the
 * field's type. unbind drops the holder reference first and then nulls every field, so it can run
 * only once per instance.
 */
package com.valronor.stmj.jat.newsstand.amgp.articledetail.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valronor.stmj.jat.newsstand.amgp.R;

public class ArticleDetailNoteRecyclerAdapter$ArticleDetailNoteViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being filled. unbind sets it to null, which is how a second unbind call is
   * detected.
   */
  private ArticleDetailNoteRecyclerAdapter.ArticleDetailNoteViewHolder target;

  @UiThread
  public ArticleDetailNoteRecyclerAdapter$ArticleDetailNoteViewHolder_ViewBinding(
      ArticleDetailNoteRecyclerAdapter.ArticleDetailNoteViewHolder target, View source) {
    this.target = target;

    // Each lookup throws an IllegalStateException that names the field if the layout lacks the id
    // or the view has another class, so the row layout and these fields must stay in step.
    target.tvArticleNoteTitle = Utils.findRequiredViewAsType(source, R.id.tvArticleNoteTitle, "field 'tvArticleNoteTitle'", TextView.class);
    target.tvArticleNoteContent = Utils.findRequiredViewAsType(source, R.id.tvArticleNoteContent, "field 'tvArticleNoteContent'", TextView.class);
    target.tvArticleNoteSavedOn = Utils.findRequiredViewAsType(source, R.id.tvArticleNoteSavedOn, "field 'tvArticleNoteSavedOn'", TextView.class);
    target.tvArticleNoteDayOfMonth = Utils.findRequiredViewAsType(source, R.id.tvArticleNoteDayOfMonth, "field 'tvArticleNoteDayOfMonth'", TextView.class);
    target.tvArticleNoteMonthYear = Utils.findRequiredViewAsType(source, R.id.tvArticleNoteMonthYear, "field 'tvArticleNoteMonthYear'", TextView.class);
    // Typed as ImageButton because the adapter reads this button's drawable to tint it.
    target.ibArticleNoteDelete = Utils.findRequiredViewAsType(source, R.id.ibArticleNoteDelete, "field 'ibArticleNoteDelete'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ArticleDetailNoteRecyclerAdapter.ArticleDetailNoteViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so a repeated call fails at the check above.
    this.target = null;

    target.tvArticleNoteTitle = null;
    target.tvArticleNoteContent = null;
    target.tvArticleNoteSavedOn = null;
    target.tvArticleNoteDayOfMonth = null;
    target.tvArticleNoteMonthYear = null;
    target.ibArticleNoteDelete = null;
  }
}
