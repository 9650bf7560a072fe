/*
 * Keeps the push service's tags in step with the journals the app knows about, through one lazily
 * created shared instance. callApiFromAppMetadataService derives the enabled tags and sends them
 * with callApiToPushTagsOnUAServer. On a successful response it stores the segmentation data and
 * then refreshes the push-notification screen if that screen is on top. fetchEnabledSectionData
 * and storeUpdatedTagsInDatabase are separate entry points for reading segment data off the main
 * thread and writing updated segments back.
 */
package com.valronor.stmj.jat.newsstand.amgp.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.valronor.stmj.jat.newsstand.amgp.api.PushNotificationHelper;
import com.valronor.stmj.jat.newsstand.amgp.api.pushnotification.PushNotificationServiceFactory;
import com.valronor.stmj.jat.newsstand.amgp.app.ApplicationLifecycleHandler;
import com.valronor.stmj.jat.newsstand.amgp.app.JBSMApplication;
import com.valronor.stmj.jat.newsstand.amgp.bean.model.JournalBean;
import com.valronor.stmj.jat.newsstand.amgp.bean.model.PushSegmentBean;
import com.valronor.stmj.jat.newsstand.amgp.journal.view.JournalHomeScreenActivity;
import com.valronor.stmj.jat.newsstand.amgp.multijournal.view.MultiJournalHomeScreenActivity;
import com.valronor.stmj.jat.newsstand.amgp.pushnotification.view.MultiJournalPushNotificationsFragment;
import com.valronor.stmj.jat.newsstand.amgp.pushnotification.view.SingleJournalPushNotificationsFragment;
import com.urbanairship.UAirship;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Completable;
import io.reactivex.SingleObserver;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.Single;

import java.util.List;

import retrofit2.Response;

public class PushNotificationUtils {

    /**
     * volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile PushNotificationUtils ourInstance;

    private PushNotificationUtils() {

        // Any construction after the first throws, so only one instance can exist.
        if (ourInstance != null)
            throw new RuntimeException("Use getInstance() method to get the single instance of this class.");

    }

    public static PushNotificationUtils getInstance() {

        // The first check skips locking once the instance exists. The second check inside the lock
        // stops two threads that both saw null from each creating one.
        if (ourInstance == null) {
            synchronized (PushNotificationUtils.class) {
                if (ourInstance == null) {
                    ourInstance = new PushNotificationUtils();
                }
            }
        }
        return ourInstance;
    }

    /**
     * Does nothing unless the current activity is one of the two home screens and its last stacked
     * fragment is the matching push notifications fragment. callApiFromAppMetadataService
     * schedules it on the main thread.
     */
    final void updatePushNotificationScreen() {

        Activity currentActivity = ApplicationLifecycleHandler.INSTANCE.getCurrentActivity();
        Fragment fragment;

        if (currentActivity instanceof MultiJournalHomeScreenActivity) {

            fragment = ((MultiJournalHomeScreenActivity) currentActivity).getLastStackedFragment();

            if (fragment instanceof MultiJournalPushNotificationsFragment) {
                ((MultiJournalPushNotificationsFragment) fragment).reloadPushNotificationScreen();
            }

        } else if (currentActivity instanceof JournalHomeScreenActivity) {

            fragment = ((JournalHomeScreenActivity) currentActivity).getLastStackedFragment();

            if (fragment instanceof SingleJournalPushNotificationsFragment) {
                ((SingleJournalPushNotificationsFragment) fragment).reloadPushNotificationScreen();
            }

        }
    }

    public void callApiFromAppMetadataService(final Context context, final List<JournalBean> journals) {

        // A null channel id means the push manager has no channel yet. The journals are then kept
        // on the application and no request is sent.
        if (UAirship.shared().getPushManager().getChannelId() == null) {
            // No push channel yet: keep the journals on the application instead of pushing tags now.
            ((JBSMApplication) context.getApplicationContext()).setJournalBeans(journals);
            return;
        }


        final List<String> enabledJournals = PushNotificationHelper.retrieveEnabledTagsFromMetadataAndDb(context, journals);
        // A null list from the helper stops here, with no request sent.
        if (enabledJournals == null) {
            return;
        }

        // The false argument makes the callbacks arrive on a new thread rather than the main
        // thread. The database write in onSuccess therefore runs off the main thread.
        callApiToPushTagsOnUAServer(context, enabledJournals, new DisposableSingleObserver<Response<okhttp3.ResponseBody>>() {
            @Override
            public void onError(final Throwable throwable) {
                Log.e(this.getClass().getName(), "RxError on callApiFromAppMetadataService in " + this.getClass().getSimpleName() + " : " + throwable.getMessage(), throwable);
                dispose();
            }

            @Override
            public void onSuccess(final Response<okhttp3.ResponseBody> response) {
                try {
                    // An unsuccessful HTTP status skips the database write and the refresh, but
                    // the finally block still disposes the observer.
                    if (!response.isSuccessful()) {
                        return;
                    }
                    // if current activity is notification screen then refresh the view with updated data.
                    PushNotificationHelper.insertOrUpdatePushSegmantationInfo(context, journals);
                    // The refresh is switched onto the main thread with subscribeOn. It starts
                    // only after the segmentation info has been written above.
                    Completable.fromAction(PushNotificationUtils.this::updatePushNotificationScreen)
                            .subscribeOn(AndroidSchedulers.mainThread())
                            .subscribe(AppUtils.getEmptyObserver());


                } finally {
                    dispose();
                }

            }
        }, false);
    }

    public void callApiToPushTagsOnUAServer(Context context, List<String> enabledJournals, SingleObserver<Response<okhttp3.ResponseBody>> observer, boolean isOnMainThread) {

        // isOnMainThread only picks the thread that delivers the result to the observer. The
        // thread that setTags works on is not set here.
        PushNotificationServiceFactory.getTagsService().setTags(context, enabledJournals).
                observeOn(isOnMainThread ? AndroidSchedulers.mainThread() : io.reactivex.schedulers.Schedulers.newThread()).
                subscribe(observer);
    }

    /**
     * Behaves the same as the SingleObserver form. Java picks this overload for
     * DisposableSingleObserver arguments because that is the more specific type.
     */
    public void callApiToPushTagsOnUAServer(Context context, List<String> enabledJournals, DisposableSingleObserver<Response<okhttp3.ResponseBody>> observer, boolean isOnMainThread) {

        PushNotificationServiceFactory.getTagsService().setTags(context, enabledJournals).
                observeOn(isOnMainThread ? AndroidSchedulers.mainThread() : io.reactivex.schedulers.Schedulers.newThread()).
                subscribe(observer);
    }

    public Single<List<PushSegmentBean>> fetchEnabledSectionData(final Context context, final List<String> sectionIds) {
        // Nothing runs until subscribed. The helper call then runs on a new thread, and its result
        // or error is delivered on the main thread.
        return Single.fromCallable(() -> PushNotificationHelper.getEnabledJournalsSegmentAndSectionData(context, sectionIds)).
                subscribeOn(io.reactivex.schedulers.Schedulers.newThread()).
                observeOn(AndroidSchedulers.mainThread());
    }


    public void storeUpdatedTagsInDatabase(final Context context, final List<PushSegmentBean> pushSegmentBeans) {

        // Runs synchronously on the caller's thread: the beans are turned into content provider
        // operations and passed to the helper in one call.
        PushNotificationHelper.insertOrUpdatePushSegments(context
                , PushNotificationHelper.generateContentProviderOperationsForSections(pushSegmentBeans));

    }
}
