/*
 * Wires an issue row holder to its views: the constructor finds the date and size labels and the
 * delete button by id, and routes delete button clicks to the holder's onClick. unbind reverses
 * all of this by clearing the fields and detaching the click listener.
 */
package com.valronor.stmj.jat.newsstand.amgp.usage.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valronor.stmj.jat.newsstand.amgp.R;

public class IssuesUsageRecyclerAdapter$IssueViewHolder_ViewBinding implements Unbinder {
  private IssuesUsageRecyclerAdapter.IssueViewHolder target;

  private View view7f0900dd;

  @UiThread
  public IssuesUsageRecyclerAdapter$IssueViewHolder_ViewBinding(final IssuesUsageRecyclerAdapter.IssueViewHolder target,
      View source) {
    this.target = target;

    target.tvIssueDate = Utils.findRequiredViewAsType(source, R.id.label_issue_date, "field 'tvIssueDate'", TextView.class);
    target.tvIssueSize = Utils.findRequiredViewAsType(source, R.id.label_issue_size, "field 'tvIssueSize'", TextView.class);
    View view;
    // Fetched as a plain View first so the same object can be cast for the field, kept for unbind
    // and given the click listener; a missing id throws with the quoted description in the
    // message.
    view = Utils.findRequiredView(source, R.id.delete_button_issue, "field 'ivDeleteIssue' and method 'onClick'");
    target.ivDeleteIssue = Utils.castView(view, R.id.delete_button_issue, "field 'ivDeleteIssue'", ImageView.class);
    view7f0900dd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    IssuesUsageRecyclerAdapter.IssueViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvIssueDate = null;
    target.tvIssueSize = null;
    target.ivDeleteIssue = null;

    // Removing the listener drops the anonymous listener's reference to target.
    view7f0900dd.setOnClickListener(null);
    view7f0900dd = null;
  }
}
