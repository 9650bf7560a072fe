/*
 * Wires an all-issues preview fragment to its inflated layout. The constructor finds each required
 * view by id in the source view, casts it and stores it in the fragment's fields. Three clickable
 * views (the view-all text, the footer text and the view-all icon) are hooked to the fragment's
 * onIssueClicked through debouncing listeners. Those three views are also kept here so unbind can
 * detach their listeners. Unbind may run only once; a second call throws.
 */
package com.valronor.stmj.jat.newsstand.amgp.issue.allissues.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valronor.stmj.jat.newsstand.amgp.R;

public class AllIssuesPreviewFragment_ViewBinding implements Unbinder {
  private AllIssuesPreviewFragment target;

  /**
   * Held only so unbind can remove the click listener later; the fragment's own field is nulled
   * separately.
   */
  private View tvAllIssuesViewAllView;
  private View tvAllIssuesFooterView;
  /**
   * The view-all icon has no fragment field at all, so this reference is the only one unbind can
   * use to detach its listener.
   */
  private View ivAllIssuesViewAllView;

  public AllIssuesPreviewFragment_ViewBinding(final AllIssuesPreviewFragment target, View source) {
    this.target = target;

    View view;
    target.tvAllIssuesCount = Utils.findRequiredViewAsType(source, R.id.tvAllIssuesCount, "field 'tvAllIssuesCount'", TextView.class);
    // findRequiredView throws if the id is absent from the layout, and the description names both
    // the field and the click method that depend on this view.
    view = Utils.findRequiredView(source, R.id.tvAllIssuesViewAll, "field 'tvAllIssuesViewAll' and method 'onIssueClicked'");
    target.tvAllIssuesViewAll = Utils.castView(view, R.id.tvAllIssuesViewAll, "field 'tvAllIssuesViewAll'", TextView.class);
    tvAllIssuesViewAllView = view;
    // The debouncing listener drops a tap that arrives before the previous one has been released
    // on the main thread, so a quick double tap reaches onIssueClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.onIssueClicked(p0);
      }
    });
    target.mRvAllIssues = Utils.findRequiredViewAsType(source, R.id.fragment_all_issues_rv_year_issues_list, "field 'mRvAllIssues'", RecyclerView.class);
    target.rlNoIssues = Utils.findRequiredView(source, R.id.rlNoIssues, "field 'rlNoIssues'");
    target.pbIssueProgress = Utils.findRequiredViewAsType(source, R.id.pbAllIssuesProgress, "field 'pbIssueProgress'", ProgressBar.class);
    target.rlAllIssuesPreviewInfoContainer = Utils.findRequiredView(source, R.id.rlAllIssuesPreviewInfoContainer, "field 'rlAllIssuesPreviewInfoContainer'");
    target.mContentContainer = Utils.findRequiredView(source, R.id.nsvAllIssuesPreview, "field 'mContentContainer'");
    view = Utils.findRequiredView(source, R.id.layout_footer_all_issues_tv_footer, "field 'tvAllIssuesFooter' and method 'onIssueClicked'");
    target.tvAllIssuesFooter = Utils.castView(view, R.id.layout_footer_all_issues_tv_footer, "field 'tvAllIssuesFooter'", TextView.class);
    tvAllIssuesFooterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.onIssueClicked(p0);
      }
    });
    target.mIvEmptyView = Utils.findRequiredViewAsType(source, R.id.ivNoIssues, "field 'mIvEmptyView'", ImageView.class);
    // Bound only for its click; nothing in the fragment receives this view.
    view = Utils.findRequiredView(source, R.id.ivAllIssuesViewAll, "method 'onIssueClicked'");
    ivAllIssuesViewAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.onIssueClicked(p0);
      }
    });
  }

  public void unbind() {
    AllIssuesPreviewFragment target = this.target;
    // The target is cleared before the fields, so a repeated unbind fails at this check instead of
    // running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAllIssuesCount = null;
    target.tvAllIssuesViewAll = null;
    target.mRvAllIssues = null;
    target.rlNoIssues = null;
    target.pbIssueProgress = null;
    target.rlAllIssuesPreviewInfoContainer = null;
    target.mContentContainer = null;
    target.tvAllIssuesFooter = null;
    target.mIvEmptyView = null;

    // Removing the listeners drops the anonymous classes' hold on the fragment while the views may
    // still be alive.
    tvAllIssuesViewAllView.setOnClickListener(null);
    tvAllIssuesViewAllView = null;
    tvAllIssuesFooterView.setOnClickListener(null);
    tvAllIssuesFooterView = null;
    ivAllIssuesViewAllView.setOnClickListener(null);
    ivAllIssuesViewAllView = null;
  }
}
