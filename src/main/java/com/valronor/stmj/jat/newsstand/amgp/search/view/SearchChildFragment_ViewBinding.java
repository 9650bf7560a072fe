/*
 * Connects each view field of SearchChildFragment to the view with the matching id inside a given
 * root view, and clears those fields again on unbind. ButterKnife.bind in the fragment's
 * onCreateView relies on this, and unbind may be called only once per instance.
 */
package com.valronor.stmj.jat.newsstand.amgp.search.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valronor.stmj.jat.newsstand.amgp.R;

public class SearchChildFragment_ViewBinding implements Unbinder {
  private SearchChildFragment target;

  /**
   * Each field receives the view found under source by its id, as the type the field declares; the
   * field-name text is passed along with each lookup.
   */
  public SearchChildFragment_ViewBinding(SearchChildFragment target, View source) {
    this.target = target;

    target.mLlContentView = Utils.findRequiredViewAsType(source, R.id.fragment_search_child_ll_content, "field 'mLlContentView'", LinearLayout.class);
    target.mCvScreenHeader = Utils.findRequiredViewAsType(source, R.id.fragment_search_child_cv_header, "field 'mCvScreenHeader'", CardView.class);
    target.mRlEmptyView = Utils.findRequiredViewAsType(source, R.id.fragment_search_child_rl_empty_view, "field 'mRlEmptyView'", RelativeLayout.class);
    target.mIvEmptyView = Utils.findRequiredViewAsType(source, R.id.fragment_search_child_iv_empty_view, "field 'mIvEmptyView'", ImageView.class);
    target.mTvEmptyView = Utils.findRequiredViewAsType(source, R.id.fragment_search_child_tv_empty_view, "field 'mTvEmptyView'", TextView.class);
    target.mPbSearchIssueView = Utils.findRequiredViewAsType(source, R.id.fragment_search_child_progressbar, "field 'mPbSearchIssueView'", ProgressBar.class);
    target.mTvArticlesCount = Utils.findRequiredViewAsType(source, R.id.fragment_search_child_tv_articles_count, "field 'mTvArticlesCount'", TextView.class);
    target.mRvSearchIssue = Utils.findRequiredViewAsType(source, R.id.fragment_search_child_recycler_view, "field 'mRvSearchIssue'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SearchChildFragment target = this.target;
    // A second unbind call throws, because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call fail at the check above.
    this.target = null;

    // Nulling each view field means the fragment no longer holds references to the old view
    // hierarchy.
    target.mLlContentView = null;
    target.mCvScreenHeader = null;
    target.mRlEmptyView = null;
    target.mIvEmptyView = null;
    target.mTvEmptyView = null;
    target.mPbSearchIssueView = null;
    target.mTvArticlesCount = null;
    target.mRvSearchIssue = null;
  }
}
