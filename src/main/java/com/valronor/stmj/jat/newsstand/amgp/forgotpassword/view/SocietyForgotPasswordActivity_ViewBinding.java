/*
 * Wires the five @BindView fields of SocietyForgotPasswordActivity to views found by id and clears
 * them again on unbind. The one-argument constructor uses the window's decor view as the search
 * root. Utils.findRequiredViewAsType fails when a view with that id is missing or has another
 * type, and the string argument names the field in that error.
 */
package com.valronor.stmj.jat.newsstand.amgp.forgotpassword.view;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valronor.stmj.jat.newsstand.amgp.R;

public class SocietyForgotPasswordActivity_ViewBinding implements Unbinder {

  private SocietyForgotPasswordActivity target;

  public SocietyForgotPasswordActivity_ViewBinding(SocietyForgotPasswordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SocietyForgotPasswordActivity_ViewBinding(SocietyForgotPasswordActivity target,
      View source) {
    this.target = target;

    target.mRlContentView =
        Utils.findRequiredViewAsType(source, R.id.activity_society_forgot_password_rl_content, "field 'mRlContentView'",
            RelativeLayout.class);
    target.mPbContent = Utils.findRequiredViewAsType(source, R.id.activity_society_forgot_password_pb_content,
        "field 'mPbContent'", ProgressBar.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.activity_society_forgot_password_webview, "field 'mWebView'",
        WebView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolBar, "field 'mToolbar'", Toolbar.class);
    target.ivBrandingImage = Utils.findRequiredViewAsType(source, R.id.ivBrandingImage, "field 'ivBrandingImage'",
        ImageView.class);
  }

  /**
   * The target is copied to a local variable and nulled before the fields are cleared. A second
   * unbind call therefore finds target null and throws IllegalStateException, because bindings can
   * be cleared only once.
   */
  @Override public void unbind() {
    SocietyForgotPasswordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRlContentView = null;
    target.mPbContent = null;
    target.mWebView = null;
    target.mToolbar = null;
    target.ivBrandingImage = null;
  }
}
