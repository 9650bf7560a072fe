/*
 * Shared base for the reader tests: it starts the app for the first time, waits for the home's
 * latest issue, and opens an article card by position. page() finds the article page the pager
 * shows now. runUntilPage polls the app until a condition on that page holds, recording each new
 * WebView address in loaded along the way. showsFullText and fullTextUrl read that record and the
 * page's access parameters, so they work only after runUntilPage has been polling and the page's
 * access check has finished.
 */
package com.valronor.stmj.jat.newsstand.amgp.articledetail;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;


import com.valronor.stmj.jat.newsstand.amgp.AppDriver;
import com.valronor.stmj.jat.newsstand.amgp.AppTestBase;
import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.StandInServerRule;
import com.valronor.stmj.jat.newsstand.amgp.articledetail.view.ArticleDetailActivity;
import com.valronor.stmj.jat.newsstand.amgp.articledetail.view.ArticleDetailFragment;

import com.valronor.stmj.jat.newsstand.amgp.download.manager.utils.DownloadUtils;
import com.valronor.stmj.jat.newsstand.amgp.utils.AppUtils;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.robolectric.RuntimeEnvironment;

/**
 * The reader as a user reaches it: the app from its launcher to the journal home, then an article
 * card of the latest issue (Vol 1 Issue 3 of the one-journal sample: its first article is open
 * access, the other two need a subscription).
 */
public abstract class ReaderTestBase extends AppTestBase {

    /** The open-access article first in the latest issue, and the next one (subscription). */
    static final String OPEN_ACCESS_PII = "S2468013531";
    /**
     * Both ids end their articles' download names on the server, as in "<id>.zip" and
     * "<id>_pdf.zip".
     */
    static final String SUBSCRIPTION_PII = "S2468013532";

    /**
     * Each test gets the "one-journal" data set; tests may edit its files under dataDir before
     * starting the app.
     */
    @Rule
    public final StandInServerRule standIn = new StandInServerRule("one-journal");

    /**
     * Set by startAtHome and null before it, so every helper here that touches the driver needs
     * startAtHome called first.
     */
    protected AppDriver driver;
    /** Every address the shown page's WebView was given, in turn (pages and scripts). */
    protected final List<String> loaded = new ArrayList<>();

    protected AppDriver startAtHome() throws Exception {
        // The first start ends once showsLatestIssue holds for the driver.
        driver = startFirstTime(ReaderTestBase::showsLatestIssue);
        return driver;
    }

    /** Taps the article card at the position of the latest issue list (1 is the first article). */
    protected ArticleDetailActivity openLatestIssueArticle(int position) throws Exception {
        // Reads the list from the current activity, so the home must be shown. The holder for the
        // position may not exist until the list is bound, hence the wait.
        RecyclerView list = driver.current().findViewById(R.id.rv_latest_issue);
        driver.runUntil(a -> list.findViewHolderForAdapterPosition(position) != null, 20);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.rlArticleMainView).performClick();
        // The article is open once its page has access parameters; the full text may still be
        // downloading.
        runUntilPage(p -> p.getAccessParameters() != null);
        assertTrue(driver.current() instanceof ArticleDetailActivity);
        return (ArticleDetailActivity) driver.current();
    }

    /** The first start, then the full text of the open-access article once it is downloaded. */
    protected ArticleDetailActivity openDownloadedArticle() throws Exception {
        startAtHome();
        ArticleDetailActivity reader = openLatestIssueArticle(1);
        // The assert reports every recorded load when the full text never showed.
        runUntilPage(this::showsFullText);
        assertTrue("The full text is shown: " + loaded, showsFullText(page()));
        return reader;
    }

    /**
     * Whether the page shows its downloaded full text: it was loaded, or the scripts that only
     * follow it (ArticleDetailFragmentPresenter.openFullText) ran; the WebView is given other
     * scripts too, some within the same step.
     */
    protected boolean showsFullText(ArticleDetailFragment page) {
        // Besides the download status check, either main.html itself was recorded or the
        // table-events script was. Loads are only sampled, so the page address may be missed when
        // a script follows it before the next poll.
        return page.getAccessParameters().articleDownloadStatus == 44
                && (loaded.contains(fullTextUrl(page)) || loaded.contains("javascript: attachTableEvents();"));
    }

    /** The page the reader shows now. */
    protected ArticleDetailFragment page() {
        Activity activity = driver.current();
        // Null when no reader is shown, the pager is missing or empty, or the current item is not
        // an added ArticleDetailFragment, as with a full-page ad.
        if (!(activity instanceof ArticleDetailActivity)) {
            return null;
        }
        ViewPager pager = activity.findViewById(R.id.viewPagerArticleDetail);
        if (pager == null || pager.getAdapter() == null || pager.getAdapter().getCount() == 0) {
            return null;
        }
        Object item = pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        return item instanceof ArticleDetailFragment && ((ArticleDetailFragment) item).isAdded()
                ? (ArticleDetailFragment) item : null;
    }

    /** Runs the app until the shown page meets the condition, noting what its WebView loads. */
    protected void runUntilPage(Predicate<ArticleDetailFragment> done) throws Exception {
        driver.runUntil(a -> {
            ArticleDetailFragment page = page();
            if (page == null) {
                return false;
            }
            String url = shadowOf(page.webViewArticleDetail).getLastLoadedUrl();
            // Only the last address at each poll is seen, and an address is recorded when it
            // differs from the previous entry. For example, polls seeing A, A, B record [A, B],
            // while an address loaded and replaced between two polls is never recorded.
            if (url != null && (loaded.isEmpty() || !url.equals(loaded.get(loaded.size() - 1)))) {
                loaded.add(url);
            }
            // The condition runs on every poll, after the latest load is recorded, with a 30
            // limit.
            return done.test(page);
        }, 30);
    }

    /** Taps an option of the reader's bottom bar (0 share, 1 bookmark, 2 font size, 3 outline, 4 PDF, 5 notes, 6 citation). */
    protected void tapBottomBar(int position) {
        RecyclerView bar = driver.current().findViewById(R.id.rvArticleDetailBottomNav);
        // The holder at the position must already be bound, or this throws.
        bar.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * Lets the app run until it starts an activity the driver cannot follow (a chooser, another
     * app's screen) that matches, and returns it.
     */
    protected Intent runUntilStarted(Predicate<Intent> match, long seconds) throws Exception {
        // The deadline is in wall-clock time. Each pass takes one started intent off the queue, so
        // intents that don't match are used up and lost; then the main looper runs 200 ms of its
        // time and the thread sleeps 20 ms. Null means nothing matched in time.
        long deadline = System.currentTimeMillis() + seconds * 1000;
        while (System.currentTimeMillis() < deadline) {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && match.test(next)) {
                return next;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
        }
        return null;
    }

    protected String lastLoaded() {
        // Reads the WebView's last address directly rather than through loaded, and needs page()
        // to find a shown article page.
        return shadowOf(page().webViewArticleDetail).getLastLoadedUrl();
    }

    /** The address of a page's downloaded full text (null before its access check). */
    protected static String fullTextUrl(ArticleDetailFragment page) {
        if (page.getAccessParameters() == null) {
            return null;
        }
        // The path joins the article folder, built from the page's journal ISSN and article id,
        // with "main.html"; AppUtils turns it into the address the WebView is given.
        return AppUtils.getUrlForView(new File(DownloadUtils.getPathFolderArticleFullText(page.getContext(),
                page.getAccessParameters().journalISSN, page.getAccessParameters().articleInfoId), "main.html"));
    }
}
