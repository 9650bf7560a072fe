/*
 * Prepares an AdvancedWebView to show a content innovation widget for an article. setup must run
 * first: it reads the model from the intent and configures the view. loadContentInnovation then
 * loads the model's widget URL.
 */
package com.valronor.stmj.jat.newsstand.amgp.articledetail.presenter;

import android.content.Intent;
import android.view.View;
import android.webkit.WebViewClient;

import com.valronor.stmj.jat.newsstand.amgp.articledetail.model.ArticleContentInnovationModel;

import im.delight.android.webview.AdvancedWebView;

public class ArticleDetailContentInnovationPresenter {
    private AdvancedWebView mWebView;
    private ArticleContentInnovationModel mContentInnovationModel;
    private String journalIssn;
    private String articlePii;

    private ArticleContentInnovationModel getContentInnovationModel() {
        return mContentInnovationModel;
    }

    public String getArticlePii() {
        return articlePii;
    }

    public String getJournalIssn() {
        return journalIssn;
    }

    public void loadContentInnovation() {
        mWebView.loadUrl(getContentInnovationModel().getWidgetSrcUrl());
    }

    /**
     * When the intent is null or lacks the model extra, it only stores the view and returns false.
     * On true, the view is hidden, the ISSN and PII are copied out, and JavaScript is enabled
     * before any load.
     */
    public boolean setup(AdvancedWebView mAdvanceWebView, Intent intent) {
        this.mWebView = mAdvanceWebView;

        if (intent != null && intent.hasExtra("arg_param_article_content_innovation_model")) {
            this.mWebView.setVisibility(View.GONE);

            mContentInnovationModel = (ArticleContentInnovationModel) intent.getSerializableExtra("arg_param_article_content_innovation_model");

            journalIssn = mContentInnovationModel.getJournalIssn();
            articlePii = mContentInnovationModel.getArticlePii();
            this.mWebView.setDesktopMode(false);
            this.mWebView.setWebViewClient(new WebViewClient());
            this.mWebView.getSettings().setJavaScriptEnabled(true);
            return true;
        }
        return false;
    }


}
