/*
 * Runs the app from its launcher activity against a fresh copy of the one-journal sample in each
 * test. Most tests go through the first start, which is the intro followed by the journal home,
 * through the inherited startFirstTime and wait for showsLatestIssue. From there they check the
 * branding, switch tabs on the bottom bar, refuse the storage permission, and start a second time
 * without network.
 */
package com.valronor.stmj.jat.newsstand.amgp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.valronor.stmj.jat.newsstand.amgp.explore.view.ExploreSingleJournalFragment;
import com.valronor.stmj.jat.newsstand.amgp.journal.view.JournalFragment;
import com.valronor.stmj.jat.newsstand.amgp.journal.view.JournalHomeScreenActivity;
import com.valronor.stmj.jat.newsstand.amgp.splash.view.SplashActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app from its launcher activity to the journal home, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {

    @Rule
    public final StandInServerRule standIn = new StandInServerRule("one-journal");

    /** A first start: the intro, skipped as a user would, then the home with the latest issue. */
    private AppDriver startFirstTime() throws Exception {
        // Hands showsLatestIssue to the inherited overload as the condition that marks the home as
        // ready, so every test here starts from a home showing the latest issue.
        return startFirstTime(StartTest::showsLatestIssue);
    }

    @Test
    public void firstStartGoesThroughTheIntroToTheJournalHome() throws Exception {
        AppDriver driver = startFirstTime();

        assertTrue(showsLatestIssue(driver));
        assertEquals("Clinical Cardiology",
                driver.current().findViewById(R.id.iv_branding_image).getContentDescription());
    }

    @Test
    public void theBottomBarSwitchesTabs() throws Exception {
        AppDriver driver = startFirstTime();
        JournalHomeScreenActivity home = (JournalHomeScreenActivity) driver.current();
        RecyclerView bar = home.findViewById(R.id.rv_bottom_nav_option);

        // The bottom bar is a RecyclerView, so the tab is reached through its adapter position;
        // findViewHolderForAdapterPosition gives null for a row that is not bound, which would
        // fail here.
        bar.findViewHolderForAdapterPosition(JournalHomeScreenActivity.POSITION_TAB_EXPLORE).itemView.performClick();
        // runUntil only waits; the separate assert is what fails the test if the Explore fragment
        // never arrives.
        driver.runUntil(a -> home.getLastStackedFragment() instanceof ExploreSingleJournalFragment, 20);
        assertTrue(home.getLastStackedFragment() instanceof ExploreSingleJournalFragment);

        bar.findViewHolderForAdapterPosition(JournalHomeScreenActivity.POSITION_TAB_JOURNAL).itemView.performClick();
        driver.runUntil(a -> home.getLastStackedFragment() instanceof JournalFragment, 20);
        assertTrue(home.getLastStackedFragment() instanceof JournalFragment);
    }

    @Test
    public void refusingTheStoragePermissionEndsTheApp() throws Exception {
        // This test does not grant the storage permission, so the launch stops at the permission
        // dialog.
        AppDriver driver = new AppDriver();
        Activity splash = driver.launch();
        // Idling the main looper lets the splash run its pending work, so the permission dialog
        // exists before ShadowDialog.getLatestDialog reads it.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnPermissionDeny).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The launched activity is expected to be the splash, and denying the permission leaves it
        // finishing.
        assertTrue(splash instanceof SplashActivity);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void offlineASecondStartShowsTheStoredJournal() throws Exception {
        startFirstTime();
        // With the server stopped and no active network, the second start can only show what the
        // first start stored.
        standIn.server().stop();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);

        // The new driver launches in the same Robolectric application, so the database and files
        // written by the first start are still there.
        AppDriver second = new AppDriver();
        second.launch();
        second.runUntil(a -> showsLatestIssue(second), 60);

        assertTrue(showsLatestIssue(second));
    }
}
