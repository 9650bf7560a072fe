package com.valronor.stmj.jat.newsstand.amgp.articledetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.net.Uri;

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
}
