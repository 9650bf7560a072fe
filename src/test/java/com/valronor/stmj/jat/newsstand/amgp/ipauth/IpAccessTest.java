/*
 * Drives IP-based access through the whole app under Robolectric, against the server that the
 * StandInServerRule runs. Each test first shortens the intervals in the sample's app.json and
 * starts the app to its home screen. It then waits on a count of /ae/ipauth requests, or on
 * IPAuthManager's entitlement flag, before it taps download controls. Helpers read the issue
 * table's download_status and the AuthenticationTbl rows through DBHelper, find rows in the
 * latest-issue RecyclerView, and detect the access dialog through ShadowDialog. The IP timer and
 * the IP state live in getInstance singletons, so endIpSession clears them after every test.
 */
package com.valronor.stmj.jat.newsstand.amgp.ipauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.valronor.stmj.jat.newsstand.amgp.AppDriver;
import com.valronor.stmj.jat.newsstand.amgp.AppTestBase;
import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.StandInServerRule;
import com.valronor.stmj.jat.newsstand.amgp.accesscontrol.LoginIpAccessController;
import com.valronor.stmj.jat.newsstand.amgp.articledetail.view.ArticleDetailActivity;
import com.valronor.stmj.jat.newsstand.amgp.database.DBHelper;
import com.valronor.stmj.jat.newsstand.amgp.journal.view.JournalHomeScreenActivity;

import java.io.File;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * IP access from the launcher against the stand-in's sign-in service: refused by default, and once
 * a test grants an institution the journal, a subscription issue downloads with the institution's
 * authentication rows and its articles show the institution's banner; a grant covers the issues of
 * its dates alone.
 */
@RunWith(RobolectricTestRunner.class)
public class IpAccessTest extends AppTestBase {

    private static final String ISSN = "24680135";
    /**
     * The PII of issue 3, the first row of the latest-issue list; issue 2's PII appears inline in
     * the second test.
     */
    private static final String SUBSCRIPTION_ISSUE = "S246801350003";
    /**
     * Sent to the server with each grant and expected back as organization_name and inside the
     * banner text "Access provided by " + INSTITUTION.
     */
    private static final String INSTITUTION = "Example University";

    @Rule
    public final StandInServerRule standIn = new StandInServerRule("one-journal");

    /**
     * Readiness condition for startFirstTime: true only when the home activity is current and the
     * latest-issue list already shows "Vol 1 Issue 3".
     */
    private static boolean home(AppDriver driver) {
        return driver.current() instanceof JournalHomeScreenActivity
                && driver.textsOnScreen().contains("Vol 1 Issue 3");
    }

    /** The access timer and the IP timeout of the sample, shortened to a second so a test sees the checks. */
    private void checkIpEverySecond() throws Exception {
        // Every test calls this before startFirstTime, so the app starts with the one-second
        // values; the file sits in the server's data directory.
        File appJson = new File(standIn.dataDir(), "app.json");
        ObjectMapper mapper = new ObjectMapper();
        // The cast requires the file's root to be a JSON object; put overwrites these two keys and
        // keeps every other key as it was.
        ObjectNode app = (ObjectNode) mapper.readTree(appJson);
        app.put("localTimeInterval", 1);
        app.put("ipTimeoutInterval", 1);
        mapper.writeValue(appJson, app);
    }

    /**
     * Counts every request the server recorded under "requests" whose path is /ae/ipauth; tests
     * compare two counts to know that a fresh check has run.
     */
    private long ipChecks() {
        return standIn.server().getReceived("requests").stream()
                .filter(request -> request.path("path").asText().equals("/ae/ipauth")).count();
    }

    private static int issueDownloadStatus(String issuePii) {
        try (Cursor cursor = DBHelper.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("SELECT download_status FROM issue WHERE issue_pii = ?", new String[]{issuePii})) {
            // A missing issue row gives -1, which never equals a status the tests assert.
            return cursor.moveToFirst() ? cursor.getInt(0) : -1;
        }
    }

