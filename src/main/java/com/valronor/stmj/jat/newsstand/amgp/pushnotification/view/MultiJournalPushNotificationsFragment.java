/*
 * Shows push-alert settings across many journals: an app-wide alerts switch, a Wi-Fi-only
 * auto-download switch and a list with one switch per journal. Section data comes from the
 * presenter through an Rx stream and is kept in mSegmentAndSectionData. Toggling a journal row
 * flips every section with that ISSN and enables the save button. Saving sends the ids of enabled
 * sections as tags through PushNotificationUtils, and mTagsApiObserver finishes the work. While
 * the save button is enabled, a back press or a journal tap first opens a CustomDialog, and
 * choosing "leave" replays that navigation through dismissDialog; mCompositeDisposable is shared
 * by loading and saving and is rebuilt whenever it is found disposed.
 */
package com.valronor.stmj.jat.newsstand.amgp.pushnotification.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DividerItemDecoration;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.annimon.stream.function.Predicate;
import com.annimon.stream.Collectors;
import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.dialog.CustomDialog;
import com.valronor.stmj.jat.newsstand.amgp.journal.view.JournalBaseFragment;
import com.valronor.stmj.jat.newsstand.amgp.multijournal.view.MultiJournalHomeScreenActivity;
import com.valronor.stmj.jat.newsstand.amgp.pushnotification.adapter.PushNotificationJournalsRecyclerAdapter;
import com.valronor.stmj.jat.newsstand.amgp.pushnotification.model.PushNotificationJournalsPreferencesModel;
import com.valronor.stmj.jat.newsstand.amgp.pushnotification.model.PushNotificationSectionModel;
import com.valronor.stmj.jat.newsstand.amgp.pushnotification.presenter.MultiJournalPushNotificationPresenter;
import com.valronor.stmj.jat.newsstand.amgp.theme.model.ThemeModel;
import com.valronor.stmj.jat.newsstand.amgp.utils.AppUtils;
import com.valronor.stmj.jat.newsstand.amgp.utils.PushNotificationUtils;
import com.valronor.stmj.jat.newsstand.amgp.utils.UIUtils;

import io.reactivex.SingleObserver;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

/**
 * ButterKnife fills the BindView fields in onCreateView, so they are null before that call and all
 * view work happens from there on.
 */
public class MultiJournalPushNotificationsFragment extends JournalBaseFragment implements MultiJournalHomeScreenActivity.OnBackPressedListener {

    @BindView(R.id.switch_app_push_alerts)
    SwitchCompat mAppPushAlertsSwitch;
    @BindView(R.id.tv_auto_download_using_wifi_only)
    TextView mAutoDownloadsWifiLabel;
    @BindView(R.id.switch_auto_downloads_wifi)
    SwitchCompat mAutoDownloadsWifiSwitch;
    @BindView(R.id.rv_multi_journal_push_preferences)
    RecyclerView mRvJournalPushPreferences;
    /**
     * Flat list of section models, set only when a non-empty load arrives. Journal toggles change
     * these objects in place, and the save builds its tag list from them.
     */
    List<PushNotificationSectionModel> mSegmentAndSectionData;
    /**
     * Built empty in initAdapter and filled through swapAdapter in onDataAvailable.
     */
    PushNotificationJournalsRecyclerAdapter mPushNotificationJournalsRecyclerAdapter;
    @BindView(R.id.ll_multi_journal_push_preference_container)
    LinearLayout mLlJournalPushPreferences;
    @BindView(R.id.pb_multi_journal_push_preferences)
    ProgressBar mPbJournalPreferences;
    @BindView(R.id.tv_auto_downloads_wifi_description)
    TextView mAutoDownloadSwitchInfoLabel;
    @BindView(R.id.btn_save_multi_journal_push_preferences)
    Button mBtnSaveJournalPreferences;
    @BindView(R.id.rl_push_settings_main_view)
    RelativeLayout mRlMainView;
    @BindView(R.id.ll_multi_journal_push_settings_content_container)
    LinearLayout mLlJournalContent;
    private Context mContext;
    public MultiJournalPushNotificationPresenter mPresenter;
    private io.reactivex.disposables.CompositeDisposable mCompositeDisposable;
    /**
     * Set to true once the user picks "leave" in the save dialog, so onBackPressed stops showing
     * the dialog again. loadData resets it to false.
     */
    private boolean isDialogDismissed;
    /**
     * Screen-trigger codes are stored in the CustomDialog and read back with getScreenTrigger, and
     * dismissDialog uses them to pick which navigation to replay.
     */
    public static final int BACK_PRESS = 1;
    public static final int JOURNAL_TAP = 2;
    public static final int BOTTOM_NAV_BUTTON_JOURNAL = 3;
    public static final int BOTTOM_NAV_BUTTON_SEARCH = 4;
    public static final int BOTTOM_NAV_BUTTON_EXPLORE = 5;
    public static final int BOTTOM_NAV_BUTTON_NOTES = 6;
    public static final int BOTTOM_NAV_BUTTON_BOOKMARKS = 7;

