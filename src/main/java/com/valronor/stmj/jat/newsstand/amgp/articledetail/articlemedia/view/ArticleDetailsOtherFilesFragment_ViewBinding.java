/*
 * Finds the view with id other_files_list and assigns it to rvOtherFiles, throwing if it is absent
 * or not a RecyclerView. unbind clears that field and the stored target, so a second call throws
 * instead of clearing again.
 */
package com.valronor.stmj.jat.newsstand.amgp.articledetail.articlemedia.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valronor.stmj.jat.newsstand.amgp.R;

public class ArticleDetailsOtherFilesFragment_ViewBinding implements Unbinder {
  private ArticleDetailsOtherFilesFragment target;

  @UiThread
  public ArticleDetailsOtherFilesFragment_ViewBinding(ArticleDetailsOtherFilesFragment target,
      View source) {
    this.target = target;

    target.rvOtherFiles = Utils.findRequiredViewAsType(source, R.id.other_files_list, "field 'rvOtherFiles'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ArticleDetailsOtherFilesFragment target = this.target;
    // Reached on a repeated unbind, after target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvOtherFiles = null;
  }
}
