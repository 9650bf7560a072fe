package com.valronor.stmj.jat.newsstand.amgp.pushnotification.presenter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.analytics.AnalyticsManager;
import com.valronor.stmj.jat.newsstand.amgp.api.PushNotificationHelper;
import com.valronor.stmj.jat.newsstand.amgp.bean.model.PushSectionBean;
import com.valronor.stmj.jat.newsstand.amgp.dialog.CustomDialog;
import com.valronor.stmj.jat.newsstand.amgp.providers.JBSMSharedPreference;
import com.valronor.stmj.jat.newsstand.amgp.pushnotification.model.PushNotificationJournalsPreferencesModel;
import com.valronor.stmj.jat.newsstand.amgp.pushnotification.model.PushNotificationSectionModel;
import com.valronor.stmj.jat.newsstand.amgp.theme.ThemeHelper;
import com.valronor.stmj.jat.newsstand.amgp.theme.model.ThemeModel;
import com.valronor.stmj.jat.newsstand.amgp.utils.UIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Presenter for the multi-journal push notification settings screen. It keeps the theme, the save
 * button flag and the save overlay, and it persists the alert and Wi-Fi-only switches through
 * JBSMSharedPreference.
 */
public class MultiJournalPushNotificationPresenter {
    private ThemeModel mThemeModel;
    private Context mContext;
    private boolean isSaveButtonEnabled;
    private CustomDialog mSaveOverlay;

    public MultiJournalPushNotificationPresenter(Context context) {
        mThemeModel = new ThemeModel();
        mContext = context;
        // The theme set in the constructor replaces the empty ThemeModel. This screen always uses
        // the app theme, never a journal theme.
        setThemeModel(ThemeHelper.getInstance().getAppThemeModel());
    }

    /**
     * Sets save button enabled or not
     * @param saveButtonEnabled
     */
    private void setSaveButtonEnabled(boolean saveButtonEnabled) {
        isSaveButtonEnabled = saveButtonEnabled;
    }

    /**
     * This method enables or disables the save button and changes its colors accordingly
     * @param saveButton
     * @param enable
     */
    public void enableOrDisableSaveButton(Button saveButton, boolean enable) {
        setSaveButtonEnabled(enable);
        if (enable) {
            // The accent is parsed with Color.parseColor, so it must be a colour string that
            // parser accepts. A malformed or null accent throws here.
            saveButton.setBackgroundColor(Color.parseColor(getThemeModel().getColorAccent()));
            saveButton.setTextColor(Color.WHITE);
        } else {
            saveButton.setBackgroundColor(Color.LTGRAY);
            saveButton.setTextColor(ContextCompat.getColor(mContext, R.color.colorGenericSectionHeaderText));
        }
    }

