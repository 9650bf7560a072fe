package com.valronor.stmj.jat.newsstand.amgp;

import com.google.firebase.FirebaseApp;
import com.valronor.stmj.jat.newsstand.amgp.database.DBHelper;

import java.lang.reflect.Field;

import org.junit.After;

/**
 * Robolectric gives every test a new application but keeps static state between the tests of one
 * run, where a phone starts a new process: this drops the app's process-wide singletons after
 * each test.
 */
public abstract class AppTestBase {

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
    }
}
