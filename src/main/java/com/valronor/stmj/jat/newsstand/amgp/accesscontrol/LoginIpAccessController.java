/*
 * Runs periodic IP and login checks through one shared instance and one shared RxJava subscription
 * container. Every getInstance call disposes the existing container and creates a new one, so it
 * cancels any interval started earlier. Call checkAccessOnInterval after getInstance to start the
 * ticks, and disposeCompositeDisposable to stop them.
 */
package com.valronor.stmj.jat.newsstand.amgp.accesscontrol;

import android.content.Context;
import android.util.Log;

import com.valronor.stmj.jat.newsstand.amgp.ConfigHelper;
import com.valronor.stmj.jat.newsstand.amgp.ipauth.IpUtils;
import com.valronor.stmj.jat.newsstand.amgp.utils.AppUtils;
import com.valronor.stmj.jat.newsstand.amgp.utils.LoginUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

/**
 * This class controls the login and IP access callback
 */

public class LoginIpAccessController {

    /**
     * Volatile so the double-checked locking in getInstance never sees a half-built instance.
     */
    private static volatile LoginIpAccessController ourInstance = null;
    private static CompositeDisposable mCompositeDisposable;

    /**
     * A second construction throws, so the instance made in getInstance stays the only one.
     */
    private LoginIpAccessController() {
        if (ourInstance != null) {
            throw new RuntimeException("Use getInstance() method to get the single instance of this class.");
        }
    }

    public static LoginIpAccessController getInstance() {
        if (ourInstance == null) {
            synchronized (LoginIpAccessController.class) {
                if (ourInstance == null) {
                    ourInstance = new LoginIpAccessController();
                }
            }
        }

        // Runs on every call, not just the first, so any running interval subscription is stopped
        // here.
        initializeCompositeDisposable();
        return ourInstance;
    }

    private static void initializeCompositeDisposable() {
        // Disposing a container also disposes every subscription it holds.
        if (mCompositeDisposable != null && !mCompositeDisposable.isDisposed()) {
            mCompositeDisposable.dispose();
        }

        mCompositeDisposable = new CompositeDisposable();
    }

    /**
     * Checks for user login or IP authentication on every configured timer interval.
     *
     * @param context Context
     */
    public void checkAccessOnInterval(final Context context) {
        // The interval is read in seconds; the first tick comes after one full interval, not
        // immediately.
        long interval = new ConfigHelper().getLocalTimerInterval(context);

        // Each tick runs on a new thread and keeps the context reachable until disposal. An error
        // is logged and ends the subscription, so later ticks stop.
        mCompositeDisposable.add(Observable.interval(interval, interval, TimeUnit.SECONDS)
                .observeOn(io.reactivex.schedulers.Schedulers.newThread())
                .subscribe(tick -> checkAccessImplementation(context), error -> Log.e(getClass().getName(), "RxError on checkAccessOnInterval Call: " + error.getMessage(), error)));
    }

    /**
     * Checks for user login or IP authentication when the network is available.
     *
     * @param context Context
     */
    private void checkAccessImplementation(Context context) {
        // Without a network both checks are skipped for this tick.
        if (!AppUtils.checkNetwork(context)) {
            return;
        }

        /* Handle IP Authentication with Timer */
        new IpUtils().handleIpOnExecutionOfTimerInterval(context);

         /* Handle Login Authentication on Timer Interval */
        new LoginUtils().handleLoginOnExecutionOfTimerInterval(context);
    }

    /**
     * A disposed RxJava container disposes anything added later, so checkAccessOnInterval does
     * nothing until getInstance replaces the container.
     */
    public void disposeCompositeDisposable() {
        if (!(mCompositeDisposable == null) &&
                !mCompositeDisposable.isDisposed()) {
            mCompositeDisposable.dispose();
        }
    }
}
