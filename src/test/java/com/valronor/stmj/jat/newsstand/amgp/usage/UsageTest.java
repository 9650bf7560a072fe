/*
 * Checks the storage usage screen and the size warning through the app's views on Robolectric.
 * views, withText and tap search the window's view tree as a user sees it, skipping anything
 * hidden, and showsIssues is the start condition that waits for the home's three issue rows. One
 * test downloads an issue, waits until its files and recorded sizes exist, then deletes all
 * content from the usage screen. The other writes a large size into the FileSizeTable before a
 * download, so the warning appears and leads to usage.
 */
package com.valronor.stmj.jat.newsstand.amgp.usage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.DatabaseUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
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
import com.valronor.stmj.jat.newsstand.amgp.usage.view.SingleJournalUsageFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Storage usage, reached from the Explore tab, deleting all downloaded content; the warning before
 * a download once the downloaded content is past 5 GB.
 */
@RunWith(RobolectricTestRunner.class)
public class UsageTest extends AppTestBase {

    @Rule
    public final StandInServerRule standIn = new StandInServerRule("one-journal");

    /** The home's list of the three issues, each row with its download control. */
    private static boolean showsIssues(AppDriver driver) {
        // Holds once the home shows "Vol 1 Issue 1" and exactly three visible issue download
        // controls, one per issue.
        return driver.current() instanceof JournalHomeScreenActivity
                && driver.textsOnScreen().contains("Vol 1 Issue 1")
                && views(driver.current().getWindow().getDecorView(), R.id.layout_item_all_issues_issue_iv_download).size() == 3;
    }

