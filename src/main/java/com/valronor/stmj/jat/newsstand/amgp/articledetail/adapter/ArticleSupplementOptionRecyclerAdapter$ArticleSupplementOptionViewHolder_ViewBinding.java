/*
 * Attaches the icon and label views of one supplement option row to the holder's fields, and
 * detaches them on unbind. Each lookup throws an IllegalStateException naming the field if the id
 * is missing or the view has the wrong class. unbind clears the target first, so a second call
 * throws.
 */
package com.valronor.stmj.jat.newsstand.amgp.articledetail.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valronor.stmj.jat.newsstand.amgp.R;

public class ArticleSupplementOptionRecyclerAdapter$ArticleSupplementOptionViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being filled. It is null once unbind has run.
   */
  private ArticleSupplementOptionRecyclerAdapter.ArticleSupplementOptionViewHolder target;

  @UiThread
  public ArticleSupplementOptionRecyclerAdapter$ArticleSupplementOptionViewHolder_ViewBinding(
      ArticleSupplementOptionRecyclerAdapter.ArticleSupplementOptionViewHolder target,
      View source) {
    this.target = target;

    // The icon is typed as ImageView because the adapter sets and tints its drawable.
    target.ivArticleOption = Utils.findRequiredViewAsType(source, R.id.ivArticleOption, "field 'ivArticleOption'", ImageView.class);
    target.tvArticleOption = Utils.findRequiredViewAsType(source, R.id.tvArticleOption, "field 'tvArticleOption'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ArticleSupplementOptionRecyclerAdapter.ArticleSupplementOptionViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled before the fields, so a repeated unbind fails at the check above.
    this.target = null;

    target.ivArticleOption = null;
    target.tvArticleOption = null;
  }
}
