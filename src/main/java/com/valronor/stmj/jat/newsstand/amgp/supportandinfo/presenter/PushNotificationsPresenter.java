package com.valronor.stmj.jat.newsstand.amgp.supportandinfo.presenter;

import android.content.Context;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.analytics.AnalyticsManager;
import com.valronor.stmj.jat.newsstand.amgp.providers.JBSMSharedPreference;
import com.valronor.stmj.jat.newsstand.amgp.theme.ThemeHelper;
import com.valronor.stmj.jat.newsstand.amgp.theme.model.ThemeModel;

import org.apache.commons.lang3.StringUtils;

/**
 * Presenter for the push notification settings.
 */
public class PushNotificationsPresenter {

    //journal issn - International Standard Serial Number
    private String mJournalIssn;
    private String mJournalName;

    public String getJournalIssn() {
        return mJournalIssn;
    }

    public void setJournalIssn(String journalIssn) {
        this.mJournalIssn = journalIssn;
    }

    public String getJournalName() {
        return mJournalName;
    }

    public void setJournalName(String journalName) {
        this.mJournalName = journalName;
    }

    /**
     * Returns the theme model for the current journal ISSN, or the application theme when no
     * ISSN is set.
     */
    public ThemeModel getThemeModel() {
        // Blank covers null, empty and whitespace-only ISSNs, all of which fall back to the
        // app-wide theme.
        return StringUtils.isBlank(mJournalIssn) ? ThemeHelper.getInstance().getAppThemeModel() : ThemeHelper.getInstance().getThemeModel(getJournalIssn());
    }

    /**
     * Logic to set up the switches on the Push Notifications Settings Screen.
     * Depending on the user action the colors of the texts and the value of the switches change
     *
     * @param context  : Current Context
     * @param switch1  : Allow Alert Switch
     * @param switch2  : Auto download only on Wifi Switch
     * @param textView1: Label whose color follows the Alert Switch state
     * @param textView2: Label showing the Wifi only setting
     */
    public void setUpSwitchLogic(final Context context, final SwitchCompat switch1, final
    SwitchCompat switch2, final TextView textView1, final TextView textView2) {

        boolean isAlertChecked = JBSMSharedPreference.INSTANCE.getAlertStatus(context);
        boolean isAutoDownloadCheched = JBSMSharedPreference.INSTANCE.getAutoDownloadWifiOnly(context);
        // The wifi-only switch is only usable while alerts are on; with alerts off it is shown
        // unchecked and disabled whatever the stored value.
        if (isAlertChecked) {
            switch1.setChecked(true);
            switch2.setEnabled(true);
            switch2.setChecked(isAutoDownloadCheched);
        } else {
            switch2.setChecked(false);
            switch2.setEnabled(false);
            int color = ContextCompat.getColor(context, R.color.settings_light_line);
            textView1.setTextColor(color);
        }
        // The label follows the stored wifi-only value even when alerts are off, so it can read
        // enabled while the switch shows unchecked.
        int labelId = isAutoDownloadCheched ? R.string.text_wifi_only_label_enabled : R.string.text_wifi_only_label_disabled;
        textView2.setText(labelId);
        // Listeners are attached after the initial setChecked calls so restoring the saved state
        // does not write back to preferences.
        switch1.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            int labelColor = R.color.settings_light_line;
            if (isChecked) {
                labelColor = R.color.figure_caption_color_gray;
                JBSMSharedPreference.INSTANCE.saveAlertStatus(context, true);
                switch2.setEnabled(true);
            } else {
                JBSMSharedPreference.INSTANCE.saveAlertStatus(context, false);
                // Turning alerts off also clears the stored wifi-only flag, so re-enabling alerts
                // leaves wifi-only off.
                JBSMSharedPreference.INSTANCE.saveAutoDownloadWifiOnly(context, false);
                // This also fires the second switch's listener, which saves false again and
                // updates its label.
                switch2.setChecked(false);
                switch2.setEnabled(false);
            }
            int color = ContextCompat.getColor(context, labelColor);
            textView1.setTextColor(color);
        });
        switch2.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            int labelValue;
            if (isChecked) {
                labelValue = R.string.text_wifi_only_label_enabled;
                JBSMSharedPreference.INSTANCE.saveAutoDownloadWifiOnly(context, true);
            } else {
                labelValue = R.string.text_wifi_only_label_disabled;
                JBSMSharedPreference.INSTANCE.saveAutoDownloadWifiOnly(context, false);
            }
            textView2.setText(labelValue);
        });
    }

    /**
     * Send Analytics for Push Notifications
     * @param context
     * @see AnalyticsManager#tagMultiJournalPushNotification(Context)
     * @see AnalyticsManager#tagSingleJournalPushNotification(Context, String, String)
     */
    public void sendAnalyticsForPushNotification(Context context) {
        if (StringUtils.isBlank(getJournalIssn())) {
            AnalyticsManager.getInstance().tagMultiJournalPushNotification(context);
        } else {
            // The single-journal push tag takes the name before the ISSN.
            AnalyticsManager.getInstance().tagSingleJournalPushNotification
                    (context, getJournalName(), getJournalIssn());
        }
    }

    /**
     * Sends the onResume or onPause analytics event
     * @param isResumed
     */
    public void sendAnalyticsForPushNotification(boolean isResumed) {
        if (isResumed) {
            AnalyticsManager.getInstance().onResume();
        } else {
            AnalyticsManager.getInstance().onPause();
        }
    }

}
