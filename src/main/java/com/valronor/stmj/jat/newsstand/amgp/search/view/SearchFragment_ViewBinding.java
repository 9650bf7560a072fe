/*
 * Connects SearchFragment's view fields to the views inside the layout root it is given, and
 * routes clicks on two of those views to methods on the fragment. The constructor fills every
 * field at once, so the fragment can use them only after this object has been built. unbind() sets
 * those fields back to null and removes both click listeners. It works once per instance, and a
 * second call throws.
 */
package com.valronor.stmj.jat.newsstand.amgp.search.view;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.view.button.LoadingButton;
import com.google.android.material.tabs.TabLayout;

/**
 * The two View fields below keep the views that got listeners, so unbind() can detach those
 * listeners afterwards.
 */
public class SearchFragment_ViewBinding implements Unbinder {
  /**
   * Stays non-null while the bindings are live; unbind() reads it and then clears it, and a null
   * value marks the bindings as already released.
   */
  private SearchFragment target;

  private View view7f0901d4;

  private View view7f0901c7;

  /**
   * Each required lookup fails with an exception, quoting the given field description, when the id
   * is missing from source or the view has the wrong type. So a layout change that drops or
   * retypes any of these ids breaks construction.
   */
  public SearchFragment_ViewBinding(final SearchFragment target, View source) {
    this.target = target;

    View view;
    target.mPbSearch = Utils.findRequiredViewAsType(source, R.id.fragment_search_progressbar, "field 'mPbSearch'", ProgressBar.class);
    target.mFlSearchContent = Utils.findRequiredViewAsType(source, R.id.fragment_search_fl_content_container, "field 'mFlSearchContent'", FrameLayout.class);
    target.mRlNoContent = Utils.findRequiredViewAsType(source, R.id.fragment_search_rl_no_content, "field 'mRlNoContent'", RelativeLayout.class);
    target.mRlSearchHistory = Utils.findRequiredViewAsType(source, R.id.fragment_search_rl_history, "field 'mRlSearchHistory'", RelativeLayout.class);
    target.mIvNoContent = Utils.findRequiredViewAsType(source, R.id.fragment_search_iv_no_content, "field 'mIvNoContent'", ImageView.class);
    target.mTvNoContent = Utils.findRequiredViewAsType(source, R.id.fragment_search_tv_no_content, "field 'mTvNoContent'", TextView.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.fragment_search_tab_layout, "field 'mTabLayout'", TabLayout.class);
    target.mPager = Utils.findRequiredViewAsType(source, R.id.fragment_search_view_pager, "field 'mPager'", ViewPager.class);
    target.mRvSearchHistory = Utils.findRequiredViewAsType(source, R.id.fragment_search_rv_search_history, "field 'mRvSearchHistory'", RecyclerView.class);
    target.mEtSearch = Utils.findRequiredViewAsType(source, R.id.fragment_search_et_search, "field 'mEtSearch'", EditText.class);
    // The view is first fetched untyped and only then cast, because the same object also becomes
    // the click source stored in view7f0901d4.
    view = Utils.findRequiredView(source, R.id.fragment_search_iv_search_clear_input, "field 'mIvClearSearchInput' and method 'clearSearchViewText'");
    target.mIvClearSearchInput = Utils.castView(view, R.id.fragment_search_iv_search_clear_input, "field 'mIvClearSearchInput'", ImageView.class);
    view7f0901d4 = view;
    // The debouncing listener collapses rapid repeated taps into one clearSearchViewText call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clearSearchViewText();
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_search_btn_clear_search_history, "field 'mBtnClearSearchHistory' and method 'clearSearchHistory'");
    target.mBtnClearSearchHistory = Utils.castView(view, R.id.fragment_search_btn_clear_search_history, "field 'mBtnClearSearchHistory'", LoadingButton.class);
    view7f0901c7 = view;
    // Same pattern as above: repeated taps on the history button lead to a single
    // clearSearchHistory call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clearSearchHistory();
      }
    });
    target.mCvSearchView = Utils.findRequiredViewAsType(source, R.id.fragment_search_cv_search, "field 'mCvSearchView'", CardView.class);
    target.mIvSearchIcon = Utils.findRequiredViewAsType(source, R.id.fragment_search_iv_search_icon, "field 'mIvSearchIcon'", ImageView.class);
    // mAnimateView is bound as a plain View, so no type check is applied to it.
    target.mAnimateView = Utils.findRequiredView(source, R.id.activity_login_animate_view, "field 'mAnimateView'");
  }

  @Override
  public void unbind() {
    SearchFragment target = this.target;
    // Guards against a second unbind, which would otherwise find the click-source fields already
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields are reset, so any later call fails the check
    // above.
    this.target = null;

    target.mPbSearch = null;
    target.mFlSearchContent = null;
    target.mRlNoContent = null;
    target.mRlSearchHistory = null;
    target.mIvNoContent = null;
    target.mTvNoContent = null;
    target.mTabLayout = null;
    target.mPager = null;
    target.mRvSearchHistory = null;
    target.mEtSearch = null;
    target.mIvClearSearchInput = null;
    target.mBtnClearSearchHistory = null;
    target.mCvSearchView = null;
    target.mIvSearchIcon = null;
    target.mAnimateView = null;

    // Removing the listeners drops the anonymous listeners' reference to the fragment, which would
    // otherwise stay reachable from the views.
    view7f0901d4.setOnClickListener(null);
    view7f0901d4 = null;
    view7f0901c7.setOnClickListener(null);
    view7f0901c7 = null;
  }
}
