/*
 * Sets up process-wide services when the Android app starts and reacts as the app moves between
 * foreground and background. onCreate stores the instance for static context access, then
 * initializes Firebase, the database, optional crash reporting, lifecycle tracking,
 * text-to-speech, the Universal Image Loader and Urban Airship push, and finally analytics. A
 * lifecycle listener registers the connectivity receiver on foreground and removes it on
 * background. On foreground, with external-storage permission, it also runs the foreground API
 * calls and a metadata refresh limited to one every two hours; without permission it only stores a
 * preference flag. The class also holds shared image options and an in-memory journal list,
 * broadcasts network state locally, and speaks text when touch exploration is on.
 */
package com.valronor.stmj.jat.newsstand.amgp.app;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.accessibility.AccessibilityManager;

import com.crashlytics.android.Crashlytics;
import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.analytics.AnalyticsManager;
import com.valronor.stmj.jat.newsstand.amgp.api.content.ContentServiceFactory;
import com.valronor.stmj.jat.newsstand.amgp.bean.model.JournalBean;
import com.valronor.stmj.jat.newsstand.amgp.bean.model.response.AppDataResponseBean;
import com.valronor.stmj.jat.newsstand.amgp.constants.Constants;
import com.valronor.stmj.jat.newsstand.amgp.database.DBHelper;
import com.valronor.stmj.jat.newsstand.amgp.providers.JBSMSharedPreference;
import com.valronor.stmj.jat.newsstand.amgp.receiver.NetworkChangeReceiver;
import com.valronor.stmj.jat.newsstand.amgp.receiver.PushNotificationReceiver;
import com.valronor.stmj.jat.newsstand.amgp.utils.ApiUtils;
import com.valronor.stmj.jat.newsstand.amgp.utils.AppUtils;
import com.valronor.stmj.jat.newsstand.amgp.utils.DownloadUtils;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.FIFOLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.UAirship;

