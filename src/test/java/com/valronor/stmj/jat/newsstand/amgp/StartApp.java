package com.valronor.stmj.jat.newsstand.amgp;

import android.Manifest;
import android.app.Activity;
import android.os.Environment;
import android.view.View;

import com.valronor.stmj.jat.newsstand.amgp.journal.view.JournalHomeScreenActivity;
import com.valronor.stmj.jat.newsstand.amgp.multijournal.view.MultiJournalHomeScreenActivity;
import com.valronor.stmj.jat.newsstand.amgp.onboarding.view.IntroActivity;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): starts the stand-in server with the data folder given as
 * -Ddata=..., launches the app from its launcher activity, lets it run to the home screen (going
 * through the first-run intro as a user would, with Skip), then prints the current activity and
 * the texts on screen and writes target/screenshots/home.png. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Rule
    public final StandInServerRule standIn =
            new StandInServerRule(new File(System.getProperty("data", "stubs/data/one-journal")).getName());

    @Test
    public void start() throws Exception {
        // Storage is marked mounted and write permission is granted before launch, so the run
        // starts with storage available rather than at a permission prompt.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppDriver driver = new AppDriver();
        driver.launch();
        // The intro shows only on a first start, so the wait ends at whichever comes first; a home
        // screen ends it as well.
        Activity activity = driver.runUntil(a -> a instanceof IntroActivity || isHome(a), 60);
        if (activity instanceof IntroActivity) {
            activity.findViewById(R.id.btn_intro_skip).performClick();
            activity = driver.runUntil(StartApp::isHome, 60);
        }
        // This condition never holds, so runUntil only lets the app run for its full limit of 5,
        // giving the home screen time to fill before its texts and picture are taken.
        driver.runUntil(a -> false, 5);
        System.out.println("Current activity: " + driver.current().getClass().getName());
        for (String text : driver.textsOnScreen()) {
            System.out.println("  " + text);
        }
        File png = new File("target/screenshots/home.png");
        driver.screenshot(png);
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /**
     * Both the single-journal and the multi-journal home count as the home screen.
     */
    private static boolean isHome(Activity activity) {
        return activity instanceof JournalHomeScreenActivity || activity instanceof MultiJournalHomeScreenActivity;
    }
}
