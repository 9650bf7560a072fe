/*
 * Fills the four view fields of a SplashActivity from its layout and clears them again on unbind.
 * The one-argument constructor searches the window's decor view, so the content view must already
 * be set. Each lookup checks the view's type and fails if the ID is missing.
 */
package com.valronor.stmj.jat.newsstand.amgp.splash.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valronor.stmj.jat.newsstand.amgp.R;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    target.mLlLoadingView = Utils.findRequiredViewAsType(source, R.id.activity_splash_ll_loading_view, "field 'mLlLoadingView'", LinearLayout.class);
    target.mLlAdContainer = Utils.findRequiredViewAsType(source, R.id.activity_splash_ll_ad_container, "field 'mLlAdContainer'", LinearLayout.class);
    target.mPbContentLoadingView = Utils.findRequiredViewAsType(source, R.id.activity_splash_progressbar, "field 'mPbContentLoadingView'", ProgressBar.class);
    target.ivBrandingImage = Utils.findRequiredViewAsType(source, R.id.activity_splash_branding_image, "field 'ivBrandingImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashActivity target = this.target;
    // The target is nulled right after this check, so a second unbind throws instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLlLoadingView = null;
    target.mLlAdContainer = null;
    target.mPbContentLoadingView = null;
    target.ivBrandingImage = null;
  }
}
