/*
 * Binds the views of an inflated layout to an AllIssuesFragment's fields by resource id and
 * forwards the filter spinner's item selections to the fragment. The constructor does all lookups
 * and wiring at once. unbind later nulls the same fields and detaches the spinner listener. A
 * required view that is missing or of the wrong type makes the constructor throw instead of
 * leaving a field null.
 */
package com.valronor.stmj.jat.newsstand.amgp.issue.allissues.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valronor.stmj.jat.newsstand.amgp.R;

public class AllIssuesFragment_ViewBinding implements Unbinder {
    /**
     * Each findRequired call names the field it fills, so a failed lookup reports which binding
     * broke.
     */
    public AllIssuesFragment_ViewBinding(final AllIssuesFragment target, View source) {
        this.target = target;

        target.tvAllIssuesCount = Utils.findRequiredViewAsType(source, R.id.tvAllIssuesCount, "field 'tvAllIssuesCount'",
                TextView.class);
        target.mRvAllIssues = Utils.findRequiredViewAsType(source, R.id.fragment_all_issues_rv_year_issues_list, "field 'mRvAllIssues'",
                RecyclerView.class);
        target.rlNoIssues = Utils.findRequiredView(source, R.id.rlNoIssues, "field 'rlNoIssues'");
        target.pbIssueProgress = Utils.findRequiredViewAsType(source, R.id.pbAllIssuesProgress, "field 'pbIssueProgress'",
                ProgressBar.class);
        View view;
        // The spinner is looked up once and used both as a field and as the listener host. It is
        // kept in spinnerView so unbind can remove the listener.
        view = Utils.findRequiredView(source, R.id.spinnerAllIssuesFilter,
                "field 'spinnerAllIssuesFilter' and method 'onIssueFilterItemSelected'");
        target.spinnerAllIssuesFilter = Utils.castView(view, R.id.spinnerAllIssuesFilter,
                "field 'spinnerAllIssuesFilter'", Spinner.class);
        spinnerView = view;
        ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> p0, View p1, int p2, long p3) {
                // The AdapterView is cast back to a Spinner and only the selected position is
                // passed on; the clicked view and the row id are dropped.
                target.onIssueFilterItemSelected(Utils.castParam(p0, "onItemSelected", 0, "onIssueFilterItemSelected", 0, Spinner.class), p2);
            }

            @Override
            public void onNothingSelected(AdapterView<?> p0) {
            }
        });
        target.rlAllIssuesHeaderContainer = Utils.findRequiredViewAsType(source, R.id.rlAllIssuesHeaderContainer,
                "field 'rlAllIssuesHeaderContainer'", RelativeLayout.class);
        target.mIvEmptyView = Utils.findRequiredViewAsType(source, R.id.ivNoIssues, "field 'mIvEmptyView'", ImageView.class);
        target.mTvEmptyView = Utils.findRequiredViewAsType(source, R.id.tvNoIssues, "field 'mTvEmptyView'", TextView.class);
    }

    @Override
    public void unbind() {
        AllIssuesFragment target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.tvAllIssuesCount = null;
        target.mRvAllIssues = null;
        target.rlNoIssues = null;
        target.pbIssueProgress = null;
        target.spinnerAllIssuesFilter = null;
        target.rlAllIssuesHeaderContainer = null;
        target.mIvEmptyView = null;
        target.mTvEmptyView = null;

        ((AdapterView<?>) spinnerView).setOnItemSelectedListener(null);
        spinnerView = null;
    }

    private AllIssuesFragment target;

    /**
     * Held separately from the fragment field so the listener can be removed even after target's
     * fields are nulled.
     */
    private View spinnerView;
}