    /**
     * Default listener for the back-press dialog. "Leave" replays navigation with no journal row;
     * "stay" only closes the dialog and keeps the pending changes.
     */
    public CustomDialog.OnDialogButtonClickListener mDialogButtonListener = (dialog, buttonId) -> {
        switch (buttonId) {
            case R.id.d_save_push_settings_leave:
                dialog.dismissDialog();
                dismissDialog(dialog.getScreenTrigger(), null, null);
                break;
            case R.id.d_save_push_settings_stay:
                dialog.dismissDialog();
                break;
        }
    };

    PushNotificationJournalsRecyclerAdapter.IMultiJournalPushNotificationItemInteractionListener iMultiJournalPushNotificationItemInteractionListener =
            new PushNotificationJournalsRecyclerAdapter.IMultiJournalPushNotificationItemInteractionListener() {
                @Override
                public void onCheckedChanged(PushNotificationJournalsPreferencesModel pushNotificationJournalsPreferencesModel, boolean mIsChecked) {
                    // Any journal toggle counts as an unsaved change, so the save button is
                    // enabled.
                    mPresenter.enableOrDisableSaveButton(mBtnSaveJournalPreferences, true);
                    // One journal can own several sections, and every section with the same ISSN
                    // gets the new flag. For example, turning off a journal with three sections
                    // removes all three section ids from the next save.
                    com.annimon.stream.Stream.of(mSegmentAndSectionData)
                            .filter((Predicate<PushNotificationSectionModel>) pushNotificationSectionModel -> pushNotificationSectionModel.getJournalIssn().equals(pushNotificationJournalsPreferencesModel.getJournalIssn()))
                            .forEach(pushNotificationSectionModel -> pushNotificationSectionModel.setEnabled(mIsChecked));
                }

                @Override
                public void onJournalSelected(View itemView, int position) {
                    // A tap does nothing when no listener is set or when the app-wide alerts
                    // switch is off.
                    if (mMultiJournalInteractionListener != null) {
                        if (mAppPushAlertsSwitch.isChecked()) {
                            // If changes are pending, the dialog opens with JOURNAL_TAP. The
                            // lambda captures itemView and position, so "leave" can still open the
                            // tapped journal afterwards.
                            if (mPresenter.isSaveButtonEnabled()) {
                                displaySaveDialog(JOURNAL_TAP, (dialog, buttonId) -> {
                                    switch (buttonId) {
                                        case R.id.d_save_push_settings_leave:
                                            dialog.dismissDialog();
                                            dismissDialog(dialog.getScreenTrigger(), itemView, (PushNotificationJournalsPreferencesModel) mPushNotificationJournalsRecyclerAdapter.getJournalSwitchModels().get(position));
                                            break;
                                        case R.id.d_save_push_settings_stay:
                                            dialog.dismissDialog();
                                            break;
                                    }
                                });
                            } else {
                                // With no pending changes, the single-journal screen opens at
                                // once, using the name and ISSN of the tapped row.
                                mMultiJournalInteractionListener.
                                        onOpenSingleJournalPushNotificationsFragment(itemView,
                                                ((PushNotificationJournalsPreferencesModel) mPushNotificationJournalsRecyclerAdapter.getJournalSwitchModels().get(position)).getJournalName(),
                                                ((PushNotificationJournalsPreferencesModel) mPushNotificationJournalsRecyclerAdapter.getJournalSwitchModels().get(position)).getJournalIssn());
                            }
                        }
                    }
                }
            };

