package com.valronor.stmj.jat.newsstand.amgp.deeplink;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.valronor.stmj.jat.newsstand.amgp.AppDriver;
import com.valronor.stmj.jat.newsstand.amgp.AppTestBase;
import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.StandInServerRule;
import com.valronor.stmj.jat.newsstand.amgp.deeplink.ui.ViewInAppViewActivity;
import com.valronor.stmj.jat.newsstand.amgp.Taps;
import com.valronor.stmj.jat.newsstand.amgp.articledetail.view.ArticleDetailActivity;
import com.valronor.stmj.jat.newsstand.amgp.issue.toc.view.TocFragment;
import com.valronor.stmj.jat.newsstand.amgp.journal.view.JournalFragment;
import com.valronor.stmj.jat.newsstand.amgp.journal.view.JournalHomeScreenActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The "view in app" links of an article page, from the launcher against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest extends AppTestBase {

    /**
     * Serves the one-journal data set; dataDir() is where the sample files of that set are read
     * from.
     */
    @Rule
    public final StandInServerRule standIn = new StandInServerRule("one-journal");

    /** The view-in-app links of the article's page in the sample, in page order. */
    static List<String> viewInAppLinks(File dataDir) throws Exception {
        // The one article page in the sample that carries the view-in-app links.
        File page = new File(dataDir,
                "journals/24680135/issues/S246801350003/articles/S2468013531/main.html");
        // Captures the href value of every reference-scheme article link that has a screenid;
        // links without a screenid are not collected.
        Matcher link = Pattern.compile("href=\"(jbsm://reference/article[^\"]*screenid=[^\"]*)\"")
                .matcher(new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8));
        List<String> links = new ArrayList<>();
        while (link.find()) {
            // The page stores "&" as the entity "&amp;", so it is decoded before the link is
            // handed on, or its query parameters would not split. Tests pick links by index: 0
            // journal, 1 issue, 2 article, 3 article in press, 4 news.
            links.add(link.group(1).replace("&amp;", "&"));
        }
        return links;
    }

    /**
     * Depth-first, returns the first WebView that isShown, which requires the view and every
     * ancestor to be visible, so hidden web views are skipped; null when none is found.
     */
    static WebView findWebView(View view) {
        if (view instanceof WebView && view.isShown()) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Opens the article with the links and taps one, as the article's web view would pass it on. */
    static AppDriver tapLink(AppDriver driver, String link) throws Exception {
        // Waits up to 30 for the latest issue's article title to appear in the list before tapping
        // it.
        driver.runUntil(a -> Taps.find(driver, "Outcomes of heart rhythm in atrial fibrillation") != null, 30);
        Taps.tap(driver, "Outcomes of heart rhythm in atrial fibrillation");
        Activity article = driver.runUntil(a -> a instanceof ArticleDetailActivity
                && findWebView(a.getWindow().getDecorView()) != null, 30);
        WebView page = findWebView(article.getWindow().getDecorView());
        // Calling the client directly stands in for the page passing the link on; true means the
        // app took the link instead of letting the web view load it.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link));
        return driver;
    }

    /**
     * Follows a link through the view-in-app screen: an article is shown there first (the page
     * finishes, the user taps "Go to issue"); a link without an article asks at once. The user
     * agrees to open it.
     */
    static AppDriver follow(AppDriver driver, String link) throws Exception {
        tapLink(driver, link);
        // Only article links carry articlepii, and that decides which of the two paths through the
        // view-in-app screen the link takes.
        boolean article = link.contains("articlepii");
        // For an article, waits until the view-in-app web view has loaded a page; otherwise waits
        // until the confirmation dialog is up.
        Activity viewInApp = driver.runUntil(a -> a instanceof ViewInAppViewActivity && (article
                ? shadowOf((WebView) a.findViewById(R.id.activity_view_in_app_webview)).getLastLoadedUrl() != null
                : ShadowDialog.getLatestDialog() instanceof AlertDialog), 20);
        if (article) {
            WebView page = viewInApp.findViewById(R.id.activity_view_in_app_webview);
            // The shadow web view never finishes loading by itself, so the callback is fired by
            // hand before the "Go to issue" button is pressed, which brings up the dialog.
            shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
            viewInApp.findViewById(R.id.activity_view_in_app_btn_view_article_in_issue).performClick();
        }
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return driver;
    }

    /**
     * Each call does a fresh first start, waits for the latest issue, and follows the link at that
     * index in page order.
     */
    private AppDriver follow(int index) throws Exception {
        return follow(startFirstTime(DeepLinkTest::showsLatestIssue), viewInAppLinks(standIn.dataDir()).get(index));
    }

    /**
     * Assumes a shown web view exists; the callers check findWebView before calling this.
     */
    static String loadedPage(Activity activity) {
        return shadowOf(findWebView(activity.getWindow().getDecorView())).getLastLoadedUrl();
    }

    @Test
    public void theJournalLinkOpensTheJournalHome() throws Exception {
        AppDriver driver = follow(0);
        // The extra for the deep link tells the newly opened home apart from the home that was
        // already running; isFinishing rules out one being closed.
        Activity home = driver.runUntil(a -> a instanceof JournalHomeScreenActivity && !a.isFinishing()
                && ((JournalHomeScreenActivity) a).getIntent().hasExtra(a.getString(R.string.EXTRA_DEEP_LINK_INFO))
                && showsLatestIssue(driver), 20);
        assertTrue(((JournalHomeScreenActivity) home).getLastStackedFragment() instanceof JournalFragment);
    }

    @Test
    public void theIssueLinkOpensTheContentsOfAnIssueNotYetStored() throws Exception {
        AppDriver driver = follow(1);
        // Issue 1 is not stored by the first start, so its contents must be fetched; the wait
        // needs both its label and its article count.
        driver.runUntil(a -> a instanceof JournalHomeScreenActivity
                && ((JournalHomeScreenActivity) a).getLastStackedFragment() instanceof TocFragment
                && driver.textsOnScreen().contains("Vol 1 Issue 1") && driver.textsOnScreen().contains("3 articles"), 30);
        assertTrue(((JournalHomeScreenActivity) driver.current()).getLastStackedFragment() instanceof TocFragment);
        assertTrue(driver.textsOnScreen().contains("Vol 1 Issue 1"));
    }

    @Test
    public void theArticleLinkOpensTheArticleOverItsIssue() throws Exception {
        AppDriver driver = follow(2);
        // The article link points to S2468013511, so the wait needs the page of that pii to be
        // loaded in the reader.
        Activity article = driver.runUntil(a -> a instanceof ArticleDetailActivity
                && findWebView(a.getWindow().getDecorView()) != null && loadedPage(a) != null
                && loadedPage(a).contains("S2468013511"), 30);
        assertTrue(loadedPage(article).contains("S2468013511"));
        assertTrue(driver.textsOnScreen().contains("2026-01"));

        // Back must reveal the issue's contents, which were opened under the article.
        article.onBackPressed();
        driver.runUntil(a -> a instanceof JournalHomeScreenActivity
                && ((JournalHomeScreenActivity) a).getLastStackedFragment() instanceof TocFragment
                && driver.textsOnScreen().contains("Vol 1 Issue 1"), 20);
        assertTrue(driver.textsOnScreen().contains("Vol 1 Issue 1"));
    }

    @Test
    public void theArticleInPressLinkOpensItAmongTheArticlesInPress() throws Exception {
        // Link 3 is an article in press, so it opens among the articles in press, not in an issue.
        AppDriver driver = follow(3);
        Activity article = driver.runUntil(a -> a instanceof ArticleDetailActivity
                && findWebView(a.getWindow().getDecorView()) != null && loadedPage(a) != null
                && loadedPage(a).contains("S2468013591"), 30);
        assertTrue(loadedPage(article).contains("S2468013591"));
        assertTrue(driver.textsOnScreen().contains("Articles in press"));
    }

    /** A link to a journal the app does not have: the user is told, and stays where he was. */
    @Test
    public void aLinkToAJournalTheAppDoesNotHaveSaysSo() throws Exception {
        // ISSN 99999999 is not in the sample, and the link has no articlepii, so follow takes the
        // dialog path before the app refuses it.
        assertToldNotAvailable(follow(startFirstTime(DeepLinkTest::showsLatestIssue),
                "jbsm://reference/article?issn=99999999&screenid=1"));
    }

    /** An article link of a journal the app can't get ends the same way, once the fetch is refused. */
    @Test
    public void anArticleLinkOfAJournalTheAppCannotGetSaysSo() throws Exception {
        // Only tapLink is used here, since this outcome is the message shown on the view-in-app
        // screen, with no dialog to confirm.
        assertToldNotAvailable(tapLink(startFirstTime(DeepLinkTest::showsLatestIssue),
                "jbsm://reference/article?issn=99999999&issuepii=S999999990001&articlepii=S9999999911&screenid=3"));
    }

    /**
     * Reads the expected text from the app's resources, waits until a toast with it was shown, and
     * checks that the view-in-app screen is still on top.
     */
    private static void assertToldNotAvailable(AppDriver driver) throws Exception {
        String notFound = driver.current().getString(R.string.error_deep_link_content_not_found);
        driver.runUntil(a -> ShadowToast.showedToast(notFound), 20);
        assertTrue(ShadowToast.showedToast(notFound));
        assertTrue(driver.current() instanceof ViewInAppViewActivity);
    }
}
