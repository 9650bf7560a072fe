package com.valronor.stmj.jat.newsstand.amgp.journal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.valronor.stmj.jat.newsstand.amgp.AppDriver;
import com.valronor.stmj.jat.newsstand.amgp.AppTestBase;
import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.StandInServerRule;
import com.valronor.stmj.jat.newsstand.amgp.download.manager.utils.DownloadUtils;
import com.valronor.stmj.jat.newsstand.amgp.journal.view.JournalFragment;
import com.valronor.stmj.jat.newsstand.amgp.journal.view.JournalHomeScreenActivity;
import com.valronor.stmj.jat.newsstand.amgp.latestissue.view.LatestIssuePreviewFragment;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The journal tab from the app's start: the latest issue, all issues, articles in press, most
 * read and the issue covers.
 */
@RunWith(RobolectricTestRunner.class)
public class JournalTabTest extends AppTestBase {

    private static final String ISSN = "24680135";

    @Rule
    public final StandInServerRule standIn = new StandInServerRule("one-journal");

    private static boolean showsLatestIssue(AppDriver driver) {
        return driver.current() instanceof JournalHomeScreenActivity
                && driver.textsOnScreen().contains("Vol 1 Issue 3");
    }

    private static <T extends Fragment> T section(AppDriver driver, Class<T> type) {
        JournalFragment journal = (JournalFragment) ((JournalHomeScreenActivity) driver.current()).getLastStackedFragment();
        return type.cast(journal.getChildFragmentManager().findFragmentByTag(type.getSimpleName()));
    }

    @Test
    public void theLatestIssueListsItsArticlesAndDownloadsOne() throws Exception {
        AppDriver driver = startFirstTime(JournalTabTest::showsLatestIssue);
        driver.runUntil(a -> driver.textsOnScreen().contains("Outcomes of heart rhythm in atrial fibrillation"), 20);
        System.out.println("TEXTS " + driver.textsOnScreen());
        RecyclerView list = section(driver, LatestIssuePreviewFragment.class).getView().findViewById(R.id.rv_latest_issue);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ibArticleDownload).performClick();

        Context context = RuntimeEnvironment.getApplication();
        File fullText = new File(DownloadUtils.getPathFolderArticleFullText(context, ISSN, "S2468013531"), "main.html");
        driver.runUntil(a -> fullText.isFile(), 30);
        System.out.println("TEXTS " + driver.textsOnScreen());
        assertTrue("The article's full text is on disk", fullText.isFile());
    }
}
