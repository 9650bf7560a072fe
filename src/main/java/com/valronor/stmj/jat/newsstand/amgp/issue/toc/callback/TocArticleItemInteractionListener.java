package com.valronor.stmj.jat.newsstand.amgp.issue.toc.callback;

import android.view.View;

import com.valronor.stmj.jat.newsstand.amgp.bean.ArticleInfo;

/**
 * Callbacks raised by a table-of-contents article card; each passes the adapter position the card
 * was last bound to, so a recycled card reports the position of its latest bind.
 */
public interface TocArticleItemInteractionListener {

    /**
     * This is the callback to handle bookmark status changes.
     * */
    void onArticleBookmarked(final int position, final boolean articleBookmarkStatus);

    /**
     * This is the callback to handle article card click
     * */
    void onViewArticleDetails(final int position, final View view, final ArticleInfo articleInfo);

    /**
     * This is the callback to handle the article download button click
     * */
    void onDownloadArticle(final int position, final View view, final ArticleInfo articleInfo);

    /**
     * This is the callback to handle the article delete button click
     * */
    void onDeleteDownloadedArticle(final int position, final View view, final ArticleInfo articleInfo);
}
