/*
 * Finds the view with id video_list and assigns it to the fragment's rvVideos field, throwing if
 * the view is absent or is not a RecyclerView. unbind reverses this by clearing the field and its
 * own target reference.
 */
package com.valronor.stmj.jat.newsstand.amgp.articledetail.articlemedia.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valronor.stmj.jat.newsstand.amgp.R;

public class ArticleDetailVideoFragment_ViewBinding implements Unbinder {
  private ArticleDetailVideoFragment target;

  @UiThread
  public ArticleDetailVideoFragment_ViewBinding(ArticleDetailVideoFragment target, View source) {
    this.target = target;

    target.rvVideos = Utils.findRequiredViewAsType(source, R.id.video_list, "field 'rvVideos'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ArticleDetailVideoFragment target = this.target;
    // A second unbind call throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvVideos = null;
  }
}
