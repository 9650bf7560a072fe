/*
 * Connects a journal row holder to its title and data size TextViews by id in the constructor, and
 * clears both in unbind so the holder stops referencing them.
 */
package com.valronor.stmj.jat.newsstand.amgp.usage.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valronor.stmj.jat.newsstand.amgp.R;

public class UsageRecyclerAdapter$UsageViewHolder_ViewBinding implements Unbinder {
  private UsageRecyclerAdapter.UsageViewHolder target;

  @UiThread
  public UsageRecyclerAdapter$UsageViewHolder_ViewBinding(UsageRecyclerAdapter.UsageViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the layout lacks the id or the view is not a TextView, naming the
    // field in the message.
    target.tvJournalTitle = Utils.findRequiredViewAsType(source, R.id.journal_title, "field 'tvJournalTitle'", TextView.class);
    target.tvJournalDataSize = Utils.findRequiredViewAsType(source, R.id.journal_data_size, "field 'tvJournalDataSize'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UsageRecyclerAdapter.UsageViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a repeated unbind hits the check above.
    this.target = null;

    target.tvJournalTitle = null;
    target.tvJournalDataSize = null;
  }
}
