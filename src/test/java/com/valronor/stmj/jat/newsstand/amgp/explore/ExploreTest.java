/*
 * Opens the Explore tab of the one-journal home and checks the screens its grid buttons open.
 * openExplore must run first: it sets the driver and home fields that every other helper reads.
 * button and find locate grid entries by their label, open and back move between Explore and a
 * screen, and badge reads the unread count shown on a button. The tests cover where each entry
 * leads, the pages shown by some of them, announcement reading and deletion, and the intro pages.
 */
package com.valronor.stmj.jat.newsstand.amgp.explore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.valronor.stmj.jat.newsstand.amgp.AppDriver;
import com.valronor.stmj.jat.newsstand.amgp.AppTestBase;
import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.StandInServerRule;
import com.valronor.stmj.jat.newsstand.amgp.explore.view.ExploreSingleJournalFragment;
import com.valronor.stmj.jat.newsstand.amgp.journal.view.JournalHomeScreenActivity;
import com.valronor.stmj.jat.newsstand.amgp.onboarding.view.IntroActivity;
import com.valronor.stmj.jat.newsstand.amgp.supportandinfo.view.AimsAndScopeFragment;
import com.valronor.stmj.jat.newsstand.amgp.supportandinfo.view.AnnouncementsFragment;
import com.valronor.stmj.jat.newsstand.amgp.supportandinfo.view.EditorialBoardFragment;
import com.valronor.stmj.jat.newsstand.amgp.supportandinfo.view.SingleAnnouncementFragment;
import com.valronor.stmj.jat.newsstand.amgp.utils.AppUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URI;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The Explore tab of a single-journal home and the screens its entries open.
 */
@RunWith(RobolectricTestRunner.class)
public class ExploreTest extends AppTestBase {

    @Rule
    public final StandInServerRule standIn = new StandInServerRule("one-journal");

    /**
     * Both are null until openExplore runs; each test calls it first.
     */
    private AppDriver driver;
    private JournalHomeScreenActivity home;

    /** Starts the app and taps Explore in the bottom bar. */
    private void openExplore() throws Exception {
        driver = startFirstTime(ExploreTest::showsLatestIssue);
        home = (JournalHomeScreenActivity) driver.current();
        // The bottom bar is a RecyclerView; the Explore tab is clicked through its view holder at
        // the activity's tab position.
        RecyclerView bar = home.findViewById(R.id.rv_bottom_nav_option);
        bar.findViewHolderForAdapterPosition(JournalHomeScreenActivity.POSITION_TAB_EXPLORE).itemView.performClick();
        // Usage is the last label of the grid, so its presence means the grid has been built.
        driver.runUntil(a -> home.getLastStackedFragment() instanceof ExploreSingleJournalFragment
                && button("Usage") != null, 20);
    }

    /** The Explore grid button with this label, or null. */
    private View button(String label) {
        // Finds the label's text view, then climbs its parents until the enclosing exploreButton;
        // null if the label is not shown.
        View text = find(home.getWindow().getDecorView(), R.id.exploreButtonText, label);
        while (text != null && text.getId() != R.id.exploreButton) {
            text = (View) text.getParent();
        }
        return text;
    }

