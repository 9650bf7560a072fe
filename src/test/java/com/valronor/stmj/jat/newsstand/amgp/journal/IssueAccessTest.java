/*
 * Tests the subscription-only latest issue through the download control in the home's
 * LatestIssuePreviewFragment card. A reader who is not signed in gets the access options dialog,
 * and cancelling it leaves no full-text files. An entitled member goes from that dialog to
 * LoginActivity, picks a partner, signs in and returns to the same home activity. The issue then
 * downloads all three articles without a second tap and is deleted through a confirmation dialog.
 * showsLatestIssueDownload serves as the readiness condition for both tests.
 */
package com.valronor.stmj.jat.newsstand.amgp.journal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.valronor.stmj.jat.newsstand.amgp.AppDriver;
import com.valronor.stmj.jat.newsstand.amgp.AppTestBase;
import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.StandInServerRule;
import com.valronor.stmj.jat.newsstand.amgp.partnerlist.adapter.PartnerListAdapter;
import com.valronor.stmj.jat.newsstand.amgp.partnerlist.model.PartnerModel;
import com.valronor.stmj.jat.newsstand.amgp.download.manager.utils.DownloadUtils;
import com.valronor.stmj.jat.newsstand.amgp.journal.view.JournalFragment;
import com.valronor.stmj.jat.newsstand.amgp.journal.view.JournalHomeScreenActivity;
import com.valronor.stmj.jat.newsstand.amgp.latestissue.view.LatestIssuePreviewFragment;
import com.valronor.stmj.jat.newsstand.amgp.login.view.LoginActivity;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The latest issue (3) is for subscribers: refused to a reader who is not signed in, downloaded
 * and deleted again by an entitled member.
 */
@RunWith(RobolectricTestRunner.class)
public class IssueAccessTest extends AppTestBase {

    private static final String ISSN = "24680135";

    @Rule
    public final StandInServerRule standIn = new StandInServerRule("one-journal");

    private static boolean showsLatestArticles(AppDriver driver) {
        return driver.current() instanceof JournalHomeScreenActivity
                && driver.textsOnScreen().contains("Outcomes of heart rhythm in atrial fibrillation");
    }

    private static LatestIssuePreviewFragment latestIssue(JournalHomeScreenActivity home) {
        // Assumes the top stacked fragment is a JournalFragment and throws ClassCastException
        // otherwise; the child lookup by simple class name may return null, which callers handle.
        JournalFragment journal = (JournalFragment) home.getLastStackedFragment();
        return (LatestIssuePreviewFragment) journal.getChildFragmentManager()
                .findFragmentByTag(LatestIssuePreviewFragment.class.getSimpleName());
    }

    /** The home's latest issue with its download control in the card, which the tests tap. */
    private static boolean showsLatestIssueDownload(AppDriver driver) {
        // Each step may not exist yet while the app starts, hence the null checks. isShown also
        // requires every ancestor to be visible, so a control that exists but is hidden does not
        // count.
        if (!showsLatestArticles(driver)) {
            return false;
        }
        LatestIssuePreviewFragment latest = latestIssue((JournalHomeScreenActivity) driver.current());
        View control = latest == null || latest.getView() == null ? null
                : latest.getView().findViewById(R.id.layout_download_action_view_iv_download);
        return control != null && control.isShown();
    }

    private static File[] fullTexts() {
        Context context = RuntimeEnvironment.getApplication();
        File[] files = new File[3];
        for (int i = 0; i < 3; i++) {
            // The articles of issue 3: i = 0, 1, 2 gives S2468013531, S2468013532 and S2468013533.
            files[i] = new File(DownloadUtils.getPathFolderArticleFullText(context, ISSN, "S246801353" + (i + 1)), "main.html");
        }
        return files;
    }

