/*
 * Covers reading in the article viewer, with the app driven by ReaderTestBase and every request
 * checked against the standIn server. The first test follows one reader from the downloaded
 * open-access full text and the page scripts saved beside it, through paging to a subscription
 * abstract whose download is refused. Other tests use the bottom bar by position (share, bookmark,
 * font size, outline, PDF, citation) and the sign-in that unlocks a subscription PDF. Most checks
 * rest on the WebView's last loaded address, the recorded loads, or requests the server received.
 */
package com.valronor.stmj.jat.newsstand.amgp.articledetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import android.view.KeyEvent;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.articledetail.view.ArticleDetailActivity;
import com.valronor.stmj.jat.newsstand.amgp.journal.view.JournalHomeScreenActivity;
import com.valronor.stmj.jat.newsstand.amgp.login.view.LoginActivity;

import java.io.File;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Reading articles: the full text of a downloaded article, paging, the abstract of a
 * subscription article, and its PDF held back from a reader without access.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleReaderTest extends ReaderTestBase {

    @Test
    public void readsTheDownloadedFullTextThenPagesToASubscriptionAbstract() throws Exception {
        startAtHome();
        // No full-text zip may be requested while only the home is shown; the request must follow
        // opening the article.
        assertFalse("The article is not downloaded before it is opened", fullTextRequested());
        ArticleDetailActivity reader = openLatestIssueArticle(1);
        runUntilPage(this::showsFullText);
        assertTrue("Its download ends and the full text is shown", fullTextRequested() && showsFullText(page()));
        // The pager counter reads "1 of 3" for the first of the three latest-issue articles.
        assertTrue(driver.textsOnScreen().contains("1 of 3"));
        // The full-text address is a file URL, so its path is read straight from disk to check
        // which scripts the saved page references.
        String page = new String(Files.readAllBytes(new File(Uri.parse(fullTextUrl(page())).getPath()).toPath()),
                StandardCharsets.UTF_8);
        assertTrue("The page scripts are in the page", page.contains("notes_js/android.selection.js")
                && page.contains("notes_js/custom.js"));
        // The script is resolved three directories above main.html, relative to the page's own
        // file URL, so moving the article folder deeper would break this lookup.
        String script = new String(Files.readAllBytes(new File(URI.create(fullTextUrl(page()))
                .resolve("../../../notes_js/custom.js")).toPath()), StandardCharsets.UTF_8);
        // Each function must be assigned on window in that form; a plain function declaration
        // would fail this text match.
        for (String function : new String[]{"zoomIn", "handleReferenceLinks", "attachTableEvents",
                "populateArticleInfoHtmlForAndroid", "closeIPInfoWithoutTitleAndroid"}) {
            assertTrue("The page script next to the page defines " + function,
                    script.contains("window." + function + " = function"));
        }
        // The table-events script runs after the page, so the test waits for it before checking
        // the exact string.
        runUntilPage(p -> lastLoaded().startsWith("javascript: attachTableEvents"));
        assertEquals("The page's table script runs after the reference-link script",
                "javascript: attachTableEvents();", lastLoaded());

        ViewPager pager = reader.findViewById(R.id.viewPagerArticleDetail);
        pager.setCurrentItem(1, true);
        // Paging is done once the shown page is the subscription article, its access check has
        // finished and its last load is the abstract, not main.html.
        runUntilPage(p -> SUBSCRIPTION_PII.equals(p.getCurrentArticleInfoId()) && p.getAccessParameters() != null
                && lastLoaded() != null && lastLoaded().endsWith("/main_abs.html"));
        assertTrue(driver.textsOnScreen().contains("2 of 3"));
        assertTrue("The abstract is shown", lastLoaded().endsWith("/main_abs.html"));

        // Without access, the download button must offer the access options and must never request
        // the article's zip.
        reader.findViewById(R.id.ibArticleDetailArticleDownload).performClick();
        driver.runUntil(a -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10);
        Dialog options = ShadowDialog.getLatestDialog();
        assertNotNull("The access options are offered", options.findViewById(R.id.d_iao_button_existing_member));
        assertFalse("Nothing is downloaded without access", standIn.server().getReceived("requests").stream()
                .anyMatch(r -> r.path("path").asText().endsWith(SUBSCRIPTION_PII + ".zip")));
        // fullTextUrl now points at the subscription article's folder, and no main.html may exist
        // there.
        assertFalse(new File(Uri.parse(fullTextUrl(page())).getPath()).exists());
    }

    /**
     * The match needs the slash right before the id. For example, ".../S2468013531.zip" counts,
     * while ".../S2468013531_pdf.zip" does not, so a PDF download is never taken for the full
     * text.
     */
    private boolean fullTextRequested() {
        return standIn.server().getReceived("requests").stream()
                .anyMatch(r -> r.path("path").asText().endsWith("/" + OPEN_ACCESS_PII + ".zip"));
    }

    @Test
    public void sharesCitesAndOpensThePdfFromTheBottomBar() throws Exception {
        ArticleDetailActivity reader = openDownloadedArticle();

        // Share shows a chooser; the intent it wraps in EXTRA_INTENT must be ACTION_SEND.
        tapBottomBar(0);
        Intent share = runUntilStarted(i -> Intent.ACTION_CHOOSER.equals(i.getAction()), 5);
        assertNotNull("Share offers a chooser", share);
        assertEquals(Intent.ACTION_SEND, share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());

        tapBottomBar(6);
        // The citation is filled in asynchronously, so the test waits for any text before
        // comparing it in full.
        driver.runUntil(a -> ((TextView) reader.findViewById(R.id.tvArticleCitation)).getText().length() > 0, 10);
        assertEquals("A. Author, B. Writer. Outcomes of heart rhythm in atrial fibrillation. 24680135. 2026",
                ((TextView) reader.findViewById(R.id.tvArticleCitation)).getText().toString());

        tapBottomBar(4);
        // The PDF tab's view button appears only once the tab is shown, so the test waits for it
        // before clicking.
        driver.runUntil(a -> reader.findViewById(R.id.btnArticlePdfView) != null && reader.findViewById(R.id.btnArticlePdfView).isShown(), 10);
        reader.findViewById(R.id.btnArticlePdfView).performClick();
        Intent pdf = runUntilStarted(i -> Intent.ACTION_CHOOSER.equals(i.getAction()), 20);
        assertNotNull("The PDF opens in a chooser", pdf);
        assertEquals("application/pdf", pdf.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getType());
        // Opening the PDF must have fetched the article's "_pdf.zip" from the server.
        assertTrue(standIn.server().getReceived("requests").stream()
                .anyMatch(r -> r.path("path").asText().endsWith(OPEN_ACCESS_PII + "_pdf.zip")));
    }

    @Test
    public void aSubscriptionArticlesPdfAsksForAccessThenOpensForAnEntitledMember() throws Exception {
        // The entitlement is granted on the server before the app starts, so the later sign-in
        // finds it.
        standIn.server().grantEntitlement("U1001", "24680135");
        startAtHome();
        // Position 2 is the second article of the latest issue, a subscription one, so only its
        // abstract loads.
        ArticleDetailActivity reader = openLatestIssueArticle(2);
        runUntilPage(p -> lastLoaded() != null && lastLoaded().endsWith("/main_abs.html"));

        tapBottomBar(4);
        driver.runUntil(a -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10);
        Dialog options = ShadowDialog.getLatestDialog();
        assertTrue("The access options are offered, not the PDF",
                options != null && options.findViewById(R.id.d_iao_button_existing_member) != null);
        assertFalse(standIn.server().getReceived("requests").stream()
                .anyMatch(r -> r.path("path").asText().endsWith(SUBSCRIPTION_PII + "_pdf.zip")));

        options.findViewById(R.id.d_iao_button_existing_member).performClick();
        // The login screen counts as ready only once its partner spinner has an adapter.
        LoginActivity login = (LoginActivity) driver.runUntil(a -> a instanceof LoginActivity
                && ((Spinner) a.findViewById(R.id.s_partner_list)).getAdapter() != null, 20);
        ((TextView) login.findViewById(R.id.et_user_name)).setText("member@example.org");
        ((TextView) login.findViewById(R.id.et_password)).setText("reader-2026");
        login.findViewById(R.id.btn_login_sign_in).performClick();
        // After sign-in, control must come back to the same reader instance, now showing the
        // downloaded full text.
        runUntilPage(p -> driver.current() == reader && showsFullText(p));

        // With access, the PDF tab opens straight to its view button, with no access options in
        // between.
        tapBottomBar(4);
        reader.findViewById(R.id.btnArticlePdfView).performClick();
        Intent pdf = runUntilStarted(i -> Intent.ACTION_CHOOSER.equals(i.getAction()), 20);
        assertNotNull("The member's PDF opens in a chooser", pdf);
        assertEquals("application/pdf", pdf.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getType());
    }

    @Test
    public void theFontSizeSeekbarAndTheOutlineDriveThePage() throws Exception {
        ArticleDetailActivity reader = openDownloadedArticle();

        tapBottomBar(2);
        SeekBar fontSize = reader.findViewById(R.id.sbArticleFontSize);
        // One right-arrow key press moves the seekbar from 0 to 1, and the page is then told
        // zoomIn(10).
        fontSize.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals(1, fontSize.getProgress());
        assertEquals("javascript:zoomIn(10);", lastLoaded());

        tapBottomBar(3);
        RecyclerView outline = reader.findViewById(R.id.rvArticleOutline);
        // The outline has four entries, and holder 1 must be bound before the click.
        driver.runUntil(a -> outline.getAdapter() != null && outline.getAdapter().getItemCount() == 4
                && outline.findViewHolderForAdapterPosition(1) != null, 10);
        assertTrue(driver.textsOnScreen().containsAll(Arrays.asList("1. Introduction", "2. Results", "4. References")));
        // Entry 1 is "2. Results", so the scroll script must look up element "s2".
        outline.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue("The page scrolls to the Results section: " + lastLoaded(), lastLoaded().contains("getElementById(\"s2\")"));
    }

    @Test
    public void aBookmarkedArticleIsInTheReadingListUntilItIsRemoved() throws Exception {
        ArticleDetailActivity reader = openDownloadedArticle();
        // The first bookmark tap shows a dialog, which must be dismissed before going back.
        tapBottomBar(1);
        driver.runUntil(a -> ShadowDialog.getLatestDialog() != null, 5);
        assertTrue("The reading-list dialog tells of the bookmark", ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        reader.onBackPressed();
        JournalHomeScreenActivity home = (JournalHomeScreenActivity) driver.runUntil(
                a -> a instanceof JournalHomeScreenActivity, 10);

        RecyclerView bar = home.findViewById(R.id.rv_bottom_nav_option);
        bar.findViewHolderForAdapterPosition(JournalHomeScreenActivity.POSITION_TAB_BOOKMARK).itemView.performClick();
        String title = "Outcomes of heart rhythm in atrial fibrillation";
        // runUntil returns the activity it stopped on, here the home, and the list is looked up on
        // that activity.
        RecyclerView list = (RecyclerView) driver.runUntil(a -> home.findViewById(R.id.rvMultiJournalReadingList) != null
                && ((RecyclerView) home.findViewById(R.id.rvMultiJournalReadingList)).getChildCount() > 0, 10)
                .findViewById(R.id.rvMultiJournalReadingList);
        assertEquals(title, ((TextView) list.getChildAt(0).findViewById(R.id.tvArticleTitle)).getText().toString());

        // Tapping the card's main view reopens the same open-access article.
        list.getChildAt(0).findViewById(R.id.rlArticleMainView).performClick();
        ArticleDetailActivity again = (ArticleDetailActivity) driver.runUntil(
                a -> a instanceof ArticleDetailActivity && page() != null && page().getAccessParameters() != null, 20);
        assertEquals(OPEN_ACCESS_PII, page().getCurrentArticleInfoId());
        // The second tap removes the bookmark. The condition that follows never holds, so it only
        // lets the app run out the wait before going back.
        tapBottomBar(1);
        driver.runUntil(a -> false, 1);
        again.onBackPressed();
        // An empty reading list is told by its empty-state container being shown.
        driver.runUntil(a -> a instanceof JournalHomeScreenActivity
                && home.findViewById(R.id.rlEmptyReadingListContainer).isShown(), 10);
        assertTrue("The reading list is empty again", home.findViewById(R.id.rlEmptyReadingListContainer).isShown());
    }
}
