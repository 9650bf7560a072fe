/*
 * Looks up the fragment's WebView and ad container by id when bound, and clears both fields on
 * unbind; it holds the target only between the two calls.
 */
package com.valronor.stmj.jat.newsstand.amgp.supportandinfo.view;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valronor.stmj.jat.newsstand.amgp.R;

public class AimsAndScopeFragment_ViewBinding implements Unbinder {
  private AimsAndScopeFragment target;

  public AimsAndScopeFragment_ViewBinding(AimsAndScopeFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the inflated layout or the view has
    // another type; the quoted string names the field in that error.
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.aims_and_scope_webview, "field 'mWebView'", WebView.class);
    target.llAdView = Utils.findRequiredViewAsType(source, R.id.aims_and_scope_adview, "field 'llAdView'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    AimsAndScopeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
    target.llAdView = null;
  }
}
