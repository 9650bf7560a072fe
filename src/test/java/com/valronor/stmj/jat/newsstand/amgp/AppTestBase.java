/*
 * Base for app tests that treats each test as one process of the app: startProcess resets
 * process-wide singletons, Butterknife's click switch, the file provider's cache, the database
 * helper and the content provider before each test, and endProcess waits for the app's own threads
 * to finish before dropping them again. Resets reach private static fields by reflection, finding
 * them by name or by type. Tests use startFirstTime to arrive at the home screen with an
 * AppDriver, using a predicate such as showsLatestIssue.
 */
package com.valronor.stmj.jat.newsstand.amgp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.internal.DebouncingOnClickListener;

import com.google.firebase.FirebaseApp;
import com.valronor.stmj.jat.newsstand.amgp.app.ApplicationLifecycleHandler;
import com.valronor.stmj.jat.newsstand.amgp.database.DBHelper;
import com.valronor.stmj.jat.newsstand.amgp.database.JBSMContentProvider;
import com.valronor.stmj.jat.newsstand.amgp.database.JBSMContract;
import com.valronor.stmj.jat.newsstand.amgp.download.ContentDownloadHelper;
import com.valronor.stmj.jat.newsstand.amgp.download.ContentDownloadManager;
import com.valronor.stmj.jat.newsstand.amgp.download.ContentDownloadUtility;
import com.valronor.stmj.jat.newsstand.amgp.journal.view.JournalHomeScreenActivity;
import com.valronor.stmj.jat.newsstand.amgp.onboarding.view.IntroActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Robolectric gives every test a new application but keeps static state between the tests of one
 * run, where a phone starts a new process: this drops the app's process-wide singletons around
 * each test.
 */
public abstract class AppTestBase {

    /**
     * A first start as a new user makes it, on a phone with storage: the storage permission
     * granted, the app launched, the intro skipped, and the app run until {@code home} holds.
     */
    protected static AppDriver startFirstTime(Predicate<AppDriver> home) throws Exception {
        // Storage and the write permission are in place before launch, so the app finds them from
        // its very first screen.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppDriver driver = new AppDriver();
        driver.launch();
        // The home check also ends this wait, so a run that skips the intro stops early and fails
        // the next assertion instead of waiting the whole minute.
        Activity intro = driver.runUntil(a -> a instanceof IntroActivity || home.test(driver), 60);
        assertTrue("The first run shows the intro", intro instanceof IntroActivity);
        // The click reaches its handler only while Butterknife's clicks are switched on, which
        // startProcess makes sure of.
        intro.findViewById(R.id.btn_intro_skip).performClick();
        // The returned activity is ignored; the assertion below checks the condition itself, so a
        // timeout fails there.
        driver.runUntil(a -> home.test(driver), 60);
        assertTrue("The home screen is reached", home.test(driver));
        return driver;
    }

    /** The one-journal sample's home with its latest issue, as the start leaves it. */
    protected static boolean showsLatestIssue(AppDriver driver) {
        return driver.current() instanceof JournalHomeScreenActivity
                && driver.textsOnScreen().contains("Vol 1 Issue 3");
    }

