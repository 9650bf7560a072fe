package com.valronor.stmj.jat.newsstand.amgp.multijournal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import androidx.recyclerview.widget.RecyclerView;

import com.valronor.stmj.jat.newsstand.amgp.AppDriver;
import com.valronor.stmj.jat.newsstand.amgp.AppTestBase;
import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.StandInServerRule;
import com.valronor.stmj.jat.newsstand.amgp.Taps;
import com.valronor.stmj.jat.newsstand.amgp.journal.view.JournalHomeScreenActivity;
import com.valronor.stmj.jat.newsstand.amgp.multijournal.view.MultiJournalHomeScreenActivity;
import com.valronor.stmj.jat.newsstand.amgp.notes.view.MultiJournalNotesFragment;
import com.valronor.stmj.jat.newsstand.amgp.readinglist.view.MultiJournalReadingListFragment;
import com.valronor.stmj.jat.newsstand.amgp.usage.view.MultiJournalUsageFragment;

import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The home of an app with three journals, from the launcher against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiJournalTest extends AppTestBase {

    private static final String ARTICLE = "Outcomes of kidney function in dialysis access";

    private static final List<String> JOURNALS = Arrays.asList("Clinical Cardiology", "Respiratory Research",
            "Renal Practice");

    @Rule
    public final StandInServerRule standIn = new StandInServerRule("three-journals");

    static boolean showsJournals(AppDriver driver) {
        return driver.current() instanceof MultiJournalHomeScreenActivity
                && driver.textsOnScreen().containsAll(JOURNALS);
    }

    @Test
    public void journalsAreListedFilteredByFavouritesOpenedAndKeptOffline() throws Exception {
        AppDriver driver = startFirstTime(MultiJournalTest::showsJournals);
        MultiJournalHomeScreenActivity home = (MultiJournalHomeScreenActivity) driver.current();
        RecyclerView list = home.findViewById(R.id.rv_multi_journal_list);

        list.findViewHolderForAdapterPosition(JOURNALS.indexOf("Respiratory Research")).itemView
                .findViewById(R.id.ibMultiJournalMarkFavorite).performClick();
        home.findViewById(R.id.switch_multi_journal_favorites_filter).performClick();
        driver.runUntil(a -> !driver.textsOnScreen().contains("Clinical Cardiology"), 10);
        assertTrue(driver.textsOnScreen().contains("Respiratory Research"));
        assertFalse(driver.textsOnScreen().contains("Renal Practice"));

        // Unstarred in the filtered list, the journal leaves it.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ibMultiJournalMarkFavorite).performClick();
        driver.runUntil(a -> !driver.textsOnScreen().contains("Respiratory Research"), 10);
        assertTrue(driver.textsOnScreen().contains(home.getString(R.string.text_multi_journal_no_favorites)));

        home.findViewById(R.id.switch_multi_journal_favorites_filter).performClick();
        driver.runUntil(a -> showsJournals(driver), 10);
        Taps.tap(driver, "Renal Practice");
        driver.runUntil(a -> a instanceof JournalHomeScreenActivity, 30);
        assertEquals("Renal Practice", driver.current().findViewById(R.id.iv_branding_image).getContentDescription());

        driver.current().onBackPressed();
        driver.runUntil(a -> a == home && showsJournals(driver), 20);
        assertTrue(showsJournals(driver));

        standIn.server().stop();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        AppDriver second = new AppDriver();
        second.launch();
        second.runUntil(a -> showsJournals(second), 60);
        assertTrue(showsJournals(second));
    }

    /**
     * An article put on the reading list in a journal shows under that journal in the reading
     * list tab; explore lists its entries with the unread announcements; usage lists every journal.
     */
    @Test
    public void tabsShowStoredContent() throws Exception {
        AppDriver driver = startFirstTime(MultiJournalTest::showsJournals);
        MultiJournalHomeScreenActivity home = (MultiJournalHomeScreenActivity) driver.current();
        Taps.tap(driver, "Renal Practice");
        driver.runUntil(a -> a instanceof JournalHomeScreenActivity && driver.textsOnScreen().contains("Vol 1 Issue 3"), 30);
        driver.current().findViewById(R.id.ibArticleBookmark).performClick();
        driver.current().onBackPressed();
        driver.runUntil(a -> a == home && showsJournals(driver), 20);

        RecyclerView bar = home.findViewById(R.id.rv_bottom_nav_option);
        bar.findViewHolderForAdapterPosition(MultiJournalHomeScreenActivity.POSITION_TAB_BOOKMARK).itemView.performClick();
        driver.runUntil(a -> driver.textsOnScreen().contains(ARTICLE), 10);
        List<String> readingList = driver.textsOnScreen();
        assertTrue(home.getLastStackedFragment() instanceof MultiJournalReadingListFragment);
        assertTrue(readingList.indexOf("Renal Practice") < readingList.indexOf(ARTICLE));
        assertFalse(readingList.contains("Clinical Cardiology"));

        bar.findViewHolderForAdapterPosition(MultiJournalHomeScreenActivity.POSITION_TAB_NOTES).itemView.performClick();
        driver.runUntil(a -> home.getLastStackedFragment() instanceof MultiJournalNotesFragment, 10);
        assertTrue(home.getLastStackedFragment() instanceof MultiJournalNotesFragment);

        bar.findViewHolderForAdapterPosition(MultiJournalHomeScreenActivity.POSITION_TAB_EXPLORE).itemView.performClick();
        driver.runUntil(a -> driver.textsOnScreen().contains("Usage"), 10);
        List<String> explore = driver.textsOnScreen();
        assertEquals("2", explore.get(explore.indexOf("Announcements") + 1));
        assertTrue(explore.containsAll(Arrays.asList("Society news", "Push notifications", "Support", "FAQ")));

        Taps.tap(driver, "Usage");
        driver.runUntil(a -> home.getLastStackedFragment() instanceof MultiJournalUsageFragment
                && driver.textsOnScreen().containsAll(JOURNALS), 10);
        assertTrue(driver.textsOnScreen().containsAll(JOURNALS));
    }
}
