/*
 * Drives the single-journal app from first start through its journal tab and checks four areas:
 * the latest issue's articles and an article download, the issue cover and its zoom, the
 * all-issues list and its filter, and the articles-in-press and most-read lists. The server the
 * StandInServerRule runs serves the "one-journal" data. Each test starts with startFirstTime, then
 * repeats a cycle of tapping a view and waiting through AppDriver.runUntil for a condition,
 * because loading and downloads happen in the background. The helpers find a preview fragment
 * inside the journal fragment, collect visible views by id, count list rows and compare an image
 * view's bitmap to a sample by size.
 */
package com.valronor.stmj.jat.newsstand.amgp.journal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;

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
import com.valronor.stmj.jat.newsstand.amgp.articleinpress.view.ArticleInPressFragment;
import com.valronor.stmj.jat.newsstand.amgp.articleinpress.view.ArticleInPressPreviewFragment;
import com.valronor.stmj.jat.newsstand.amgp.imageprocess.view.ZoomableImageFragment;
import com.valronor.stmj.jat.newsstand.amgp.issue.allissues.view.AllIssuesFragment;
import com.valronor.stmj.jat.newsstand.amgp.issue.allissues.view.AllIssuesPreviewFragment;
import com.valronor.stmj.jat.newsstand.amgp.issue.toc.view.TocFragment;
import com.valronor.stmj.jat.newsstand.amgp.mostread.view.MostReadFragment;
import com.valronor.stmj.jat.newsstand.amgp.mostread.view.MostReadPreviewFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The journal tab from the app's start: the latest issue, all issues, articles in press, most
 * read and the issue covers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class JournalTabTest extends AppTestBase {

    /**
     * ISSN of the one journal in the data set; article and cover download paths are built under
     * it, so it must match the data the rule loads.
     */
    private static final String ISSN = "24680135";

    /**
     * Runs the server with the named data set around each test; its dataDir also supplies the
     * sample cover file the cover tests decode.
     */
    @Rule
    public final StandInServerRule standIn = new StandInServerRule("one-journal");

    /**
     * Looks up a preview section among the child fragments of the JournalFragment on top of the
     * home screen, using the class's simple name as the tag; type.cast passes a missing fragment
     * through as null, while a top fragment that is not a JournalFragment fails the cast.
     */
    private static <T extends Fragment> T section(AppDriver driver, Class<T> type) {
        JournalFragment journal = (JournalFragment) ((JournalHomeScreenActivity) driver.current()).getLastStackedFragment();
        return type.cast(journal.getChildFragmentManager().findFragmentByTag(type.getSimpleName()));
    }

    /** Every shown view with the given id under root, in layout order. */
    private static List<View> views(View root, int id) {
        // Collects matches depth first, the root before its children, which gives layout order; an
        // empty list means nothing matched.
        List<View> found = new ArrayList<>();
        // A view that is not VISIBLE ends the search for its whole subtree, so children of a
        // hidden or gone parent are never counted even if they are visible themselves.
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

    /** The rows of the given list of the screen on top. */
    private static int rows(AppDriver driver, int listId) {
        // A list that is not there yet, or has no adapter yet, counts as zero rows, so callers can
        // poll this before the list appears.
        RecyclerView list = ((JournalHomeScreenActivity) driver.current()).getLastStackedFragment().getView().findViewById(listId);
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    @Test
    public void theLatestIssueListsItsArticlesAndDownloadsOne() throws Exception {
        // The start condition is the inherited showsLatestIssue, so the journal home is current
        // before any section is looked up.
        AppDriver driver = startFirstTime(JournalTabTest::showsLatestIssue);
        RecyclerView list = section(driver, LatestIssuePreviewFragment.class).getView().findViewById(R.id.rv_latest_issue);
        // Waits for the item count and also for the first article's holder, because
        // findViewHolderForAdapterPosition returns null for rows not yet laid out; with header at
        // 0, articles at 1 to 3 and footer at 4, position 1 is the first article.
        driver.runUntil(a -> list.getAdapter().getItemCount() == 5 && list.findViewHolderForAdapterPosition(1) != null, 20);
        assertEquals("Header, three articles, footer", 5, list.getAdapter().getItemCount());
        // Taps the download button of the first article row.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ibArticleDownload).performClick();

        Context context = RuntimeEnvironment.getApplication();
        // The download's visible result is main.html in the full-text folder for this ISSN and
        // article id; the wait below polls for the file.
        File fullText = new File(DownloadUtils.getPathFolderArticleFullText(context, ISSN, "S2468013531"), "main.html");
        driver.runUntil(a -> fullText.isFile(), 30);
        assertTrue("The article's full text is on disk", fullText.isFile());
    }

    @Test
    public void theLatestIssueShowsItsCoverAndZoomsIt() throws Exception {
        AppDriver driver = startFirstTime(JournalTabTest::showsLatestIssue);
        JournalHomeScreenActivity home = (JournalHomeScreenActivity) driver.current();
        // The cover is expected in the journal's cover folder under the issue's own file name, not
        // the default cover's.
        File cover = new File(DownloadUtils.getIssueCoverImagePath(RuntimeEnvironment.getApplication(), ISSN), "S246801350003_cover.png");
        driver.runUntil(a -> cover.isFile(), 20);
        assertTrue("The issue's own cover was loaded and kept", cover.isFile());
        // Decodes the same cover from the server's data folder only to get its width and height
        // for shows.
        Bitmap sample = BitmapFactory.decodeFile(new File(standIn.dataDir(),
                "journals/24680135/issues/S246801350003/S246801350003_cover.png").getPath());
        ImageView card = section(driver, LatestIssuePreviewFragment.class).getView()
                .findViewById(R.id.layout_issue_detail_view_iv_image);
        // The card may show its image later than the file lands on disk, so the wait polls the
        // view itself.
        driver.runUntil(a -> shows(card, sample), 20);
        assertTrue("The latest-issue card shows the issue's cover, not the default one", shows(card, sample));

        // Tapping the image container pushes a ZoomableImageFragment onto the home screen's stack;
        // the wait checks the top fragment's type.
        section(driver, LatestIssuePreviewFragment.class).getView()
                .findViewById(R.id.layout_issue_detail_view_rl_image_container).performClick();
        driver.runUntil(a -> home.getLastStackedFragment() instanceof ZoomableImageFragment, 10);
        ImageView zoomed = home.getLastStackedFragment().getView().findViewById(R.id.ivZoomableImage);
        driver.runUntil(a -> shows(zoomed, sample), 10);
        assertTrue("The zoom shows the issue's cover, not the default one", shows(zoomed, sample));
    }

    /** Whether the image view shows a bitmap of the sample's size (the default cover's differs). */
    private static boolean shows(ImageView view, Bitmap sample) {
        // Returns false while the view holds no drawable or a drawable that is not a
        // BitmapDrawable, and compares only width and height, so any bitmap of the same size
        // passes.
        return view.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == sample.getWidth()
                && ((BitmapDrawable) view.getDrawable()).getBitmap().getHeight() == sample.getHeight();
    }

    @Test
    public void allIssuesAreGroupedByYearAndFiltered() throws Exception {
        AppDriver driver = startFirstTime(JournalTabTest::showsLatestIssue);
        JournalHomeScreenActivity home = (JournalHomeScreenActivity) driver.current();
        // View all on the all-issues preview pushes AllIssuesFragment; the wait also needs all
        // three cover rows visible before anything is counted.
        section(driver, AllIssuesPreviewFragment.class).getView().findViewById(R.id.tvAllIssuesViewAll).performClick();
        driver.runUntil(a -> home.getLastStackedFragment() instanceof AllIssuesFragment
                && views(home.getLastStackedFragment().getView(), R.id.layout_item_all_issues_issue_rl_cover).size() == 3, 20);
        View all = home.getLastStackedFragment().getView();
        // One year header over three issues means all issues in the data fall in the same year.
        assertEquals(1, views(all, R.id.layout_item_all_issues_year_tv_year).size());
        assertEquals(3, views(all, R.id.layout_item_all_issues_issue_rl_cover).size());

        Spinner filter = all.findViewById(R.id.spinnerAllIssuesFilter);
        // The second filter entry limits the list to downloaded issues; none is downloaded yet, so
        // the visible covers drop to zero, and entry 0 then restores all three.
        filter.setSelection(1);
        driver.runUntil(a -> views(all, R.id.layout_item_all_issues_issue_rl_cover).isEmpty(), 10);
        assertTrue("No issue is downloaded yet", views(all, R.id.layout_item_all_issues_issue_rl_cover).isEmpty());
        filter.setSelection(0);
        driver.runUntil(a -> views(all, R.id.layout_item_all_issues_issue_rl_cover).size() == 3, 10);

        // The third cover in layout order opens its table of contents; the wait needs a
        // TocFragment on top, at least one article title and the issue label on screen.
        views(all, R.id.layout_item_all_issues_issue_rl_cover).get(2).performClick();
        driver.runUntil(a -> home.getLastStackedFragment() instanceof TocFragment
                && views(home.getLastStackedFragment().getView(), R.id.tvArticleTitle).size() > 0
                && driver.textsOnScreen().contains("Vol 1 Issue 1"), 20);
        assertTrue(home.getLastStackedFragment() instanceof TocFragment);
        assertTrue(driver.textsOnScreen().contains("Vol 1 Issue 1"));
    }

    @Test
    public void articlesInPressAndMostReadOpenFromTheirPreviews() throws Exception {
        AppDriver driver = startFirstTime(JournalTabTest::showsLatestIssue);
        JournalHomeScreenActivity home = (JournalHomeScreenActivity) driver.current();
        // Both previews use the id tv_view_all, so the button is found inside each section's own
        // view rather than through the activity.
        section(driver, ArticleInPressPreviewFragment.class).getView().findViewById(R.id.tv_view_all).performClick();
        // Waits for any rows first, then asserts the exact count of two, so a partial load fails
        // the assertion instead of passing the wait.
        driver.runUntil(a -> home.getLastStackedFragment() instanceof ArticleInPressFragment && rows(driver, R.id.rv_aip) > 0, 20);
        assertEquals(2, rows(driver, R.id.rv_aip));
        assertTrue(driver.textsOnScreen().contains("In press: new findings on atrial fibrillation (1)"));

        // Back pops to the JournalFragment, which section needs on top before the most-read
        // preview can be found.
        home.onBackPressed();
        driver.runUntil(a -> home.getLastStackedFragment() instanceof JournalFragment, 10);
        section(driver, MostReadPreviewFragment.class).getView().findViewById(R.id.tv_view_all).performClick();
        // The download count is read from the database once the rows show.
        driver.runUntil(a -> home.getLastStackedFragment() instanceof MostReadFragment && rows(driver, R.id.rv_most_read) > 0
                && driver.textsOnScreen().contains("0 of 3 articles downloaded"), 20);
        // Three rows, with the download summary counting none of them downloaded yet.
        assertEquals(3, rows(driver, R.id.rv_most_read));
        assertTrue(driver.textsOnScreen().contains("0 of 3 articles downloaded"));
    }
}
