/*
 * Binds RssWebViewActivity's header, progress and web view fields and routes clicks on the close
 * icon to onClose. The constructor looks up each view under a root view and keeps a reference to
 * the close view. unbind nulls the fields and removes the listener from that same view.
 */
package com.valronor.stmj.jat.newsstand.amgp.rss.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valronor.stmj.jat.newsstand.amgp.R;

import im.delight.android.webview.AdvancedWebView;

public class RssWebViewActivity_ViewBinding implements Unbinder {
  private RssWebViewActivity target;

  private View mCloseView;

  public RssWebViewActivity_ViewBinding(RssWebViewActivity target) {
    // Without an explicit root, the window's decor view is searched, which holds the whole content
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  public RssWebViewActivity_ViewBinding(final RssWebViewActivity target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.dialog_custom_header_tv_title, "field 'tvTitle'", TextView.class);
    // One lookup serves both the mClose field and the click handler; the message names both so a
    // missing id reports what depends on it.
    view = Utils.findRequiredView(source, R.id.dialog_custom_header_iv_close, "field 'mClose' and method 'onClose'");
    target.mClose = Utils.castView(view, R.id.dialog_custom_header_iv_close, "field 'mClose'", ImageView.class);
    mCloseView = view;
    // The debouncing listener suppresses rapid repeat taps, so one quick double tap does not call
    // onClose twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClose(p0);
      }
    });
    target.mHeaderView = Utils.findRequiredView(source, R.id.dialog_custom_header_rl_main, "field 'mHeaderView'");
    target.mProgressBarContainer = Utils.findRequiredView(source, R.id.progressBarContainer, "field 'mProgressBarContainer'");
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'mWebView'", AdvancedWebView.class);
  }

  @Override
  public void unbind() {
    RssWebViewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.mClose = null;
    target.mHeaderView = null;
    target.mProgressBarContainer = null;
    target.mProgressBar = null;
    target.mWebView = null;

    // The listener is removed through the saved reference because target.mClose has already been
    // nulled a few steps earlier.
    mCloseView.setOnClickListener(null);
    mCloseView = null;
  }
}
