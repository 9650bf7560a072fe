/*
 * Runs the splash screen's startup flow for the activity that owns it, and all work is done
 * through the shared mContext. initializeApp starts log saving and a background copy of the notes
 * script. With a network connection it then fetches app metadata; without one it loads the theme
 * and reads local journal data after SPLASH_DELAY. On metadata success the caller invokes
 * handleAppMetadataSuccessResponse, which reads the ad configuration and the journal data from the
 * database and starts the network-side downloads. Results reach the caller's SingleObservers on
 * the main thread, and navigateToHomeScreen then turns the journal model into the next screen. The
 * permission helpers show a custom dialog, request storage access and check the grant results.
 */
package com.valronor.stmj.jat.newsstand.amgp.splash.presenter;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.accesscontrol.LoginIpAccessController;
import com.valronor.stmj.jat.newsstand.amgp.analytics.AnalyticsManager;
import com.valronor.stmj.jat.newsstand.amgp.api.JournalHelper;
import com.valronor.stmj.jat.newsstand.amgp.api.content.ContentServiceFactory;
import com.valronor.stmj.jat.newsstand.amgp.app.AppAdsConfigModel;
import com.valronor.stmj.jat.newsstand.amgp.bean.AdDetail;
import com.valronor.stmj.jat.newsstand.amgp.bean.model.response.AppDataResponseBean;
import com.valronor.stmj.jat.newsstand.amgp.database.DatabaseQueries;
import com.valronor.stmj.jat.newsstand.amgp.download.ContentDownloadHelper;
import com.valronor.stmj.jat.newsstand.amgp.download.manager.utils.DownloadUtils;
import com.valronor.stmj.jat.newsstand.amgp.journal.model.JournalNavigationModel;
import com.valronor.stmj.jat.newsstand.amgp.journal.view.JournalHomeScreenActivity;
import com.valronor.stmj.jat.newsstand.amgp.multijournal.model.JournalSplashModel;
import com.valronor.stmj.jat.newsstand.amgp.multijournal.view.MultiJournalHomeScreenActivity;
import com.valronor.stmj.jat.newsstand.amgp.onboarding.model.IntroScreenNavigationModel;
import com.valronor.stmj.jat.newsstand.amgp.onboarding.view.IntroActivity;
import com.valronor.stmj.jat.newsstand.amgp.providers.JBSMSharedPreference;
import com.valronor.stmj.jat.newsstand.amgp.splash.view.SplashActivity;
import com.valronor.stmj.jat.newsstand.amgp.theme.ThemeHelper;
import com.valronor.stmj.jat.newsstand.amgp.utils.ApiUtils;
import com.valronor.stmj.jat.newsstand.amgp.utils.AppUtils;
import com.valronor.stmj.jat.newsstand.amgp.utils.LogUtils;
import com.valronor.stmj.jat.newsstand.amgp.utils.UIUtils;
import com.google.android.material.snackbar.Snackbar;

