/*
 * Finds the FAQ fragment's required WebView by id and stores it in the fragment's field, throwing
 * if it is missing or has the wrong type; unbind() nulls the field and may be called only once.
 */
package com.valronor.stmj.jat.newsstand.amgp.supportandinfo.view;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valronor.stmj.jat.newsstand.amgp.R;

public class FaqFragment_ViewBinding implements Unbinder {
  private FaqFragment target;

  public FaqFragment_ViewBinding(FaqFragment target, View source) {
    this.target = target;

    target.mWebView = Utils.findRequiredViewAsType(source, R.id.faq_webview, "field 'mWebView'", WebView.class);
  }

  @Override
  public void unbind() {
    FaqFragment target = this.target;
    // A null target means bindings were already cleared; a repeat call throws instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
  }
}
