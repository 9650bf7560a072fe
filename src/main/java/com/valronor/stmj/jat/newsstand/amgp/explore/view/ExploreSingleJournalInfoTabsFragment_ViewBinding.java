/*
 * Connects the fragment's RecyclerView field to the matching view in the given layout and clears
 * it again on unbind. A second unbind throws because the target is already cleared.
 */
package com.valronor.stmj.jat.newsstand.amgp.explore.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valronor.stmj.jat.newsstand.amgp.R;

public class ExploreSingleJournalInfoTabsFragment_ViewBinding implements Unbinder {
    private ExploreSingleJournalInfoTabsFragment target;

    public ExploreSingleJournalInfoTabsFragment_ViewBinding(ExploreSingleJournalInfoTabsFragment target, View source) {
        this.target = target;

        // Throws if the layout lacks this id or the view there is not a RecyclerView.
        target.rvExploreButtonsInfo = Utils.findRequiredViewAsType(source, R.id.fragment_explore_rv_sections, "field 'rvExploreButtonsInfo'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        ExploreSingleJournalInfoTabsFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvExploreButtonsInfo = null;
    }
}
