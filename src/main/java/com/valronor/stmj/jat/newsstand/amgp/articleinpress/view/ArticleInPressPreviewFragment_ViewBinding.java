/*
 * Resolves ten views of the preview layout into the fragment's fields and makes the view-all text
 * clickable, forwarding the clicked view to onViewAllClick. Several ids differ from the full list
 * binder even where the field names match, for example rv_aip_articles and rl_emptyView. Each
 * binder therefore only works with the layout that holds its own ids.
 */
package com.valronor.stmj.jat.newsstand.amgp.articleinpress.view;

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
 * Binds ArticleInPressPreviewFragment's annotated view fields and click handlers to views found by id, and clears them again on
 * unbind.
 */
public class ArticleInPressPreviewFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null means the bindings were already cleared.
   */
  private ArticleInPressPreviewFragment target;

  /**
   * Kept so unbind can remove the click listener even after mTvViewAll has been nulled.
   */
  private View viewtvviewall;

  @UiThread
  public ArticleInPressPreviewFragment_ViewBinding(final ArticleInPressPreviewFragment target, View source) {
    this.target = target;

    View view;
    target.mRvAip = Utils.findRequiredViewAsType(source, R.id.rv_aip_articles, "field 'mRvAip'", RecyclerView.class);
    target.mLlContentView = Utils.findRequiredViewAsType(source, R.id.ll_contentView, "field 'mLlContentView'", LinearLayout.class);
    target.mRlEmptyView = Utils.findRequiredViewAsType(source, R.id.rl_emptyView, "field 'mRlEmptyView'", RelativeLayout.class);
    target.mIvEmptyView = Utils.findRequiredViewAsType(source, R.id.iv_empty_view, "field 'mIvEmptyView'", ImageView.class);
    target.mTvEmptyView = Utils.findRequiredViewAsType(source, R.id.tv_empty_view, "field 'mTvEmptyView'", TextView.class);
    target.mPbAipView = Utils.findRequiredViewAsType(source, R.id.pb_aip_view, "field 'mPbAipView'", ProgressBar.class);
    target.mTvArticlesCount = Utils.findRequiredViewAsType(source, R.id.tv_header_total_articles_count, "field 'mTvArticlesCount'", TextView.class);
    target.mTvViewAll = Utils.findRequiredViewAsType(source, R.id.tv_view_all, "field 'mTvViewAll'", TextView.class);
    target.mCvPreviewScreenHeader = Utils.findRequiredViewAsType(source, R.id.cv_aip_preview_fragment_header, "field 'mCvPreviewScreenHeader'", CardView.class);
    target.mIvViewAll = Utils.findRequiredViewAsType(source, R.id.iv_view_all, "field 'mIvViewAll'", ImageView.class);
    // The same tv_view_all view bound to mTvViewAll above is found again here to attach the click
    // handler.
    view = Utils.findRequiredView(source, R.id.tv_view_all, "method 'onViewAllClick'");
    viewtvviewall = view;
    // Debounced, so clicks arriving before the main thread has handled the previous one are
    // dropped and onViewAllClick runs once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Unlike the list binder's handlers, this one passes the clicked view on, so
        // onViewAllClick takes a View parameter.
        target.onViewAllClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ArticleInPressPreviewFragment target = this.target;
    // Calling unbind a second time throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvAip = null;
    target.mLlContentView = null;
    target.mRlEmptyView = null;
    target.mIvEmptyView = null;
    target.mTvEmptyView = null;
    target.mPbAipView = null;
    target.mTvArticlesCount = null;
    target.mTvViewAll = null;
    target.mCvPreviewScreenHeader = null;
    target.mIvViewAll = null;

    // The listener captures the fragment; removing it drops the view's reference back to the
    // fragment.
    viewtvviewall.setOnClickListener(null);
    viewtvviewall = null;
  }
}
