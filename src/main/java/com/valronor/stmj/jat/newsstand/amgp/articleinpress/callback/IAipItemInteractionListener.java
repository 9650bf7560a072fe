package com.valronor.stmj.jat.newsstand.amgp.articleinpress.callback;

import android.view.View;

import com.valronor.stmj.jat.newsstand.amgp.bean.ArticleInfo;

/**
 * Article in Press interaction listener for details page adapter
 */
public interface IAipItemInteractionListener {

  /**
   * Interface for handling events to be performed after article is selected
   *
   * @param type View type
   * @param view Selected view
   * @param item Article info of the selected article
   */
  void onArticleSelected(int type, View view, ArticleInfo item);

  /**
   * Interface for handling events to delete article content
   *
   * @param articleInfo  Article info of selected article to perform delete operation
   * @param itemPosition Position of the item in the adapter
   */
  void onArticleDeleteRequested(ArticleInfo articleInfo, int itemPosition);

  /**
   * Interface for handling events to download article content
   *
   * @param articleInfo Article info of selected article to perform download operation
   */
  void onArticleDownloadRequested(ArticleInfo articleInfo);

  /**
   * Interface for handling events to view all articles from the given aip journal
   *
   * @param view Clicked footer view
   */
  void onViewAllFooterItemClick(View view);
}