    /**
     * Handles the tags request started in onSaveButtonClicked. Both outcomes clear the overlay and
     * progress and then dispose the composite, so the next load or save rebuilds it after its
     * isDisposed check.
     */
    SingleObserver<Response<okhttp3.ResponseBody>> mTagsApiObserver = new SingleObserver<Response<okhttp3.ResponseBody>>() {
        @Override
        public void onSubscribe(io.reactivex.disposables.Disposable d) {
            // The subscription is tracked so onDestroy can cancel a save that is still in flight.
            mCompositeDisposable.add(d);
        }

        @Override
        public void onSuccess(Response<okhttp3.ResponseBody> abResponse) {
            try {
                // The section flags go into the database only after the server accepts them. The
                // save button is then disabled because nothing is pending.
                if (abResponse.isSuccessful()) {
                    // If the fragment is detached, the UI work is skipped, but the finally block
                    // still disposes.
                    if (getContext() == null) return;
                    mPresenter.storeUpdatedSectionsInDatabase(mSegmentAndSectionData);
                    mPresenter.hideSaveOverlay();
                    mPresenter.showProgress(false, mPbJournalPreferences);
                    mPresenter.enableOrDisableSaveButton(mBtnSaveJournalPreferences, false);
                    UIUtils.showSnackBar(getContext(), mBtnSaveJournalPreferences, R.string.save_push_settings_saved_confirmation, -1, mPresenter.getThemeModel().getColorAccent());
                } else if (getContext() != null) {
                    mPresenter.hideSaveOverlay();
                    mPresenter.showProgress(false, mPbJournalPreferences);
                    mPresenter.enableOrDisableSaveButton(mBtnSaveJournalPreferences, true);
                    UIUtils.showSnackBar(getContext(), mRlMainView, getString(R.string.error_exception_Segmentation), -1, mPresenter.getThemeModel().getColorAccent());
                }
            } finally {
                // In a finally block, so disposal happens even if a UI step above throws.
                if (!mCompositeDisposable.isDisposed()) {
                    mCompositeDisposable.dispose();
                }
            }
        }

        @Override
        public void onError(Throwable e) {
            // Failures in transport or processing get the same UI recovery as a rejected response.
            Log.e(this.getClass().getName(), "RxError on mTagsApiObserver in " + this.getClass().getSimpleName() + " : " + e.getMessage(), e);
            mPresenter.hideSaveOverlay();
            mPresenter.showProgress(false, mPbJournalPreferences);
            mPresenter.enableOrDisableSaveButton(mBtnSaveJournalPreferences, true);
            UIUtils.showSnackBar(getContext(), mRlMainView, getString(R.string.error_exception_Segmentation), -1, mPresenter.getThemeModel().getColorAccent());
            if (!mCompositeDisposable.isDisposed()) {
                mCompositeDisposable.dispose();
            }
        }
    };