    private static View find(View view, int id, String text) {
        // Any view with the id is treated as a TextView; the search is depth-first and returns the
        // first match.
        if (view.getId() == id && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), id, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the Explore button with this label and returns the screen it opened. */
    private Fragment open(String label) throws Exception {
        // Waits until something other than Explore is on top of the stack and returns that
        // fragment.
        button(label).performClick();
        driver.runUntil(a -> !(home.getLastStackedFragment() instanceof ExploreSingleJournalFragment), 10);
        return home.getLastStackedFragment();
    }

    /** Goes back to Explore as the back key does. */
    private void back() throws Exception {
        // Calls the activity's back handler and waits until Explore is on top again.
        home.onBackPressed();
        driver.runUntil(a -> home.getLastStackedFragment() instanceof ExploreSingleJournalFragment, 10);
    }

    private String badge(String label) {
        // The badge sits beside the button in the same parent; a hidden badge reads as "".
        TextView badge = ((View) button(label).getParent()).findViewById(R.id.notification_badge);
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
    }

    @Test
    public void everyExploreEntryOpensItsScreen() throws Exception {
        openExplore();
        // The about text and the related links are read from the database after the tab shows.
        driver.runUntil(a -> driver.textsOnScreen().contains("Peer-reviewed research on heart rhythm and atrial fibrillation.")
                && ((ViewGroup) home.findViewById(R.id.related_links_layout)).getChildCount() > 0, 10);
        assertTrue(driver.textsOnScreen().contains("Peer-reviewed research on heart rhythm and atrial fibrillation."));
        // The first related link; its label and its URL, kept in the tag, come from the database.
        TextView link = (TextView) ((ViewGroup) home.findViewById(R.id.related_links_layout)).getChildAt(0);
        assertEquals("Aims and scope", link.getText().toString());
        assertEquals("https://example.org/24680135/aims", link.getTag());

        Map<String, String> opened = new LinkedHashMap<>();
        // Each label is opened and closed in turn, so every entry starts from Explore.
        for (String label : new String[]{"Latest issue", "Most read", "All issues", "Articles in press",
                "Aims and scope", "Editorial board", "Journal news", "Support", "Feedback",
                "Terms and conditions", "FAQ", "Announcements", "Push notifications", "Usage"}) {
            // Records the opened fragment's simple class name; the LinkedHashMap keeps tap order,
            // so a failure message lists the entries in that order.
            opened.put(label, open(label).getClass().getSimpleName());
            back();
        }

        Map<String, String> expected = new LinkedHashMap<>();
        expected.put("Latest issue", "TocFragment");
        expected.put("Most read", "MostReadFragment");
        expected.put("All issues", "AllIssuesFragment");
        expected.put("Articles in press", "ArticleInPressFragment");
        expected.put("Aims and scope", "AimsAndScopeFragment");
        expected.put("Editorial board", "EditorialBoardFragment");
        expected.put("Journal news", "SingleJournalRssFragment");
        expected.put("Support", "SupportFragment");
        expected.put("Feedback", "FeedbackFragment");
        expected.put("Terms and conditions", "TermsAndConditionsFragment");
        expected.put("FAQ", "FaqFragment");
        expected.put("Announcements", "AnnouncementsFragment");
        expected.put("Push notifications", "SingleJournalPushNotificationsFragment");
        expected.put("Usage", "SingleJournalUsageFragment");
        assertEquals(expected, opened);
    }

    @Test
    public void aimsAndScopeShowsTheJournalsPage() throws Exception {
        openExplore();
        AimsAndScopeFragment aims = (AimsAndScopeFragment) open("Aims and scope");
        WebView page = aims.getView().findViewById(R.id.aims_and_scope_webview);
        // The page is passed as data rather than a URL, so the wait is on the last
        // loadDataWithBaseURL call.
        driver.runUntil(a -> shadowOf(page).getLastLoadDataWithBaseURL() != null, 10);

        assertEquals("<p>Journal of Clinical Cardiology publishes research on heart rhythm.</p>",
                shadowOf(page).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void editorialBoardShowsTheJournalsPage() throws Exception {
        openExplore();
        EditorialBoardFragment board = (EditorialBoardFragment) open("Editorial board");
        WebView page = board.getView().findViewById(R.id.editorial_board_webview);
        driver.runUntil(a -> shadowOf(page).getLastLoadDataWithBaseURL() != null, 10);

        assertEquals("<p>Editor in chief: Dr. A. Editor (Clinical Cardiology)</p>",
                shadowOf(page).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void announcementsAreReadAndDeleted() throws Exception {
        openExplore();
        // Two unread announcements give a badge of "2".
        driver.runUntil(a -> badge("Announcements").equals("2"), 10);
        assertEquals("2", badge("Announcements"));
        AnnouncementsFragment announcements = (AnnouncementsFragment) open("Announcements");
        RecyclerView list = announcements.getView().findViewById(R.id.announcements_list);
        driver.runUntil(a -> list.getAdapter().getItemCount() == 2, 10);
        assertTrue(driver.textsOnScreen().contains("Welcome to the app"));

        // Opens the first announcement's own screen and checks its body text.
        row(list, "Welcome to the app").performClick();
        driver.runUntil(a -> home.getLastStackedFragment() instanceof SingleAnnouncementFragment, 10);
        assertTrue(driver.textsOnScreen().contains("Read the society's journals offline."));
        // A one-element array lets the anonymous observer count changes.
        int[] reads = {0};
        // Registered after the single announcement is open, so it counts only the refresh made on
        // the way back.
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                reads[0]++;
            }
        });
        home.onBackPressed();
        driver.runUntil(a -> home.getLastStackedFragment() instanceof AnnouncementsFragment, 10);
        // Shown again, the list is read afresh from the database; the swipe waits for that read.
        driver.runUntil(a -> reads[0] == 1 && list.getAdapter().getItemCount() == 2 && row(list, "Annual meeting") != null, 10);

        // Calls the swipe handler directly; the row is removed from the list after that.
        swipeLeft(list, list.getChildViewHolder(row(list, "Annual meeting")));
        driver.runUntil(a -> list.getAdapter().getItemCount() == 1, 10);
        assertEquals(1, list.getAdapter().getItemCount());
        back();
        // With one announcement read and the other deleted, the badge is hidden.
        driver.runUntil(a -> badge("Announcements").isEmpty(), 10);
        assertEquals("", badge("Announcements"));
    }

    /** The row of the list that shows this title. */
    private static View row(RecyclerView list, String title) {
        // Searches only the rows currently laid out, and throws instead of returning null when
        // none shows the title.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), R.id.announcement_title, title) != null) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("No row " + title);
    }

    /** What ItemTouchHelper does when the user swipes a row away to the left. */
    private static void swipeLeft(RecyclerView list, RecyclerView.ViewHolder row) throws Exception {
        // Finds the ItemTouchHelper among the list's decorations and reads its private mCallback
        // field by reflection, so onSwiped can be called with LEFT without faking touch events.
        for (int i = 0; i < list.getItemDecorationCount(); i++) {
            if (list.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
                callback.setAccessible(true);
                ((ItemTouchHelper.Callback) callback.get(list.getItemDecorationAt(i))).onSwiped(row, ItemTouchHelper.LEFT);
                return;
            }
        }
        throw new AssertionError("The list has no swipe handler");
    }

    @Test
    public void faqAndTermsShowTheAppPages() throws Exception {
        openExplore();
        // The start downloads the app's pages in the background.
        File pages = AppUtils.getFaqHtmlFilePath(home).getParentFile();
        // Both files must be downloaded before either entry is opened, or the fragments would have
        // nothing to load.
        driver.runUntil(a -> new File(pages, a.getString(R.string.file_name_faq_html)).isFile()
                && new File(pages, a.getString(R.string.file_name_terms_html)).isFile(), 30);
        Fragment faq = open("FAQ");
        WebView faqPage = faq.getView().findViewById(R.id.faq_webview);
        // The last loaded URL is a file URI; it is turned back into a File to check it exists.
        String faqUrl = shadowOf(faqPage).getLastLoadedUrl();
        back();
        Fragment terms = open("Terms and conditions");
        WebView termsPage = terms.getView().findViewById(R.id.terms_and_conditions_webview);
        String termsUrl = shadowOf(termsPage).getLastLoadedUrl();

        assertTrue(faqUrl, new File(URI.create(faqUrl)).isFile());
        assertTrue(termsUrl, new File(URI.create(termsUrl)).isFile());
        // Both entries must load different files.
        assertFalse(faqUrl.equals(termsUrl));
    }

    @Test
    public void gettingStartedPagesThroughTheIntroToDone() throws Exception {
        openExplore();
        button("Getting started").performClick();
        IntroActivity intro = (IntroActivity) driver.runUntil(a -> a instanceof IntroActivity, 10);
        assertNotNull(intro);
        // The skip button is INVISIBLE when the intro is opened from Explore.
        assertEquals(View.INVISIBLE, intro.findViewById(R.id.btn_intro_skip).getVisibility());

        TextView next = intro.findViewById(R.id.btn_intro_next);
        int pages = 0;
        ViewPager introPages = intro.findViewById(R.id.vp_intro_pages);
        // Clicks Next until it reads "Done", waiting each time for the pager to move one page on;
        // the bound of 10 pages stops an endless loop.
        while (!next.getText().toString().equals("Done") && pages < 10) {
            int page = introPages.getCurrentItem();
            next.performClick();
            driver.runUntil(a -> introPages.getCurrentItem() == page + 1, 10);
            pages++;
        }
        assertTrue(pages > 0);
        // Done closes the intro and returns to the same home instance, still on Explore.
        next.performClick();
        driver.runUntil(a -> a == home, 10);

        assertTrue(driver.current() == home);
        assertTrue(home.getLastStackedFragment() instanceof ExploreSingleJournalFragment);
    }
}
