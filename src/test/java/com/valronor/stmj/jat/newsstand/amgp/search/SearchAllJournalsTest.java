/*
 * Starts the app on the three-journal fixture and opens "Respiratory Research" and then "Renal
 * Practice", so both journals' latest-issue articles are stored. It then searches from Renal's
 * search tab. search types a query, fires the keyboard search action, waits for the chosen pager
 * tab to stop loading and returns the set of journal names it lists. openJournal and clickable
 * find a journal on the list by its text and wait until its articles show.
 */
package com.valronor.stmj.jat.newsstand.amgp.search;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.valronor.stmj.jat.newsstand.amgp.AppDriver;
import com.valronor.stmj.jat.newsstand.amgp.AppTestBase;
import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.StandInServerRule;
import com.valronor.stmj.jat.newsstand.amgp.bean.ArticleInfo;
import com.valronor.stmj.jat.newsstand.amgp.journal.view.JournalHomeScreenActivity;
import com.valronor.stmj.jat.newsstand.amgp.multijournal.view.MultiJournalHomeScreenActivity;
import com.valronor.stmj.jat.newsstand.amgp.search.adapter.SearchChildRecyclerAdapter;
import com.valronor.stmj.jat.newsstand.amgp.search.adapter.SearchFragmentViewPagerAdapter;
import com.valronor.stmj.jat.newsstand.amgp.search.view.SearchFragment;

import java.util.Set;
import java.util.stream.Collectors;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Search in an app with several journals: the Journal tab searches the open journal, All journals
 * every journal whose articles the app has stored.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchAllJournalsTest extends AppTestBase {

    /**
     * The fixture has three journals, so the All journals tab has other journals to search.
     */
    @Rule
    public final StandInServerRule standIn = new StandInServerRule("three-journals");

    /**
     * Set by the test and used by the helpers, which is why those helpers are instance methods.
     */
    private AppDriver driver;

    /**
     * Taps the journal with this short title on the journals list and waits for its latest issue's
     * articles, which show once they are stored.
     */
    private JournalHomeScreenActivity openJournal(String title) throws Exception {
        // The final wait requires a bound holder at position 1 of rv_latest_issue, meaning at
        // least two rows are laid out, which is taken as the issue's articles being stored and
        // shown.
        clickable(driver.current().getWindow().getDecorView(), title).performClick();
        return (JournalHomeScreenActivity) driver.runUntil(a -> a instanceof JournalHomeScreenActivity
                && driver.textsOnScreen().contains("Vol 1 Issue 3") && a.findViewById(R.id.rv_latest_issue) != null
                && ((RecyclerView) a.findViewById(R.id.rv_latest_issue)).findViewHolderForAdapterPosition(1) != null, 60);
    }

    /**
     * Depth-first search for a TextView whose text equals text exactly. From that view it climbs
     * parents until one is clickable, so the tap lands on the row that handles it rather than on a
     * label. It relies on some ancestor being clickable and returns null when no text matches.
     */
    private static View clickable(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            while (!view.isClickable()) {
                view = (View) view.getParent();
            }
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = clickable(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Searches and returns the journals of the articles listed on the tab, none when it says there are none. */
    private Set<String> search(Activity home, String text, int tab) throws Exception {
        // The search runs on the editor action, as the keyboard's search key would trigger it, not
        // on the text change.
        EditText field = home.findViewById(R.id.fragment_search_et_search);
        field.setText(text);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ViewPager pager = home.findViewById(R.id.fragment_search_view_pager);
        // The page is taken from the pager adapter by tab index. Its progress bar hiding marks the
        // end of this search.
        View page = ((SearchFragmentViewPagerAdapter) pager.getAdapter()).getItem(tab).getView();
        driver.runUntil(a -> page.findViewById(R.id.fragment_search_child_progressbar).getVisibility() != View.VISIBLE, 20);
        // An empty result is reported by the empty view, not by an empty adapter.
        if (page.findViewById(R.id.fragment_search_child_rl_empty_view).getVisibility() == View.VISIBLE) {
            return Set.of();
        }
        RecyclerView list = page.findViewById(R.id.fragment_search_child_recycler_view);
        // Journal names go into a set, so many articles from one journal count once. "asthma" on
        // tab 1 gives just {"Respiratory Research"}.
        return ((SearchChildRecyclerAdapter) list.getAdapter()).getArticlesList().stream()
                .map(ArticleInfo::getJournalName).collect(Collectors.toSet());
    }

    @Test
    public void theJournalTabSearchesOneJournalAndAllJournalsEvery() throws Exception {
        driver = startFirstTime(d -> d.current() instanceof MultiJournalHomeScreenActivity
                && d.textsOnScreen().contains("Renal Practice"));
        // Opening Respiratory Research first stores its articles. Without that, All journals would
        // have nothing of it to find.
        openJournal("Respiratory Research");
        driver.current().onBackPressed();
        driver.runUntil(a -> a instanceof MultiJournalHomeScreenActivity, 20);
        JournalHomeScreenActivity renal = openJournal("Renal Practice");
        RecyclerView bar = renal.findViewById(R.id.rv_bottom_nav_option);
        bar.findViewHolderForAdapterPosition(JournalHomeScreenActivity.POSITION_TAB_SEARCH).itemView.performClick();
        driver.runUntil(a -> renal.getLastStackedFragment() instanceof SearchFragment
                && ((ViewPager) renal.findViewById(R.id.fragment_search_view_pager)).getAdapter() != null, 20);
        ViewPager pager = renal.findViewById(R.id.fragment_search_view_pager);
        assertEquals("Journal", pager.getAdapter().getPageTitle(0));
        assertEquals("All journals", pager.getAdapter().getPageTitle(1));

        // "kidney function" on the Journal tab finds only Renal articles, and "asthma" finds
        // nothing there. On All journals "asthma" finds Respiratory Research, which shows the tab
        // searches other journals' stored articles.
        assertEquals(Set.of("Renal Practice"), search(renal, "kidney function", 0));
        assertEquals(Set.of(), search(renal, "asthma", 0));
        assertEquals(Set.of("Respiratory Research"), search(renal, "asthma", 1));
    }
}
