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
import com.valronor.stmj.jat.newsstand.amgp.api.PushNotificationHelper;
import com.valronor.stmj.jat.newsstand.amgp.bean.model.PushSectionBean;
import com.valronor.stmj.jat.newsstand.amgp.bean.model.PushSegmentBean;
import com.valronor.stmj.jat.newsstand.amgp.dialog.CustomDialog;
import com.valronor.stmj.jat.newsstand.amgp.providers.JBSMSharedPreference;
import com.valronor.stmj.jat.newsstand.amgp.theme.ThemeHelper;
import com.valronor.stmj.jat.newsstand.amgp.theme.model.ThemeModel;
import com.valronor.stmj.jat.newsstand.amgp.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter for the single journal push notification settings that
 * pulls data from the Push Notification Database and formats it accordingly.
 */
public class SingleJournalPushNotificationPresenter {
    /**
     * Holds the same screen state as the multi-journal presenter, but the theme can be specific to
     * one journal.
     */
    private ThemeModel mThemeModel;
    private Context mContext;
    private boolean isSaveButtonEnabled;
    private CustomDialog mSaveOverlay;

    public SingleJournalPushNotificationPresenter(Context context, String journalId) {
        mThemeModel = new ThemeModel();
        mContext = context;
        // A null journalId falls back to the app theme. Otherwise the theme for that journal is
        // used.
        setThemeModel(journalId == null ? ThemeHelper.getInstance().getAppThemeModel() : ThemeHelper.getInstance().getThemeModel(journalId));
    }

    /**
     * This method enables or disables the save button and changes its colors accordingly
     *
     * @param enable
     * @param saveButton
     */
    public void enableOrDisableSaveButton(Button saveButton, boolean enable) {
        setSaveButtonEnabled(enable);
        if (enable) {
            // The accent must be a colour string that Color.parseColor accepts, or this call
            // throws.
            saveButton.setBackgroundColor(Color.parseColor(getThemeModel().getColorAccent()));
            saveButton.setTextColor(Color.WHITE);
        } else {
            saveButton.setBackgroundColor(Color.LTGRAY);
            saveButton.setTextColor(ContextCompat.getColor(mContext, R.color.colorGenericSectionHeaderText));
        }
    }

    /**
     * This method checks for enabled sections and returns list of those sections
     * @param segmentBeanList
     * @return
     */
    public List<String> fetchEnabledSectionsList(List<PushSegmentBean> segmentBeanList) {
        // Collects the ids of enabled sections across all segments, in order. Duplicate ids are
        // kept. An empty list of segments gives an empty result.
        List<String> mSelectedSections = new ArrayList<>();
        for (PushSegmentBean pushSegmentBean : segmentBeanList) {
            for (PushSectionBean pushSectionBean : pushSegmentBean.getSections()) {
                if (pushSectionBean.isEnabled()) {
                    mSelectedSections.add(pushSectionBean.getSectionId());
                }
            }
        }
        return mSelectedSections;
    }

    /**
     * Gets segment and section data
     * @param mJournalId
     * @return
     */
    public io.reactivex.Single<List<PushSegmentBean>> getSegmentAndSectionData(String mJournalId) {
        // The loader runs lazily on each subscription, on the scheduler set by the second call.
        // Unlike the multi-journal loader, it passes the presenter's own context.
        return io.reactivex.Single.fromCallable(() -> PushNotificationHelper.getSegmentAndSectionData(mContext, mJournalId))
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread());
    }

    /**
     * Returns instance of ThemeModel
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
        switchAppAlert.setChecked(JBSMSharedPreference.INSTANCE.getAlertStatus(mContext));
    }

    /**
     * This method handles state of download on wifi switch Switch on loading and takes appropriate actions accordingly
     * @param mTextWifiOnlyLabel
     * @param switchDownloadWifiOnly
     */
    public void handleDownloadWifiOnlySwitchState(SwitchCompat switchDownloadWifiOnly, TextView mTextWifiOnlyLabel) {
        boolean wifiOnly = JBSMSharedPreference.INSTANCE.getAutoDownloadWifiOnly(mContext);
        mTextWifiOnlyLabel.setText(wifiOnly ? R.string.text_wifi_only_label_enabled : R.string.text_wifi_only_label_disabled);
        // The Wi-Fi-only switch is interactive only while app alerts are enabled.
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
     * @param textWifiOnlyLabel
     * @param switchDownloadWifiOnly
     */
    public void handleStateOfAppPushNotificationSwitchOnUserInteraction(boolean isChecked, SwitchCompat switchDownloadWifiOnly, TextView textWifiOnlyLabel) {
        // Turning alerts off also clears and unchecks Wi-Fi-only, so that preference is never left
        // true while alerts are off.
        JBSMSharedPreference.INSTANCE.saveAlertStatus(mContext, isChecked);
        switchDownloadWifiOnly.setEnabled(isChecked);
        textWifiOnlyLabel.setTextColor(ContextCompat.getColor(mContext, isChecked ? R.color.figure_caption_color_gray : R
                .color.settings_light_line));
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
     * Sets save button enabled or not
     * @param saveButtonEnabled
     */
    public void setSaveButtonEnabled(boolean saveButtonEnabled) {
        // Only the flag is stored here. enableOrDisableSaveButton also updates the button colours.
        isSaveButtonEnabled = saveButtonEnabled;
    }

    /**
     * Sets UI theme colors for the switch component
     * @param switchCompat
     */
    public void setThemeForSwitchComponent(SwitchCompat switchCompat) {
        // These are parallel colour sets for UIUtils. Both theme colours must be parseable
        // strings.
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
        // Visibility is set before the fade so that a fade-in can be seen. The end listener
        // applies it again after a fade-out.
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
        // This replaces any earlier overlay reference. Only the latest overlay can be hidden.
        mSaveOverlay = UIUtils.createSaveOverlayDialog(context);
    }
}
