/*
 * Opens each kind of media of the sample's open-access article from the reader's supplement
 * button. openMedia opens the supplement sheet, clicks the rows that carry the option's label, and
 * waits for ArticleDetailMediaActivity with a filled list. texts and firstList search view trees.
 * The tests then open figures and tables, play audio and video through MediaPlayerActivity, and
 * download and open other files, calling backToReader between screens so the next openMedia starts
 * from the reader.
 */
package com.valronor.stmj.jat.newsstand.amgp.articledetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.activities.MediaPlayerActivity;
import com.valronor.stmj.jat.newsstand.amgp.articledetail.articlemedia.view.ArticleDetailMediaActivity;
import com.valronor.stmj.jat.newsstand.amgp.articledetail.articlemedia.view.FiguresPagerFragment;
import com.valronor.stmj.jat.newsstand.amgp.articledetail.view.ArticleDetailActivity;
import com.valronor.stmj.jat.newsstand.amgp.imageprocess.view.ZoomableImageFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The article's media from the reader's supplement button: figures, tables, audio, video and other
 * files of the sample's open-access article.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleMediaTest extends ReaderTestBase {

    /** Opens the supplement sheet and taps one of its options. */
    private Activity openMedia(ArticleDetailActivity reader, String option) throws Exception {
        // The sheet's list is looked up on whatever activity is current and must have rows before
        // the options are read.
        reader.findViewById(R.id.fabArticleDetailSupplement).performClick();
        driver.runUntil(a -> a.findViewById(R.id.rvArticleSupplementOption) != null
                && ((RecyclerView) a.findViewById(R.id.rvArticleSupplementOption)).getChildCount() > 0, 10);
        RecyclerView options = reader.findViewById(R.id.rvArticleSupplementOption);
        // Every row whose collected texts contain the label is clicked; the match is a substring
        // match, so a longer label that contains the option also counts.
        for (int i = 0; i < options.getChildCount(); i++) {
            if (texts(options.getChildAt(i)).contains(option)) {
                options.getChildAt(i).performClick();
            }
        }
        // && short-circuits, so firstList is searched only on a media activity, and the wait ends
        // when that screen's first RecyclerView has rows.
        return driver.runUntil(a -> a instanceof ArticleDetailMediaActivity
                && ((RecyclerView) firstList(a.getWindow().getDecorView())).getChildCount() > 0, 10);
    }

    private void backToReader(Activity screen) throws Exception {
        screen.finish();
        driver.runUntil(a -> a instanceof ArticleDetailActivity, 10);
    }

    /**
     * Joins the texts of the view and all its descendants, depth first, one per line; unlike
     * Taps.find, it also reads views that are not visible.
     */
    private static String texts(View view) {
        StringBuilder texts = new StringBuilder();
        if (view instanceof TextView) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }

    /**
     * Depth-first search for the first RecyclerView under the view; null when there is none.
     */
    private static View firstList(View view) {
        if (view instanceof RecyclerView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View list = firstList(((ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    @Test
    public void figuresOpenInThePagerAndZoomAndTablesShowTheirFile() throws Exception {
        ArticleDetailActivity reader = openDownloadedArticle();

        FragmentActivity figures = (FragmentActivity) openMedia(reader, "Figures");
        RecyclerView grid = figures.findViewById(R.id.figure_list);
        grid.getChildAt(0).findViewById(R.id.figures_img).performClick();
        // The pager is shown as a fragment tagged with FiguresPagerFragment's simple name; the
        // wait ends once the fragment manager holds it.
        driver.runUntil(a -> figures.getSupportFragmentManager().findFragmentByTag(
                FiguresPagerFragment.class.getSimpleName()) != null, 5);
        ViewPager pager = figures.findViewById(R.id.vpFigures);
        // The sample article has a single figure, so the pager has one page.
        assertEquals(1, pager.getAdapter().getCount());
        assertTrue(texts(pager).contains("Figure 1. Heart rhythm by group."));
        pager.getChildAt(0).findViewById(R.id.figure_image).performClick();
        driver.runUntil(a -> figures.getSupportFragmentManager().findFragmentByTag(
                ZoomableImageFragment.class.getSimpleName()) != null, 5);
        assertNotNull("The figure opens zoomable", figures.getSupportFragmentManager()
                .findFragmentByTag(ZoomableImageFragment.class.getSimpleName()));
        backToReader(figures);

        Activity tables = openMedia(reader, "Tables");
        RecyclerView list = tables.findViewById(R.id.tables_list);
        WebView table = list.getChildAt(0).findViewById(R.id.wvArticleTable);
        // Each table row loads its own HTML file in a WebView; the first row shows table1.html.
        assertTrue(shadowOf(table).getLastLoadedUrl().endsWith("/tables/table1.html"));
    }

    @Test
    public void audioAndVideoPlayTheStandInsFiles() throws Exception {
        ArticleDetailActivity reader = openDownloadedArticle();
        // Each entry holds the option label, the list id as text, and the expected file name; the
        // id is kept as text so all three fit one String array and is parsed back below.
        String[][] media = {{"Audio", R.id.audio_list + "", "audio1.mp3"}, {"Videos", R.id.video_list + "", "video1.mp4"}};
        for (String[] kind : media) {
            Activity screen = openMedia(reader, kind[0]);
            RecyclerView list = screen.findViewById(Integer.parseInt(kind[1]));
            list.getChildAt(0).findViewById(R.id.button_play_pause).performClick();
            Activity player = driver.runUntil(a -> a instanceof MediaPlayerActivity, 10);
            assertTrue(player instanceof MediaPlayerActivity);
            Uri played = Uri.parse(player.getIntent().getStringExtra(player.getString(R.string.key_media_path)));
            assertEquals("127.0.0.1", played.getHost());
            assertEquals("/content/file/stream/redirect", played.getPath());
            assertEquals(kind[2], played.getQueryParameter("subfilename"));
            assertEquals(OPEN_ACCESS_PII, played.getQueryParameter("articlepii"));
            assertEquals("The player is titled with the file's name", kind[2],
                    ((TextView) player.findViewById(R.id.tvMediaPlayerTitle)).getText().toString());
            player.finish();
            // Finishing the player returns to the media screen, which is finished in turn to get
            // back to the reader.
            driver.runUntil(a -> a instanceof ArticleDetailMediaActivity, 10);
            backToReader(driver.current());
        }
    }

    @Test
    public void otherFilesAreDownloadedThenOpened() throws Exception {
        ArticleDetailActivity reader = openDownloadedArticle();
        openMedia(reader, "Other files");
        // Before the supplements are downloaded, opening Other files shows a download dialog; the
        // list is only checked on the second opening.
        Dialog download = ShadowDialog.getLatestDialog();
        assertTrue("The supplements are offered for download", download.isShowing());
        download.findViewById(R.id.d_da_button_ok).performClick();
        // The wait ends when the current article info marks its supplement as downloaded.
        driver.runUntil(a -> page().getCurrentArticleInfo().isSupplementDownloaded(), 20);
        // The server's record of received requests must include one whose path ends in the
        // article's _suppl.zip.
        assertTrue(standIn.server().getReceived("requests").stream()
                .anyMatch(r -> r.path("path").asText().endsWith(OPEN_ACCESS_PII + "_suppl.zip")));

        Activity others = openMedia(reader, "Other files");
        assertTrue(others instanceof ArticleDetailMediaActivity);
        RecyclerView list = others.findViewById(R.id.other_files_list);
        assertTrue(texts(list).contains("data1.csv"));
        list.getChildAt(0).findViewById(R.id.other_file).performClick();
        // Tapping a file opens an options dialog, and its view button hands the file on to another
        // app.
        ShadowDialog.getLatestDialog().findViewById(R.id.d_pdf_options_button_view_pdf).performClick();
        // The predicate accepts any started intent, so a non-null result means some intent was
        // started within the limit.
        Intent view = runUntilStarted(i -> true, 5);
        assertNotNull("The file opens in another app", view);
    }
}
