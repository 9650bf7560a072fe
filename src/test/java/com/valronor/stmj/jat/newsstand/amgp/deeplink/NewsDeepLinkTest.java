/*
 * Follows view-in-app links in the three-journal sample, reusing the static helpers of
 * DeepLinkTest. Each test starts from the multi-journal home, opens Clinical Cardiology, and then
 * hands one link to the article page there. The wait that follows checks whether the link opened
 * the society news or fetched an article the app did not yet have.
 */
package com.valronor.stmj.jat.newsstand.amgp.deeplink;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.valronor.stmj.jat.newsstand.amgp.AppDriver;
import com.valronor.stmj.jat.newsstand.amgp.AppTestBase;
import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.StandInServerRule;
import com.valronor.stmj.jat.newsstand.amgp.Taps;
import com.valronor.stmj.jat.newsstand.amgp.api.ArticleHelper;
import com.valronor.stmj.jat.newsstand.amgp.articledetail.view.ArticleDetailActivity;
import com.valronor.stmj.jat.newsstand.amgp.deeplink.ui.ViewInAppViewActivity;
import com.valronor.stmj.jat.newsstand.amgp.journal.view.JournalHomeScreenActivity;
import com.valronor.stmj.jat.newsstand.amgp.multijournal.view.MultiJournalHomeScreenActivity;
import com.valronor.stmj.jat.newsstand.amgp.rss.view.MultiJournalRssFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * View-in-app links in an app with three journals: to the society's news, and to an article of a
 * journal not opened yet.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsDeepLinkTest extends AppTestBase {

    /**
     * Serves the three-journal data set; dataDir() also holds the article page whose links are
     * read.
     */
    @Rule
    public final StandInServerRule standIn = new StandInServerRule("three-journals");

    /**
     * Waits for the multi-journal home to list Clinical Cardiology, taps it, and waits until that
     * journal's home shows Vol 1 Issue 3.
     */
    private static AppDriver openClinicalCardiology() throws Exception {
        AppDriver driver = startFirstTime(d -> d.current() instanceof MultiJournalHomeScreenActivity
                && d.textsOnScreen().contains("Clinical Cardiology"));
        Taps.tap(driver, "Clinical Cardiology");
        driver.runUntil(a -> a instanceof JournalHomeScreenActivity && driver.textsOnScreen().contains("Vol 1 Issue 3"), 30);
        return driver;
    }

    @Test
    public void theNewsLinkOpensTheAppNewsFromTheJournalsHome() throws Exception {
        AppDriver driver = openClinicalCardiology();
        // Link 4 of the article page is the news link; follow confirms it through the dialog,
        // since it has no articlepii.
        DeepLinkTest.follow(driver, DeepLinkTest.viewInAppLinks(standIn.dataDir()).get(4));
        // The news is shown by the RSS fragment of the multi-journal home, not of the journal home
        // the link came from.
        driver.runUntil(a -> a instanceof MultiJournalHomeScreenActivity
                && ((MultiJournalHomeScreenActivity) a).getLastStackedFragment() instanceof MultiJournalRssFragment
                && driver.textsOnScreen().contains("Society news"), 30);
        assertTrue(((MultiJournalHomeScreenActivity) driver.current()).getLastStackedFragment()
                instanceof MultiJournalRssFragment);
    }

    /**
     * A link to an article the app does not hold, in a journal not opened yet: the article is
     * fetched and stored, and "Open" opens it in the reader over its issue, with its abstract (the
     * journal is by subscription).
     */
    @Test
    public void anArticleLinkOfAJournalNotOpenedYetFetchesTheArticleAndOpensIt() throws Exception {
        AppDriver driver = openClinicalCardiology();
        // ISSN 97531864 is a journal not opened yet, and article S9753186422 is not stored; follow
        // takes the article path, going through "Go to issue" and the dialog.
        DeepLinkTest.follow(driver,
                "jbsm://reference/article?issn=97531864&issuepii=S975318640002&articlepii=S9753186422&screenid=3");
        // By the time follow returns, the fetched article has been stored.
        assertTrue(new ArticleHelper().isArticleExist(driver.current(), "S9753186422"));
        // The reader loads main_abs.html, the abstract page, because the journal is by
        // subscription and no one is signed in.
        Activity article = driver.runUntil(a -> a instanceof ArticleDetailActivity
                && DeepLinkTest.findWebView(a.getWindow().getDecorView()) != null
                && String.valueOf(DeepLinkTest.loadedPage(a)).endsWith("S9753186422/main_abs.html"), 30);
        assertTrue(DeepLinkTest.loadedPage(article).endsWith("S9753186422/main_abs.html"));
        assertTrue(driver.textsOnScreen().contains("2026-04"));
    }

    /**
     * The same link, read on the view-in-app screen without signing in: the fetched article's
     * placeholder is replaced by its abstract once downloaded.
     */
    @Test
    public void aFetchedArticlesAbstractShowsOnTheViewInAppScreenOnceDownloaded() throws Exception {
        // Only taps the link, so the view-in-app screen stays on top and its page is checked
        // there.
        AppDriver driver = DeepLinkTest.tapLink(openClinicalCardiology(),
                "jbsm://reference/article?issn=97531864&issuepii=S975318640002&articlepii=S9753186422&screenid=3");
        // The longer wait of 45 gives time to fetch the article and then download its abstract.
        Activity viewInApp = driver.runUntil(a -> a instanceof ViewInAppViewActivity
                && String.valueOf(shownPage(a)).endsWith("S9753186422/main_abs.html"), 45);
        // The final page lies under the abstract folder of that pii, replacing the placeholder
        // shown first.
        assertTrue(shownPage(viewInApp).endsWith("/abstract/S9753186422/main_abs.html"));
    }

    /**
     * Null until the view-in-app web view has loaded something; callers wrap it in String.valueOf
     * when it may not be loaded yet.
     */
    private static String shownPage(Activity viewInApp) {
        return shadowOf((WebView) viewInApp.findViewById(R.id.activity_view_in_app_webview)).getLastLoadedUrl();
    }
}
