package com.valronor.stmj.jat.newsstand.amgp.search.callback;

import android.view.View;

import com.valronor.stmj.jat.newsstand.amgp.bean.ArticleInfo;

/**
 * Callbacks a search result card raises on the search tab that shows it; position is the index of
 * the article in the result list.
 */
public interface ISearchChildItemInteractionListener {

    /**
     * Interface for handling events to be performed after an article is selected
     *
     * @param position    Position of the article in the result list
     * @param view        Selected view
     * @param articleInfo Article info of the selected article
     */
    void onArticleSelected(int position, View view, ArticleInfo articleInfo);

    /**
     * Interface for handling events to download article content
     *
     * @param articleInfo Article info of the selected article to perform download operation
     */
    void onArticleDownloadRequested(ArticleInfo articleInfo);

    /**
     * Interface for handling events to delete article content
     *
     * @param articleInfo Article info of the selected article to perform delete operation
     * @param position    Position of the article in the result list
     */
    void onArticleDeleteRequested(ArticleInfo articleInfo, int position);

    /**
     * Informs the listener that the reading list status of an article changed; the article
     * already carries its new status.
     *
     * @param articleInfo Article info of the article that was added to or removed from the reading
     *                    list
     */
    void onArticleBookmarked(ArticleInfo articleInfo);
}
