/*
 * Shows the sign-in service's forgot-password page for one partner and journal in a web view.
 * onCreate reads the navigation model, resolves the journal theme, and colours the toolbar, status
 * bar and progress from that theme. It then sets up the web view and loads the URL built from the
 * login base URL, the partner id and the ISSN. Every page load shows the progress, and when the
 * load finishes the progress is hidden and a theme-colour script is injected. Analytics are
 * resumed in onCreate and paused in onDestroy, so they cover the screen's whole lifetime.
 */
package com.valronor.stmj.jat.newsstand.amgp.forgotpassword.view;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.analytics.AnalyticsManager;
import com.valronor.stmj.jat.newsstand.amgp.api.AnalyticsHelper;
import com.valronor.stmj.jat.newsstand.amgp.api.AppURLs;
import com.valronor.stmj.jat.newsstand.amgp.app.view.AppBaseActivity;
import com.valronor.stmj.jat.newsstand.amgp.forgotpassword.model.ForgotPasswordNavigationModel;
import com.valronor.stmj.jat.newsstand.amgp.theme.ThemeHelper;
import com.valronor.stmj.jat.newsstand.amgp.theme.model.ThemeModel;
import com.valronor.stmj.jat.newsstand.amgp.utils.AppUtils;
import com.valronor.stmj.jat.newsstand.amgp.utils.UIUtils;

import org.apache.commons.lang3.StringUtils;

/**
 * Forgot-password screen of a partner that signs its users in through the app's sign-in service
 * (a partner without a forgot-password page of its own; those open SocietyForgotPasswordActivity).
 * It shows the sign-in service's forgot-password page of the partner in a web view, themed with
 * the journal's colours.
 * <p>
 * Started from LoginActivity with a {@link ForgotPasswordNavigationModel} (journal ISSN, partner id
 * and journal title) under R.string.EXTRA_FORGOT_PASSWORD_NAVIGATION_MODEL.
 */
public class ForgotPasswordActivity extends AppBaseActivity {

    private Toolbar mToolbar;
    private WebView mWebView;
    private ProgressBar mPbContent;
    private ImageView ivBrandingImage;

    private ForgotPasswordNavigationModel mNavigationModel = new ForgotPasswordNavigationModel();
    private ThemeModel mThemeModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // The page sits in the same frame as the society's forgot-password page.
        setContentView(R.layout.activity_society_forgot_password);
        mToolbar = findViewById(R.id.toolBar);
        mWebView = findViewById(R.id.activity_society_forgot_password_webview);
        mPbContent = findViewById(R.id.activity_society_forgot_password_pb_content);
        ivBrandingImage = findViewById(R.id.ivBrandingImage);

        AppUtils.setPortraitMode(this);
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
        }

        // If the extra is missing, the default empty model stays in place and the screen continues
        // with its null or empty values instead of finishing.
        ForgotPasswordNavigationModel navigationModel =
                getIntent().getParcelableExtra(getString(R.string.EXTRA_FORGOT_PASSWORD_NAVIGATION_MODEL));
        if (navigationModel != null) {
            mNavigationModel = navigationModel;
        }
        // The theme is resolved before the branding, colour and badge steps below, because all of
        // them read mThemeModel.
        mThemeModel = ThemeHelper.getInstance().getThemeModel(mNavigationModel.getJournalIssn());

        configureBrandingLogoInToolBar();
        setupViewsBasedOnJournalTheme();
        setAppBaseActivityDataToDisplayDownloadBadge(mNavigationModel.getJournalIssn(),
                mThemeModel.getColorToolBarMenuItem());

        setWebView();
        // The progress covers the web view until onPageFinished hides it.
        UIUtils.showProgress(true, this, mWebView, mPbContent);
        mWebView.loadUrl(getForgotPasswordUrl());

        // This onResume call is paired with the onPause in onDestroy, not with the activity's own
        // onResume and onPause.
        AnalyticsManager.getInstance().onResume();
        sendAnalyticsForScreen();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AnalyticsManager.getInstance().onPause();
        // The web view is destroyed last. onPageFinished checks isDestroyed, so a late callback
        // does not touch it.
        mWebView.destroy();
    }

    /**
     * The partner's page on the sign-in service, for the journal the user signs in to, e.g.
     * {login base URL}forgotpassword/7?issn=24680135.
     */
    private String getForgotPasswordUrl() {
        // The partner id is formatted into the path resource and appended to the base URL.
        // appendQueryParameter URL-encodes the ISSN, and a null ISSN would still add the
        // parameter.
        return Uri.parse(AppURLs.getLoginBaseUrl(this)
                + getString(R.string.login_forgot_password_path, mNavigationModel.getPartnerId()))
                .buildUpon()
                .appendQueryParameter(getString(R.string.login_forgot_password_query_issn),
                        mNavigationModel.getJournalIssn())
                .build()
                .toString();
    }

    private void configureBrandingLogoInToolBar() {
        UIUtils.setBrandingImageInToolBar(getApplicationContext(), ivBrandingImage, mNavigationModel.getJournalIssn());
        if (StringUtils.isNotBlank(mNavigationModel.getJournalTitle())) {
            ivBrandingImage.setContentDescription(mNavigationModel.getJournalTitle());
        }
    }

    private void setupViewsBasedOnJournalTheme() {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so every
        // theme colour used here must be a valid colour string such as "#RRGGBB".
        UIUtils.setStatusBarColor(this, Color.parseColor(mThemeModel.getColorPrimaryDark()));

        // Without an action bar, only the status bar is coloured. The toolbar background, progress
        // tint and transparent web view background are all skipped.
        if (getSupportActionBar() == null) {
            return;
        }

        UIUtils.setToolBarBackground(getSupportActionBar(), this, Color.parseColor(mThemeModel.getColorToolBar()));
        // MULTIPLY tints the progress drawable's own colours with the accent instead of replacing
        // them.
        mPbContent.getIndeterminateDrawable()
                .setColorFilter(Color.parseColor(mThemeModel.getColorAccent()), PorterDuff.Mode.MULTIPLY);
        // A transparent background lets the layout behind show through until the page paints.
        mWebView.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * JavaScript stays on: the page's form needs it, and the theme colours are injected as a
     * script after each page load. Every link of the page opens in this web view.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void setWebView() {
        mWebView.getSettings().setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes every visit fetch the page from the network and ignore any cached
        // copy.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Runs for every navigation inside the web view, such as a form submit, so each
                // new page shows the progress again.
                UIUtils.showProgress(true, getApplicationContext(), mWebView, mPbContent);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The page can finish loading after onDestroy, when the views and web view must no
                // longer be used.
                if (isDestroyed()) {
                    return;
                }
                UIUtils.showProgress(false, getApplicationContext(), mWebView, mPbContent);
                // Injected scripts do not survive a navigation, so the theme colours are
                // re-applied after every page that finishes.
                AppUtils.handleInlineScript(AppUtils.scriptToApplyNewJsChanges(mThemeModel.getColorPrimary(),
                        mThemeModel.getColorSecondary()), mWebView);
            }
        });
    }

    private void sendAnalyticsForScreen() {
        AnalyticsHelper analyticsHelper = AnalyticsHelper.getInstance();
        // defaultString turns a null journal title into "" before it goes into the analytics info.
        analyticsHelper.analyticsTagScreen(getString(R.string.page_name_forgot_password),
                analyticsHelper.createJournalInfo(getApplicationContext(),
                        StringUtils.defaultString(mNavigationModel.getJournalTitle()), null, null,
                        mNavigationModel.getJournalIssn(), null, null));
    }
}
