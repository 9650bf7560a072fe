/*
 * Binds the journals fragment's views and wires the favourites switch to it. The constructor finds
 * the switch, keeps a reference to it and routes its checked changes to onFavoritesFilterChanged,
 * then finds the list, the empty text and the progress bar. unbind nulls those fields and detaches
 * the switch listener, and it may run only once.
 */
package com.valronor.stmj.jat.newsstand.amgp.multijournal.view;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valronor.stmj.jat.newsstand.amgp.R;

public class MultiJournalHomeScreenFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind. Its being null is how a second unbind is detected.
   */
  private MultiJournalHomeScreenFragment target;

  /**
   * Kept so unbind can remove the checked-change listener of the favourites filter.
   */
  private View favoritesFilterView;

  public MultiJournalHomeScreenFragment_ViewBinding(final MultiJournalHomeScreenFragment target, View source) {
    this.target = target;

    View view;
    // Throws when the switch is missing from the layout. The message names both the field and the
    // method bound to it.
    view = Utils.findRequiredView(source, R.id.switch_multi_journal_favorites_filter, "field 'mSwitchFavoritesFilter' and method 'onFavoritesFilterChanged'");
    target.mSwitchFavoritesFilter = Utils.castView(view, R.id.switch_multi_journal_favorites_filter, "field 'mSwitchFavoritesFilter'", SwitchCompat.class);
    favoritesFilterView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        // The button is cast to SwitchCompat to match the handler's parameter type, and the new
        // checked state is passed unchanged.
        target.onFavoritesFilterChanged(Utils.castParam(p0, "onCheckedChanged", 0, "onFavoritesFilterChanged", 0, SwitchCompat.class), p1);
      }
    });
    target.mRvJournals = Utils.findRequiredViewAsType(source, R.id.rv_multi_journal_list, "field 'mRvJournals'", RecyclerView.class);
    target.mTvEmptyList = Utils.findRequiredViewAsType(source, R.id.tv_multi_journal_empty_list, "field 'mTvEmptyList'", TextView.class);
    target.mPbJournals = Utils.findRequiredViewAsType(source, R.id.pb_multi_journal_list, "field 'mPbJournals'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    MultiJournalHomeScreenFragment target = this.target;
    // A second unbind fails here instead of running on a cleared binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwitchFavoritesFilter = null;
    target.mRvJournals = null;
    target.mTvEmptyList = null;
    target.mPbJournals = null;

    ((CompoundButton) favoritesFilterView).setOnCheckedChangeListener(null);
    favoritesFilterView = null;
  }
}
