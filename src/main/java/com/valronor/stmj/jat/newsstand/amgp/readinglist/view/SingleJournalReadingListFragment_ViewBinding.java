/*
 * Connects the fragment's annotated view fields to the views in an inflated layout and releases
 * them later. The constructor looks up each id in the source view and assigns the result to the
 * matching target field. It fails with an exception if a view is missing or has the wrong type.
 * unbind sets those same fields to null and can succeed only once.
 */
package com.valronor.stmj.jat.newsstand.amgp.readinglist.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valronor.stmj.jat.newsstand.amgp.R;

public class SingleJournalReadingListFragment_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; a null value afterwards marks the bindings as already cleared.
   */
  private SingleJournalReadingListFragment target;

  @UiThread
  public SingleJournalReadingListFragment_ViewBinding(SingleJournalReadingListFragment target,
      View source) {
    this.target = target;

    target.progressBarReadingList = Utils.findRequiredViewAsType(source, R.id.progressBarReadingList, "field 'progressBarReadingList'", ProgressBar.class);
    // The list field is filled from the rvMultiJournalReadingList id, the same id its annotation
    // names.
    target.rvSingleJournalReadingList = Utils.findRequiredViewAsType(source, R.id.rvMultiJournalReadingList, "field 'rvSingleJournalReadingList'", RecyclerView.class);
    // Looked up as a plain View, so no type check is made for this field.
    target.rlEmptyReadingListContainer = Utils.findRequiredView(source, R.id.rlEmptyReadingListContainer, "field 'rlEmptyReadingListContainer'");
    target.tvJournalName = Utils.findRequiredViewAsType(source, R.id.readingListJournalName, "field 'tvJournalName'", TextView.class);
    target.ivEmptyReadingListIcon = Utils.findRequiredViewAsType(source, R.id.ivInspireReadingList, "field 'ivEmptyReadingListIcon'", ImageView.class);
    target.tvEmptyReadingList = Utils.findRequiredViewAsType(source, R.id.tvEmptyReadingList, "field 'tvEmptyReadingList'", TextView.class);
    target.tvEmptyReadingListDesc = Utils.findRequiredViewAsType(source, R.id.emptyReadingListDesc, "field 'tvEmptyReadingListDesc'", TextView.class);
    target.tvEmptyReadingListDescArticles = Utils.findRequiredViewAsType(source, R.id.emptyReadingListDescArticles, "field 'tvEmptyReadingListDescArticles'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SingleJournalReadingListFragment target = this.target;
    // A second call to unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these references keeps the fragment from holding views after its layout is torn
    // down.
    target.progressBarReadingList = null;
    target.rvSingleJournalReadingList = null;
    target.rlEmptyReadingListContainer = null;
    target.tvJournalName = null;
    target.ivEmptyReadingListIcon = null;
    target.tvEmptyReadingList = null;
    target.tvEmptyReadingListDesc = null;
    target.tvEmptyReadingListDescArticles = null;
  }
}
