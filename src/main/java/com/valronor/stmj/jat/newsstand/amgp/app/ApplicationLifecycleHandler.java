/*
 * Keeps process-wide state in a single enum constant: a listener list, a count of started
 * activities, a foreground flag and a weak link to the last resumed activity. The framework drives
 * it through the start, stop, resume and destroy callbacks; the other callbacks of both interfaces
 * do nothing. The flag changes only in onActivityStarted and onActivityStopped, and listeners are
 * called inside those callbacks.
 */
package com.valronor.stmj.jat.newsstand.amgp.app;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Follows the activities of the app to know whether the app is in the foreground, and which
 * activity the user sees.
 * <p>
 * The app counts as in the foreground while at least one of its activities is started. Listeners
 * hear {@link Listener#onBecameForeground()} when the first activity starts and
 * {@link Listener#onBecameBackground()} when the last one stops. An activity that is only being
 * recreated for a configuration change (such as a rotation) does not count as leaving, so a
 * rotation sends neither call.
 * <p>
 * JBSMApplication registers the handler for activity and component callbacks in onCreate.
 */
public enum ApplicationLifecycleHandler implements Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {

    /**
     * An enum constant gives one instance per class loader, created on first use.
     */
    INSTANCE;

    /**
     * A copy-on-write list lets a listener add or remove itself while being notified, because the
     * loop walks a snapshot.
     */
    private final List<Listener> mListeners = new CopyOnWriteArrayList<>();

    private int mStartedActivityCount;
    /**
     * Kept apart from the count because a rotation drops the count to zero without leaving. A
     * stops (count 1 to 0, changing configurations, flag stays true), then its new instance starts
     * (0 to 1, flag already true), so no listener is called.
     */
    private boolean mIsInForeground;
    /**
     * The last resumed activity, held weakly so a finished activity can be collected.
     */
    private WeakReference<Activity> mCurrentActivity = new WeakReference<>(null);

    /**
     * Told when the app comes to the foreground or goes to the background.
     */
    public interface Listener {

        void onBecameForeground();

        void onBecameBackground();
    }

    public void addListener(Listener listener) {
        // Null and duplicate listeners are ignored, so each listener is called at most once per
        // change.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        // Removing a listener that was never added does nothing.
        mListeners.remove(listener);
    }

    /**
     * @return true while at least one activity of the app is started
     */
    public boolean isAppInForeground() {
        return mIsInForeground;
    }

    /**
     * @return the activity the user sees (the last one resumed), or null when there is none
     */
    public Activity getCurrentActivity() {
        return mCurrentActivity.get();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Nothing to track before the activity starts.
    }

    @Override
    public void onActivityStarted(Activity activity) {
        mStartedActivityCount++;
        if (!mIsInForeground) {
            mIsInForeground = true;
            for (Listener listener : mListeners) {
                listener.onBecameForeground();
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Replaced on every resume, so the newest resumed activity wins even if an older one is
        // still started.
        mCurrentActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // The paused activity stays current until another one resumes; it is usually still
        // visible behind a dialog or a translucent activity.
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The guard keeps the count from going below zero when a stop arrives without a matching
        // start.
        if (mStartedActivityCount > 0) {
            mStartedActivityCount--;
        }
        // During a configuration change the new instance starts right after this one stops.
        if (mStartedActivityCount == 0 && mIsInForeground && !activity.isChangingConfigurations()) {
            mIsInForeground = false;
            for (Listener listener : mListeners) {
                listener.onBecameBackground();
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        // Nothing to save.
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared only when the destroyed activity is the current one; destroying an older
        // activity leaves the current link alone.
        if (mCurrentActivity.get() == activity) {
            mCurrentActivity = new WeakReference<>(null);
        }
    }

    @Override
    public void onTrimMemory(int level) {
        // The foreground state comes from the started activities, not from memory signals.
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Configuration changes do not change the foreground state.
    }

    @Override
    public void onLowMemory() {
        // Nothing is cached here.
    }
}
