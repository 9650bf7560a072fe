/*
 * Calls the app's service classes directly against the one-journal sample and checks what they
 * return and what they store in the app's database. await subscribes to each Single and pumps the
 * main looper until it delivers a value or an error. count reads row counts straight from
 * DBHelper. Each test gets a fresh copy of the server data, and several tests first load the app
 * metadata so that the journal and issue rows exist before the later calls.
 */
package com.valronor.stmj.jat.newsstand.amgp.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;

import com.valronor.stmj.jat.newsstand.amgp.AppTestBase;
import com.valronor.stmj.jat.newsstand.amgp.StandInServerRule;
import com.valronor.stmj.jat.newsstand.amgp.api.ae.AEServiceFactory;
import com.valronor.stmj.jat.newsstand.amgp.api.content.ContentServiceFactory;
import com.valronor.stmj.jat.newsstand.amgp.bean.ArticleInfo;
import com.valronor.stmj.jat.newsstand.amgp.bean.LastServiceDate;
import com.valronor.stmj.jat.newsstand.amgp.database.DBHelper;
import com.valronor.stmj.jat.newsstand.amgp.database.DatabaseQueries;
import com.valronor.stmj.jat.newsstand.amgp.database.JBSMContract;
import com.valronor.stmj.jat.newsstand.amgp.download.manager.bean.DownloadInfo;
import com.valronor.stmj.jat.newsstand.amgp.download.manager.utils.DownloadUtils;
import com.valronor.stmj.jat.newsstand.amgp.download.model.ContentDownloadProcessModel;
import com.valronor.stmj.jat.newsstand.amgp.issue.allissues.model.IssueInfo;
import com.valronor.stmj.jat.newsstand.amgp.authorization.model.UserAutzModel;
import com.valronor.stmj.jat.newsstand.amgp.login.model.LoginAuthorizationModel;
import com.valronor.stmj.jat.newsstand.amgp.login.model.LoginModel;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import io.reactivex.Single;
import io.reactivex.observers.TestObserver;

