/*
 * Fills the title and date TextViews of an announcement row holder from the given source view, and
 * nulls them on unbind. The holder's constructor passes its inflated row as the source. A second
 * unbind throws because the target has already been cleared.
 */
package com.valronor.stmj.jat.newsstand.amgp.supportandinfo.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valronor.stmj.jat.newsstand.amgp.R;

public class AnnouncementsRecyclerAdapter$AnnouncementViewHolder_ViewBinding implements Unbinder {
  private AnnouncementsRecyclerAdapter.AnnouncementViewHolder target;

  @UiThread
  public AnnouncementsRecyclerAdapter$AnnouncementViewHolder_ViewBinding(
      AnnouncementsRecyclerAdapter.AnnouncementViewHolder target, View source) {
    this.target = target;

    target.tvAnnouncementTitle = Utils.findRequiredViewAsType(source, R.id.announcement_title, "field 'tvAnnouncementTitle'", TextView.class);
    target.tvAnnouncementDate = Utils.findRequiredViewAsType(source, R.id.announcement_date, "field 'tvAnnouncementDate'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AnnouncementsRecyclerAdapter.AnnouncementViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAnnouncementTitle = null;
    target.tvAnnouncementDate = null;
  }
}