    @Test
    public void aReaderNotSignedInIsOfferedSubscriptionOrSignIn() throws Exception {
        AppDriver driver = startFirstTime(IssueAccessTest::showsLatestIssueDownload);
        JournalHomeScreenActivity home = (JournalHomeScreenActivity) driver.current();
        latestIssue(home).getView().findViewById(R.id.layout_download_action_view_iv_download).performClick();
        // Any dialog that is showing ends the wait; the assertions below confirm it is the access
        // options dialog.
        driver.runUntil(a -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 20);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Purchase a subscription", ((TextView) dialog.findViewById(R.id.d_iao_button_purchase_subscription)).getText().toString());
        assertEquals("I am an existing member - sign in", ((TextView) dialog.findViewById(R.id.d_iao_button_existing_member)).getText().toString());

        // The cancel button's id is used as it stands in the layout.
        dialog.findViewById(R.id.d_btn_cacle).performClick();
        driver.runUntil(a -> !dialog.isShowing(), 10);
        assertFalse(dialog.isShowing());
        for (File fullText : fullTexts()) {
            assertFalse(fullText + " is not downloaded", fullText.exists());
        }
    }

    @Test
    public void anEntitledMemberDownloadsTheLatestIssueAndDeletesIt() throws Exception {
        // The grant exists before the app starts, so the sign-in below returns an entitled member.
        standIn.server().grantEntitlement("U1001", ISSN);
        AppDriver driver = startFirstTime(IssueAccessTest::showsLatestIssueDownload);
        JournalHomeScreenActivity home = (JournalHomeScreenActivity) driver.current();
        latestIssue(home).getView().findViewById(R.id.layout_download_action_view_iv_download).performClick();
        driver.runUntil(a -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 20);
        ShadowDialog.getLatestDialog().findViewById(R.id.d_iao_button_existing_member).performClick();

        // The wait ends only when the partner spinner has an adapter with at least one entry, so
        // the loop below sees the loaded list.
        Activity login = driver.runUntil(a -> a instanceof LoginActivity
                && ((Spinner) a.findViewById(R.id.s_partner_list)).getAdapter() != null
                && ((Spinner) a.findViewById(R.id.s_partner_list)).getAdapter().getCount() > 0, 20);
        assertTrue(login instanceof LoginActivity);
        Spinner partners = login.findViewById(R.id.s_partner_list);
        // Every entry is compared without a break, so a later entry with the same name would win.
        // If nothing matches, no selection is made and sign-in goes ahead with the spinner's
        // default. The wait lets PartnerListAdapter record the chosen position before sign-in.
        for (int i = 0; i < partners.getAdapter().getCount(); i++) {
            if (((PartnerModel) partners.getAdapter().getItem(i)).getPartnerName().equals("Journal Reader Society")) {
                partners.setSelection(i);
                int chosen = i;
                driver.runUntil(a -> ((PartnerListAdapter) partners.getAdapter()).getSelectedPosition() == chosen, 10);
            }
        }
        ((TextView) login.findViewById(R.id.et_user_name)).setText("member@example.org");
        ((TextView) login.findViewById(R.id.et_password)).setText("reader-2026");
        login.findViewById(R.id.btn_login_sign_in).performClick();
        // Requires the very same home instance, so sign-in must finish back to the existing
        // activity rather than start a new one.
        driver.runUntil(a -> a == home, 30);
        File[] fullTexts = fullTexts();
        // Nothing is tapped again after sign-in: the download requested before it must run on its
        // own, and the files and the summary text must both appear.
        driver.runUntil(a -> fullTexts[0].isFile() && fullTexts[1].isFile() && fullTexts[2].isFile()
                && driver.textsOnScreen().contains("All 3 articles downloaded"), 30);
        for (File fullText : fullTexts) {
            assertTrue(fullText + " is downloaded", fullText.isFile());
        }

        latestIssue(home).getView().findViewById(R.id.layout_download_action_view_iv_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Nothing here was bookmarked, so the deletion leaves 0 of 3, unlike the table-of-contents
        // test, which keeps one article.
        driver.runUntil(a -> driver.textsOnScreen().contains("0 of 3 articles downloaded"), 10);
        for (File fullText : fullTexts) {
            assertFalse(fullText + " is deleted", fullText.exists());
        }
    }
}
