/*
 * Finds the push-notification fragment's two SwitchCompat views and two TextView labels by id and
 * stores them in its fields. Each lookup throws if the id is missing from the layout or the view
 * has another type. unbind() nulls all four fields and throws if it has already been called, since
 * the target is cleared on the first call.
 */
package com.valronor.stmj.jat.newsstand.amgp.supportandinfo.view;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valronor.stmj.jat.newsstand.amgp.R;

public class PushNotificationsFragment_ViewBinding implements Unbinder {
  private PushNotificationsFragment target;

  public PushNotificationsFragment_ViewBinding(PushNotificationsFragment target, View source) {
    this.target = target;

    // The switches must be SwitchCompat in the layout, because the fragment sets their thumb and
    // track tints through that type.
    target.mAlertsSwitch = Utils.findRequiredViewAsType(source, R.id.switch_alerts, "field 'mAlertsSwitch'", SwitchCompat.class);
    target.mAutoDownloadsSwitch = Utils.findRequiredViewAsType(source, R.id.switch_auto_downloads, "field 'mAutoDownloadsSwitch'", SwitchCompat.class);
    target.mAutoDownloadsLabel = Utils.findRequiredViewAsType(source, R.id.label_automatic_downloads, "field 'mAutoDownloadsLabel'", TextView.class);
    target.mWifiAutoDownloadSwitchInfo = Utils.findRequiredViewAsType(source, R.id.tvWifiAutoDownloadSwitchInfo, "field 'mWifiAutoDownloadSwitchInfo'", TextView.class);
  }

  @Override
  public void unbind() {
    PushNotificationsFragment target = this.target;
    // A null target marks an earlier unbind; the throw keeps a repeated call from passing
    // unnoticed.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAlertsSwitch = null;
    target.mAutoDownloadsSwitch = null;
    target.mAutoDownloadsLabel = null;
    target.mWifiAutoDownloadSwitchInfo = null;
  }
}
