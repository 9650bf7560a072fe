/*
 * Wires MostReadPreviewFragment to its inflated layout: the constructor copies eleven views found
 * by id into the fragment's fields and attaches one debouncing listener each to the view-all text
 * and the view-all icon, both calling onViewAllClick with the tapped view. unbind reverses this
 * once; a second call throws because target is already null.
 */
package com.valronor.stmj.jat.newsstand.amgp.mostread.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.valronor.stmj.jat.newsstand.amgp.R;

/**
 * Binds MostReadPreviewFragment's annotated view fields and click handlers to views found by id, and clears them again on
 * unbind.
 */
public class MostReadPreviewFragment_ViewBinding implements Unbinder {
  private MostReadPreviewFragment target;

  /**
   * Hold the two clicked views so unbind can remove their listeners after the fragment's fields
   * are gone.
   */
  private View viewtvviewall;
  private View viewivviewall;

  /**
   * Expected on the main thread, where views may be read and listeners attached.
   */
  @UiThread
  public MostReadPreviewFragment_ViewBinding(final MostReadPreviewFragment target, View source) {
    this.target = target;

    View view;
    target.mCvPreviewScreenHeader = Utils.findRequiredViewAsType(source, R.id.cv_preview_screen_header, "field 'mCvPreviewScreenHeader'", CardView.class);
    target.mCvDetailScreenHeader = Utils.findRequiredViewAsType(source, R.id.cv_detail_screen_header, "field 'mCvDetailScreenHeader'", CardView.class);
    target.mRvMostRead = Utils.findRequiredViewAsType(source, R.id.rv_most_read, "field 'mRvMostRead'", RecyclerView.class);
    target.mLlContentView = Utils.findRequiredViewAsType(source, R.id.ll_content_view, "field 'mLlContentView'", LinearLayout.class);
    target.mRlEmptyView = Utils.findRequiredViewAsType(source, R.id.rl_empty_view, "field 'mRlEmptyView'", RelativeLayout.class);
    target.mTvEmptyView = Utils.findRequiredViewAsType(source, R.id.tv_empty_view, "field 'mTvEmptyView'", TextView.class);
    target.mIvEmptyView = Utils.findRequiredViewAsType(source, R.id.iv_empty_view, "field 'mIvEmptyView'", ImageView.class);
    target.mPbMostReadView = Utils.findRequiredViewAsType(source, R.id.pb_most_read_view, "field 'mPbMostReadView'", ProgressBar.class);
    target.mTvViewAll = Utils.findRequiredViewAsType(source, R.id.tv_view_all, "field 'mTvViewAll'", TextView.class);
    // Both the view-all text and icon are bound as fields and made clickable, giving the user two
    // targets for the same action.
    target.mIvViewAll = Utils.findRequiredViewAsType(source, R.id.iv_view_all, "field 'mIvViewAll'", ImageView.class);
    target.mTvArticlesCount = Utils.findRequiredViewAsType(source, R.id.tv_articles_count, "field 'mTvArticlesCount'", TextView.class);
    // The text view is looked up a second time for its listener; the lookup returns the same view
    // already stored in mTvViewAll.
    view = Utils.findRequiredView(source, R.id.tv_view_all, "method 'onViewAllClick'");
    viewtvviewall = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passes the tapped view through, so onViewAllClick can tell the text from the icon if it
        // needs to.
        target.onViewAllClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_view_all, "method 'onViewAllClick'");
    viewivviewall = view;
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
    MostReadPreviewFragment target = this.target;
    // Guards against a second unbind, which would otherwise call setOnClickListener on nulled
    // views and fail.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCvPreviewScreenHeader = null;
    target.mCvDetailScreenHeader = null;
    target.mRvMostRead = null;
    target.mLlContentView = null;
    target.mRlEmptyView = null;
    target.mTvEmptyView = null;
    target.mIvEmptyView = null;
    target.mPbMostReadView = null;
    target.mTvViewAll = null;
    target.mIvViewAll = null;
    target.mTvArticlesCount = null;

    // Removes the listener that holds the fragment before dropping the view reference itself.
    viewtvviewall.setOnClickListener(null);
    viewtvviewall = null;

    viewivviewall.setOnClickListener(null);
    viewivviewall = null;
  }
}
