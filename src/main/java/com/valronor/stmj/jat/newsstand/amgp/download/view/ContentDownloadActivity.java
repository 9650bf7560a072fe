/*
 * Runs the content download screen: it inflates the layout, binds the branding image and toolbar,
 * creates the presenter and gives it the navigation model from the intent extras. It then applies
 * theme colors and shows the issue-level download fragment first. The presenter holds the
 * navigation model and theme, and this activity reads both from it, so the presenter must exist
 * before any other step in onCreate. When the hosted fragment asks, the activity swaps in the
 * articles download fragment and passes the tapped view as a shared-element anchor. Analytics are
 * reported once on creation and once on destruction.
 */
package com.valronor.stmj.jat.newsstand.amgp.download.view;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.download.model.ArticlesDownloadNavigationModel;
import com.valronor.stmj.jat.newsstand.amgp.download.model.ContentDownloadNavigationModel;
import com.valronor.stmj.jat.newsstand.amgp.download.presenter.ContentDownloadActivityPresenter;
import com.valronor.stmj.jat.newsstand.amgp.theme.model.ThemeModel;
import com.valronor.stmj.jat.newsstand.amgp.utils.AppUtils;
import com.valronor.stmj.jat.newsstand.amgp.utils.UIUtils;

/**
 * This class represents ContentDownload screen.
 */
public class ContentDownloadActivity extends AppCompatActivity implements ContentDownloadsBaseFragment.OnFragmentInteractionListener {

    /**
     * Filled by ButterKnife.bind in onCreate and stays null until that call.
     */
    @BindView(R.id.ivBrandingImage)
    ImageView ivBrandingImage;
    @BindView(R.id.toolBar)
    Toolbar mToolBar;
    /**
     * Created in onCreate and set to null in onDestroy; every other method here reads it, so they
     * must only run between those two calls.
     */
    private ContentDownloadActivityPresenter mContentDownloadActivityPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lets AppCompat use vector drawables that are referenced indirectly through resources; it
        // is set before setContentView so the layout inflated next can already use them.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        setContentView(R.layout.activity_content_download);
        // Binding must follow setContentView, because the views are looked up in the window's
        // inflated layout.
        ButterKnife.bind(this);
        AppUtils.setPortraitMode(this);
        mContentDownloadActivityPresenter = new ContentDownloadActivityPresenter(this);

        setSupportActionBar(mToolBar);
        if (getSupportActionBar() != null) {
            // The text title is blanked; the toolbar shows the branding image set up later
            // instead.
            getSupportActionBar().setTitle("");
        }

        Bundle extras = getIntent().getExtras();
        // The key comes from a string resource, so callers must put the model under that same
        // resource string; if no model is found, the presenter keeps whatever model it already
        // had.
        ContentDownloadNavigationModel contentDownloadNavigationModel = extras.getParcelable(getString(R.string.EXTRA_CONTENT_DOWNLOAD_NAVIGATION_MODEL));

        if (contentDownloadNavigationModel != null) {
            mContentDownloadActivityPresenter.setContentDownloadNavigationModel(contentDownloadNavigationModel);
        }

        // Runs after setSupportActionBar so the toolbar background can be tinted; the status bar
        // color is applied even when there is no action bar.
        setupThemeBasedOnJournal();
        ivBrandingImage.setContentDescription(getString(R.string.app_name));
        mContentDownloadActivityPresenter.configureBrandingLogoInToolBar(ivBrandingImage);
        // Opened only after the navigation model is stored, because the fragment is built from the
        // presenter's copy of that model.
        openDownloadAipIssueFragment();
        // Passing true here pairs with the call using false in onDestroy.
        mContentDownloadActivityPresenter.sendAnalytics(true);
        mContentDownloadActivityPresenter.sendAnalyticsForScreen(getApplicationContext());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mContentDownloadActivityPresenter.sendAnalytics(false);
        // The reference is cleared only after the closing analytics call, which still needs the
        // presenter.
        mContentDownloadActivityPresenter = null;
    }

    /**
     * Called by the hosted fragment through OnFragmentInteractionListener. The fragment's simple
     * class name serves as its tag, and the anchor view and transition name go to the presenter
     * together with it.
     */
    @Override
    public void onOpenDownloadArticlesFragment(View anchorView, ArticlesDownloadNavigationModel articlesDownloadNavigationModel) {
        DownloadArticlesFragment fragment = DownloadArticlesFragment.newInstance(articlesDownloadNavigationModel);
        mContentDownloadActivityPresenter.switchFragment(getSupportFragmentManager(), fragment, fragment.getClass().getSimpleName(), anchorView, getString(R.string.transition_string_downloads));
    }

    /**
     * Shows the first screen through the shorter switchFragment overload, with no tag, anchor or
     * transition name.
     */
    private void openDownloadAipIssueFragment() {
        mContentDownloadActivityPresenter.switchFragment(getSupportFragmentManager(), DownloadAipIssueFragment.newInstance(mContentDownloadActivityPresenter.getContentDownloadNavigationModel()));
    }

    /**
     * Theme colors arrive as strings and are turned into ints with Color.parseColor, which throws
     * IllegalArgumentException if a string is not a valid color.
     */
    private void setupThemeBasedOnJournal() {
        ThemeModel themeModel = mContentDownloadActivityPresenter.getThemeModel();
        UIUtils.setStatusBarColor(this,
                Color.parseColor(themeModel.getColorPrimaryDark()));
        if (getSupportActionBar() == null)
            return;
        UIUtils.setToolBarBackground(getSupportActionBar(),
                this,
                Color.parseColor(themeModel.getColorToolBar()));
    }
}
