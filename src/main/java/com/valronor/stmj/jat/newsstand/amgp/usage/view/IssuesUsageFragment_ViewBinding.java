/*
 * Attaches the three views of IssuesUsageFragment from an inflated layout and releases them again.
 * The constructor looks up each id in source and stores the view in the fragment's package-private
 * field. A missing id or a view of the wrong type fails at that point. unbind nulls the same
 * fields and can succeed only once.
 */
package com.valronor.stmj.jat.newsstand.amgp.usage.view;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valronor.stmj.jat.newsstand.amgp.R;

public class IssuesUsageFragment_ViewBinding implements Unbinder {
  private IssuesUsageFragment target;

  public IssuesUsageFragment_ViewBinding(IssuesUsageFragment target, View source) {
    this.target = target;

    // The quoted field name is the description used in the failure message when the lookup fails.
    target.tvIssuesUsageScreenHeader = Utils.findRequiredViewAsType(source, R.id.usage_title, "field 'tvIssuesUsageScreenHeader'", TextView.class);
    target.rvIssueUsageList = Utils.findRequiredViewAsType(source, R.id.usage_issues_list, "field 'rvIssueUsageList'", RecyclerView.class);
    target.tvNoIssuesDownloaded = Utils.findRequiredViewAsType(source, R.id.no_issues_found, "field 'tvNoIssuesDownloaded'", TextView.class);
  }

  @Override
  public void unbind() {
    IssuesUsageFragment target = this.target;
    // A second unbind throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvIssuesUsageScreenHeader = null;
    target.rvIssueUsageList = null;
    target.tvNoIssuesDownloaded = null;
  }
}
