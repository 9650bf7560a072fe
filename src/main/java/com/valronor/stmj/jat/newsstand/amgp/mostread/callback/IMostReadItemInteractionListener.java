/*
 * Callbacks that a most-read article list raises to its host: requests to delete or download an
 * article, selection of an item with its view and position, and a click on the view-all footer.
 */
package com.valronor.stmj.jat.newsstand.amgp.mostread.callback;

import android.view.View;

import com.valronor.stmj.jat.newsstand.amgp.bean.ArticleInfo;

public interface IMostReadItemInteractionListener {

    void onArticleDeleteRequested(ArticleInfo articleInfo, int position);

    void onArticleDownloadRequested(ArticleInfo articleInfo);

    void onArticleSelected(int position, View view, ArticleInfo articleInfo);

    void onViewAllFooterItemClick(View view);

}
