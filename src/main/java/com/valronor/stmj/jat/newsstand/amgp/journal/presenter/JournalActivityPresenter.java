/*
 * Holds the state behind the journal home screen: the navigation model, theme, journal record, app
 * config, ad config, deep-link info and badge flags. It offers background loaders for that data as
 * RxJava sources scheduled on new threads, and the caller observes them and stores the results
 * through the setters. It also does UI work for the activity: it shows a banner ad whose
 * visibility is checked again one second after it loads or closes, prompts for an upgrade when the
 * configured version is newer, and passes activity results to the fragment on top. The ad-delay
 * path casts the stored context to JournalHomeScreenActivity, so the context must be that
 * activity. Setting a navigation model also replaces the theme with the one for its ISSN.
 */
package com.valronor.stmj.jat.newsstand.amgp.journal.presenter;

import androidx.fragment.app.FragmentManager;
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

import com.valronor.stmj.jat.newsstand.amgp.ConfigHelper;
import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.accesscontrol.LoginIpAccessController;
import com.valronor.stmj.jat.newsstand.amgp.analytics.AnalyticsManager;
import com.valronor.stmj.jat.newsstand.amgp.api.JournalHelper;
import com.valronor.stmj.jat.newsstand.amgp.api.content.ContentServiceFactory;
import com.valronor.stmj.jat.newsstand.amgp.app.AppConfigModel;
import com.valronor.stmj.jat.newsstand.amgp.articleinpress.view.ArticleInPressFragment;
import com.valronor.stmj.jat.newsstand.amgp.bean.AdDetail;
import com.valronor.stmj.jat.newsstand.amgp.bean.model.JournalBean;
import com.valronor.stmj.jat.newsstand.amgp.database.DatabaseQueries;
import com.valronor.stmj.jat.newsstand.amgp.deeplink.DeepLinkScreenId;
import com.valronor.stmj.jat.newsstand.amgp.deeplink.bean.DeepLinkInfoModel;
import com.valronor.stmj.jat.newsstand.amgp.download.ContentDownloadHelper;
import com.valronor.stmj.jat.newsstand.amgp.explore.helper.ExploreHelper;
import com.valronor.stmj.jat.newsstand.amgp.explore.view.ExploreSingleJournalFragment;
import com.valronor.stmj.jat.newsstand.amgp.issue.allissues.view.AllIssuesFragment;
import com.valronor.stmj.jat.newsstand.amgp.issue.toc.view.TocFragment;
import com.valronor.stmj.jat.newsstand.amgp.journal.model.JournalAdsConfigModel;
import com.valronor.stmj.jat.newsstand.amgp.journal.model.JournalNavigationModel;
import com.valronor.stmj.jat.newsstand.amgp.journal.view.JournalFragment;
import com.valronor.stmj.jat.newsstand.amgp.journal.view.JournalHomeScreenActivity;
import com.valronor.stmj.jat.newsstand.amgp.medicalalerts.model.MedicalAlertCentralModel;
import com.valronor.stmj.jat.newsstand.amgp.mostread.view.MostReadFragment;
import com.valronor.stmj.jat.newsstand.amgp.notes.view.SingleJournalNotesFragment;
import com.valronor.stmj.jat.newsstand.amgp.providers.JBSMSharedPreference;
import com.valronor.stmj.jat.newsstand.amgp.readinglist.view.SingleJournalReadingListFragment;
import com.valronor.stmj.jat.newsstand.amgp.rss.view.MedicalAlertMediaListFragment;
import com.valronor.stmj.jat.newsstand.amgp.search.view.SearchFragment;
import com.valronor.stmj.jat.newsstand.amgp.theme.ThemeHelper;
import com.valronor.stmj.jat.newsstand.amgp.theme.model.ThemeModel;
import com.valronor.stmj.jat.newsstand.amgp.utils.AppUtils;
import com.valronor.stmj.jat.newsstand.amgp.utils.UIUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import io.reactivex.Maybe;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.Single;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;

