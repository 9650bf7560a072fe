/*
 * Assigns the RssFeedFragment's view fields from an inflated layout and clears them again.
 * ButterKnife looks this class up by the target's name plus "_ViewBinding". The constructor finds
 * each id under the given root, and unbind nulls the same four fields.
 */
package com.valronor.stmj.jat.newsstand.amgp.rss.view;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valronor.stmj.jat.newsstand.amgp.R;

public class RssFeedFragment_ViewBinding implements Unbinder {
  private RssFeedFragment target;

  public RssFeedFragment_ViewBinding(RssFeedFragment target, View source) {
    this.target = target;

    // findRequiredView throws if the id is absent from the layout, so a layout without any of
    // these four ids fails at bind time rather than later.
    target.mRssFeedProgress = Utils.findRequiredView(source, R.id.rlRssFeedProgress, "field 'mRssFeedProgress'");
    target.mRssFeedEmpty = Utils.findRequiredView(source, R.id.rlRssFeedEmpty, "field 'mRssFeedEmpty'");
    target.rvRssFeeds = Utils.findRequiredViewAsType(source, R.id.rss_feeds, "field 'rvRssFeeds'", RecyclerView.class);
    target.tvRssFeedHeader = Utils.findRequiredViewAsType(source, R.id.rss_feed_header, "field 'tvRssFeedHeader'", TextView.class);
  }

  @Override
  public void unbind() {
    RssFeedFragment target = this.target;
    // A second unbind finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRssFeedProgress = null;
    target.mRssFeedEmpty = null;
    target.rvRssFeeds = null;
    target.tvRssFeedHeader = null;
  }
}
