/*
 * Checks an issue's table of contents, opened by tapping a cover in the journal tab's issue list.
 * views collects the shown views with an id through a recursive walk of the layout. openToc taps
 * the chosen cover and waits until a TocFragment is on top with article titles loaded. The single
 * test reads adapter item counts to check collapsing and expanding a section, then the bookmark
 * count and filter. It then downloads all three articles and deletes them, which keeps the
 * bookmarked one.
 */
package com.valronor.stmj.jat.newsstand.amgp.issue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.DialogInterface;
import android.database.DatabaseUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valronor.stmj.jat.newsstand.amgp.AppDriver;
import com.valronor.stmj.jat.newsstand.amgp.AppTestBase;
import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.StandInServerRule;
import com.valronor.stmj.jat.newsstand.amgp.database.DBHelper;
import com.valronor.stmj.jat.newsstand.amgp.database.JBSMContract;
import com.valronor.stmj.jat.newsstand.amgp.download.manager.utils.DownloadUtils;
import com.valronor.stmj.jat.newsstand.amgp.issue.toc.view.TocFragment;
import com.valronor.stmj.jat.newsstand.amgp.journal.view.JournalHomeScreenActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The table of contents of an issue, opened from the journal tab's issue list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class TocTest extends AppTestBase {

    @Rule
    public final StandInServerRule standIn = new StandInServerRule("one-journal");

    /**
     * Readiness condition: the home activity shows "Vol 1 Issue 1", so the issue list has loaded.
     */
    private static boolean showsIssues(AppDriver driver) {
        return driver.current() instanceof JournalHomeScreenActivity
                && driver.textsOnScreen().contains("Vol 1 Issue 1");
    }

    /** Every shown view with the given id under root, in layout order. */
    static List<View> views(View root, int id) {
        List<View> found = new ArrayList<>();
        // An INVISIBLE or GONE view drops its whole subtree, even children marked visible; so
        // get(0) on the result picks a control that is really on screen, not a hidden copy.
        if (root.getVisibility() != View.VISIBLE) {
            return found;
        }
        // Collected in pre-order: a parent comes before its children, which gives layout order.
        if (root.getId() == id) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return found;
    }

    /** Opens the table of contents of the issue at the given place of the journal tab's issue list. */
    static TocFragment openToc(AppDriver driver, int issue) throws Exception {
        JournalHomeScreenActivity home = (JournalHomeScreenActivity) driver.current();
        // The index is taken among shown covers in layout order; fewer covers than issue + 1
        // throws IndexOutOfBoundsException.
        views(home.getWindow().getDecorView(), R.id.layout_item_all_issues_issue_rl_cover).get(issue).performClick();
        // The fragment being on top is not enough: at least one article title must be shown, so
        // the list has loaded before tests read it.
        driver.runUntil(a -> home.getLastStackedFragment() instanceof TocFragment
                && !views(home.getLastStackedFragment().getView(), R.id.tvArticleTitle).isEmpty(), 20);
        return (TocFragment) home.getLastStackedFragment();
    }

    @Test
    public void theTocListsSectionsFiltersBookmarksAndDownloadsTheIssue() throws Exception {
        AppDriver driver = startFirstTime(TocTest::showsIssues);
        TocFragment toc = openToc(driver, 2);
        View root = toc.getView();
        RecyclerView articles = root.findViewById(R.id.fragment_toc_rv_articles);
        assertTrue(driver.textsOnScreen().contains("Research Article"));
        // The adapter holds the section header plus its three articles; collapsing leaves only the
        // header, 1 item, and expanding returns to 4.
        assertEquals("One open section of three articles", 4, articles.getAdapter().getItemCount());
        assertTrue("The open section offers to collapse", driver.textsOnScreen().contains("Collapse all"));
        views(root, R.id.fragment_toc_tv_collapse_all).get(0).performClick();
        driver.runUntil(a -> articles.getAdapter().getItemCount() == 1, 10);
        assertEquals(1, articles.getAdapter().getItemCount());
        views(root, R.id.fragment_toc_tv_expand_all).get(0).performClick();
        driver.runUntil(a -> articles.getAdapter().getItemCount() == 4, 10);
        assertEquals(4, articles.getAdapter().getItemCount());

        // A one-element array serves as a counter, since the anonymous observer can only capture
        // effectively final locals. It is registered after the expand, so only the bookmark's
        // reload is counted.
        int[] reads = {0};
        articles.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                reads[0]++;
            }
        });
        // Position 1 is the first article under the header at position 0.
        articles.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ibArticleBookmark).performClick();
        // The count shows at once; the bookmark is stored and the list read again in the background.
        driver.runUntil(a -> ((TextView) views(root, R.id.layout_issue_detail_view_tv_bookmark).get(0)).getText().toString().equals("1")
                && reads[0] == 1 && DatabaseUtils.queryNumEntries(DBHelper.getInstance(a).getReadableDatabase(),
                JBSMContract.ArticleTable.TABLE_NAME, "is_bookmarked = 1") == 1, 10);
        // With the filter on, the list holds the header and the one bookmarked article; the second
        // tap turns the filter off and restores 4 items.
        views(root, R.id.layout_issue_detail_view_iv_bookmark).get(0).performClick();
        driver.runUntil(a -> articles.getAdapter().getItemCount() == 2, 10);
        assertEquals("The bookmarked article alone", 2, articles.getAdapter().getItemCount());
        views(root, R.id.layout_issue_detail_view_iv_bookmark).get(0).performClick();
        driver.runUntil(a -> articles.getAdapter().getItemCount() == 4, 10);

        views(root, R.id.layout_download_action_view_iv_download).get(0).performClick();
        Context context = RuntimeEnvironment.getApplication();
        File[] fullTexts = new File[3];
        for (int i = 0; i < 3; i++) {
            // PIIs are built by concatenation: i = 0, 1, 2 gives S2468013511, S2468013512 and
            // S2468013513, each with a main.html in its full-text folder.
            fullTexts[i] = new File(DownloadUtils.getPathFolderArticleFullText(context, "24680135", "S246801351" + (i + 1)), "main.html");
        }
        driver.runUntil(a -> driver.textsOnScreen().contains("All 3 articles downloaded"), 30);
        for (File fullText : fullTexts) {
            assertTrue(fullText + " is downloaded", fullText.isFile());
        }

        views(root, R.id.layout_download_action_view_iv_delete).get(0).performClick();
        // Confirms the deletion through the alert's positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        driver.runUntil(a -> driver.textsOnScreen().contains("1 of 3 articles downloaded"), 10);
        // The article bookmarked above was position 1, the first article, whose file is
        // fullTexts[0]; the deletion keeps it and removes the other two.
        assertTrue("The bookmarked article is kept", fullTexts[0].isFile());
        assertFalse(fullTexts[1].exists());
        assertFalse(fullTexts[2].exists());
    }
}
