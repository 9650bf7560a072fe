/*
 * Drives the note flow end to end: a floating action mode started on the article's WebView offers
 * the add-note item, and its dialog refuses a blank note but, once filled, asks the page to wrap
 * the selection. The test then plays the page script's part by calling the registered JavaScript
 * interface itself and waits for a row in the highlight table. Finally it backs out to the journal
 * home, opens the notes tab and taps the listed note to reopen the same article. The running app,
 * the shown page and the WebView's loads all come from ReaderTestBase.
 */
package com.valronor.stmj.jat.newsstand.amgp.articledetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.DatabaseUtils;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.articledetail.view.ArticleDetailActivity;
import com.valronor.stmj.jat.newsstand.amgp.database.DBHelper;
import com.valronor.stmj.jat.newsstand.amgp.database.JBSMContract;
import com.valronor.stmj.jat.newsstand.amgp.journal.view.JournalHomeScreenActivity;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Notes: one is added from a selection in the page, then listed in the notes tab, which reopens the
 * article.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleNotesTest extends ReaderTestBase {

    /** A text selection as the WebView starts it: a floating selection bar. */
    private static final ActionMode.Callback2 SELECTION = new ActionMode.Callback2() {
        // Returning true lets the action mode be created; false would abort it and leave nothing
        // to fetch a menu from. This callback adds no items, so action_add_note must already be in
        // the mode's menu by the time the test uses it.
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // False reports that the menu was not changed here.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // False leaves item clicks unhandled by this callback, so the test's
            // performIdentifierAction reaches whatever handles the mode's menu.
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
        }
    };

    @Test
    public void aNoteAddedFromThePageIsListedInTheNotesTab() throws Exception {
        ArticleDetailActivity reader = openDownloadedArticle();
        ActionMode selection = page().webViewArticleDetail.startActionMode(SELECTION, ActionMode.TYPE_FLOATING);
        selection.getMenu().performIdentifierAction(R.id.action_add_note, 0);
        // The cast needs the add-note dialog to be the androidx AlertDialog, since ShadowDialog
        // only hands back the most recently shown dialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView note = dialog.findViewById(R.id.etArticleNote);

        // A save with the field still empty must show the toast and leave the dialog open; both
        // checks follow.
        dialog.findViewById(R.id.buttonSave).performClick();
        assertEquals("There is nothing to save.", ShadowToast.getTextOfLatestToast());
        assertTrue("A blank note is refused", dialog.isShowing());

        note.setText("Check the treated group");
        dialog.findViewById(R.id.buttonSave).performClick();
        // After a real save, the app's only visible step is asking the page to run
        // wrapNotesAndAddNotesIcon in the WebView.
        assertEquals("javascript:wrapNotesAndAddNotesIcon();", lastLoaded());
        // android.selection.js marks the selection and hands the note to the app.
        Object bridge = shadowOf(page().webViewArticleDetail).getJavascriptInterface("MyJavaScriptInterface");
        // getMethod finds only public methods, and setAccessible still lets the call go through
        // when the bridge class itself is not public. The first and third arguments carry the same
        // value.
        Method saveNoteId = bridge.getClass().getMethod("saveNoteId", String.class, String.class, String.class);
        saveNoteId.setAccessible(true);
        saveNoteId.invoke(bridge, "1765800000000", "Heart rhythm matters", "1765800000000");
        // The note reaches the database asynchronously, so the test waits for at least one row in
        // the highlight table before leaving the reader.
        driver.runUntil(a -> DatabaseUtils.queryNumEntries(DBHelper.getInstance(a).getReadableDatabase(),
                JBSMContract.HighLightObjectTable.TABLE_NAME) > 0, 10);

        reader.onBackPressed();
        JournalHomeScreenActivity home = (JournalHomeScreenActivity) driver.runUntil(
                a -> a instanceof JournalHomeScreenActivity, 10);
        RecyclerView bar = home.findViewById(R.id.rv_bottom_nav_option);
        // The notes tab is picked by its adapter position in the home's bottom bar, so the holder
        // there must already be bound.
        bar.findViewHolderForAdapterPosition(JournalHomeScreenActivity.POSITION_TAB_NOTES).itemView.performClick();
        // The notes list does not exist until the tab's view is built, hence the null check before
        // counting its children.
        driver.runUntil(a -> home.findViewById(R.id.rvSingleJournalNotes) != null
                && ((RecyclerView) home.findViewById(R.id.rvSingleJournalNotes)).getChildCount() > 0, 10);
        assertTrue(driver.textsOnScreen().contains("Check the treated group"));

        View item = ((RecyclerView) home.findViewById(R.id.rvSingleJournalNotes)).getChildAt(0);
        item.performClick();
        // The reader is ready once its shown page has finished its access check. Only then is the
        // article id compared.
        driver.runUntil(a -> a instanceof ArticleDetailActivity && page() != null && page().getAccessParameters() != null, 20);
        assertEquals(OPEN_ACCESS_PII, page().getCurrentArticleInfoId());
    }
}
