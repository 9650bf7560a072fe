package com.valronor.stmj.jat.newsstand.amgp.multijournal.presenter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.valronor.stmj.jat.newsstand.amgp.ConfigHelper;
import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.accesscontrol.LoginIpAccessController;
import com.valronor.stmj.jat.newsstand.amgp.analytics.AnalyticsManager;
import com.valronor.stmj.jat.newsstand.amgp.api.content.ContentServiceFactory;
import com.valronor.stmj.jat.newsstand.amgp.app.AppConfigModel;
import com.valronor.stmj.jat.newsstand.amgp.bean.AdDetail;
import com.valronor.stmj.jat.newsstand.amgp.deeplink.DeepLinkScreenId;
import com.valronor.stmj.jat.newsstand.amgp.deeplink.bean.DeepLinkInfoModel;
import com.valronor.stmj.jat.newsstand.amgp.explore.helper.ExploreHelper;
import com.valronor.stmj.jat.newsstand.amgp.explore.view.ExploreMultiJournalFragment;
import com.valronor.stmj.jat.newsstand.amgp.medicalalerts.model.MedicalAlertCentralModel;
import com.valronor.stmj.jat.newsstand.amgp.multijournal.view.MultiJournalHomeScreenActivity;
import com.valronor.stmj.jat.newsstand.amgp.multijournal.view.MultiJournalHomeScreenFragment;
import com.valronor.stmj.jat.newsstand.amgp.notes.view.MultiJournalNotesFragment;
import com.valronor.stmj.jat.newsstand.amgp.providers.JBSMSharedPreference;
import com.valronor.stmj.jat.newsstand.amgp.readinglist.view.MultiJournalReadingListFragment;
import com.valronor.stmj.jat.newsstand.amgp.rss.view.MedicalAlertMediaListFragment;
import com.valronor.stmj.jat.newsstand.amgp.search.view.SearchFragment;
import com.valronor.stmj.jat.newsstand.amgp.theme.ThemeHelper;
import com.valronor.stmj.jat.newsstand.amgp.theme.model.ThemeModel;
import com.valronor.stmj.jat.newsstand.amgp.utils.AppUtils;
import com.valronor.stmj.jat.newsstand.amgp.utils.UIUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Maybe;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.Single;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;

public class MultiJournalPresenter {

    private Context mContext;
    private int bookmarkedJournalCount = 0;
    private AppConfigModel mAppConfigModel = new AppConfigModel();
    private boolean mShouldRemindForUpgradeVersion = true;
    private ThemeModel mAppThemeModel = new ThemeModel();
    private boolean mIsFromPushNotificationDeepLink = false;
    private DeepLinkInfoModel mDeepLinkInfoModel;
    private int mUnreadAnnouncementCounts = 0;
    private boolean isDisplayRssBadge = false;
    private int selectedTab = -1;

    /**
     * To construct a new instance of MultiJournalPresenter class
     * @param context context of the activity
     */
    public MultiJournalPresenter(Context context) {
        mContext = context;
        // The theme is read once, when the presenter is built. Later theme changes reach this
        // presenter only through setAppThemeModel.
        setAppThemeModel(ThemeHelper.getInstance().getAppThemeModel());
    }

