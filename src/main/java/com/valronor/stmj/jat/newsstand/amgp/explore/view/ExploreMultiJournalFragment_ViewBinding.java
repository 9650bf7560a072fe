/*
 * Connects the fragment's view fields to the inflated layout and releases them again. The
 * constructor looks up each id in the source view and assigns the result to the matching field.
 * The name string is used in the error raised when a required view is absent or, for typed
 * lookups, of another type. unbind clears the stored target first and then sets every field to
 * null, so the views are not held after the layout is gone. A second unbind finds no target and
 * throws IllegalStateException.
 */
package com.valronor.stmj.jat.newsstand.amgp.explore.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valronor.stmj.jat.newsstand.amgp.R;

public class ExploreMultiJournalFragment_ViewBinding implements Unbinder {
  /**
   * Held from construction until unbind; null marks the bindings as already cleared.
   */
  private ExploreMultiJournalFragment target;

  public ExploreMultiJournalFragment_ViewBinding(ExploreMultiJournalFragment target,
      View source) {
    this.target = target;

    target.rvExploreButtons = Utils.findRequiredViewAsType(source, R.id.fragment_explore_rv_sections, "field 'rvExploreButtons'", RecyclerView.class);
    target.llRecyclerView = Utils.findRequiredViewAsType(source, R.id.fragment_explore_multi_journal_ll_recycler_view, "field 'llRecyclerView'", LinearLayout.class);
    // contentContainer and aboutSection use the untyped lookup because the fragment declares them
    // as plain View.
    target.contentContainer = Utils.findRequiredView(source, R.id.explore_content, "field 'contentContainer'");
    target.llRelatedLinks = Utils.findRequiredViewAsType(source, R.id.related_links_layout, "field 'llRelatedLinks'", LinearLayout.class);
    target.tvAboutTextBody = Utils.findRequiredViewAsType(source, R.id.about_text_body, "field 'tvAboutTextBody'", TextView.class);
    target.tvAbouttext = Utils.findRequiredViewAsType(source, R.id.about_text, "field 'tvAbouttext'", TextView.class);
    target.tvRelatedLinks = Utils.findRequiredViewAsType(source, R.id.related_links, "field 'tvRelatedLinks'", TextView.class);
    target.tvConnectWithUs = Utils.findRequiredViewAsType(source, R.id.connect_with_us, "field 'tvConnectWithUs'", TextView.class);
    target.ivTwitterImage = Utils.findRequiredViewAsType(source, R.id.twitter_image, "field 'ivTwitterImage'", ImageView.class);
    target.ivFbImage = Utils.findRequiredViewAsType(source, R.id.fb_image, "field 'ivFbImage'", ImageView.class);
    target.aboutSection = Utils.findRequiredView(source, R.id.about_and_related_links_section, "field 'aboutSection'");
    target.mLlAdLayout = Utils.findRequiredViewAsType(source, R.id.fragment_explore_multi_journal_ll_banner_ad, "field 'mLlAdLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ExploreMultiJournalFragment target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvExploreButtons = null;
    target.llRecyclerView = null;
    target.contentContainer = null;
    target.llRelatedLinks = null;
    target.tvAboutTextBody = null;
    target.tvAbouttext = null;
    target.tvRelatedLinks = null;
    target.tvConnectWithUs = null;
    target.ivTwitterImage = null;
    target.ivFbImage = null;
    target.aboutSection = null;
    target.mLlAdLayout = null;
  }
}
