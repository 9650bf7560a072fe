/*
 * Connects the figure grid ViewHolder's image and caption fields to views in the row by id. Clicks
 * on the image are sent to onImageClicked through a debounced listener. Unbind clears both fields
 * and the listener, and it can succeed only once.
 */
package com.valronor.stmj.jat.newsstand.amgp.articledetail.articlemedia.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valronor.stmj.jat.newsstand.amgp.R;

public class ArticleDetailFigureAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ArticleDetailFigureAdapter.ViewHolder target;

  private View view7f090164;

  public ArticleDetailFigureAdapter$ViewHolder_ViewBinding(final ArticleDetailFigureAdapter.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    // The image view is kept untyped in view7f090164 so that unbind can remove its click listener.
    view = Utils.findRequiredView(source, R.id.figures_img, "field 'ivFigureImage' and method 'onImageClicked'");
    target.ivFigureImage = Utils.castView(view, R.id.figures_img, "field 'ivFigureImage'", ImageView.class);
    view7f090164 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onImageClicked();
      }
    });
    target.tvFigureCaption = Utils.findRequiredViewAsType(source, R.id.figure_name, "field 'tvFigureCaption'", TextView.class);
  }

  @Override
  public void unbind() {
    ArticleDetailFigureAdapter.ViewHolder target = this.target;
    // A null target means bindings were already cleared, so a repeated unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivFigureImage = null;
    target.tvFigureCaption = null;

    // Removing the listener ends the anonymous class's hold on the old holder.
    view7f090164.setOnClickListener(null);
    view7f090164 = null;
  }
}