/**
 * The app's service classes against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest extends AppTestBase {

    /**
     * The ISSN and journal id are taken to be those of the sample's single journal; the queries
     * and requests below use them.
     */
    private static final String ISSN = "24680135";
    private static final int JOURNAL_ID = 11;

    @Rule
    public final StandInServerRule standIn = new StandInServerRule("one-journal");

    /**
     * The Robolectric application context, shared by the services, DBHelper and DatabaseQueries.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void mountStorage() {
        // External storage is marked mounted before each test, so storage-dependent code sees
        // storage available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Waits for a single that may deliver on the main thread. */
    private static <T> T await(Single<T> single) throws InterruptedException {
        // test() subscribes at once. The loop idles the main looper, so results posted to the main
        // thread arrive, and sleeps 5 ms so that background threads can progress, for at most
        // 20000 ms.
        TestObserver<T> observer = single.test();
        long deadline = System.currentTimeMillis() + 20000;
        while (observer.valueCount() == 0 && observer.errorCount() == 0 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // If the deadline passes with neither a value nor an error, assertNoErrors passes and
        // values().get(0) throws IndexOutOfBoundsException instead.
        observer.assertNoErrors();
        return observer.values().get(0);
    }

    private int count(String table, String selection, String... args) {
        // The null column list selects all columns; only the row count is used, and
        // try-with-resources closes the cursor.
        try (Cursor cursor = DBHelper.getInstance(context).getReadableDatabase()
                .query(table, null, selection, args, null, null, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void appMetadataFillsJournalIssueAndConfig() throws Exception {
        // A single metadata call is expected to fill the journal, issue and config tables, with
        // one row each for this sample.
        await(ContentServiceFactory.getAppMetadataService().process(context));

        assertEquals(1, count("journal", "issn = ?", ISSN));
        assertEquals(1, count("issue", "issue_pii = ?", "S246801350003"));
        assertEquals(1, count("config", null));
    }

    @Test
    public void issueListAskedWithADateGetsOnlyNewerIssuesAndStoresTheNewDate() throws Exception {
        ContentValues values = new ContentValues();
        values.put("journal_id", JOURNAL_ID);
        values.put("issue_date", "2026-03-01T00:00:00Z");
        // A stored last-service date for the journal makes the issue-list call ask only for issues
        // after it. The sample then yields 2 issues, leaves S246801350001 unstored, and the stored
        // date moves to the newest issue's date.
        DatabaseQueries.insertOrUpdateLastServiceCallDateData(context, values);

        List<IssueInfo> issues = await(ContentServiceFactory.getIssueListService()
                .process(context, JOURNAL_ID, ISSN, "SUBSCRIPTION"));

        assertEquals(2, issues.size());
        assertEquals(0, count("issue", "issue_pii = ?", "S246801350001"));
        assertEquals("2026-07-15T00:00:00Z", DatabaseQueries.getLastServiceCallDate(context,
                new LastServiceDate(JOURNAL_ID, LastServiceDate.LastServiceDateType.LAST_SERVICE_DATE_TYPE_ISSUE)));
    }

    @Test
    public void issueArticlesAreStored() throws Exception {
        // The metadata is loaded first so that the journal and issue rows exist; the article call
        // then stores its rows under issue S246801350002.
        await(ContentServiceFactory.getAppMetadataService().process(context));
        List<ArticleInfo> articles = await(ContentServiceFactory.getIssueArticleListService()
                .processForLatestIssueArticles(context, JOURNAL_ID, ISSN, "S246801350002", null));

        assertEquals(3, articles.size());
        assertEquals(3, count("article", "issue_pii = ?", "S246801350002"));
    }

    @Test
    public void loginStoresTheUserAndAWrongPasswordShowsTheServerMessage() throws Exception {
        LoginModel login = await(AEServiceFactory.getLoginService()
                .processLogin(context, "member@example.org", "reader-2026", 7, "Journal Reader Society"));
        assertEquals("U1001", login.getUserId());
        // The user row is written after the login value is delivered, so the test polls the users
        // table for up to 10000 ms before asserting.
        long deadline = System.currentTimeMillis() + 10000;
        while (count("users", "partner_id = ?", "7") == 0 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertEquals(1, count("users", "partner_id = ?", "7"));

        try {
            // blockingGet throws RuntimeExceptions as they are and wraps checked exceptions; the
            // catch unwraps the cause when there is one, so ErrorHelper sees the original error
            // either way.
            AEServiceFactory.getLoginService()
                    .processLogin(context, "member@example.org", "wrong", 7, "Journal Reader Society").blockingGet();
            fail("A wrong password signed in");
        } catch (RuntimeException e) {
            assertEquals("The user name or password is incorrect.", ErrorHelper.getApiErrorMessage(context, e.getCause() == null ? e : e.getCause()));
        }
    }

    @Test
    public void journalAccessIsRefusedUntilTheServerGrantsIt() throws Exception {
        await(ContentServiceFactory.getAppMetadataService().process(context));
        LoginModel login = await(AEServiceFactory.getLoginService()
                .processLogin(context, "member@example.org", "reader-2026", 7, "Journal Reader Society"));

        // The first call is made before the server grants anything, so the entitlement is false
        // both in the response and in LoginHelper's stored check.
        List<UserAutzModel> refused = await(AEServiceFactory.getUserAutzService()
                .processJournalAutz(context, authorization(login)));
        assertFalse(refused.get(0).isEntitled());
        assertFalse(new LoginHelper().isJournalEntitledToAccessTheContent(context, ISSN));

        // grantEntitlement changes only what the server answers; repeating the same call then
        // flips both the response and LoginHelper's stored check, which shows the result is
        // stored.
        standIn.server().grantEntitlement(login.getUserId(), ISSN);
        List<UserAutzModel> granted = await(AEServiceFactory.getUserAutzService()
                .processJournalAutz(context, authorization(login)));
        assertTrue(granted.get(0).isEntitled());
        assertTrue(new LoginHelper().isJournalEntitledToAccessTheContent(context, ISSN));
    }

    /**
     * Builds the authorization request from the login's session, idp and user id. The partner id 7
     * and the society name match the login call.
     */
    private static LoginAuthorizationModel authorization(LoginModel login) {
        return new LoginAuthorizationModel(ISSN, 7, login.getSession(), login.getIdp(), "member@example.org",
                "reader-2026", "SUBSCRIPTION", login.getUserId(), "Journal Reader Society", "{}");
    }

    @Test
    public void articleZipIsExtractedWhereTheReaderLooks() throws Exception {
        DownloadInfo info = new DownloadInfo();
        info.setJournalISSN(ISSN);
        info.setJournalId(JOURNAL_ID);
        info.setArticleInfoId("S2468013521");
        // The entry subtype and the path-only download URL are handed to the download service as
        // they are; the URL resolves against the server.
        info.setEntrySubType(1212);
        info.setDownloadUrl("/download/article/" + ISSN + "/S2468013521.zip");
        ContentDownloadProcessModel model = new ContentDownloadProcessModel();
        model.setDownloadInfo(info);
        model.setDownloadAvailable(true);

        ContentDownloadProcessModel done = await(ContentServiceFactory.getContentDownloadService()
                .processDownloadFile(context, model, info.getDownloadUrl()));

        // The full text is expected in the article's full-text folder for this ISSN and PII, under
        // the file name from the string resource, and the downloaded zip must be gone from that
        // folder after extraction.
        File fullText = new File(DownloadUtils.getPathFolderArticleFullText(context, ISSN, "S2468013521"),
                context.getString(com.valronor.stmj.jat.newsstand.amgp.R.string.file_name_fulltext_html));
        assertTrue(fullText.isFile());
        assertNotNull(done);
        assertFalse(new File(fullText.getParentFile(), "S2468013521.zip").exists());
    }
}
