/*
 * Drives the support screens through their views on Robolectric. openFromExplore starts the app,
 * opens the Explore tab, finds a grid button by its label, taps it and returns whatever fragment
 * then tops the home's stack. One test taps each row of the support menu and records which
 * fragment opens, going back after each row. The feedback tests fill the form through submit, then
 * check the messages on screen and what the StandInServerRule's server received under "feedback".
 */
package com.valronor.stmj.jat.newsstand.amgp.supportandinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.JsonNode;
import com.valronor.stmj.jat.newsstand.amgp.AppDriver;
import com.valronor.stmj.jat.newsstand.amgp.AppTestBase;
import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.StandInServerRule;
import com.valronor.stmj.jat.newsstand.amgp.explore.view.ExploreSingleJournalFragment;
import com.valronor.stmj.jat.newsstand.amgp.journal.view.JournalHomeScreenActivity;
import com.valronor.stmj.jat.newsstand.amgp.supportandinfo.view.FeedbackFragment;
import com.valronor.stmj.jat.newsstand.amgp.supportandinfo.view.SupportFragment;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The support menu and the feedback form, reached from the Explore tab's information grid.
 */
@RunWith(RobolectricTestRunner.class)
public class SupportTest extends AppTestBase {

    @Rule
    public final StandInServerRule standIn = new StandInServerRule("one-journal");

    /**
     * Set by openFromExplore and read by the tests that call it.
     */
    private AppDriver driver;
    private JournalHomeScreenActivity home;

    /** Starts the app, opens Explore and taps the grid button with this label. */
    private Fragment openFromExplore(String label) throws Exception {
        driver = startFirstTime(SupportTest::showsLatestIssue);
        home = (JournalHomeScreenActivity) driver.current();
        RecyclerView bar = home.findViewById(R.id.rv_bottom_nav_option);
        bar.findViewHolderForAdapterPosition(JournalHomeScreenActivity.POSITION_TAB_EXPLORE).itemView.performClick();
        // Waits until the Explore fragment is on top and a button with the label exists somewhere
        // in the window, so the lookup below finds it.
        driver.runUntil(a -> home.getLastStackedFragment() instanceof ExploreSingleJournalFragment
                && gridButton(home.getWindow().getDecorView(), label) != null, 20);
        gridButton(home.getWindow().getDecorView(), label).performClick();
        // Any fragment other than Explore on top counts as arrived; the caller casts it to the
        // page it expects.
        driver.runUntil(a -> !(home.getLastStackedFragment() instanceof ExploreSingleJournalFragment), 10);
        return home.getLastStackedFragment();
    }