public class JournalActivityPresenter {
    private Context mContext;

    /**
     * Stays -1 until setSelectedTab is called; nothing in this class reads it.
     */
    private int mSelectedTab = -1;
    private JournalNavigationModel mJournalNavigationModel;
    /**
     * These models start as empty instances, so the getters return non-null values before any load
     * finishes. The setters accept null, which displayUpdateVersionDialog and setupBannerAdView
     * check for.
     */
    private ThemeModel mThemeModel = new ThemeModel();
    private JournalBean mJournalBean = new JournalBean();
    private AppConfigModel mAppConfigModel = new AppConfigModel();
    /**
     * Starts true so the first displayUpdateVersionDialog call can prompt. The upgrade button and
     * cancelling set it false, and "remind later" keeps it true.
     */
    private boolean mShouldRemindForUpgradeVersion = true;
    /**
     * Kept in step with mDeepLinkInfoModel by setDeepLinkInfoModel, which makes it true exactly
     * when a non-null model is stored.
     */
    private boolean mIsFromPushNotificationDeepLink = false;
    private DeepLinkInfoModel mDeepLinkInfoModel;

    private JournalAdsConfigModel mJournalAdsConfigModel = new JournalAdsConfigModel();
    private int mUnreadAnnouncementCounts = 0;
    private boolean isDisplayRssBadge = false;

    public JournalActivityPresenter(Context context) {
        // The navigation model is created empty, and no theme lookup happens until
        // setJournalNavigationModel is called.
        mJournalNavigationModel = new JournalNavigationModel();
        setContext(context);
    }

