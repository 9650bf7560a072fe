/*
 * Looks up the activity's progress bar, WebView and title by their ids under a root view, assigns
 * them to its fields, and sets them back to null on unbind; ButterKnife.bind in the activity's
 * onCreate relies on it.
 */
package com.valronor.stmj.jat.newsstand.amgp.referencelinking;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valronor.stmj.jat.newsstand.amgp.R;

public class ReferenceLinkViewActivity_ViewBinding implements Unbinder {
  private ReferenceLinkViewActivity target;

  public ReferenceLinkViewActivity_ViewBinding(ReferenceLinkViewActivity target) {
    // With only the activity given, the window's decor view is used as the root for the lookups.
    this(target, target.getWindow().getDecorView());
  }

  public ReferenceLinkViewActivity_ViewBinding(ReferenceLinkViewActivity target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing or has another view type, and names the field in the
    // message.
    target.mProgressBarWebViewLoader = Utils.findRequiredViewAsType(source, R.id.activity_reference_link_view_pb_content, "field 'mProgressBarWebViewLoader'", ProgressBar.class);
    target.webViewReferenceLink = Utils.findRequiredViewAsType(source, R.id.activity_reference_link_view_webview, "field 'webViewReferenceLink'", WebView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.activity_reference_link_view_tv_title, "field 'mTvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    ReferenceLinkViewActivity target = this.target;
    // A second unbind throws, because the target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgressBarWebViewLoader = null;
    target.webViewReferenceLink = null;
    target.mTvTitle = null;
  }
}
