package com.valronor.stmj.jat.newsstand.amgp.rss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.valronor.stmj.jat.newsstand.amgp.AppDriver;
import com.valronor.stmj.jat.newsstand.amgp.AppTestBase;
import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.StandInServerRule;
import com.valronor.stmj.jat.newsstand.amgp.Taps;
import com.valronor.stmj.jat.newsstand.amgp.journal.view.JournalHomeScreenActivity;
import com.valronor.stmj.jat.newsstand.amgp.multijournal.view.MultiJournalHomeScreenActivity;
import com.valronor.stmj.jat.newsstand.amgp.rss.view.MultiJournalRssFragment;
import com.valronor.stmj.jat.newsstand.amgp.rss.view.RssFeedFragment;
import com.valronor.stmj.jat.newsstand.amgp.rss.view.RssWebViewActivity;
import com.valronor.stmj.jat.newsstand.amgp.rss.view.SingleJournalRssFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The news feeds of the app and of a journal, on three journals: feeds, entries, paging, an entry
 * opened.
 */
@RunWith(RobolectricTestRunner.class)
public class RssTest extends AppTestBase {

    @Rule
    public final StandInServerRule standIn = new StandInServerRule("three-journals");

    /** What the app's main thread threw past its callbacks (RxJava hands it on): a crash on a phone. */
    private final List<Throwable> crashes = new ArrayList<>();
    /**
     * The thread's own handler, kept here so noCrash can put it back.
     */
    private Thread.UncaughtExceptionHandler handler;

