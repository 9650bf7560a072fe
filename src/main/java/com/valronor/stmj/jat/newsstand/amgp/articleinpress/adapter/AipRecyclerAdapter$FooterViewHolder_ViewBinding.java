/*
 * Binds the footer row holder. The constructor finds the footer text view by id, throwing if it is
 * missing, and stores it in the holder. unbind clears that field and may run only once; a second
 * call throws IllegalStateException.
 */
package com.valronor.stmj.jat.newsstand.amgp.articleinpress.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valronor.stmj.jat.newsstand.amgp.R;

public class AipRecyclerAdapter$FooterViewHolder_ViewBinding implements Unbinder {
  private AipRecyclerAdapter.FooterViewHolder target;

  @UiThread
  public AipRecyclerAdapter$FooterViewHolder_ViewBinding(AipRecyclerAdapter.FooterViewHolder target,
      View source) {
    this.target = target;

    target.tvViewAllFooterView = Utils.findRequiredViewAsType(source, R.id.layout_footer_articles_list_tv_footer, "field 'tvViewAllFooterView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AipRecyclerAdapter.FooterViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field reset below, so a repeat call fails at the null check above.
    this.target = null;

    target.tvViewAllFooterView = null;
  }
}