import io.fabric.sdk.android.Fabric;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.SingleObserver;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class JBSMApplication extends Application {

    /**
     * Set at the start of onCreate and cleared in onTerminate; getContext depends on it being
     * non-null.
     */
    private static JBSMApplication INSTANCE;

    // Application scope values ..
    public static String updateVersion = "";
    /**
     * These are public, static and mutable, so any class can read or replace them; this class only
     * gives them their initial values.
     */
    public static String updateDescription = "";
    public static String updateTitle = "";

    /**
     * The minimum (interval) period in sec, after which app metadata service call should be invoked.
     */
    private static final long MIN_APP_METADATA_REFRESH_TIME_SEC = 2 * 60 * 60L;

    /**
     * Static, so the loader configuration is built once per process and reused by every later
     * getConfiguration call.
     */
    private static ImageLoaderConfiguration mImageLoaderConfiguration = null;
    /**
     * Cached by getImageOptions but overwritten by both getImageOptionsWithHeader variants, so
     * whichever builder ran last decides what getImageOptions returns.
     */
    private DisplayImageOptions imageOptions;
    public ImageLoader imageLoader;
    /**
     * Starts as an empty list, so readers get an empty list rather than null until setJournalBeans
     * replaces it.
     */
    private List<JournalBean> journalBeans = new ArrayList<>();
    private AccessibilityManager accessManager;
    private TextToSpeech mTextToSpeech;
    /**
     * A single slot: setting a new listener replaces the previous one, and it is called only on
     * foreground events where storage permission is granted.
     */
    private OnActivityForegroundEventListener mActivityForegroundListener;

    /**
     * Application life cycle handler to handle different lifecycle related operations of the application.<br/>
     * <p>This will take care of only the relevant operation which are to be performed at application level.</p>
     */
    private ApplicationLifecycleHandler.Listener applicationLifecycleHandlerListener =
            new ApplicationLifecycleHandler.Listener() {

                @Override
                public void onBecameForeground() {
                    registerNetworkReceiver();
                    // The foreground API calls depend on the outcome of this permission check, so
                    // they are gated here rather than always run.
                    boolean isPermissionGranted = AppUtils.isPermissionGrantedForExternalStorage(JBSMApplication.this);
                    if (isPermissionGranted) {
                        // Clearing the flag records that the launch-time foreground calls were
                        // made during this foreground transition.
                        JBSMSharedPreference.INSTANCE.setRequiredToDoForegroundApiCallAppLaunch(JBSMApplication.this, false);
                        // Call all related foreground APIs.
                        ApiUtils.callAppForegroundApis(JBSMApplication.this);
                        // Call App metadata API.
                        ContentServiceFactory.getAppMetadataService()
                                .checkIfRefreshNeeded(JBSMApplication.this, getLastAppMetadataCallDateObserver());
                        if (mActivityForegroundListener != null) {
                            mActivityForegroundListener.onForeground();
                        }

                    } else {
                        // Without permission, no foreground or metadata call is made; the stored
                        // flag records that these calls are still outstanding.
                        JBSMSharedPreference.INSTANCE.setRequiredToDoForegroundApiCallAppLaunch(JBSMApplication.this, true);
                    }
                }

                @Override
                public void onBecameBackground() {
                    // Pairs with the registration on foreground, so the receiver only listens
                    // while an activity of the app is in the foreground.
                    unregisterNetworkReceiver();
                }
            };


    public static Context getContext() {
        // Throws a NullPointerException if called before onCreate has set INSTANCE or after
        // onTerminate has cleared it.
        return INSTANCE.getApplicationContext();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before onCreate, so classes in secondary dex files can
        // be loaded by anything that runs during startup.
        androidx.multidex.MultiDex.install(this);
    }

    public ImageLoaderConfiguration getConfiguration() {
        if (mImageLoaderConfiguration == null) {
            // Five loader threads run at priority NORM_PRIORITY - 2, which is 5 - 2 = 3, below
            // normal so image decoding yields to the UI thread. File names in the disk cache come
            // from the URL hash code.
            mImageLoaderConfiguration = new ImageLoaderConfiguration.Builder(getApplicationContext())
                    .threadPoolSize(5)
                    .threadPriority(Thread.NORM_PRIORITY - 2)
                    .memoryCacheSize(2500000)
                    .memoryCache(new FIFOLimitedMemoryCache(2400000))
                    .denyCacheImageMultipleSizesInMemory()
                    .denyCacheImageMultipleSizesInMemory()
                    .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
                    .imageDownloader(new DownloadUtils.CustomImageDownloader(getApplicationContext()))
                    .build();
        }
        return mImageLoaderConfiguration;
    }

    public DisplayImageOptions getImageOptions(int defaultImage) {
        // Only the first call builds the options, so the defaultImage of that first call is used
        // for empty and failed loads on every later call, whatever argument those calls pass.
        if (imageOptions == null) {
            imageOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.ic_loading)
                    .showImageForEmptyUri(defaultImage)
                    .showImageOnFail(defaultImage)
                    .cacheInMemory(true).cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .considerExifParams(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .build();
        }
        return imageOptions;
    }

    public DisplayImageOptions getImageOptionsWithHeader(int defaultImage) {
        // The consumer id header map is handed to the loader as an extra for the downloader, so
        // the configured downloader receives it with each request made with these options.
        Map<String, String> headers = new HashMap<>();
        headers.put("consumerid", getApplicationContext().getString(R.string.content_consumer_id));
        // Unlike getImageOptions, this builds new options on every call and stores them in the
        // shared field.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultImage)
                .showImageForEmptyUri(defaultImage)
                .showImageOnFail(defaultImage)
                .cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .extraForDownloader(headers)
                .build();
        return imageOptions;
    }

    public DisplayImageOptions getImageOptionsWithHeader(Drawable defaultImage) {
        Map<String, String> headers = new HashMap<>();
        headers.put("consumerid", getApplicationContext().getString(R.string.content_consumer_id));
        // Same as the int overload, but uses a Drawable as the placeholder for loading, empty and
        // failed states.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultImage)
                .showImageForEmptyUri(defaultImage)
                .showImageOnFail(defaultImage)
                .cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .extraForDownloader(headers)
                .build();
        return imageOptions;
    }

    public List<JournalBean> getJournalBeans() {
        // Returns the stored list itself, so changes made by the caller are seen by every other
        // reader.
        return journalBeans;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so that getContext works for any code reached from the initializations
        // below.
        INSTANCE = this;
        // Setting up Firebase API credentials for FCM service.
        FirebaseOptions firebaseOptions = new FirebaseOptions.Builder()
                .setGcmSenderId(getString(R.string.fcm_sender_id))
                .setApplicationId(getString(R.string.fcm_application_id))
                .build();
        // The FCM sender id set here is the same one later given to Urban Airship in
        // registerUrbanAirship.
        FirebaseApp.initializeApp(this, firebaseOptions);
        // Open the database up front.
        DBHelper.getInstance(getApplicationContext()).getReadableDatabase();
        registerFabric();
        // Registered during onCreate so the handler sees the first activity start and the first
        // foreground event reaches the listener.
        setApplicationLifecycleHandler();
        // init accessibility class
        accessManager = (AccessibilityManager) getSystemService(Context.ACCESSIBILITY_SERVICE);
        // The engine initializes asynchronously; the callback ignores its status.
        mTextToSpeech = new TextToSpeech(getApplicationContext(), status -> {
            //nothing to do on INIT here
        });
        // Init UIL Image utility lib here.
        try {
            imageLoader = ImageLoader.getInstance();
            // A failure here is caught and only printed, so startup continues; imageLoader may
            // then be assigned but not initialized.
            imageLoader.init(getConfiguration());
        } catch (Exception e) {
            e.printStackTrace();
        }
        registerUrbanAirship();

        //Init analytics
        AnalyticsManager.getInstance().initialize(this);
    }

    @Override
    public void onTerminate() {
        // Android calls onTerminate only in emulated processes, never on production devices, so
        // INSTANCE normally stays set until the process dies.
        INSTANCE = null;
        super.onTerminate();
    }

    public void setJournalBeans(List<JournalBean> journalBeans){
        // Replaces the list reference instead of copying items, so the caller's list becomes the
        // shared list.
        this.journalBeans = journalBeans;
    }

    public void setNetworkAvailable(boolean isNetworkAvailable) {
        Intent intent = new Intent();
        intent.setAction(getString(R.string.GET_NETWORK_INFO));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(getString(R.string.KEY_NETWORK_INFO_STATE), isNetworkAvailable);
        // Sent through LocalBroadcastManager, so only receivers registered with it inside this
        // process get the availability flag.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    public void setOnActivityForegroundEventListener(OnActivityForegroundEventListener activityEventListener) {
        mActivityForegroundListener = activityEventListener;
    }

    public void textToSpeechSuccess(String textToSpeechString) {
        if (accessManager != null) {
            // Speech runs only when accessibility is enabled and touch exploration is on;
            // otherwise the call does nothing.
            if (accessManager.isEnabled() && accessManager.isTouchExplorationEnabled()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ttsGreater21(textToSpeechString);
                } else {
                    ttsUnder20(textToSpeechString);
                }
            }
        }
    }

    /**
     * Lifecycle callback subscriber interface to publish app lifecycle events.
     */
    public interface OnActivityForegroundEventListener {
        void onForeground();
    }

    private void registerFabric() {
        // When crash reporting is disabled, no Fabric kit is started and no custom key is set.
        if (!Constants.isCrashlyticsEnabled(this)) {
            return;
        }
        final Fabric fabric = new Fabric.Builder(this)
                .kits(new Crashlytics())
                .appIdentifier("com.valronor.stmj.jat.newsstand.amgp")
                .build();
        Fabric.with(fabric);
        // Setting up additional configurations for fabric Analytics/Crashlytics.
        Crashlytics.setString(getString(R.string.fabric_custom_key_environment), getString(R.string.app_mode));
    }

    /**
     * This method is used to register Network receiver <br>
     * get notified if network connectivity changes
     */
    private void registerNetworkReceiver() {
        NetworkChangeReceiver networkChangeReceiver = NetworkChangeReceiver.getInstance();
        // The flag is set on the shared receiver instance before registering it for connectivity
        // changes.
        networkChangeReceiver.setBroadcastRegisterEvent(true);
        registerReceiver(networkChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * This method is used to un-register Network receiver
     */
    private void unregisterNetworkReceiver() {
        // Unregisters the same singleton that registerNetworkReceiver registered, so the two calls
        // must stay paired.
        unregisterReceiver(NetworkChangeReceiver.getInstance());
    }

    private void registerUrbanAirship() {
        // app_mode equal to PROD, ignoring case, selects the production key, secret and INFO log
        // level. Any other value selects the development set with VERBOSE logging. FCM is the only
        // allowed transport.
        UAirship.takeOff(this, new AirshipConfigOptions.Builder().
                setDevelopmentAppKey(getResources().getString(R.string.urban_airship_development_app_key)).
                setDevelopmentAppSecret(getResources().getString(R.string.urban_airship_development_app_secret)).
                setProductionAppKey(getResources().getString(R.string.urban_airship_production_app_key)).
                setProductionAppSecret(getResources().getString(R.string.urban_airship_production_app_secret)).
                setInProduction(getResources().getString(R.string.app_mode).equalsIgnoreCase("PROD")).
                setFcmSenderId(getString(R.string.fcm_sender_id)).
                setAllowedTransports(new String[]{"FCM"}).
                setDevelopmentLogLevel(Log.VERBOSE).
                setProductionLogLevel(Log.INFO).
                build(), airship -> {
            // These settings run in the ready callback, after takeoff has finished.
            airship.getPushManager().setChannelTagRegistrationEnabled(true);
            airship.getPushManager().setUserNotificationsEnabled(true);
            airship.getPushManager().setNotificationFactory(null);
            // Sends the kept journals once the channel exists, and downloads a pushed issue.
            PushNotificationReceiver pushNotificationReceiver = new PushNotificationReceiver(this);
            // One receiver object handles both channel registration events and incoming pushes.
            airship.getPushManager().addRegistrationListener(pushNotificationReceiver);
            airship.getPushManager().addPushListener(pushNotificationReceiver);
        });
    }

    /**
     * Speaks the text with the API 21 and above speak method.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void ttsGreater21(String text) {
        // The utterance id comes from the application object's hash code, so every utterance from
        // this method shares one id.
        String utteranceId = hashCode() + "";
        // QUEUE_FLUSH drops any speech still queued, so the newest announcement replaces earlier
        // ones.
        mTextToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, utteranceId);
    }

    /**
     * Speaks the text with the older speak method.<br>
     * This usage of TTS is deprecated but is left here to support devices below API 21.
     */
    private void ttsUnder20(String text) {
        HashMap<String, String> map = new HashMap<>();
        // Uses a fixed utterance id, so speech started here cannot be told apart by id.
        map.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "MessageId");
        //noinspection deprecation
        mTextToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, map);
    }

    /**
     * Sets up required lifecycle handler to the application.
     */
    private void setApplicationLifecycleHandler() {
        final ApplicationLifecycleHandler lifecycleHandler = ApplicationLifecycleHandler.INSTANCE;
        // One handler receives both activity lifecycle callbacks and component callbacks; the
        // listener added below gets its foreground and background events.
        registerActivityLifecycleCallbacks(lifecycleHandler);
        registerComponentCallbacks(lifecycleHandler);
        lifecycleHandler.addListener(applicationLifecycleHandlerListener);
    }

    /**
     * Gets the observer to be notified when app-metadata API is called.
     *
     * @see #getLastAppMetadataCallDateObserver()
     */
    private SingleObserver<AppDataResponseBean> getAppMetadataApiObserver() {
        // Ends the subscription on either outcome; the response itself is not used here.
        return new DisposableSingleObserver<AppDataResponseBean>() {
            @Override
            public void onSuccess(AppDataResponseBean appDataResponseBean) {
                // Disposing after the single result releases the subscription held by this
                // observer.
                dispose();
            }

            @Override
            public void onError(Throwable e) {
                dispose();
            }
        };
    }

    /**
     * Gets the observer which will validate the time elapsed from last app metadata API call.
     *
     * @see ContentServiceFactory#getAppMetadataService()
     */
    private DisposableSingleObserver<Long> getLastAppMetadataCallDateObserver() {
        // Receives the time of the last metadata call in milliseconds and decides whether to call
        // the metadata service again.
        return new DisposableSingleObserver<Long>() {
            @Override
            public void onSuccess(Long lastCallDateInMillis) {
                try {
                    long currentTimeInMillis = System.currentTimeMillis();
                    // If the stored time is in the future, the difference is negative and
                    // therefore under the threshold, so no refresh happens.
                    long elapsedTimeInMillis = currentTimeInMillis - lastCallDateInMillis;
                    long elapsedTimeInSec = TimeUnit.MILLISECONDS.toSeconds(elapsedTimeInMillis);
                    // The threshold is 2 * 60 * 60 = 7200 s. A last call 90 minutes ago gives 5400
                    // s and returns early. A last call 3 hours ago gives 10800 s and triggers the
                    // call. Exactly 7200 s also triggers it.
                    if (elapsedTimeInSec < MIN_APP_METADATA_REFRESH_TIME_SEC) {
                        // Called recently enough, no refresh needed.
                        return;
                    }
                    // Calling the app metadata API.
                    ContentServiceFactory.getAppMetadataService().process(getApplicationContext())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(getAppMetadataApiObserver());

                } finally {
                    // Runs on both paths, including the early return, so this observer is always
                    // disposed after its single result.
                    dispose();
                }
            }

            @Override
            public void onError(Throwable e) {
                // A failed read of the last call time ends the check without calling the metadata
                // API.
                dispose();
            }
        };
    }
}
