/*
 * Shows the introduction as a pager of five pages, with a row of dots and a Skip and Next/Done
 * button. The navigation model from the intent decides whether Skip is shown and what finishing
 * does. The page change listener and the first call from onCreate both go through
 * updatePageControls, which recolours the dots, updates the indicator's description and relabels
 * the button. finishIntro saves that the introduction was seen, then either closes the screen or
 * opens a home screen chosen from the journal count.
 */
package com.valronor.stmj.jat.newsstand.amgp.onboarding.view;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.journal.view.JournalHomeScreenActivity;
import com.valronor.stmj.jat.newsstand.amgp.multijournal.view.MultiJournalHomeScreenActivity;
import com.valronor.stmj.jat.newsstand.amgp.onboarding.model.IntroScreenNavigationModel;
import com.valronor.stmj.jat.newsstand.amgp.providers.JBSMSharedPreference;
import com.valronor.stmj.jat.newsstand.amgp.theme.ThemeHelper;
import com.valronor.stmj.jat.newsstand.amgp.theme.model.ThemeModel;
import com.valronor.stmj.jat.newsstand.amgp.utils.AppUtils;
import com.valronor.stmj.jat.newsstand.amgp.utils.UIUtils;

/**
 * Introduction ("getting started") screens: a pager with one page per tab of the journal home.
 * <p>
 * At the first start the splash opens it with the journal count and the journal to open; Skip or
 * Done then records that the introduction was seen and goes on to the home screen, the
 * multi-journal one when there is more than one journal. Opened again from explore, Skip is
 * hidden and Done only closes it.
 */
public class IntroActivity extends AppCompatActivity {

    /**
     * Converted to pixels for the current screen in setupPageIndicator. The same value sets the
     * dot's width, its height and, halved, its side margins.
     */
    private static final int PAGE_INDICATOR_DOT_SIZE_DP = 8;

    /**
     * The three arrays are parallel and indexed by page position. The page count comes from
     * PAGE_TITLES, so all three must have the same length.
     */
    private static final int[] PAGE_ICONS = new int[]{R.drawable.ic_journal_24dp, R.drawable.ic_search_24dp,
            R.drawable.ic_explore_24dp, R.drawable.ic_notes_24dp, R.drawable.ic_reading_24dp};

    private static final int[] PAGE_TITLES = new int[]{R.string.intro_page_journal_title,
            R.string.intro_page_search_title, R.string.intro_page_explore_title, R.string.intro_page_notes_title,
            R.string.intro_page_reading_list_title};

    private static final int[] PAGE_TEXTS = new int[]{R.string.intro_page_journal_text,
            R.string.intro_page_search_text, R.string.intro_page_explore_text, R.string.intro_page_notes_text,
            R.string.intro_page_reading_list_text};

    private IntroScreenNavigationModel mIntroScreenNavigationModel;
    private ThemeModel mThemeModel;

    private ViewPager mVpIntroPages;
    private LinearLayout mLlPageIndicator;
    private Button mBtnSkip;
    private Button mBtnNext;

    /**
     * Kept in a field so onDestroy can remove exactly this listener.
     */
    private final ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            updatePageControls(position);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        // The screen is locked to portrait before any view is set up.
        AppUtils.setPortraitMode(this);

        if (getIntent() != null) {
            mIntroScreenNavigationModel = getIntent().getParcelableExtra(getString(R.string.EXTRA_INTRO_SCREEN_NAVIGATION_MODEL));
        }
        // Without a model there is no home screen to go on to, so Done only closes the screen,
        // as when it is opened from explore.
        if (mIntroScreenNavigationModel == null) {
            mIntroScreenNavigationModel = new IntroScreenNavigationModel(true);
        }

        // The introduction is app level, so it uses the app theme rather than a journal's.
        mThemeModel = ThemeHelper.getInstance().getAppThemeModel();

        View rootView = findViewById(R.id.ll_intro_root);
        // Shared element of the transition from the explore "getting started" button.
        ViewCompat.setTransitionName(rootView, getString(R.string.transition_string_getting_started));

        mVpIntroPages = findViewById(R.id.vp_intro_pages);
        mLlPageIndicator = findViewById(R.id.ll_intro_page_indicator);
        mBtnSkip = findViewById(R.id.btn_intro_skip);
        mBtnNext = findViewById(R.id.btn_intro_next);

        setupViewsBasedOnTheme();

        // INVISIBLE rather than GONE, so the Next button keeps its position when Skip is hidden.
        mBtnSkip.setVisibility(mIntroScreenNavigationModel.isHideSkip() ? View.INVISIBLE : View.VISIBLE);
        mBtnSkip.setOnClickListener(view -> finishIntro());
        mBtnNext.setOnClickListener(view -> onNextClick());

        mVpIntroPages.setAdapter(new IntroPagerAdapter());
        mVpIntroPages.addOnPageChangeListener(mOnPageChangeListener);

