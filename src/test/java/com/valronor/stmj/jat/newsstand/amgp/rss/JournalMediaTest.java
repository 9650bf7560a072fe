/*
 * Starts the app on the one-journal fixture and opens Explore, then "Journal news", then "Audio
 * summaries". It checks that the media list fragment loaded the first audio item into its web view
 * player, titled it, and lists one item. Taps finds and taps views by their text, and each step
 * waits with runUntil because every screen is built after the previous tap is processed.
 */
package com.valronor.stmj.jat.newsstand.amgp.rss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valronor.stmj.jat.newsstand.amgp.AppDriver;
import com.valronor.stmj.jat.newsstand.amgp.AppTestBase;
import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.StandInServerRule;
import com.valronor.stmj.jat.newsstand.amgp.Taps;
import com.valronor.stmj.jat.newsstand.amgp.journal.view.JournalHomeScreenActivity;
import com.valronor.stmj.jat.newsstand.amgp.rss.view.MedicalAlertMediaListFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The audio feed of a journal's news, on one journal.
 */
@RunWith(RobolectricTestRunner.class)
public class JournalMediaTest extends AppTestBase {

    /**
     * Serves the one-journal fixture, whose feed has a single audio item.
     */
    @Rule
    public final StandInServerRule standIn = new StandInServerRule("one-journal");

    @Test
    public void journalAudioSectionOpensAndPlaysItsFirstItem() throws Exception {
        AppDriver driver = startFirstTime(JournalMediaTest::showsLatestIssue);
        JournalHomeScreenActivity home = (JournalHomeScreenActivity) driver.current();
        RecyclerView bar = home.findViewById(R.id.rv_bottom_nav_option);
        bar.findViewHolderForAdapterPosition(JournalHomeScreenActivity.POSITION_TAB_EXPLORE).itemView.performClick();
        // Each screen appears only after the previous tap is processed, so each label is polled
        // for before it is tapped.
        driver.runUntil(a -> Taps.find(driver, "Journal news") != null, 20);
        Taps.tap(driver, "Journal news");
        driver.runUntil(a -> Taps.find(driver, "Audio summaries") != null, 20);
        // The news screen also lists a video section next to the audio one, and the test checks
        // both are offered before tapping audio.
        assertTrue(driver.textsOnScreen().contains("Video abstracts"));
        Taps.tap(driver, "Audio summaries");

        // Waits for the media fragment itself, since its view is read straight after.
        driver.runUntil(a -> home.getLastStackedFragment() instanceof MedicalAlertMediaListFragment, 10);
        View media = home.getLastStackedFragment().getView();
        WebView player = media.findViewById(R.id.viewPlayer);
        // The fragment loads its first item as soon as it opens. The web view's last loaded URL is
        // that item's file, and the title shown is the item's own.
        assertEquals("http://127.0.0.1:8089/download/feedmedia/podcast-1.m4a", shadowOf(player).getLastLoadedUrl());
        assertEquals("Heart rhythm in practice", ((TextView) media.findViewById(R.id.media_title)).getText().toString());
        assertEquals(1, ((RecyclerView) media.findViewById(R.id.rvMedicalAlertVideoList)).getAdapter().getItemCount());
    }
}
