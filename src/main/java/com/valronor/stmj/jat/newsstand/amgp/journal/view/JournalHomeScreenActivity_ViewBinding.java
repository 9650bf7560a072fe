/*
 * Looks up JournalHomeScreenActivity's view fields by resource id under one root view and assigns
 * them directly, then nulls them in unbind. The ButterKnife Unbinder contract allows only one
 * unbind per binding.
 */
package com.valronor.stmj.jat.newsstand.amgp.journal.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.valronor.stmj.jat.newsstand.amgp.R;

/**
 * Binds JournalHomeScreenActivity's annotated view fields to views found by id, and clears them again on
 * unbind.
 */
public class JournalHomeScreenActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a second unbind is detected.
   */
  private JournalHomeScreenActivity target;

  @UiThread
  public JournalHomeScreenActivity_ViewBinding(JournalHomeScreenActivity target) {
    // Uses the window's decor view as the root, so the ids are searched across the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public JournalHomeScreenActivity_ViewBinding(final JournalHomeScreenActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type, so a
    // layout change fails here at bind time rather than later.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.ivBrandingImage = Utils.findRequiredViewAsType(source, R.id.iv_branding_image, "field 'ivBrandingImage'", ImageView.class);
    target.mLlBannedAdView = Utils.findRequiredViewAsType(source, R.id.ll_adView_footer, "field 'mLlBannedAdView'", LinearLayout.class);
    target.mRvBottomNavOption = Utils.findRequiredViewAsType(source, R.id.rv_bottom_nav_option, "field 'mRvBottomNavOption'", RecyclerView.class);
    // These fields are typed as plain View, so no type check is needed.
    target.mAppBarLayout = Utils.findRequiredView(source, R.id.app_bar_layout, "field 'mAppBarLayout'");
    target.mCloseButton = Utils.findRequiredView(source, R.id.view_close_button, "field 'mCloseButton'");
    target.mBottomOptionContainer = Utils.findRequiredView(source, R.id.bottom_option_container, "field 'mBottomOptionContainer'");
  }

  @Override
  @CallSuper
  public void unbind() {
    JournalHomeScreenActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the binding counts as unbound from this point on.
    this.target = null;

    target.mToolbar = null;
    target.ivBrandingImage = null;
    target.mLlBannedAdView = null;
    target.mRvBottomNavOption = null;
    target.mAppBarLayout = null;
    target.mCloseButton = null;
    target.mBottomOptionContainer = null;
  }
}
