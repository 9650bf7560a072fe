/*
 * Connects the footer holder's single text field to its view in the inflated footer layout, and
 * disconnects it on unbind. No click handling is set up here.
 */
package com.valronor.stmj.jat.newsstand.amgp.latestissue.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valronor.stmj.jat.newsstand.amgp.R;

public class LatestIssuePreviewRecyclerAdapter$FooterViewHolder_ViewBinding implements Unbinder {
  private LatestIssuePreviewRecyclerAdapter.FooterViewHolder target;

  public LatestIssuePreviewRecyclerAdapter$FooterViewHolder_ViewBinding(
      LatestIssuePreviewRecyclerAdapter.FooterViewHolder target, View source) {
    this.target = target;

    // Utils.findRequiredViewAsType throws if the id is missing or the view is not a TextView, so a
    // broken layout fails as soon as the holder is bound.
    target.tvViewAllFooterView = Utils.findRequiredViewAsType(source, R.id.layout_footer_articles_list_tv_footer, "field 'tvViewAllFooterView'", TextView.class);
  }

  @Override
  public void unbind() {
    LatestIssuePreviewRecyclerAdapter.FooterViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvViewAllFooterView = null;
  }
}
