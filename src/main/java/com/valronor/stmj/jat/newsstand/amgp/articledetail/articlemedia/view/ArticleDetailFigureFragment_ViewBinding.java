/*
 * Links ArticleDetailFigureFragment's rvFigures field to the figure_list view of the inflated
 * layout, which must contain that view, and clears the field again when unbind is called.
 */
package com.valronor.stmj.jat.newsstand.amgp.articledetail.articlemedia.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valronor.stmj.jat.newsstand.amgp.R;

public class ArticleDetailFigureFragment_ViewBinding implements Unbinder {
  private ArticleDetailFigureFragment target;

  public ArticleDetailFigureFragment_ViewBinding(ArticleDetailFigureFragment target,
      View source) {
    this.target = target;

    target.rvFigures = Utils.findRequiredViewAsType(source, R.id.figure_list, "field 'rvFigures'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ArticleDetailFigureFragment target = this.target;
    // Once unbind has cleared target, a second call throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvFigures = null;
  }
}