    /**
     * Common method to handle the logic of displaying BannerAd View for phone and tablet app
     * @param adLayout view in which the AdView will be displayed
     */
    private void displayBannerAdView(LinearLayout adLayout) {
        // Both banner ids are saved before the availability check, so they are stored even when no
        // ad is shown.
        JBSMSharedPreference.INSTANCE.saveBannerAdPhonePortrait(mContext, getAppConfigModel().getAdPhonePortraitBannerAd());
        JBSMSharedPreference.INSTANCE.saveBannerAdTabletPortrait(mContext, getAppConfigModel().getAdTabletPortraitBannerAd());
        PublisherAdView publisherAdview = AppUtils.getPublisherAdview(mContext);
        AdDetail adDetail = AppUtils.getAdIdOnConfiguration(mContext, AdDetail.AdType.AD_TYPE_BANNER, AdDetail.AdLevel.AD_LEVEL_APP);
        // When no banner is configured, the layout is hidden and no ad view or listener is
        // attached.
        if (!adDetail.isAvailable()) {
            adLayout.setVisibility(View.GONE);
            return;
        }
        // Existing children are removed first, so repeated calls replace the ad view instead of
        // stacking a new one each time.
        adLayout.removeAllViews();
        publisherAdview.setAdUnitId(adDetail.getAdId());
        publisherAdview.setAdSizes(adDetail.getAdSizes());
        adLayout.addView(publisherAdview);
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
        publisherAdview.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Closing the ad goes through the same delayed visibility check as a fresh load.
                adLayout.setVisibility(View.GONE);
                loadAdAfterDelay(adLayout);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                // A failed load leaves the layout hidden, and nothing here schedules another
                // attempt.
                adLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                // A loaded ad stays hidden until the delayed check below decides whether the
                // current screen may show it.
                adLayout.setVisibility(View.GONE);
                loadAdAfterDelay(adLayout);
            }
        });
        publisherAdview.loadAd(adRequest);
    }

    /**
     * Handle OnActivityResult event for fragments
     * @param currentFragment top fragment to be updated
     * @param requestCode request code
     * @param resultCode result code
     * @param data intent data
     */
    private void handleFragmentOnActivityResult(Fragment currentFragment, int requestCode, int resultCode, Intent data) {
        // Only the medical alert list receives the raw result; the other screens just refresh
        // their content.
        if (currentFragment instanceof SearchFragment) {
            ((SearchFragment) currentFragment).onUpdateSearchChildFragment();
        } else if (currentFragment instanceof MultiJournalNotesFragment) {
            ((MultiJournalNotesFragment) currentFragment).updateNotesFragment();
        } else if (currentFragment instanceof MultiJournalReadingListFragment) {
            ((MultiJournalReadingListFragment) currentFragment).updateReadingListFragment();
        } else if (currentFragment instanceof ExploreMultiJournalFragment) {
            ((ExploreMultiJournalFragment) currentFragment).updateExploreScreenFragments();
        } else if (currentFragment instanceof MultiJournalHomeScreenFragment) {
            ((MultiJournalHomeScreenFragment) currentFragment).updateMultiJournalFragment();
        } else if(currentFragment instanceof MedicalAlertMediaListFragment) {
            ((MedicalAlertMediaListFragment) currentFragment).onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Common method to handle the logic of loading AdView after a certain delay
     * @param adLayout view to be displayed
     */
    private void loadAdAfterDelay(LinearLayout adLayout) {
        // This cast requires mContext to be a MultiJournalHomeScreenActivity. The fragment is
        // taken at call time, not when the delay ends. If the user navigates during the second,
        // the check still refers to the earlier fragment.
        final Fragment fragment = ((MultiJournalHomeScreenActivity) mContext).getLastStackedFragment();
        // The Explore test runs 1000 ms after the call, and the result is applied to the view
        // afterwards.
        Single.fromCallable(() -> fragment instanceof ExploreMultiJournalFragment)
                .delay(1000, TimeUnit.MILLISECONDS).subscribeOn(io.reactivex.schedulers.Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSingleObserver<Boolean>() {
                    @Override
                    public void onError(Throwable e) {
                        // An error only logs and disposes, so the layout keeps whatever visibility
                        // it had, which after a load is hidden.
                        Log.e(this.getClass().getName(), "RxError on loadAdAfterDelay in " + getClass().getSimpleName() + " : " + e.getMessage(), e);
                        dispose();
                    }

                    @Override
                    public void onSuccess(Boolean isExploreMultiJournalFragment) {
                        try {
                            // The banner is shown only when the captured fragment is not the
                            // Explore screen and is still visible; otherwise it stays hidden.
                            adLayout.setVisibility((!isExploreMultiJournalFragment && fragment.isVisible()) ? View.VISIBLE : View.GONE);
                        } finally {
                            // Disposing in finally releases the observer even if the visibility
                            // update throws.
                            dispose();
                        }
                    }
                });
    }

    /**
     * To show upgrade alert dailog with alert dialog screen title and message
     * @param title updated title for alert dialog screen
     * @param message updated description for alert dialog screen
     */
    private void showUpgradeAlert(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AppThemeAlertDialog);
        builder.setTitle(title);
        builder.setMessage(message)
                .setPositiveButton(R.string.text_upgrade, (dialog, which) -> {
                    // Choosing upgrade turns off further reminders before leaving for the store,
                    // so returning to the app does not prompt again.
                    setShouldRemindForUpgradeVersion( false);
                    Uri marketUri = Uri.parse(mContext.getString(R.string.text_upgrade_playstore_url, mContext.getPackageName()));
                    Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
                    // The store page opens as its own document and task and is not kept in
                    // history. Back then returns to this app rather than to a leftover store
                    // screen.
                    marketIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                    try {
                        mContext.startActivity(marketIntent);
                    } catch(ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                })
                .setNegativeButton(R.string.text_remind_later, (dialog, which) -> setShouldRemindForUpgradeVersion(true))
                .setOnCancelListener(dialog -> setShouldRemindForUpgradeVersion(false));
        // The dialog button text uses the theme accent colour, so getColorAccent must be a string
        // that Color.parseColor accepts, or this throws.
        UIUtils.displayAlertDialogWithThemeButtonTextColor(builder, Color.parseColor(getAppThemeModel().getColorAccent()));
    }

    /**
     * Get medical alerts
     * @return K object of Medical Alert model
     */
    public Maybe<List<MedicalAlertCentralModel>> callMedicalAlertsForBadge() {
        // When the feed central is turned off, no service call is made and an empty list is
        // emitted, so the badge logic sees no alerts.
        if (JBSMSharedPreference.INSTANCE.isAppFeedCentralShow(mContext)) {
            return ContentServiceFactory.getFeedAppService().process(mContext.getApplicationContext());
        }
        return Maybe.just(Collections.emptyList());
    }

    /**
     * To clear the DeepLink Data
     */
    public void clearDeepLinkData(Intent intent) {
        // With an intent, the deep link data is cleared only when it targets the medical alert
        // feed screen; other deep links are left as they are.
        if (intent != null) {
            DeepLinkInfoModel deepLinkInfoModel = intent.getParcelableExtra(mContext.getString(R.string.EXTRA_DEEP_LINK_INFO));
            if (deepLinkInfoModel != null && deepLinkInfoModel.getDeepLinkScreenId() == DeepLinkScreenId.MEDICAL_ALERT_FEED_CENTRAL_APP) {
                AppUtils.clearDeepLinkIntentData(mContext, intent);
                setDeepLinkInfoModel(null);
            }
        } else {
            // A null intent always clears the stored deep link, which also resets the push
            // notification flag.
            setDeepLinkInfoModel(null);
        }
    }

    /**
     * To show Update Version dialog if it is not came from push notification deep link
     */
    public void displayUpdateVersionDialog() {
        // The upgrade prompt is suppressed while the screen was opened from a push notification
        // deep link.
        if (getAppConfigModel() != null && !isFromPushNotificationDeepLink()) {
            final int appVersionNo = AppUtils.getVersionNo(mContext);
            final String availableVersion = getAppConfigModel().getUpdateVersion();
            // A blank update version means no prompt, whatever the reminder flag says.
            if (isShouldRemindForUpgradeVersion() && StringUtils.isNotBlank(availableVersion)) {
                if (AppUtils.isUpgradeAvailable(appVersionNo, availableVersion)) {
                    showUpgradeAlert(getAppConfigModel().getUpdateTitle(), getAppConfigModel().getUpdateDesc());
                }
            }
        }
    }

    /**
     * Get Z object of App Config model data
     * @return z object of App Config model data
     */
    public Single<AppConfigModel> getAppConfigData() {
        // The lambda defers reading the config until subscription, so the read happens on the
        // scheduler chosen here rather than on the caller's thread.
        return Single.fromCallable(() -> new ConfigHelper().getAppConfigData(mContext))
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread());
    }

    /**
     * Get the App Config model
     * @return App Config model object
     */
    public AppConfigModel getAppConfigModel() {
        return mAppConfigModel;
    }

    /**
     * Get the App Theme model
     * @return App Theme model object
     */
    public ThemeModel getAppThemeModel() {
        return mAppThemeModel;
    }

    /**
     * Get the Bookmark Journal Count
     * @return Bookmarked Journal Count
     */
    public int getBookmarkedJournalCount() {
        return bookmarkedJournalCount;
    }

    /**
     * Get DeepLinkInfo model
     * @return object of DeepLinkInfo model
     */
    public DeepLinkInfoModel getDeepLinkInfoModel() {
        return mDeepLinkInfoModel;
    }

    /**
     * Get selected tab
     * @return The selected tab
     */
    public int getSelectedTab() {
        return selectedTab;
    }

    /**
     * Get Unread Announcement Count
     * @return Unread Announcement Count
     */
    public Single<Integer> getUnreadAnnouncementCount() {
        // Java evaluates this argument immediately, so the announcement count is read on the
        // calling thread when the method is called. Only later delivery moves to the scheduler.
        return Single.just(new ExploreHelper().getAnnouncementCountFromCursor(mContext.getApplicationContext()))
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread());
    }

    /**
     * Get UnRead Announcement Counts
     * @return Number of unread announcements
     */
    public int getUnreadAnnouncementCounts() {
        return mUnreadAnnouncementCounts;
    }

    /**
     * Handling the actions when User clicks back button
     * @param context context of the home screen activity
     */
    public void handleBackPress(Context context) {
        // The count comes from the activity's support fragment manager. An empty back stack
        // means the user is leaving the home screen, so the access controller's pending work is
        // disposed.
        int fragmentsCount = ((MultiJournalHomeScreenActivity)context).getSupportFragmentManager().getBackStackEntryCount();
        if (fragmentsCount == 0) {
           LoginIpAccessController.getInstance().disposeCompositeDisposable();
        }
    }

    /**
     * Handling the OnActivityResult for fragments
     * @param fragManager fragment manager holding the current fragment
     * @param requestCode request code
     * @param resultCode result code
     * @param data intent data
     */
    public void handleOnActivityResult(FragmentManager fragManager, int requestCode, int resultCode, Intent data) {
        Fragment currentFragment;
        // With a non-empty back stack, the fragment of the top entry receives the result.
        // Otherwise it goes to the fragment in containerMultiJournal. A missing fragment silently
        // drops the result.
        if (fragManager.getBackStackEntryCount() > 0) {
            currentFragment = fragManager.findFragmentByTag(fragManager.getBackStackEntryAt(fragManager.getBackStackEntryCount() - 1).getName());
            if (currentFragment == null) {
                return;
            }
        } else {
            currentFragment = fragManager.findFragmentById(R.id.containerMultiJournal);
            if (null == currentFragment) {
                return;
            }
        }
        handleFragmentOnActivityResult(currentFragment, requestCode, resultCode, data);
    }

    /**
     * To check whether Rss Badge is to be shown
     * @return whether Rss Badge is to be shown
     */
    public boolean isDisplayRssBadge() {
        return isDisplayRssBadge;
    }

    /**
     * To check whether it is call from push notification
     * @return A boolean to know its call from push notification
     */
    public boolean isFromPushNotificationDeepLink() {
        return mIsFromPushNotificationDeepLink;
    }

    /**
     * To check whether User should be redirected to Explore Section
     * @return A boolean to know whether user should be directed to Explore Section
     */
    public boolean isNavigateToExploreSection() {
        // This relies on the flag being set through setDeepLinkInfoModel, which keeps it true only
        // while a model is present.
        return isFromPushNotificationDeepLink()
                && getDeepLinkInfoModel().getDeepLinkScreenId() == DeepLinkScreenId.MEDICAL_ALERT_FEED_CENTRAL_APP;
    }

    /**
     * This method will check whether the RSS feeds are available or not.
     * @return z object of boolean to know whether RSS feeds are available or not.
     */
    public Single<Boolean> isRssEntriesAvailable() {
        // As above, the availability check runs right away on the caller's thread, not at
        // subscription.
        return Single.just(new ConfigHelper().isRssEntriesAvailable(mContext.getApplicationContext()))
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread());
    }

    /**
     * To check a remind me later for upgrade version
     * @return A boolean to remind me later for upgrade version
     */
    public boolean isShouldRemindForUpgradeVersion() {
        return mShouldRemindForUpgradeVersion;
    }

    /**
     * Common method to handle the logic of loading BannerAd View for phone and tablet app
     * @param adLayout view in which the AdView will be displayed
     */
    public void loadBannerAd(LinearLayout adLayout) {
        // When offline, the banner area is hidden. The other early returns below leave its
        // visibility unchanged.
        if (!AppUtils.checkNetwork(mContext)) {
            adLayout.setVisibility(View.GONE);
            return;
        }
        if (getAppConfigModel() == null) {
            return;
        }
        // Phone and tablet each need their own portrait banner id. If the one for the current
        // device is blank, no ad is requested.
        if (AppUtils.isTablet(mContext) && StringUtils.isBlank(getAppConfigModel().getAdTabletPortraitBannerAd())) {
            return;
        }
        if (!AppUtils.isTablet(mContext) && StringUtils.isBlank(getAppConfigModel().getAdPhonePortraitBannerAd())) {
            return;
        }
        displayBannerAdView(adLayout);
    }

    /**
     * To send Analytics for the Multi Journal Explore Section
     */
    public void sendAnalyticsExploreSection(Context mContext) {
        AnalyticsManager.getInstance().tagMultiJournalExploreScreen(mContext);
    }

    /**
     * To send Journal Favorite Analytics
     * @param bookMarkFlag Flag to know whether Journal Favorite analytics is to be sent
     */
    public void sendJournalFavorite(Context context, boolean bookMarkFlag) {
        AnalyticsManager.getInstance().tagFilterFavoriteJournal(context, bookMarkFlag);
    }

    /**
     * To send Analytics for the Multi Journal Screen
     */
    public void sendMultiJournalScreenAnalytics(Context mContext) {
        AnalyticsManager.getInstance().tagMultiJournalScreen(mContext);
    }

    /**
     * Set the App Configuration Model
     */
    public void setAppConfigModel(AppConfigModel appConfigModel) {
        this.mAppConfigModel = appConfigModel;
    }

    /**
     * To set the App Theme Model
     */
    public void setAppThemeModel(ThemeModel themeModel) {
        this.mAppThemeModel = themeModel;
    }

    /**
     * To set the Bookmarked Journal Count
     * @param bookmarkeJournalCount the bookmarked journal count
     */
    public void setBookmarkedJournalCount(int bookmarkeJournalCount) {
        this.bookmarkedJournalCount = bookmarkeJournalCount;
    }

    /**
     * To set the DeepLinkInfo model
     */
    public void setDeepLinkInfoModel(DeepLinkInfoModel deepLinkInfoModel) {
        this.mDeepLinkInfoModel = deepLinkInfoModel;
        // The push notification flag is derived from the model here so the two stay in sync.
        // Passing null clears both.
        setFromPushNotificationDeepLink(this.mDeepLinkInfoModel != null);
    }

    /**
     * Display Rss Badge on Explore Section
     * @param displayRssBadge A boolean value to know whether RSS feeds are available or not.
     */
    public void setDisplayRssBadge(boolean displayRssBadge) {
        isDisplayRssBadge = displayRssBadge;
    }

    /**
     * To set whether it came from push notification deep link
     * @param fromPushNotificationDeepLink  A boolean flag to know whether request is from push notification deep link
     */
    public void setFromPushNotificationDeepLink(boolean fromPushNotificationDeepLink) {
        mIsFromPushNotificationDeepLink = fromPushNotificationDeepLink;
    }

    /**
     * To set the selected tab
     */
    public void setSelectedTab(int selectedTab) {
        this.selectedTab = selectedTab;
    }

    /**
     * To set whether the user should be reminded for the upgrade version
     * @param shouldRemindForUpgradeVersion  A boolean value to know whether the user should be reminded to upgrade
     */
    public void setShouldRemindForUpgradeVersion(boolean shouldRemindForUpgradeVersion) {
        mShouldRemindForUpgradeVersion = shouldRemindForUpgradeVersion;
    }

    /**
     * Set Unread Announcement Counts
     * @param unreadAnnouncementCounts Number of Announcements
     */
    public void setUnreadAnnouncementCounts(int unreadAnnouncementCounts) {
        mUnreadAnnouncementCounts = unreadAnnouncementCounts;
    }

    /**
     * To start AnalyticsManager's tracking
     * @param start A boolean to know whether start tracking is required
     */
    public void startAnalyticsTracking(boolean start) {
        // True resumes and false pauses the analytics manager's tracking, so this should be called
        // from the matching lifecycle callbacks.
        if (start) {
            AnalyticsManager.getInstance().onResume();
        } else {
            AnalyticsManager.getInstance().onPause();
        }
    }

    /**
     * Update the RSS feeds in DB if required
     * @param forcefullyUpdate A boolean value to check whether RSS Feed updation has to be done forcefully
     */
    public void updateRssEntriesInDb(boolean forcefullyUpdate) {
        // The application context is passed, so the helper keeps no reference to the activity.
        new ConfigHelper().updateRssEntriesInDb(mContext.getApplicationContext(), forcefullyUpdate);
    }
}
