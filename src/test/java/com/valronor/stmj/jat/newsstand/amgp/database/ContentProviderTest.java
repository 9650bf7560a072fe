/*
 * Checks the content provider's journal-issue join in the three-journal data set. The test opens
 * the "Renal Practice" journal from the multi-journal home, goes through its explore tab to the
 * sign-in button and waits for the login screen, whose branding image must name that journal. It
 * then queries the join URI directly through the current activity's content resolver with no
 * selection, expecting all three journals, the first with issn "24680135".
 */
package com.valronor.stmj.jat.newsstand.amgp.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import androidx.recyclerview.widget.RecyclerView;

import com.valronor.stmj.jat.newsstand.amgp.AppDriver;
import com.valronor.stmj.jat.newsstand.amgp.AppTestBase;
import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.StandInServerRule;
import com.valronor.stmj.jat.newsstand.amgp.Taps;
import com.valronor.stmj.jat.newsstand.amgp.journal.view.JournalHomeScreenActivity;
import com.valronor.stmj.jat.newsstand.amgp.login.view.LoginActivity;
import com.valronor.stmj.jat.newsstand.amgp.multijournal.view.MultiJournalHomeScreenActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The journal-issue join of the content provider as the screens of a three-journal app use it.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentProviderTest extends AppTestBase {

    @Rule
    public final StandInServerRule standIn = new StandInServerRule("three-journals");

    private static boolean showsJournals(AppDriver driver) {
        // The home is ready once the multi-journal screen shows the third journal's name.
        return driver.current() instanceof MultiJournalHomeScreenActivity
                && driver.textsOnScreen().contains("Renal Practice");
    }

    /**
     * The login screen of the third journal names that journal (from the join with a selection),
     * and the join without a selection still gives every journal in sequence.
     */
    @Test
    public void theJoinSelectsTheJournalAskedFor() throws Exception {
        AppDriver driver = startFirstTime(ContentProviderTest::showsJournals);
        Taps.tap(driver, "Renal Practice");
        JournalHomeScreenActivity journalHome = (JournalHomeScreenActivity) driver.runUntil(
                a -> a instanceof JournalHomeScreenActivity, 30);
        RecyclerView bar = journalHome.findViewById(R.id.rv_bottom_nav_option);
        // The explore tab is picked by its adapter position in the journal home's bottom bar.
        bar.findViewHolderForAdapterPosition(JournalHomeScreenActivity.POSITION_TAB_EXPLORE).itemView.performClick();
        // The sign-in button exists only once the explore tab's view is built, so the test checks
        // for null before isShown.
        driver.runUntil(a -> a.findViewById(R.id.exploreSignInButton) != null
                && a.findViewById(R.id.exploreSignInButton).isShown(), 20);
        journalHome.findViewById(R.id.exploreSignInButton).performClick();

        driver.runUntil(a -> a instanceof LoginActivity
                && "Renal Practice".equals(a.findViewById(R.id.iv_branding_image).getContentDescription()), 20);
        assertTrue(driver.current() instanceof LoginActivity);
        assertEquals("Renal Practice", driver.current().findViewById(R.id.iv_branding_image).getContentDescription());

        // Try-with-resources closes the cursor. moveToFirst must come before getString, and
        // getColumnIndex returns -1 when no "issn" column exists.
        try (Cursor all = driver.current().getContentResolver().query(
                JBSMContract.JournalsTable.JOURNAL_JOIN_ISSUES_CONTENT_URI, null, null, null, null)) {
            assertEquals(3, all.getCount());
            all.moveToFirst();
            assertEquals("24680135", all.getString(all.getColumnIndex("issn")));
        }
    }
}
