/*
 * Attaches the single outline text view of an outline row to its holder field, and detaches it on
 * unbind. The lookup throws if the id is missing or is not a TextView, and a second unbind throws
 * because the target is already gone.
 */
package com.valronor.stmj.jat.newsstand.amgp.articledetail.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valronor.stmj.jat.newsstand.amgp.R;

public class ArticleOutlineRecyclerAdapter$ArticleOutlineViewHolder_ViewBinding implements Unbinder {
  private ArticleOutlineRecyclerAdapter.ArticleOutlineViewHolder target;

  @UiThread
  public ArticleOutlineRecyclerAdapter$ArticleOutlineViewHolder_ViewBinding(
      ArticleOutlineRecyclerAdapter.ArticleOutlineViewHolder target, View source) {
    this.target = target;

    target.tvArticleOutlineItem = Utils.findRequiredViewAsType(source, R.id.tvArticleOutlineItem, "field 'tvArticleOutlineItem'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ArticleOutlineRecyclerAdapter.ArticleOutlineViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field is nulled, so a repeated unbind is caught by the null check.
    this.target = null;

    target.tvArticleOutlineItem = null;
  }
}
