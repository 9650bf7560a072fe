/*
 * Connects SingleAnnouncementFragment's title and text fields to their TextViews in the inflated
 * layout, and clears them again. The constructor fails at once when either view is missing or is
 * not a TextView. unbind may run only once; a second call throws because the target is already
 * cleared.
 */
package com.valronor.stmj.jat.newsstand.amgp.supportandinfo.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valronor.stmj.jat.newsstand.amgp.R;

public class SingleAnnouncementFragment_ViewBinding implements Unbinder {
  private SingleAnnouncementFragment target;

  public SingleAnnouncementFragment_ViewBinding(SingleAnnouncementFragment target, View source) {
    this.target = target;

    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_single_announcement_title, "field 'mTvTitle'", TextView.class);
    target.mTvText = Utils.findRequiredViewAsType(source, R.id.tv_single_announcement_text, "field 'mTvText'", TextView.class);
  }

  @Override
  public void unbind() {
    SingleAnnouncementFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mTvText = null;
  }
}
