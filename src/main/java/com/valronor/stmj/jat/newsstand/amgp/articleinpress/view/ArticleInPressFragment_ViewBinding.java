/*
 * The constructor resolves nineteen fields by id, casting each to its declared class, then wires
 * three image buttons to the fragment's download-all, delete-all and cancel handlers. unbind nulls
 * every field, removes the listeners from the three remembered buttons and drops them, so the
 * binding no longer ties these views to the fragment. The download, delete and cancel images are
 * looked up twice: once as fields and once for their click handlers.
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
import com.valronor.stmj.jat.newsstand.amgp.view.CircleProgressBar;

/**
 * Binds ArticleInPressFragment's annotated view fields and click handlers to views found by id, and clears them again on
 * unbind.
 */
public class ArticleInPressFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null means the bindings were already cleared.
   */
  private ArticleInPressFragment target;

  /**
   * Click-wired views are kept apart from the fragment's fields, so unbind can still reach them
   * after those fields are nulled.
   */
  private View viewivdownloadallarticles;
  private View viewivdeleteallarticles;
  private View viewivcancelarticlesdownload;

  @UiThread
  public ArticleInPressFragment_ViewBinding(final ArticleInPressFragment target, View source) {
    this.target = target;

    // Reused for each of the three click-wired lookups.
    View view;
    target.mPbAipView = Utils.findRequiredViewAsType(source, R.id.pb_aip_view, "field 'mPbAipView'", ProgressBar.class);
    target.mRlEmptyView = Utils.findRequiredViewAsType(source, R.id.rl_empty_view, "field 'mRlEmptyView'", RelativeLayout.class);
    target.mIvEmptyView = Utils.findRequiredViewAsType(source, R.id.iv_empty_view, "field 'mIvEmptyView'", ImageView.class);
    target.mTvEmptyView = Utils.findRequiredViewAsType(source, R.id.tv_empty_view, "field 'mTvEmptyView'", TextView.class);
    target.mLlContentView = Utils.findRequiredViewAsType(source, R.id.ll_content_view, "field 'mLlContentView'", LinearLayout.class);
    target.mCvDetailScreenHeader = Utils.findRequiredViewAsType(source, R.id.cv_detail_screen_header, "field 'mCvDetailScreenHeader'", CardView.class);
    target.mTvTotalArticlesCountWithTitle = Utils.findRequiredViewAsType(source, R.id.tv_total_articles_count_with_title, "field 'mTvTotalArticlesCountWithTitle'", TextView.class);
    target.mTvArticlesDownloadingDetails = Utils.findRequiredViewAsType(source, R.id.tv_articles_downloading_details, "field 'mTvArticlesDownloadingDetails'", TextView.class);
    target.mCvDownloadView = Utils.findRequiredViewAsType(source, R.id.cv_download_view, "field 'mCvDownloadView'", CardView.class);
    target.mCvDeleteView = Utils.findRequiredViewAsType(source, R.id.cv_delete_view, "field 'mCvDeleteView'", CardView.class);
    target.mIvDownloadAllArticles = Utils.findRequiredViewAsType(source, R.id.iv_download_all_articles, "field 'mIvDownloadAllArticles'", ImageView.class);
    target.mIvDeleteAllArticles = Utils.findRequiredViewAsType(source, R.id.iv_delete_all_articles, "field 'mIvDeleteAllArticles'", ImageView.class);
    // A custom progress view; the helper fails at bind time if the layout's view is not a
    // CircleProgressBar.
    target.mPbDownloadArticles = Utils.findRequiredViewAsType(source, R.id.pb_download_articles, "field 'mPbDownloadArticles'", CircleProgressBar.class);
    target.mIvCancelArticlesDownload = Utils.findRequiredViewAsType(source, R.id.iv_cancel_articles_download, "field 'mIvCancelArticlesDownload'", ImageView.class);
    target.mCvPreviewScreenHeader = Utils.findRequiredViewAsType(source, R.id.cv_preview_screen_header, "field 'mCvPreviewScreenHeader'", CardView.class);
    target.mTvArticlesCount = Utils.findRequiredViewAsType(source, R.id.tv_articles_count, "field 'mTvArticlesCount'", TextView.class);
    target.mTvArticlesDownloadedSize = Utils.findRequiredViewAsType(source, R.id.tv_articles_downloaded_size, "field 'mTvArticlesDownloadedSize'", TextView.class);
    target.mTvViewAll = Utils.findRequiredViewAsType(source, R.id.tv_view_all, "field 'mTvViewAll'", TextView.class);
    target.mRvAip = Utils.findRequiredViewAsType(source, R.id.rv_aip, "field 'mRvAip'", RecyclerView.class);
    // The description string names the handler method, so a missing id points at the click binding
    // rather than the field.
    view = Utils.findRequiredView(source, R.id.iv_download_all_articles, "method 'onAllArticlesDownloadButtonClick'");
    viewivdownloadallarticles = view;
    // Butter Knife's debouncing listener ignores clicks that arrive before the main thread has
    // finished handling the previous one, so a double tap starts the download action once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // target is final so the anonymous listener can call it; the listener keeps the fragment
        // reachable until unbind removes it.
        target.onAllArticlesDownloadButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_delete_all_articles, "method 'onAllArticlesDeleteButtonClick'");
    viewivdeleteallarticles = view;
    // Debounced in the same way, so a quick double tap triggers one delete-all call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAllArticlesDeleteButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_cancel_articles_download, "method 'onCancelArticlesDownloadButtonClick'");
    viewivcancelarticlesdownload = view;
    // Debounced in the same way as the other two buttons.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelArticlesDownloadButtonClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ArticleInPressFragment target = this.target;
    // Calling unbind a second time throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPbAipView = null;
    target.mRlEmptyView = null;
    target.mIvEmptyView = null;
    target.mTvEmptyView = null;
    target.mLlContentView = null;
    target.mCvDetailScreenHeader = null;
    target.mTvTotalArticlesCountWithTitle = null;
    target.mTvArticlesDownloadingDetails = null;
    target.mCvDownloadView = null;
    target.mCvDeleteView = null;
    target.mIvDownloadAllArticles = null;
    target.mIvDeleteAllArticles = null;
    target.mPbDownloadArticles = null;
    target.mIvCancelArticlesDownload = null;
    target.mCvPreviewScreenHeader = null;
    target.mTvArticlesCount = null;
    target.mTvArticlesDownloadedSize = null;
    target.mTvViewAll = null;
    target.mRvAip = null;

    // Each listener captures the fragment, so removing it drops the view's path back to the
    // fragment.
    viewivdownloadallarticles.setOnClickListener(null);
    viewivdownloadallarticles = null;

    viewivdeleteallarticles.setOnClickListener(null);
    viewivdeleteallarticles = null;

    viewivcancelarticlesdownload.setOnClickListener(null);
    viewivcancelarticlesdownload = null;
  }
}
