package com.valronor.stmj.jat.newsstand.amgp.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.snackbar.Snackbar;
import com.valronor.stmj.jat.newsstand.amgp.AppDriver;
import com.valronor.stmj.jat.newsstand.amgp.AppTestBase;
import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.StandInServerRule;
import com.valronor.stmj.jat.newsstand.amgp.articledetail.view.ArticleDetailActivity;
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

    private AppDriver driver;
    private JournalHomeScreenActivity home;

    private static boolean showsLatestIssue(AppDriver driver) {
        return driver.current() instanceof JournalHomeScreenActivity
                && driver.textsOnScreen().contains("Vol 1 Issue 3");
    }

    /** Starts the app and taps Search in the bottom bar. */
    private SearchFragment openSearch() throws Exception {
        driver = startFirstTime(SearchTest::showsLatestIssue);
        home = (JournalHomeScreenActivity) driver.current();
        RecyclerView bar = home.findViewById(R.id.rv_bottom_nav_option);
        bar.findViewHolderForAdapterPosition(JournalHomeScreenActivity.POSITION_TAB_SEARCH).itemView.performClick();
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

    /** Types the text and presses the keyboard's search key. */
    private void search(String text) throws Exception {
        field().setText(text);
        field().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        driver.runUntil(a -> false, 2);
    }

    /** The titles listed on the tab at this position, or its empty-view message. */
    private List<String> tab(int position) {
        View page = ((SearchFragmentViewPagerAdapter) pager().getAdapter()).getItem(position).getView();
        List<String> shown = new ArrayList<>();
        TextView empty = page.findViewById(R.id.fragment_search_child_tv_empty_view);
        if (page.findViewById(R.id.fragment_search_child_rl_empty_view).getVisibility() == View.VISIBLE) {
            shown.add(empty.getText().toString());
        }
        RecyclerView list = page.findViewById(R.id.fragment_search_child_recycler_view);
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

    @Test
    public void searchListsTheMatchingArticlesAndOpensOne() throws Exception {
        openSearch();
        assertEquals("Journal", pager().getAdapter().getPageTitle(0));

        search("early treatment");

        assertEquals(List.of("A trial of early treatment for atrial fibrillation"), tab(0));
        RecyclerView list = pager().findViewById(R.id.fragment_search_child_recycler_view);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rlArticleMainView).performClick();
        driver.runUntil(a -> a instanceof ArticleDetailActivity, 20);
        assertTrue(driver.current() instanceof ArticleDetailActivity);
    }
}
