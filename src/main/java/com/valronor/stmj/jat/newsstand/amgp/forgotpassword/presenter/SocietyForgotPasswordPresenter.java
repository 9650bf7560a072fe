/*
 * Drives the society forgot-password web screen. The view first sets the navigation model, which
 * also picks the journal's theme. It then subscribes to handleForgotPassword, passes the script
 * text it receives to setForgotPasswordScript, and calls loadUrlInView. When the page finishes
 * loading, applyScriptForForgotPasswordScreen injects the stored script and hides the progress.
 * The script must be stored before the page finishes, or that page is shown without it.
 */
package com.valronor.stmj.jat.newsstand.amgp.forgotpassword.presenter;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.analytics.AnalyticsManager;
import com.valronor.stmj.jat.newsstand.amgp.api.AnalyticsHelper;
import com.valronor.stmj.jat.newsstand.amgp.forgotpassword.model.SocietyForgotPasswordNavigationModel;
import com.valronor.stmj.jat.newsstand.amgp.theme.ThemeHelper;
import com.valronor.stmj.jat.newsstand.amgp.theme.model.ThemeModel;
import com.valronor.stmj.jat.newsstand.amgp.utils.AppUtils;
import com.valronor.stmj.jat.newsstand.amgp.utils.UIUtils;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Presenter of the society forgot-password screen: loads the society's own forgot-password page
 * (the partner's forgotPasswordUrl) and injects the app's script into it once it has loaded.
 */
public class SocietyForgotPasswordPresenter {

    /**
     * Script injected into the society's page, from the app's assets.
     */
    private static final String FORGOT_PASSWORD_SCRIPT_ASSET = "forgot_password_js/forgot_password.js";

    private Context mContext;
    /**
     * Starts as an empty model rather than null, so the getters and loadUrlInView do not throw
     * before a model is set.
     */
    private SocietyForgotPasswordNavigationModel mSocietyForgotPasswordNavigationModel =
            new SocietyForgotPasswordNavigationModel();
    /**
     * Stays the default theme until setSocietyForgotPasswordNavigationModel replaces it.
     */
    private ThemeModel mThemeModel = new ThemeModel();
    /**
     * Null until setForgotPasswordScript is called; a null or blank value means no script is
     * injected.
     */
    private String mForgotPasswordScript;

    public SocietyForgotPasswordPresenter(Context context) {
        this.mContext = context;
    }

    public SocietyForgotPasswordNavigationModel getSocietyForgotPasswordNavigationModel() {
        return mSocietyForgotPasswordNavigationModel;
    }

    /**
     * Also takes the theme of the model's journal, so theme and ISSN always match.
     */
    public void setSocietyForgotPasswordNavigationModel(SocietyForgotPasswordNavigationModel navigationModel) {
        this.mSocietyForgotPasswordNavigationModel = navigationModel;
        this.mThemeModel = ThemeHelper.getInstance().getThemeModel(navigationModel.getJournalIssn());
    }

    public ThemeModel getThemeModel() {
        return mThemeModel;
    }

    /**
     * Reads the script that is injected into the society's page, off the main thread.
     *
     * @return the script text; an error when it cannot be read
     */
    public Single<String> handleForgotPassword() {
        // The callable runs on an IO thread after this method returns, so it captures the
        // application context rather than the presenter's context.
        final Context appContext = mContext.getApplicationContext();
        // fromCallable reads the asset only when subscribed, and any IOException reaches the
        // subscriber as onError. No observeOn is set, so the result arrives on the IO thread and
        // the caller must switch threads before touching views.
        return Single.fromCallable(() -> readAsset(appContext, FORGOT_PASSWORD_SCRIPT_ASSET))
                .subscribeOn(Schedulers.io());
    }

    public void setForgotPasswordScript(String forgotPasswordScript) {
        this.mForgotPasswordScript = forgotPasswordScript;
    }

    /**
     * Loads the society's forgot-password page.
     */
    public void loadUrlInView(WebView webView) {
        webView.loadUrl(mSocietyForgotPasswordNavigationModel.getForgotPasswordUrl());
    }

    /**
     * Called when the page has loaded: injects the script, when it was read, and swaps the
     * progress for the page.
     */
    public void applyScriptForForgotPasswordScreen(WebView webView, View progressView) {
        // The script may be null or blank because the read failed or has not finished yet. In that
        // case the page is shown without it instead of injecting nothing.
        if (StringUtils.isNotBlank(mForgotPasswordScript)) {
            AppUtils.handleInlineScript(mForgotPasswordScript, webView);
        }
        // The progress is hidden whether or not a script was injected, so the page never stays
        // covered.
        UIUtils.showProgress(false, mContext, webView, progressView);
    }

    /**
     * True when the screen comes to the front, false when it leaves; calls must be paired.
     */
    public void sendAnalytics(boolean resume) {
        if (resume) {
            AnalyticsManager.getInstance().onResume();
        } else {
            AnalyticsManager.getInstance().onPause();
        }
    }

    /**
     * Tags the forgot-password screen with the journal info.
     */
    public void sendAnalytics(Context context) {
        AnalyticsHelper analyticsHelper = AnalyticsHelper.getInstance();
        // The screen is tagged with an empty journal title and only the ISSN from the model, with
        // no other journal details.
        analyticsHelper.analyticsTagScreen(context.getString(R.string.page_name_forgot_password),
                analyticsHelper.createJournalInfo(context, "", null, null,
                        mSocietyForgotPasswordNavigationModel.getJournalIssn(), null, null));
    }

    private static String readAsset(Context context, String assetPath) throws IOException {
        // try-with-resources closes the asset stream even when reading or decoding throws. The
        // IOException then propagates to fromCallable.
        try (InputStream inputStream = context.getAssets().open(assetPath)) {
            return IOUtils.toString(inputStream, StandardCharsets.UTF_8);
        }
    }
}
