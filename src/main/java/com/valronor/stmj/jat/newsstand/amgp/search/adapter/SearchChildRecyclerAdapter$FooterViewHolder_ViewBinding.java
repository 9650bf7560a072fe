/*
 * Looks up the footer's TextView by id in the inflated row and stores it in the holder's
 * tvViewAllFooterView field; findRequiredViewAsType throws IllegalStateException if that id is
 * missing or the view is not a TextView.
 */
package com.valronor.stmj.jat.newsstand.amgp.search.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valronor.stmj.jat.newsstand.amgp.R;

public class SearchChildRecyclerAdapter$FooterViewHolder_ViewBinding implements Unbinder {
  private SearchChildRecyclerAdapter.FooterViewHolder target;

  public SearchChildRecyclerAdapter$FooterViewHolder_ViewBinding(
      SearchChildRecyclerAdapter.FooterViewHolder target, View source) {
    this.target = target;

    target.tvViewAllFooterView = Utils.findRequiredViewAsType(source, R.id.layout_footer_articles_list_tv_footer, "field 'tvViewAllFooterView'", TextView.class);
  }

  @Override
  public void unbind() {
    SearchChildRecyclerAdapter.FooterViewHolder target = this.target;
    // unbind works once per instance: the first call clears target, and any later call finds it
    // null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvViewAllFooterView = null;
  }
}