    /**
     * Runs after the user picks "leave". It discards the pending change state and then performs
     * the navigation that opened the dialog.
     */
    final void dismissDialog(int screenTrigger, View itemView, PushNotificationJournalsPreferencesModel pushNotificationJournalsPreferencesModel) {
        // From now on onBackPressed returns true, so the BACK_PRESS replay below does not open the
        // dialog again.
        isDialogDismissed = true;
        mPresenter.enableOrDisableSaveButton(mBtnSaveJournalPreferences, false);
        // bottom navigation items are selected by their position (0..4)
        switch (screenTrigger) {
            case BACK_PRESS:
                // Replays the back press through the host activity.
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
                break;
            case JOURNAL_TAP:
                // Needs the row view and model captured at tap time. The default back-press
                // listener passes nulls, so this case does nothing when reached through it.
                if (itemView != null && pushNotificationJournalsPreferencesModel != null && mMultiJournalInteractionListener != null) {
                    mMultiJournalInteractionListener.onOpenSingleJournalPushNotificationsFragment(itemView, pushNotificationJournalsPreferencesModel.getJournalName(), pushNotificationJournalsPreferencesModel.getJournalIssn());
                }
                break;
            case BOTTOM_NAV_BUTTON_JOURNAL:
                // Bottom-navigation triggers act only inside MultiJournalHomeScreenActivity. The
                // position is the trigger minus 3, so JOURNAL (3) gives 0 and BOOKMARKS (7) gives
                // 4.
                if (getActivity() != null && getActivity() instanceof MultiJournalHomeScreenActivity) {
                    ((MultiJournalHomeScreenActivity) getActivity()).mOnMultiJournalBottomNavItemSelectedListener.onItemSelected(0);
                }
                break;
            case BOTTOM_NAV_BUTTON_SEARCH:
                if (getActivity() != null && getActivity() instanceof MultiJournalHomeScreenActivity) {
                    ((MultiJournalHomeScreenActivity) getActivity()).mOnMultiJournalBottomNavItemSelectedListener.onItemSelected(1);
                }
                break;
            case BOTTOM_NAV_BUTTON_EXPLORE:
                if (getActivity() != null && getActivity() instanceof MultiJournalHomeScreenActivity) {
                    ((MultiJournalHomeScreenActivity) getActivity()).mOnMultiJournalBottomNavItemSelectedListener.onItemSelected(2);
                }
                break;
            case BOTTOM_NAV_BUTTON_NOTES:
                if (getActivity() != null && getActivity() instanceof MultiJournalHomeScreenActivity) {
                    ((MultiJournalHomeScreenActivity) getActivity()).mOnMultiJournalBottomNavItemSelectedListener.onItemSelected(3);
                }
                break;
            case BOTTOM_NAV_BUTTON_BOOKMARKS:
                if (getActivity() != null && getActivity() instanceof MultiJournalHomeScreenActivity) {
                    ((MultiJournalHomeScreenActivity) getActivity()).mOnMultiJournalBottomNavItemSelectedListener.onItemSelected(4);
                }
                break;
        }
    }

    /**
     * Called when the app-wide alerts switch changes, so each journal switch follows it.
     */
    private void enableOrDisableAllJournalSwitches(boolean isEnabled) {
        mPushNotificationJournalsRecyclerAdapter.enableOrDisableAllSwitches(isEnabled);
    }