    /**
     * Fetches the journals' push notification section preferences from PushNotificationHelper
     * @return
     */
    public io.reactivex.Single<List<PushNotificationSectionModel>> getJournalsWithPushNotificationsPreferencesData() {
        // The loader runs lazily on each subscription, on the scheduler set by the second call. It
        // uses the application context, so the background work holds no reference to an activity.
        return io.reactivex.Single.fromCallable(() -> PushNotificationHelper.getJournalsWithPushNotificationsPreferencesData(mContext.getApplicationContext()))
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread());
    }

    /**
     * Gets ThemeModel instance
     * @return
     */
    public ThemeModel getThemeModel() {
        return mThemeModel;
    }

    /**
     * This method handles state of app alert Switch on loading and takes appropriate actions accordingly
     * @param switchAppAlert
     */
    public void handleAppAlertSwitchState(SwitchCompat switchAppAlert) {
        // Only reads the saved alert flag. Setting checked here may fire any change listener
        // already attached to the switch.
        switchAppAlert.setChecked(JBSMSharedPreference.INSTANCE.getAlertStatus(mContext));
    }

    /**
     * This method handles state of download on wifi switch Switch on loading and takes appropriate actions accordingly
     * @param switchDownloadWifiOnly
     * @param mTextWifiOnlyLabel
     */
    public void handleDownloadWifiOnlySwitchState(SwitchCompat switchDownloadWifiOnly, TextView mTextWifiOnlyLabel) {
        boolean wifiOnly = JBSMSharedPreference.INSTANCE.getAutoDownloadWifiOnly(mContext);
        mTextWifiOnlyLabel.setText(wifiOnly ? R.string.text_wifi_only_label_enabled : R.string.text_wifi_only_label_disabled);
        // The Wi-Fi-only switch can only be changed while app alerts are on. Its checked state
        // still shows the stored value.
        switchDownloadWifiOnly.setEnabled(JBSMSharedPreference.INSTANCE.getAlertStatus(mContext));
        switchDownloadWifiOnly.setChecked(wifiOnly);
    }

    /**
     * This method handles visibility of save actionbar button on load
     * @param visibility
     * @param toolbarSaveButton
     */
    public void handleSaveButtonVisibility(boolean visibility, View toolbarSaveButton) {
        toolbarSaveButton.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    /**
     * This method handles state of app alert Switch on user interaction with switch and takes appropriate actions accordingly
     * @param isChecked
     * @param switchDownloadWifiOnly
     * @param textWifiOnlyLabel
     */
    public void handleStateOfAppPushNotificationSwitchOnUserInteraction(boolean isChecked, SwitchCompat switchDownloadWifiOnly, TextView textWifiOnlyLabel) {
        // The alert status is stored before the dependent switch is updated. When alerts are
        // switched off, the Wi-Fi-only preference is also forced to false, both in storage and on
        // the switch. Both values therefore stay false together.
        JBSMSharedPreference.INSTANCE.saveAlertStatus(mContext, isChecked);
        switchDownloadWifiOnly.setEnabled(isChecked);
        textWifiOnlyLabel.setTextColor(ContextCompat.getColor(mContext, isChecked ? R.color.figure_caption_color_gray : R.color.settings_light_line));
        if (!isChecked) {
            JBSMSharedPreference.INSTANCE.saveAutoDownloadWifiOnly(mContext, false);
            switchDownloadWifiOnly.setChecked(false);
        }
    }

    /**
     * This method handles state of download on wifi switch Switch on user interaction with switch and takes appropriate actions accordingly
     * @param isChecked
     * @param mTextWifiOnlyLabel
     */
    public void handleStateOfDownloadWifiOnlySwitchOnUserInteraction(boolean isChecked, TextView mTextWifiOnlyLabel) {
        JBSMSharedPreference.INSTANCE.saveAutoDownloadWifiOnly(mContext, isChecked);
        mTextWifiOnlyLabel.setText(isChecked ? R.string.text_wifi_only_label_enabled : R.string.text_wifi_only_label_disabled);
    }

    /**
     * This method hides save overlay dialog
     */
    public void hideSaveOverlay() {
        if (mSaveOverlay != null) {
            mSaveOverlay.dismissDialog();
        }
    }

    /**
     * Indicates whether save button is enabled or not
     * @return
     */
    public boolean isSaveButtonEnabled() {
        return isSaveButtonEnabled;
    }

    /**
     * This method groups section models by journal and marks a journal enabled if any one of its sections is enabled
     * @param sectionModels
     * @param isActive
     * @return
     */
    public List<PushNotificationJournalsPreferencesModel> processPushSectionModels(List<PushNotificationSectionModel> sectionModels, boolean isActive) {
        // Builds one journal model per distinct ISSN, in order of first appearance. A journal is
        // enabled if at least one of its sections is enabled. For example, sections (A,false),
        // (A,true), (B,false) give A enabled and B disabled. Every journal gets the same isActive
        // flag. An empty input gives an empty list.
        List<PushNotificationJournalsPreferencesModel> journalModels = new ArrayList<>();
        HashMap<String, Boolean> map = new HashMap<>();

        for (PushNotificationSectionModel sectionModel : sectionModels) {
            if (!map.containsKey(sectionModel.getJournalIssn())) {
                PushNotificationJournalsPreferencesModel preferencesModel = new PushNotificationJournalsPreferencesModel();
                preferencesModel.setJournalName(sectionModel.getJournalName());
                preferencesModel.setJournalIssn(sectionModel.getJournalIssn());
                preferencesModel.setActive(isActive);
                journalModels.add(preferencesModel);
                map.put(sectionModel.getJournalIssn(), sectionModel.isEnabled());
            } else if (!map.get(sectionModel.getJournalIssn()) && sectionModel.isEnabled()) {
                map.put(sectionModel.getJournalIssn(), true);
            }
        }

        // Every journal model's ISSN was put into the map, so this check always passes. The
        // enabled flag is applied only after all sections have been seen.
        for (PushNotificationJournalsPreferencesModel journalModel : journalModels) {
            if (map.containsKey(journalModel.getJournalIssn())) {
                journalModel.setEnable(map.get(journalModel.getJournalIssn()));
            }
        }
        return journalModels;
    }

    /**
     * Sends analytics tracking for Push Notification for multiple journals
     */
    public void sendAnalyticsForMultiJournalPushNotification() {
        AnalyticsManager.getInstance().tagMultiJournalPushNotification(mContext.getApplicationContext());
    }

    /**
     * Sends analytics tracking for PushNotification
     * @param activate
     */
    public void sendAnalyticsForPushNotification(boolean activate) {
        // Forwards the activation state to the analytics manager's resume and pause hooks.
        if (activate)
            AnalyticsManager.getInstance().onResume();
        else
            AnalyticsManager.getInstance().onPause();
    }

    /**
     * Sets UI theme colors for the switch component
     * @param switchCompat
     */
    public void setThemeForSwitchComponent(SwitchCompat switchCompat) {
        // The two arrays are passed as parallel colour sets to UIUtils. Only their last entries
        // depend on the theme, and those must be parseable colour strings.
        UIUtils.setUpThemeForSwitchUiComponent(new int[]{
                Color.LTGRAY, Color.GRAY, Color.parseColor(getThemeModel().getColorAccent())
        }, new int[]{
                Color.WHITE, Color.LTGRAY, Color.parseColor(getThemeModel().getColorSecondary())
        }, switchCompat);
    }

    /**
     * Sets the presenter's ThemeModel instance
     * @param themeModel
     */
    public void setThemeModel(ThemeModel themeModel) {
        mThemeModel = themeModel;
    }

    /**
     * Shows the progress view
     * @param show
     * @param progressView
     */
    public void showProgress(final boolean show, ProgressBar progressView) {
        int shortAnimationDuration = mContext.getResources().getInteger(android.R.integer.config_mediumAnimTime);
        // Visibility is set before the fade starts so that a fade-in is visible. The listener sets
        // it again at the end, which hides the view once a fade-out has finished.
        progressView.setVisibility(show ? View.VISIBLE : View.GONE);
        progressView.animate().setDuration(shortAnimationDuration)
                .alpha(show ? 1 : 0)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        progressView.setVisibility(show ? View.VISIBLE : View.GONE);
                    }
                });
    }

    /**
     * Shows save overlay dialog
     * @param context
     */
    public void showSaveOverlay(Context context) {
        // Each call replaces the stored dialog reference. hideSaveOverlay only dismisses the most
        // recent one.
        mSaveOverlay = UIUtils.createSaveOverlayDialog(context);
    }

    /**
     * Stores updated PushSectionModels to the Push Notification Database
     * @param sectionModels
     */
    public void storeUpdatedSectionsInDatabase(List<PushNotificationSectionModel> sectionModels) {
        // Only the section id and enabled flag are copied into the beans that get stored.
        List<PushSectionBean> pushSectionBeans = new ArrayList<>();
        for (PushNotificationSectionModel sectionModel : sectionModels) {
            PushSectionBean pushSectionBean = new PushSectionBean();
            pushSectionBean.setSectionId(sectionModel.getSectionId());
            pushSectionBean.setEnabled(sectionModel.isEnabled());
            pushSectionBeans.add(pushSectionBean);
        }
        // This is fire-and-forget. The write runs on a background scheduler, and the result and
        // any error are not handled here.
        io.reactivex.Single.fromCallable(() -> PushNotificationHelper.insertOrUpdatePushSegments(mContext, PushNotificationHelper.generateContentProviderOperationsFromSectionList(pushSectionBeans)))
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe();
    }
}
