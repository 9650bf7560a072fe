/*
 * Binds the four views that MultiJournalRssFragment marks with @BindView. The constructor finds
 * each one in the inflated layout by id and assigns it to the fragment's field, and it fails if a
 * view is missing or has another type. unbind nulls those fields and the target.
 */
package com.valronor.stmj.jat.newsstand.amgp.rss.view;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valronor.stmj.jat.newsstand.amgp.R;

public class MultiJournalRssFragment_ViewBinding implements Unbinder {

  private MultiJournalRssFragment target;

  public MultiJournalRssFragment_ViewBinding(MultiJournalRssFragment target, View source) {
    this.target = target;

    target.tvRssFeedHeader = Utils.findRequiredViewAsType(source,
        R.id.rss_feed_header, "field 'tvRssFeedHeader'", TextView.class);
    target.rvRssFeeds = Utils.findRequiredViewAsType(source,
        R.id.multi_journal_rss_recycler_view, "field 'rvRssFeeds'", RecyclerView.class);
    target.rlCheckNetwork = Utils.findRequiredViewAsType(source, R.id.check_network_container,
        "field 'rlCheckNetwork'", RelativeLayout.class);
    target.tvNoFeedsConfigured = Utils.findRequiredViewAsType(source,
        R.id.no_feeds_configured, "field 'tvNoFeedsConfigured'", TextView.class);
  }

  @Override
  public void unbind() {
    MultiJournalRssFragment target = this.target;
    // A second unbind finds the target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvRssFeedHeader = null;
    target.rvRssFeeds = null;
    target.rlCheckNetwork = null;
    target.tvNoFeedsConfigured = null;
  }
}