    private static View gridButton(View view, String label) {
        // Matches the label's TextView by id and text and returns its parent, the view the tap
        // goes to; the depth-first walk returns the first match, or null if none.
        if (view.getId() == R.id.exploreButtonText && ((TextView) view).getText().toString().equals(label)) {
            return (View) view.getParent();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = gridButton(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theSupportMenuOpensEachPage() throws Exception {
        SupportFragment support = (SupportFragment) openFromExplore("Support");
        // The loop looks up all five rows in this view, so this waits until the last row it taps,
        // push notifications, is shown.
        driver.runUntil(a -> support.getView().findViewById(R.id.tv_support_push_notifications).getVisibility() == View.VISIBLE, 5);

        // Maps each row's text to the simple class name of the fragment it opened, e.g. "FAQ" to
        // "FaqFragment". Map.equals ignores order, and a row text seen twice would keep only its
        // last page.
        Map<String, String> opened = new LinkedHashMap<>();
        for (int id : new int[]{R.id.tv_support_faq, R.id.tv_support_feedback, R.id.tv_support_terms_and_conditions,
                R.id.tv_support_announcements, R.id.tv_support_push_notifications}) {
            TextView row = support.getView().findViewById(id);
            row.performClick();
            // Waits for a different fragment on top, which is then recorded before going back.
            driver.runUntil(a -> home.getLastStackedFragment() != support, 10);
            opened.put(row.getText().toString(), home.getLastStackedFragment().getClass().getSimpleName());
            // Back pops the opened page, and the wait makes sure the support menu is on top again
            // before the next row is looked up in its view.
            home.onBackPressed();
            driver.runUntil(a -> home.getLastStackedFragment() == support, 10);
        }

        Map<String, String> expected = new LinkedHashMap<>();
        expected.put("FAQ", "FaqFragment");
        expected.put("Feedback", "FeedbackFragment");
        expected.put("Terms and conditions", "TermsAndConditionsFragment");
        expected.put("Announcements", "AnnouncementsFragment");
        expected.put("Push notifications", "SingleJournalPushNotificationsFragment");
        assertEquals(expected, opened);
    }

    /** Fills in the form and taps Submit. */
    private void submit(FeedbackFragment form, String name, String email, String message) throws Exception {
        ((TextView) form.getView().findViewById(R.id.feedback_field_name)).setText(name);
        ((TextView) form.getView().findViewById(R.id.feedback_field_email)).setText(email);
        ((TextView) form.getView().findViewById(R.id.feedback_field_message)).setText(message);
        // Only taps Submit; callers wait for the outcome themselves.
        form.getView().findViewById(R.id.button_submit).performClick();
    }

    @Test
    public void feedbackIsSentToTheSignInService() throws Exception {
        FeedbackFragment form = (FeedbackFragment) openFromExplore("Feedback");

        submit(form, "Ada Reader", "ada@example.org", "The offline issues are handy.");
        // Read right after the tap and checked after the wait below: exactly one request, carrying
        // the typed email and message.
        List<JsonNode> received = standIn.server().getReceived("feedback");
        driver.runUntil(a -> driver.textsOnScreen().contains("Thank you, Ada Reader. Your feedback was received."), 20);

        assertTrue(driver.textsOnScreen().contains("Thank you, Ada Reader. Your feedback was received."));
        assertEquals(1, received.size());
        assertEquals("ada@example.org", received.get(0).path("email").asText());
        assertEquals("The offline issues are handy.", received.get(0).path("message").asText());
        // A sent form leaves its message field disabled.
        assertFalse(form.getView().findViewById(R.id.feedback_field_message).isEnabled());
    }

    @Test
    public void feedbackWithAnEmptyFieldOrABadAddressIsRefused() throws Exception {
        FeedbackFragment form = (FeedbackFragment) openFromExplore("Feedback");

        // A name of one space counts as empty.
        submit(form, " ", "ada@example.org", "Hello");
        driver.runUntil(a -> driver.textsOnScreen().contains("Please enter your name."), 20);
        assertTrue(driver.textsOnScreen().contains("Please enter your name."));
        // Material holds a snackbar queued behind a showing one only weakly, and a collection
        // drops it, so each message is let go before the next submit.
        driver.runUntil(a -> !driver.textsOnScreen().contains("Please enter your name."), 10);

        // An address with no "@" is refused as not valid.
        submit(form, "Ada Reader", "ada.example.org", "Hello");
        driver.runUntil(a -> driver.textsOnScreen().contains("Please enter a valid email address."), 20);
        assertTrue(driver.textsOnScreen().contains("Please enter a valid email address."));
        driver.runUntil(a -> !driver.textsOnScreen().contains("Please enter a valid email address."), 10);

        // Name and address are valid here, so only the empty message is refused.
        submit(form, "Ada Reader", "ada@example.org", "");
        driver.runUntil(a -> driver.textsOnScreen().contains("Please enter your feedback."), 20);
        assertTrue(driver.textsOnScreen().contains("Please enter your feedback."));

        // A condition that is never met makes the driver run for its whole limit, which gives a
        // request from any of the three refused submits time to arrive before the check that none
        // did.
        driver.runUntil(a -> false, 1);
        assertTrue(standIn.server().getReceived("feedback").isEmpty());
    }
}
