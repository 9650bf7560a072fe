package com.valronor.stmj.jat.newsstand.amgp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Environment;

import com.google.firebase.FirebaseApp;
import com.valronor.stmj.jat.newsstand.amgp.app.ApplicationLifecycleHandler;
import com.valronor.stmj.jat.newsstand.amgp.database.DBHelper;
import com.valronor.stmj.jat.newsstand.amgp.onboarding.view.IntroActivity;

import java.lang.reflect.Field;
import java.util.function.Predicate;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Robolectric gives every test a new application but keeps static state between the tests of one
 * run, where a phone starts a new process: this drops the app's process-wide singletons after
 * each test.
 */
public abstract class AppTestBase {

    /**
     * A first start as a new user makes it, on a phone with storage: the storage permission
     * granted, the app launched, the intro skipped, and the app run until {@code home} holds.
     */
    protected static AppDriver startFirstTime(Predicate<AppDriver> home) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppDriver driver = new AppDriver();
        driver.launch();
        Activity intro = driver.runUntil(a -> a instanceof IntroActivity || home.test(driver), 60);
        assertTrue("The first run shows the intro", intro instanceof IntroActivity);
        intro.findViewById(R.id.btn_intro_skip).performClick();
        driver.runUntil(a -> home.test(driver), 60);
        assertTrue("The home screen is reached", home.test(driver));
        return driver;
    }

    @After
    public void endProcess() throws Exception {
        FirebaseApp.clearInstancesForTest();
        Field instance = DBHelper.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        DBHelper helper = (DBHelper) instance.get(null);
        if (helper != null) {
            helper.close();
            instance.set(null, null);
        }
        // The next start comes to the foreground again, as a new process would.
        for (String name : new String[]{"mStartedActivityCount", "mIsInForeground", "mListeners"}) {
            Field field = ApplicationLifecycleHandler.class.getDeclaredField(name);
            field.setAccessible(true);
            if (name.equals("mListeners")) {
                ((java.util.List<?>) field.get(ApplicationLifecycleHandler.INSTANCE)).clear();
            } else {
                field.set(ApplicationLifecycleHandler.INSTANCE, name.equals("mIsInForeground") ? (Object) false : (Object) 0);
            }
        }
    }
}
