/*
 * Wires the push notification settings screen's views and handlers into the fragment. The
 * constructor looks up each view in the inflated source view and stores it in a fragment field. It
 * attaches listeners that forward both switches' check changes and the save button's click to
 * fragment methods. unbind undoes all of it: it clears the fields and detaches the listeners.
 * Every lookup is a required one, so the constructor fails when an id is missing from the layout.
 * unbind works only once, because it clears the target first and a second call throws
 * IllegalStateException.
 */
package com.valronor.stmj.jat.newsstand.amgp.pushnotification.view;

import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valronor.stmj.jat.newsstand.amgp.R;

/**
 * Implements Unbinder so whoever holds this object can release every binding with a single unbind
 * call.
 */
public class SingleJournalPushNotificationsFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled. unbind sets it to null, and a null here is how a
   * repeated unbind is detected.
   */
  private SingleJournalPushNotificationsFragment target;

  /**
   * Kept so unbind can remove the listeners set on the two switches and the save button.
   */
  private View appPushAlertsView;
  private View autoDownloadsWifiView;
  private View saveButtonView;

  public SingleJournalPushNotificationsFragment_ViewBinding(final SingleJournalPushNotificationsFragment target, View source) {
    this.target = target;

    View view;
    // Lookup and cast are split so the raw View can be kept for unbind. The description string
    // only appears in the error raised when the id is missing.
    view = Utils.findRequiredView(source, R.id.switch_app_push_alerts, "field 'mAppPushAlertsSwitch' and method 'onCheckedChangeOfAppPushNotificationSwitch'");
    target.mAppPushAlertsSwitch = Utils.castView(view, R.id.switch_app_push_alerts, "field 'mAppPushAlertsSwitch'", SwitchCompat.class);
    appPushAlertsView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        // castParam casts the CompoundButton argument to SwitchCompat and names the listener and
        // target method if that cast fails. p1 is the new checked state.
        target.onCheckedChangeOfAppPushNotificationSwitch(Utils.castParam(p0, "onCheckedChanged", 0, "onCheckedChangeOfAppPushNotificationSwitch", 0, SwitchCompat.class), p1);
      }
    });
    // findRequiredViewAsType does the lookup and the cast in one step, because no listener needs
    // this raw view kept.
    target.mAutoDownloadsWifiLabel = Utils.findRequiredViewAsType(source, R.id.tv_auto_download_using_wifi_only, "field 'mAutoDownloadsWifiLabel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.switch_auto_downloads_wifi, "field 'mAutoDownloadsWifiSwitch' and method 'onCheckedChangeOfAutoDownloadWifiOnlySwitch'");
    target.mAutoDownloadsWifiSwitch = Utils.castView(view, R.id.switch_auto_downloads_wifi, "field 'mAutoDownloadsWifiSwitch'", SwitchCompat.class);
    autoDownloadsWifiView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChangeOfAutoDownloadWifiOnlySwitch(Utils.castParam(p0, "onCheckedChanged", 0, "onCheckedChangeOfAutoDownloadWifiOnlySwitch", 0, SwitchCompat.class), p1);
      }
    });
    target.mAutoDownloadSwitchInfoLabel = Utils.findRequiredViewAsType(source, R.id.tv_auto_downloads_wifi_description, "field 'mAutoDownloadSwitchInfoLabel'", TextView.class);
    target.mRvSections = Utils.findRequiredViewAsType(source, R.id.rv_multi_journal_push_preferences, "field 'mRvSections'", RecyclerView.class);
    target.mLlSections = Utils.findRequiredViewAsType(source, R.id.ll_multi_journal_push_preference_container, "field 'mLlSections'", LinearLayout.class);
    target.mPbSections = Utils.findRequiredViewAsType(source, R.id.pb_multi_journal_push_preferences, "field 'mPbSections'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.btn_save_multi_journal_push_preferences, "field 'mBtnSave' and method 'onSaveButtonClicked'");
    target.mBtnSave = Utils.castView(view, R.id.btn_save_multi_journal_push_preferences, "field 'mBtnSave'", Button.class);
    saveButtonView = view;
    // DebouncingOnClickListener ignores repeat clicks until the main thread has moved past the
    // current one, so a fast double tap on save calls onSaveButtonClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveButtonClicked();
      }
    });
    target.mRlMainView = Utils.findRequiredViewAsType(source, R.id.rl_push_settings_main_view, "field 'mRlMainView'", RelativeLayout.class);
    target.mLlContent = Utils.findRequiredViewAsType(source, R.id.ll_multi_journal_push_settings_content_container, "field 'mLlContent'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // The target is read into a local and the field is nulled before anything else, so the guard
    // trips on any later call even if a step below throws.
    SingleJournalPushNotificationsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fragment's view fields are null, so code that touches them after unbind gets
    // null rather than a stale view.
    target.mAppPushAlertsSwitch = null;
    target.mAutoDownloadsWifiLabel = null;
    target.mAutoDownloadsWifiSwitch = null;
    target.mAutoDownloadSwitchInfoLabel = null;
    target.mRvSections = null;
    target.mLlSections = null;
    target.mPbSections = null;
    target.mBtnSave = null;
    target.mRlMainView = null;
    target.mLlContent = null;

    ((CompoundButton) appPushAlertsView).setOnCheckedChangeListener(null);
    // Each listener is detached before its reference is dropped. These casts succeed because the
    // constructor already cast the same views to SwitchCompat.
    appPushAlertsView = null;
    ((CompoundButton) autoDownloadsWifiView).setOnCheckedChangeListener(null);
    autoDownloadsWifiView = null;
    saveButtonView.setOnClickListener(null);
    saveButtonView = null;
  }
}
