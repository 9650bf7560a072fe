/*
 * Backs a themed web view that shows one RSS item. setup reads an RssWebFeedTransferModel from the
 * intent and chooses a theme: the journal's theme when the model has an ISSN, otherwise the app
 * theme. It then colours the toolbar, title and search icon, stores the progress and web views,
 * and installs a WebViewClient. loadRssInWebView shows the progress container, hides the web view
 * and loads the model's URL. When the page finishes, the client swaps those views back and injects
 * a script built from the theme colours. setup has to run first because it fills the model and
 * view fields that loadRssInWebView reads.
 */
package com.valronor.stmj.jat.newsstand.amgp.rss.presenter;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import com.valronor.stmj.jat.newsstand.amgp.rss.model.RssWebFeedTransferModel;
import com.valronor.stmj.jat.newsstand.amgp.theme.ThemeHelper;
import com.valronor.stmj.jat.newsstand.amgp.theme.model.ThemeModel;
import com.valronor.stmj.jat.newsstand.amgp.utils.AppUtils;

import im.delight.android.webview.AdvancedWebView;

import org.apache.commons.lang3.StringUtils;

public class RssWebViewPresenter {
    /**
     * Intent extra key under which setup expects the parcelable RssWebFeedTransferModel.
     */
    public static final String ARG_RSS_TRANSFER_MODEL = "arg_param_rss_transfer_model";

    private RssWebFeedTransferModel mRssWebFeedTransferModel;
    private ThemeModel mThemeModel;
    private AdvancedWebView mAdvancedWebView;
    private View mProgressBarContainer;

    public RssWebFeedTransferModel getRssWebFeedTransferModel() {
        return mRssWebFeedTransferModel;
    }

    public ThemeModel getThemeModel() {
        return mThemeModel;
    }

    /**
     * The web view stays hidden behind the progress container until onPageFinished in setup's
     * client reverses both visibilities.
     */
    public void loadRssInWebView() {
        mProgressBarContainer.setVisibility(View.VISIBLE);
        mAdvancedWebView.setVisibility(View.GONE);
        mAdvancedWebView.loadUrl(mRssWebFeedTransferModel.getUrl());
    }

    public void setRssWebFeedTransferModel(RssWebFeedTransferModel rssWebFeedTransferModel) {
        this.mRssWebFeedTransferModel = rssWebFeedTransferModel;
    }

    public void setup(Intent arguments, View progressBarContainer, AdvancedWebView advancedWebView, View toolbar, TextView tvTitle, ImageView searchMenu) {
        // With a null intent nothing is stored, so the model, theme and view fields keep their
        // previous values, which start as null.
        if (arguments == null) return;

        setRssWebFeedTransferModel((RssWebFeedTransferModel) arguments.getParcelableExtra(ARG_RSS_TRANSFER_MODEL));

        // StringUtils.isBlank treats null, "" and whitespace-only ISSNs the same, so all three
        // fall back to the app-wide theme.
        mThemeModel = StringUtils.isBlank(mRssWebFeedTransferModel.getJournalIssn()) ?
                ThemeHelper.getInstance().getAppThemeModel() : ThemeHelper.getInstance().getThemeModel(mRssWebFeedTransferModel.getJournalIssn());

        mAdvancedWebView = advancedWebView;
        mProgressBarContainer = progressBarContainer;

        // Color.parseColor throws IllegalArgumentException if a theme colour string cannot be
        // parsed.
        toolbar.setBackgroundColor(Color.parseColor(mThemeModel.getColorToolBar()));
        tvTitle.setText(mRssWebFeedTransferModel.getTitle());
        tvTitle.setTextColor(Color.parseColor(mThemeModel.getColorToolBarMenuItem()));
        // Tint the menu icon with the toolbar item colour
        DrawableCompat.setTint(searchMenu.getDrawable(), Color.parseColor(mThemeModel.getColorToolBarMenuItem()));

        mAdvancedWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                mProgressBarContainer.setVisibility(View.GONE);
                mAdvancedWebView.setVisibility(View.VISIBLE);

                // The theme is read through getThemeModel when each page finishes, so it uses the
                // model that setup chose.
                String scriptToUse = AppUtils.scriptToApplyNewJsChanges(getThemeModel().getColorPrimary(), getThemeModel().getColorSecondary());
                AppUtils.handleInlineScript(scriptToUse, mAdvancedWebView);
            }
        });

        tvTitle.setText(mRssWebFeedTransferModel.getTitle());
    }
}
