/*
 * Connects LatestIssuePreviewFragment's view fields to the inflated layout and its view-all link
 * to onViewAllClick. The constructor needs the already inflated source view, because every view is
 * looked up in it. unbind must be called only once, and afterwards the fragment sees null in every
 * bound field.
 */
package com.valronor.stmj.jat.newsstand.amgp.latestissue.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.valronor.stmj.jat.newsstand.amgp.R;

/**
 * Binds LatestIssuePreviewFragment's annotated view fields and click handlers to views found by id, and clears them again on
 * unbind.
 */
public class LatestIssuePreviewFragment_ViewBinding implements Unbinder {
  private LatestIssuePreviewFragment target;

  /**
   * The view-all link, kept only so that unbind can remove its click listener.
   */
  private View viewtvviewall;

  @UiThread
  public LatestIssuePreviewFragment_ViewBinding(final LatestIssuePreviewFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws an exception naming the field when the layout has no view with that id or
    // the view is of another type, so a renamed or removed layout id shows up at bind time.
    target.mRvLatestIssue = Utils.findRequiredViewAsType(source, R.id.rv_latest_issue, "field 'mRvLatestIssue'", RecyclerView.class);
    target.mRlEmptyView = Utils.findRequiredViewAsType(source, R.id.rl_empty_view, "field 'mRlEmptyView'", RelativeLayout.class);
    target.mPbLatestIssueView = Utils.findRequiredViewAsType(source, R.id.pb_latest_issue_view, "field 'mPbLatestIssueView'", ProgressBar.class);
    target.mLlContentView = Utils.findRequiredViewAsType(source, R.id.ll_content_view, "field 'mLlContentView'", LinearLayout.class);
    target.mClContentView = Utils.findRequiredViewAsType(source, R.id.cl_content_view, "field 'mClContentView'", CoordinatorLayout.class);
    target.mIvEmptyView = Utils.findRequiredViewAsType(source, R.id.iv_empty_view, "field 'mIvEmptyView'", ImageView.class);
    target.mTvEmptyView = Utils.findRequiredViewAsType(source, R.id.tv_empty_view, "field 'mTvEmptyView'", TextView.class);
    target.mTvHeaderTotalArticlesCount = Utils.findRequiredViewAsType(source, R.id.tv_header_total_articles_count, "field 'mTvHeaderTotalArticlesCount'", TextView.class);
    target.mTvViewAll = Utils.findRequiredViewAsType(source, R.id.tv_view_all, "field 'mTvViewAll'", TextView.class);
    target.mCvHeader = Utils.findRequiredViewAsType(source, R.id.cv_header, "field 'mCvHeader'", CardView.class);
    // The same tv_view_all view bound to mTvViewAll above is looked up again here for the click
    // handler.
    view = Utils.findRequiredView(source, R.id.tv_view_all, "method 'onViewAllClick'");
    viewtvviewall = view;
    // The debouncing listener collapses rapid repeated taps into one call, so a double tap does
    // not run onViewAllClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewAllClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LatestIssuePreviewFragment target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvLatestIssue = null;
    target.mRlEmptyView = null;
    target.mPbLatestIssueView = null;
    target.mLlContentView = null;
    target.mClContentView = null;
    target.mIvEmptyView = null;
    target.mTvEmptyView = null;
    target.mTvHeaderTotalArticlesCount = null;
    target.mTvViewAll = null;
    target.mCvHeader = null;

    // Removing the listener drops the anonymous class that holds the fragment, so the view no
    // longer references it.
    viewtvviewall.setOnClickListener(null);
    viewtvviewall = null;
  }
}
