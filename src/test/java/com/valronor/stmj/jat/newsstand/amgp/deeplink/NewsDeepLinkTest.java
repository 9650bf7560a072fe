package com.valronor.stmj.jat.newsstand.amgp.deeplink;

import static org.junit.Assert.assertTrue;

import com.valronor.stmj.jat.newsstand.amgp.AppDriver;
import com.valronor.stmj.jat.newsstand.amgp.AppTestBase;
import com.valronor.stmj.jat.newsstand.amgp.StandInServerRule;
import com.valronor.stmj.jat.newsstand.amgp.Taps;
import com.valronor.stmj.jat.newsstand.amgp.journal.view.JournalHomeScreenActivity;
import com.valronor.stmj.jat.newsstand.amgp.multijournal.view.MultiJournalHomeScreenActivity;
import com.valronor.stmj.jat.newsstand.amgp.rss.view.MultiJournalRssFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A view-in-app link to the society's news, in an app with three journals.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsDeepLinkTest extends AppTestBase {

    @Rule
    public final StandInServerRule standIn = new StandInServerRule("three-journals");

    @Test
    public void theNewsLinkOpensTheAppNewsFromTheJournalsHome() throws Exception {
        AppDriver driver = startFirstTime(d -> d.current() instanceof MultiJournalHomeScreenActivity
                && d.textsOnScreen().contains("Clinical Cardiology"));
        Taps.tap(driver, "Clinical Cardiology");
        driver.runUntil(a -> a instanceof JournalHomeScreenActivity && driver.textsOnScreen().contains("Vol 1 Issue 3"), 30);

        DeepLinkTest.follow(driver, DeepLinkTest.viewInAppLinks(standIn.dataDir()).get(4));
        driver.runUntil(a -> a instanceof MultiJournalHomeScreenActivity
                && ((MultiJournalHomeScreenActivity) a).getLastStackedFragment() instanceof MultiJournalRssFragment
                && driver.textsOnScreen().contains("Society news"), 30);
        assertTrue(((MultiJournalHomeScreenActivity) driver.current()).getLastStackedFragment()
                instanceof MultiJournalRssFragment);
    }
}
