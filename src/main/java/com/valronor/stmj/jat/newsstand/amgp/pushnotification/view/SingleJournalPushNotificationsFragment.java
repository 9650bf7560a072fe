/*
 * Loads one journal's segments and sections through the presenter and shows them in
 * PushNotificationSectionsRecyclerAdapter. Pending edits are tracked through the save button's
 * enabled state, which the presenter keeps. onViewCreated and every return from hidden call
 * loadData, which restores the two app-wide switches and then fills mSegments on the main thread.
 * The section switches edit those beans and enable Save. onSaveButtonClicked merges this journal's
 * enabled section ids with the other journals' stored ones off the main thread and sends them.
 * mTagsApiObserver then either stores mSegments or keeps the edits pending through onSaveFailed.
 * Every subscription goes into mCompositeDisposable.
 */
package com.valronor.stmj.jat.newsstand.amgp.pushnotification.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.analytics.AnalyticsManager;
import com.valronor.stmj.jat.newsstand.amgp.api.PushNotificationHelper;
import com.valronor.stmj.jat.newsstand.amgp.bean.model.PushSegmentBean;
import com.valronor.stmj.jat.newsstand.amgp.dialog.CustomDialog;
import com.valronor.stmj.jat.newsstand.amgp.journal.view.JournalHomeScreenActivity;
import com.valronor.stmj.jat.newsstand.amgp.multijournal.view.MultiJournalHomeScreenActivity;
import com.valronor.stmj.jat.newsstand.amgp.pushnotification.adapter.PushNotificationSectionsRecyclerAdapter;
import com.valronor.stmj.jat.newsstand.amgp.pushnotification.model.PushNotificationSectionModel;
import com.valronor.stmj.jat.newsstand.amgp.pushnotification.presenter.SingleJournalPushNotificationPresenter;
import com.valronor.stmj.jat.newsstand.amgp.utils.AppUtils;
import com.valronor.stmj.jat.newsstand.amgp.utils.PushNotificationUtils;
import com.valronor.stmj.jat.newsstand.amgp.utils.UIUtils;
import com.valronor.stmj.jat.newsstand.amgp.view.base.GenericBaseFragment;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.SingleObserver;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

/**
 * Push notification settings of one journal: the app-wide push alerts and automatic download
 * over Wi-Fi switches, and a switch for each of the journal's push sections, grouped by segment.
 * Changes are sent to the push service as tags when saved, and stored once the service took them.
 * <p>
 * Leaving with unsaved changes (back, or another tab of the home) asks first; the dialog id says
 * where to go when the user leaves anyway.
 */
