/*
 * Connects a header row holder to its view: the constructor looks up the year title TextView by id
 * and stores it on the holder, and unbind clears it again so the holder no longer references the
 * view.
 */
package com.valronor.stmj.jat.newsstand.amgp.usage.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valronor.stmj.jat.newsstand.amgp.R;

public class IssuesUsageRecyclerAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private IssuesUsageRecyclerAdapter.HeaderViewHolder target;

  @UiThread
  public IssuesUsageRecyclerAdapter$HeaderViewHolder_ViewBinding(IssuesUsageRecyclerAdapter.HeaderViewHolder target,
      View source) {
    this.target = target;

    target.tvHeaderTitle = Utils.findRequiredViewAsType(source, R.id.section_header_year, "field 'tvHeaderTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IssuesUsageRecyclerAdapter.HeaderViewHolder target = this.target;
    // A second unbind throws, because target is already null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvHeaderTitle = null;
  }
}
