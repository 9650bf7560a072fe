/*
 * Taps each kind of link in the downloaded sample article and checks which screen it opens.
 * tapLink reads the full-text HTML from disk with jsoup, takes a link by CSS selector, and
 * resolves its href against the page URL. It hands the result to the WebView client's
 * shouldOverrideUrlLoading, as the WebView would for a tap, and waits for another activity. The
 * test opens reference, licence, image and in-article links one after another. backToReader
 * finishes each screen and waits for the reader, so the next tapLink reads the reader's page
 * again.
 */
package com.valronor.stmj.jat.newsstand.amgp.articledetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.activities.LicensePopUpActivity;
import com.valronor.stmj.jat.newsstand.amgp.articledetail.view.ArticleDetailActivity;
import com.valronor.stmj.jat.newsstand.amgp.deeplink.ui.ViewInAppViewActivity;
import com.valronor.stmj.jat.newsstand.amgp.download.manager.utils.DownloadUtils;
import com.valronor.stmj.jat.newsstand.amgp.imageprocess.view.ArticleZoomImageActivity;
import com.valronor.stmj.jat.newsstand.amgp.referencelinking.ReferenceLinkViewActivity;

import java.io.File;
import java.net.URI;
import java.util.Collections;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The links in the text of the downloaded sample article, tapped as the WebView hands them to the
 * app (shouldOverrideUrlLoading with the address resolved against the page).
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleLinksTest extends ReaderTestBase {

    /** Taps the first link of the page that the CSS selector finds. */
    private Activity tapLink(String selector) throws Exception {
        String pageUrl = fullTextUrl(page());
        // The page URL is a file URI; its path is the HTML file on disk.
        Document html = Jsoup.parse(new File(Uri.parse(pageUrl).getPath()), "UTF-8");
        // selectFirst gives null when nothing matches, so a selector missing from the page fails
        // here with a NullPointerException.
        String href = html.selectFirst(selector).attr("href");
        // URI.create rejects spaces, so they are encoded first: an href of images/fig 1.jpg
        // becomes images/fig%201.jpg before it is resolved against the page's folder.
        String url = URI.create(pageUrl).resolve(href.replace(" ", "%20")).toString();
        WebView view = page().webViewArticleDetail;
        // A true answer means the app handled the link itself instead of letting the WebView load
        // it.
        assertTrue("The app handles " + url, shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, request(url)));
        // The reader is captured before the wait, so any other activity becoming current ends it.
        Activity reader = driver.current();
        return driver.runUntil(a -> a != reader, 10);
    }

    private void backToReader(Activity screen) throws Exception {
        screen.finish();
        driver.runUntil(a -> a instanceof ArticleDetailActivity, 10);
    }

    private static WebResourceRequest request(String url) {
        // A request as a user tap makes it: main frame, with a gesture, no redirect, GET, and no
        // headers.
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return true;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return true;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }

    @Test
    public void eachKindOfLinkInTheTextOpensItsScreen() throws Exception {
        openDownloadedArticle();

        Activity reference = tapLink("ol.references a");
        assertTrue(reference instanceof ReferenceLinkViewActivity);
        // The reference screen loads the reference's DOI address in its web view.
        assertEquals("https://doi.org/10.5555/ref.s2468013531",
                shadowOf((WebView) reference.findViewById(R.id.activity_reference_link_view_webview)).getLastLoadedUrl());
        backToReader(reference);

        Activity licence = tapLink("p.license a");
        assertTrue(licence instanceof LicensePopUpActivity);
        // The licence text arrives through loadDataWithBaseURL only after the screen loads it, so
        // the test waits until data has been passed.
        driver.runUntil(a -> shadowOf((WebView) licence.findViewById(R.id.f_webview)).getLastLoadDataWithBaseURL() != null, 10);
        assertTrue(shadowOf((WebView) licence.findViewById(R.id.f_webview)).getLastLoadDataWithBaseURL().data
                .contains("Creative Commons Attribution 4.0 International (CC BY 4.0)"));
        backToReader(licence);

        Activity image = tapLink("a:has(img)");
        assertTrue(image instanceof ArticleZoomImageActivity);
        backToReader(image);

        // The start stores the linked article's abstract in the background; until then a link shows
        // that it has none.
        File abstractPage = new File(DownloadUtils.getPathFolderArticleAbstract(driver.current(), "24680135", SUBSCRIPTION_PII), "main_abs.html");
        driver.runUntil(a -> abstractPage.isFile(), 30);
        Activity other = tapLink("a[href^=jbsm://reference/article]");
        assertTrue(other instanceof ViewInAppViewActivity);
        WebView shown = other.findViewById(R.id.activity_view_in_app_webview);
        driver.runUntil(a -> shadowOf(shown).getLastLoadedUrl() != null, 20);
        // The address shown must end in the stored abstract file of the subscription article, that
        // is /abstract/<PII>/main_abs.html.
        assertTrue("The linked (subscription) article shows its abstract",
                shadowOf(shown).getLastLoadedUrl().endsWith("/abstract/" + SUBSCRIPTION_PII + "/main_abs.html"));
    }
}
