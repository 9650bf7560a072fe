/*
 * Drives the app's search screen on Robolectric through its views, as a user would: it taps Search
 * in the home's bottom bar, types a query, presses the keyboard's search key and reads what each
 * tab of the results pager shows. The driver and home fields are shared by every helper, so
 * openSearch, or the first test's own start, must run before any of them. search waits until no
 * tab shows its progress bar, and tab and history then turn the screen into plain lists of titles
 * for the assertions.
 */
package com.valronor.stmj.jat.newsstand.amgp.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.valronor.stmj.jat.newsstand.amgp.AppDriver;
import com.valronor.stmj.jat.newsstand.amgp.AppTestBase;
import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.StandInServerRule;
import com.valronor.stmj.jat.newsstand.amgp.articledetail.view.ArticleDetailActivity;
import com.valronor.stmj.jat.newsstand.amgp.explore.view.ExploreSingleJournalFragment;
import com.valronor.stmj.jat.newsstand.amgp.issue.toc.view.TocFragment;
import com.valronor.stmj.jat.newsstand.amgp.journal.view.JournalHomeScreenActivity;
import com.valronor.stmj.jat.newsstand.amgp.search.adapter.SearchFragmentViewPagerAdapter;
import com.valronor.stmj.jat.newsstand.amgp.search.view.SearchFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Search from the bottom bar of the journal home, over the articles the app has stored.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends AppTestBase {

    @Rule
    public final StandInServerRule standIn = new StandInServerRule("one-journal");

    /**
     * Set when a test starts the app and read by every helper below; null until then.
     */
    private AppDriver driver;
    private JournalHomeScreenActivity home;

    /** Starts the app and taps Search in the bottom bar. */
    private SearchFragment openSearch() throws Exception {
        // showsLatestIssue is inherited, and is the condition the start waits for before the
        // driver is handed back.
        driver = startFirstTime(SearchTest::showsLatestIssue);
        home = (JournalHomeScreenActivity) driver.current();
        return tapSearch();
    }

    private SearchFragment tapSearch() throws Exception {
        RecyclerView bar = home.findViewById(R.id.rv_bottom_nav_option);
        // The bottom bar is a RecyclerView, so the Search tab is found by its adapter position and
        // its row is clicked.
        bar.findViewHolderForAdapterPosition(JournalHomeScreenActivity.POSITION_TAB_SEARCH).itemView.performClick();
        // The wait also needs the pager's adapter, because pager(), searching() and tab() all call
        // getAdapter() on it.
        driver.runUntil(a -> home.getLastStackedFragment() instanceof SearchFragment
                && pager().getAdapter() != null, 20);
        return (SearchFragment) home.getLastStackedFragment();
    }

    private ViewPager pager() {
        return home.findViewById(R.id.fragment_search_view_pager);
    }

    private EditText field() {
        return home.findViewById(R.id.fragment_search_et_search);
    }

    /** Types the text, presses the keyboard's search key and waits for every tab's answer. */
    private void search(String text) throws Exception {
        field().setText(text);
        // Sends the search action that the soft keyboard's search key sends, so the query runs
        // without any button.
        field().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Both tabs must have answered before a test reads them, so this waits until no page shows
        // its progress bar.
        driver.runUntil(a -> !searching(), 20);
    }

    private boolean searching() {
        // One visible progress bar on any page is enough to count as still searching.
        for (int i = 0; i < pager().getAdapter().getCount(); i++) {
            View page = ((SearchFragmentViewPagerAdapter) pager().getAdapter()).getItem(i).getView();
            if (page.findViewById(R.id.fragment_search_child_progressbar).getVisibility() == View.VISIBLE) {
                return true;
            }
        }
        return false;
    }

    /** The titles listed on the tab at this position, or its empty-view message. */
    private List<String> tab(int position) {
        View page = ((SearchFragmentViewPagerAdapter) pager().getAdapter()).getItem(position).getView();
        // An empty tab shows its empty view instead of the list, and its message is returned as
        // the only entry, e.g. List.of("No results found.") for a query with no match, so tests
        // compare both cases the same way.
        if (page.findViewById(R.id.fragment_search_child_rl_empty_view).getVisibility() == View.VISIBLE) {
            return List.of(((TextView) page.findViewById(R.id.fragment_search_child_tv_empty_view)).getText().toString());
        }
        List<String> shown = new ArrayList<>();
        RecyclerView list = page.findViewById(R.id.fragment_search_child_recycler_view);
        // Only rows the RecyclerView has laid out have a holder; rows off screen give null and are
        // left out, as are rows without an article title view.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null) {
                TextView title = holder.itemView.findViewById(R.id.tvArticleTitle);
                if (title != null) {
                    shown.add(title.getText().toString());
                }
            }
        }
        return shown;
    }

    /** The titles in the search history list, newest first. */
    private List<String> history() {
        RecyclerView list = home.findViewById(R.id.fragment_search_rv_search_history);
        List<String> titles = new ArrayList<>();
        // A hidden history list counts as empty, which is how the last test sees the history after
        // it is cleared.
        if (list.getVisibility() != View.VISIBLE) {
            return titles;
        }
        // Reads the laid-out child rows in screen order, so entries that do not fit on screen are
        // not returned.
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.layout_item_search_history_tv_title)).getText().toString());
        }
        return titles;
    }

    @Test
    public void searchListsTheMatchingArticlesOfTheIssueAndJournalAndOpensOne() throws Exception {
        // Starts the app itself instead of calling openSearch, because an issue's contents must be
        // opened before Search.
        driver = startFirstTime(SearchTest::showsLatestIssue);
        home = (JournalHomeScreenActivity) driver.current();
        // The issue tab searches the issue whose contents were opened last.
        RecyclerView bar = home.findViewById(R.id.rv_bottom_nav_option);
        bar.findViewHolderForAdapterPosition(JournalHomeScreenActivity.POSITION_TAB_EXPLORE).itemView.performClick();
        driver.runUntil(a -> home.getLastStackedFragment() instanceof ExploreSingleJournalFragment
                && driver.textsOnScreen().contains("Latest issue"), 20);
        View latestIssue = null;
        // Scans every touchable view for the Explore button labelled "Latest issue"; the wait
        // above made sure it is on screen.
        for (View v : home.getWindow().getDecorView().getTouchables()) {
            if (v.getId() == R.id.exploreButton && ((TextView) v.findViewById(R.id.exploreButtonText)).getText().toString().equals("Latest issue")) {
                latestIssue = v;
            }
        }
        latestIssue.performClick();
        driver.runUntil(a -> home.getLastStackedFragment() instanceof TocFragment
                && driver.textsOnScreen().contains("A trial of early treatment for atrial fibrillation"), 20);
        tapSearch();
        // Page 0 is the issue's tab and page 1 the journal's; tab(0) and tab(1) below rely on this
        // order.
        assertEquals("Issue", pager().getAdapter().getPageTitle(0));
        assertEquals("Journal", pager().getAdapter().getPageTitle(1));

        search("early treatment");

        assertEquals(List.of("A trial of early treatment for atrial fibrillation"), tab(0));
        assertEquals(List.of("A trial of early treatment for atrial fibrillation"), tab(1));
        // Both tabs list the same single article, so whichever page's list findViewById meets
        // first, its row 0 is that article.
        RecyclerView list = pager().findViewById(R.id.fragment_search_child_recycler_view);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rlArticleMainView).performClick();
        // Tapping the article row opens it in its own activity, which the driver then reports as
        // current.
        driver.runUntil(a -> a instanceof ArticleDetailActivity, 20);
        assertTrue(driver.current() instanceof ArticleDetailActivity);
    }

    @Test
    public void aWordInNoArticleFindsNothingAndABlankQueryIsRefused() throws Exception {
        openSearch();

        // A word found in no stored article leaves the Issue tab on its empty view.
        search("cholesterol");
        assertEquals(List.of("No results found."), tab(0));

        // Three spaces count as no term at all: a message is shown instead of a search.
        field().setText("   ");
        field().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        driver.runUntil(a -> driver.textsOnScreen().contains("Please enter a search term."), 5);
        assertTrue(driver.textsOnScreen().contains("Please enter a search term."));
    }

    @Test
    public void theHistoryKeepsSearchesSearchesAgainAndIsCleared() throws Exception {
        openSearch();
        View clearInput = home.findViewById(R.id.fragment_search_iv_search_clear_input);
        // Each search is followed by a tap on the clear-input button, which brings the history
        // list on screen; history() reads nothing while it is hidden.
        search("Outcomes");
        clearInput.performClick();
        driver.runUntil(a -> history().contains("Outcomes"), 20);
        search("Long-term");
        clearInput.performClick();
        driver.runUntil(a -> history().contains("Long-term"), 20);
        // Newest first: "Long-term", searched second, comes before "Outcomes". Only the first two
        // rows are compared.
        assertEquals(List.of("Long-term", "Outcomes"), history().subList(0, 2));

        RecyclerView rows = home.findViewById(R.id.fragment_search_rv_search_history);
        // Row 1 is the older "Outcomes"; tapping it puts that text back in the field and searches
        // it again.
        rows.getChildAt(1).performClick();
        driver.runUntil(a -> !searching(), 20);
        assertEquals("Outcomes", field().getText().toString());
        assertEquals(List.of("Outcomes of heart rhythm in atrial fibrillation"), tab(0));

        // Clearing the input shows the history again, and the wait for both entries comes before
        // the clear-history button is tapped.
        clearInput.performClick();
        driver.runUntil(a -> history().size() >= 2, 20);
        home.findViewById(R.id.fragment_search_btn_clear_search_history).performClick();
        driver.runUntil(a -> driver.textsOnScreen().contains("No search history."), 10);
        // Once the history is cleared, history() returns an empty list and the empty-history text
        // is shown.
        assertEquals(List.of(), history());
        assertTrue(driver.textsOnScreen().contains("No search history."));
    }
}
