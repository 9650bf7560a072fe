/*
 * Drives the app from first launch under Robolectric against the "one-journal" server fixture. It
 * then checks push settings and pushed-issue handling by reading back the screen, the shared
 * preferences, the app database and the requests the server rule recorded. Helpers walk to the
 * push settings screen, find views by walking the view tree, query the database tables directly
 * and inject pushes through the push SDK's push manager. Each test starts fresh with
 * startFirstTime and waits with runUntil on a condition, because loading, saving, downloading and
 * notifying finish on the app's own schedule.
 */
package com.valronor.stmj.jat.newsstand.amgp.pushnotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.JsonNode;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushMessage;
import com.valronor.stmj.jat.newsstand.amgp.AppDriver;
import com.valronor.stmj.jat.newsstand.amgp.AppTestBase;
import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.StandInServerRule;
import com.valronor.stmj.jat.newsstand.amgp.database.DBHelper;
import com.valronor.stmj.jat.newsstand.amgp.journal.view.JournalHomeScreenActivity;
import com.valronor.stmj.jat.newsstand.amgp.providers.JBSMSharedPreference;
import com.valronor.stmj.jat.newsstand.amgp.pushnotification.view.SingleJournalPushNotificationsFragment;
import com.valronor.stmj.jat.newsstand.amgp.receiver.PushNotificationReceiver;
import com.valronor.stmj.jat.newsstand.amgp.splash.view.SplashActivity;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Push settings and the pushed issue, from the launcher against the stand-in server and the push
 * SDK's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends AppTestBase {

    /**
     * These three values tie every push to the one journal the fixture serves. FREE_ISSUE is the
     * issue the tests expect to be downloaded. SUBSCRIPTION_ISSUE is the one pushed while not
     * signed in, which the last test expects to stay undownloaded.
     */
    private static final String ISSN = "24680135";
    private static final String FREE_ISSUE = "S246801350001";
    private static final String SUBSCRIPTION_ISSUE = "S246801350003";

    /**
     * Gives every test the same fixture and records what the app sends, which the tests read
     * through standIn.server().getReceived with a kind such as "tags" or "requests".
     */
    @Rule
    public final StandInServerRule standIn = new StandInServerRule("one-journal");

    /**
     * Start condition for startFirstTime: the journal home screen is the current activity and the
     * latest issue's label is shown, so issue data has loaded before a test acts.
     */
    private static boolean home(AppDriver driver) {
        return driver.current() instanceof JournalHomeScreenActivity
                && driver.textsOnScreen().contains("Vol 1 Issue 3");
    }

    /**
     * Depth-first search for a view with id exploreButton whose child exploreButtonText reads
     * exactly text. Matching on the label lets several buttons share the id. contentEquals
     * compares the CharSequence without building a String. The method returns null when nothing
     * matches, which openPushSettings polls on.
     */
    private static View findExploreButton(View view, String text) {
        if (view.getId() == R.id.exploreButton) {
            TextView label = view.findViewById(R.id.exploreButtonText);
            if (label != null && text.contentEquals(label.getText())) {
                return view;
            }
        }
        // Children are searched in order, so when two buttons carry the same label the first one
        // in the tree wins.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findExploreButton(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Explore, then its "Push notifications" button, until the journal's sections are listed. */
    private static RecyclerView openPushSettings(AppDriver driver) throws Exception {
        // The cast relies on the start condition having left the journal home screen current.
        // Clicking the Explore item's view runs the bottom bar's own click handling.
        JournalHomeScreenActivity home = (JournalHomeScreenActivity) driver.current();
        RecyclerView bar = home.findViewById(R.id.rv_bottom_nav_option);
        bar.findViewHolderForAdapterPosition(JournalHomeScreenActivity.POSITION_TAB_EXPLORE).itemView.performClick();
        View decor = home.getWindow().getDecorView();
        // The Explore content appears only after the click is processed, so the button is polled
        // for and then looked up again, because the lambda's result is not kept.
        driver.runUntil(a -> findExploreButton(decor, "Push notifications") != null, 20);
        findExploreButton(decor, "Push notifications").performClick();
        // Waits until the push settings fragment is on top and its list holds exactly three rows.
        // The first test reads these as the journal heading and two sections.
        driver.runUntil(a -> home.getLastStackedFragment() instanceof SingleJournalPushNotificationsFragment
                && sectionList(home).getAdapter() != null && sectionList(home).getAdapter().getItemCount() == 3, 20);
        return sectionList(home);
    }

    private static RecyclerView sectionList(JournalHomeScreenActivity home) {
        return home.findViewById(R.id.rv_multi_journal_push_preferences);
    }

    /**
     * A RecyclerView binds holders only for laid-out positions, and
     * findViewHolderForAdapterPosition returns null for the others. So the method scrolls first
     * and then waits for the layout.
     */
    private static View row(AppDriver driver, RecyclerView list, int position) throws Exception {
        list.scrollToPosition(position);
        driver.runUntil(a -> list.findViewHolderForAdapterPosition(position) != null, 5);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Reads push_section.is_enabled straight from the app's database and returns -1 when no row
     * exists, so "not stored yet" is distinguishable from 0. Try-with-resources closes the cursor.
     */
    private static int sectionEnabled(String sectionId) {
        try (Cursor cursor = DBHelper.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("SELECT is_enabled FROM push_section WHERE section_id = ?", new String[]{sectionId})) {
            return cursor.moveToFirst() ? cursor.getInt(0) : -1;
        }
    }

    /**
     * Returns -1 until the issue row is stored, which the download test waits past before it
     * delivers a push.
     */
    private static int issueDownloadStatus(String issuePii) {
        try (Cursor cursor = DBHelper.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("SELECT download_status FROM issue WHERE issue_pii = ?", new String[]{issuePii})) {
            return cursor.moveToFirst() ? cursor.getInt(0) : -1;
        }
    }

    /**
     * Robolectric's shadow NotificationManager keeps every notification the app posted, so the
     * tests can inspect them after the fact.
     */
    private static List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    /** A push as the push service delivers it, naming an issue of the journal. */
    private static void deliverPush(String message, String issuePii) {
        // The bundle carries the alert text plus the journal's ISSN and the issue PII under
        // PushNotificationReceiver's extra keys. Delivering it through the SDK's push manager runs
        // the app's normal receiving path rather than calling the receiver directly.
        Bundle payload = new Bundle();
        payload.putString(PushMessage.EXTRA_ALERT, message);
        payload.putString(PushNotificationReceiver.EXTRA_ISSN, ISSN);
        payload.putString(PushNotificationReceiver.EXTRA_ISSUE_PII, issuePii);
        UAirship.shared().getPushManager().deliverPush(new PushMessage(payload));
    }

    @Test
    public void pushSettingsListTheSectionsAndSaveTheTagsAtTheStandIn() throws Exception {
        AppDriver driver = startFirstTime(PushTest::home);
        RecyclerView sections = openPushSettings(driver);
        JournalHomeScreenActivity home = (JournalHomeScreenActivity) driver.current();

        // Row 0 is the journal heading and uses the segment-name view. Rows 1 and 2 are sections
        // and use the section-name view.
        assertEquals("Clinical Cardiology", ((TextView) row(driver, sections, 0)
                .findViewById(R.id.tv_push_notification_segment_name)).getText().toString());
        assertEquals("New issues", ((TextView) row(driver, sections, 1)
                .findViewById(R.id.tv_push_notification_section_name)).getText().toString());
        View articlesInPress = row(driver, sections, 2);
        assertEquals("Articles in press", ((TextView) articlesInPress
                .findViewById(R.id.tv_push_notification_section_name)).getText().toString());

        // The Wi-Fi-only switch writes its preference at once, without Save.
        home.findViewById(R.id.switch_auto_downloads_wifi).performClick();
        assertTrue(JBSMSharedPreference.INSTANCE.getAutoDownloadWifiOnly(home));

        // Flipping the section switch only changes the screen. The count of tags requests is taken
        // before Save so that index sent picks out the request Save sends.
        articlesInPress.findViewById(R.id.switch_push_notification_section).performClick();
        int sent = standIn.server().getReceived("tags").size();
        home.findViewById(R.id.btn_save_multi_journal_push_preferences).performClick();
        // Waits for both the request and the database write, since neither is known to come first.
        driver.runUntil(a -> standIn.server().getReceived("tags").size() > sent && sectionEnabled("1102") == 1, 20);

        JsonNode saved = standIn.server().getReceived("tags").get(sent);
        assertEquals(UAirship.shared().getPushManager().getChannelId(), saved.path("channelId").asText());
        // The request carries the device's channel id and the tag list of every enabled section,
        // which now includes 1102.
        assertEquals("[\"1101\",\"1102\"]", saved.path("tag").toString());
        assertEquals(1, sectionEnabled("1102"));
    }

    @Test
    public void pushAlertsOffTurnOffTheAutoDownloadAndTheSections() throws Exception {
        AppDriver driver = startFirstTime(PushTest::home);
        RecyclerView sections = openPushSettings(driver);
        JournalHomeScreenActivity home = (JournalHomeScreenActivity) driver.current();
        SwitchCompat wifiOnly = home.findViewById(R.id.switch_auto_downloads_wifi);
        wifiOnly.performClick();

        // Turning app alerts off cascades: the alert and Wi-Fi-only preferences go false even
        // though Wi-Fi-only was just switched on, that switch is disabled and unchecked, and
        // section switches are disabled. The wait is on the switch because the screen updates
        // after the click returns.
        home.findViewById(R.id.switch_app_push_alerts).performClick();
        driver.runUntil(a -> !wifiOnly.isEnabled(), 10);

        assertFalse(JBSMSharedPreference.INSTANCE.getAlertStatus(home));
        assertFalse(JBSMSharedPreference.INSTANCE.getAutoDownloadWifiOnly(home));
        assertFalse(wifiOnly.isEnabled());
        assertFalse(wifiOnly.isChecked());
        assertFalse(row(driver, sections, 1).findViewById(R.id.switch_push_notification_section).isEnabled());
    }

    @Test
    public void aPushedIssueIsDownloadedAndItsMessageNotified() throws Exception {
        AppDriver driver = startFirstTime(PushTest::home);
        // The issue list is stored in the background; a push for an issue not yet stored is dropped.
        driver.runUntil(a -> issueDownloadStatus(FREE_ISSUE) != -1, 20);

        deliverPush("Vol 1 Issue 1 is out", FREE_ISSUE);
        // Waits up to 60 for both effects, the stored download_status reaching 44 and a
        // notification being posted, because they finish independently.
        driver.runUntil(a -> issueDownloadStatus(FREE_ISSUE) == 44 && !notifications().isEmpty(), 60);

        assertEquals(44, issueDownloadStatus(FREE_ISSUE));
        // Only one push was delivered, so the first notification is the one checked. Its text is
        // the push alert, and its intent opens SplashActivity.
        Notification notification = notifications().get(0);
        assertEquals("Vol 1 Issue 1 is out", shadowOf(notification).getContentText().toString());
        assertEquals(SplashActivity.class.getName(), shadowOf(notification.contentIntent)
                .getSavedIntent().getComponent().getClassName());
        // The target SDK wants the intent's mutability said.
        assertTrue((shadowOf(notification.contentIntent).getFlags() & PendingIntent.FLAG_IMMUTABLE) != 0);
    }

    @Test
    public void aPushedIssueIsNotDownloadedWithoutAlertsWifiOrAccess() throws Exception {
        // Each of the three pushes is blocked by a different condition. The preferences are
        // written directly between pushes instead of through the settings screen.
        AppDriver driver = startFirstTime(PushTest::home);
        Context app = RuntimeEnvironment.getApplication();

        // A subscription issue, not signed in: the message is kept, nothing is downloaded.
        deliverPush("Vol 1 Issue 3 is out", SUBSCRIPTION_ISSUE);
        // Wi-Fi only, on mobile data.
        JBSMSharedPreference.INSTANCE.saveAutoDownloadWifiOnly(app, true);
        deliverPush("Vol 1 Issue 1 is out", FREE_ISSUE);
        // Alerts off.
        JBSMSharedPreference.INSTANCE.saveAutoDownloadWifiOnly(app, false);
        JBSMSharedPreference.INSTANCE.saveAlertStatus(app, false);
        deliverPush("Vol 1 Issue 1 is out again", FREE_ISSUE);
        // A condition that never holds makes runUntil run the app for the whole limit, so
        // background work from all three pushes has time to finish before the checks.
        driver.runUntil(a -> false, 5);

        // The message and PII preferences hold the last push's values, which shows the pushes were
        // received and stored even though none was downloaded.
        assertEquals("Vol 1 Issue 1 is out again", JBSMSharedPreference.INSTANCE.getPushMsg(app));
        assertEquals(FREE_ISSUE, JBSMSharedPreference.INSTANCE.getPushedIssuePII(app));
        // Every recorded request path is checked against the article-download pattern. The path is
        // the failure message, so a failure names the offending request.
        for (JsonNode request : standIn.server().getReceived("requests")) {
            String path = request.path("path").asText();
            assertFalse(path, path.matches("/download/article/.*/S24680135[13][0-9]\\.zip"));
        }
    }
}
