/*
 * Looks up the editorial board fragment's web view and ad container in an inflated layout and
 * stores them in the fragment's fields; unbind() clears them again. Each lookup throws if the id
 * is absent from the layout or the view has another type, so the layout must contain both views. A
 * binding can be unbound only once.
 */
package com.valronor.stmj.jat.newsstand.amgp.supportandinfo.view;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valronor.stmj.jat.newsstand.amgp.R;

public class EditorialBoardFragment_ViewBinding implements Unbinder {
  private EditorialBoardFragment target;

  public EditorialBoardFragment_ViewBinding(EditorialBoardFragment target, View source) {
    this.target = target;

    target.mWebView = Utils.findRequiredViewAsType(source, R.id.editorial_board_webview, "field 'mWebView'", WebView.class);
    target.llAdView = Utils.findRequiredViewAsType(source, R.id.editorial_board_adview, "field 'llAdView'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    EditorialBoardFragment target = this.target;
    // A null target means unbind() already ran, so a second call fails here instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
    target.llAdView = null;
  }
}