    /**
     * The download singletons and the foreground tracker are reset before and after each test, so
     * that every start comes to the foreground as a new process would. Before the test, the tracker
     * keeps the listener of this test's application, which registered last.
     */
    @Before
    public void startProcess() throws Exception {
        // The listener that this test's application registered is kept, and all older ones are
        // dropped.
        resetProcessState(true);
        // Butterknife turns its clicks off until a post to the main looper of the test that
        // clicked last; a test that ends before it runs would leave every later click dead.
        Field clicksEnabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        clicksEnabled.setAccessible(true);
        // A static field, so it is set with a null receiver.
        clicksEnabled.setBoolean(null, true);
        // The file provider keeps the folders of the first test's storage.
        Field fileRoots = FileProvider.class.getDeclaredField("sCache");
        fileRoots.setAccessible(true);
        ((Map<?, ?>) fileRoots.get(null)).clear();
        // A thread of the last test that outlived it may have made that test's provider and
        // database again, which this application would then use: it gets its own.
        Context app = RuntimeEnvironment.getApplication();
        Field instance = DBHelper.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        DBHelper helper = (DBHelper) instance.get(null);
        // A helper whose database file already lies in this application's database folder is kept;
        // only one made for another folder is closed and dropped, so the next use makes a new one.
        if (helper != null && !new File(helper.getReadableDatabase().getPath()).getParentFile()
                .equals(app.getDatabasePath(helper.getDatabaseName()).getParentFile())) {
            helper.close();
            instance.set(null, null);
        }
        // Each test has a new application, so the provider is registered again under the
        // contract's authority.
        Robolectric.setupContentProvider(JBSMContentProvider.class, JBSMContract.CONTENT_AUTHORITY);
    }

    /**
     * Resets the tracker's fields by type rather than by name: instance ints become 0, every
     * boolean becomes false, and each List is cut from the front. Example: listeners old and new
     * become just new when keepLastListener is true, and empty when it is false.
     */
    private static void resetProcessState(boolean keepLastListener) throws Exception {
        ApplicationLifecycleHandler tracker = ApplicationLifecycleHandler.INSTANCE;
        for (Field field : ApplicationLifecycleHandler.class.getDeclaredFields()) {
            field.setAccessible(true);
            // Static int fields are left as they are, while booleans are reset whether they are
            // static or not.
            if (field.getType() == int.class && !Modifier.isStatic(field.getModifiers())) {
                field.setInt(tracker, 0);
            } else if (field.getType() == boolean.class) {
                field.setBoolean(tracker, false);
            } else if (field.getType() == List.class) {
                List<?> listeners = (List<?>) field.get(tracker);
                int keep = keepLastListener && !listeners.isEmpty() ? 1 : 0;
                while (listeners.size() > keep) {
                    // Removing from the front keeps the newest registration, which sits at the
                    // end.
                    listeners.remove(0);
                }
            }
        }
        // The local broadcasts would keep the receivers of the last test's activities.
        for (Class<?> type : new Class<?>[]{ContentDownloadManager.class, ContentDownloadHelper.class,
                ContentDownloadUtility.class, LocalBroadcastManager.class}) {
            for (Field field : type.getDeclaredFields()) {
                // Only a static field of the class's own type, its single instance, is cleared, so
                // the next use makes a fresh one.
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    /** Whether a thread other than the test's runs the app's code. */
    private static boolean appThreadsRunning() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            // The calling thread's own stack is left out, so only other threads that have any
            // frame in the com.valronor package tree count.
            for (StackTraceElement frame : thread.getKey() == Thread.currentThread() ? new StackTraceElement[0] : thread.getValue()) {
                if (frame.getClassName().startsWith("com.valronor.")) {
                    return true;
                }
            }
        }
        return false;
    }

    @After
    public void endProcess() throws Exception {
        // A phone ends the process with the test; here the app's threads finish their work first,
        // so that none of them reaches into the next test.
        long deadline = System.currentTimeMillis() + 30_000;
        // The main looper is idled between checks, so work that a thread posts to it can run and
        // let that thread finish; after 30 seconds the reset goes on anyway.
        while (appThreadsRunning() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Clears Firebase's app instances so the next test's application can set Firebase up
        // again.
        FirebaseApp.clearInstancesForTest();
        Field instance = DBHelper.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        DBHelper helper = (DBHelper) instance.get(null);
        // The helper is closed only after the wait above, so no app thread that is still working
        // loses its database partway through.
        if (helper != null) {
            helper.close();
            instance.set(null, null);
        }
        // Every listener is dropped now, because no application of this test should be told of the
        // next test's start.
        resetProcessState(false);
    }
}