    /**
     * Displays alert dialog which asks the user to upgrade the app.
     *
     * @param title   alert title
     * @param message alert message
     */
    private void showUpgradeAlert(String title, String message) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext, R.style.AppThemeAlertDialog);
        alertDialogBuilder.setTitle(title);
        // The reminder flag is cleared before the store is opened, so it stays false even if
        // opening the store fails below.
        alertDialogBuilder.setMessage(message).setPositiveButton(R.string.text_upgrade, (dialog, which) -> {
            setShouldRemindForUpgradeVersion(false);
            // The store URI comes from a string resource formatted with this app's package name.
            Uri uri = Uri.parse(mContext.getString(R.string.text_upgrade_playstore_url, mContext.getPackageName()));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // The flags open the store as a separate document and task that is kept out of
            // history.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            try {
                mContext.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        })
                .setNegativeButton(R.string.text_remind_later, (dialog, which) -> setShouldRemindForUpgradeVersion(true)).setOnCancelListener(dialog -> setShouldRemindForUpgradeVersion(false));
        // The button text color comes from the theme's accent string; Color.parseColor throws
        // IllegalArgumentException if that string is not a valid color.
        UIUtils.displayAlertDialogWithThemeButtonTextColor(alertDialogBuilder, Color.parseColor(getThemeModel().getColorAccent()));
    }

    /**
     * Handle result for Fragment.
     *
     * @param fragment    active fragment
     * @param requestCode request code
     * @param resultCode  result code
     * @param data        intent data
     */
    private void handleFragmentOnActivityResult(Fragment fragment, int requestCode, int resultCode, Intent data) {
        // Chooses by the fragment's concrete type. For explore, only a successful login result
        // calls handleLoginInfo(true), and every other request or result code just refreshes its
        // child fragments.
        if (fragment instanceof ExploreSingleJournalFragment) {
            if (requestCode == mContext.getResources().getInteger(R.integer.REQUEST_LOGIN) && resultCode == mContext.getResources().getInteger(R.integer.LOGIN_SUCCESSFUL)) {
                ((ExploreSingleJournalFragment) fragment).handleLoginInfo(true);
            } else {
                ((ExploreSingleJournalFragment) fragment).updateExploreScreenFragments();
            }
        } else if (fragment instanceof JournalFragment) {
            ((JournalFragment) fragment).updateJournalScreenFragments();
        } else if (fragment instanceof SearchFragment) {
            ((SearchFragment) fragment).onUpdateSearchChildFragment();
        } else if (fragment instanceof SingleJournalNotesFragment) {
            ((SingleJournalNotesFragment) fragment).updateNotesFragment();
        } else if (fragment instanceof SingleJournalReadingListFragment) {
            ((SingleJournalReadingListFragment) fragment).updateReadingListFragment();
        } else if (fragment instanceof ArticleInPressFragment) {
            ((ArticleInPressFragment) fragment).updateAipScreen();
        } else if (fragment instanceof MostReadFragment) {
            ((MostReadFragment) fragment).updateMostReadScreen();
        } else if (fragment instanceof AllIssuesFragment) {
            ((AllIssuesFragment) fragment).updateAllIssuesScreen();
        } else if (fragment instanceof TocFragment) {
            ((TocFragment) fragment).updateTocScreen();
        } else if (fragment instanceof MedicalAlertMediaListFragment) {
            // Only this fragment type receives the raw result; the others above just refresh
            // themselves, and any unmatched fragment is ignored.
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * After a delay of 1000ms, shows the ad layout again if the last stacked fragment
     * is visible and is not the explore screen.
     */
    private void loadAdAfterDelay(LinearLayout publisherAdview) {
        // Captured once, so the visibility check a second later uses this fragment even if the
        // back stack changes during the delay.
        final Fragment activeFragment = ((JournalHomeScreenActivity) mContext).getLastStackedFragment();
        // The instanceof test runs on a new thread at subscription, and its result is held for
        // 1000 ms before being delivered on the main thread.
        Single.fromCallable(() -> activeFragment instanceof ExploreSingleJournalFragment)//verify if explore is visible
                .delay(1000, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new DisposableSingleObserver<Boolean>() {
            @Override
            public void onError(Throwable e) {
                Log.e(getClass().getName(), "RxError on loadAdAfterDelay in " + getClass().getSimpleName() + " : " + e.getMessage(), e);
                dispose();
            }

            @Override
            public void onSuccess(Boolean aBoolean) {
                try {
                    //do not show when explore is visible or last stacked fragment is not visible
                    publisherAdview.setVisibility(!(aBoolean) && activeFragment != null && activeFragment.isVisible() ? View.VISIBLE : View.GONE);
                } finally {
                    dispose();
                }
            }
        });
    }

    /**
     * Displays Banner Ad.
     */
    private void displayBannerAdView(LinearLayout adLayout) {
        // Both the phone and tablet banner IDs from the ad config are saved to preferences before
        // the ad ID is resolved.
        JBSMSharedPreference.INSTANCE.saveBannerAdPhonePortrait(mContext, getJournalAdsConfigModel().getBannerPhone());
        JBSMSharedPreference.INSTANCE.saveBannerAdTabletPortrait(mContext, getJournalAdsConfigModel().getBannerTablet());
        // A new ad view is built on every call and replaces any earlier one in the layout.
        PublisherAdView mPublisherAdView = AppUtils.getPublisherAdview(mContext);
        // The journal-level banner lookup decides whether an ad exists; when it is unavailable,
        // the layout is hidden and nothing is requested.
        AdDetail adDetail = AppUtils.getAdIdOnConfiguration(mContext, AdDetail.AdType.AD_TYPE_BANNER, AdDetail.AdLevel.AD_LEVEL_JOURNAL);
        if (adDetail.isAvailable()) {
            // Clearing first keeps at most one ad view in the layout across repeated setup calls.
            adLayout.removeAllViews();
            mPublisherAdView.setAdUnitId(adDetail.getAdId());
            mPublisherAdView.setAdSizes(adDetail.getAdSizes());
            adLayout.addView(mPublisherAdView);
            PublisherAdRequest publisherAdRequest = new PublisherAdRequest.Builder().build();
            // On load or close the layout is hidden at first and then shown after the one-second
            // check. A failed load hides it with no retry.
            mPublisherAdView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    adLayout.setVisibility(View.GONE);
                    loadAdAfterDelay(adLayout);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    adLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAdLoaded() {
                    adLayout.setVisibility(View.GONE);
                    loadAdAfterDelay(adLayout);
                }
            });
            mPublisherAdView.loadAd(publisherAdRequest);
        } else {
            adLayout.setVisibility(View.GONE);
        }
    }

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    public boolean isMultiJournalApp() {
        // A new helper is created on each call, and the check uses the application context.
        JournalHelper journalHelper = new JournalHelper();
        return journalHelper.isMultiJournalApp(mContext.getApplicationContext());
    }

    public ThemeModel getThemeModel() {
        return mThemeModel;
    }

    public void setThemeModel(ThemeModel themeModel) {
        this.mThemeModel = themeModel;
    }

    public JournalBean getJournalBean() {
        return mJournalBean;
    }

    public void setJournalBean(JournalBean journalBean) {
        this.mJournalBean = journalBean;
    }

    public AppConfigModel getAppConfigModel() {
        return mAppConfigModel;
    }

    public void setAppConfigModel(AppConfigModel mAppConfigModel) {
        this.mAppConfigModel = mAppConfigModel;
    }

    public boolean isShouldRemindForUpgradeVersion() {
        return mShouldRemindForUpgradeVersion;
    }

    public void setShouldRemindForUpgradeVersion(boolean shouldRemindForUpgradeVersion) {
        this.mShouldRemindForUpgradeVersion = shouldRemindForUpgradeVersion;
    }

    public JournalNavigationModel getJournalNavigationModel() {
        return mJournalNavigationModel;
    }

    public void setJournalNavigationModel(JournalNavigationModel journalNavigationModel) {
        this.mJournalNavigationModel = journalNavigationModel;
        // The theme is looked up by the new model's ISSN, so a null model throws a
        // NullPointerException here.
        this.setThemeModel(ThemeHelper.getInstance().getThemeModel(journalNavigationModel.getJournalIssn()));
    }

    public int getSelectedTab() {
        return mSelectedTab;
    }

    public void setSelectedTab(int selectedTab) {
        this.mSelectedTab = selectedTab;
    }

    public int getUnreadAnnouncementCounts() {
        return mUnreadAnnouncementCounts;
    }

    public void setUnreadAnnouncementCounts(int unreadAnnouncementCounts) {
        this.mUnreadAnnouncementCounts = unreadAnnouncementCounts;
    }

    public boolean isFromPushNotificationDeepLink() {
        return mIsFromPushNotificationDeepLink;
    }

    public void setFromPushNotificationDeepLink(boolean mIsFromPushNotificationDeepLink) {
        this.mIsFromPushNotificationDeepLink = mIsFromPushNotificationDeepLink;
    }

    public DeepLinkInfoModel getDeepLinkInfoModel() {
        return mDeepLinkInfoModel;
    }

    public void setDeepLinkInfoModel(DeepLinkInfoModel deepLinkInfoModel) {
        this.mDeepLinkInfoModel = deepLinkInfoModel;
        // Storing null also clears the push deep-link flag, and any non-null model sets it.
        setFromPushNotificationDeepLink(deepLinkInfoModel != null);
    }


    public void sendExploreAnalytics(Context applicationContext) {
        // Uses whatever journal bean is stored, which is the empty default bean until
        // getJournalDataFromDb's result is set.
        AnalyticsManager.getInstance().tagSingleJournalExploreScreen(applicationContext, getJournalBean().getJournalTitle(), getJournalBean().getJournalIssn());
    }

    public Single<JournalAdsConfigModel> setupAdData(Context applicationContext, String journalIssn) {
        // The Single is cold: each subscription runs the database query on a new thread. The
        // result is not stored here, so the caller must pass it to setJournalAdsConfigModel.
        return Single.fromCallable(() -> DatabaseQueries.getJournalAdsConfigModel(applicationContext.getApplicationContext(), journalIssn))
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread());
    }

    public Maybe<List<MedicalAlertCentralModel>> callMedicalAlertsForBadge() {
        // Returns null instead of an empty Maybe when no journal bean is set, so callers must
        // check for null before subscribing.
        if (getJournalBean() == null) {
            return null;
        }
        return ContentServiceFactory.getFeedJournalService().process(mContext.getApplicationContext(), getJournalBean().getJournalId(), getJournalBean().getJournalIssn());
    }

    public JournalAdsConfigModel getJournalAdsConfigModel() {
        return mJournalAdsConfigModel;
    }

    public void setJournalAdsConfigModel(JournalAdsConfigModel journalAdsConfigModel) {
        this.mJournalAdsConfigModel = journalAdsConfigModel;
    }

    public boolean isNavigateToExploreSection() {
        // Relies on the deep-link model being non-null whenever the flag is true, which
        // setDeepLinkInfoModel keeps.
        return isFromPushNotificationDeepLink() && getDeepLinkInfoModel().getDeepLinkScreenId() != DeepLinkScreenId.JOURNAL;//true when the deep link targets a screen other than the journal
    }

    public Single<Integer> getUnreadAnnouncementCount() {
        ExploreHelper exploreHelper = new ExploreHelper();
        // Single.just computes the count immediately on the calling thread; subscribeOn only moves
        // where the value is emitted.
        return Single.just(exploreHelper.getAnnouncementCountFromCursor(mContext.getApplicationContext()))
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread());
    }

    public boolean isDisplayRssBadge() {
        return isDisplayRssBadge;
    }

    public void setDisplayRssBadge(boolean displayRssBadge) {
        isDisplayRssBadge = displayRssBadge;
    }

    public void clearDeepLinkData(Intent intent) {
        // With an intent, deep-link data is cleared only when it targets the journal screen, and
        // deep links to other screens are kept. A null intent always clears the stored model.
        if (intent != null) {
            DeepLinkInfoModel infoEntity = intent.getParcelableExtra(mContext.getString(R.string.EXTRA_DEEP_LINK_INFO));
            if (infoEntity != null && infoEntity.getDeepLinkScreenId() == DeepLinkScreenId.JOURNAL) {
                AppUtils.clearDeepLinkIntentData(mContext, intent);
                setDeepLinkInfoModel(null);
            }
        } else {
            setDeepLinkInfoModel(null);
        }
    }

    /**
     * Display update version alert based on
     * the update version in the app config.
     */
    public void displayUpdateVersionDialog() {
        // No dialog is shown without app config.
        if (getAppConfigModel() == null) {
            return;
        }
        int applicationVersion = AppUtils.getVersionNo(mContext);
        String updateVersion = getAppConfigModel().getUpdateVersion();
        // All three must hold: reminding is still allowed, an update version is configured, and
        // the installed version counts as older according to AppUtils.isUpgradeAvailable.
        if (isShouldRemindForUpgradeVersion() && StringUtils.isNotBlank(updateVersion) && AppUtils.isUpgradeAvailable(applicationVersion, updateVersion)) {
            showUpgradeAlert(getAppConfigModel().getUpdateTitle(), getAppConfigModel().getUpdateDesc());
        }
    }

    public Single<AppConfigModel> getAppConfigData() {
        // A new ConfigHelper reads the config with the stored context on a new thread for each
        // subscription.
        return Single.fromCallable(() -> new ConfigHelper().getAppConfigData(mContext)).subscribeOn(io.reactivex.schedulers.Schedulers.newThread());
    }

    public Single<JournalBean> getJournalDataFromDb() {
        // The ISSN is read when the callable runs, so it reflects the navigation model at
        // subscription time, not at call time.
        return Single.fromCallable(() -> new JournalHelper().getJournalDataFromDb(mContext.getApplicationContext(), getJournalNavigationModel().getJournalIssn())).subscribeOn(io.reactivex.schedulers.Schedulers.newThread());
    }

    public void startDownloadThemes() {
        // Without a network connection, no theme download is started.
        if (AppUtils.checkNetwork(mContext.getApplicationContext())) {
            ContentDownloadHelper contentDownloadHelper = ContentDownloadHelper.getInstance();
            contentDownloadHelper.startDownloadJsCss(mContext.getApplicationContext(), getJournalBean().getJournalIssn(), getJournalBean().getJournalId());
        }
    }

    public void handleBackPress(Context context) {
        FragmentManager fragmentManager = ((JournalHomeScreenActivity) context).getSupportFragmentManager();
        // Pending IP-info calls are disposed only when the back stack is empty; otherwise this
        // does nothing.
        if (fragmentManager.getBackStackEntryCount() == 0) {
            //To dispose all calls made to server for getting Ip Info if any.
            LoginIpAccessController.getInstance().disposeCompositeDisposable();
        }
    }

    public void setupBannerAdView(Context context, LinearLayout adLayout) {
        // Every early return hides the layout, so it is never left showing stale content.
        if (getJournalAdsConfigModel() == null) {
            adLayout.setVisibility(View.GONE);
            return;
        }
        // Tablets need a tablet banner ID and phones need a phone banner ID; the other ID is not
        // checked.
        if (AppUtils.isTablet(context)) {
            if (StringUtils.isBlank(getJournalAdsConfigModel().getBannerTablet())) {
                adLayout.setVisibility(View.GONE);
                return;
            }
        } else {
            if (StringUtils.isBlank(getJournalAdsConfigModel().getBannerPhone())) {
                adLayout.setVisibility(View.GONE);
                return;
            }
        }
        // Reached only when a non-blank banner ID exists for this device type.
        displayBannerAdView(adLayout);
    }

    public Single<Boolean> isRssEntriesAvailable() {
        JournalHelper journalHelper = new JournalHelper();
        // As with the announcement count, the RSS check runs immediately on the calling thread,
        // not on the scheduler.
        return Single.just(Boolean.valueOf(journalHelper.isRssEntriesAvailable(mContext.getApplicationContext(), getJournalBean().getJournalIssn())))
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread());
    }

    public void handleOnActivityResult(androidx.fragment.app.FragmentManager fragmentManager, int requestCode,
                                       int resultCode, Intent data, boolean isDeepLinkNavigation) {
        // A result that is not part of deep-link navigation discards any stored deep-link model
        // before it is dispatched.
        if (!isDeepLinkNavigation) {
            clearDeepLinkData(null);
        }
        Fragment currentFragment;
        // The top back-stack entry's name is used as a fragment tag, so fragments on the stack
        // must be added with the same name and tag or the result is dropped.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            androidx.fragment.app.FragmentManager.BackStackEntry backEntry = fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1);
            String tag = backEntry.getName();
            currentFragment = fragmentManager.findFragmentByTag(tag);
            if (currentFragment == null) {
                return;
            }
        } else {
            // With an empty back stack, the fragment in the home screen container receives the
            // result; if there is none, nothing happens.
            currentFragment = fragmentManager.findFragmentById(R.id.activity_journal_home_screen_container);
            if (currentFragment == null) {
                return;
            }
        }

        handleFragmentOnActivityResult(currentFragment, requestCode, resultCode, data);
    }

    public void updateRssEntriesInDb(boolean isLoggedIn) {
        JournalHelper journalHelper = new JournalHelper();
        // Passes the login state and the current journal's ISSN to the helper, using the
        // application context.
        journalHelper.updateRssEntriesInDb(mContext.getApplicationContext(), isLoggedIn, getJournalBean().getJournalIssn());
    }
}
