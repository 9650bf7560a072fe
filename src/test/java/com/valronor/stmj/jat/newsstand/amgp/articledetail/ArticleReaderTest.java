package com.valronor.stmj.jat.newsstand.amgp.articledetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.articledetail.view.ArticleDetailActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Reading articles: the full text of a downloaded article, paging, and the abstract of a
 * subscription article.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleReaderTest extends ReaderTestBase {

    @Test
    public void readsTheDownloadedFullTextThenPagesToASubscriptionAbstract() throws Exception {
        ArticleDetailActivity reader = openDownloadedArticle();
        assertTrue(driver.textsOnScreen().contains("1 of 3"));
        String page = new String(Files.readAllBytes(new File(Uri.parse(fullTextUrl(page())).getPath()).toPath()),
                StandardCharsets.UTF_8);
        assertTrue("The page scripts are in the page", page.contains("notes_js/android.selection.js")
                && page.contains("notes_js/custom.js"));
        runUntilPage(p -> lastLoaded().startsWith("javascript: attachTableEvents"));
        assertEquals("The page's table script runs after the reference-link script",
                "javascript: attachTableEvents();", lastLoaded());

        ViewPager pager = reader.findViewById(R.id.viewPagerArticleDetail);
        pager.setCurrentItem(1, true);
        runUntilPage(p -> SUBSCRIPTION_PII.equals(p.getCurrentArticleInfoId()) && p.getAccessParameters() != null
                && lastLoaded() != null && lastLoaded().endsWith("/main_abs.html"));
        assertTrue(driver.textsOnScreen().contains("2 of 3"));
        assertTrue("The abstract is shown", lastLoaded().endsWith("/main_abs.html"));

        reader.findViewById(R.id.ibArticleDetailArticleDownload).performClick();
        driver.runUntil(a -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10);
        Dialog options = ShadowDialog.getLatestDialog();
        assertNotNull("The access options are offered", options.findViewById(R.id.d_iao_button_existing_member));
        assertFalse("Nothing is downloaded without access", standIn.server().getReceived("requests").stream()
                .anyMatch(r -> r.path("path").asText().endsWith(SUBSCRIPTION_PII + ".zip")));
        assertFalse(new File(Uri.parse(fullTextUrl(page())).getPath()).exists());
    }

    @Test
    public void sharesCitesAndOpensThePdfFromTheBottomBar() throws Exception {
        ArticleDetailActivity reader = openDownloadedArticle();

        tapBottomBar(0);
        Intent share = runUntilStarted(i -> Intent.ACTION_CHOOSER.equals(i.getAction()), 5);
        assertNotNull("Share offers a chooser", share);
        assertEquals(Intent.ACTION_SEND, share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());

        tapBottomBar(6);
        driver.runUntil(a -> false, 1);
        assertEquals("A. Author, B. Writer. Outcomes of heart rhythm in atrial fibrillation. 24680135. 2026",
                ((TextView) reader.findViewById(R.id.tvArticleCitation)).getText().toString());

        tapBottomBar(4);
        driver.runUntil(a -> false, 1);
        reader.findViewById(R.id.btnArticlePdfView).performClick();
        Intent pdf = runUntilStarted(i -> Intent.ACTION_CHOOSER.equals(i.getAction()), 20);
        assertNotNull("The PDF opens in a chooser", pdf);
        assertEquals("application/pdf", pdf.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getType());
        assertTrue(standIn.server().getReceived("requests").stream()
                .anyMatch(r -> r.path("path").asText().endsWith(OPEN_ACCESS_PII + "_pdf.zip")));
    }
}