    private void initAdapter() {
        // A span count of 1 makes the grid a single-column list.
        final GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 1);
        mRvJournalPushPreferences.setLayoutManager(mLayoutManager);
        mRvJournalPushPreferences.setHasFixedSize(false);
        // 1 = vertical orientation
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mContext, 1);
        // The app's divider drawable replaces the default one.
        Drawable verticalDivider = androidx.core.content.ContextCompat.getDrawable(mContext, R.drawable.list_divider_line);
        dividerItemDecoration.setDrawable(verticalDivider);
        mRvJournalPushPreferences.addItemDecoration(dividerItemDecoration);
        // Runs from onCreateView, before loadData applies the stored switch state, so the initial
        // enabled flag is the switch's layout state. Rows arrive later through swapAdapter.
        mPushNotificationJournalsRecyclerAdapter = new PushNotificationJournalsRecyclerAdapter(new ArrayList<>(), mPresenter.getThemeModel(), iMultiJournalPushNotificationItemInteractionListener, mAppPushAlertsSwitch.isChecked());
        mRvJournalPushPreferences.setAdapter(mPushNotificationJournalsRecyclerAdapter);
    }

    /**
     * Called from onViewCreated and, when the fragment is shown again, from
     * reloadPushNotificationScreen.
     */
    private void loadData() {
        // A finished save disposes the composite. RxJava disposes anything added to a disposed
        // CompositeDisposable at once, so a new one is needed here or the load would be cancelled.
        if (mCompositeDisposable.isDisposed()) {
            mCompositeDisposable = new io.reactivex.disposables.CompositeDisposable();
        }
        // After a reload, pending changes are guarded by the dialog again.
        isDialogDismissed = false;
        // Switch states are restored before the list loads, because onDataAvailable reads the
        // alerts switch when it builds the journal rows.
        mPresenter.handleAppAlertSwitchState(mAppPushAlertsSwitch);
        mPresenter.handleDownloadWifiOnlySwitchState(mAutoDownloadsWifiSwitch, mAutoDownloadSwitchInfoLabel);
        // The save button stays hidden until data shows there is something to save.
        mPresenter.handleSaveButtonVisibility(false, mBtnSaveJournalPreferences);
        UIUtils.showProgress(true, mContext, mLlJournalPushPreferences, mPbJournalPreferences);
        // Results are moved to the main thread because onDataAvailable changes views.
        mCompositeDisposable.add(mPresenter.getJournalsWithPushNotificationsPreferencesData()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::onDataAvailable, throwable -> {
                    Log.e(this.getClass().getName(), "RxError on loadData in " + this.getClass().getSimpleName() + " : " + throwable.getMessage(), throwable);
                    // Only the spinner is cleared, so the content area and save button keep the
                    // state set before the request.
                    onError();
                }));
    }

    public static MultiJournalPushNotificationsFragment newInstance() {
        return new MultiJournalPushNotificationsFragment();
    }

    /**
     * An empty or null list hides the content and the save button. Otherwise the raw sections are
     * kept for saving and are turned into one row per journal.
     */
    private void onDataAvailable(List<PushNotificationSectionModel> pushNotificationSectionModelList) {
        UIUtils.showProgress(false, mContext, mLlJournalPushPreferences, mPbJournalPreferences);
        if (pushNotificationSectionModelList != null && !pushNotificationSectionModelList.isEmpty()) {
            mPresenter.handleSaveButtonVisibility(true, mBtnSaveJournalPreferences);
            mLlJournalContent.setVisibility(View.VISIBLE);
            // Freshly loaded data matches what is stored, so save starts disabled until a toggle.
            mPresenter.enableOrDisableSaveButton(mBtnSaveJournalPreferences, false);
            mSegmentAndSectionData = pushNotificationSectionModelList;
            List<PushNotificationJournalsPreferencesModel> journalsPreferencesModels =
                    mPresenter.processPushSectionModels(pushNotificationSectionModelList, mAppPushAlertsSwitch.isChecked());
            mPushNotificationJournalsRecyclerAdapter.swapAdapter(journalsPreferencesModels);
        } else {
            mPresenter.handleSaveButtonVisibility(false, mBtnSaveJournalPreferences);
            mLlJournalContent.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the loading indicator after a failed load.
     */
    private void onError() {
        UIUtils.showProgress(false, mContext, mLlJournalPushPreferences, mPbJournalPreferences);
    }

    private void setupViewsBasedOnTheme() {
        ThemeModel themeModel = mPresenter.getThemeModel();
        // MULTIPLY mode tints the spinner with the theme accent color. Color.parseColor throws
        // IllegalArgumentException if the accent string is malformed.
        mPbJournalPreferences.getIndeterminateDrawable().setColorFilter(Color.parseColor(themeModel.getColorAccent()), PorterDuff.Mode.MULTIPLY);
        mPresenter.setThemeForSwitchComponent(mAppPushAlertsSwitch);
        mPresenter.setThemeForSwitchComponent(mAutoDownloadsWifiSwitch);
        mBtnSaveJournalPreferences.setBackgroundColor(Color.parseColor(themeModel.getColorAccent()));
    }

    /**
     * The trigger is stored inside the dialog so the button listener can read it back with
     * getScreenTrigger and route in dismissDialog.
     */
    public void displaySaveDialog(int screenTrigger, CustomDialog.OnDialogButtonClickListener dialogButtonClickListener) {
        CustomDialog customDialog = new CustomDialog(getContext(), screenTrigger);
        customDialog.setThemeModel(mPresenter.getThemeModel());
        customDialog.setOnDialogButtonClickListener(dialogButtonClickListener);
        customDialog.showDialog(10, null, null);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // The presenter is created here because onCreate already uses it, and onAttach runs before
        // onCreate.
        mPresenter = new MultiJournalPushNotificationPresenter(mContext);
    }

    /**
     * This method is associated with back button press view,
     * where implementation add back button logic to exit the screen
     */
    @Override
    public boolean onBackPressed() {
        // Returns false while the dialog is shown so the screen stays. It returns true when
        // nothing is pending or after "leave" was chosen.
        if (mPresenter.isSaveButtonEnabled() && !isDialogDismissed) {
            displaySaveDialog(BACK_PRESS, mDialogButtonListener);
            return false;
        } else {
            return true;
        }

    }

    /**
     * The presenter updates the Wi-Fi switch and its label, and every journal switch is then
     * enabled or disabled to match.
     */
    @OnCheckedChanged(R.id.switch_app_push_alerts)
    void onCheckedChangeOfAppPushNotificationSwitch(SwitchCompat switchCompat, boolean isChecked) {
        mPresenter.handleStateOfAppPushNotificationSwitchOnUserInteraction(isChecked, mAutoDownloadsWifiSwitch, mAutoDownloadsWifiLabel);
        enableOrDisableAllJournalSwitches(isChecked);
    }

    @OnCheckedChanged(R.id.switch_auto_downloads_wifi)
    void onCheckedChangeOfAutoDownloadWifiOnlySwitch(SwitchCompat switchCompat, boolean isChecked) {
        // Only the description label depends on this switch. The save button is not involved.
        mPresenter.handleStateOfDownloadWifiOnlySwitchOnUserInteraction(isChecked, mAutoDownloadSwitchInfoLabel);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // First composite. loadData and onSaveButtonClicked replace it whenever it has been
        // disposed.
        mCompositeDisposable = new io.reactivex.disposables.CompositeDisposable();
        // Opens the analytics pairing with the false call in onDestroy.
        mPresenter.sendAnalyticsForPushNotification(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, then bound before the theme and adapter setup touch the
        // bound views.
        View view = inflater.inflate(R.layout.fragment_multi_journal_push_notifications, container, false);
        ButterKnife.bind(this, view);
        setupViewsBasedOnTheme();
        initAdapter();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.sendAnalyticsForPushNotification(false);
        // The null check covers teardown before onCreate finished. The isDisposed check skips a
        // composite a finished save already disposed.
        if (mCompositeDisposable != null && !mCompositeDisposable.isDisposed()) {
            mCompositeDisposable.dispose();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the context reference once the fragment leaves its activity.
        mContext = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Coming back from hidden reloads the data, which also discards any unsaved toggles.
        if (!hidden) {
            reloadPushNotificationScreen();
        }
    }

    @OnClick(R.id.btn_save_multi_journal_push_preferences)
    void onSaveButtonClicked() {
        // Acts only when changes are pending and the fragment is still attached.
        if (mPresenter.isSaveButtonEnabled() && getContext() != null && getActivity() != null) {
            // When offline, a snackbar is shown and no request is made, so the save button stays
            // enabled.
            if (!AppUtils.checkNetwork(getActivity())) {
                UIUtils.showSnackBar(getActivity(), mBtnSaveJournalPreferences, R.string.error_check_your_connection, -1, mPresenter.getThemeModel().getColorAccent());
                return;
            }
            // The observer disposes the composite after every save, so a new one is needed for its
            // onSubscribe.
            if (mCompositeDisposable.isDisposed()) {
                mCompositeDisposable = new io.reactivex.disposables.CompositeDisposable();
            }
            // Collects the ids of enabled sections across all journals. For sections A on, B off
            // and C on, the list is [A, C].
            List<String> enabledTagsList = com.annimon.stream.Stream.of(mSegmentAndSectionData)
                    .filter((Predicate<PushNotificationSectionModel>) PushNotificationSectionModel::isEnabled)
                    .map((com.annimon.stream.function.Function<PushNotificationSectionModel, String>) PushNotificationSectionModel::getSectionId)
                    .collect(Collectors.toList());
            mPresenter.showProgress(true, mPbJournalPreferences);
            mPresenter.showSaveOverlay(getContext());
            // Brings the spinner above the save overlay that was just shown.
            mPbJournalPreferences.bringToFront();
            PushNotificationUtils.getInstance().callApiToPushTagsOnUAServer(getContext(), enabledTagsList, mTagsApiObserver, true);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // First load, once the bound views exist.
        loadData();
        mPresenter.sendAnalyticsForMultiJournalPushNotification();
    }

    public void reloadPushNotificationScreen() {
        // Reloads only when attached and visible, so calls made while hidden or detached are
        // ignored.
        if (isAdded() && isVisible()) {
            loadData();
        }
    }
}