    @Before
    public void catchCrashes() {
        handler = Thread.currentThread().getUncaughtExceptionHandler();
        // The replacement only records the throwable, so a crash does not stop the test at once
        // but is reported when the test finishes.
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crashes.add(e));
    }

    @After
    public void noCrash() {
        // The handler is restored before the assertion, so it comes back even when the assertion
        // fails.
        Thread.currentThread().setUncaughtExceptionHandler(handler);
        // Comparing against an empty list makes a failure print every collected throwable.
        assertEquals("The app crashed", new ArrayList<>(), crashes);
    }

    private static boolean showsJournals(AppDriver driver) {
        // The home screen counts as ready only once a journal's name is shown, not merely once the
        // activity exists.
        return driver.current() instanceof MultiJournalHomeScreenActivity
                && driver.textsOnScreen().contains("Clinical Cardiology");
    }

    private static int count(RecyclerView list) {
        // A missing list or adapter counts as 0, so polling conditions keep waiting instead of
        // throwing.
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private static RecyclerView listOf(Fragment fragment, int id) {
        return fragment == null || fragment.getView() == null ? null : fragment.getView().findViewById(id);
    }

    /**
     * Counts the recorded requests whose path matches this feed's entries path, e.g. feed "11001"
     * gives "/jbsm/feeds/11001/entries"; each page that is loaded adds one request.
     */
    private long entryRequests(String feedId) {
        return standIn.server().getReceived("requests").stream()
                .filter(r -> r.path("path").asText().equals("/jbsm/feeds/" + feedId + "/entries")).count();
    }

    /**
     * Opens the feeds and goes back at once, before the feed service answers; the answer comes
     * later to the closed screen.
     */
    private static void leaveBeforeTheFeedsArrive(AppDriver driver, AppCompatActivity home, String button) throws Exception {
        Taps.tap(driver, button);
        // Running pending transactions makes the feed fragment actually added, so the back press
        // pops it rather than a screen that is not there yet.
        home.getSupportFragmentManager().executePendingTransactions();
        home.onBackPressed();
        home.getSupportFragmentManager().executePendingTransactions();
        // Seeing the button again means the back press returned to the explore screen.
        driver.runUntil(a -> Taps.find(driver, button) != null, 20);
    }

    @Test
    public void appLevelFeedEntriesAreListedAndOpen() throws Exception {
        AppDriver driver = startFirstTime(RssTest::showsJournals);
        MultiJournalHomeScreenActivity home = (MultiJournalHomeScreenActivity) driver.current();
        RecyclerView bar = home.findViewById(R.id.rv_bottom_nav_option);
        bar.findViewHolderForAdapterPosition(MultiJournalHomeScreenActivity.POSITION_TAB_EXPLORE).itemView.performClick();
        driver.runUntil(a -> Taps.find(driver, "Society news") != null, 20);
        // The late-answer path runs first, so any crash it causes is collected before the real
        // visit.
        leaveBeforeTheFeedsArrive(driver, home, "Society news");
        Taps.tap(driver, "Society news");

        driver.runUntil(a -> count(listOf(home.getLastStackedFragment(), R.id.multi_journal_rss_recycler_view)) > 0, 20);
        assertTrue(home.getLastStackedFragment() instanceof MultiJournalRssFragment);
        RecyclerView feeds = listOf(home.getLastStackedFragment(), R.id.multi_journal_rss_recycler_view);
        for (int i = 0; i < feeds.getChildCount(); i++) {
            TextView title = feeds.getChildAt(i).findViewById(R.id.tvMedicalAlertFeedTitle);
            if ("Society news".equals(title.getText().toString())) {
                feeds.getChildAt(i).performClick();
            }
        }

        // The society feed holds two entries, with the newest, "Society update 2", at position 0.
        driver.runUntil(a -> count(listOf(home.getLastStackedFragment(), R.id.rss_feeds)) == 2, 20);
        assertTrue(home.getLastStackedFragment() instanceof RssFeedFragment);
        RecyclerView entries = listOf(home.getLastStackedFragment(), R.id.rss_feeds);
        TextView newest = entries.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvRssEntryTitle);
        assertEquals("Society update 2", newest.getText().toString());

        entries.findViewHolderForAdapterPosition(0).itemView.performClick();
        driver.runUntil(a -> a instanceof RssWebViewActivity, 10);
        WebView page = driver.current().findViewById(R.id.webView);
        // The entry opens in a web view that loads the entry's own link.
        assertEquals("https://example.org/society/2", shadowOf(page).getLastLoadedUrl());

        driver.current().findViewById(R.id.dialog_custom_header_iv_close).performClick();
        // Closing the web view returns to the same home activity, with the feed fragment still on
        // top.
        driver.runUntil(a -> a == home, 10);
        assertTrue(home.getLastStackedFragment() instanceof RssFeedFragment);
    }

    @Test
    public void journalLevelFeedPagesOnScrollAndStopsAtTheEnd() throws Exception {
        AppDriver driver = startFirstTime(RssTest::showsJournals);
        Taps.tap(driver, "Clinical Cardiology");
        JournalHomeScreenActivity journalHome = (JournalHomeScreenActivity) driver.runUntil(
                a -> a instanceof JournalHomeScreenActivity, 30);
        RecyclerView bar = journalHome.findViewById(R.id.rv_bottom_nav_option);
        bar.findViewHolderForAdapterPosition(JournalHomeScreenActivity.POSITION_TAB_EXPLORE).itemView.performClick();
        driver.runUntil(a -> Taps.find(driver, "Journal news") != null, 20);
        leaveBeforeTheFeedsArrive(driver, journalHome, "Journal news");
        Taps.tap(driver, "Journal news");

        driver.runUntil(a -> Taps.find(driver, "Clinical Cardiology podcast") != null, 20);
        assertTrue(journalHome.getLastStackedFragment() instanceof SingleJournalRssFragment);
        Taps.tap(driver, "Clinical Cardiology podcast");

        // The first page holds 20 entries and takes exactly one request.
        driver.runUntil(a -> count(listOf(journalHome.getLastStackedFragment(), R.id.rss_feeds)) == 20, 20);
        RecyclerView entries = listOf(journalHome.getLastStackedFragment(), R.id.rss_feeds);
        assertEquals(20, count(entries));
        assertEquals(1, entryRequests("11001"));

        // Scrolling to the last loaded row, 19, asks for the next page, and the total of 25 shows
        // that page carried 5 entries.
        entries.scrollToPosition(19);
        driver.runUntil(a -> count(entries) == 25, 20);
        assertEquals(25, count(entries));
        entries.scrollToPosition(24);
        // A second scroll to the end makes a third request, yet the count stays at 25.
        driver.runUntil(a -> entryRequests("11001") == 3, 10);
        entries.scrollToPosition(0);
        entries.scrollToPosition(24);
        // The condition never holds, so this only lets the app run for the whole limit, giving a
        // stray request time to appear.
        driver.runUntil(a -> false, 2);
        // Scrolling away and back after the end makes no further request, so paging has stopped.
        assertEquals(3, entryRequests("11001"));
        assertEquals(25, count(entries));
    }
}