    private static View latestIssueRow(AppDriver driver, int position) throws Exception {
        RecyclerView list = driver.current().findViewById(R.id.rv_latest_issue);
        // A RecyclerView only has holders for laid-out positions, so it scrolls first and waits;
        // without this, findViewHolderForAdapterPosition returns null for off-screen rows.
        list.scrollToPosition(position);
        driver.runUntil(a -> list.findViewHolderForAdapterPosition(position) != null, 5);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The article page whose WebView was given a page to load. */
    private static WebView loadedPage(View view) {
        // The search is depth-first and returns the first match. The article WebView counts only
        // once its shadow records a loaded URL, so an unloaded page yields null and the caller
        // keeps waiting.
        if (view instanceof WebView && view.getId() == R.id.webViewArticleDetail) {
            return shadowOf((WebView) view).getLastLoadedUrl() != null ? (WebView) view : null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = loadedPage(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The access options ask the reader to sign in as an existing member. */
    private static boolean signInAsked() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog can be an older, dismissed dialog, hence the isShowing check; the
        // existing-member button marks the access options dialog.
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.d_iao_button_existing_member) != null;
    }

    @After
    public void endIpSession() throws Exception {
        // The timer and the IP state are process-wide; a new process starts without them.
        LoginIpAccessController.getInstance().disposeCompositeDisposable();
        // Runs after the dispose, so no scheduled check is left to write IP state over this reset
        // before the next test.
        IPAuthManager.getInstance().updateIpInfo(null, new JSONObject(), 0);
    }

    @Test
    public void anInstitutionsNetworkDownloadsASubscriptionIssueAndShowsItsBanner() throws Exception {
        checkIpEverySecond();
        AppDriver driver = startFirstTime(IpAccessTest::home);
        // Waits for the first IP check, so the refusal below follows a real answer from the server
        // rather than the app's state before any check.
        driver.runUntil(a -> ipChecks() > 0, 30);

        // Not entitled: downloading the subscription issue asks to sign in.
        latestIssueRow(driver, 0).findViewById(R.id.layout_download_action_view_iv_download).performClick();
        driver.runUntil(a -> signInAsked(), 20);
        assertTrue(signInAsked());
        assertNotEquals(42, issueDownloadStatus(SUBSCRIPTION_ISSUE));
        // Dismissed so that the later taps are not covered by a dialog that is still showing.
        ShadowDialog.getLatestDialog().dismiss();

        standIn.server().grantIpEntitlement(INSTITUTION, ISSN, "2026-01-01", "2026-12-31");
        // Waiting for two new requests, not one, ensures that at least one whole check began after
        // the grant. For example, with 5 checks so far, a request already in flight could make the
        // count 6, but 7 needs a later request.
        long checks = ipChecks();
        driver.runUntil(a -> ipChecks() > checks + 1, 30);
        latestIssueRow(driver, 0).findViewById(R.id.layout_download_action_view_iv_download).performClick();
        // The download runs in the background, so the test polls download_status until it reaches
        // 44 or the limit passes.
        driver.runUntil(a -> issueDownloadStatus(SUBSCRIPTION_ISSUE) == 44, 60);

        assertEquals(44, issueDownloadStatus(SUBSCRIPTION_ISSUE));
        try (Cursor rows = DBHelper.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("SELECT organization_name, banner_text, authenticated_ip_address, title_id FROM AuthenticationTbl",
                        null)) {
            // Three rows are required, but only the first is inspected. The address is the
            // loopback because the app reaches the server on the same machine.
            assertEquals(3, rows.getCount());
            rows.moveToFirst();
            assertEquals(INSTITUTION, rows.getString(0));
            assertEquals("Access provided by " + INSTITUTION, rows.getString(1));
            assertEquals("127.0.0.1", rows.getString(2));
            assertEquals("SUB-11", rows.getString(3));
        }

        // A subscription article of the issue shows the institution's banner, which closes.
        latestIssueRow(driver, 2).findViewById(R.id.rlArticleMainView).performClick();
        driver.runUntil(a -> a instanceof ArticleDetailActivity && loadedPage(a.getWindow().getDecorView()) != null, 30);
        ArticleDetailActivity article = (ArticleDetailActivity) driver.current();
        // The WebView finishes the full text page, as a phone's would.
        WebView page = loadedPage(article.getWindow().getDecorView());
        // Robolectric's WebView neither renders pages nor calls its client, so the test calls
        // onPageFinished itself with the last loaded URL before it waits for the banner.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        driver.runUntil(a -> a.findViewById(R.id.llArticleDetailIpBanner).getVisibility() == View.VISIBLE, 10);
        assertEquals("Access provided by " + INSTITUTION,
                ((TextView) article.findViewById(R.id.tvArticleDetailIpBanner)).getText().toString());
        // Tapping the close button must hide the banner with GONE, not merely INVISIBLE.
        article.findViewById(R.id.ibArticleDetailIpBannerClose).performClick();
        driver.runUntil(a -> a.findViewById(R.id.llArticleDetailIpBanner).getVisibility() == View.GONE, 10);
        assertEquals(View.GONE, article.findViewById(R.id.llArticleDetailIpBanner).getVisibility());
    }

    @Test
    @Config(qualifiers = "w360dp-h740dp")
    public void aGrantOfSomeDatesDownloadsTheirIssueAndNotAnEarlierOne() throws Exception {
        checkIpEverySecond();
        // Issue 3 is of 2026-07-15, issue 2 of 2026-04-15.
        standIn.server().grantIpEntitlement(INSTITUTION, ISSN, "2026-07-01", "2026-12-31");
        AppDriver driver = startFirstTime(IpAccessTest::home);
        // This waits on the entitlement flag itself rather than on request counts, because the
        // grant is in place from the start.
        driver.runUntil(a -> IPAuthManager.getInstance().isEntitledByIp(), 30);

        latestIssueRow(driver, 0).findViewById(R.id.layout_download_action_view_iv_download).performClick();
        driver.runUntil(a -> issueDownloadStatus(SUBSCRIPTION_ISSUE) == 44, 60);
        assertEquals(44, issueDownloadStatus(SUBSCRIPTION_ISSUE));

        // The journal tab's issues of the year, newest first: issue 2 is the second.
        driver.runUntil(a -> a.findViewById(R.id.layout_item_all_issues_year_rv_issues) != null && ((RecyclerView) a
                .findViewById(R.id.layout_item_all_issues_year_rv_issues)).findViewHolderForAdapterPosition(1) != null, 20);
        // Position 1 of the newest-first year list is issue 2, as the next assertion confirms by
        // its text.
        View issue2 = ((RecyclerView) driver.current().findViewById(R.id.layout_item_all_issues_year_rv_issues))
                .findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Vol 1 Issue 2", ((TextView) issue2.findViewById(R.id.layout_item_all_issues_issue_tv_detail)).getText().toString());
        issue2.findViewById(R.id.layout_item_all_issues_issue_iv_download).performClick();
        driver.runUntil(a -> signInAsked(), 20);
        assertTrue(signInAsked());
        // Issue 2 is outside the grant's dates, so the tap asks for sign-in instead of
        // downloading.
        assertNotEquals(42, issueDownloadStatus("S246801350002"));
    }

    @Test
    public void withoutAnAnswerOfTheServiceTheNetworkEntitlesNothing() throws Exception {
        checkIpEverySecond();
        standIn.server().grantIpEntitlement(INSTITUTION, ISSN, "2026-01-01", "2026-12-31");
        AppDriver driver = startFirstTime(IpAccessTest::home);
        // Both conditions must hold: at least one check has run and it granted entitlement.
        driver.runUntil(a -> ipChecks() > 0 && IPAuthManager.getInstance().isEntitledByIp(), 30);

        // With the server stopped, later IP checks get no answer; only the shortened
        // ipTimeoutInterval lets the flag drop within this wait.
        standIn.server().stop();
        driver.runUntil(a -> !IPAuthManager.getInstance().isEntitledByIp(), 30);
        latestIssueRow(driver, 0).findViewById(R.id.layout_download_action_view_iv_download).performClick();
        driver.runUntil(a -> signInAsked(), 20);

        assertTrue(signInAsked());
    }
}
