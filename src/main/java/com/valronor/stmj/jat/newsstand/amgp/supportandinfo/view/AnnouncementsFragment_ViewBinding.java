/*
 * Looks up the list, the empty-state container and its icon by id when bound, and nulls all three
 * fields on unbind.
 */
package com.valronor.stmj.jat.newsstand.amgp.supportandinfo.view;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valronor.stmj.jat.newsstand.amgp.R;

public class AnnouncementsFragment_ViewBinding implements Unbinder {
  private AnnouncementsFragment target;

  public AnnouncementsFragment_ViewBinding(AnnouncementsFragment target, View source) {
    this.target = target;

    target.rvAnnouncementsList = Utils.findRequiredViewAsType(source, R.id.announcements_list, "field 'rvAnnouncementsList'", RecyclerView.class);
    // The empty-state container is bound as a plain View, so no type check applies, but a missing
    // id still throws.
    target.emptyAnnouncements = Utils.findRequiredView(source, R.id.rlEmptyAnnouncementsContainer, "field 'emptyAnnouncements'");
    target.ivEmptyAnnouncement = Utils.findRequiredViewAsType(source, R.id.ivEmptyAnnouncement, "field 'ivEmptyAnnouncement'", ImageView.class);
  }

  @Override
  public void unbind() {
    AnnouncementsFragment target = this.target;
    // unbind works once; a second call fails here because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvAnnouncementsList = null;
    target.emptyAnnouncements = null;
    target.ivEmptyAnnouncement = null;
  }
}
