package com.valronor.stmj.jat.newsstand.amgp.download;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.valronor.stmj.jat.newsstand.amgp.AppDriver;
import com.valronor.stmj.jat.newsstand.amgp.AppTestBase;
import com.valronor.stmj.jat.newsstand.amgp.StandInServerRule;
import com.valronor.stmj.jat.newsstand.amgp.download.manager.utils.DownloadUtils;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.jsoup.Jsoup;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The abstracts that the first start keeps for the journal's latest issue, articles in press and
 * most read articles.
 */
@RunWith(RobolectricTestRunner.class)
public class AbstractDownloadTest extends AppTestBase {

    /**
     * The sample journal's ISSN, used both for the app's storage path and for the sample data
     * path.
     */
    private static final String ISSN = "24680135";

    @Rule
    public final StandInServerRule standIn = new StandInServerRule("one-journal");

    /** The text of a stored file, empty while there is none. */
    private static String text(File file) {
        try {
            // Returning "" for a missing file lets runUntil keep polling until the download
            // appears, instead of throwing.
            return file.isFile() ? FileUtils.readFileToString(file, StandardCharsets.UTF_8) : "";
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Test
    public void eachAbstractIsFetchedOnceAndKeptWithItsPageScripts() throws Exception {
        AppDriver driver = startFirstTime(AppTestBase::showsLatestIssue);
        Context context = RuntimeEnvironment.getApplication();
        // The latest issue's articles, the articles in press and the most read of the older issues
        String[] folders = {"issues/S246801350003/articles/S2468013531", "issues/S246801350003/articles/S2468013532",
                "issues/S246801350003/articles/S2468013533", "aip/S2468013591", "aip/S2468013592",
                "issues/S246801350002/articles/S2468013522", "issues/S246801350001/articles/S2468013511"};
        for (String folder : folders) {
            // The pii is the last path segment, for example "aip/S2468013591" gives S2468013591.
            String pii = new File(folder).getName();
            File stored = new File(DownloadUtils.getPathFolderArticleAbstract(context, ISSN, pii), "main_abs.html");
            // The scripts are added after the abstract is unpacked, so their presence marks the
            // stored page as finished.
            driver.runUntil(a -> text(stored).contains("notes_js/custom.js"), 30);
            String page = text(stored);
            String source = text(new File(standIn.dataDir(), "journals/" + ISSN + "/" + folder + "/main_abs.html"));
            // Comparing Jsoup's body text ignores the script tags the app adds, so only the
            // content has to match.
            assertEquals(pii + " holds its abstract", Jsoup.parse(source).body().text(), Jsoup.parse(page).body().text());
            // Exactly one copy of each script shows the injection was not repeated on an already
            // stored page.
            assertEquals(pii + " has the page scripts once", 1, StringUtils.countMatches(page, "notes_js/android.selection.js"));
            assertEquals(pii + " has the page scripts once", 1, StringUtils.countMatches(page, "notes_js/custom.js"));
            // Counts the recorded requests whose path ends in "/<pii>_abs.zip"; more than one
            // would mean a refetch.
            assertEquals(pii + "'s abstract is fetched once", 1, standIn.server().getReceived("requests").stream()
                    .filter(r -> r.path("path").asText().endsWith("/" + pii + "_abs.zip")).count());
        }
    }
}
