package com.valronor.stmj.jat.newsstand.amgp.articledetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.articledetail.view.ArticleDetailActivity;
import com.valronor.stmj.jat.newsstand.amgp.articledetail.view.ArticleDetailContentInnovationActivity;
import com.valronor.stmj.jat.newsstand.amgp.articledetail.view.ArticleDetailFragment;
import com.valronor.stmj.jat.newsstand.amgp.articledetail.view.ArticleFullPageAdFragment;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The reader's other screens: content-innovation widgets, full-page ads between the articles and
 * the accessibility dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleScreensTest extends ReaderTestBase {

    @Test
    public void theContentInnovationButtonOpensAWidget() throws Exception {
        ArticleDetailActivity reader = openDownloadedArticle();
        ImageButton button = reader.findViewById(R.id.ibArticleCiButton);
        // The button is checked only after it is shown, because a button that is present but
        // hidden would still be found by id.
        driver.runUntil(a -> button.isShown(), 10);
        assertTrue("The button shows its mark", button.isShown() && button.getDrawable() != null);

        button.performClick();
        RecyclerView widgets = reader.findViewById(R.id.rvArticleContentInnovation);
        driver.runUntil(a -> widgets.getChildCount() > 0, 5);
        // Widget rows nest their text, so findText takes the first TextView in the row, and the
        // first widget's title is expected to be "Related reading".
        assertEquals("Related reading", ((TextView) findText(widgets.getChildAt(0))).getText().toString());
        widgets.getChildAt(0).performClick();
        // runUntil hands back the activity that met the condition, so opening the widget is
        // detected by the type of the current activity.
        Activity widget = driver.runUntil(a -> a instanceof ArticleDetailContentInnovationActivity, 10);
        assertTrue(widget instanceof ArticleDetailContentInnovationActivity);
    }

    @Test
    public void fullPageAdsComeBetweenArticlesAtTheConfiguredInterval() throws Exception {
        // Both JSON files are rewritten on disk before openDownloadedArticle, so the reader finds
        // an ad interval of 2 and both ad unit ids once it loads them.
        ObjectMapper json = new ObjectMapper();
        File app = new File(standIn.dataDir(), "app.json");
        ObjectNode appJson = (ObjectNode) json.readTree(app);
        appJson.put("adInterval", 2);
        json.writeValue(app, appJson);
        File journal = new File(standIn.dataDir(), "journals/24680135/journal.json");
        ObjectNode journalJson = (ObjectNode) json.readTree(journal);
        journalJson.put("adFullpagePortraitIphone4", "/6499/example/interstitial-small");
        journalJson.put("adFullpagePortraitIphone5", "/6499/example/interstitial-large");
        json.writeValue(journal, journalJson);

        ArticleDetailActivity reader = openDownloadedArticle();
        ViewPager pager = reader.findViewById(R.id.viewPagerArticleDetail);
        // With an interval of 2, the three articles become four pages: articles at 0 and 1, the ad
        // at 2 and the third article at 3, as the instanceof checks on pages 2 and 3 confirm.
        driver.runUntil(a -> pager.getAdapter().getCount() == 4, 10);
        assertEquals("Three articles and one ad", 4, pager.getAdapter().getCount());
        assertTrue(pager.getAdapter().instantiateItem(pager, 2) instanceof ArticleFullPageAdFragment);

        pager.setCurrentItem(2, true);
        driver.runUntil(a -> pager.getCurrentItem() == 2, 10);
        assertEquals(2, pager.getCurrentItem());
        // The test's phone is under 568 dp high: the small phone's unit, at 320x480.
        LinearLayout holder = ((Fragment) pager.getAdapter().instantiateItem(pager, 2)).getView()
                .findViewById(R.id.llFullPageAdHolder);
        // The ad view is added to the holder only after the ad page is shown, so the test waits
        // for a child before casting it.
        driver.runUntil(a -> holder.getChildCount() > 0, 10);
        PublisherAdView ad = (PublisherAdView) holder.getChildAt(0);
        assertEquals("/6499/example/interstitial-small", ad.getAdUnitId());
        assertEquals(480, ad.getAdSizes()[0].getHeight());
        assertTrue(pager.getAdapter().instantiateItem(pager, 3) instanceof ArticleDetailFragment);

        // Offline, the network receiver tells the reader (GET_NETWORK_INFO), which takes the ads out.
        pager.setCurrentItem(1, true);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The null active network and the broadcast's no-connectivity extra both report offline,
        // so a receiver reading either one sees the same state.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
        // The page count falls from 4 back to 3 once the ad page is removed.
        driver.runUntil(a -> pager.getAdapter().getCount() == 3, 10);
        assertEquals(3, pager.getAdapter().getCount());
    }

    @Test
    public void theAccessibilityDialogPagesToTheNextArticle() throws Exception {
        AccessibilityManager accessibility = (AccessibilityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACCESSIBILITY_SERVICE);
        // Accessibility and touch exploration are switched on before startAtHome, so they are
        // already enabled when the article opens.
        shadowOf(accessibility).setEnabled(true);
        shadowOf(accessibility).setTouchExplorationEnabled(true);
        startAtHome();
        ArticleDetailActivity reader = openLatestIssueArticle(1);
        // The dialog is added after the article opens, so the test waits until the tag lookup
        // stops returning null.
        driver.runUntil(a -> dialog(reader) != null, 10);
        DialogFragment dialog = dialog(reader);
        assertNotNull("The accessibility dialog opens with the article", dialog);

        RecyclerView options = dialog.getDialog().findViewById(R.id.recyclerViewAccessibilityList);
        // Every row whose first text reads "Next article" is clicked; if no row matches, nothing
        // is clicked and the counter check below is left to fail.
        for (int i = 0; i < options.getChildCount(); i++) {
            if ("Next article".contentEquals(((TextView) findText(options.getChildAt(i))).getText())) {
                options.getChildAt(i).performClick();
            }
        }
        // Paging on from the first of the issue's three articles should make the counter read "2
        // of 3".
        driver.runUntil(a -> driver.textsOnScreen().contains("2 of 3"), 10);
        assertTrue(driver.textsOnScreen().contains("2 of 3"));
    }

    private static DialogFragment dialog(ArticleDetailActivity reader) {
        // This returns null until a fragment with this tag has been added, which is the state the
        // wait in the dialog test polls for.
        return (DialogFragment) reader.getSupportFragmentManager().findFragmentByTag("article_accessibility_dialog");
    }

    /**
     * Depth-first search in child order that returns the view itself if it is a TextView,
     * otherwise the first TextView found among its descendants, or null when there is none.
     */
    private static View findText(View view) {
        if (view instanceof TextView) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View text = findText(((android.view.ViewGroup) view).getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }
}