import io.reactivex.Completable;
import io.reactivex.SingleObserver;
import io.reactivex.Single;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class SplashPresenter {

    /**
     * Delay in milliseconds before the local journal read begins on both startup paths, so with
     * 5000 the journal model arrives at least five seconds after the call. The field is public and
     * mutable, so changing it affects every later call.
     */
    public long SPLASH_DELAY = 5000;
    /**
     * Used as the activity itself for dialogs, startActivity and the cast in requestForPermission,
     * and as its application context for longer-lived services.
     */
    private Context mContext;

    /**
     * Instantiates a new Splash class presenter.
     *
     * @param context the context
     */
    public SplashPresenter(Context context) {
        mContext = context;
    }

    /**
     * Called on a new thread from initializeApp. When no SD card is present it returns before
     * creating anything, and otherwise it creates the notes folder before copying "notes_js" so
     * the destination exists.
     */
    private void copyNotesJavaScript() {
        File pagePath = DownloadUtils.getPathFolderNotes(mContext);
        if (!AppUtils.isSDCardPresent()) {
            return;
        }
        pagePath.mkdirs();
        AppUtils.copyFileOrDirectory(mContext, "notes_js");
    }

    /**
     * Reached only from the metadata success path, so the branding-image download is attempted
     * only after the network call has succeeded.
     */
    private void handleNetworkOperations() {
        AppUtils.handleNetworkOperations(mContext.getApplicationContext());
        // call download of brand image when network is available
        ContentDownloadHelper.getInstance().handleJournalsBrandingImagesDownload(mContext.getApplicationContext());
    }

    /**
     * With a network connection, only the metadata fetch starts here and journal loading waits for
     * the success handler. Offline, the theme is loaded locally, a snackbar is shown and journal
     * data is read directly after SPLASH_DELAY.
     */
    private void processAppMetadataCallBasedOnNetworkAvailability(View view, SingleObserver<AppDataResponseBean> appMetaDataObserver, SingleObserver<JournalSplashModel> journalAndIssueDataObserver) {
        if (AppUtils.checkNetwork(mContext.getApplicationContext())) {
            ContentServiceFactory.getAppMetadataService().process(mContext.getApplicationContext())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(appMetaDataObserver);
        } else {
            ThemeHelper.getInstance().loadThemeData(mContext);
            UIUtils.showSnackBar(mContext, view, R.string.error_check_your_connection, Snackbar.LENGTH_SHORT);
            //process journal data
            processJournalAndIssueDataFromDb(SPLASH_DELAY, TimeUnit.MILLISECONDS, journalAndIssueDataObserver);
        }
    }

    private void startSavingLogsOfApplication() {
        // Skips log saving when the presenter was built without a context.
        if (mContext == null)
            return;
        LogUtils.getInstance().saveLogsInFile(mContext.getApplicationContext());
    }

    /**
     * Call login ip access controller to start timer for access check.
     */
    public void callLoginIpAccessControllerToStartTimerForAccessCheck() {
        // Passing the application context keeps the periodic access check from holding onto the
        // splash activity.
        LoginIpAccessController.getInstance().checkAccessOnInterval(mContext.getApplicationContext());
    }

    /**
     * Display custom permission dialog.
     */
    public void displayCustomPermissionDialog(Context context, SingleObserver<Boolean> permissionAsyncObservable) {
        // The dialog is not cancelable, so it closes only through Allow or Deny, and each of these
        // dismisses it and then emits exactly one boolean. The builder uses mContext, while
        // inflation uses the context argument.
        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AppThemeAlertDialog);

        View dialogLayout = LayoutInflater.from(context).inflate(R.layout.layout_custom_splash_permission_dialog, null);
        //find the custom child view from the parent layout
        TextView tvPermissionMsg = (TextView) dialogLayout.findViewById(R.id.tvSplashPermissionText);
        ImageView ivDialogIcon = (ImageView) dialogLayout.findViewById(R.id.ivSplashPermissionDialog);
        Button btnAllow = (Button) dialogLayout.findViewById(R.id.btnPermissionAllow);
        Button btnDeny = (Button) dialogLayout.findViewById(R.id.btnPermissionDeny);
        builder.setCancelable(false);
        builder.setView(dialogLayout);
        final AlertDialog dialog = builder.create();

        final String brandName = mContext.getString(R.string.app_name);
        String message = mContext.getString(R.string.permission_request_message_external_storage, brandName);
        // When the lowercase app name already begins with the article held in
        // permission_app_name_start_the, the alternate message is used so the article is not
        // doubled.
        if (brandName.toLowerCase().startsWith(mContext.getString(R.string.permission_app_name_start_the))) {
            //if app name already starts with the article then use the message without it
            message = mContext.getString(R.string.permission_request_message_external_storage_without_the, brandName);
        }
        tvPermissionMsg.setText(message);
        ivDialogIcon.setImageResource(R.drawable.brand_logo_phone);
        //On Click Listeners
        btnAllow.setOnClickListener(view -> {
            dialog.dismiss();
            // Single.just delivers onSubscribe and then onSuccess(true) synchronously on the
            // click's thread, with no scheduler involved.
            Single.just(true).subscribe(permissionAsyncObservable);
        });
        btnDeny.setOnClickListener(view -> {
            dialog.dismiss();
            Single.just(false).subscribe(permissionAsyncObservable);
        });
        dialog.show();
    }

    /**
     * Display error message.
     *
     * @param errorMessage the error message
     * @param view         the view
     */

    public void displayErrorMessage(String errorMessage, View view, SingleObserver<Boolean> observer) {
        // The snackbar is indefinite, so it stays until it is dismissed. The OK label and the two
        // colours are resolved here, and the observer is passed to UIUtils along with them.
        UIUtils.showSnackBarWithAction(
                mContext.getApplicationContext(),
                view, errorMessage, Snackbar.LENGTH_INDEFINITE,
                UIUtils.getHexStringColor(mContext, android.R.color.darker_gray),
                mContext.getString(R.string.ok),
                UIUtils.getHexStringColor(mContext, R.color.colorAccent),
                observer);
    }

    /**
     * Handle ad data.
     *
     * @param mLinearLayout the m linear layout
     * @param model         the model
     */
    public void handleAdData(LinearLayout mLinearLayout, AppAdsConfigModel model) {
        // The eight ad unit values are stored in preferences before the splash banner is shown.
        // The two splash banner values are also passed straight to displaySplashAdView.
        JBSMSharedPreference.INSTANCE.saveAppLevelAdsPreferenceData(mContext.getApplicationContext(),
                model.getMultiJournalFullPagePortraitAdIpad(),
                model.getMultiJournalFullPageLandscapeAdIpad(),
                model.getMultiJournalFullPagePortraitAdIphone5(),
                model.getMultiJournalFullPagePortraitAdIphone4(),
                model.getMultiJournalBannerPortraitAdIphone(),
                model.getMultiJournalBannerPortraitAdIpad(),
                model.getBannerPortraitSplashScreenAdIpad(),
                model.getBannerPortraitSplashScreenAdIphone());
        AppUtils.displaySplashAdView(mContext, mLinearLayout, AppUtils.getPublisherAdview(mContext),
                AdDetail.AdLevel.AD_LEVEL_APP,
                model.getBannerPortraitSplashScreenAdIphone(),
                model.getBannerPortraitSplashScreenAdIpad());
    }

    /**
     * Handle app metadata success response.
     *
     * @param journalAndIssueDataObserver the journal and issue data observer
     * @param ads                         the ads config observer
     */
    public void handleAppMetadataSuccessResponse(SingleObserver<JournalSplashModel> journalAndIssueDataObserver, SingleObserver<AppAdsConfigModel> ads) {
        // The ad-config read starts at once, while the journal read waits SPLASH_DELAY, each on
        // its own new thread, so the ads observer is normally called well before the journal
        // observer.
        processSplashConfigDataFromDb(ads);
        //process journal data
        processJournalAndIssueDataFromDb(SPLASH_DELAY, TimeUnit.MILLISECONDS, journalAndIssueDataObserver);
        handleNetworkOperations();
        //process Support Model
        ContentServiceFactory.getSupportService().process(mContext.getApplicationContext());
    }

    /**
     * Initialise the application components
     *
     * @param view the view
     */
    public void initializeApp(View view, SingleObserver<AppDataResponseBean> appMetaDataObserver, SingleObserver<JournalSplashModel> journalAndIssueDataObserver) {
        // Start saving the logs
        startSavingLogsOfApplication();

        // Do background operations
        Completable.fromAction(this::copyNotesJavaScript).subscribeOn(io.reactivex.schedulers.Schedulers.newThread()).subscribe(AppUtils.getEmptyObserver());

        // The notes copy started above is not awaited, so the metadata or offline branch runs
        // alongside it.
        processAppMetadataCallBasedOnNetworkAvailability(view, appMetaDataObserver, journalAndIssueDataObserver);
    }

    /**
     * This method is use to check permission granted array list
     *
     * @param grantResults permissions result array
     * @return true/false
     */
    public boolean isAllPermissionGranted(int[] grantResults) {
        // Starts as true, so an empty result array counts as fully granted. For example, [GRANTED,
        // DENIED] sets false on the second element and stops looping.
        boolean isGranted = true;
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                isGranted = false;
                break;
            }
        }
        return isGranted;
    }

    /**
     * Check if permission is granted by user or not.
     *
     * @return boolean
     */
    public boolean isPermissionGrantedByUser() {
        // Below the version threshold the method returns true without a check; above it, the
        // result is the runtime storage-permission state.
        return !AppUtils.isVersionCodeAboveLollipop() || AppUtils.isPermissionGrantedForExternalStorage(mContext.getApplicationContext());
    }

    /**
     * Navigate to home screen.
     */
    public void navigateToHomeScreen(JournalSplashModel splashModel) {
        Intent intent;
        // Check if Intro screen is to be shown or not
        if (JBSMSharedPreference.INSTANCE.isDisplayIntroScreen(mContext)) {
            intent = new Intent(mContext, IntroActivity.class);
            IntroScreenNavigationModel navigationModel = new IntroScreenNavigationModel(false, splashModel.getJournalCount(), new JournalNavigationModel(splashModel.getJournalIssn()));
            intent.putExtra(mContext.getString(R.string.EXTRA_INTRO_SCREEN_NAVIGATION_MODEL), navigationModel);
            // CLEAR_TOP removes any activities above an existing instance of the target from the
            // back stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mContext.startActivity(intent);
        } else {
            if (splashModel.getJournalCount() > 1) {
                //multijournal
                intent = new Intent(mContext, MultiJournalHomeScreenActivity.class);
            } else {//Single Journal
                intent = new Intent(mContext, JournalHomeScreenActivity.class);
                intent.putExtra(mContext.getString(R.string.EXTRA_JOURNAL_NAVIGATION_MODEL), new JournalNavigationModel(splashModel.getJournalIssn()));
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mContext.startActivity(intent);
        }


    }

    /**
     * Perform back ground operations.
     */

    public void performBackgroundOperations() {
        //Do this operation only when the foreground api call on app launch is required
        if (JBSMSharedPreference.INSTANCE.isRequiredToDoForegroundApiCallAppLaunch(mContext.getApplicationContext())) {
            // Calls the foreground api operations
            ApiUtils.callAppForegroundApis(mContext.getApplicationContext());
            // This is required to make sure above method is called only once
            JBSMSharedPreference.INSTANCE.setRequiredToDoForegroundApiCallAppLaunch(mContext.getApplicationContext(), false);
        }
        // API Call - Licence Service - for OA journal Licence
        ContentServiceFactory.getOALicenseService().process(mContext.getApplicationContext());
        //Download the top level resources
        Completable.fromAction(() -> ContentDownloadHelper.getInstance().startDownloadAppLevelImages(mContext))
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread()).subscribe(AppUtils.getEmptyObserver());
    }

    /**
     * Process splash data from db.
     */
    public void processJournalAndIssueDataFromDb(long delayTime, TimeUnit timeUnit, SingleObserver<JournalSplashModel> journalAndIssueDataObserver) {
        // delaySubscription holds back subscribing upstream for delayTime, so the database read on
        // the new thread starts only after the delay. A delay of 0 runs it without waiting, and
        // the result or error is delivered on the main thread.
        Single.fromCallable(() -> new JournalHelper().getJournalSplashModel(mContext.getApplicationContext()))
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .delaySubscription(delayTime, timeUnit)
                .subscribe(journalAndIssueDataObserver);
    }

    /**
     * Process splash config data from db.
     */
    public void processSplashConfigDataFromDb(SingleObserver<AppAdsConfigModel> adsConfigAsyncObservable) {
        // Same threading as the journal read, but with no delay, so the ad-config list is read as
        // soon as this is called.
        Single.fromCallable(() -> DatabaseQueries.getAppAdsConfigModelList(mContext.getApplicationContext()))
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(adsConfigAsyncObservable);
    }

    /**
     * Request for permission.
     */
    public void requestForPermission() {
        // The cast requires the presenter to have been built with SplashActivity, or a
        // ClassCastException is thrown. The result comes back to that activity with request code
        // 1, where isAllPermissionGranted can check the grant array.
        androidx.core.app.ActivityCompat.requestPermissions((SplashActivity) mContext,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
    }

    /**
     * Start splash tracking.
     *
     * @param resume true when the splash screen is resumed, false when paused
     */
    public void startSplashTracking(boolean resume) {
        // On resume the analytics session is resumed and the splash is tagged; on pause only
        // onPause runs, so the splash is tagged once for each resume.
        if (resume) {
            // For Tracking Purpose
            AnalyticsManager.getInstance().onResume();
            AnalyticsManager.getInstance().tagSplash(mContext);
        } else {
            // For Tracking Purpose
            AnalyticsManager.getInstance().onPause();
        }
    }

    /**
     * Update directory for previous version.
     */
    public void updateDirectoryForPreviousVersion() {
        //Rename Directory for Previous Version
        Completable.fromAction(() -> AppUtils.updateDirectoryForPreviousVersions(mContext))
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .subscribe(AppUtils.getEmptyObserver());
    }

}
