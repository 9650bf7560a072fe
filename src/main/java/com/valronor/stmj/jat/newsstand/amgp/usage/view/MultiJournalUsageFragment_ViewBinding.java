/*
 * Attaches the journal list RecyclerView of MultiJournalUsageFragment from the inflated layout and
 * releases it on unbind. The lookup fails if the id is missing or is not a RecyclerView, and
 * unbind throws if it is called a second time.
 */
package com.valronor.stmj.jat.newsstand.amgp.usage.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valronor.stmj.jat.newsstand.amgp.R;

public class MultiJournalUsageFragment_ViewBinding implements Unbinder {
  private MultiJournalUsageFragment target;

  public MultiJournalUsageFragment_ViewBinding(MultiJournalUsageFragment target, View source) {
    this.target = target;

    target.rvUsageJournals = Utils.findRequiredViewAsType(source, R.id.usage_journals_list, "field 'rvUsageJournals'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MultiJournalUsageFragment target = this.target;
    // Guards against a second unbind after target has been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvUsageJournals = null;
  }
}
