package com.valronor.stmj.jat.newsstand.amgp.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.content.DialogInterface;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.valronor.stmj.jat.newsstand.amgp.AppDriver;
import com.valronor.stmj.jat.newsstand.amgp.AppTestBase;
import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.StandInServerRule;
import com.valronor.stmj.jat.newsstand.amgp.Taps;
import com.valronor.stmj.jat.newsstand.amgp.database.DBHelper;
import com.valronor.stmj.jat.newsstand.amgp.download.view.ContentDownloadActivity;
import com.valronor.stmj.jat.newsstand.amgp.journal.view.JournalHomeScreenActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The downloads screen, reached from the toolbar's download item while a download runs.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest extends AppTestBase {

    @Rule
    public final StandInServerRule standIn = new StandInServerRule("one-journal");

    /**
     * True once the latest issue's article list shows on the journal home.
     */
    private static boolean showsLatestArticles(AppDriver driver) {
        return driver.current() instanceof JournalHomeScreenActivity
                && driver.textsOnScreen().contains("Outcomes of heart rhythm in atrial fibrillation");
    }

    /**
     * The toolbar menu item that opens the downloads screen; it is looked up again on every call.
     */
    private static MenuItem downloadsItem(Activity activity) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_menu_download_section);
    }

    /** Every shown view with the given id under root, in layout order. */
    private static List<View> views(View root, int id) {
        // Returns nothing under a root that is not VISIBLE, so GONE and INVISIBLE subtrees are
        // pruned along with all their children.
        List<View> found = new ArrayList<>();
        if (root.getVisibility() != View.VISIBLE) {
            return found;
        }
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

    /** The download control of issue 1's row in the home's list of issues, once the row shows it. */
    private static View firstIssueDownload(AppDriver driver) {
        // Walks up from the issue's label to the view whose parent is the RecyclerView, which is
        // the row itself; null if the label or such an ancestor is missing.
        View row = Taps.find(driver, "Vol 1 Issue 1");
        while (row != null && !(row.getParent() instanceof RecyclerView)) {
            row = row.getParent() instanceof View ? (View) row.getParent() : null;
        }
        // Searching only inside that row keeps the download controls of other issues out.
        List<View> controls = row == null ? new ArrayList<>() : views(row, R.id.layout_item_all_issues_issue_iv_download);
        return controls.isEmpty() ? null : controls.get(0);
    }

    /**
     * The hold also holds the abstracts queued at the start; the test ends once they are stored,
     * so that none is written into the next test's storage.
     */
    @After
    public void letTheQueuedAbstractsFinish() throws Exception {
        // Gives the queue at most 30 seconds; after that the test ends even if rows remain.
        long deadline = System.currentTimeMillis() + 30_000;
        while (DatabaseUtils.queryNumEntries(DBHelper.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase(),
                "parallel_download") > 0 && System.currentTimeMillis() < deadline) {
            // Idling the main looper runs the app's callbacks, and the short sleep lets background
            // download threads advance between checks.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void theDownloadsScreenListsARunningIssueDownload() throws Exception {
        // Waits until issue 1's row is laid out with its download control, since the control is
        // not there at first.
        AppDriver driver = startFirstTime(d -> showsLatestArticles(d) && firstIssueDownload(d) != null);
        JournalHomeScreenActivity home = (JournalHomeScreenActivity) driver.current();
        // The hold must start before the tap so the articles stay pending and the download is
        // still running when the screen opens.
        standIn.server().holdArticleDownloads();
        firstIssueDownload(driver).performClick();

        // The toolbar offers the item only while a download runs.
        driver.runUntil(a -> downloadsItem(home).isVisible(), 20);
        assertTrue("The toolbar offers the downloads while one runs", downloadsItem(home).isVisible());
        // Calls the handler directly instead of tapping the toolbar view.
        home.onOptionsItemSelected(downloadsItem(home));
        Activity downloads = driver.runUntil(a -> a instanceof ContentDownloadActivity
                && driver.textsOnScreen().contains("Downloading 0 of 3 articles"), 10);
        assertTrue(driver.textsOnScreen().toString(), driver.textsOnScreen().contains("2026-01 Vol 1 Issue 1"));

        ((RecyclerView) views(downloads.getWindow().getDecorView(), R.id.fragment_downloads_recycler_view).get(0))
                .findViewHolderForAdapterPosition(0).itemView.performClick();
        // Tapping the issue's row expands it to one cancel control per article, three for issue 1.
        driver.runUntil(a -> views(a.getWindow().getDecorView(), R.id.layout_item_content_download_iv_cancel).size() == 3, 10);
        List<View> cancels = views(downloads.getWindow().getDecorView(), R.id.layout_item_content_download_iv_cancel);
        assertEquals(3, cancels.size());
        // Cancels the third article, which is still waiting; the dialog must be confirmed before
        // the row goes.
        cancels.get(2).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        driver.runUntil(a -> views(a.getWindow().getDecorView(), R.id.layout_item_content_download_iv_cancel).size() == 2, 10);
        assertEquals(2, views(downloads.getWindow().getDecorView(), R.id.layout_item_content_download_iv_cancel).size());
        // Releasing lets the two remaining articles finish, after which their rows disappear.
        standIn.server().releaseArticleDownloads();
        // The queue is left empty, as the next start of the app expects it.
        driver.runUntil(a -> views(downloads.getWindow().getDecorView(), R.id.layout_item_content_download_iv_cancel).isEmpty(), 30);
    }

    /** Cancelling the article that is downloading goes on with the issue's other articles. */
    @Test
    public void cancellingTheRunningArticleDownloadsTheOthers() throws Exception {
        AppDriver driver = startFirstTime(d -> showsLatestArticles(d) && firstIssueDownload(d) != null);
        JournalHomeScreenActivity home = (JournalHomeScreenActivity) driver.current();
        // Held again, so the first article is still running when it is cancelled.
        standIn.server().holdArticleDownloads();
        firstIssueDownload(driver).performClick();
        driver.runUntil(a -> downloadsItem(home).isVisible(), 20);
        home.onOptionsItemSelected(downloadsItem(home));
        Activity downloads = driver.runUntil(a -> a instanceof ContentDownloadActivity
                && driver.textsOnScreen().contains("Downloading 0 of 3 articles"), 10);
        ((RecyclerView) views(downloads.getWindow().getDecorView(), R.id.fragment_downloads_recycler_view).get(0))
                .findViewHolderForAdapterPosition(0).itemView.performClick();
        driver.runUntil(a -> views(a.getWindow().getDecorView(), R.id.layout_item_content_download_iv_cancel).size() == 3, 10);

        // The first control is the article the test treats as running; confirming removes it and
        // leaves two.
        views(downloads.getWindow().getDecorView(), R.id.layout_item_content_download_iv_cancel).get(0).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        driver.runUntil(a -> views(a.getWindow().getDecorView(), R.id.layout_item_content_download_iv_cancel).size() == 2, 10);
        standIn.server().releaseArticleDownloads();
        // After the release the other two articles must still download, leaving no controls.
        driver.runUntil(a -> views(downloads.getWindow().getDecorView(), R.id.layout_item_content_download_iv_cancel).isEmpty(), 30);
        assertTrue(views(downloads.getWindow().getDecorView(), R.id.layout_item_content_download_iv_cancel).isEmpty());
    }
}
