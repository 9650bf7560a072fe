/*
 * Signs in through the Explore tab of the single-journal app against the server's sign-in service.
 * It covers a member without access, an entitled member signing in and out, refused input, and the
 * two forgot-password screens. openLogin starts the app, switches the bottom bar to Explore, taps
 * the sign-in button and waits for LoginActivity with both partners loaded. It also stores the
 * driver and home activity in fields that the other helpers read, so every test calls it first.
 * signIn selects a partner through choose and fills in the fields; results are read from the
 * Explore button's text, the latest dialog or the login screen's error text.
 */
package com.valronor.stmj.jat.newsstand.amgp.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valronor.stmj.jat.newsstand.amgp.AppDriver;
import com.valronor.stmj.jat.newsstand.amgp.AppTestBase;
import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.StandInServerRule;
import com.valronor.stmj.jat.newsstand.amgp.explore.view.ExploreSingleJournalFragment;
import com.valronor.stmj.jat.newsstand.amgp.forgotpassword.view.ForgotPasswordActivity;
import com.valronor.stmj.jat.newsstand.amgp.forgotpassword.view.SocietyForgotPasswordActivity;
import com.valronor.stmj.jat.newsstand.amgp.journal.view.JournalHomeScreenActivity;
import com.valronor.stmj.jat.newsstand.amgp.login.view.LoginActivity;
import com.valronor.stmj.jat.newsstand.amgp.partnerlist.adapter.PartnerListAdapter;
import com.valronor.stmj.jat.newsstand.amgp.partnerlist.model.PartnerModel;


