/*
 * Assigns SingleJournalRssFragment's list, network prompt, "no feeds" text and header fields from
 * the fragment's inflated layout. The constructor finds each id under the given root view and
 * casts it to the field's type. unbind nulls the same four fields and can run only once, since a
 * second call throws.
 */
package com.valronor.stmj.jat.newsstand.amgp.rss.view;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valronor.stmj.jat.newsstand.amgp.R;

public class SingleJournalRssFragment_ViewBinding implements Unbinder {
  private SingleJournalRssFragment target;

  public SingleJournalRssFragment_ViewBinding(SingleJournalRssFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not of the given class, so
    // a layout mismatch surfaces at bind time.
    target.rvRssFeeds = Utils.findRequiredViewAsType(source, R.id.single_journal_rss_recycler_view, "field 'rvRssFeeds'", RecyclerView.class);
    target.rlCheckNetwork = Utils.findRequiredViewAsType(source, R.id.check_network_container, "field 'rlCheckNetwork'", RelativeLayout.class);
    target.tvNoFeedsConfigured = Utils.findRequiredViewAsType(source, R.id.no_feeds_configured, "field 'tvNoFeedsConfigured'", TextView.class);
    target.tvFeedHeader = Utils.findRequiredViewAsType(source, R.id.rss_feed_header, "field 'tvFeedHeader'", TextView.class);
  }

  @Override
  public void unbind() {
    SingleJournalRssFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvRssFeeds = null;
    target.rlCheckNetwork = null;
    target.tvNoFeedsConfigured = null;
    target.tvFeedHeader = null;
  }
}
