/*
 * Checks that journal and issue beans survive the round trip through the app's storage. Journals
 * are parsed from the bundled app metadata JSON and written with JournalHelper. They are then read
 * back three ways: through the helpers' models, through provider queries on the content resolver,
 * and as IssueInfo lists. Each test stores its own data before reading, so no test depends on the
 * order the tests run in.
 */
package com.valronor.stmj.jat.newsstand.amgp.database;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.valronor.stmj.jat.newsstand.amgp.AppTestBase;
import com.valronor.stmj.jat.newsstand.amgp.api.IssueHelper;
import com.valronor.stmj.jat.newsstand.amgp.api.JournalHelper;
import com.valronor.stmj.jat.newsstand.amgp.bean.model.IssueBean;
import com.valronor.stmj.jat.newsstand.amgp.bean.model.JournalBean;
import com.valronor.stmj.jat.newsstand.amgp.bean.model.response.AppDataResponseBean;
import com.valronor.stmj.jat.newsstand.amgp.issue.allissues.model.IssueInfo;
import com.valronor.stmj.jat.newsstand.amgp.multijournal.model.JournalSplashModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The data layer as the metadata sync uses it: JSON into beans, beans into the tables, tables
 * back out through the provider and the helpers.
 */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest extends AppTestBase {

    /**
     * The Robolectric application context; content resolver queries made with it go through the
     * app's registered provider.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Parses the resource again on every call and returns a fresh list, so a test can change one
     * copy and store it while an earlier stored copy stays as it was.
     */
    private List<JournalBean> readJournals() throws Exception {
        AppDataResponseBean response = new ObjectMapper().readValue(
                getClass().getResourceAsStream("/app_metadata.json"), AppDataResponseBean.class);
        return response.getApp().getJournals();
    }

    @Test
    public void storedJournalReadsBackWithItsCurrentIssue() throws Exception {
        // The sample metadata holds one journal, ISSN 24680135, whose current issue is
        // S246801350003; both assertions below depend on that data.
        new JournalHelper().insertOrUpdateJournals(context, readJournals());

        JournalSplashModel splashModel = new JournalHelper().getJournalSplashModel(context);
        assertEquals("24680135", splashModel.getJournalIssn());
        assertEquals("S246801350003", splashModel.getIssuePii());
        // The join URI gives one row per journal, carrying its current issue's pii in the
        // issue_pii column.
        try (Cursor cursor = context.getContentResolver().query(
                JBSMContract.JournalsTable.JOURNAL_JOIN_ISSUES_CONTENT_URI, null, null, null, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("S246801350003", cursor.getString(cursor.getColumnIndex("issue_pii")));
        }
    }

    @Test
    public void journalStoredTwiceStaysOneUpdatedRow() throws Exception {
        // Stores the sample first, then stores the same journal id again with changed titles,
        // which must update that row in place.
        new JournalHelper().insertOrUpdateJournals(context, readJournals());
        List<JournalBean> changed = readJournals();
        changed.get(0).setJournalTitle("Journal of Clinical Cardiology and Rhythm");
        changed.get(0).setJournalTitleIPhone("Cardiology and Rhythm");
        new JournalHelper().insertOrUpdateJournals(context, changed);

        try (Cursor cursor = context.getContentResolver().query(JBSMContract.JournalsTable.CONTENT_URI,
                null, null, null, null)) {
            // One row rather than two shows the second call matched the existing journal instead
            // of inserting a duplicate.
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            // The name column takes the value set through setJournalTitleIPhone, not the long
            // title.
            assertEquals("Cardiology and Rhythm", cursor.getString(cursor.getColumnIndex("name")));
        }
    }

    @Test
    public void issuesComeBackInSequenceNewestFirst() throws Exception {
        JournalBean journal = readJournals().get(0);
        new JournalHelper().insertOrUpdateJournals(context, Collections.singletonList(journal));
        List<IssueBean> issues = new ArrayList<>();
        // Builds two issues: number 1 gives pii S246801350001 and sequence 1, number 2 gives
        // S246801350002 and sequence 2.
        for (int number = 1; number <= 2; number++) {
            IssueBean issue = new IssueBean();
            issue.setIssuePII("S24680135000" + number);
            issue.setIssueId(String.valueOf(number));
            issue.setSequence(number);
            issue.setIssueNo(String.valueOf(number));
            issue.setVol("1");
            // The month part is number*3-2 after a fixed "0", giving 1 then 4; a single digit
            // keeps the month two characters wide, which holds only for numbers up to 3.
            issue.setReleaseDate("2026-0" + (number * 3 - 2) + "-15");
            issues.add(issue);
        }
        new IssueHelper().insertOrUpdateIssues(context, journal.getJournalId(), issues);

        List<IssueInfo> stored = new IssueHelper().getAllIssuesData(context, journal.getJournalIssn(),
                journal.getJournalId(), journal.getJournalAccessType());
        // Three issues: the two added here plus current issue S246801350003 from the sample,
        // ordered by descending sequence with 0003 first.
        assertEquals(3, stored.size());
        assertEquals("S246801350003", stored.get(0).getIssuePII());
        assertEquals("S246801350002", stored.get(1).getIssuePII());
        assertEquals("S246801350001", stored.get(2).getIssuePII());
    }
}
