/*
 * Connects TermsAndConditionsFragment's WebView field to the view in its layout, failing at once
 * when the view is missing or is not a WebView. unbind clears the field and throws when called a
 * second time.
 */
package com.valronor.stmj.jat.newsstand.amgp.supportandinfo.view;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valronor.stmj.jat.newsstand.amgp.R;

public class TermsAndConditionsFragment_ViewBinding implements Unbinder {
  private TermsAndConditionsFragment target;

  public TermsAndConditionsFragment_ViewBinding(TermsAndConditionsFragment target, View source) {
    this.target = target;

    target.mWebView = Utils.findRequiredViewAsType(source, R.id.terms_and_conditions_webview, "field 'mWebView'", WebView.class);
  }

  @Override
  public void unbind() {
    TermsAndConditionsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
  }
}
