/*
 * Binds the footer row's TextView into FooterViewHolder and later releases it. The constructor
 * looks the id up under source and fails if it is missing. unbind nulls that field and may run
 * only once.
 */
package com.valronor.stmj.jat.newsstand.amgp.mostread.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valronor.stmj.jat.newsstand.amgp.R;

public class MostReadRecyclerAdapter$FooterViewHolder_ViewBinding implements Unbinder {
  private MostReadRecyclerAdapter.FooterViewHolder target;

  public MostReadRecyclerAdapter$FooterViewHolder_ViewBinding(MostReadRecyclerAdapter.FooterViewHolder target,
      View source) {
    this.target = target;

    target.tvViewAllFooterView = Utils.findRequiredViewAsType(source, R.id.layout_footer_articles_list_tv_footer, "field 'tvViewAllFooterView'", TextView.class);
  }

  @Override
  public void unbind() {
    MostReadRecyclerAdapter.FooterViewHolder target = this.target;
    // A second unbind on the same binding throws, because target was already cleared.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.tvViewAllFooterView = null;
  }
}
