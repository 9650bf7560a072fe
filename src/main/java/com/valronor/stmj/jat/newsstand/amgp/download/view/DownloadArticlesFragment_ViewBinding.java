/*
 * Finds each view the fragment marks with @BindView in the inflated layout and assigns it to that
 * field, then sets those fields back to null when unbind is called.
 */
package com.valronor.stmj.jat.newsstand.amgp.download.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valronor.stmj.jat.newsstand.amgp.R;

public class DownloadArticlesFragment_ViewBinding implements Unbinder {
  /**
   * Set only between construction and unbind; null means the bindings are already cleared.
   */
  private DownloadArticlesFragment target;

  public DownloadArticlesFragment_ViewBinding(DownloadArticlesFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing from the layout or the view has a
    // different type; the quoted field name is used in that error message.
    target.mLlContentView = Utils.findRequiredViewAsType(source, R.id.fragment_downloads_ll_content, "field 'mLlContentView'", LinearLayout.class);
    target.mTvDownloadTitle = Utils.findRequiredViewAsType(source, R.id.fragment_downloads_tv_title, "field 'mTvDownloadTitle'", TextView.class);
    target.mRlEmptyView = Utils.findRequiredViewAsType(source, R.id.fragment_downloads_rl_empty_view, "field 'mRlEmptyView'", RelativeLayout.class);
    target.mIvEmptyView = Utils.findRequiredViewAsType(source, R.id.fragment_downloads_iv_empty_view, "field 'mIvEmptyView'", ImageView.class);
    target.mTvEmptyView = Utils.findRequiredViewAsType(source, R.id.fragment_downloads_tv_empty_view, "field 'mTvEmptyView'", TextView.class);
    target.mPbDownloadView = Utils.findRequiredViewAsType(source, R.id.fragment_downloads_progressbar, "field 'mPbDownloadView'", ProgressBar.class);
    target.mRvDownloads = Utils.findRequiredViewAsType(source, R.id.fragment_downloads_recycler_view, "field 'mRvDownloads'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DownloadArticlesFragment target = this.target;
    // A second call to unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting the fields to null drops the fragment's references to views from a layout that is no
    // longer used.
    target.mLlContentView = null;
    target.mTvDownloadTitle = null;
    target.mRlEmptyView = null;
    target.mIvEmptyView = null;
    target.mTvEmptyView = null;
    target.mPbDownloadView = null;
    target.mRvDownloads = null;
  }
}
