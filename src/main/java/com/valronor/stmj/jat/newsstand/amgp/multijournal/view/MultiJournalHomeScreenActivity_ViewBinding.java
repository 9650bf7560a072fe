/*
 * Binds the views of the multi-journal home activity to its fields and clears them again. The
 * constructor looks up each view by id under a root view and assigns it to the activity, and
 * unbind sets every one of those fields back to null, only once.
 */
package com.valronor.stmj.jat.newsstand.amgp.multijournal.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valronor.stmj.jat.newsstand.amgp.R;

public class MultiJournalHomeScreenActivity_ViewBinding implements Unbinder {
  private MultiJournalHomeScreenActivity target;

  public MultiJournalHomeScreenActivity_ViewBinding(MultiJournalHomeScreenActivity target) {
    // With no root given, the search runs over the whole window's decor view, so any view in the
    // activity's layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  public MultiJournalHomeScreenActivity_ViewBinding(MultiJournalHomeScreenActivity target, View source) {
    this.target = target;

    // Each lookup throws when the id is missing from the layout or the view has another type, and
    // the quoted field name goes into that error message.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.ivBrandingImage = Utils.findRequiredViewAsType(source, R.id.iv_branding_image, "field 'ivBrandingImage'", ImageView.class);
    target.mLlBannerAdView = Utils.findRequiredViewAsType(source, R.id.ll_adView_footer, "field 'mLlBannerAdView'", LinearLayout.class);
    target.mRvBottomNavOption = Utils.findRequiredViewAsType(source, R.id.rv_bottom_nav_option, "field 'mRvBottomNavOption'", RecyclerView.class);
    target.mAppBarLayout = Utils.findRequiredView(source, R.id.app_bar_layout, "field 'mAppBarLayout'");
    target.mCloseButton = Utils.findRequiredView(source, R.id.view_close_button, "field 'mCloseButton'");
    target.mBottomOptionContainer = Utils.findRequiredView(source, R.id.bottom_option_container, "field 'mBottomOptionContainer'");
  }

  @Override
  public void unbind() {
    MultiJournalHomeScreenActivity target = this.target;
    // A second unbind fails here instead of silently nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before the fields are cleared, so this binding no longer holds the
    // activity.
    this.target = null;

    target.mToolbar = null;
    target.ivBrandingImage = null;
    target.mLlBannerAdView = null;
    target.mRvBottomNavOption = null;
    target.mAppBarLayout = null;
    target.mCloseButton = null;
    target.mBottomOptionContainer = null;
  }
}