import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Signing in from the Explore tab against the stand-in's sign-in service, and the two
 * forgot-password screens.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTestBase {

    /**
     * Partner names as the spinner lists them; choose matches them exactly against each
     * PartnerModel's name.
     */
    private static final String SOCIETY = "Journal Reader Society";
    private static final String LIBRARY = "Cardiology Institute Library";

    @Rule
    public final StandInServerRule standIn = new StandInServerRule("one-journal");

    /**
     * Set by openLogin; explore, signInButton and choose depend on these fields being filled
     * first.
     */
    private AppDriver driver;
    private JournalHomeScreenActivity home;

    /** Starts the app, opens Explore and taps Sign in; returns the sign-in screen with its partners. */
    private LoginActivity openLogin() throws Exception {
        driver = startFirstTime(LoginTest::showsLatestIssue);
        home = (JournalHomeScreenActivity) driver.current();
        RecyclerView bar = home.findViewById(R.id.rv_bottom_nav_option);
        // Taps the Explore tab through its holder in the bottom bar, found by the home screen's
        // tab position constant.
        bar.findViewHolderForAdapterPosition(JournalHomeScreenActivity.POSITION_TAB_EXPLORE).itemView.performClick();
        // explore returns null until ExploreSingleJournalFragment is on top of the stack, so this
        // waits for the tab switch.
        driver.runUntil(a -> explore() != null, 20);
        home.findViewById(R.id.exploreSignInButton).performClick();
        // runUntil returns the activity that met the condition; waiting for two spinner entries
        // makes sure choose can find either partner.
        Activity login = driver.runUntil(a -> a instanceof LoginActivity
                && ((Spinner) a.findViewById(R.id.s_partner_list)).getAdapter().getCount() == 2, 20);
        return (LoginActivity) login;
    }

    private ExploreSingleJournalFragment explore() {
        return home.getLastStackedFragment() instanceof ExploreSingleJournalFragment
                ? (ExploreSingleJournalFragment) home.getLastStackedFragment() : null;
    }

    /** Picks the partner in the spinner, fills in the fields and taps Sign in. */
    private void signIn(LoginActivity login, String partner, String user, String password) throws Exception {
        choose(login, partner);
        ((TextView) login.findViewById(R.id.et_user_name)).setText(user);
        ((TextView) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login_sign_in).performClick();
    }

    /**
     * Selects every item whose name matches, so with duplicate names the last one wins, and an
     * unknown name leaves the current selection; after each selection it waits until
     * PartnerListAdapter reports that position, so the sign-in that follows uses the chosen
     * partner.
     */
    private void choose(LoginActivity login, String partner) throws Exception {
        Spinner partners = login.findViewById(R.id.s_partner_list);
        for (int i = 0; i < partners.getAdapter().getCount(); i++) {
            if (((PartnerModel) partners.getAdapter().getItem(i)).getPartnerName().equals(partner)) {
                partners.setSelection(i);
                // Copies the loop index into an effectively final local so the lambda can capture
                // it.
                int chosen = i;
                driver.runUntil(a -> ((PartnerListAdapter) partners.getAdapter()).getSelectedPosition() == chosen, 10);
            }
        }
    }

    /**
     * The Explore button's text shows the sign-in state: "Sign in" when signed out and "Sign out"
     * when signed in.
     */
    private String signInButton() {
        return ((TextView) home.findViewById(R.id.exploreSignInButton)).getText().toString();
    }

    /**
     * Returns an empty string when no dialog has been shown or the latest one is closed, so
     * callers can wait on a non-empty message.
     */
    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? ""
                : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void theMemberSignsInButWithoutEntitlementStaysLocked() throws Exception {
        LoginActivity login = openLogin();
        // The sign-in screen's title names the partner chosen by default.
        assertTrue(driver.textsOnScreen().contains(SOCIETY + " subscriber sign in"));

        signIn(login, SOCIETY, "member@example.org", "reader-2026");
        // Sign-in returns to the home activity and shows the result in a dialog; both must hold
        // before the message is read.
        driver.runUntil(a -> a == home && !dialogMessage().isEmpty(), 30);

        assertEquals("You are signed in, but your account does not give access to this journal.", dialogMessage());
        assertEquals("Sign in", signInButton());
    }

    @Test
    public void anEntitledMemberSignsInAndOut() throws Exception {
        // Grants the entitlement on the server before sign-in, so the access check made when the
        // member signs in finds it.
        standIn.server().grantEntitlement("U1001", "24680135");
        LoginActivity login = openLogin();

        signIn(login, SOCIETY, "member@example.org", "reader-2026");
        // Sign-in is complete only when the home screen is back on top and its button has switched
        // to Sign out.
        driver.runUntil(a -> a == home && signInButton().equals("Sign out"), 30);
        assertEquals("Sign out", signInButton());
        assertTrue(driver.textsOnScreen().contains("member@example.org"));

        // The same button now signs out and confirms the sign-out in a dialog.
        home.findViewById(R.id.exploreSignInButton).performClick();
        driver.runUntil(a -> !dialogMessage().isEmpty(), 10);
        assertEquals("You have signed out.", dialogMessage());
        assertEquals("Sign in", signInButton());
    }

    @Test
    public void emptyFieldsAndAWrongPasswordAreRefused() throws Exception {
        LoginActivity login = openLogin();

        // An empty user name is refused on the device with a snackbar message.
        signIn(login, SOCIETY, "", "reader-2026");
        driver.runUntil(a -> driver.textsOnScreen().contains("Please enter your user name."), 5);
        assertTrue(driver.textsOnScreen().contains("Please enter your user name."));
        // Material holds a snackbar queued behind a showing one only weakly, and a collection
        // drops it, so the message is let go before the next tap.
        driver.runUntil(a -> !driver.textsOnScreen().contains("Please enter your user name."), 10);

        // A password of a single space is refused like an empty one.
        signIn(login, SOCIETY, "member@example.org", " ");
        driver.runUntil(a -> driver.textsOnScreen().contains("Please enter your password."), 5);
        assertTrue(driver.textsOnScreen().contains("Please enter your password."));

        // A wrong password does reach the service; its error shows in the login screen's error
        // text, and the login screen stays current.
        signIn(login, SOCIETY, "member@example.org", "wrong-password");
        TextView error = login.findViewById(R.id.tv_error_message);
        driver.runUntil(a -> error.getText().length() > 0, 20);
        assertEquals("The user name or password is incorrect.", error.getText().toString());
        assertTrue(driver.current() == login);
    }

    @Test
    public void aPartnerWithoutItsOwnPageGetsTheSignInServicesPage() throws Exception {
        LoginActivity login = openLogin();
        // The library partner has no reset page of its own, so the app opens
        // ForgotPasswordActivity instead of the society screen.
        choose(login, LIBRARY);
        login.findViewById(R.id.btn_forgot_password).performClick();
        Activity screen = driver.runUntil(a -> a instanceof ForgotPasswordActivity, 10);

        WebView page = screen.findViewById(R.id.activity_society_forgot_password_webview);
        // Compared exactly, so the path, partner segment, ISSN query and server address must all
        // match what the rule serves.
        assertEquals("http://127.0.0.1:8089/ae/forgotpassword/8?issn=24680135", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void aSocietyWithItsOwnPageGetsThatPageWithTheAppsScript() throws Exception {
        LoginActivity login = openLogin();
        choose(login, SOCIETY);
        login.findViewById(R.id.btn_forgot_password).performClick();
        // The WebView's URL is loaded after the activity starts, so the wait also needs a non-null
        // last loaded URL.
        Activity screen = driver.runUntil(a -> a instanceof SocietyForgotPasswordActivity
                && shadowOf((WebView) a.findViewById(R.id.activity_society_forgot_password_webview)).getLastLoadedUrl() != null, 10);

        WebView page = screen.findViewById(R.id.activity_society_forgot_password_webview);
        assertEquals("https://example.org/society/password", shadowOf(page).getLastLoadedUrl());
        // Under Robolectric the WebView does not load the page, so onPageFinished is called by
        // hand to trigger the script the app injects.
        shadowOf(page).getWebViewClient().onPageFinished(page, "https://example.org/society/password");
        // The page's scripts run in the order they were posted: the app's script first.
        while (shadowOf(page).getLastEvaluatedJavascript() == null) {
            // Runs main-looper tasks one at a time until some script has been evaluated, so the
            // first evaluated script is the one checked.
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // Checks only that the evaluated script mentions viewport.
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains("viewport"));
    }
}