        setupPageIndicator();
        // The listener is not called for the page shown at the start, so the controls are set up
        // here for it.
        updatePageControls(mVpIntroPages.getCurrentItem());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mVpIntroPages != null) {
            mVpIntroPages.removeOnPageChangeListener(mOnPageChangeListener);
        }
    }

    private void setupViewsBasedOnTheme() {
        UIUtils.setStatusBarColor(this, Color.parseColor(mThemeModel.getColorPrimaryDark()));
        int accentColor = Color.parseColor(mThemeModel.getColorAccent());
        mBtnSkip.setTextColor(ContextCompat.getColor(this, R.color.navigation_view_tabs_icon_text_default_color));
        mBtnNext.setTextColor(accentColor);
    }

    /**
     * One dot per page; the dot of the current page is drawn in the accent colour.
     */
    private void setupPageIndicator() {
        // For example, 8 dp on a screen of density 2 gives 16 px dots, with 8 px margins on each
        // side.
        int dotSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, PAGE_INDICATOR_DOT_SIZE_DP,
                getResources().getDisplayMetrics());
        for (int i = 0; i < PAGE_TITLES.length; i++) {
            View dot = new View(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dotSize, dotSize);
            layoutParams.leftMargin = dotSize / 2;
            layoutParams.rightMargin = dotSize / 2;
            dot.setLayoutParams(layoutParams);
            // Each dot gets its own drawable, so updatePageControls can recolour one dot without
            // changing the others.
            GradientDrawable dotDrawable = new GradientDrawable();
            dotDrawable.setShape(GradientDrawable.OVAL);
            dot.setBackground(dotDrawable);
            dot.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            mLlPageIndicator.addView(dot);
        }
    }

    private void updatePageControls(int position) {
        int activeColor = Color.parseColor(mThemeModel.getColorAccent());
        int inactiveColor = ContextCompat.getColor(this, R.color.navigation_view_tabs_icon_text_default_color);
        // Relies on every child of the indicator being a dot with a GradientDrawable background,
        // as setupPageIndicator adds them.
        for (int i = 0; i < mLlPageIndicator.getChildCount(); i++) {
            ((GradientDrawable) mLlPageIndicator.getChildAt(i).getBackground())
                    .setColor(i == position ? activeColor : inactiveColor);
        }
        // Positions start at 0, so the second page is read out with 2 and 5 as the arguments.
        mLlPageIndicator.setContentDescription(getString(R.string.intro_page_indicator, position + 1, PAGE_TITLES.length));

        mBtnNext.setText(isLastPage(position) ? R.string.intro_button_done : R.string.intro_button_next);
    }

    private boolean isLastPage(int position) {
        // With five pages, position 4 is the last, and Next turns into Done there.
        return position >= PAGE_TITLES.length - 1;
    }

    private void onNextClick() {
        int position = mVpIntroPages.getCurrentItem();
        if (isLastPage(position)) {
            finishIntro();
        } else {
            // The page changes with a smooth scroll. The page change listener then relabels the
            // button and moves the active dot.
            mVpIntroPages.setCurrentItem(position + 1, true);
        }
    }

    /**
     * Records that the introduction was seen, so the splash does not open it again, then goes on
     * to the home screen (first start) or back to explore.
     */
    private void finishIntro() {
        // Written on both paths, Skip and Done alike, before deciding where to go next.
        JBSMSharedPreference.INSTANCE.setDisplayIntroScreen(getApplicationContext(), false);

        // Only the first start passes the journal to open; from explore the home screen is still
        // below this one.
        if (mIntroScreenNavigationModel.getJournalNavigationModel() == null) {
            // Ends the shared-element transition back to the explore "getting started" button
            // where one was used.
            supportFinishAfterTransition();
            return;
        }

        // The next screen is started before this one finishes, so the back button cannot return to
        // the introduction.
        navigateToHomeScreen();
        finish();
    }

    /**
     * Opens the home screen the way the splash does when the introduction is not shown: the
     * multi-journal home for more than one journal, otherwise the home of the given journal.
     */
    private void navigateToHomeScreen() {
        Intent intent;
        // A count of 0 or 1 goes to the home of the given journal. For example, a count of 3 opens
        // the multi-journal home, and a count of 1 opens that journal's own home.
        if (mIntroScreenNavigationModel.getJournalsCount() > 1) {
            intent = new Intent(this, MultiJournalHomeScreenActivity.class);
        } else {
            intent = new Intent(this, JournalHomeScreenActivity.class);
            intent.putExtra(getString(R.string.EXTRA_JOURNAL_NAVIGATION_MODEL),
                    mIntroScreenNavigationModel.getJournalNavigationModel());
        }
        // If the chosen home is already in the task, the activities above it are cleared and it
        // comes to the front.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * The pages of the introduction: icon, title and text of each.
     */
    private class IntroPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return PAGE_TITLES.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page is inflated without attaching it, then added to the container once its
            // views are filled in.
            View page = LayoutInflater.from(container.getContext())
                    .inflate(R.layout.layout_item_intro_page, container, false);

            ImageView ivIcon = page.findViewById(R.id.iv_intro_page_icon);
            ivIcon.setImageDrawable(ContextCompat.getDrawable(container.getContext(), PAGE_ICONS[position]));
            // mutate() keeps the tint away from the same icon in the bottom navigation.
            if (ivIcon.getDrawable() != null) {
                DrawableCompat.setTint(ivIcon.getDrawable().mutate(), Color.parseColor(mThemeModel.getColorPrimary()));
            }

            ((TextView) page.findViewById(R.id.tv_intro_page_title)).setText(PAGE_TITLES[position]);
            ((TextView) page.findViewById(R.id.tv_intro_page_text)).setText(PAGE_TEXTS[position]);

            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Every page view is removed when the pager releases it, and instantiateItem inflates
            // a new one when it is needed again.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are the views themselves, so a view matches only the object that
            // instantiateItem returned for it.
            return view == object;
        }
    }
}
