/*
 * Assigns the fragment's view fields by looking up each id in the inflated root view, and sets
 * them back to null on unbind. Every lookup is a required one, so a layout missing any of these
 * ids fails when binding instead of leaving a field null. Views are cast to their field types,
 * except the empty-state container, which stays a plain View.
 */
package com.valronor.stmj.jat.newsstand.amgp.readinglist.view;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valronor.stmj.jat.newsstand.amgp.R;

public class MultiJournalReadingListFragment_ViewBinding implements Unbinder {
  private MultiJournalReadingListFragment target;

  public MultiJournalReadingListFragment_ViewBinding(MultiJournalReadingListFragment target,
      View source) {
    // The target is kept so unbind can reach the same fragment to clear its fields.
    this.target = target;

    target.progressBarReadingList = Utils.findRequiredViewAsType(source, R.id.progressBarReadingList, "field 'progressBarReadingList'", ProgressBar.class);
    target.rvMultiJournalReadingList = Utils.findRequiredViewAsType(source, R.id.rvMultiJournalReadingList, "field 'rvMultiJournalReadingList'", RecyclerView.class);
    target.rlEmptyReadingListContainer = Utils.findRequiredView(source, R.id.rlEmptyReadingListContainer, "field 'rlEmptyReadingListContainer'");
    target.tvEmptyReadingList = Utils.findRequiredViewAsType(source, R.id.tvEmptyReadingList, "field 'tvEmptyReadingList'", TextView.class);
    target.tvEmptyReadingListDesc = Utils.findRequiredViewAsType(source, R.id.emptyReadingListDesc, "field 'tvEmptyReadingListDesc'", TextView.class);
    target.tvEmptyReadingListDescArticles = Utils.findRequiredViewAsType(source, R.id.emptyReadingListDescArticles, "field 'tvEmptyReadingListDescArticles'", TextView.class);
  }

  @Override
  public void unbind() {
    MultiJournalReadingListFragment target = this.target;
    // A second unbind throws, because target is cleared on the first call before the fields are
    // set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the fragment's references to the destroyed view hierarchy.
    target.progressBarReadingList = null;
    target.rvMultiJournalReadingList = null;
    target.rlEmptyReadingListContainer = null;
    target.tvEmptyReadingList = null;
    target.tvEmptyReadingListDesc = null;
    target.tvEmptyReadingListDescArticles = null;
  }
}