public class SingleJournalPushNotificationsFragment extends GenericBaseFragment
        implements MultiJournalHomeScreenActivity.OnBackPressedListener {

    /**
     * Bundle keys written only by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM_IS_MULTI_JOURNAL_HOME = "arg_param_is_multi_journal_home";
    private static final String ARG_PARAM_JOURNAL_NAME = "arg_param_journal_name";
    private static final String ARG_PARAM_JOURNAL_ISSN = "arg_param_journal_issn";

    /**
     * Screen-trigger codes of the save dialog: back, or the bottom navigation tab (trigger minus
     * BOTTOM_NAV_BUTTON_JOURNAL is the tab position). The home screens use the same numbers.
     */
    public static final int BACK_PRESS = 1;
    public static final int BOTTOM_NAV_BUTTON_JOURNAL = 3;
    public static final int BOTTOM_NAV_BUTTON_SEARCH = 4;
    public static final int BOTTOM_NAV_BUTTON_EXPLORE = 5;
    public static final int BOTTOM_NAV_BUTTON_NOTES = 6;
    /**
     * Example: BOTTOM_NAV_BUTTON_BOOKMARKS, 7, gives tab position 7 − 3 = 4 in dismissDialog, and
     * BOTTOM_NAV_BUTTON_JOURNAL gives 0. A trigger below 3 or above 7 other than BACK_PRESS
     * selects no tab.
     */
    public static final int BOTTOM_NAV_BUTTON_BOOKMARKS = 7;

    /**
     * The ids belong to fragment_multi_journal_push_notifications, the layout onCreateView
     * inflates, so the field names differ from the ids.
     */
    @BindView(R.id.switch_app_push_alerts)
    SwitchCompat mAppPushAlertsSwitch;
    @BindView(R.id.tv_auto_download_using_wifi_only)
    TextView mAutoDownloadsWifiLabel;
    @BindView(R.id.switch_auto_downloads_wifi)
    SwitchCompat mAutoDownloadsWifiSwitch;
    @BindView(R.id.tv_auto_downloads_wifi_description)
    TextView mAutoDownloadSwitchInfoLabel;
    @BindView(R.id.rv_multi_journal_push_preferences)
    RecyclerView mRvSections;
    @BindView(R.id.ll_multi_journal_push_preference_container)
    LinearLayout mLlSections;
    @BindView(R.id.pb_multi_journal_push_preferences)
    ProgressBar mPbSections;
    @BindView(R.id.btn_save_multi_journal_push_preferences)
    Button mBtnSave;
    @BindView(R.id.rl_push_settings_main_view)
    RelativeLayout mRlMainView;
    @BindView(R.id.ll_multi_journal_push_settings_content_container)
    LinearLayout mLlContent;

    /**
     * Public: the home screens ask it whether there are unsaved changes before switching tabs.
     */
    public SingleJournalPushNotificationPresenter mPresenter;

    /**
     * Read from the arguments in onCreate. mJournalIssn selects the sections to load, and it is
     * the journal left out when collecting the other journals' tags.
     */
    private String mJournalName;
    private String mJournalIssn;
    private boolean isOpenedFromMultiJournalHome;
    /**
     * The journal's segments as last loaded; the section switches change their beans in place,
     * and saving sends and stores these.
     */
    private List<PushSegmentBean> mSegments = new ArrayList<>();
    private PushNotificationSectionsRecyclerAdapter mAdapter;
    /**
     * Set once the user chose to leave without saving, so the next back press goes through.
     */
    private boolean isDialogDismissed;

    /**
     * Listener of the save dialog shown for back and for a tab switch.
     */
    public CustomDialog.OnDialogButtonClickListener mDialogButtonListener = (dialog, buttonId) -> {
        switch (buttonId) {
            // Leave: the pending edits are dropped and navigation continues through dismissDialog.
            case R.id.d_save_push_settings_leave:
                dialog.dismissDialog();
                dismissDialog(dialog.getScreenTrigger());
                break;
            // Stay: the edits remain pending and Save stays enabled. Any other button id does
            // nothing here.
            case R.id.d_save_push_settings_stay:
                dialog.dismissDialog();
                break;
        }
    };

    /**
     * Any toggle enables Save. Nothing compares it with the loaded state, so switching a section
     * off and on again still leaves Save enabled.
     */
    private final PushNotificationSectionsRecyclerAdapter.IPushNotificationSectionInteractionListener mSectionListener =
            (pushSectionBean, isChecked) -> mPresenter.enableOrDisableSaveButton(mBtnSave, true);

    private final SingleObserver<Response<okhttp3.ResponseBody>> mTagsApiObserver = new SingleObserver<Response<okhttp3.ResponseBody>>() {
        @Override
        public void onSubscribe(io.reactivex.disposables.Disposable d) {
            // Adding the subscription means that disposing mCompositeDisposable also drops this
            // call's result.
            mCompositeDisposable.add(d);
        }

        @Override
        public void onSuccess(Response<okhttp3.ResponseBody> response) {
            // The fragment may have been detached while the request ran; without a context no view
            // is touched.
            if (getContext() == null) {
                return;
            }
            // An HTTP error status still arrives through onSuccess, so it is checked here, and
            // nothing is stored in that case.
            if (!response.isSuccessful()) {
                onSaveFailed();
                return;
            }
            // The sections are stored only once the push service has the new tags.
            final Context appContext = getContext().getApplicationContext();
            // Copied into a local so the background action keeps this list even if loadData
            // assigns a new one before it runs.
            final List<PushSegmentBean> savedSegments = mSegments;
            // Runs on a new thread and is not added to mCompositeDisposable. A failure is only
            // logged, while the lines below already report success on screen.
            Completable.fromAction(() -> PushNotificationUtils.getInstance().storeUpdatedTagsInDatabase(appContext, savedSegments))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                    .subscribe(() -> {
                    }, throwable -> Log.e(SingleJournalPushNotificationsFragment.class.getName(),
                            "RxError on storeUpdatedTagsInDatabase : " + throwable.getMessage(), throwable));
            mPresenter.hideSaveOverlay();
            mPresenter.showProgress(false, mPbSections);
            // The stored state now matches the switches, so there is nothing left to save.
            mPresenter.enableOrDisableSaveButton(mBtnSave, false);
            UIUtils.showSnackBar(getContext(), mBtnSave, R.string.save_push_settings_saved_confirmation, -1,
                    mPresenter.getThemeModel().getColorAccent());
        }

        @Override
        public void onError(Throwable e) {
            Log.e(this.getClass().getName(), "RxError on mTagsApiObserver in " + this.getClass().getSimpleName() + " : " + e.getMessage(), e);
            // On a detached fragment the error is only logged.
            if (getContext() != null) {
                onSaveFailed();
            }
        }
    };

    public SingleJournalPushNotificationsFragment() {
        // Required empty public constructor
    }

    /**
     * @param isOpenedFromMultiJournalHome true when opened from the multi-journal push settings;
     *                                     the screen then uses the app theme like its host
     * @param journalName                  the journal's name, for analytics
     * @param journalIssn                  the journal whose sections are shown
     */
    public static SingleJournalPushNotificationsFragment newInstance(boolean isOpenedFromMultiJournalHome,
                                                                     String journalName, String journalIssn) {
        SingleJournalPushNotificationsFragment fragment = new SingleJournalPushNotificationsFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_PARAM_IS_MULTI_JOURNAL_HOME, isOpenedFromMultiJournalHome);
        args.putString(ARG_PARAM_JOURNAL_NAME, journalName);
        args.putString(ARG_PARAM_JOURNAL_ISSN, journalIssn);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments the flag stays false and both strings stay null.
            isOpenedFromMultiJournalHome = getArguments().getBoolean(ARG_PARAM_IS_MULTI_JOURNAL_HOME);
            mJournalName = getArguments().getString(ARG_PARAM_JOURNAL_NAME);
            mJournalIssn = getArguments().getString(ARG_PARAM_JOURNAL_ISSN);
        }
        // getContext() is read here, after attach. When the fragment is opened from the
        // multi-journal home, the presenter gets null instead of the ISSN.
        mPresenter = new SingleJournalPushNotificationPresenter(getContext(),
                isOpenedFromMultiJournalHome ? null : mJournalIssn);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_multi_journal_push_notifications, container, false);
        // Binds the annotated fields and the @OnCheckedChanged and @OnClick handlers before the
        // theme and adapter setup below use them.
        ButterKnife.bind(this, view);
        setupViewsBasedOnTheme();
        initAdapter();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading starts once the views are bound, because it sets the switches and labels.
        loadData();
        onSendAnalyticsForScreen();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Every return from hidden reloads. That also resets isDialogDismissed, hides and disables
        // Save, and replaces mSegments, so unsaved edits are dropped.
        if (!hidden) {
            reloadPushNotificationScreen();
        }
    }

    @Override
    public void onSendAnalyticsForScreen() {
        // Skipped while detached.
        if (getContext() != null) {
            AnalyticsManager.getInstance().tagSingleJournalPushNotification(getContext().getApplicationContext(),
                    mJournalName, mJournalIssn);
        }
    }

    /**
     * Holds back the back press while there are unsaved changes and asks about them.
     */
    @Override
    public boolean onBackPressed() {
        // Returning false keeps the host from leaving, and true lets the back press go on. Once
        // the user chose to leave, isDialogDismissed stops later presses from asking again until
        // loadData resets it.
        if (mPresenter.isSaveButtonEnabled() && !isDialogDismissed) {
            displaySaveDialog(BACK_PRESS, mDialogButtonListener);
            return false;
        }
        return true;
    }

    /**
     * Asks whether to leave without saving; screenTrigger is kept in the dialog so the listener
     * knows where to go.
     */
    public void displaySaveDialog(int screenTrigger, CustomDialog.OnDialogButtonClickListener dialogButtonClickListener) {
        CustomDialog customDialog = new CustomDialog(getContext(), screenTrigger);
        customDialog.setThemeModel(mPresenter.getThemeModel());
        customDialog.setOnDialogButtonClickListener(dialogButtonClickListener);
        customDialog.showDialog(10, null, null);
    }

    /**
     * Reloads the settings, for example after the push service changed the stored sections.
     * Only a shown fragment reloads.
     */
    public void reloadPushNotificationScreen() {
        // isVisible is false while the fragment is hidden, so a hidden fragment waits for
        // onHiddenChanged to reload.
        if (isAdded() && isVisible()) {
            loadData();
        }
    }

    @OnCheckedChanged(R.id.switch_app_push_alerts)
    void onCheckedChangeOfAppPushNotificationSwitch(SwitchCompat switchCompat, boolean isChecked) {
        // The listener sits on the switch itself, so this also runs whenever code changes the
        // checked state, not only on taps.
        mPresenter.handleStateOfAppPushNotificationSwitchOnUserInteraction(isChecked, mAutoDownloadsWifiSwitch,
                mAutoDownloadsWifiLabel);
        // The section switches follow the app-wide switch.
        mAdapter.enableOrDisableAllSwitches(isChecked);
    }

    @OnCheckedChanged(R.id.switch_auto_downloads_wifi)
    void onCheckedChangeOfAutoDownloadWifiOnlySwitch(SwitchCompat switchCompat, boolean isChecked) {
        mPresenter.handleStateOfDownloadWifiOnlySwitchOnUserInteraction(isChecked, mAutoDownloadSwitchInfoLabel);
    }

    @OnClick(R.id.btn_save_multi_journal_push_preferences)
    void onSaveButtonClicked() {
        // A disabled Save means there are no pending edits, and a detached fragment cannot show
        // the result, so nothing is sent.
        if (!mPresenter.isSaveButtonEnabled() || getContext() == null || getActivity() == null) {
            return;
        }
        // Without a network the changes stay pending for a later attempt.
        if (!AppUtils.checkNetwork(getActivity())) {
            UIUtils.showSnackBar(getActivity(), mBtnSave, R.string.error_check_your_connection, -1,
                    mPresenter.getThemeModel().getColorAccent());
            return;
        }

        // Disabling Save at once stops a second tap from sending again while this request runs;
        // onSaveFailed enables it again.
        mPresenter.enableOrDisableSaveButton(mBtnSave, false);
        mPresenter.showProgress(true, mPbSections);
        mPresenter.showSaveOverlay(getContext());
        // Moves the spinner to the top of its parent's drawing order, after the overlay was shown.
        mPbSections.bringToFront();

        final Context appContext = getContext().getApplicationContext();
        // Taken on the main thread from mSegments, whose beans already hold the switch edits.
        final List<String> journalTags = mPresenter.fetchEnabledSectionsList(mSegments);
        // The push service replaces all tags of the device, so the enabled sections of the other
        // journals are sent along unchanged.
        mCompositeDisposable.add(Single.fromCallable(() -> addEnabledSectionsOfOtherJournals(appContext, journalTags))
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(tags -> PushNotificationUtils.getInstance().callApiToPushTagsOnUAServer(appContext, tags,
                        mTagsApiObserver, true),
                        throwable -> {
                            Log.e(getClass().getName(), "RxError on onSaveButtonClicked in " + getClass().getSimpleName()
                                    + " : " + throwable.getMessage(), throwable);
                            // A failure while reading the other journals' sections counts as a
                            // failed save, so the edits stay pending.
                            onSaveFailed();
                        }));
    }

    /**
     * Runs on a background thread: reads the stored sections of all journals.
     */
    private List<String> addEnabledSectionsOfOtherJournals(Context context, List<String> journalTags) {
        // Copies the list so journalTags itself is not changed. Example: this journal gives [s1],
        // and storage holds s1 (this journal, enabled), t1 (other journal, enabled) and t2 (other
        // journal, disabled); the result is [s1, t1]. Stored rows of this journal are skipped, so
        // only the in-memory state counts for it.
        List<String> tags = new ArrayList<>(journalTags);
        for (PushNotificationSectionModel sectionModel : PushNotificationHelper.getJournalsWithPushNotificationsPreferencesData(context)) {
            if (sectionModel.isEnabled() && !mJournalIssn.equals(sectionModel.getJournalIssn())) {
                tags.add(sectionModel.getSectionId());
            }
        }
        return tags;
    }

    /**
     * The user left without saving: back goes on, or the chosen tab of the home opens.
     */
    private void dismissDialog(int screenTrigger) {
        // Set before navigating, so the back press below passes onBackPressed's check instead of
        // asking again.
        isDialogDismissed = true;
        mPresenter.enableOrDisableSaveButton(mBtnSave, false);
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (screenTrigger == BACK_PRESS) {
            activity.onBackPressed();
            return;
        }
        // Triggers outside 3 to 7, other than back, end here with the edits dropped and no
        // navigation.
        if (screenTrigger < BOTTOM_NAV_BUTTON_JOURNAL || screenTrigger > BOTTOM_NAV_BUTTON_BOOKMARKS) {
            return;
        }
        int tabPosition = screenTrigger - BOTTOM_NAV_BUTTON_JOURNAL;
        // Only the two home activities have the tab listeners; under any other host nothing opens.
        if (activity instanceof JournalHomeScreenActivity) {
            ((JournalHomeScreenActivity) activity).mOnJournalBottomNavItemSelectedListener.onItemSelected(tabPosition);
        } else if (activity instanceof MultiJournalHomeScreenActivity) {
            ((MultiJournalHomeScreenActivity) activity).mOnMultiJournalBottomNavItemSelectedListener.onItemSelected(tabPosition);
        }
    }

    private void initAdapter() {
        mRvSections.setLayoutManager(new LinearLayoutManager(getContext()));
        mRvSections.setHasFixedSize(false);
        // Starts with an empty list and the app switch's state at this moment; onDataAvailable
        // sets both again once the data arrives.
        mAdapter = new PushNotificationSectionsRecyclerAdapter(new ArrayList<>(), mPresenter.getThemeModel(),
                mSectionListener, mAppPushAlertsSwitch.isChecked());
        mRvSections.setAdapter(mAdapter);
    }

    private void loadData() {
        // The switches are restored from the preferences before the sections arrive.
        mPresenter.handleAppAlertSwitchState(mAppPushAlertsSwitch);
        mPresenter.handleDownloadWifiOnlySwitchState(mAutoDownloadsWifiSwitch, mAutoDownloadSwitchInfoLabel);
        // Save stays hidden until sections arrive, so a reload cannot save the previous list.
        mPresenter.handleSaveButtonVisibility(false, mBtnSave);
        // A fresh load clears the left-without-saving mark, so back asks again after new edits.
        isDialogDismissed = false;
        UIUtils.showProgress(true, getContext(), mLlSections, mPbSections);
        // Results are moved to the main thread because onDataAvailable touches views. The
        // presenter decides which thread does the loading.
        mCompositeDisposable.add(mPresenter.getSegmentAndSectionData(mJournalIssn)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::onDataAvailable, throwable -> {
                    Log.e(this.getClass().getName(), "RxError on loadData in " + this.getClass().getSimpleName() + " : "
                            + throwable.getMessage(), throwable);
                    // On a load error the spinner goes away, but the content and Save keep
                    // whatever state they had.
                    UIUtils.showProgress(false, getContext(), mLlSections, mPbSections);
                }));
    }

    private void onDataAvailable(List<PushSegmentBean> segments) {
        UIUtils.showProgress(false, getContext(), mLlSections, mPbSections);
        // Without sections there is nothing to set and nothing to save.
        if (segments == null || segments.isEmpty()) {
            mPresenter.handleSaveButtonVisibility(false, mBtnSave);
            mLlContent.setVisibility(View.GONE);
            return;
        }
        mPresenter.handleSaveButtonVisibility(true, mBtnSave);
        mLlContent.setVisibility(View.VISIBLE);
        // Freshly loaded sections have no pending edits.
        mPresenter.enableOrDisableSaveButton(mBtnSave, false);
        // The loaded list itself is kept, not a copy, so the adapter rows and the save path share
        // the same beans.
        mSegments = segments;
        // The flag is updated before swapAdapter, so the rebuild binds every switch with the
        // current app-wide state.
        mAdapter.enableOrDisableAllSwitches(mAppPushAlertsSwitch.isChecked());
        mAdapter.swapAdapter(segments);
    }

    /**
     * The changes stay pending, so the user can try again.
     */
    private void onSaveFailed() {
        // Undoes what onSaveButtonClicked set up: the overlay, the spinner and the disabled Save.
        mPresenter.hideSaveOverlay();
        mPresenter.showProgress(false, mPbSections);
        mPresenter.enableOrDisableSaveButton(mBtnSave, true);
        UIUtils.showSnackBar(getContext(), mRlMainView, getString(R.string.error_exception_Segmentation), -1,
                mPresenter.getThemeModel().getColorAccent());
    }

    private void setupViewsBasedOnTheme() {
        // Color.parseColor throws on a theme color it cannot read, which would stop onCreateView.
        mPbSections.getIndeterminateDrawable().setColorFilter(Color.parseColor(mPresenter.getThemeModel().getColorAccent()),
                PorterDuff.Mode.MULTIPLY);
        mPresenter.setThemeForSwitchComponent(mAppPushAlertsSwitch);
        mPresenter.setThemeForSwitchComponent(mAutoDownloadsWifiSwitch);
    }
}
