/*
 * Starts the app on the three-journal fixture and opens Explore, then "Society news", then
 * "Society videos". It follows the first video from the web view player, through its download
 * callback, into the inline VideoView and then the full-screen player, and back again. Finally it
 * picks the second item and checks that the web view loads it and the inline video container is
 * hidden. Waits use runUntil, and Taps finds and taps views by text.
 */
package com.valronor.stmj.jat.newsstand.amgp.rss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.valronor.stmj.jat.newsstand.amgp.AppDriver;
import com.valronor.stmj.jat.newsstand.amgp.AppTestBase;
import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.StandInServerRule;
import com.valronor.stmj.jat.newsstand.amgp.Taps;
import com.valronor.stmj.jat.newsstand.amgp.activities.MediaPlayerActivity;
import com.valronor.stmj.jat.newsstand.amgp.multijournal.view.MultiJournalHomeScreenActivity;
import com.valronor.stmj.jat.newsstand.amgp.rss.view.MedicalAlertMediaListFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The audio and video feeds of the app's news, on three journals: a section opened, its media
 * played in the list and full screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MedicalAlertMediaTest extends AppTestBase {

    /**
     * Every media item's URL is this base plus the item's file name.
     */
    private static final String MEDIA = "http://127.0.0.1:8089/download/feedmedia/";

    @Rule
    public final StandInServerRule standIn = new StandInServerRule("three-journals");

    /**
     * Start condition: the journals list is shown with a journal title on it, so the journals have
     * loaded.
     */
    private static boolean showsJournals(AppDriver driver) {
        return driver.current() instanceof MultiJournalHomeScreenActivity
                && driver.textsOnScreen().contains("Clinical Cardiology");
    }

    @Test
    public void appLevelVideosPlayInTheListAndFullScreen() throws Exception {
        AppDriver driver = startFirstTime(MedicalAlertMediaTest::showsJournals);
        MultiJournalHomeScreenActivity home = (MultiJournalHomeScreenActivity) driver.current();
        RecyclerView bar = home.findViewById(R.id.rv_bottom_nav_option);
        bar.findViewHolderForAdapterPosition(MultiJournalHomeScreenActivity.POSITION_TAB_EXPLORE).itemView.performClick();
        driver.runUntil(a -> Taps.find(driver, "Society news") != null, 20);
        Taps.tap(driver, "Society news");
        // The news screen lists both the video and podcast sections, and the test checks both are
        // present before it opens videos.
        driver.runUntil(a -> Taps.find(driver, "Society videos") != null, 20);
        assertTrue(driver.textsOnScreen().contains("Society podcast"));
        Taps.tap(driver, "Society videos");

        driver.runUntil(a -> home.getLastStackedFragment() instanceof MedicalAlertMediaListFragment, 10);
        View media = home.getLastStackedFragment().getView();
        WebView player = media.findViewById(R.id.viewPlayer);
        // On opening, the first of the two items is loaded into the web view and its title is
        // shown.
        assertEquals(MEDIA + "video-1.mp4", shadowOf(player).getLastLoadedUrl());
        assertEquals("Annual meeting highlights", ((TextView) media.findViewById(R.id.media_title)).getText().toString());
        RecyclerView list = media.findViewById(R.id.rvMedicalAlertVideoList);
        assertEquals(2, list.getAdapter().getItemCount());

        // The file is no page: the web view hands it to its download listener.
        shadowOf(player).getDownloadListener().onDownloadStart(MEDIA + "video-1.mp4", "", "", "video/mp4", 3597);
        // After the download callback the fragment plays the same URL in its own VideoView and
        // makes the container visible.
        VideoView video = media.findViewById(R.id.video_player);
        assertEquals(View.VISIBLE, media.findViewById(R.id.flVideoViewContainer).getVisibility());
        assertEquals(MEDIA + "video-1.mp4", shadowOf(video).getVideoURIString());

        // The full-screen button starts MediaPlayerActivity with the same video URI. Back returns
        // to the very same home instance, which is checked by identity rather than by type.
        media.findViewById(R.id.ibFullScreenEnter).performClick();
        driver.runUntil(a -> a instanceof MediaPlayerActivity, 10);
        VideoView fullScreen = driver.current().findViewById(R.id.vvMediaPlayer);
        assertEquals(MEDIA + "video-1.mp4", shadowOf(fullScreen).getVideoURIString());
        driver.current().onBackPressed();
        driver.runUntil(a -> a == home, 10);

        // The second row must be laid out before its holder exists, hence the scroll and the wait.
        list.scrollToPosition(1);
        driver.runUntil(a -> list.findViewHolderForAdapterPosition(1) != null, 5);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Picking another item loads its URL into the web view, shows its title and hides the
        // inline video container that the first item's playback had shown.
        assertEquals(MEDIA + "video-2.mp4", shadowOf(player).getLastLoadedUrl());
        assertEquals("Welcome to new members", ((TextView) media.findViewById(R.id.media_title)).getText().toString());
        assertEquals(View.GONE, media.findViewById(R.id.flVideoViewContainer).getVisibility());
    }
}
