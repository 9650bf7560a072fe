/*
 * Looks up each view of the push settings layout by id in the source view, and assigns it to the
 * matching field of MultiJournalPushNotificationsFragment. It also attaches listeners that call
 * the fragment's two switch handlers and its save handler. The three views that carry listeners
 * are also kept here, so unbind can detach those listeners after it has nulled the fragment's
 * fields. Construction is marked for the UI thread and has to run after the layout is inflated.
 * unbind may run only once.
 */
package com.valronor.stmj.jat.newsstand.amgp.pushnotification.view;

import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.valronor.stmj.jat.newsstand.amgp.R;

/**
 * Binds MultiJournalPushNotificationsFragment's annotated view fields and the handlers of its switches
 * and save button to views found by id, and clears them again on unbind.
 */
public class MultiJournalPushNotificationsFragment_ViewBinding implements Unbinder {
  private MultiJournalPushNotificationsFragment target;

  /**
   * Kept only so unbind can remove the listeners set on these views after the fragment's own
   * fields are gone.
   */
  private View viewswitchapppushalerts;

  private View viewswitchautodownloadswifi;

  private View viewbtnsavemultijournalpushpreferences;

  @UiThread
  public MultiJournalPushNotificationsFragment_ViewBinding(final MultiJournalPushNotificationsFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing, and this description names both the field
    // and the handler that need the view.
    view = Utils.findRequiredView(source, R.id.switch_app_push_alerts, "field 'mAppPushAlertsSwitch' and method 'onCheckedChangeOfAppPushNotificationSwitch'");
    target.mAppPushAlertsSwitch = Utils.castView(view, R.id.switch_app_push_alerts, "field 'mAppPushAlertsSwitch'", SwitchCompat.class);
    viewswitchapppushalerts = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        // castParam casts the CompoundButton to SwitchCompat for the handler; the checked flag
        // passes through unchanged.
        target.onCheckedChangeOfAppPushNotificationSwitch(Utils.castParam(p0, "onCheckedChanged", 0, "onCheckedChangeOfAppPushNotificationSwitch", 0, SwitchCompat.class), p1);
      }
    });
    // Views without handlers are found and cast to their type in one step.
    target.mAutoDownloadsWifiLabel = Utils.findRequiredViewAsType(source, R.id.tv_auto_download_using_wifi_only, "field 'mAutoDownloadsWifiLabel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.switch_auto_downloads_wifi, "field 'mAutoDownloadsWifiSwitch' and method 'onCheckedChangeOfAutoDownloadWifiOnlySwitch'");
    target.mAutoDownloadsWifiSwitch = Utils.castView(view, R.id.switch_auto_downloads_wifi, "field 'mAutoDownloadsWifiSwitch'", SwitchCompat.class);
    viewswitchautodownloadswifi = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChangeOfAutoDownloadWifiOnlySwitch(Utils.castParam(p0, "onCheckedChanged", 0, "onCheckedChangeOfAutoDownloadWifiOnlySwitch", 0, SwitchCompat.class), p1);
      }
    });
    target.mRvJournalPushPreferences = Utils.findRequiredViewAsType(source, R.id.rv_multi_journal_push_preferences, "field 'mRvJournalPushPreferences'", RecyclerView.class);
    target.mLlJournalPushPreferences = Utils.findRequiredViewAsType(source, R.id.ll_multi_journal_push_preference_container, "field 'mLlJournalPushPreferences'", LinearLayout.class);
    target.mPbJournalPreferences = Utils.findRequiredViewAsType(source, R.id.pb_multi_journal_push_preferences, "field 'mPbJournalPreferences'", ProgressBar.class);
    target.mAutoDownloadSwitchInfoLabel = Utils.findRequiredViewAsType(source, R.id.tv_auto_downloads_wifi_description, "field 'mAutoDownloadSwitchInfoLabel'", TextView.class);
    target.mBtnSaveJournalPreferences = Utils.findRequiredViewAsType(source, R.id.btn_save_multi_journal_push_preferences, "field 'mBtnSaveJournalPreferences'", Button.class);
    target.mRlMainView = Utils.findRequiredViewAsType(source, R.id.rl_push_settings_main_view, "field 'mRlMainView'", RelativeLayout.class);
    target.mLlJournalContent = Utils.findRequiredViewAsType(source, R.id.ll_multi_journal_push_settings_content_container, "field 'mLlJournalContent'", LinearLayout.class);
    // The save button is looked up again for its click handler after its field was set above; both
    // lookups return the same view.
    view = Utils.findRequiredView(source, R.id.btn_save_multi_journal_push_preferences, "method 'onSaveButtonClicked'");
    viewbtnsavemultijournalpushpreferences = view;
    // DebouncingOnClickListener ignores clicks that follow another one before the next main-thread
    // frame, so a rapid double tap reaches onSaveButtonClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveButtonClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MultiJournalPushNotificationsFragment target = this.target;
    // Clearing target first makes a second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAppPushAlertsSwitch = null;
    target.mAutoDownloadsWifiLabel = null;
    target.mAutoDownloadsWifiSwitch = null;
    target.mRvJournalPushPreferences = null;
    target.mLlJournalPushPreferences = null;
    target.mPbJournalPreferences = null;
    target.mAutoDownloadSwitchInfoLabel = null;
    target.mBtnSaveJournalPreferences = null;
    target.mRlMainView = null;
    target.mLlJournalContent = null;

    ((CompoundButton) viewswitchapppushalerts).setOnCheckedChangeListener(null);
    viewswitchapppushalerts = null;
    ((CompoundButton) viewswitchautodownloadswifi).setOnCheckedChangeListener(null);
    viewswitchautodownloadswifi = null;
    viewbtnsavemultijournalpushpreferences.setOnClickListener(null);
    viewbtnsavemultijournalpushpreferences = null;
  }
}
