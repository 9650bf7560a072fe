/*
 * Shows one RSS or URL item in a web view under a themed header. A caller builds the launch intent
 * with createRssWebViewActivity. onCreate binds the views, hands the intent and views to the
 * presenter, tints the progress spinner and the download badge from the journal theme, then asks
 * the presenter to load the page. The presenter owns the transfer model and theme for the
 * activity's life.
 */
package com.valronor.stmj.jat.newsstand.amgp.rss.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.app.view.AppBaseActivity;
import com.valronor.stmj.jat.newsstand.amgp.rss.model.RssWebFeedTransferModel;
import com.valronor.stmj.jat.newsstand.amgp.rss.presenter.RssWebViewPresenter;

import im.delight.android.webview.AdvancedWebView;

public class RssWebViewActivity extends AppBaseActivity {

  @BindView(R.id.webView)
  AdvancedWebView mWebView;
  @BindView(R.id.progressBar)
  ProgressBar mProgressBar;
  @BindView(R.id.progressBarContainer)
  View mProgressBarContainer;
  @BindView(R.id.dialog_custom_header_rl_main)
  View mHeaderView;
  @BindView(R.id.dialog_custom_header_tv_title)
  TextView tvTitle;
  @BindView(R.id.dialog_custom_header_iv_close)
  ImageView mClose;

  private RssWebViewPresenter mPresenter = new RssWebViewPresenter();

  /**
   * The transfer model travels as an intent extra under this key, and onCreate passes the whole
   * intent to the presenter's setup.
   */
  public static Intent createRssWebViewActivity(Context context, RssWebFeedTransferModel model) {
    Intent intent = new Intent(context, RssWebViewActivity.class);
    intent.putExtra("arg_param_rss_transfer_model", model);
    return intent;
  }

  /**
   * Reads the journal ISSN and the toolbar item colour from the presenter, so it runs only after
   * setup in onCreate.
   */
  private void setAppBaseActivityData() {
    setAppBaseActivityDataToDisplayDownloadBadge(mPresenter.getRssWebFeedTransferModel().getJournalIssn(),
        mPresenter.getThemeModel().getColorToolBarMenuItem());
  }

  @OnClick(R.id.dialog_custom_header_iv_close)
  public void onClose(View view) {
    // Plays the reverse shared-element transition when one was set up on entry, otherwise it
    // simply finishes.
    this.supportFinishAfterTransition();
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_rss_web_view);
    ButterKnife.bind(this);
    // Binding must come first, since the presenter receives the bound views and would otherwise
    // get nulls.
    mPresenter.setup(getIntent(), mProgressBarContainer, mWebView, mHeaderView, tvTitle, mClose);

    // Color.parseColor throws IllegalArgumentException if the theme's primary colour string is not
    // a colour it can parse.
    androidx.core.graphics.drawable.DrawableCompat.setTint(mProgressBar.getIndeterminateDrawable(), Color.parseColor(mPresenter.getThemeModel().getColorPrimary()));

    setAppBaseActivityData();
    // Loading is the last step, after the header, theme and badge are in place.
    mPresenter.loadRssInWebView();
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // The web view is destroyed explicitly after the activity's own teardown so it releases its
    // resources.
    mWebView.destroy();
  }
}