    private static List<View> views(View root, int id) {
        List<View> found = new ArrayList<>();
        // A hidden view hides its whole subtree, so nothing under it is collected, even a match.
        if (root.getVisibility() != View.VISIBLE) {
            return found;
        }
        if (root.getId() == id) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                // The walk is depth first, so matches come in layout order; the tests pick an
                // issue by its index in that order.
                found.addAll(views(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return found;
    }

    /** The shown view with the given text, or null. */
    private static View withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares the CharSequence as text, so styled text with the same characters
        // matches; the first match in depth-first order wins.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the text as a finger would: the nearest view that takes the click gets it. */
    private static void tap(View view) {
        // Climbs from the view to the first ancestor with a click listener; if none has one, it
        // clicks the topmost View it reached.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    @Test
    public void deletingAllDownloadedContentEmptiesTheStorage() throws Exception {
        AppDriver driver = startFirstTime(UsageTest::showsIssues);
        JournalHomeScreenActivity home = (JournalHomeScreenActivity) driver.current();
        List<View> issueDownloads = views(home.getWindow().getDecorView(), R.id.layout_item_all_issues_issue_iv_download);
        // The last of the three download controls, at index size() - 1 = 2.
        issueDownloads.get(issueDownloads.size() - 1).performClick();
        Context context = RuntimeEnvironment.getApplication();
        File[] fullTexts = new File[3];
        for (int i = 0; i < 3; i++) {
            // For i = 0, 1, 2 this gives article ids "S2468013511", "S2468013512" and
            // "S2468013513", each with a main.html in its full-text folder; the LIKE pattern below
            // matches these three.
            fullTexts[i] = new File(DownloadUtils.getPathFolderArticleFullText(context, "24680135", "S246801351" + (i + 1)), "main.html");
        }
        // A download records its size after it unzips the text, and the usage screen reads sizes once.
        driver.runUntil(a -> fullTexts[0].isFile() && fullTexts[1].isFile() && fullTexts[2].isFile()
                && DatabaseUtils.queryNumEntries(DBHelper.getInstance(a).getReadableDatabase(), JBSMContract.FileSizeTable.TABLE_NAME,
                "article_info_id LIKE 'S246801351_' AND unzipped_fulltext_article_size > 0") == 3, 30);

        // The usage screen is reached through Explore, where its button is found by the text
        // "Usage".
        RecyclerView bar = home.findViewById(R.id.rv_bottom_nav_option);
        bar.findViewHolderForAdapterPosition(JournalHomeScreenActivity.POSITION_TAB_EXPLORE).itemView.performClick();
        driver.runUntil(a -> withText(a.getWindow().getDecorView(), "Usage") != null, 20);
        // The "Usage" text sits inside a clickable container, so tap climbs to that container.
        tap(withText(home.getWindow().getDecorView(), "Usage"));
        driver.runUntil(a -> home.getLastStackedFragment() instanceof SingleJournalUsageFragment, 20);
        TextView overall = home.findViewById(R.id.label_overall_article_and_multimedia_data_size);
        // The overall size shows once the screen has read the recorded sizes of the three
        // articles.
        driver.runUntil(a -> "3.99 KB".contentEquals(overall.getText()), 20);
        assertEquals("3.99 KB", overall.getText().toString());

        // The close button asks for confirmation, and the latest dialog's positive button confirms
        // deleting all downloaded content.
        home.findViewById(R.id.close_button_overall_articles_and_multimedia).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deleting brings the total to "0 KB" and removes each main.html file.
        driver.runUntil(a -> "0 KB".contentEquals(overall.getText()), 10);
        assertEquals("0 KB", overall.getText().toString());
        for (File fullText : fullTexts) {
            assertFalse(fullText + " is deleted", fullText.exists());
        }
    }

    /**
     * With 6 GB of downloaded content (as the sizes of a download record it), a download from an
     * issue's contents is held back by the 5 GB warning, whose "Go to usage" shows that content.
     */
    @Test
    public void aDownloadPastFiveGigabytesWarnsAndGoesToUsage() throws Exception {
        AppDriver driver = startFirstTime(UsageTest::showsIssues);
        JournalHomeScreenActivity home = (JournalHomeScreenActivity) driver.current();
        ContentValues sizes = new ContentValues();
        // 6L keeps the product in long: 6 × 1024 × 1024 × 1024 = 6442450944 bytes, which would
        // overflow int and is shown later as "6.00 GB".
        sizes.put("unzipped_fulltext_article_size", 6L * 1024 * 1024 * 1024);
        // The latest issue's articles may still be being stored when the issues show.
        driver.runUntil(a -> a.getContentResolver().update(JBSMContract.FileSizeTable.CONTENT_URI, sizes,
                "article_info_id = ?", new String[]{"S2468013531"}) == 1, 20);
        // Repeats the update after the wait saw one row change, to assert that the row for
        // S2468013531 exists and holds the size.
        assertEquals(1, home.getContentResolver().update(JBSMContract.FileSizeTable.CONTENT_URI, sizes,
                "article_info_id = ?", new String[]{"S2468013531"}));

        // Opens the contents of the issue whose cover comes third in layout order.
        views(home.getWindow().getDecorView(), R.id.layout_item_all_issues_issue_rl_cover).get(2).performClick();
        driver.runUntil(a -> home.getLastStackedFragment() instanceof TocFragment
                && !views(home.getLastStackedFragment().getView(), R.id.layout_download_action_view_iv_download).isEmpty(), 20);
        // The first download control in the contents starts a download, which the warning then
        // holds back.
        views(home.getLastStackedFragment().getView(), R.id.layout_download_action_view_iv_download).get(0).performClick();
        driver.runUntil(a -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.d_usage_size_btn_go_to_usage) != null, 20);
        Dialog warning = ShadowDialog.getLatestDialog();
        TextView message = warning.findViewById(R.id.d_usage_size_tv_message);
        assertTrue(message.getText().toString().contains("5 GB"));
        // No full text for S2468013511 was written, so the download did not go ahead while the
        // warning showed.
        assertFalse(new File(DownloadUtils.getPathFolderArticleFullText(home, "24680135", "S2468013511"), "main.html").exists());

        warning.findViewById(R.id.d_usage_size_btn_go_to_usage).performClick();
        // Checks the activity that runUntil hands back rather than home, and needs the usage
        // fragment on top with the 6 GB total shown.
        Activity usage = driver.runUntil(a -> a instanceof JournalHomeScreenActivity
                && ((JournalHomeScreenActivity) a).getLastStackedFragment() instanceof SingleJournalUsageFragment
                && "6.00 GB".contentEquals(((TextView) a.findViewById(R.id.label_overall_article_and_multimedia_data_size)).getText()), 20);
        assertTrue(((JournalHomeScreenActivity) usage).getLastStackedFragment() instanceof SingleJournalUsageFragment);
        assertEquals("6.00 GB", ((TextView) usage.findViewById(R.id.label_overall_article_and_multimedia_data_size)).getText().toString());
    }
}
