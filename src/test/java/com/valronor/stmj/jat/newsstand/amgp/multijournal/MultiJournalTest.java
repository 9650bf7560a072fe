/*
 * Drives the three-journal app from its launcher against the server with the "three-journals"
 * data. It covers the journal list with favourites, opening a journal and coming back, a relaunch
 * with the server stopped and no network, the reading-list, notes, explore and usage tabs, and the
 * push settings. Each test starts by waiting on showsJournals, which holds when the multi-journal
 * home is current and all three names are on screen. The helpers find the reader's current page
 * once its access check has run, find a journal's switch in the push settings list, and read a
 * push section's enabled flag straight from the app database, so stored state can be checked next
 * to the screen.
 */
package com.valronor.stmj.jat.newsstand.amgp.multijournal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fasterxml.jackson.databind.JsonNode;
import com.valronor.stmj.jat.newsstand.amgp.AppDriver;
import com.valronor.stmj.jat.newsstand.amgp.AppTestBase;
import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.StandInServerRule;
import com.valronor.stmj.jat.newsstand.amgp.Taps;
import com.valronor.stmj.jat.newsstand.amgp.articledetail.view.ArticleDetailActivity;
import com.valronor.stmj.jat.newsstand.amgp.articledetail.view.ArticleDetailFragment;
import com.valronor.stmj.jat.newsstand.amgp.database.DBHelper;
import com.valronor.stmj.jat.newsstand.amgp.database.JBSMContract;
import com.valronor.stmj.jat.newsstand.amgp.journal.view.JournalHomeScreenActivity;
import com.valronor.stmj.jat.newsstand.amgp.multijournal.view.MultiJournalHomeScreenActivity;
import com.valronor.stmj.jat.newsstand.amgp.notes.view.MultiJournalNotesFragment;
import com.valronor.stmj.jat.newsstand.amgp.providers.JBSMSharedPreference;
import com.valronor.stmj.jat.newsstand.amgp.pushnotification.view.MultiJournalPushNotificationsFragment;
import com.valronor.stmj.jat.newsstand.amgp.readinglist.view.MultiJournalReadingListFragment;
import com.valronor.stmj.jat.newsstand.amgp.usage.view.MultiJournalUsageFragment;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The home of an app with three journals, from the launcher against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiJournalTest extends AppTestBase {

    /**
     * Title of the article bookmarked in Renal Practice; the reading list must show it under that
     * journal.
     */
    private static final String ARTICLE = "Outcomes of kidney function in dialysis access";

    /**
     * Journal names in home-list order; the first test uses indexOf on this list as an adapter
     * position, so the order must match the screen.
     */
    private static final List<String> JOURNALS = Arrays.asList("Clinical Cardiology", "Respiratory Research",
            "Renal Practice");

    @Rule
    public final StandInServerRule standIn = new StandInServerRule("three-journals");

    /** The page the article reader shows now, once its access check is done, or null. */
    private static ArticleDetailFragment page(AppDriver driver) {
        // Returns null outside ArticleDetailActivity, or while the pager has no adapter or no
        // pages yet.
        ViewPager pager = driver.current() instanceof ArticleDetailActivity
                ? driver.current().findViewById(R.id.viewPagerArticleDetail) : null;
        if (pager == null || pager.getAdapter() == null || pager.getAdapter().getCount() == 0) {
            return null;
        }
        // Asks the adapter for the item at the current position, then accepts it only once it is
        // attached and getAccessParameters is non-null, so callers can wait on a non-null result.
        Object item = pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        return item instanceof ArticleDetailFragment && ((ArticleDetailFragment) item).isAdded()
                && ((ArticleDetailFragment) item).getAccessParameters() != null ? (ArticleDetailFragment) item : null;
    }

    /**
     * Used as the start condition and as the check that the app has come back to the journal list.
     */
    static boolean showsJournals(AppDriver driver) {
        return driver.current() instanceof MultiJournalHomeScreenActivity
                && driver.textsOnScreen().containsAll(JOURNALS);
    }

    @Test
    public void journalsAreListedFilteredByFavouritesOpenedAndKeptOffline() throws Exception {
        AppDriver driver = startFirstTime(MultiJournalTest::showsJournals);
        MultiJournalHomeScreenActivity home = (MultiJournalHomeScreenActivity) driver.current();
        RecyclerView list = home.findViewById(R.id.rv_multi_journal_list);

        // Stars Respiratory Research through its row at index 1 of JOURNALS.
        list.findViewHolderForAdapterPosition(JOURNALS.indexOf("Respiratory Research")).itemView
                .findViewById(R.id.ibMultiJournalMarkFavorite).performClick();
        // With the favourites filter on, only the starred journal stays; the wait ends once
        // Clinical Cardiology has left the screen.
        home.findViewById(R.id.switch_multi_journal_favorites_filter).performClick();
        driver.runUntil(a -> !driver.textsOnScreen().contains("Clinical Cardiology"), 10);
        assertTrue(driver.textsOnScreen().contains("Respiratory Research"));
        assertFalse(driver.textsOnScreen().contains("Renal Practice"));

        // Unstarred in the filtered list, the journal leaves it.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ibMultiJournalMarkFavorite).performClick();
        driver.runUntil(a -> !driver.textsOnScreen().contains("Respiratory Research"), 10);
        // With no favourites left, the filtered list shows the no-favourites message.
        assertTrue(driver.textsOnScreen().contains(home.getString(R.string.text_multi_journal_no_favorites)));

        home.findViewById(R.id.switch_multi_journal_favorites_filter).performClick();
        driver.runUntil(a -> showsJournals(driver), 10);
        // Opens the Renal Practice journal home from its name in the list.
        Taps.tap(driver, "Renal Practice");
        // The journal's branding is read from the database after the screen starts.
        driver.runUntil(a -> a instanceof JournalHomeScreenActivity
                && "Renal Practice".contentEquals(a.findViewById(R.id.iv_branding_image).getContentDescription()), 30);
        // The branding image's content description carries the opened journal's name.
        assertEquals("Renal Practice", driver.current().findViewById(R.id.iv_branding_image).getContentDescription());

        driver.current().onBackPressed();
        // Back must return to the same home instance, which the identity check confirms.
        driver.runUntil(a -> a == home && showsJournals(driver), 20);
        assertTrue(showsJournals(driver));

        // Stops the server and clears the active network, so the ConnectivityManager reports none;
        // a fresh AppDriver launch must then list all three journals from stored data alone.
        standIn.server().stop();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        AppDriver second = new AppDriver();
        second.launch();
        // This wait allows a longer limit than the other waits.
        second.runUntil(a -> showsJournals(second), 60);
        assertTrue(showsJournals(second));
    }

    /**
     * An article put on the reading list in a journal shows under that journal in the reading
     * list tab; a note added in another journal's open-access article shows under that journal in
     * the notes tab; explore lists its entries with the unread announcements; usage lists every journal.
     */
    @Test
    public void tabsShowStoredContent() throws Exception {
        AppDriver driver = startFirstTime(MultiJournalTest::showsJournals);
        MultiJournalHomeScreenActivity home = (MultiJournalHomeScreenActivity) driver.current();
        Taps.tap(driver, "Clinical Cardiology");
        // Waits for the journal home and for the latest issue's first article holder, since
        // holders of rows not yet laid out are null.
        driver.runUntil(a -> a instanceof JournalHomeScreenActivity && a.findViewById(R.id.rv_latest_issue) != null
                && ((RecyclerView) a.findViewById(R.id.rv_latest_issue)).findViewHolderForAdapterPosition(1) != null, 30);
        RecyclerView latest = driver.current().findViewById(R.id.rv_latest_issue);
        // Opens the first article of Clinical Cardiology's latest issue in the reader.
        latest.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rlArticleMainView).performClick();
        // Waits for a page whose access check has run and whose download status equals the value
        // this test needs before it selects text.
        driver.runUntil(a -> page(driver) != null && page(driver).getAccessParameters().articleDownloadStatus == 44, 30);
        assertEquals("S2468013531", page(driver).getCurrentArticleInfoId());
        // A selection in the page, as the WebView starts it, offers to add a note.
        ActionMode selection = page(driver).webViewArticleDetail.startActionMode(new ActionMode.Callback2() {
            // Returning true from onCreateActionMode lets the mode start; the other callbacks do
            // nothing, so the add-note entry comes from the menu the app's WebView fills in.
            public boolean onCreateActionMode(ActionMode mode, Menu menu) { return true; }
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) { return false; }
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) { return false; }
            public void onDestroyActionMode(ActionMode mode) { }
        }, ActionMode.TYPE_FLOATING);
        // Fires the add-note action, which shows the note dialog read back through ShadowDialog.
        selection.getMenu().performIdentifierAction(R.id.action_add_note, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.etArticleNote)).setText("Check the treated group");
        // Saving stores the note only after the page's script reports the selection back through
        // the bridge.
        dialog.findViewById(R.id.buttonSave).performClick();
        // The page's script marks the selection and hands the note to the app.
        Object bridge = shadowOf(page(driver).webViewArticleDetail).getJavascriptInterface("MyJavaScriptInterface");
        // No script runs under Robolectric, so the test calls the bridge's saveNoteId by
        // reflection; setAccessible allows the call even when the bridge's class is not public.
        Method saveNoteId = bridge.getClass().getMethod("saveNoteId", String.class, String.class, String.class);
        saveNoteId.setAccessible(true);
        saveNoteId.invoke(bridge, "1765800000000", "Heart rhythm matters", "1765800000000");
        // A row in the highlight table shows the note was stored before the test leaves the
        // reader.
        driver.runUntil(a -> DatabaseUtils.queryNumEntries(DBHelper.getInstance(a).getReadableDatabase(),
                JBSMContract.HighLightObjectTable.TABLE_NAME) > 0, 10);
        // Two backs: from the reader to the journal home, then from the journal home back to the
        // journal list.
        driver.current().onBackPressed();
        driver.runUntil(a -> a instanceof JournalHomeScreenActivity, 10);
        driver.current().onBackPressed();
        driver.runUntil(a -> a == home && showsJournals(driver), 20);

        Taps.tap(driver, "Renal Practice");
        driver.runUntil(a -> a instanceof JournalHomeScreenActivity && a.findViewById(R.id.rv_latest_issue) != null
                && ((RecyclerView) a.findViewById(R.id.rv_latest_issue)).findViewHolderForAdapterPosition(1) != null, 30);
        ((RecyclerView) driver.current().findViewById(R.id.rv_latest_issue)).findViewHolderForAdapterPosition(1)
                .itemView.findViewById(R.id.ibArticleBookmark).performClick();
        driver.current().onBackPressed();
        driver.runUntil(a -> a == home && showsJournals(driver), 20);

        RecyclerView bar = home.findViewById(R.id.rv_bottom_nav_option);
        // Opens the reading-list tab through its position constant on the home screen's bottom
        // bar.
        bar.findViewHolderForAdapterPosition(MultiJournalHomeScreenActivity.POSITION_TAB_BOOKMARK).itemView.performClick();
        driver.runUntil(a -> driver.textsOnScreen().contains(ARTICLE), 10);
        List<String> readingList = driver.textsOnScreen();
        assertTrue(home.getLastStackedFragment() instanceof MultiJournalReadingListFragment);
        // The journal's header comes before its article on screen, and Clinical Cardiology is
        // absent because nothing was bookmarked there.
        assertTrue(readingList.indexOf("Renal Practice") < readingList.indexOf(ARTICLE));
        assertFalse(readingList.contains("Clinical Cardiology"));

        bar.findViewHolderForAdapterPosition(MultiJournalHomeScreenActivity.POSITION_TAB_NOTES).itemView.performClick();
        driver.runUntil(a -> home.getLastStackedFragment() instanceof MultiJournalNotesFragment
                && driver.textsOnScreen().contains("Check the treated group"), 10);
        List<String> notes = driver.textsOnScreen();
        assertTrue(home.getLastStackedFragment() instanceof MultiJournalNotesFragment);
        // The note appears under Clinical Cardiology, where it was added, and Renal Practice,
        // which has no notes, is absent.
        assertTrue(notes.indexOf("Clinical Cardiology") >= 0
                && notes.indexOf("Clinical Cardiology") < notes.indexOf("Check the treated group"));
        assertFalse(notes.contains("Renal Practice"));

        bar.findViewHolderForAdapterPosition(MultiJournalHomeScreenActivity.POSITION_TAB_EXPLORE).itemView.performClick();
        // The Usage entry appearing signals that the explore list has loaded.
        driver.runUntil(a -> driver.textsOnScreen().contains("Usage"), 10);
        List<String> explore = driver.textsOnScreen();
        // The text right after the Announcements label is its unread count, which must be 2 for
        // this data.
        assertEquals("2", explore.get(explore.indexOf("Announcements") + 1));
        assertTrue(explore.containsAll(Arrays.asList("Society news", "Push notifications", "Support", "FAQ")));

        Taps.tap(driver, "Usage");
        // The usage screen must list every journal.
        driver.runUntil(a -> home.getLastStackedFragment() instanceof MultiJournalUsageFragment
                && driver.textsOnScreen().containsAll(JOURNALS), 10);
        assertTrue(driver.textsOnScreen().containsAll(JOURNALS));
    }

    /**
     * Explore's push settings: Wi-Fi only and one journal's switch are saved, the journal's
     * sections leave the tags at the stand-in, and alerts off turn Wi-Fi only off with them.
     */
    @Test
    public void pushSettingsSaveTheAlertsWifiOnlyAndAJournal() throws Exception {
        AppDriver driver = startFirstTime(MultiJournalTest::showsJournals);
        MultiJournalHomeScreenActivity home = (MultiJournalHomeScreenActivity) driver.current();
        RecyclerView bar = home.findViewById(R.id.rv_bottom_nav_option);
        bar.findViewHolderForAdapterPosition(MultiJournalHomeScreenActivity.POSITION_TAB_EXPLORE).itemView.performClick();
        // The push-notifications entry appears only once explore has loaded, so the wait comes
        // before the tap.
        driver.runUntil(a -> Taps.find(driver, "Push notifications") != null, 10);
        Taps.tap(driver, "Push notifications");
        // Waits until the push settings are on top and Respiratory Research's switch exists and is
        // enabled.
        driver.runUntil(a -> home.getLastStackedFragment() instanceof MultiJournalPushNotificationsFragment
                && journalSwitch(home, "Respiratory Research") != null
                && journalSwitch(home, "Respiratory Research").isEnabled(), 20);

        // The Wi-Fi-only switch is saved to JBSMSharedPreference as soon as it is tapped, without
        // the save button, and its description text changes with it.
        home.findViewById(R.id.switch_auto_downloads_wifi).performClick();
        assertTrue(JBSMSharedPreference.INSTANCE.getAutoDownloadWifiOnly(home));
        assertEquals(home.getString(R.string.text_wifi_only_label_enabled),
                ((TextView) home.findViewById(R.id.tv_auto_downloads_wifi_description)).getText().toString());

        journalSwitch(home, "Respiratory Research").performClick();
        // Counts the tags requests already received, so the request sent by save can be read at
        // index sent.
        int sent = standIn.server().getReceived("tags").size();
        home.findViewById(R.id.btn_save_multi_journal_push_preferences).performClick();
        // Waits for a new tags request and for the section's flag to be stored as 0 in the
        // database.
        driver.runUntil(a -> standIn.server().getReceived("tags").size() > sent && sectionEnabled("1201") == 0, 20);
        JsonNode tags = standIn.server().getReceived("tags").get(sent).path("tag");
        // The request's tag array holds two entries, and the message prints the whole array when
        // the check fails.
        assertEquals(2, tags.size());
        assertTrue(tags.toString(), tags.toString().contains("\"1101\"") && tags.toString().contains("\"1301\""));

        // Turning alerts off also turns Wi-Fi-only off in preferences, and the journal switches
        // then become disabled.
        home.findViewById(R.id.switch_app_push_alerts).performClick();
        assertFalse(JBSMSharedPreference.INSTANCE.getAlertStatus(home));
        assertFalse(JBSMSharedPreference.INSTANCE.getAutoDownloadWifiOnly(home));
        driver.runUntil(a -> !journalSwitch(home, "Clinical Cardiology").isEnabled(), 5);
        assertFalse(journalSwitch(home, "Clinical Cardiology").isEnabled());
    }

    /** The switch of the journal's row in the push settings list, or null. */
    private static View journalSwitch(MultiJournalHomeScreenActivity home, String journal) {
        RecyclerView list = home.findViewById(R.id.rv_multi_journal_push_preferences);
        // Only rows currently attached as children are searched, so a journal scrolled out of
        // view, or a list that is missing, gives null.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (journal.equals(((TextView) row.findViewById(R.id.tv_push_notification_journal_name)).getText().toString())) {
                return row.findViewById(R.id.switch_push_notification_journal);
            }
        }
        return null;
    }

    private static int sectionEnabled(String sectionId) {
        try (Cursor cursor = DBHelper.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("SELECT is_enabled FROM push_section WHERE section_id = ?", new String[]{sectionId})) {
            // Returns is_enabled from the first matching row, or -1 when no row has that section
            // id; try-with-resources closes the cursor.
            return cursor.moveToFirst() ? cursor.getInt(0) : -1;
        }
    }
}
