/*
 * Connects the fragment's rvExploreButtons field to its view in the inflated layout, and releases
 * it on unbind. The constructor throws if the view is missing or of the wrong type.
 */
package com.valronor.stmj.jat.newsstand.amgp.explore.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valronor.stmj.jat.newsstand.amgp.R;

public class ExploreSingleJournalsTabsFragment_ViewBinding implements Unbinder {
    private ExploreSingleJournalsTabsFragment target;

    public ExploreSingleJournalsTabsFragment_ViewBinding(ExploreSingleJournalsTabsFragment target, View source) {
        this.target = target;

        target.rvExploreButtons = Utils.findRequiredViewAsType(source, R.id.fragment_explore_rv_sections, "field 'rvExploreButtons'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        ExploreSingleJournalsTabsFragment target = this.target;
        // A second unbind throws IllegalStateException, because target was set to null by the
        // first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvExploreButtons = null;
    }
}
